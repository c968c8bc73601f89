/*
 * Opens every page the app navigates to from code, always starting it from the activity held in
 * BaseActivity.baseAct. Most targets are H5 pages. h5 builds an H5WebActivity intent that carries
 * the page path as IndexPath. toH5, toSetting and toH5ByRouter then add a BusiType with one
 * parameter, a settings BusiType, or a routerPath with a JSON routerPara, and start launches the
 * intent. A few targets are native activities, the system's URL handler, or a WeChat mini program
 * sent through the application's IWXApi. Only turnToWebList returns anything: whether the menu was
 * opened as an H5 page.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.main.AnnouncementDetailActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.money.clearance.ClearanceDetailActivity;

/**
 * 页面跳转:H5页面在 H5WebActivity 中打开(IndexPath 为页面路径,BusiType 及其参数见
 * H5WebActivity),其余为浏览器、小程序或原生页面;都从当前界面 BaseActivity.baseAct 打开
 */
public class PageUtils {

    /**
     * Base of every H5 intent; callers add BusiType, routerPara or other extras before handing it
     * to start.
     */
    private static Intent h5(String path) {
        Intent intent = new Intent(BaseActivity.baseAct, H5WebActivity.class);
        intent.putExtra("IndexPath", path);
        return intent;
    }

    private static void start(Intent intent) {
        // Every launch goes through BaseActivity.baseAct as it is at call time, which is why none
        // of these methods takes a Context.
        BaseActivity.baseAct.startActivity(intent);
    }

    private static void toH5(String path) {
        start(h5(path));
    }

    /**
     * 带 BusiType 的H5页面,key/value 为该 BusiType 读取的参数
     */
    private static void toH5(String path, int busiType, String key, String value) {
        Intent intent = h5(path);
        intent.putExtra("BusiType", busiType);
        // This helper carries only one parameter; pages that need two, such as
        // toIncomeAndPayDetail, build their intent themselves.
        intent.putExtra(key, value);
        start(intent);
    }

    /**
     * 带路由参数的H5页面(toPageParamByPath)
     */
    private static void toH5ByRouter(String path, String routerPara) {
        Intent intent = h5(path);
        // routerPath repeats IndexPath. routerPara is a JSON object string built by the caller:
        // toInstallList(2) passes {"ProcessState": "2"}, with the number written as a string.
        intent.putExtra("routerPath", path);
        intent.putExtra("routerPara", routerPara);
        start(intent);
    }

    private static void toSetting(int busiType) {
        // All settings shortcuts share the Setting_Common path and differ only in the BusiType
        // they pass, which is 68, 75 or 76.
        Intent intent = h5(H5Path.Setting_Common);
        intent.putExtra("BusiType", busiType);
        start(intent);
    }

    public static void toH5Page(String path) {
        toH5(path);
    }

    /**
     * 菜单为H5页面时打开其列表页面
     * @return 是否已打开
     */
    public static boolean turnToWebList(int menuType) {
        // The menu type is first mapped to its menu id. isShowH5 answers with an array: element 0
        // is a Boolean telling whether the menu is an H5 page, and element 1 is its path.
        Object[] h5 = H5Path.isShowH5(MenuId.getMenuIdByType(menuType), false);
        // When the menu is not H5, nothing is started and the caller gets false.
        if (!(Boolean) h5[0]) {
            return false;
        }
        toH5((String) h5[1]);
        return true;
    }

    // 单据详情
    public static void toSaleDetail(String saleId) {
        // Each detail page pairs its path with a fixed BusiType and one id extra; the extra's key
        // must be the one H5WebActivity reads for that BusiType.
        toH5("/bill/sale/detail", 7, "SaleId", saleId);
    }

    public static void toOnlineSaleOrderDetail(String saleId) {
        toH5("/bill/onlineorder/detail", 8, "SaleId", saleId);
    }

    public static void toBuyDetail(String buyId) {
        toH5("/bill/buy/detail", 9, "BuyId", buyId);
    }

    public static void toSaleReturnDetail(String returnId) {
        toH5("/bill/salereturn/detail", 10, "ReturnId", returnId);
    }

    public static void toBuyReturnDetail(String returnId) {
        toH5("/bill/buyreturn/detail", 10, "ReturnId", returnId);
    }

    public static void toBuyOrderDetail(String buyId) {
        toH5("/bill/buyorder/detail", 11, "BuyId", buyId);
    }

    public static void toIOOutDetail(String ioId) {
        toH5("/bill/outstorage/detail", 12, "IOId", ioId);
    }

    public static void toIOInDetail(String ioId) {
        toH5("/bill/instorage/detail", 13, "IOId", ioId);
    }

    /**
     * @param type 收支类型:"0" 收入,"1" 支出
     */
    public static void toIncomeAndPayDetail(String capitalId, String type) {
        // This page needs two extras besides BusiType 14, so the intent is built here instead of
        // through toH5.
        Intent intent = h5("/bill/incomeandpay/detail");
        intent.putExtra("BusiType", 14);
        intent.putExtra("CapitalId", capitalId);
        intent.putExtra("IncomeAndPayType", type);
        start(intent);
    }

    public static void toReceiveDetail(String id) {
        toH5("/bill/receive/detail", 15, "Id", id);
    }

    public static void toPayDetail(String id) {
        toH5("/bill/pay/detail", 16, "Id", id);
    }

    public static void toSaleOrderDetail(String saleId) {
        toH5("/bill/saleorder/detail", 17, "SaleId", saleId);
    }

    public static void toInvDetail(String takBillId) {
        toH5("/bill/inventory/detail", 22, "TakBillId", takBillId);
    }

    /**
     * 盘点:进行中("1")的盘点表继续编辑,否则新建
     */
    public static void toAddInvTak(String takBillId, String takingStatus) {
        // Example: takingStatus "1" with id "T9" reopens T9. A status of "0", any other value or
        // null sends an empty TakBillId instead.
        toH5("/bill/inventory/add", 23, "TakBillId", "1".equals(takingStatus) ? takBillId : "");
    }

    public static void toTransferDetail(String tranId) {
        toH5("/bill/transfer/detail", 35, "TranId", tranId);
    }

    public static void toWriteOffDetail(String woId) {
        // This is a native screen, not H5: the write-off id goes straight to
        // ClearanceDetailActivity as WOId.
        Intent intent = new Intent(BaseActivity.baseAct, ClearanceDetailActivity.class);
        intent.putExtra("WOId", woId);
        start(intent);
    }

    public static void toOverallSearch(String searchKey) {
        toH5("/other/overallsearch/list", 37, "SearchKey", searchKey);
    }

    // 列表
    /**
     * @param needSend 只看待发货的销售单
     */
    public static void toSaleList(boolean needSend) {
        Intent intent = h5("/bill/sale/list");
        // The filter travels as a plain boolean extra, and no BusiType is set.
        intent.putExtra("needSend", needSend);
        start(intent);
    }

    public static void toSaleOrderList() {
        toH5("/bill/saleorder/list");
    }

    public static void toSaleReturnList() {
        toH5("/bill/salereturn/list");
    }

    public static void toBuyList() {
        toH5("/bill/buy/list");
    }

    public static void toBuyOrderList() {
        toH5("/bill/buyorder/list");
    }

    /**
     * @param isOutTab 打开"已出库"页签
     */
    public static void toOutList(boolean isOutTab) {
        Intent intent = h5("/bill/outstorage/list");
        // When isOutTab is false, no BusiType extra is added at all.
        if (isOutTab) {
            intent.putExtra("BusiType", 26);
        }
        start(intent);
    }

    public static void toInList() {
        toH5("/bill/instorage/list");
    }

    public static void toReceiveList() {
        toH5("/bill/receive/list");
    }

    public static void toClientReceiveList() {
        toH5("/basic/clientreceive/list");
    }

    public static void toSupplierPayList() {
        toH5("/basic/supplierpay/list");
    }

    public static void toInvList() {
        toH5("/bill/inventory/list");
    }

    public static void toStockQuery() {
        toH5("/bill/querystock/list");
    }

    public static void toProductList() {
        toH5("/basic/product/list");
    }

    public static void toBranchList() {
        toH5("/basic/branch/list");
    }

    public static void toWarehouseList() {
        toH5("/basic/warehouse/list");
    }

    public static void toInstallList(int processState) {
        // Example: processState 1 gives the routerPara {"ProcessState": "1"}.
        toH5ByRouter("/bill/install/list", "{\"ProcessState\": \"" + processState + "\"}");
    }

    public static void toRepairList(int processState) {
        toH5ByRouter("/bill/repair/list", "{\"ProcessState\": \"" + processState + "\"}");
    }

    /**
     * @param warningType "1" 库存过多,"2" 库存不足
     */
    public static void toStockWarningList(String warningType) {
        // Example: warningType "2" gives {"WarningType": "2"}.
        toH5ByRouter("/report/stockwarning/list", "{\"WarningType\": \"" + warningType + "\"}");
    }

    /**
     * @param tabIndex 0 利润,1 销售,2 网店销售
     */
    public static void toSaleTrend(int tabIndex) {
        toH5ByRouter(H5Path.Sale_Trend_Report, "{\"TabIndex\": \"" + tabIndex + "\"}");
    }

    public static void toBusiReport() {
        toH5(H5Path.BUSI_REPORT_Index);
    }

    public static void toDealIndex() {
        toH5("/bill/deal/index");
    }

    public static void toDelivery() {
        toH5("/bill/delivery/list");
    }

    public static void toLogistics() {
        toH5("/bill/logistics/list");
    }

    public static void toClientAIFollowUpList() {
        toH5("/basic/clientaifollowup/list");
    }

    public static void toGBIndex() {
        toH5("/other/gb/index");
    }

    public static void toShopManage() {
        toH5("/basic/shop/list");
    }

    public static void toScanAddProduct() {
        toH5("/basic/product/scanadd");
    }

    public static void toShareProduct() {
        toH5("/basic/product/share");
    }

    public static void toMarketHome() {
        toH5("/basic/appmarket/home");
    }

    public static void toMessageList() {
        // Unlike the other list pages, this one carries a BusiType, 43.
        Intent intent = h5("/basic/orderplus/promotion/message/index");
        intent.putExtra("BusiType", 43);
        start(intent);
    }

    public static void toInvitationFriendFace() {
        toH5("/other/invitationfriend/face");
    }

    public static void toMobilePayIndex() {
        toH5("/other/mobilepay/index");
    }

    public static void toNewsDetail(String newsId) {
        // A native announcement screen; newsType is the same 通知公告 label on every call.
        Intent intent = new Intent(BaseActivity.baseAct, AnnouncementDetailActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("newsType", "通知公告");
        start(intent);
    }

    // 设置
    public static void toSystemSet() {
        toH5(H5Path.Setting_Common);
    }

    public static void toSysReset() {
        toH5("/basic/sysreset/index");
    }

    public static void toSetIO() {
        toSetting(68);
    }

    public static void toSetHX() {
        toSetting(75);
    }

    public static void toSetZQ() {
        toSetting(76);
    }

    public static void toSetOnline(int tabIndex) {
        toH5ByRouter("/setting/online", "{\"TabIndex\": \"" + tabIndex + "\"}");
    }

    public static void toDeliverySet() {
        toH5("/setting/delivery");
    }

    public static void toBillNoRepeatOnlyTip() {
        toH5("/setting/billnorepeat");
    }

    /**
     * 公众号商城未开通时,到应用市场的商城介绍
     */
    public static void toPublicShopDetail() {
        Intent intent = h5(H5Path.Appmarket_AppDetail);
        // This page is addressed by routerName rather than routerPath, and passes TemplateType 19
        // as its router parameter.
        intent.putExtra("routerName", "basic_appmarket_appDetail");
        intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
        start(intent);
    }

    // 打印
    /**
     * @param type 单据类型(打印设置页面的单据编码,如 "1" 销售单)
     */
    public static void toPrintSetPage(String type) {
        // Example: type "1" gives {"Type": "1"}.
        toH5ByRouter("/setting/print/index", "{\"Type\": \"" + type + "\"}");
    }

    public static void toPrintWarehouse() {
        toH5("/setting/print/warehouse");
    }

    public static void toOpenCloudPrintPos() {
        toH5("/setting/cloudprint/pos");
    }

    public static void toOpenCloudPrintTemp() {
        toH5("/setting/cloudprint/temp");
    }

    // 购买、客服、外部页面
    public static void toBuyCloudServer() {
        // Opens the native purchase screen with the IsBuyCloudServer flag set.
        Intent intent = new Intent(BaseActivity.baseAct, ProductPayActivity.class);
        intent.putExtra("IsBuyCloudServer", true);
        start(intent);
    }

    public static void toOnlineAsk() {
        // The service link is read from the logged-in user's info.
        toOnlineAsk(UserLoginInfo.getInstances().getOnlineServiceUrl());
    }

    /**
     * 在线咨询:客服链接在浏览器(或其拉起的应用)中打开
     */
    public static void toOnlineAsk(String url) {
        // An empty or null link shows a toast saying there is no online service, and nothing is
        // opened.
        if (StringUtil.isStringEmpty(url)) {
            AndroidUtil.showToast("暂无在线客服");
            return;
        }
        toOpenBrowser(url);
    }

    public static void toOpenBrowser(String url) {
        // ACTION_VIEW on the parsed URI lets the system pick the handling app, which may be a
        // browser or another app registered for that link.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 打开微信小程序
     * @param link 小程序原始id,可带页面路径:"原始id/页面路径"
     */
    public static void openMiniProgram(String link) {
        if (StringUtil.isStringEmpty(link)) {
            return;
        }
        // Only the first slash splits the link. "abc/pages/home/index?id=1" gives userName "abc"
        // and path "pages/home/index?id=1"; a link with no slash is used whole as the id, with an
        // empty path.
        int slash = link.indexOf('/');
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = slash < 0 ? link : link.substring(0, slash);
        req.path = slash < 0 ? "" : link.substring(slash + 1);
        // The release build of the mini program is always the one opened.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The request is sent through the IWXApi held by the application object; nothing here
        // reports whether the launch succeeded.
        JoyinWiseApplication.getInstance().getIWXApi().sendReq(req);
    }
}
