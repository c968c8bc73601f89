/*
 * Collects dotted action-name strings that share the prefix com.welsavel.qsm.wise.seller.action,
 * as public static fields grouped by the areas their comments mark: login, settings, sales,
 * printing, shared business lookups, serial numbers, and contacts with clearance.
 */
package com.welsavel.qsm.app.core.common;

/**
 * @desc: for wise action packaging
 */

public class WiseActions {

    /**
     * These fields are static but not final, so they are read at run time rather than inlined into
     * callers. An assignment anywhere changes the value that every later reader sees.
     */
    public static String Bluetooth_Action = "com.welsavel.qsm.wise.seller.action.BluetoothActivity";
    public static String Scan_Action = "com.welsavel.qsm.wise.seller.action.SCAN";
    public static String Bluetooth_LabelPrint = "com.welsavel.qsm.wise.seller.action.Bluetooth_LabelPrint";
    public static String AcceptPush_Action = "com.welsavel.qsm.wise.seller.action.acceptPushActivity";
    public static String AnnouncementDetail_Action = "com.welsavel.qsm.wise.seller.action.AnnouncementDetailActivity";
    public static String H5OtherWebActivity_Action = "com.welsavel.qsm.wise.seller.action.H5OtherWebActivity";
    public static String H5WebActivity_Action = "com.welsavel.qsm.wise.seller.action.H5WebActivity";

    public static String Login_Action = "com.welsavel.qsm.wise.seller.action.LoginSelectActivity";
    public static String ForgetPasswordActivity_Action = "com.welsavel.qsm.wise.seller.action.ForgetPasswordActivity";

    //设置相关的页面
    public static String settingActivity_Action = "com.welsavel.qsm.wise.seller.action.settingActivity";
    public static String AccountInfo_Action = "com.welsavel.qsm.wise.seller.action.AccountInfoActivity";
    /**
     * Matching these strings with equals is case-sensitive, and the case of the suffixes varies
     * (settingActivity, aboutActivity and commonSelect sit next to AccountInfoActivity), so any
     * copy of a value must match it exactly.
     */
    public static String about_Action = "com.welsavel.qsm.wise.seller.action.aboutActivity";
    /**
     * Field names and string suffixes do not always agree letter for letter;
     * SobSettingActivity_Action holds a value ending in SobSetingActivity. Any comparison sees the
     * string value, not the field name.
     */
    public static String SobSettingActivity_Action = "com.welsavel.qsm.wise.seller.action.SobSetingActivity";

    //销售相关的页面
    public static String SaleAdd_Action = "com.welsavel.qsm.wise.seller.action.saleAddActivity";
    public static String SaleProductEdit_Action = "com.welsavel.qsm.wise.seller.action.saleProductEditActivity";
    public static String SaleSelectProduct_Action = "com.welsavel.qsm.wise.seller.action.saleSelectProductActivity";
    public static String Report_Action = "com.welsavel.qsm.wise.seller.action.ReportActivity";

    public static String PrintSetting_Action = "com.welsavel.qsm.wise.seller.action.PrintSettingActivity";

    //打印相关
    public static String PrintSelectListView_Action = "com.welsavel.qsm.wise.seller.action.PrintSelectListViewActivity";
    public static String PrintImmediatelyActivity_Action = "com.welsavel.qsm.wise.seller.action.PrintImmediatelyActivity";
    public static String PrintPreviewModel_Action = "com.welsavel.qsm.wise.seller.action.PrintPreviewModelActivity";

    //公共业务相关的页面
    public static String OverallSearchProductDetail_Action = "com.welsavel.qsm.wise.seller.action.OverallSearchProductDetailActivity";
    public static String InventoryStockDetail_Action = "com.welsavel.qsm.wise.seller.action.InventoryStockDetailActivity";
    public static String InventorySaleDetail_Action = "com.welsavel.qsm.wise.seller.action.InventorySaleDetailActivity";
    public static String CommonHasHeadSelect_Action = "com.welsavel.qsm.wise.seller.action.commonHasHeadSelect";

    //SN相关
    public static String SelectSn_Action = "com.welsavel.qsm.wise.seller.action.SNSelectList";
    /**
     * The SN fields follow the same rule: SelectSn_Action ends in SNSelectList, AddSn_Action in
     * addSN, and PurchasedAddScanSerialNumber_Action in PurchasedAddSnScanActivity.
     */
    public static String AddSn_Action = "com.welsavel.qsm.wise.seller.action.addSN";
    public static String PurchasedAddScanSerialNumber_Action = "com.welsavel.qsm.wise.seller.action.PurchasedAddSnScanActivity";
    public static String SaleAddandIOoutScanSNCapture_Action = "com.welsavel.qsm.wise.seller.action.SaleAddandIOoutSNScanActivity";

    public static String PdaScan_Action = "com.welsavel.qsm.wise.seller.action.PdaScanActivity";

    //往来单位与核销
    public static String ContactsSelect_Action = "com.welsavel.qsm.wise.seller.action.ContactsSelectListActivity";
    public static String ContactsClassSelectActivity_Action = "com.welsavel.qsm.wise.seller.action.ContactsClassSelectActivity";
    public static String CustomSupplierDetailActivity_Action = "com.welsavel.qsm.wise.seller.action.CustomSupplierDetailActivity";
    public static String CustomSupplierOrderDetail_Action = "com.welsavel.qsm.wise.seller.action.CustomSupplierOrderDetailActivity";
    public static String CommonSelect_Action = "com.welsavel.qsm.wise.seller.action.commonSelect";
    public static String ClearanceAdd_Action = "com.welsavel.qsm.wise.seller.action.ClearanceAddActivity";
    public static String ClearanceDetailActivity_Action = "com.welsavel.qsm.wise.seller.action.ClearanceDetailActivity";
    public static String ClearanceBusiTypeSelect_Action = "com.welsavel.qsm.wise.seller.action.ClearanceBusiTypeSelectActivity";
    public static String SelectReceivePayListActivity_Action = "com.welsavel.qsm.wise.seller.action.SelectReceivePayListActivity";

}
