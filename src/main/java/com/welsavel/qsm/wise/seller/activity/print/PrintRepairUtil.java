/*
 * Turns a repair order held in JSON into receipt text and pushes it line by line through
 * PrintDataBusiness.send, in three widths: 69 columns (printInstall110), 32 columns
 * (printInstall58) and 48 columns (printInstall80). Each print method first calls loadSettings,
 * which copies a settings JSON object into static fields shared by all three methods. It then
 * walks the order from top to bottom: titles, client and order numbers, service mode, customer
 * products, staff, fault, parts table, fees, payment and refund trail, delivery, footer and a
 * feed-and-cut tail. Each optional block is gated by a setting equal to "1", and most blocks end
 * with a rule line and a BusiUtil.sleep call using the caller's executeMethod. The blocks from
 * staff through delivery print only when OrderState is not 1.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印维修单
 */
public class PrintRepairUtil {

    /**
     * Settings are compared with equals against this string, so only exactly "1" switches a field
     * on. Any other text, such as "0", "true" or an empty string, counts as off.
     */
    private static final String RECEIPT_CHECK = "1";  //设置项开启

    /**
     * May hold several lines separated by \n. The print methods split on \n and centre each piece
     * separately, so a multi-line title keeps its breaks.
     */
    private static String topTitle = "";         //顶部标题
    /**
     * When "1", the top title, the client line and the whole service-mode block are sent with
     * PrintDataBusiness.BYTE_COMMANDS[4]. The title is then centred in half the normal column
     * count (34, 24 or 16).
     */
    private static String enlargeFont = "";      //是否放大标题和关键字段
    private static String bottomTitle = "";      //底部标题

    /**
     * Every show flag starts as "1", but these fields are static and loadSettings only overwrites
     * a flag whose FieldN key is present. A later print therefore keeps whatever an earlier
     * settings object set for any key it omits, rather than falling back to "1".
     */
    private static String showRelatedOrderNo = RECEIPT_CHECK;     //是否显示关联单号
    private static String showProductList = RECEIPT_CHECK;        //是否显示客户货品信息
    private static String showServiceType = RECEIPT_CHECK;        //是否显示服务方式
    private static String showExpectRepairDate = RECEIPT_CHECK;   //是否显示预计上门时间
    private static String showDirector = RECEIPT_CHECK;           //是否显示负责人
    private static String showAssociate = RECEIPT_CHECK;          //是否显示协同人
    private static String showFaultInfo = RECEIPT_CHECK;          //是否显示故障信息
    private static String showOutWarehouse = RECEIPT_CHECK;       //是否显示出库信息
    private static String showDelivery = RECEIPT_CHECK;           //是否显示送机信息
    private static String showExpressAmt = RECEIPT_CHECK;         //是否显示运费
    private static String showAccessoryAmt = RECEIPT_CHECK;       //是否显示配件费用
    private static String showFavAmt = RECEIPT_CHECK;             //是否显示配件优惠
    private static String showServiceFee = RECEIPT_CHECK;         //是否显示服务费
    private static String showAccount = RECEIPT_CHECK;            //是否显示结算方式
    private static String showOrderRemark = RECEIPT_CHECK;        //是否显示备注
    private static String showCreator = RECEIPT_CHECK;            //是否显示制单人
    private static String showCreateDate = RECEIPT_CHECK;         //是否显示制单时间
    private static String showPrintCount = RECEIPT_CHECK;         // 是否显示打印次数
    private static String showPrintTime = RECEIPT_CHECK;          //是否显示打印时间
    private static String showCustomerSign = RECEIPT_CHECK;       //是否显示客户签名
    private static String showItemIndex = RECEIPT_CHECK;          //是否显示序号

    /**
     * Must run before any flag is read, because every print method reads only these shared static
     * fields. TopTitle, IsEnlargeFont and BottomTitle are read with getString and no has() check,
     * so a settings object lacking any of them throws JSONException before anything is sent.
     * Field1 to Field21 map in order onto the flags declared above, from related order number to
     * item index. Each of these is optional and copied as a raw string.
     */
    private static void loadSettings(JSONObject settings) throws Exception {
        topTitle = settings.getString("TopTitle");
        enlargeFont = settings.getString("IsEnlargeFont");
        bottomTitle = settings.getString("BottomTitle");

        if (settings.has("Field1")) {
            showRelatedOrderNo = settings.getString("Field1");
        }
        if (settings.has("Field2")) {
            showProductList = settings.getString("Field2");
        }
        if (settings.has("Field3")) {
            showServiceType = settings.getString("Field3");
        }
        if (settings.has("Field4")) {
            showExpectRepairDate = settings.getString("Field4");
        }
        if (settings.has("Field5")) {
            showDirector = settings.getString("Field5");
        }
        if (settings.has("Field6")) {
            showAssociate = settings.getString("Field6");
        }
        if (settings.has("Field7")) {
            showFaultInfo = settings.getString("Field7");
        }
        if (settings.has("Field8")) {
            showOutWarehouse = settings.getString("Field8");
        }
        if (settings.has("Field9")) {
            showDelivery = settings.getString("Field9");
        }
        if (settings.has("Field10")) {
            showExpressAmt = settings.getString("Field10");
        }
        if (settings.has("Field11")) {
            showAccessoryAmt = settings.getString("Field11");
        }
        if (settings.has("Field12")) {
            showFavAmt = settings.getString("Field12");
        }
        if (settings.has("Field13")) {
            showServiceFee = settings.getString("Field13");
        }
        if (settings.has("Field14")) {
            showAccount = settings.getString("Field14");
        }
        if (settings.has("Field15")) {
            showOrderRemark = settings.getString("Field15");
        }
        if (settings.has("Field16")) {
            showCreator = settings.getString("Field16");
        }
        if (settings.has("Field17")) {
            showCreateDate = settings.getString("Field17");
        }
        if (settings.has("Field18")) {
            showPrintCount = settings.getString("Field18");
        }
        if (settings.has("Field19")) {
            showPrintTime = settings.getString("Field19");
        }
        if (settings.has("Field20")) {
            showCustomerSign = settings.getString("Field20");
        }
        if (settings.has("Field21")) {
            showItemIndex = settings.getString("Field21");
        }
        if (settings.has("Field22")) {
            settings.getString("Field22");
        }
        if (settings.has("Field23")) {
            settings.getString("Field23");
        }
    }

    /**
     * 110mm，宽度69个字符
     */
    public static void printInstall110(PrintDataBusiness printData, JSONObject printSetting, JSONObject orderData, String executeMethod) throws Exception {

        // The log line is written before settings are loaded, so it appears even when loadSettings
        // throws on a missing title key. In this 69-column layout, many rows are two halves:
        // formatPrintStr pads the left item to 34 columns and the right item is appended unpadded
        // after it.
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        loadSettings(printSetting);

        // An empty top title skips this block entirely. With enlarged font each line is centred in
        // 34 columns, half of 69, and carries BYTE_COMMANDS[4]. Otherwise each line is centred in
        // the full 69 with the default command.
        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] splitArray = topTitle.split("\n");
            for (String split : splitArray) {
                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    printData.send(StringUtil.formatPrintStrToCenterNew(split, 34, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);  // 使用双倍高度和双倍宽度
                } else {
                    printData.send(StringUtil.formatPrintStrToCenterNew(split, 69, false) + "\n");
                }

            }

        }

        // The receipt heading and the rule under it always print, whatever the settings say.
        printData.send(StringUtil.formatPrintStrToCenterNew("维修单", 69, false) + "\n");
        printData.send(StringUtil.formatRepeatedPrintStr("-", 69));

        // These three values come through BusiUtil.getValue rather than orderData.getString,
        // unlike almost every other field in this method.
        String clientName = BusiUtil.getValue(orderData, "ClientName");
        String orderNo = BusiUtil.getValue(orderData, "OrderNo");
        String linkOrderNo = BusiUtil.getValue(orderData, "SaleNo");

        // With enlarged font the client name is sent alone, without the "客户：" label, and with
        // BYTE_COMMANDS[4]. Otherwise the label is prefixed and the default command is used.
        if (enlargeFont.equals(RECEIPT_CHECK)) {
            printData.send(clientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printData.send("客户：" + clientName + "\n");
        }

        // The order number fills the left 34-column half. The related sale number is appended as
        // the right half only when Field1 is on and SaleNo is non-empty. Otherwise the padded left
        // half alone ends the line.
        String tipInfo1 = StringUtil.formatPrintStr("单号：" + orderNo, 34);
        if (showRelatedOrderNo.equals(RECEIPT_CHECK) && StringUtil.isStringNotEmpty(linkOrderNo)) {
            tipInfo1 += "关联单号：" + linkOrderNo;
        }
        printData.send(tipInfo1 + "\n");

        printData.send(StringUtil.formatRepeatedPrintStr("-", 69));

        // BusiUtil.sleep is called with the same executeMethod after each finished block
        // throughout this method.
        BusiUtil.sleep(executeMethod);

        // ServiceType defaults to 1 when its string is empty, and otherwise getInt parses it. This
        // value picks the service-mode lines, hides the inbound warehouse lines for mode 1, and
        // limits the expected-visit line to mode 1. It also limits the delivery block to modes
        // other than 1. A value outside 1 to 3 prints no mode lines, but the rule after the block
        // still prints.
        int serviceType = 1;
        if (StringUtil.isStringNotEmpty(orderData.getString("ServiceType"))) {
            serviceType = orderData.getInt("ServiceType");
        }
        if (showServiceType.equals(RECEIPT_CHECK)) {

            // Mode 1 prints the appointment time, contact, phone and address. The enlarged variant
            // gives each its own line with BYTE_COMMANDS[4]. The normal variant puts contact and
            // phone side by side in 34-column halves.
            if (1 == serviceType) {

                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    printData.send("服务方式：上门维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("预约上门时间：" + orderData.getString("RepairDateTime") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printData.send("服务方式：上门维修" + "\n");
                    printData.send("预约上门时间：" + orderData.getString("RepairDateTime") + "\n");
                    printData.send(StringUtil.formatPrintStr("联系人：" + orderData.getString("RepairLinkMan"), 34) + "联系电话：" + orderData.getString("RepairLinkPhone") + "\n");
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n");
                }

            } else if (2 == serviceType) {
                // Mode 2 adds the inbound express number and company before the contact details.
                // In the normal variant these two share one row, split at column 34.
                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    printData.send("服务方式：快递寄修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("快递单号：" + orderData.getString("InExpressNo") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("快递公司：" + orderData.getString("InExpressCompany") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printData.send("服务方式：快递寄修" + "\n");
                    printData.send(StringUtil.formatPrintStr("快递单号：" + orderData.getString("InExpressNo"), 34) + "快递公司：" + orderData.getString("InExpressCompany") + "\n");
                    printData.send(StringUtil.formatPrintStr("联系人：" + orderData.getString("RepairLinkMan"), 34) + "联系电话：" + orderData.getString("RepairLinkPhone") + "\n");
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n");
                }

            } else if (3 == serviceType) {
                // Mode 3 has no appointment or express lines, only contact, phone and address.
                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    printData.send("服务方式：到店维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printData.send("服务方式：到店维修" + "\n");
                    printData.send(StringUtil.formatPrintStr("联系人：" + orderData.getString("RepairLinkMan"), 34) + "联系电话：" + orderData.getString("RepairLinkPhone") + "\n");
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n");
                }
            }

            // This rule and the sleep run only when the service block was enabled. With Field3
            // off, the section produces no output at all.
            printData.send(StringUtil.formatRepeatedPrintStr("-", 69));
            BusiUtil.sleep(executeMethod);
        }

        // 如果有配件则处理
        JSONArray orderDetails = orderData.getJSONArray("RepairOrderDetails");
        // The scan stops at the first detail whose ProductType is 2. An empty RepairOrderDetails
        // array leaves the flag false. The flag then decides whether the parts table and both
        // parts fee lines appear, and where rule lines are left out.
        boolean hasPartItem = false;
        int listCount = orderDetails.length();

        for (int i = 0; i < listCount; i++) {
            JSONObject orderDetail = orderDetails.getJSONObject(i);
            if (2 == orderDetail.getInt("ProductType")) {
                hasPartItem = true;
                break;
            }
        }
        // Read with getInt and no has() check, so a missing OrderState throws JSONException after
        // the header has already been sent. This happens even when the later blocks would not use
        // it.
        int orderState = orderData.getInt("OrderState");

        // 客户 货品
        if (showProductList.equals(RECEIPT_CHECK)) {

            // Only details with ProductType 1 are listed here; parts (type 2) are left for the
            // parts table. The description joins name, form and property list with "/", skipping
            // empty pieces. For example, "Phone", "" and "Black" give "Phone/Black".
            for (int i = 0; i < listCount; i++) {
                JSONObject orderDetail = orderDetails.getJSONObject(i);
                if (1 == orderDetail.getInt("ProductType")) {

                    String productInfo = orderDetail.getString("ProductName");
                    String ProductForm = orderDetail.getString("ProductForm");
                    String PropertyList = orderDetail.getString("PropertyList");
                    if (StringUtil.isStringNotEmpty(ProductForm)) {
                        productInfo += "/" + ProductForm;
                    }
                    if (StringUtil.isStringNotEmpty(PropertyList)) {
                        productInfo += "/" + PropertyList;
                    }
                    printData.send(productInfo + "\n");

                    // The guarantee status is taken from the order, not from the detail, so every
                    // product line shows the same status. An empty IsGuarantee prints 过保, a value
                    // of 1 prints 在保, and any other number also prints 过保.
                    String isGuarantee;
                    if (StringUtil.isStringNotEmpty(orderData.getString("IsGuarantee"))) {
                        isGuarantee = "是否在保：" + (1 == orderData.getInt("IsGuarantee") ? "在保" : "过保");
                    } else {
                        isGuarantee = "是否在保：过保";
                    }


                    // The serial number fills the left 34-column half and the guarantee status
                    // follows it on the same row.
                    printData.send(StringUtil.formatPrintStr("序列号：" + orderDetail.getString("ProductSN"), 34)
                            + isGuarantee + "\n");

                    if (1 != serviceType) {  //到店维修和快递寄修才显示这两个字段
                        printData.send(StringUtil.formatPrintStr("入库仓库：" + orderData.getString("WarehouseName"), 34)
                                + "入库时间：" + orderData.getString("InDate") + "\n");
                    }


                }
            }

            // When the parts table will print later (parts present, Field8 on, OrderState not 1),
            // this rule is printed only if a staff or fault section may follow. With all four of
            // those flags off, the parts table's own "=" rule comes next instead, so no dashed
            // rule is added here. In every other case the dashed rule is printed.
            if (hasPartItem && showOutWarehouse.equals(RECEIPT_CHECK) && 1 != orderState) {
                if (showExpectRepairDate.equals(RECEIPT_CHECK) ||
                        showDirector.equals(RECEIPT_CHECK) ||
                        showAssociate.equals(RECEIPT_CHECK) ||
                        showFaultInfo.equals(RECEIPT_CHECK)) {

                    printData.send(StringUtil.formatRepeatedPrintStr("-", 69));
                }
            } else {
                printData.send(StringUtil.formatRepeatedPrintStr("-", 69));
            }
            // The sleep runs once after the whole product list, not once per product.
            BusiUtil.sleep(executeMethod);
        }

        // OrderState 1 skips everything from staff through delivery and jumps straight to remark
        // and footer. Such a receipt shows no fees, not even the received amount.
        if (1 != orderState) {

            boolean isShow = false;
            // The expected visit time applies only to on-site service (mode 1). With any other
            // mode, Field4 has no effect on what is printed here.
            if (showExpectRepairDate.equals(RECEIPT_CHECK) && 1 == serviceType) {

                printData.send("预计上门时间：" + orderData.getString("ExpectRepairDate") + "\n");
                isShow = true;
            }
            // The director fills a 34-column left half and the associate follows on the same row.
            // When the associate is hidden, a bare newline still ends the row. For example, with
            // both on the row reads the padded "负责人：" name followed by "协同人：" name.
            String rowInfo = "";
            if (showDirector.equals(RECEIPT_CHECK)) {
                rowInfo += StringUtil.formatPrintStr("负责人：" + orderData.getString("RepairDirectorName"), 34);
                isShow = true;
            }
            if (showAssociate.equals(RECEIPT_CHECK)) {
                rowInfo += "协同人：" + orderData.getString("RepairAssociateName") + "\n";
                isShow = true;
            } else {
                rowInfo += "\n";
            }
            // isShow is true only if something above was printed. With parts and Field8 on, the
            // rule follows only when the fault block comes next, because otherwise the parts
            // table's "=" rule follows directly.
            if (isShow) {
                printData.send(rowInfo);
                if (hasPartItem && showOutWarehouse.equals(RECEIPT_CHECK)) {
                    if (showFaultInfo.equals(RECEIPT_CHECK)) {
                        printData.send(StringUtil.formatRepeatedPrintStr("-", 69));
                    }
                } else {
                    printData.send(StringUtil.formatRepeatedPrintStr("-", 69));
                }

                BusiUtil.sleep(executeMethod);
                // rowInfo is cleared here because the fee block further down starts its first row
                // from this variable.
                rowInfo = "";
            }

            // 故障信息
            if (showFaultInfo.equals(RECEIPT_CHECK)) {

                // HandleResult defaults to 0 when the key is missing or empty. The has() guard
                // avoids a JSONException for this key only; FaultName, RepairDate and the other
                // keys in this block are still read unguarded.
                int handleResult = 0;
                if (orderData.has("HandleResult") && StringUtil.isStringNotEmpty(orderData.getString("HandleResult"))) {
                    handleResult = orderData.getInt("HandleResult");
                }
                // The fault name fills the left 34-column half and the repair date is the right
                // half of the same row.
                printData.send(StringUtil.formatPrintStr("故障：" + orderData.getString("FaultName"), 34) + "维修时间：" + orderData.getString("RepairDate") + "\n");
                printData.send("故障描述：" + orderData.getString("FaultDesc") + "\n");
                // Results 5 and 10 print only the result text. Any other value, including the
                // default 0, also prints the warranty period and the exemption note. An empty
                // GuaranteeDays leaves the bare "保修期：" label with no "天" suffix.
                if (5 == handleResult || 10 == handleResult) {
                    printData.send("处理结果：" + orderData.getString("HandleResultStr") + "\n");
                } else {
                    if (StringUtil.isStringNotEmpty(orderData.getString("GuaranteeDays"))) {
                        printData.send(StringUtil.formatPrintStr("处理结果：" + orderData.getString("HandleResultStr"), 34) + "保修期：" + orderData.getString("GuaranteeDays") + "天" + "\n");
                    } else {
                        printData.send(StringUtil.formatPrintStr("处理结果：" + orderData.getString("HandleResultStr"), 34) + "保修期：" + "\n");
                    }
                    printData.send("免责说明：" + orderData.getString("ExemptDesc") + "\n");
                }

                // The closing rule is left out only when the parts table follows, since that table
                // opens with its own "=" rule.
                if (showOutWarehouse.equals(RECEIPT_CHECK) && hasPartItem) {
                } else {
                    printData.send(StringUtil.formatRepeatedPrintStr("-", 69));
                }

                BusiUtil.sleep(executeMethod);
            }

            // 配件出库
            if (showOutWarehouse.equals(RECEIPT_CHECK) && hasPartItem) {

                // The parts table opens with a rule of 64 "=" characters, the outbound warehouse,
                // a dashed rule and a header. The header columns are 27 + 15 + 6 + 6 + 15 = 69
                // wide.
                printData.send(StringUtil.formatRepeatedPrintStr("=", 64));
                printData.send("出库仓库：" + orderData.getString("OutWarehouseName") + "\n");
                printData.send(StringUtil.formatRepeatedPrintStr("-", 69));

                // 名称 单价 数量 单位 金额
                printData.send(StringUtil.formatPrintStr("配件", 27)
                        + StringUtil.formatPrintStrToCenterNew("单价", 15, true)
                        + StringUtil.formatPrintStrToCenterNew("数量", 6, true)
                        + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                        + StringUtil.formatPrintStrToCenterNew("金额", 15, true));
                // The header send has no trailing newline, so this separate send ends the header
                // row.
                printData.send("\n");

                // The totals are doubles accumulated over parts only. itemIndex numbers parts 1,
                // 2, 3… in array order, skipping type 1 products. For example, details [product,
                // part, part] are labelled 1 and 2.
                double totalCount = 0;
                double totalAmt = 0;
                int itemIndex = 0;

                int productCount = orderDetails.length();
                for (int i = 0; i < productCount; i++) {
                    JSONObject orderDetail = orderDetails.getJSONObject(i);
                    if (orderDetail.getInt("ProductType") == 2) {
                        // The increment happens before the label is built, so the first part gets
                        // 1. Numbering still advances when Field21 hides the prefix.
                        ++itemIndex;

                        String productInfo = orderDetail.getString("ProductName");
                        String ProductForm = orderDetail.getString("ProductForm");
                        String PropertyList = orderDetail.getString("PropertyList");
                        if (StringUtil.isStringNotEmpty(ProductForm)) {
                            productInfo += "/" + ProductForm;
                        }
                        if (StringUtil.isStringNotEmpty(PropertyList)) {
                            productInfo += "/" + PropertyList;
                        }

                        // With Field21 on, the number and a dot are prefixed to the name, e.g.
                        // "2.Screen/Black", before its width is measured.
                        if (showItemIndex.equals(RECEIPT_CHECK)) {
                            productInfo = itemIndex + "." + productInfo;
                        }

                        // Count, price and amount are formatted through StringUtil with
                        // BaseActivity.MoneyDecimalDigits for money. The formatted count is also
                        // what the count total adds up.
                        String BusiCount = StringUtil.getCountStrSplitZero(orderDetail.getString("BusiCount"));
                        String UnitName = orderDetail.getString("UnitName");
                        String BusiPrice = StringUtil.parseMoneyEdit(orderDetail.getString("BusiPrice"), BaseActivity.MoneyDecimalDigits);
                        String BusiAmt = StringUtil.parseMoneyEdit(orderDetail.getString("BusiAmt"), BaseActivity.MoneyDecimalDigits);
                        // When the name measures 27 or more by StringUtil.getStringBytesLength, it
                        // gets a line of its own. The numbers row then starts with a blank 27-wide
                        // cell so the price, count, unit and amount columns stay under the header.
                        // Shorter names are padded to 27 and share the row.
                        if (StringUtil.getStringBytesLength(productInfo) >= 27) {
                            printData.send(productInfo + "\n");
                            printData.send(StringUtil.formatPrintStrToCenterNew(" ", 27, true)
                                    + StringUtil.formatPrintStrToCenterNew(BusiPrice, 15, true)
                                    + StringUtil.formatPrintStrToCenterNew(BusiCount, 6, true)
                                    + StringUtil.formatPrintStrToCenterNew(UnitName, 6, true)
                                    + StringUtil.formatPrintStrToCenterNew(BusiAmt, 15, true) + "\n");
                        } else {
                            printData.send(StringUtil.formatPrintStr(productInfo, 27)
                                    + StringUtil.formatPrintStrToCenterNew(BusiPrice, 15, true)
                                    + StringUtil.formatPrintStrToCenterNew(BusiCount, 6, true)
                                    + StringUtil.formatPrintStrToCenterNew(UnitName, 6, true)
                                    + StringUtil.formatPrintStrToCenterNew(BusiAmt, 15, true) + "\n");
                        }
                        // totalCount adds the already-formatted count string, while totalAmt adds
                        // the raw BusiAmt. The money format is therefore applied once, to the sum.
                        // For example, raw amounts 12.5 and 7.5 give totalAmt 20.0, and that total
                        // is formatted only when printed.
                        totalCount +=  StringUtil.strToDouble(BusiCount);
                        totalAmt +=  StringUtil.strToDouble(orderDetail.getString("BusiAmt"));

                        BusiUtil.sleep(executeMethod);
                    }
                }

                // The total row leaves the price and unit cells blank. It puts the count under the
                // 6-wide 数量 column and the amount under the 15-wide 金额 column. The doubles are
                // turned to text with + "" (e.g. 3.0 becomes "3.0") before StringUtil formats
                // them.
                printData.send(StringUtil.formatRepeatedPrintStr("-", 69));
                printData.send(StringUtil.formatPrintStr("合计", 27)
                        + StringUtil.formatPrintStrToCenterNew(" ", 15, true)
                        + StringUtil.formatPrintStrToCenterNew(StringUtil.getCountStrSplitZero(totalCount + ""), 6, true)
                        + StringUtil.formatPrintStrToCenterNew(" ", 6, true)
                        + StringUtil.formatPrintStrToCenterNew( StringUtil.parseMoneyEdit(totalAmt + "", BaseActivity.MoneyDecimalDigits), 15, true) + "\n");

                printData.send(StringUtil.formatRepeatedPrintStr("=", 64));
                BusiUtil.sleep(executeMethod);
            }

            String otherAmtList = rowInfo;
            if (showAccessoryAmt.equals(RECEIPT_CHECK) && hasPartItem) {
                // 69 / 3 is integer division giving 23, so fees sit in 23-column cells. The
                // accessory fee is assigned rather than appended, and the discount follows it on
                // the same row. Both need parts on the order.
                otherAmtList = StringUtil.formatPrintStr("配件费：" + StringUtil.parseMoneyEdit(orderData.getString("AccessoryAmt"), BaseActivity.MoneyDecimalDigits), 69 / 3);
            }
            if (showFavAmt.equals(RECEIPT_CHECK) && hasPartItem) {
                otherAmtList += "配件优惠：" + StringUtil.parseMoneyEdit(orderData.getString("FavAmt"), BaseActivity.MoneyDecimalDigits);
            }
            // This first fee row is sent only if it holds text. It is then cleared so the second
            // row starts empty.
            if (StringUtil.isStringNotEmpty(otherAmtList)) {
                printData.send(otherAmtList + "\n");
                otherAmtList = "";
            }

            // The second row holds the freight (23 columns), the service fee (23 columns) and then
            // the receivable amount. The receivable is always appended, so this row always prints,
            // even with both fees hidden.
            if (showExpressAmt.equals(RECEIPT_CHECK)) {
                otherAmtList += StringUtil.formatPrintStr("客户运费：" + StringUtil.parseMoneyEdit(orderData.getString("ExpressAmt"), BaseActivity.MoneyDecimalDigits), 69 / 3);
            }
            if (showServiceFee.equals(RECEIPT_CHECK)) {
                otherAmtList += StringUtil.formatPrintStr("服务费：" + StringUtil.parseMoneyEdit(orderData.getString("CSAmt"), BaseActivity.MoneyDecimalDigits), 69 / 3);
            }
            otherAmtList += "应收金额：" + StringUtil.parseMoneyEdit(orderData.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n";

            if (StringUtil.isStringNotEmpty(otherAmtList)) {
                printData.send(otherAmtList);
            }

            // The settlement method prints only with Field14 on. The received amount on the next
            // line always prints and always uses BYTE_COMMANDS[4].
            if (showAccount.equals(RECEIPT_CHECK)) {
                printData.send("结算方式：" + orderData.getString("AccountName") + "\n");
            }

            printData.send("实收金额：" + StringUtil.parseMoneyEdit(orderData.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            printData.send(StringUtil.formatRepeatedPrintStr("-", 69));
            BusiUtil.sleep(executeMethod);


            // Each payment lookup sits in its own try, so a JSONException on one key is printed by
            // printStackTrace and the next key is still tried. isOverlay records whether any trail
            // line was printed, so that the closing rule appears only then.
            boolean isOverlay = false;      //是否显示底部虚线
            try {
                if (orderData.has("TradeTime")) {//付款时间
                    if (StringUtil.isStringNotEmpty(orderData.getString("TradeTime"))) {
                        printData.send("收款时间: " + orderData.getString("TradeTime") + "\n");
                        isOverlay = true;
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
            try {
                if (orderData.has("TradeNo")) {
                    if (StringUtil.isStringNotEmpty(orderData.getString("TradeNo"))) {
                        printData.send("收款流水号: " + orderData.getString("TradeNo") + "\n");
                        isOverlay = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Refund lines appear only when RefundStatus is exactly the string "1". This
            // has()/getString check sits outside any try, so its JSONException would leave the
            // method.
            if (orderData.has("RefundStatus") && "1".equals(orderData.getString("RefundStatus"))) {
                try {
                    if (orderData.has("RefundTime")) {
                        if (StringUtil.isStringNotEmpty(orderData.getString("RefundTime"))) {
                            printData.send("退款时间: " + orderData.getString("RefundTime") + "\n");
                            isOverlay = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (orderData.has("RefundNo")) {
                        if (StringUtil.isStringNotEmpty(orderData.getString("RefundNo"))) {
                            printData.send("退款流水号: " + orderData.getString("RefundNo") + "\n");
                            isOverlay = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This rule is 32 dashes wide, and it and the sleep appear only when at least one
            // payment or refund line was printed.
            if (isOverlay) {
                printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
                BusiUtil.sleep(executeMethod);
            }

            // Delivery is skipped for on-site service (mode 1), including when ServiceType was
            // empty and defaulted to 1. DistrType defaults to 4 when empty. Values 1 to 4 pick
            // courier, home delivery, self pickup and other, and any other value prints only the
            // rule.
            if (showDelivery.equals(RECEIPT_CHECK) && 1 != serviceType) {
                int DistrType = 4;
                if (StringUtil.isStringNotEmpty(orderData.getString("DistrType"))) {
                    DistrType = orderData.getInt("DistrType");
                }

                // 快递物流
                if (1 == DistrType) {
                    // Each delivery line that shares a row puts its first item in a 34-column left
                    // half, with the outbound date or the second item after it.
                    printData.send(StringUtil.formatPrintStr("送机方式：快递物流", 34) + "出库时间：" + orderData.getString("OutDate") + "\n");

                    printData.send(StringUtil.formatPrintStr("快递单号：" + orderData.getString("DistrExpressNo"), 34) + "快递公司：" + orderData.getString("DistrExpressCompany") + "\n");
                    // 送货上门
                } else if (2 == DistrType) {
                    printData.send(StringUtil.formatPrintStr("送机方式：送货上门", 34) + "出库时间：" + orderData.getString("OutDate") + "\n");

                    printData.send(StringUtil.formatPrintStr("联系人：" + orderData.getString("DistrLinkMan"), 34) + "联系电话：" + orderData.getString("DistrLinkPhone") + "\n");
                    printData.send("送货地址：" + orderData.getString("DistrAddress") + "\n");
                    // 客户自取
                } else if (3 == DistrType) {
                    printData.send(StringUtil.formatPrintStr("送机方式：客户自取", 34) + "出库时间：" + orderData.getString("OutDate") + "\n");
                    // 其他
                } else if (4 == DistrType) {
                    printData.send(StringUtil.formatPrintStr("送机方式：其他", 34) + "出库时间：" + orderData.getString("OutDate") + "\n");
                    printData.send("送机备注：" + orderData.getString("DistrRemark") + "\n");
                }

                printData.send(StringUtil.formatRepeatedPrintStr("-", 69));
                BusiUtil.sleep(executeMethod);
            }
        }

        // The footer runs whatever the OrderState. isOverLay is separate from the payment-trail
        // flag, and it turns true when any of remark, print time, print count, creator or create
        // date is printed.
        boolean isOverLay = false;      //是否显示底部虚线
        if (showOrderRemark.equals(RECEIPT_CHECK)) {
            printData.send("备注：" + orderData.getString("OrderRemark") + "\n");
            isOverLay = true;
        }
        String otherInfo = "";
        // The print time uses DateUtil.getNowDateStr and fills a 34-column left half. The print
        // count, when shown, completes the same row.
        if (showPrintTime.equals(RECEIPT_CHECK)) {
            otherInfo += StringUtil.formatPrintStr("打印时间：" + DateUtil.getNowDateStr(), 34);
            isOverLay = true;
        }
        if (showPrintCount.equals(RECEIPT_CHECK)) {
            // 打印次数：
            int printCount = StringUtil.isStringEmpty(orderData.getString("PrintCount")) ? 1 : orderData.getInt("PrintCount") + 1;
            otherInfo += "打印次数：" + printCount + "次";// 此次打印次数
            isOverLay = true;
        }
        if (StringUtil.isStringNotEmpty(otherInfo)) {
            printData.send(otherInfo + "\n");
        }

        otherInfo = "";
        // otherInfo is reused for a second row: the creator in a 34-column left half, then the
        // create date.
        if (showCreator.equals(RECEIPT_CHECK)) {
            otherInfo += StringUtil.formatPrintStr("制单人：" + orderData.getString("CreateUserName"), 34);
            isOverLay = true;
        }
        if (showCreateDate.equals(RECEIPT_CHECK)) {
            otherInfo += "制单时间：" + orderData.getString("CreateDate");
            isOverLay = true;
        }
        if (StringUtil.isStringNotEmpty(otherInfo)) {
            printData.send(otherInfo + "\n");
        }

        // One rule and sleep close the whole footer, and they are skipped only when every footer
        // field was hidden.
        if (isOverLay) {
            printData.send(StringUtil.formatRepeatedPrintStr("-", 69));
            BusiUtil.sleep(executeMethod);
        }

        // For the YP1, AMSDK and PTSDK methods the signature line is 20 underscores with the
        // default command. For every other method it is 10 underscores with BYTE_COMMANDS[4].
        if (showCustomerSign.equals(RECEIPT_CHECK)) {
            if (BusiUtil.isYP1Print(executeMethod) || BusiUtil.isAMSDKPrint(executeMethod) || BusiUtil.isPTSDKPrint(executeMethod)) {
                printData.send("客户签名：____________________");
            } else {
                printData.send("客户签名：__________", PrintDataBusiness.BYTE_COMMANDS[4]);
            }

        }

        // Both sends are bare newlines: the first ends the unterminated signature line, and the
        // second adds a gap before the bottom title.
        printData.send("\n");
        printData.send("\n");

        // The bottom title is centred line by line at full width and never enlarged, whatever
        // IsEnlargeFont says.
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] splitArray = bottomTitle.split("\n");
            for (String split : splitArray) {
                printData.send(StringUtil.formatPrintStrToCenterNew(split, 69, false) + "\n");
            }
        }

        // The tail feeds blank " \n" lines and then sends BYTE_COMMANDS[20] with an empty text.
        // Any exception from the last two sends is swallowed, so the method still returns
        // normally.
        BusiUtil.sleep(executeMethod);
        printData.send(" \n");
        printData.send(" \n");
        printData.send(" \n");

        try {
            printData.send(" \n");
            printData.send("", PrintDataBusiness.BYTE_COMMANDS[20]);  //切纸
        } catch (Exception e) {
        }

    }

    /**
     * 58mm，宽度32个字符
     */
    public static void printInstall58(PrintDataBusiness printData, JSONObject printSetting, JSONObject orderData, String executeMethod) throws Exception {

        // Same sequence and settings as the 110 layout, but 32 columns wide. Almost every label
        // gets its own line instead of sharing a row. Service modes print without the "服务方式："
        // label. Each part takes three rows, and the end adds an extra feed, sendSpaceLine for
        // some methods and sendPrintEnd(58).
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        loadSettings(printSetting);

        // Enlarged title lines are centred in 16 columns, half of 32. Normal lines use 32.
        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] splitArray = topTitle.split("\n");
            for (String split : splitArray) {
                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    printData.send(StringUtil.formatPrintStrToCenterNew(split, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);  // 使用双倍高度和双倍宽度
                } else {
                    printData.send(StringUtil.formatPrintStrToCenterNew(split, 32, false) + "\n");
                }
            }
        }

        printData.send(StringUtil.formatPrintStrToCenterNew("维修单", 32, false) + "\n");
        printData.send(StringUtil.formatRepeatedPrintStr("-", 32));

        String clientName = BusiUtil.getValue(orderData, "ClientName");
        String orderNo = BusiUtil.getValue(orderData, "OrderNo");
        String linkOrderNo = BusiUtil.getValue(orderData, "SaleNo");

        if (enlargeFont.equals(RECEIPT_CHECK)) {
            printData.send(clientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printData.send("客户：" + clientName + "\n");
        }

        // The order number and related number go on separate lines. The related number still needs
        // Field1 on and a non-empty SaleNo.
        printData.send("单号：" + orderNo + "\n");
        if (showRelatedOrderNo.equals(RECEIPT_CHECK) && StringUtil.isStringNotEmpty(linkOrderNo)) {
            printData.send("关联单号：" + linkOrderNo + "\n");
        }

        printData.send(StringUtil.formatRepeatedPrintStr("-", 32));

        BusiUtil.sleep(executeMethod);

        // The same ServiceType default of 1 applies when the string is empty. The resulting mode
        // again gates the warehouse-in lines, the expected visit time and delivery.
        int serviceType = 1;
        if (StringUtil.isStringNotEmpty(orderData.getString("ServiceType"))) {
            serviceType = orderData.getInt("ServiceType");
        }
        if (showServiceType.equals(RECEIPT_CHECK)) {

            // Only the mode word (e.g. 上门维修) is printed as the first line, without a label. The
            // enlarged and normal variants differ only in BYTE_COMMANDS[4].
            if (1 == serviceType) {

                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    printData.send("上门维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("预约上门时间：" + orderData.getString("RepairDateTime") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printData.send("上门维修" + "\n");
                    printData.send("预约上门时间：" + orderData.getString("RepairDateTime") + "\n");
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n");
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n");
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n");
                }

            } else if (2 == serviceType) {
                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    printData.send("快递寄修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("快递单号：" + orderData.getString("InExpressNo") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("快递公司：" + orderData.getString("InExpressCompany") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printData.send("快递寄修" + "\n");
                    printData.send("快递单号：" + orderData.getString("InExpressNo") + "\n");
                    printData.send("快递公司：" + orderData.getString("InExpressCompany") + "\n");
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n");
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n");
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n");
                }

            } else if (3 == serviceType) {
                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    printData.send("到店维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printData.send("到店维修" + "\n");
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n");
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n");
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n");
                }
            }

            printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(executeMethod);
        }

        // 如果有配件则处理
        JSONArray orderDetails = orderData.getJSONArray("RepairOrderDetails");
        // The part scan is the same as in the wide layout: the first ProductType 2 sets the flag,
        // and an empty detail array leaves it false.
        boolean hasPartItem = false;
        int listCount = orderDetails.length();

        for (int i = 0; i < listCount; i++) {
            JSONObject orderDetail = orderDetails.getJSONObject(i);
            if (2 == orderDetail.getInt("ProductType")) {
                hasPartItem = true;
                break;
            }
        }
        int orderState = orderData.getInt("OrderState");

        // 客户 货品
        if (showProductList.equals(RECEIPT_CHECK)) {

            // Type 1 products get name, serial number and guarantee status on separate lines. The
            // guarantee status again comes from the order, not the detail.
            for (int i = 0; i < listCount; i++) {
                JSONObject orderDetail = orderDetails.getJSONObject(i);
                if (1 == orderDetail.getInt("ProductType")) {

                    String productInfo = orderDetail.getString("ProductName");
                    String ProductForm = orderDetail.getString("ProductForm");
                    String PropertyList = orderDetail.getString("PropertyList");
                    if (StringUtil.isStringNotEmpty(ProductForm)) {
                        productInfo += "/" + ProductForm;
                    }
                    if (StringUtil.isStringNotEmpty(PropertyList)) {
                        productInfo += "/" + PropertyList;
                    }
                    printData.send(productInfo + "\n");

                    printData.send("序列号：" + orderDetail.getString("ProductSN") + "\n");

                    if (StringUtil.isStringNotEmpty(orderData.getString("IsGuarantee"))) {
                        printData.send("是否在保：" + (1 == orderData.getInt("IsGuarantee") ? "在保" : "过保") + "\n");
                    } else {
                        printData.send("是否在保：过保" + "\n");
                    }

                    // The warehouse-in name and date print on separate lines and only for modes
                    // other than 1.
                    if (1 != serviceType) {
                        printData.send("入库仓库：" + orderData.getString("WarehouseName") + "\n");
                        printData.send("入库时间：" + orderData.getString("InDate") + "\n");
                    }


                }
            }

            // The same rule-suppression test applies: when the parts table will follow, this rule
            // appears only if a staff or fault section may come in between.
            if (hasPartItem && showOutWarehouse.equals(RECEIPT_CHECK) && 1 != orderState) {
                if (showExpectRepairDate.equals(RECEIPT_CHECK) ||
                        showDirector.equals(RECEIPT_CHECK) ||
                        showAssociate.equals(RECEIPT_CHECK) ||
                        showFaultInfo.equals(RECEIPT_CHECK)) {

                    printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
                }
            } else {
                printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
            }
            BusiUtil.sleep(executeMethod);
        }

        // OrderState 1 skips staff, fault, parts, fees, payment trail and delivery, as in the
        // other layouts.
        if (1 != orderState) {

            boolean isShow = false;
            if (showExpectRepairDate.equals(RECEIPT_CHECK) && 1 == serviceType) {
                printData.send("预计上门时间：" + orderData.getString("ExpectRepairDate") + "\n");
                isShow = true;
            }

            // Director and associate each get their own line, so no shared row variable is needed
            // here.
            if (showDirector.equals(RECEIPT_CHECK)) {
                printData.send("负责人：" + orderData.getString("RepairDirectorName") + "\n");
                isShow = true;
            }
            if (showAssociate.equals(RECEIPT_CHECK)) {
                printData.send("协同人：" + orderData.getString("RepairAssociateName") + "\n");
                isShow = true;
            }

            // The rule after staff is skipped when parts will print and the fault block is off,
            // because the "=" rule of the parts table follows.
            if (isShow) {
                if (hasPartItem && showOutWarehouse.equals(RECEIPT_CHECK)) {
                    if (showFaultInfo.equals(RECEIPT_CHECK)) {
                        printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
                    }
                } else {
                    printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
                }

                BusiUtil.sleep(executeMethod);
            }

            // 故障信息
            if (showFaultInfo.equals(RECEIPT_CHECK)) {
                // HandleResult defaults to 0 when the key is missing or empty. Fault name, repair
                // date and description each take one line.
                int handleResult = 0;
                if (orderData.has("HandleResult") && StringUtil.isStringNotEmpty(orderData.getString("HandleResult"))) {
                    handleResult = orderData.getInt("HandleResult");
                }
                printData.send("故障：" + orderData.getString("FaultName") + "\n");
                printData.send("维修时间：" + orderData.getString("RepairDate") + "\n");
                printData.send("故障描述：" + orderData.getString("FaultDesc") + "\n");
                // The result line prints in both branches. Only results other than 5 and 10 add
                // the warranty period and the exemption note.
                if (5 == handleResult || 10 == handleResult) {
                    printData.send("处理结果：" + orderData.getString("HandleResultStr") + "\n");
                } else {
                    printData.send("处理结果：" + orderData.getString("HandleResultStr") + "\n");
                    if (StringUtil.isStringNotEmpty(orderData.getString("GuaranteeDays"))) {
                        printData.send("保修期：" + orderData.getString("GuaranteeDays") + "天" + "\n");
                    } else {
                        printData.send("保修期：" + "\n");
                    }
                    printData.send("免责说明：" + orderData.getString("ExemptDesc") + "\n");
                }

                // The rule is left out when the parts table follows, as in the wide layout.
                if (showOutWarehouse.equals(RECEIPT_CHECK) && hasPartItem) {
                } else {
                    printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
                }

                BusiUtil.sleep(executeMethod);
            }

            // 配件出库
            if (showOutWarehouse.equals(RECEIPT_CHECK) && hasPartItem) {

                printData.send(StringUtil.formatRepeatedPrintStr("=", 32));
                printData.send("出库仓库：" + orderData.getString("OutWarehouseName") + "\n");
                printData.send(StringUtil.formatRepeatedPrintStr("-", 32));

                // 名称 单价 数量 单位
                printData.send(StringUtil.formatPrintStr("配件", 8)
                        + StringUtil.formatPrintStrToCenterNew("单价", 9, true)
                        + StringUtil.formatPrintStrToCenterNew("数量", 9, true)
                        + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                        + "\n");

                // The header is 8 + 9 + 9 + 6 = 32 columns with no amount column. Each part's
                // amount goes on its own 小计金额 row instead.
                double totalCount = 0;
                double totalAmt = 0;
                int itemIndex = 0;

                int productCount = orderDetails.length();
                for (int i = 0; i < productCount; i++) {
                    JSONObject orderDetail = orderDetails.getJSONObject(i);
                    if (orderDetail.getInt("ProductType") == 2) {
                        ++itemIndex;

                        String productInfo = orderDetail.getString("ProductName");
                        String ProductForm = orderDetail.getString("ProductForm");
                        String PropertyList = orderDetail.getString("PropertyList");
                        if (StringUtil.isStringNotEmpty(ProductForm)) {
                            productInfo += "/" + ProductForm;
                        }
                        if (StringUtil.isStringNotEmpty(PropertyList)) {
                            productInfo += "/" + PropertyList;
                        }

                        if (showItemIndex.equals(RECEIPT_CHECK)) {
                            productInfo = itemIndex + "." + productInfo;
                        }

                        String BusiCount = StringUtil.getCountStrSplitZero(orderDetail.getString("BusiCount"));
                        String UnitName = orderDetail.getString("UnitName");
                        String BusiPrice = StringUtil.parseMoneyEdit(orderDetail.getString("BusiPrice"), BaseActivity.MoneyDecimalDigits);
                        String BusiAmt = StringUtil.parseMoneyEdit(orderDetail.getString("BusiAmt"), BaseActivity.MoneyDecimalDigits);

                        // The name always takes its own line, with no width test as in the wider
                        // layouts. The numbers row starts with a blank 8-wide cell under the 配件
                        // header.
                        printData.send(productInfo + "\n");
                        printData.send(StringUtil.formatPrintStrToCenterNew(" ", 8, true)
                                + StringUtil.formatPrintStrToCenterNew(BusiPrice, 9, true)
                                + StringUtil.formatPrintStrToCenterNew(BusiCount, 9, true)
                                + StringUtil.formatPrintStrToCenterNew(UnitName, 6, true)
                                + "\n");

                        // The subtotal row is a 10-column label plus the amount right-aligned in
                        // 21 columns, 31 in total.
                        printData.send(StringUtil.formatPrintStr("小计金额", 10) + StringUtil.formatPrintStrToRight(BusiAmt, 21) + "\n");

                        // As in the wide layout, the count total adds formatted counts and the
                        // amount total adds raw BusiAmt strings.
                        totalCount +=  StringUtil.strToDouble(BusiCount);
                        totalAmt +=  StringUtil.strToDouble(orderDetail.getString("BusiAmt"));
                        BusiUtil.sleep(executeMethod);
                    }
                }

                printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
                // The total row right-aligns the count and the formatted amount, joined by two
                // spaces, in 21 columns after a 10-column label. For example, count "3" and the
                // amount text give "3" + "  " + amount flushed right.
                printData.send(StringUtil.formatPrintStr("合计", 10) +
                        StringUtil.formatPrintStrToRight(StringUtil.getCountStrSplitZero(totalCount + "") + "  " + StringUtil.parseMoneyEdit(totalAmt + "", BaseActivity.MoneyDecimalDigits), 21) + "\n");

                printData.send(StringUtil.formatRepeatedPrintStr("=", 32));
                BusiUtil.sleep(executeMethod);
            }

            // 配件费用
            if (showAccessoryAmt.equals(RECEIPT_CHECK) && hasPartItem) {
                // Each fee goes on its own line. The accessory fee and discount still need parts
                // on the order, and the receivable line after the fees always prints.
                printData.send("配件费：" + StringUtil.parseMoneyEdit(orderData.getString("AccessoryAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
            }
            // 配件优惠
            if (showFavAmt.equals(RECEIPT_CHECK) && hasPartItem) {
                printData.send("配件优惠：" + StringUtil.parseMoneyEdit(orderData.getString("FavAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
            }

            // 客户运费
            if (showExpressAmt.equals(RECEIPT_CHECK)) {
                printData.send("客户运费：" + StringUtil.parseMoneyEdit(orderData.getString("ExpressAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
            }

            // 服务费用
            if (showServiceFee.equals(RECEIPT_CHECK)) {
                printData.send("服务费：" + StringUtil.parseMoneyEdit(orderData.getString("CSAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
            }

            // 应收金额
            printData.send("应收金额：" + StringUtil.parseMoneyEdit(orderData.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

            // 结算方式
            if (showAccount.equals(RECEIPT_CHECK)) {
                printData.send("结算方式：" + orderData.getString("AccountName") + "\n");
            }

            // The received amount always prints, with BYTE_COMMANDS[4], followed by a 32-dash
            // rule.
            printData.send("实收金额：" + StringUtil.parseMoneyEdit(orderData.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(executeMethod);


            // Payment-trail lookups are individually wrapped so that one JSONException, printed
            // via printStackTrace, does not stop the rest. The flag controls the closing rule.
            boolean isOverlay = false;      //是否显示底部虚线
            try {
                if (orderData.has("TradeTime")) {//付款时间
                    if (StringUtil.isStringNotEmpty(orderData.getString("TradeTime"))) {
                        printData.send("收款时间: " + orderData.getString("TradeTime") + "\n");
                        isOverlay = true;
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
            try {
                if (orderData.has("TradeNo")) {
                    if (StringUtil.isStringNotEmpty(orderData.getString("TradeNo"))) {
                        // On YP1 the number is split after its first 19 characters, and the
                        // remainder goes on the next line. A value shorter than 19 characters
                        // is printed on one line.
                        if (BusiUtil.isYP1Print(executeMethod) && orderData.getString("TradeNo").length() >= 19) {
                            printData.send("收款流水号: " + orderData.getString("TradeNo").substring(0, 19) + "\n");
                            printData.send(orderData.getString("TradeNo").substring(19) + "\n");
                        } else {
                            printData.send("收款流水号: " + orderData.getString("TradeNo") + "\n");
                        }
                        isOverlay = true;

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Refund lines need RefundStatus to be exactly "1". The refund number follows the same
            // YP1 split as the trade number.
            if (orderData.has("RefundStatus") && "1".equals(orderData.getString("RefundStatus"))) {
                try {
                    if (orderData.has("RefundTime")) {
                        if (StringUtil.isStringNotEmpty(orderData.getString("RefundTime"))) {
                            printData.send("退款时间: " + orderData.getString("RefundTime") + "\n");
                            isOverlay = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (orderData.has("RefundNo")) {
                        if (StringUtil.isStringNotEmpty(orderData.getString("RefundNo"))) {
                            // Same 19-character split and the same one-line output for shorter
                            // values as the trade number above.
                            if (BusiUtil.isYP1Print(executeMethod) && orderData.getString("RefundNo").length() >= 19) {
                                printData.send("退款流水号: " + orderData.getString("RefundNo").substring(0, 19) + "\n");
                                printData.send(orderData.getString("RefundNo").substring(19) + "\n");
                            } else {
                                printData.send("退款流水号: " + orderData.getString("RefundNo") + "\n");
                            }
                            isOverlay = true;

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The rule and sleep are printed only when at least one payment or refund line went
            // out.
            if (isOverlay) {
                printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
                BusiUtil.sleep(executeMethod);
            }

            // Delivery needs Field9 on and a mode other than 1. DistrType defaults to 4, so an
            // empty value prints the "other" variant with its remark line.
            if (showDelivery.equals(RECEIPT_CHECK) && 1 != serviceType) {
                int DistrType = 4;
                if (StringUtil.isStringNotEmpty(orderData.getString("DistrType"))) {
                    DistrType = orderData.getInt("DistrType");
                }

                // 快递物流
                if (1 == DistrType) {
                    // Every delivery item, including the outbound date, gets its own line in this
                    // narrow layout.
                    printData.send("送机方式：快递物流" + "\n");
                    printData.send("出库时间：" + orderData.getString("OutDate") + "\n");

                    printData.send("快递单号：" + orderData.getString("DistrExpressNo") + "\n");
                    printData.send("快递公司：" + orderData.getString("DistrExpressCompany") + "\n");
                    // 送货上门
                } else if (2 == DistrType) {
                    printData.send("送机方式：送货上门" + "\n");
                    printData.send("出库时间：" + orderData.getString("OutDate") + "\n");

                    printData.send("联系人：" + orderData.getString("DistrLinkMan") + "\n");
                    printData.send("联系电话：" + orderData.getString("DistrLinkPhone") + "\n");
                    printData.send("送货地址：" + orderData.getString("DistrAddress") + "\n");
                    // 客户自取
                } else if (3 == DistrType) {
                    printData.send("送机方式：客户自取" + "\n");
                    printData.send("出库时间：" + orderData.getString("OutDate") + "\n");
                    // 其他
                } else if (4 == DistrType) {
                    printData.send("送机方式：其他" + "\n");
                    printData.send("出库时间：" + orderData.getString("OutDate") + "\n");
                    printData.send("送机备注：" + orderData.getString("DistrRemark") + "\n");
                }

                printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
                BusiUtil.sleep(executeMethod);
            }
        }

        // Each footer field prints on its own line, and isOverLay records whether any of them did,
        // which decides the closing rule.
        boolean isOverLay = false;      //是否显示底部虚线
        if (showOrderRemark.equals(RECEIPT_CHECK)) {
            printData.send("备注：" + orderData.getString("OrderRemark") + "\n");
            isOverLay = true;
        }
        if (showPrintTime.equals(RECEIPT_CHECK)) {
            printData.send("打印时间：" + DateUtil.getNowDateStr() + "\n");
            isOverLay = true;
        }
        if (showPrintCount.equals(RECEIPT_CHECK)) {
            // 打印次数：
            int printCount = StringUtil.isStringEmpty(orderData.getString("PrintCount")) ? 1 : orderData.getInt("PrintCount") + 1;
            // The print count shown is the stored PrintCount plus one, or 1 when empty. Nothing
            // here writes it back.
            printData.send("打印次数：" + printCount + "次" + "\n");// 此次打印次数
            isOverLay = true;
        }
        if (showCreator.equals(RECEIPT_CHECK)) {
            printData.send("制单人：" + orderData.getString("CreateUserName") + "\n");
            isOverLay = true;
        }
        if (showCreateDate.equals(RECEIPT_CHECK)) {
            printData.send("制单时间：" + orderData.getString("CreateDate") + "\n");
            isOverLay = true;
        }

        if (isOverLay) {
            printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(executeMethod);
        }

        // Non-YP1/AMSDK/PTSDK methods get a 5-underscore line with BYTE_COMMANDS[4] and an ASCII
        // colon. The three named methods get 20 underscores with the default command.
        if (showCustomerSign.equals(RECEIPT_CHECK)) {
            if (BusiUtil.isYP1Print(executeMethod) || BusiUtil.isAMSDKPrint(executeMethod) || BusiUtil.isPTSDKPrint(executeMethod)) {
                printData.send("客户签名：____________________");
            } else {
                printData.send("客户签名:_____", PrintDataBusiness.BYTE_COMMANDS[4]);
            }
        }
        printData.send("\n");
        printData.send("\n");

        // For the cloud, YP1, PTSDK and AMSDK methods, sendSpaceLine is sent before the bottom
        // title. Other methods go straight on to it.
        if (BusiUtil.isCloudPrint(executeMethod) || BusiUtil.isYP1Print(executeMethod) || BusiUtil.isPTSDKPrint(executeMethod) || BusiUtil.isAMSDKPrint(executeMethod)) {
            printData.sendSpaceLine();
        }

        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] splitArray = bottomTitle.split("\n");
            for (String split : splitArray) {
                printData.send(StringUtil.formatPrintStrToCenterNew(split, 32, false) + "\n");
            }
        }

        // Four blank feed lines are sent, then a fifth together with BYTE_COMMANDS[20] inside a
        // try whose exception is ignored.
        BusiUtil.sleep(executeMethod);
        printData.send(" \n");
        printData.send(" \n");
        printData.send(" \n");
        printData.send(" \n");

        try {
            printData.send(" \n");
            printData.send("", PrintDataBusiness.BYTE_COMMANDS[20]);  //切纸
        } catch (Exception e) {
        }

        // sendPrintEnd is called with 58 as the last step. It still runs when the command send in
        // the try above failed, since that exception is swallowed.
        printData.sendPrintEnd(58);

    }

    /**
     * 80mm，宽度48个字符
     */
    public static void printInstall80(PrintDataBusiness printData, JSONObject printSetting, JSONObject orderData, String executeMethod) throws Exception {

        // Same sequence as the other layouts at 48 columns. Service, product, staff, fault and
        // delivery lines are one item per line, as in the 58 layout. The parts table keeps the
        // single-row layout of the 110 version, fees pair up in 24-column halves, and the end
        // calls sendPrintEnd(80).
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        loadSettings(printSetting);

        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] splitArray = topTitle.split("\n");
            for (String split : splitArray) {
                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    // Enlarged title lines are centred in 24 columns, half of 48, with
                    // BYTE_COMMANDS[4].
                    printData.send(StringUtil.formatPrintStrToCenterNew(split, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);  // 使用双倍高度和双倍宽度
                } else {
                    printData.send(StringUtil.formatPrintStrToCenterNew(split, 48, false) + "\n");
                }

            }

        }

        printData.send(StringUtil.formatPrintStrToCenterNew("维修单", 48, false) + "\n");
        printData.send(StringUtil.formatRepeatedPrintStr("-", 48));

        String clientName = BusiUtil.getValue(orderData, "ClientName");
        String orderNo = BusiUtil.getValue(orderData, "OrderNo");
        String linkOrderNo = BusiUtil.getValue(orderData, "SaleNo");

        if (enlargeFont.equals(RECEIPT_CHECK)) {
            printData.send(clientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printData.send("客户：" + clientName + "\n");
        }

        // The order number and related number take separate lines, and the related one needs
        // Field1 on and a non-empty SaleNo.
        printData.send("单号：" + orderNo + "\n");
        if (showRelatedOrderNo.equals(RECEIPT_CHECK) && StringUtil.isStringNotEmpty(linkOrderNo)) {
            printData.send("关联单号：" + linkOrderNo + "\n");

        }
        printData.send(StringUtil.formatRepeatedPrintStr("-", 48));

        BusiUtil.sleep(executeMethod);

        // An empty ServiceType defaults to mode 1, which hides warehouse-in lines and delivery and
        // allows the expected visit time.
        int serviceType = 1;
        if (StringUtil.isStringNotEmpty(orderData.getString("ServiceType"))) {
            serviceType = orderData.getInt("ServiceType");
        }
        if (showServiceType.equals(RECEIPT_CHECK)) {

            if (1 == serviceType) {

                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    printData.send("上门维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("预约上门时间：" + orderData.getString("RepairDateTime") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printData.send("上门维修" + "\n");
                    printData.send("预约上门时间：" + orderData.getString("RepairDateTime") + "\n");
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n");
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n");
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n");
                }

            } else if (2 == serviceType) {
                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    printData.send("快递寄修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("快递单号：" + orderData.getString("InExpressNo") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("快递公司：" + orderData.getString("InExpressCompany") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printData.send("快递寄修" + "\n");
                    printData.send("快递单号：" + orderData.getString("InExpressNo") + "\n");
                    printData.send("快递公司：" + orderData.getString("InExpressCompany") + "\n");
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n");
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n");
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n");
                }

            } else if (3 == serviceType) {
                if (enlargeFont.equals(RECEIPT_CHECK)) {
                    printData.send("到店维修" + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printData.send("到店维修" + "\n");
                    printData.send("联系人：" + orderData.getString("RepairLinkMan") + "\n");
                    printData.send("联系电话：" + orderData.getString("RepairLinkPhone") + "\n");
                    printData.send("地址：" + orderData.getString("RepairAddress") + "\n");
                }
            }

            printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(executeMethod);
        }

        // 如果有配件则处理
        JSONArray orderDetails = orderData.getJSONArray("RepairOrderDetails");
        // The first ProductType 2 detail sets the flag, and the scan stops there. An empty detail
        // array leaves it false and hides the parts table and parts fees.
        boolean hasPartItem = false;
        int listCount = orderDetails.length();

        for (int i = 0; i < listCount; i++) {
            JSONObject orderDetail = orderDetails.getJSONObject(i);
            if (2 == orderDetail.getInt("ProductType")) {
                hasPartItem = true;
                break;
            }
        }
        // OrderState is read with getInt and no has() check. Its value 1 skips every block from
        // staff through delivery.
        int orderState = orderData.getInt("OrderState");

        // 客户 货品
        if (showProductList.equals(RECEIPT_CHECK)) {

            // Customer products (type 1) print name, serial number and the order-level guarantee
            // status, each on its own line.
            for (int i = 0; i < listCount; i++) {
                JSONObject orderDetail = orderDetails.getJSONObject(i);
                if (1 == orderDetail.getInt("ProductType")) {

                    String productInfo = orderDetail.getString("ProductName");
                    String ProductForm = orderDetail.getString("ProductForm");
                    String PropertyList = orderDetail.getString("PropertyList");
                    if (StringUtil.isStringNotEmpty(ProductForm)) {
                        productInfo += "/" + ProductForm;
                    }
                    if (StringUtil.isStringNotEmpty(PropertyList)) {
                        productInfo += "/" + PropertyList;
                    }
                    printData.send(productInfo + "\n");

                    printData.send("序列号：" + orderDetail.getString("ProductSN") + "\n");

                    if (StringUtil.isStringNotEmpty(orderData.getString("IsGuarantee"))) {
                        printData.send("是否在保：" + (1 == orderData.getInt("IsGuarantee") ? "在保" : "过保") + "\n");
                    } else {
                        printData.send("是否在保：过保" + "\n");
                    }

                    // Inbound warehouse and date appear only for modes other than 1.
                    if (1 != serviceType) {
                        printData.send("入库仓库：" + orderData.getString("WarehouseName") + "\n");
                        printData.send("入库时间：" + orderData.getString("InDate") + "\n");
                    }


                }
            }

            // The same rule-suppression test as the other layouts: with the parts table pending,
            // this rule appears only when a staff or fault section may print first.
            if (hasPartItem && showOutWarehouse.equals(RECEIPT_CHECK) && 1 != orderState) {
                if (showExpectRepairDate.equals(RECEIPT_CHECK) ||
                        showDirector.equals(RECEIPT_CHECK) ||
                        showAssociate.equals(RECEIPT_CHECK) ||
                        showFaultInfo.equals(RECEIPT_CHECK)) {

                    printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
                }
            } else {
                printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
            }
            BusiUtil.sleep(executeMethod);
        }

        // Everything up to the end of delivery depends on OrderState not being 1.
        if (1 != orderState) {

            boolean isShow = false;
            if (showExpectRepairDate.equals(RECEIPT_CHECK) && 1 == serviceType) {

                printData.send("预计上门时间：" + orderData.getString("ExpectRepairDate") + "\n");
                isShow = true;
            }

            if (showDirector.equals(RECEIPT_CHECK)) {
                printData.send("负责人：" + orderData.getString("RepairDirectorName") + "\n");
                isShow = true;
            }
            if (showAssociate.equals(RECEIPT_CHECK)) {
                printData.send("协同人：" + orderData.getString("RepairAssociateName") + "\n");
                isShow = true;
            }
            // A rule follows the staff lines unless parts will print and the fault block is off.
            // In that case the "=" rule of the parts table takes its place.
            if (isShow) {
                if (hasPartItem && showOutWarehouse.equals(RECEIPT_CHECK)) {
                    if (showFaultInfo.equals(RECEIPT_CHECK)) {
                        printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
                    }
                } else {
                    printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
                }

                BusiUtil.sleep(executeMethod);
            }

            // 故障信息
            if (showFaultInfo.equals(RECEIPT_CHECK)) {

                // HandleResult falls back to 0 when the key is absent or empty, so the full
                // warranty and exemption branch is used.
                int handleResult = 0;
                if (orderData.has("HandleResult") && StringUtil.isStringNotEmpty(orderData.getString("HandleResult"))) {
                    handleResult = orderData.getInt("HandleResult");
                }
                printData.send("故障：" + orderData.getString("FaultName") + "\n");
                printData.send("维修时间：" + orderData.getString("RepairDate") + "\n");
                printData.send("故障描述：" + orderData.getString("FaultDesc") + "\n");

                // Results 5 and 10 print only the result line. Other values add warranty days (or
                // the bare label when empty) and the exemption note.
                if (5 == handleResult || 10 == handleResult) {
                    printData.send("处理结果：" + orderData.getString("HandleResultStr") + "\n");
                } else {
                    printData.send("处理结果：" + orderData.getString("HandleResultStr") + "\n");
                    if (StringUtil.isStringNotEmpty(orderData.getString("GuaranteeDays"))) {
                        printData.send("保修期：" + orderData.getString("GuaranteeDays") + "天" + "\n");
                    } else {
                        printData.send("保修期：" + "\n");
                    }
                    printData.send("免责说明：" + orderData.getString("ExemptDesc") + "\n");
                }

                // The closing rule of the fault block is dropped when the parts table comes next.
                if (showOutWarehouse.equals(RECEIPT_CHECK) && hasPartItem) {
                } else {
                    printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
                }

                BusiUtil.sleep(executeMethod);
            }

            // 配件出库
            if (showOutWarehouse.equals(RECEIPT_CHECK) && hasPartItem) {

                printData.send(StringUtil.formatRepeatedPrintStr("=", 48));
                printData.send("出库仓库：" + orderData.getString("OutWarehouseName") + "\n");
                printData.send(StringUtil.formatRepeatedPrintStr("-", 48));

                // 名称 单价 数量 单位 金额
                printData.send(StringUtil.formatPrintStr("配件", 14)
                        + StringUtil.formatPrintStrToCenterNew("单价", 10, true)
                        + StringUtil.formatPrintStrToCenterNew("数量", 6, true)
                        + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                        + StringUtil.formatPrintStrToCenterNew("金额", 12, true) + "\n");

                // Header columns are 14 + 10 + 6 + 6 + 12 = 48. itemIndex counts parts only,
                // starting at 1.
                double totalCount = 0;
                double totalAmt = 0;
                int itemIndex = 0;

                int productCount = orderDetails.length();
                for (int i = 0; i < productCount; i++) {
                    JSONObject orderDetail = orderDetails.getJSONObject(i);
                    if (orderDetail.getInt("ProductType") == 2) {
                        ++itemIndex;

                        String productInfo = orderDetail.getString("ProductName");
                        String ProductForm = orderDetail.getString("ProductForm");
                        String PropertyList = orderDetail.getString("PropertyList");
                        if (StringUtil.isStringNotEmpty(ProductForm)) {
                            productInfo += "/" + ProductForm;
                        }
                        if (StringUtil.isStringNotEmpty(PropertyList)) {
                            productInfo += "/" + PropertyList;
                        }

                        if (showItemIndex.equals(RECEIPT_CHECK)) {
                            productInfo = itemIndex + "." + productInfo;
                        }

                        String BusiCount = StringUtil.getCountStrSplitZero(orderDetail.getString("BusiCount"));
                        String UnitName = orderDetail.getString("UnitName");
                        String BusiPrice = StringUtil.parseMoneyEdit(orderDetail.getString("BusiPrice"), BaseActivity.MoneyDecimalDigits);
                        String BusiAmt = StringUtil.parseMoneyEdit(orderDetail.getString("BusiAmt"), BaseActivity.MoneyDecimalDigits);
                        // 48 - 12 - 10 - 12 = 14 is the width of the name column. Names measuring
                        // 14 or more get their own line, followed by a numbers row that starts
                        // with a blank 14-wide cell so the columns stay aligned.
                        if (StringUtil.getStringBytesLength(productInfo) >= 48 - 12 - 10 - 12) {
                            printData.send(productInfo + "\n");
                            printData.send(StringUtil.formatPrintStrToCenterNew(" ", 48 - 12 - 10 - 12, true) +
                                    StringUtil.formatPrintStrToCenterNew(BusiPrice, 10, true) +
                                    StringUtil.formatPrintStrToCenterNew(BusiCount, 6, true) +
                                    StringUtil.formatPrintStrToCenterNew(UnitName, 6, true) +
                                    StringUtil.formatPrintStrToCenterNew(BusiAmt, 12, true) + "\n");
                        } else {
                            printData.send(StringUtil.formatPrintStr(productInfo, 48 - 12 - 10 - 12) +
                                    StringUtil.formatPrintStrToCenterNew(BusiPrice, 10, true) +
                                    StringUtil.formatPrintStrToCenterNew(BusiCount, 6, true) +
                                    StringUtil.formatPrintStrToCenterNew(UnitName, 6, true) +
                                    StringUtil.formatPrintStrToCenterNew(BusiAmt, 12, true) + "\n");
                        }

                        // The count total adds formatted counts and the amount total adds raw
                        // BusiAmt, so the total amount is formatted once, when printed.
                        totalCount +=  StringUtil.strToDouble(BusiCount);
                        totalAmt += StringUtil.strToDouble(orderDetail.getString("BusiAmt"));

                        BusiUtil.sleep(executeMethod);
                    }
                }

                printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
                // The total row fills only the count (6 columns) and amount (12 columns) cells.
                // The price and unit cells are blank.
                printData.send(StringUtil.formatPrintStr("合计", 14)
                        + StringUtil.formatPrintStrToCenterNew(" ", 10, true)
                        + StringUtil.formatPrintStrToCenterNew(StringUtil.getCountStrSplitZero(totalCount + ""), 6, true)
                        + StringUtil.formatPrintStrToCenterNew(" ", 6, true)
                        + StringUtil.formatPrintStrToCenterNew( StringUtil.parseMoneyEdit(totalAmt + "", BaseActivity.MoneyDecimalDigits), 12, true) + "\n");

                printData.send(StringUtil.formatRepeatedPrintStr("=", 48));
                BusiUtil.sleep(executeMethod);
            }

            // Fees pair up in rows of two: the first item is padded to 24 columns, half of 48, and
            // the second follows. Accessory fee and discount need parts on the order.
            String otherAmtList = "";
            if (showAccessoryAmt.equals(RECEIPT_CHECK) && hasPartItem) {
                otherAmtList += StringUtil.formatPrintStr("配件费：" + StringUtil.parseMoneyEdit(orderData.getString("AccessoryAmt"), BaseActivity.MoneyDecimalDigits), 24);
            }
            if (showFavAmt.equals(RECEIPT_CHECK) && hasPartItem) {
                otherAmtList += "配件优惠：" + StringUtil.parseMoneyEdit( orderData.getString("FavAmt"), BaseActivity.MoneyDecimalDigits);
            }
            // The first pair prints only when non-empty and is then cleared so the freight and
            // service-fee pair starts fresh.
            if (StringUtil.isStringNotEmpty(otherAmtList)) {
                printData.send(otherAmtList + "\n");
                otherAmtList = "";
            }
            if (showExpressAmt.equals(RECEIPT_CHECK)) {
                otherAmtList += StringUtil.formatPrintStr("客户运费：" + StringUtil.parseMoneyEdit(orderData.getString("ExpressAmt"), BaseActivity.MoneyDecimalDigits), 24);
            }
            if (showServiceFee.equals(RECEIPT_CHECK)) {
                otherAmtList += "服务费：" + StringUtil.parseMoneyEdit(orderData.getString("CSAmt"), BaseActivity.MoneyDecimalDigits);
            }
            if (StringUtil.isStringNotEmpty(otherAmtList)) {
                printData.send(otherAmtList + "\n");
            }

            // Unlike the 110 layout, the receivable amount always gets its own line here rather
            // than joining the fee row.
            printData.send("应收金额：" + StringUtil.parseMoneyEdit(orderData.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

            if (showAccount.equals(RECEIPT_CHECK)) {
                printData.send("结算方式：" + orderData.getString("AccountName") + "\n");
            }

            // The received amount always prints with BYTE_COMMANDS[4], followed by a 48-dash rule.
            printData.send("实收金额：" + StringUtil.parseMoneyEdit(orderData.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(executeMethod);


            // Each trail lookup is wrapped separately so a JSONException on one key is printed by
            // printStackTrace and the others still print.
            boolean isOverlay = false;      //是否显示底部虚线
            try {
                if (orderData.has("TradeTime")) {//付款时间
                    if (StringUtil.isStringNotEmpty(orderData.getString("TradeTime"))) {
                        printData.send("收款时间: " + orderData.getString("TradeTime") + "\n");
                        isOverlay = true;
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
            try {
                if (orderData.has("TradeNo")) {
                    if (StringUtil.isStringNotEmpty(orderData.getString("TradeNo"))) {
                        printData.send("收款流水号: " + orderData.getString("TradeNo") + "\n");
                        isOverlay = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Refund time and number appear only when RefundStatus is exactly "1".
            if (orderData.has("RefundStatus") && "1".equals(orderData.getString("RefundStatus"))) {
                try {
                    if (orderData.has("RefundTime")) {
                        if (StringUtil.isStringNotEmpty(orderData.getString("RefundTime"))) {
                            printData.send("退款时间: " + orderData.getString("RefundTime") + "\n");
                            isOverlay = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (orderData.has("RefundNo")) {
                        if (StringUtil.isStringNotEmpty(orderData.getString("RefundNo"))) {
                            printData.send("退款流水号: " + orderData.getString("RefundNo") + "\n");
                            isOverlay = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (isOverlay) {
                printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
                BusiUtil.sleep(executeMethod);
            }

            // Delivery prints for modes other than 1 with Field9 on. DistrType defaults to 4, and
            // values outside 1 to 4 print only the rule.
            if (showDelivery.equals(RECEIPT_CHECK) && 1 != serviceType) {
                int DistrType = 4;
                if (StringUtil.isStringNotEmpty(orderData.getString("DistrType"))) {
                    DistrType = orderData.getInt("DistrType");
                }
                if (1 == DistrType) {
                    printData.send("送机方式：快递物流" + "\n");
                    printData.send("出库时间：" + orderData.getString("OutDate") + "\n");
                    printData.send("快递单号：" + orderData.getString("DistrExpressNo") + "\n");
                    printData.send("快递公司：" + orderData.getString("DistrExpressCompany") + "\n");
                } else if (2 == DistrType) {
                    printData.send("送机方式：送货上门" + "\n");
                    printData.send("出库时间：" + orderData.getString("OutDate") + "\n");
                    printData.send("联系人：" + orderData.getString("DistrLinkMan") + "\n");
                    printData.send("联系电话：" + orderData.getString("DistrLinkPhone") + "\n");
                    printData.send("送货地址：" + orderData.getString("DistrAddress") + "\n");
                } else if (3 == DistrType) {
                    printData.send("送机方式：客户自取" + "\n");
                    printData.send("出库时间：" + orderData.getString("OutDate") + "\n");
                } else if (4 == DistrType) {
                    printData.send("送机方式：其他" + "\n");
                    printData.send("出库时间：" + orderData.getString("OutDate") + "\n");
                    printData.send("送机备注：" + orderData.getString("DistrRemark") + "\n");
                }

                printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
                BusiUtil.sleep(executeMethod);
            }
        }
        // The footer prints whatever the OrderState. Its closing rule depends only on whether any
        // footer field was printed.
        boolean isOverLay = false;      //是否显示底部虚线
        if (showOrderRemark.equals(RECEIPT_CHECK)) {
            printData.send("备注：" + orderData.getString("OrderRemark") + "\n");
            isOverLay = true;
        }
        if (showPrintTime.equals(RECEIPT_CHECK)) {
            printData.send("打印时间：" + DateUtil.getNowDateStr() + "\n");
            isOverLay = true;
        }
        if (showPrintCount.equals(RECEIPT_CHECK)) {
            // 打印次数：
            int printCount = StringUtil.isStringEmpty(orderData.getString("PrintCount")) ? 1 : orderData.getInt("PrintCount") + 1;
            printData.send("打印次数：" + printCount + "次" + "\n");// 此次打印次数
            isOverLay = true;
        }
        if (showCreator.equals(RECEIPT_CHECK)) {
            printData.send("制单人：" + orderData.getString("CreateUserName") + "\n");
            isOverLay = true;
        }
        if (showCreateDate.equals(RECEIPT_CHECK)) {
            printData.send("制单时间：" + orderData.getString("CreateDate") + "\n");
            isOverLay = true;
        }

        if (isOverLay) {
            printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(executeMethod);
        }

        // The signature line is 20 underscores for YP1, AMSDK and PTSDK. For every other method it
        // is 10 underscores with BYTE_COMMANDS[4].
        if (showCustomerSign.equals(RECEIPT_CHECK)) {
            if (BusiUtil.isYP1Print(executeMethod) || BusiUtil.isAMSDKPrint(executeMethod) || BusiUtil.isPTSDKPrint(executeMethod)) {
                printData.send("客户签名：____________________");
            } else {
                printData.send("客户签名：__________", PrintDataBusiness.BYTE_COMMANDS[4]);
            }
        }
        printData.send("\n");
        printData.send("\n");


        // An extra sendSpaceLine is sent for the cloud, YP1, PTSDK and AMSDK methods before the
        // bottom title.
        if (BusiUtil.isCloudPrint(executeMethod) || BusiUtil.isYP1Print(executeMethod) || BusiUtil.isPTSDKPrint(executeMethod) || BusiUtil.isAMSDKPrint(executeMethod)) {
            printData.sendSpaceLine();
        }

        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] splitArray = bottomTitle.split("\n");
            for (String split : splitArray) {
                printData.send(StringUtil.formatPrintStrToCenterNew(split, 48, false) + "\n");
            }
        }

        // Four blank feed lines are sent, then a fifth plus BYTE_COMMANDS[20] in a try whose
        // exception is ignored.
        BusiUtil.sleep(executeMethod);
        printData.send(" \n");
        printData.send(" \n");
        printData.send(" \n");
        printData.send(" \n");

        try {
            printData.send(" \n");
            printData.send("", PrintDataBusiness.BYTE_COMMANDS[20]);  //切纸
        } catch (Exception e) {
        }

        // sendPrintEnd(80) is always the final call, even if the command send just before it
        // failed.
        printData.sendPrintEnd(80);
    }


}
