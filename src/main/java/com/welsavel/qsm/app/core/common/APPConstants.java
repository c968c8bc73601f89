/*
 * Process-wide configuration: the server protocol and host with the WEB_ROOT built from them,
 * SharedPreferences file names and keys, page sizes, printing keys, bill-count limits, and a JSON
 * media type for OkHttp request bodies. Several keys get the app version name appended at class
 * load through JoyinWiseApplication.getContext(), so this class must not be loaded before that
 * context exists. WEB_ROOT is computed once at load from empty parts, so init or
 * initToBeijingService must run before anything builds URLs from it.
 */
package com.welsavel.qsm.app.core.common;

import com.squareup.okhttp.MediaType;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;

public class APPConstants {

         /**
          * Both start empty and are filled only by init or initToBeijingService.
          */
         public static String SERVER_PROTOCOL = "";  //服务器协议
         public static String HTTP_SERVER_IP = ""; 	  //服务器ip

         /**
          * The version suffix gives each app version its own key, so a flag stored under an older
          * version is no longer found after an upgrade.
          */
         public static String New_Function_Key = "IsShowFunctionTip_"+AndroidUtil.getAppVersionName(JoyinWiseApplication.getContext()) ; //新功能提醒
         public static int PageMiddleSize = 15 ;//一页直接显示数量
         public static int PageBigSize = 20 ;
         public static int PageMinSize = 10 ;

         /**
          * Name of the preferences file that LocalUserInfo also uses to store the login record.
          */
         public static String SharedPreferences_URL = "JOYIN_WISE_SELLER_SETTING_INFOS" ;

         public static final String MONEY_TYPE = "元";

         public static final int DEFAULT = 1;

         public static byte[] initVec = { (byte) 0x12, (byte) 0x34, (byte) 0x56,
                 (byte) 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };

         public static String SP_USERLOGIN_URL = "JOYIN_WISE_SELLER_USERLOGINS";


         public static int COUNTDOWN_DAY = 7 ;
         public static String CLOSED_USER_GUIDE = "CLOSED_USER_GUIDE_";
         public static String CLOSED_USER_GUIDE_NEW = "CLOSED_USER_GUIDE_NEW_";


         /**
          * At class load both parts are "", so WEB_ROOT starts as "" and has no trailing slash;
          * only the init methods add the "/".
          */
         public static String WEB_ROOT = SERVER_PROTOCOL + HTTP_SERVER_IP;
         /**
          * 获取本机ip
          */
         public static String ip = "";

         public static final String IS_JUST_LOAD_PICTURE_IN_WIFI = "IsJustWifiLoadPicture";
         public static final String IS_HIDE_LIST_PRODUCT_PICTURE = "IsHideListProductPicture";
         public static String ipAddress =""; //原本存放的ip
         public static String gpsAddress ="";//原本存放的经纬度
         public final static int BAR_CODE_FIRST = 1;  //设置打印条形码还是二维码,条形码
         public final static int CODE_FIRST = 2; //二维码
         public static final String LABEL_COUNT_SETTING = "LABEL_COUNT_SETTING"; //设置选择的是价格还是批发价还是促销价
         public static final String LABEL_COUNT_SETTING_TYPE = "LABEL_COUNT_SETTING_TYPE"; //选择打印的数量是按照自己输入的还是按照单据数量打印,1:单据数量  2:输入数量
         public final static String Service_Label_Print = "LabelPrintService";
         public final static String PRINT_SIZE = "printSize";
         public static final String LABEL_PRINT_FIRST = "LABEL_PRINT_FIRST";
         public static final String LABEL_PRINT_FIELD = "labelPrintField";//标签打印的内容是商品名称 规格型号 其他显示字段中的前三行
         public static final String LabelPrintName = "LabelPrintName";//打印机名称
         public static final String LabelPrintIpAddress = "LabelPrintIpAddress";//打印机ip地址
         public static final String HAS_SETTING_LABEL_PRINT = "HAS_SETTING_LABEL_PRINT";
        //选择商品之后跳转到打印预览页面的
         public final static String LabelPrintPreviewActivityTag = "LabelPrintPreviewActivityTag";

         public static final String PARAM_Activity_SlideMenu_Data = "ActivitySlideMenuData";
         public static final String PARAM_Is_Need_Show_Activity_SlideMenu = "IsShowActivitySlideMenu";

         public final static String PRINT_MODEL_LIST = "printModelArrayList"; //蓝牙打印模板里面的格式
         public final static String PRINT_TYPE = "printType";//0:销售单  3:销售出库单
         public static final String PRINT_BARCODE = "barcodeStr";  //打印条形码的数据格式
         public final static int PRINT_TYPE_LABEL = 1;  //标签打印

         public static final String BUNDLE_LABEL_PRINT = "BUNDLE_LABEL_PRINT";

         public static final String BUNDLE_LABEL_SETTING = "BUNDLE_LABEL_SETTING";

         public final static String IsPrintForm = "isPrintForm";//表头
         public final static String IsPrintSalePrice = "isPrintSalePrice";//金额
         public final static String IsPrintName = "isPrintName";//商品名称
         public final static String IsPrintAttr = "isPrintAttr";//商品属性
         public final static String LABEL_PRINT_BUSI_TYPE = "15";//打印标签小票的单据类型Id


        public final static String WIDTH_TYPE = "WidthType";  //50为50mm,78为78mm
         public final static String XCX_ID = "gh_xxxxxxxxxxxx";
         public final static String ZHSM_XCX_ID = "gh_yyyyyyyyyyyy";


         /**
          * Parsed once and reused as the content type when request bodies are built for POST
          * requests.
          */
         public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");  //post请求时需要构建请求体


         /*****二期开发需要用到的key*******************************************************************/

         public static final  String HAS_LOCAL_VUE_FILE = "HAS_LOCAL_VUE_FILE"+AndroidUtil.getAppVersionName(JoyinWiseApplication.getContext());//是否有离线包
         /**
          * Carries the same version suffix, so the stored offline-package id is kept separately
          * for each app version.
          */
         public static  final  String CUR_VUE_VERSION = "CUR_VUE_VERSION"+AndroidUtil.getAppVersionName(JoyinWiseApplication.getContext());//保存离线包id
         public static String LastClick_Coupon_Date_Key = "Has_Coupon_Key_"; //最后一次点击优惠券的日期
         public static String CloudPrinterFeiEKey = "FeiE"; //飞蚁的key
         public static String CloudPrinterXinYeKey = "XinYe"; //芯烨的key

        public static String IsReadReceivePayBottom = "IsReadReceivePayBottom"; //是否查看过收付款按钮上方的小提示
         public static String IsReadReceivePayMenu = "IsReadReceivePayMenu";  //是否查看过收付款小菜单的提示
         public static String IsFirstShowReceiveRedIcon = "IsFirstShowReceiveRedIcon";  //第一次进入付款单是否显示应收账款的红点小图标
         public static String SaleHasReceive = "SaleHasReceive";  //销售单是否收过款

         /****单据数量相关******/
         public static String IsShowBillCountTipFirst = "IsShowBillCountTipFirst_";//第一阶段提示框
         public static String IsShowBillCountTipSecond = "IsShowBillCountTipSecond_";//第二阶段提示框
         public static int MinBillCount = 2500;
         public static int MiddleBillCount = 2800;
         public static int MaxBillCount = 3000;//最大单据限制
         public static int Max_QuickMenuNum = 8;//快捷部分,最多显示的菜单数
         public static int MaxMonthBillCount = 100;  //限制当月开单数量

         /****通讯录相关******/
         public static String CorpId = "YOUR_CORP_ID";

         /*******选择服务器相关Key*************/
         public static String SelectServerType = "SelectServerType";

         public static void init(String protocol, String ip) {
             SERVER_PROTOCOL = protocol;
             HTTP_SERVER_IP = ip;
             WEB_ROOT = SERVER_PROTOCOL + HTTP_SERVER_IP + "/";
         }


         public static String DefaultLogoUrl = "https://cdn.vendor.example/micro-file-system/system/images/default_logo.png";  //默认的Logo


    /**
     * Same result as init. The parameters shadow the static fields, which is why every assignment
     * is qualified with APPConstants.
     */
    public static void initToBeijingService(String SERVER_PROTOCOL, String HTTP_SERVER_IP) {
        APPConstants.SERVER_PROTOCOL = SERVER_PROTOCOL;
        APPConstants.HTTP_SERVER_IP = HTTP_SERVER_IP;
        APPConstants.WEB_ROOT = APPConstants.SERVER_PROTOCOL+ APPConstants.HTTP_SERVER_IP+"/";
    }
}
