/*
 * Maps menu ids to the H5 page paths used as H5WebActivity's IndexPath, and holds fixed paths for
 * pages that are opened directly. isShowH5 asks getMenuPath for the menu's path. A null there
 * means the menu has no H5 page; otherwise the path is returned, optionally turned from a list
 * page into its add page. Results are packed as a two-element Object array of Boolean and String.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import com.welsavel.qsm.app.core.common.MenuId;

/**
 * H5页面的路径(H5WebActivity 的 IndexPath),以及哪些菜单是H5页面
 */
public class H5Path {

    public static final String Setting_Common = "/setting/common";
    public static final String ChatGPT_Index = "/other/chatgpt/index";
    public static final String Coupon_List = "/other/coupon/list";
    public static final String Init_Index = "/basic/init/index";
    public static final String Appmarket_AppDetail = "/basic/appmarket/appDetail";
    public static final String Sale_Trend_Report = "/report/saletrend/index";
    public static final String BUSI_REPORT_Index = "/report/busireport/index";
    public static final String Car_Warehouse_Add = "/basic/carwarehouse/add";
    public static final String Client_Visit_List = "/basic/clientvisit/list";
    public static final String Money_Clear = "/bill/moneyclear/index";
    public static final String Service_ShareFeedBack_List = "/other/sharefeedback/list";
    public static final String Transfer_Add = "/bill/transfer/add";
    public static final String UPDATE_PRODUCT_NEW = "/other/updateproduct/new";

    /**
     * 菜单是否为H5页面
     * @param menuId 菜单id
     * @param isAdd 是否打开新增页面(列表页面 .../list 换成 .../add)
     * @return {Boolean 是否有H5页面, String 页面路径}
     */
    public static Object[] isShowH5(String menuId, boolean isAdd) {
        // A null path covers both a null menuId and an id with no mapping.
        String path = getMenuPath(menuId);
        if (path == null) {
            // When there is no page, the second element is an empty string rather than null.
            return new Object[]{false, ""};
        }
        if (isAdd && path.endsWith("/list")) {
            // Drops the trailing list and appends add. Example: /bill/sale/list becomes
            // /bill/sale/add. Paths ending in /index or /aiimport come back unchanged even when
            // isAdd is true.
            path = path.substring(0, path.length() - "list".length()) + "add";
        }
        return new Object[]{true, path};
    }

    private static String getMenuPath(String menuId) {
        // A switch on a null String throws NullPointerException, so null is handled first.
        if (menuId == null) {
            return null;
        }
        // Case labels must be distinct compile-time constants, so MenuId values cannot repeat each
        // other or the literal ids below.
        switch (menuId) {
            case MenuId.saleMenuId: return "/bill/sale/list";
            case MenuId.saleReturnMenuId: return "/bill/salereturn/list";
            // Several ids share one page by falling through to the same return. 1001001 opens the
            // sale order list, and 140101 and pjMenuId both open the product list.
            case MenuId.saleOrderMenuId:
            case "1001001": return "/bill/saleorder/list";
            case MenuId.saleExchangeMenuId: return "/bill/saleexchange/list";
            case MenuId.orderSaleMunuId: return "/bill/onlineorder/list";
            case MenuId.netProductMenuId: return "/basic/netproduct/list";
            case MenuId.buyMenuId: return "/bill/buy/list";
            case MenuId.buyReturnMenuId: return "/bill/buyreturn/list";
            case MenuId.buyOrderMenuId: return "/bill/buyorder/list";
            case MenuId.productMenuId:
            case "140101": // 家用版首页为新老板加的商品快捷菜单
            case MenuId.pjMenuId: return "/basic/product/list";
            case MenuId.productAIImportMenuId: return "/basic/product/aiimport";
            case MenuId.snMenuId: return "/basic/sn/list";
            case MenuId.querystockcountMenuId: return "/bill/querystock/list";
            case MenuId.warehousePositionMenuId: return "/basic/warehouseposition/list";
            case MenuId.otherStorageOutMenuId: return "/bill/otherout/list";
            case MenuId.otherStorageInMenuId: return "/bill/otherin/list";
            case MenuId.inMenuId: return "/bill/instorage/list";
            case MenuId.outMenuId: return "/bill/outstorage/list";
            case MenuId.transferMenuId: return "/bill/transfer/list";
            case MenuId.invMenuId: return "/bill/inventory/list";
            case MenuId.assemblyMenuId: return "/bill/assembly/list";
            case MenuId.lendMenuId: return "/bill/lend/list";
            case MenuId.borrowMenuId: return "/bill/borrow/list";
            case MenuId.costAdjustmentMenuId: return "/bill/costadjustment/list";
            case MenuId.receiveMenuId: return "/bill/receive/list";
            case MenuId.payMenuId: return "/bill/pay/list";
            case MenuId.incomeAndPayMenuId: return "/bill/incomeandpay/list";
            case MenuId.accountTranMunuId: return "/bill/accounttran/list";
            case MenuId.accountMenuId: return "/basic/account/list";
            // Paths that are also opened directly come from this class's constants, so both uses
            // stay equal.
            case MenuId.moneyClearMenuId: return Money_Clear;
            case MenuId.costSharingMenuId: return "/bill/costsharing/index";
            case MenuId.clientReceiveMenuId: return "/basic/clientreceive/list";
            case MenuId.supplierPayMenuId: return "/basic/supplierpay/list";
            case MenuId.clientMenuId: return "/basic/client/list";
            case MenuId.supplierMenuId: return "/basic/supplier/list";
            case MenuId.clientVisitMenuId: return Client_Visit_List;
            case MenuId.clientStoredMenuId: return "/basic/clientstored/list";
            case MenuId.pointsExchangeMenuId: return "/basic/pointsexchange/list";
            case MenuId.distributionUserManageMenuId: return "/basic/distributionuser/list";
            case MenuId.qpbMenuId: return "/bill/qpb/list";
            case MenuId.qpbtrackMenuId: return "/bill/qpbtrack/list";
            case MenuId.installMenuId: return "/bill/install/list";
            case MenuId.repairMenuId: return "/bill/repair/list";
            case MenuId.busiReportMenuId: return BUSI_REPORT_Index;
            case MenuId.saleTrendReportMenuId: return Sale_Trend_Report;
            case MenuId.onlineOrderAnalMenuId: return "/report/onlineorder/index";
            default: return null;
        }
    }
}
