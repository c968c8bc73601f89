/*
 * Builds request parameters for sales, purchase, stock and printing screens. These cover looking
 * up bills by id, reading configuration switches (tax rate, price precision, serial numbers,
 * real-time IO), scanning products by barcode, listing serial numbers, warehouses, suppliers and
 * employees, and saving printer settings. Every public method fills a JSONObject, often adding the
 * current user, contact and account set from UserLoginInfo and permissions from BusiUtil. It then
 * passes the object, a path from APPUrl.getTransPath and an action tag to the inherited
 * requestServer, and returns nothing. The employee lookups share the private builder
 * employeeQuery, and the queryEmployee overloads funnel into one form that adds the transfer
 * fields.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAndStorageBusiness extends CommonBusiness {

    public SaleAndStorageBusiness(BaseActivity activity) {
        super(activity);
    }

    /**
     * 根据ID获取缺省打印机<br>
     */
    public void getDefaultPrintDeviceByUserId() throws JSONException {
        JSONObject obj = new JSONObject();
        // The printer is looked up for the logged-in user only, and no argument selects another
        // user.
        obj.put("UserId", UserLoginInfo.getInstances().getUserId());
        this.requestServer(obj, APPUrl.getTransPath("User/Print/GetDefaultPrintDeviceByUserId"), SaleAndStorageBusiness.ACT_getDefaultPrintDeviceByUserId);
    }

    public static final String ACT_getDefaultPrintDeviceByUserId = "ACT_getDefaultPrintDeviceByUserId";

    public void getSettingByUserIdAndType(String busiType) throws JSONException {
        JSONObject obj = new JSONObject();
        // BusiType passes through as given, while the user is always the session user.
        obj.put("BusiType", busiType);
        obj.put("UserId", UserLoginInfo.getInstances().getUserId());
        this.requestServer(obj, APPUrl.getTransPath("User/Print/GetSettingByUserIdAndType"), SaleAndStorageBusiness.ACT_getSettingByUserIdAndType);
    }

    public static final String ACT_getSettingByUserIdAndType = "ACT_getSettingByUserIdAndType";

    /**
     * 采购单据查询<br>
     *
     * @param buyId
     * @param flagReturn (不传入查询草稿销售订单的信息)
     *           (true 查询出库退货)
     *           (false 查询入库单据)
     *           (null 查询所有单据)
     */
    public void queryBuyById(String buyId, String flagReturn) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("BuyId", buyId);// 单据ID
        // flagReturn is put as given. Unlike querySaleById, there is no empty check before this
        // key is added.
        params.put("FlagReturn", flagReturn);// 是否为退货单(单据状态)
        requestServer(params, APPUrl.getTransPath("User/Buy/QueryBuyById"), SaleAndStorageBusiness.ACT_queryBuyById);
    }

    public static final String ACT_queryBuyById = "SaleAndStorageBusiness.queryBuyById";

    /**
     * 查询采购退货单<br>
     *
     * @param returnId
     */
    public void queryBuyReturnById(String returnId) throws JSONException {
        JSONObject params = new JSONObject();
        // Only the return bill id is sent.
        params.put("ReturnId", returnId);// 单据ID
        requestServer(params, APPUrl.getTransPath("User/BuyReturn/QueryBuyReturnById"), SaleAndStorageBusiness.ACT_BuyReturn_QueryBuyReturnById);
    }

    /**
     * 采购单据-查询销售产品是否开启默认税率
     */
    public void queryBuyTaxRateIsOpenAndValue() throws JSONException {
        JSONObject params = new JSONObject();
        // Both tax-rate queries send a ConfigCode. This one asks for the purchase switch, while
        // the sale query uses IsOpenSaleTaxRate with its own path and tag.
        params.put("ConfigCode", "IsOpenBuyTaxRate");// 参数代码
        requestServer(params, APPUrl.getTransPath("User/Config/TaxRateBuy"), SaleAndStorageBusiness.ACT_Config_TaxRate_Buy);
    }

    /**
     * 精度<br>
     *
     */
    public void queryDecimalNum() throws JSONException {
        JSONObject params = new JSONObject();
        // This asks for the PriceDecimalDigits configuration, and the request is tagged
        // ACT_SysConfig_PriceDecimalDigits.
        params.put("ConfigCode", "PriceDecimalDigits");
        requestServer(params, APPUrl.getTransPath("User/ConfigValue/PriceDecimalDigits"), SaleAndStorageBusiness.ACT_SysConfig_PriceDecimalDigits);
    }

    /**
     * 查询赠品东西<br>
     * <p>
     */
    public void queryGiftCount() throws JSONException {
        JSONObject params = new JSONObject();
        // Counts coupons for the current contact, user and account set. queryIsHasGift calls the
        // same path with the same session fields, but sends StartDate in place of MaxTermDays and
        // tags its request ACT_QueryIsHasGift.
        params.put("ContactId", UserLoginInfo.getInstances().getContactId());
        params.put("ProductType", 1);
        params.put("UserId", UserLoginInfo.getInstances().getUserId());
        // ProductVersion comes from BusiUtil.getProductType(), while ProductType is the fixed
        // integer 1.
        params.put("ProductVersion", BusiUtil.getProductType());
        params.put("MaxTermDays", 3);
        params.put("SOBId", UserLoginInfo.getInstances().getSobId());
        requestServer(params, APPUrl.getTransPath("Pm/ContactCoupon/CouponCountByCondition"), SaleAndStorageBusiness.ACT_QueryGiftCount);
    }

    public static String ACT_QueryGiftCount = "ACT_QueryGiftCount";

    /**
     * 查询赠品东西<br>
     * <p>
     */
    public void queryIsHasGift(String startDate) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("ContactId", UserLoginInfo.getInstances().getContactId());
        params.put("ProductType", 1);
        params.put("UserId", UserLoginInfo.getInstances().getUserId());
        params.put("ProductVersion", BusiUtil.getProductType());
        params.put("SOBId", UserLoginInfo.getInstances().getSobId());
        // StartDate is the only caller-supplied value, and every other field comes from the
        // session or BusiUtil.
        params.put("StartDate", startDate);
        requestServer(params, APPUrl.getTransPath("Pm/ContactCoupon/CouponCountByCondition"), SaleAndStorageBusiness.ACT_QueryIsHasGift);
    }

    public static String ACT_QueryIsHasGift = "ACT_QueryIsHasGift";

    /**
     * 查询商品,称重专用<br>
     *
     * @param saleType(0表示非零售单据,1表示零售单据)
     */
    public void queryMerchandiseByBarCode(String searchKey, String wareId, String proType, String searchKeyType, String isNeedMainInfo,
                                          String isCustom, int billType, final int saleType, String contactName, String branchId) throws JSONException {
        JSONObject params = new JSONObject();
        // Line breaks are stripped from the scanned key, so "6901\n" is sent as "6901". A null
        // searchKey throws NullPointerException here, before any request.
        params.put("BarCode", searchKey.replace("\n", ""));// 查詢條件
        params.put("WarehouseId", wareId);// （查詢含庫存）庫存倉庫ID,没传代表不显示库存
        params.put("ProType", proType);// (0处理库存产品),查询类别(1SKU，2物料定义)
        params.put("IsNeedMainInfo", isNeedMainInfo);// (0:只查询产品档案信息，1:需要查询第一个有效的订单信息)
        params.put("IsCustom", isCustom);// (0,查询所有，1，查询自定义勾上的，2查询自定义没勾的)
        params.put("BillType", billType);// 单据类型，1=零售出库单 2=零售出库退货单 3 = 零售盘点单
        params.put("SaleType", saleType);
        params.put("ContactName", contactName);
        params.put("BranchId", branchId);// 部门ID
        //是否启用产品类型价格
        params.put("IsOpenClientRankPrice", UserLoginInfo.getInstances().isOpenClientRankPrice());
        //传入userId，判断用户是否有查看权限（新增）
        params.put("UserId", UserLoginInfo.getInstances().getUserId());
        //传入HasClientPricePerm，判断用户是否有客户类型价格查看权限（新增）
        params.put("HasClientPricePerm",BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice));
        // 零售入库单和零售入库退货单，查询供应商商品
        if (billType == 4 || billType == 5
                || billType == 6) {
            // For bill types 4, 5 and 6, the contact name is sent twice, as ContactName and as
            // SupplierName. For any other type, such as 1, only ContactName goes out.
            params.put("SupplierName", contactName);
        }

        requestServer(params, APPUrl.getTransPath("User/Product/QueryProductByBarCode"), SaleAndStorageBusiness.ACT_QueryMerchandiseByBarCode);
    }

    public static final String ACT_QueryMerchandiseByBarCode = "ACT_QueryMerchandiseByBarCode";

    /**
     * 查询商品属性列表<br>
     * <p>
     */
    public void queryPropertyList() throws JSONException {
        JSONObject params = new JSONObject();

        // The request carries no fields at all. queryRealTimeIO and querySnIsOpen likewise send an
        // empty object.
        requestServer(params, APPUrl.getTransPath("User/Product/QueryPropertyNameList"), SaleAndStorageBusiness.ACT_Product_QueryPropertyNameList);
    }

    public static final String ACT_Product_QueryPropertyNameList = "ACT_Product_QueryPropertyNameList ";

    public void queryRealTimeIO() throws JSONException {
        JSONObject params = new JSONObject();
        requestServer(params, APPUrl.getTransPath("User/Config/RealTimeIO"), SaleAndStorageBusiness.ACT_RealTime_IO);
    }

    public static final String ACT_RealTime_IO = "ACT_RealTime_IO";

    /**
     * 销售单据查询<br>
     *
     * @param saleId
     * @param flagReturn (不传入查询草稿销售订单的信息) (true 查询出库退货) (false 查询出库单据) (null 查询所有单据)
     * @param print
     */
    public void querySaleById(String saleId, String flagReturn, String print) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("SaleId", saleId);// 单据ID
        // FlagReturn is added only when StringUtil.isStringNotEmpty accepts it; otherwise the
        // request has no FlagReturn key. Print is always put.
        if (StringUtil.isStringNotEmpty(flagReturn)) {
            params.put("FlagReturn", flagReturn);// 是否为退货单(单据状态)
        }
        params.put("Print", print);

        requestServer(params, APPUrl.getTransPath("User/Sale/QuerySaleById"), SaleAndStorageBusiness.ACT_Sale_QuerySaleById);
    }

    /**
     * This sends the same request as the three-argument form, to the same path and with the same
     * tag, plus ContinuePay. Calls through the three-argument form carry no ContinuePay key.
     */
    public void querySaleById(String saleId, String flagReturn, String print, String continuePay) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("SaleId", saleId);// 单据ID
        if (StringUtil.isStringNotEmpty(flagReturn)) {
            params.put("FlagReturn", flagReturn);// 是否为退货单(单据状态)
        }
        params.put("Print", print);
        params.put("ContinuePay", continuePay);
        requestServer(params, APPUrl.getTransPath("User/Sale/QuerySaleById"), SaleAndStorageBusiness.ACT_Sale_QuerySaleById);
    }

    public static final String ACT_Sale_QuerySaleById = "SaleAndStorageBusiness.ACT_Sale_QuerySaleById";

    /**
     * 查询主页面销售统计信息<br>
     * <p>
     */
    public void querySaleForMain() throws JSONException {
        JSONObject params = new JSONObject();
        // Every field describes the session: user, branch, contact, account set, the admin flag as
        // "1" or "0", and whether the branch is the system branch.
        params.put("UserId", UserLoginInfo.getInstances().getUserId());
        params.put("BranchId", UserLoginInfo.getInstances().getBranchId());
        params.put("ContactId", UserLoginInfo.getInstances().getContactId());
        params.put("SobId", UserLoginInfo.getInstances().getSobId());
        params.put("IsAdmin", UserLoginInfo.getInstances().getIsAdmin() ? "1" : "0");
        params.put("IsSysBranch", UserLoginInfo.getInstances().getIsSysBranch());
        String AllowView = "0";
        // Unlike queryProfitReportData, UserId is sent whatever AllowView is. The permission only
        // turns AllowView from "0" into "1".
        if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)) {
            AllowView = "1";
        }
        params.put("AllowView", AllowView);// 1,0
        requestServer(params, APPUrl.getTransPath("User/SaleReport/Total"), SaleAndStorageBusiness.ACT_Main_QuerySaleForMain);
    }

    public static final String ACT_Main_QuerySaleForMain = "ACT_Main_QuerySaleForMain";

    public void querySaleReturnById(String returnId) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("ReturnId", returnId);// 单据ID

        // Only the return id is sent, under ACT_SaleReturn_QuerySaleReturnById.
        requestServer(params, APPUrl.getTransPath("User/SaleReturn/QuerySaleReturnById"), SaleAndStorageBusiness.ACT_SaleReturn_QuerySaleReturnById);
    }

    /**
     * 销售单据-查询销售产品是否开启默认税率
     */
    public void querySaleTaxRateIsOpenAndValue() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("ConfigCode", "IsOpenSaleTaxRate");// 参数代码
        requestServer(params, APPUrl.getTransPath("User/Config/TaxRateSale"), SaleAndStorageBusiness.ACT_Config_TaxRate_Sale);
    }

    /**
     * 根据SN判断是否存在<br>
     *
     * @param productId
     */
    public void querySnExist(JSONArray SNs, String productId) throws JSONException {
        JSONObject params = new JSONObject();
        // The caller's JSONArray of serial numbers is put as the SNList value, together with the
        // product id.
        params.put("SNList", SNs);// SN码
        params.put("ProductId", productId);
        requestServer(params, APPUrl.getTransPath("User/ProductLDBusiness/QuerySnExist"), SaleAndStorageBusiness.ACT_Sn_QuerySnExist);
    }

    public static final String ACT_Sn_QuerySnExist = "ACT_Sn_QuerySnExist";

    public void querySnIsOpen() throws JSONException {
        JSONObject params = new JSONObject();

        requestServer(params, APPUrl.getTransPath("User/Config/SN"), SaleAndStorageBusiness.ACT_Config_Sn);
    }

    public static final String ACT_Config_Sn = "ACT_Config_Sn";

    /**
     * 查询SN码列表<br>
     *
     * @param json
     * @param searchKey
     * @param productId
     * @param wareId
     * @param pageNum
     * @param maxResult
     * @param isSnScan
     * @param saleId
     * @throws JSONException
     */
    public void querySnList(JSONArray json, String searchKey, String productId, String wareId,
                            int pageNum, int maxResult, boolean isSnScan, String saleId) throws JSONException {
        JSONObject params = new JSONObject();
        // A null array leaves excludeSn out of the request altogether rather than sending an empty
        // list.
        if (json != null) {
            params.put("excludeSn", json);// 包含SN码，用于批量扫描sn时，排除扫描过的
        }
        // The boolean becomes the integer 1 or 0, whereas VerifyWarehousePerm below is the string
        // "1".
        params.put("IsSNScan", isSnScan ? 1 : 0);// 0,不扫1
        params.put("SearchKey", searchKey);
        params.put("ProductId", productId);
        params.put("WarehouseId", wareId);
        params.put("Page", pageNum);
        params.put("Rp", maxResult);
        // Warehouse permission checking is always requested here, while the employee queries leave
        // it to the caller.
        params.put("VerifyWarehousePerm", "1");
        // SaleId is sent only when it is non-empty.
        if (StringUtil.isStringNotEmpty(saleId)) {
            // A non-empty saleId narrows the serial list to that sale. An empty one sends no
            // SaleId key.
            params.put("SaleId", saleId);
        }
        requestServer(params, APPUrl.getTransPath("User/Product/QuerySnList"), SaleAndStorageBusiness.ACT_Product_QueryMerchandiseSnList);
    }

    /**
     * 移库打印<br>
     *
     * @param tranId 单据Id
     */
    public void queryTransferById(String tranId) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("TranId", tranId);
        requestServer(params, APPUrl.getTransPath("User/Transfer/QueryTransferById"), SaleAndStorageBusiness.ACT_Transfer_QueryTransferById);
    }

    public static final String ACT_Transfer_QueryTransferById = "ACT_Transfer_QueryTransferById";


    /**
     * The tag values differ in style: some carry a "SaleAndStorageBusiness." prefix or differ from
     * their field name. Code that refers to a tag should use the constant rather than retyping its
     * text.
     */
    public static final String ACT_BuyReturn_QueryBuyReturnById = "ACT_BuyReturn_QueryBuyReturnById";

    public static final String ACT_BuyReturn_QueryBuyReturnList = "ACT_BuyReturn_QueryBuyReturnList";

    public static final String ACT_Config_TaxRate_Buy = "ACT_Config_TaxRate_Buy";

    public static final String ACT_Config_TaxRate_Sale = "ACT_Config_TaxRate_Sale";

    public static final String ACT_GetAllReserve = "ACT_GetAllReserve";

    public static final String ACT_IsPrint = "ACT_IsPrint";

    public static final String ACT_Product_QueryMerchandiseSnList = "ACT_Product_QuerySnList";

    public static final String ACT_QueryMerchandiseList = "QueryMerchandiseList";

    public static final String ACT_QueryProduct = "SaleAndStorageBusiness.ACT_QueryProduct";

    public static final String ACT_Sale_QuerySales = "SaleAndStorageBusiness.ACT_Sale_QuerySales";

    public static final String ACT_SaleReturn_QuerySaleReturnById = "ACT_SaleReturn_QuerySaleReturnById";

    public static final String ACT_SaleReturn_QuerySaleReturnList = "ACT_SaleReturn_QuerySaleReturnList";

    public static final String ACT_Sn_QueryProductByCode = "ACT_Sn_QueryProductByCode";

    public static final String ACT_SysConfig_PriceDecimalDigits = "ACT_SysConfig_PriceDecimalDigits";

    public static final String ACT_queryBuyList = "SaleAndStorageBusiness.queryBuyList";



    public static String ACT_IO_SN_Select = "ACT_IO_SN_Select";
    public static final String ACT_savePrintSetting = "ACT_savePrintSetting";



    /**
     * Saves a fixed default setting for BusiType "0": print now, width type 1 and blank top and
     * bottom titles. Only the printer IP and name come from the caller. Because the try covers the
     * whole body, a JSONException means no request is sent at all, unlike setPrinted, where the
     * request still goes out.
     */
    public void saveDefaultPrintSetting(String ip, String printName) {
        try {
            JSONObject params = new JSONObject();
            params.put("BusiType", "0");// 单据类型(零售销售:0、零售销售退货:1、类比销售出库:2、类比销售出库退货:3、采购入库:4、采购退货:5、类比采购入库:6、类比采购入库退货:7)
            params.put("UserId", UserLoginInfo.getInstances().getUserId());
            params.put("PrintIP", ip);// 打印机IP地址
            params.put("PrintName", printName);// 打印机名
            params.put("NowPrint", "1");// 是否立即打印(1，是，0，否)
            params.put("WidthType", 1);// 打印宽度类型(1,80 mm, 2,58 mm)
            params.put("TopTitle", "");// 收取单据抬头
            params.put("BottomTitle", "");// 收取单据底说
            params.put("ContactId", UserLoginInfo.getInstances().getContactId());
            params.put("SOBId", UserLoginInfo.getInstances().getSobId());
            requestServer(params, APPUrl.getTransPath("User/Print/SavePrintSetting"), ACT_savePrintSetting);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When obj is given, it is filled in place and then sent, so the caller's object is changed
     * and any keys it already held travel with the request. When obj is null, a fresh object is
     * used.
     */
    public void savePrintSetting(String busiType, String nowPrint, String widthType, String topTitle, String bottomTitle,  JSONObject obj) throws JSONException {
        JSONObject params;
        if(obj == null){
           params = new JSONObject();
       }else {
           params = obj;
       }
        params.put("BusiType", busiType);// 单据类型(零售销售:0、零售销售退货:1、类比销售出库:2、类比销售出库退货:3、采购入库:4、采购退货:5、类比采购入库:6、类比采购入库退货:7)
        params.put("UserId", UserLoginInfo.getInstances().getUserId());
        params.put("NowPrint", nowPrint);//(1，是，0，否)
        // The width text maps to a code: "80" to 1, "58" to 2, "808" to 3, "800" to 4, "880" to 5
        // and "881" to 6. Any other text, or null, adds no WidthType, so a supplied obj keeps any
        // WidthType it already had.
        if("80".equals(widthType)){
            params.put("WidthType",1);
        }else  if("58".equals(widthType)){
            params.put("WidthType",2);
        }else  if("808".equals(widthType)){
            params.put("WidthType",3);
        }else  if("800".equals(widthType)){
            params.put("WidthType",4);
        }else  if("880".equals(widthType)){
            params.put("WidthType",5);
        }else  if("881".equals(widthType)){
            params.put("WidthType",6);
        }
        params.put("TopTitle",topTitle );// 收取单据抬头
        params.put("BottomTitle", bottomTitle);// 收取单据底说
        params.put("ContactId", UserLoginInfo.getInstances().getContactId());
        params.put("SOBId", UserLoginInfo.getInstances().getSobId());
        requestServer(params, APPUrl.getTransPath("User/Print/SavePrintSetting"), ACT_savePrintSetting);
    }

    public void setPrinted(String isPrint, String busiId, String billNo, String tableName) {
        JSONObject params = new JSONObject();
        try {
            // Ids and bill numbers are passed as single strings under the plural keys BusiIds and
            // BusiNos.
            params.put("BusiIds", busiId);
            params.put("IsPrint", isPrint);
            params.put("PrintModule", tableName);
            params.put("BusiNos", billNo);
        } catch (JSONException e) {
            // A failed put is only printed, and the request below is still sent with the keys set
            // so far.
            e.printStackTrace();
        }
        this.requestServer(params, APPUrl.getTransPath("User/Common/SetBillPrinted"), SaleAndStorageBusiness.ACT_IsPrint);
    }

    public void querySnList(String searchKey, String id, int isStock, int page, int max) throws JSONException {
        JSONObject params = new JSONObject();
        // This second querySnList form uses the IO serial-number path and the tag
        // ACT_IO_SN_Select. It always asks for an exact match and sends isStock as Type.
        params.put("IsExact", "1");
        params.put("Id", id);
        params.put("Type", isStock);
        params.put("SearchKey",searchKey);
        params.put("Page", page);
        params.put("Rp", max);
        requestServer(params, APPUrl.getTransPath("User/IO/IOSNSelect"), ACT_IO_SN_Select);
    }

    /**
     * 取新单据编号,SetType 见 CommonBusiness.SetType_*
     */
    public void queryBillNoByType(String setType, String contactId, String sobId) throws JSONException {
        JSONObject params = new JSONObject();
        // Contact and account set come from the arguments rather than from UserLoginInfo, so the
        // caller chooses them.
        params.put("SetType", setType);
        params.put("ContactId", contactId);
        params.put("SOBId", sobId);
        requestServer(params, APPUrl.getTransPath("User/Common/QueryBillNoByType"), ACT_QueryBillNoByType);
    }

    /**
     * 机构的默认往来单位(DefaulstClientList、DefaulstSupplierList)
     */
    public void querySystemAllDefault(String branchId) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("BranchId", branchId);
        // The tag is a string literal rather than a constant of this class, so code that refers to
        // this request must repeat the text exactly.
        requestServer(params, APPUrl.getTransPath("User/SystemConfig/QuerySystemAllDefault"), "ACT_querySystemAllDefault");
    }

    /**
     * 供应商下拉数据(未停用的全部供应商)
     */
    public void querySupplier() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("IsStop", "0");
        requestServer(params, APPUrl.getTransPath("User/Supplier/QuerySupplierDropDown"), ACT_QuerySupplier);
    }

    /**
     * 用户有权限的仓库
     * @param showAllForIndex "1" 只列出 defaultWarehouseId 所属机构的仓库
     */
    public void queryWareHouseDropDownList(String showAllForIndex, String defaultWarehouseId, int page, int rp, String userId,
                                           String isShowLocked) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("ShowAllForIndex", showAllForIndex);
        // defaultWarehouseId is sent under the key BranchId. The other arguments pass through
        // unchanged.
        params.put("BranchId", defaultWarehouseId);
        params.put("Page", page);
        params.put("Rp", rp);
        params.put("UserId", userId);
        params.put("IsShowLocked", isShowLocked);
        // This tag is also a bare literal, like the warehouse lock request below.
        requestServer(params, APPUrl.getTransPath("User/Warehouse/QueryHasPermWarehouseListByUserId"), "ACT_WareHouse_QueryWareHouseDropDownList");
    }

    /**
     * 锁定(盘点)或解锁仓库
     */
    public void updateWarehouseLockState(String warehouseId, String warehouseName, boolean isLocked) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("WarehouseId", warehouseId);
        params.put("WarehouseName", warehouseName);
        // The lock flag is sent as "1" or "0", and the warehouse name travels with the id.
        params.put("IsLocked", isLocked ? "1" : "0");
        requestServer(params, APPUrl.getTransPath("User/Warehouse/UpdateWarehouseLockState"), "ACT_WareHouse_UpdateWarehouseLockState");
    }

    /**
     * 经手人(员工)列表;调拨时 employeeWarehouseId 为调入仓库、outBranchId 为调出机构
     * @param selectType "1" 只列出该机构的员工
     */
    public void queryEmployee(String employeeWarehouseId, String warehouseId, String searchKey, int page, int rp, String branchId,
                              String outBranchId, String selectType, boolean verifyWarehousePerm) throws JSONException {
        // The shared fields come from employeeQuery. This overload then adds InWarehouseId and
        // OutBranchId, and the two shorter transfer overloads reach it with outBranchId set to "".
        JSONObject params = employeeQuery(warehouseId, searchKey, page, rp, branchId, selectType, verifyWarehousePerm);
        params.put("InWarehouseId", employeeWarehouseId);
        params.put("OutBranchId", outBranchId);
        requestServer(params, APPUrl.getTransPath("User/Employee/QueryEmployee"), ACT_QueryEmployee);
    }

    /**
     * This is the same call without an issuing branch, so OutBranchId is sent as an empty string.
     */
    public void queryEmployee(String employeeWarehouseId, String warehouseId, String searchKey, int page, int rp, String branchId,
                              String selectType, boolean verifyWarehousePerm) throws JSONException {
        queryEmployee(employeeWarehouseId, warehouseId, searchKey, page, rp, branchId, "", selectType, verifyWarehousePerm);
    }

    /**
     * This is the same as the overload above, with employeeWarehouseId moved to the end.
     * OutBranchId is again empty.
     */
    public void queryEmployee(String warehouseId, String searchKey, int page, int rp, String branchId, String selectType,
                              boolean verifyWarehousePerm, String employeeWarehouseId) throws JSONException {
        queryEmployee(employeeWarehouseId, warehouseId, searchKey, page, rp, branchId, "", selectType, verifyWarehousePerm);
    }

    /**
     * @param showStopUser 是否列出已停用的员工
     */
    public void queryEmployee(String searchKey, int page, int rp, String branchId, String selectType, boolean verifyWarehousePerm,
                              boolean showStopUser) throws JSONException {
        // WarehouseId is sent empty and no InWarehouseId or OutBranchId key is added. Instead,
        // ShowStopUser carries the flag as "1" or "0".
        JSONObject params = employeeQuery("", searchKey, page, rp, branchId, selectType, verifyWarehousePerm);
        params.put("ShowStopUser", showStopUser ? "1" : "0");
        requestServer(params, APPUrl.getTransPath("User/Employee/QueryEmployee"), ACT_QueryEmployee);
    }

    /**
     * Builds the fields that every employee query sends. Callers add their own keys to the
     * returned object before requestServer, and the permission flag becomes "1" or "0".
     */
    private JSONObject employeeQuery(String warehouseId, String searchKey, int page, int rp, String branchId, String selectType,
                                     boolean verifyWarehousePerm) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("WarehouseId", warehouseId);
        params.put("SearchKey", searchKey);
        params.put("Page", page);
        params.put("Rp", rp);
        params.put("BranchId", branchId);
        params.put("SelectType", selectType);
        params.put("VerifyWarehousePerm", verifyWarehousePerm ? "1" : "0");
        return params;
    }

    public static final String ACT_QueryEmployee = "SaleAndStorageBusiness.ACT_QueryEmployee";

}
