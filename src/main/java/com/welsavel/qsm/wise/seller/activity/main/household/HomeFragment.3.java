package com.welsavel.qsm.wise.seller.activity.main.household;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.activity.setting.config.ConfigMainActivity;
import com.welsavel.qsm.wise.seller.h5.InputIPActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.ContentPad;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends MainBaseFragment implements View.OnClickListener {
    private String aiQueryType = "";
    private View rootView;
    private ImageView arrowImageView = null;
    private int animStep = 0; // 动画序号
    private Handler handler2 = new Handler();
    private JSONArray carouselItems;
    private String cachedMessage = "";

    @Override
    public void onClick(View view) {
        if (contentPad == null) contentPad = new ContentPad(getContext());
        contextview = null;
        // The AI entry runs in a fixed order: check login_flag, log the tap, mark today's read
        // flags, undo the arrow scale, then open the dialog.
        if (view.getId() == R.id.isshow_chatgpt_text) {
            // While login_flag is set, only the toast shows and the method returns, so no page log
            // is written and aiQueryType and the animation stay as they are.
            if(BaseActivity.login_flag){
                AndroidUtil.showToast("应政策要求，AI功能需实名注册才可使用，请注册后进行体验");
                return;
            }
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1296");
            // The read flags are written only when a query type is pending. An empty aiQueryType
            // leaves every stored flag alone.
            if(StringUtil.isStringNotEmpty(aiQueryType)){
                // Each key is the lowercased user id plus a name plus today's date, so the flags
                // reset each day. For example, "u1_AITodayRead_" followed by today's date.
                if(!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareRead_" + DateUtil.getNowDateYMDStr(), false) && BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareHasData_" + DateUtil.getNowDateYMDStr(), false)){
                    // The share-read flag is set only if today's share was unread and had data.
                    // Every other case marks the general AITodayRead flag.
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareRead_" + DateUtil.getNowDateYMDStr(), true);
                }else {
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayRead_" + DateUtil.getNowDateYMDStr(), true);
                }
                // Clearing today's stored query type keeps a later load from restoring the type
                // just consumed.
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayQueryType_" + DateUtil.getNowDateYMDStr(), "");
            }

            // Pending scale steps are cancelled first, so a queued step cannot rescale the arrow
            // after it has been reset.
            handler2.removeCallbacks(scaleRunnable);
            // animStep 0 means no scale has been applied. The guard keeps scaleSteps[animStep - 1]
            // from reading index -1.
            if(animStep != 0){
                // The view scales from its current step size back to 1, pivoting on its centre.
                // For example, a step size of 1.2 shrinks to 1.0 on both axes.
                Animation scaleAnimation = new ScaleAnimation(scaleSteps[animStep - 1], 1f, scaleSteps[animStep - 1], 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // Without fill-after, the view would jump back to its pre-animation state once the
                // animation ends.
                scaleAnimation.setFillAfter(true); // 保持动画结束后的状态
                // The arrow and the AI text share one animation instance, so they shrink together.
                arrowImageView.startAnimation(scaleAnimation);
                rootView.findViewById(R.id.isshow_chatgpt_text).startAnimation(scaleAnimation);
            }
            // The type is copied and the field cleared before the URL is built, so a second tap
            // opens the plain page even if this one fails.
            String tempType = aiQueryType;
            aiQueryType = "";

            try {
                String Url;
                if(StringUtil.isStringNotEmpty(tempType)){
                    // The JSON sits inside single quotes in the script. A Type of "x" gives
                    // '{"Type":"x","PageType":1}'. The random Version gives each call its own
                    // query string and may be negative.
                    Url = String.format(Locale.CHINA,"javascript:toPageParamByPath('%s?Version=%d','%s','%s')", H5Path.ChatGPT_Index,new Random().nextInt(),H5Path.ChatGPT_Index,new JSONObject().put("Type", tempType).put("PageType", 1).toString());
                }else {
                    // With no pending type, only PageType 1 is sent.
                    Url = String.format(Locale.CHINA,"javascript:toPageParamByPath('%s?Version=%d','%s','%s')", H5Path.ChatGPT_Index,new Random().nextInt(),H5Path.ChatGPT_Index,new JSONObject().put("PageType", 1).toString());
                }
                LogUtil.d("HomeFragment", "Url = " + Url);
                // The host activity is cast to MainWithFragmentsHouseholdActivity. Any other host
                // throws ClassCastException.
                initDialogView(Url,(MainWithFragmentsHouseholdActivity) getActivity());
            } catch (JSONException ignored) {
            }
        } else if (view.getId() == R.id.ll_more_client_introduce) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MP115");
            Intent intent = new Intent();
            intent.setClass(getContext(), ProductPayActivity.class);
            // The target page depends on which app build isZHSMApp reports.
            if(BusiUtil.isZHSMApp()){
                intent.putExtra("Url", "https://m.vendor-one.example/dsxz.html");
            }else{
                intent.putExtra("Url", "https://m.vendor-two.example/dsxz.html");
            }
            getActivity().startActivity(intent);
        }
        else if (view.getId() == R.id.ll_main_no_deal_area) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB173");
            PageUtils.toDealIndex();
        }
        else if (view.getId() == R.id.btn_get_receive) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/basic/orderplus/promotion/message/index");
            // BusiType 43 goes to the H5 message page along with the index path.
            intent.putExtra("BusiType", 43);
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.iv_demo_register_btn) {
            // The demo register button logs the user out to start registration.
            BaseActivity.baseAct.logout(false,false,true, "",false);
        } else if (view.getId() == R.id.btn_manage_quick_menu_1 || view.getId() == R.id.ll_add_quick_menu) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), HouseholdManageQuickMenuActivity.class);
            // Request code 99 is shared with the tv_set_ip branch, so both return through the same
            // result path.
            startActivityForResult(intent,99);
        } else if (view.getId() == R.id.ll_stock_count_report_inner_main) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/bill/querystock/list");
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.ll_main_client_analyse_report_area || view.getId() == R.id.btn_open_client_rfm) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/report/rfm/index");
            getActivity().startActivity(intent);
        }else if (view.getId() == R.id.ll_product_total_count_area) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/basic/product/list");
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.ll_product_many_count_area) {
            PageUtils.toStockWarningList("1");
        } else if (view.getId() == R.id.ll_product_short_count_area) {
            PageUtils.toStockWarningList("2");
        }  else if (view.getId() == R.id.tv_set_ip) {
            // tv_set_ip does two jobs. On servers whose address does not contain
            // ".vendor-two.example" it opens IP entry. On that domain it opens the quick-menu
            // manager instead.
            if(!APPConstants.HTTP_SERVER_IP.toLowerCase().contains(".vendor-two.example")){
                    Intent intent = new Intent(getActivity(), InputIPActivity.class);
                    startActivity(intent);
            }else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HouseholdManageQuickMenuActivity.class);
                startActivityForResult(intent,99);
            }
        } else if (view.getId() == R.id.ll_main_my_store_area) {
            Intent myStorePageIntent = new Intent(getContext(), HouseholdMyStorePageActivity.class);
            getActivity().startActivity(myStorePageIntent);
        } else if (view.getId() == R.id.ll_main_top_sale_area) {
            // Both the sale-trend view permission and warehouse permission are required. Missing
            // either one gives the same no-permission toast.
            if (BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getUserHasWarehousePerm()) {
                Intent saleTrendReportActivity = new Intent(getContext(), H5WebActivity.class);
                // The H5 page gets routerPara as a raw JSON string, which opens it from home with
                // the "今日" tab selected.
                saleTrendReportActivity.putExtra("routerPara", "{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"今日\"}");
                saleTrendReportActivity.putExtra("routerPath", H5Path.Sale_Trend_Report);
                saleTrendReportActivity.putExtra("IndexPath", H5Path.Sale_Trend_Report);
                getActivity().startActivity(saleTrendReportActivity);
            } else {
                AndroidUtil.showToast("对不起，您没有该操作权限！");
            }
        } else if (view.getId() == R.id.ll_order_profit_title) {
            // The index passed to toSaleTrend picks the tab: 0 is profit, 1 is sale, 2 is online
            // sale.
            PageUtils.toSaleTrend(0);
        } else if (view.getId() == R.id.ll_order_sale_title) {
            PageUtils.toSaleTrend(1);
        } else if (view.getId() == R.id.ll_order_online_sale_title) {
            PageUtils.toSaleTrend(2);
        } else if (view.getId() == R.id.guide_menu_main_1) {
            if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
                if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB122");
                }else {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB114");
                }
                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/basic/product/list");
                BaseActivity.baseAct.startActivity(intent);
            } else {
                AndroidUtil.showToast("对不起，您没有该操作权限！");
            }
        } else if (view.getId() == R.id.guide_menu_main_2) {
            // With quick sale on, this button adds a client. It needs client add/edit permission
            // and an active cloud service.
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_ADD_EDIT)) {
                    // An open but expired cloud service blocks creating documents. The dialog
                    // offers renewal, and its second button does nothing.
                    if(UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()){
                        String expireTip = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() +  "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                        BaseActivity.baseAct.confirm("友情提醒", expireTip, "去续费", "知道了", (dialogInterface, i) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialogInterface, i) -> {
                        });
                    }else{
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB123");
                        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                        intent.putExtra("IndexPath", "/basic/client/add");
                        BaseActivity.baseAct.startActivity(intent);
                    }
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                // With quick sale off, this button is the purchase list.
                if (BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB115");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/buy/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }

        } else if (view.getId() == R.id.guide_menu_main_3) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                // With quick sale on, this button opens the car warehouse add page, and only
                // admins may use it. The cloud expiry check applies here too.
                if (UserLoginInfo.getInstances().getIsAdmin()) {
                    if(UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()){
                        String expireTip = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() +  "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                        BaseActivity.baseAct.confirm("友情提醒", expireTip, "去续费", "知道了", (dialogInterface, i) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialogInterface, i) -> {
                        });
                    }else{
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB124");
                        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                        intent.putExtra("IndexPath", H5Path.Car_Warehouse_Add);
                        BaseActivity.baseAct.startActivity(intent);
                    }
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB116");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/sale/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
        } else if (view.getId() == R.id.guide_menu_main_4) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if (BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB125");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/buy/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB117");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/querystock/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }

            }
        } else if (view.getId() == R.id.guide_menu_main_5) {
            // With quick sale on, this button is a transfer. It checks add permission, not view,
            // before the cloud expiry check.
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                //调货
                if (!BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_ADD)) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                } else {
                    if(UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()){
                        String expireTip = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() +  "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                        BaseActivity.baseAct.confirm("友情提醒", expireTip, "去续费", "知道了", (dialogInterface, i) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialogInterface, i) -> {
                        });
                    }else{
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB126");
                        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                        intent.putExtra("IndexPath", H5Path.Transfer_Add);
                        BaseActivity.baseAct.startActivity(intent);
                    }
                }
            }else {
                if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB118");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/basic/clientreceive/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
        } else if (view.getId() == R.id.guide_menu_main_6) {
            // With quick sale on, this is client visits; with it off, the business report.
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if (BusiUtil.getPermByMenuId(MenuId.clientVisitMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB127");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Client_Visit_List);
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if (BusiUtil.getPermByMenuId(MenuId.busiReportMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB119");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.BUSI_REPORT_Index);
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }

        } else if (view.getId() == R.id.guide_menu_main_7) {
            // With quick sale on, this is payment settlement; with it off, shop management for
            // admins only.
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                //货款结算
                if (BusiUtil.getPermByMenuId(MenuId.moneyClearMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB128");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Money_Clear);
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if (UserLoginInfo.getInstances().getIsAdmin()) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB120");
                    PageUtils.toShopManage();
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
        } else if (view.getId() == R.id.guide_menu_main_8) {
            // With quick sale on, this is the user list; with it off, system configuration. Both
            // are for admins only.
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if (UserLoginInfo.getInstances().getIsAdmin()) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB129");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/basic/user/list");
                    // This goes through the fragment's own startActivity, unlike the sibling
                    // branches, which use BaseActivity.baseAct.
                    startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if (UserLoginInfo.getInstances().getIsAdmin()) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB121");
                    startActivity(new Intent(BaseActivity.baseContext, ConfigMainActivity.class));
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
        } else if (view.getId() == R.id.ll_main_feed_back_area) {
            // When carouselItems holds at least one item, the feedback list opens. When it is null
            // or empty, the user goes to the first page they have view permission for.
            if((null != carouselItems) && (carouselItems.length() != 0)){
                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", H5Path.Service_ShareFeedBack_List);
                startActivity(intent);
            }
            else{
                // The permissions are tested in this order, and the first match wins. With none of
                // them, the tap does nothing.
                if(BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toShareProduct();
                }else if(BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toSaleList(false);
                }
                else if(BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toSaleOrderList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toSaleReturnList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toClientReceiveList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toBuyOrderList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toBuyList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toSupplierPayList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)){
                    // false is passed to toOutList, as with toSaleList above.
                    PageUtils.toOutList(false);
                }
                else if(BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toReceiveList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_VIEW)){
                    // Install and repair lists are both opened with argument 0.
                    PageUtils.toInstallList(0);
                }
                else if(BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toRepairList(0);
                }
            }
        }
        else if (R.id.ll_guide_1_1 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB114");
            PageUtils.toProductList();
        }
        else if (R.id.ll_guide_1_2 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB115");
            PageUtils.toBuyList();
        }
        else if (R.id.ll_guide_1_3 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB116");
            PageUtils.toSaleList(false);
        }
        else if (R.id.ll_guide_1_4 == view.getId()) {
            PageUtils.toInstallList(0);
        }
        else if (R.id.ll_guide_2_1 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB117");
            PageUtils.toStockQuery();
        }
        else if (R.id.ll_guide_2_2 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB118");
            PageUtils.toClientReceiveList();
        }
        else if (R.id.ll_guide_2_3 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB119");
            PageUtils.toBusiReport();
        }
        else if (R.id.ll_guide_2_4 == view.getId()) {
            PageUtils.toRepairList(0);
        }
        else if (R.id.ll_guide_3_1 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB121");
            PageUtils.toSystemSet();
        }
        else if (R.id.ll_guide_3_2 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB131");
            // Paid users go to the service mini program link; unpaid users go to online
            // consultation.
            if (UserLoginInfo.getInstances().getIsPay()) {
                PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
            } else {
                PageUtils.toOnlineAsk();
            }
        }
        else if (R.id.ll_guide_4_1 == view.getId()) {
            PageUtils.toBranchList();
        }
        else if (R.id.ll_guide_4_2 == view.getId()) {
            PageUtils.toWarehouseList();
        }
        else if (R.id.ll_guide_4_3 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB121");
            PageUtils.toSystemSet();
        }
        else if (R.id.ll_guide_4_4 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB131");
            if (UserLoginInfo.getInstances().getIsPay()) {
                PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
            } else {
                PageUtils.toOnlineAsk();
            }
        } else {
            if (null != contextview) {
                getActivity().runOnUiThread(() -> {
                    WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams
                            .FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                    lp.gravity = Gravity.BOTTOM;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.windowAnimations = R.style.popwin_bottom_anim_style;
                    contextview.findViewById(R.id.iv_close_tip).setOnClickListener(view1 -> {
                        if(null != contentPad) {
                            contentPad.hidden();
                        }
                        pad_isShow = false;
                        if ((null != wm) && (null != contextview)) {
                            wm.removeView(contextview);
                        }
                        contextview = null;
                        contentPad = null;
                    });
                    //点击空白处菜单消失
                    contextview.findViewById(R.id.ll_out).setOnClickListener(view1 -> {
                        if(null != contentPad) {
                            contentPad.hidden();
                        }
                        pad_isShow = false;
                        if ((null != wm) && (null != contextview)) {
                            wm.removeView(contextview);
                        }
                        contextview = null;
                        contentPad = null;
                    });
                    contextview.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);
                    wm.addView(contextview, lp);
                });
                contentPad.setOutsideTouchEnable(true);
            }
        }
    }
}
