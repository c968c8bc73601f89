/*
 * Formats a purchase-return document held in JSON and streams it, line by line, to a receipt
 * printer through PrintDataBusiness. It has a 58 mm layout of 32 columns and an 80 mm layout of 48
 * columns. Each public print method first calls loadConfig, which copies the column settings into
 * static fields; the rest of that call reads those fields to decide which optional sections
 * appear. Because the fields are shared and are overwritten only when a key is present, a missing
 * FieldN keeps the value from an earlier call. Both methods then print the header, one block per
 * detail line, totals, discount, tax and fee lines, settlement accounts, the remark and a footer.
 * isDiscountPriceEnabled and formatItemPrice choose the unit price to show, and printFooter or
 * printWideFooter add the print time and bottom title before the job is ended according to the
 * printer type.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印进货退货单工具类
 */
public class PrintBuyReturnUtil {

    /**
     * Set by loadConfig on every print call. topTitle and bottomTitle may hold several lines
     * separated by "\n". enlargeFont switches to the enlarged path only when it is exactly "1".
     */
    private static String topTitle = "";
    private static String enlargeFont = "";
    private static String bottomTitle = "";

    // 配置项
    private static String showWarehouse = "1"; // 仓库
    /**
     * Like showWarehouse above, each show flag is compared with "1", and any other value,
     * including "0" or an empty string, hides its section. The flags start at "1", so on the first
     * call every section whose FieldN key is absent is shown.
     */
    private static String showBuyNo = "1"; // 关联单号
    private static String showTaxAmount = "1"; // 税额
    private static String showOtherFee = "1"; // 其他费用
    private static String showAccountList = "1"; // 结算详情
    private static String showRemark = "1"; // 备注
    private static String showSpecification = "1"; // 规格型号
    private static String showBarCode = "1"; // 商品编号
    private static String showDiscount = "1"; // 折扣
    private static String showItemIndex = "1"; // 商品序号

    /**
     * TopTitle, IsEnlargeFont and BottomTitle are required: getString throws JSONException if any
     * of them is absent, which stops the print before anything is sent. Field1 to Field10 are
     * optional and map in order onto the show flags. An absent key leaves the static value
     * untouched, so it carries over from the previous call rather than resetting to "1".
     */
    private static void loadConfig(JSONObject columnObj) throws Exception {
        topTitle = columnObj.getString("TopTitle");
        enlargeFont = columnObj.getString("IsEnlargeFont");
        bottomTitle = columnObj.getString("BottomTitle");

        if (columnObj.has("Field1")) {
            showWarehouse = columnObj.getString("Field1");
        }
        if (columnObj.has("Field2")) {
            showBuyNo = columnObj.getString("Field2");
        }
        if (columnObj.has("Field3")) {
            showTaxAmount = columnObj.getString("Field3");
        }
        if (columnObj.has("Field4")) {
            showOtherFee = columnObj.getString("Field4");
        }
        if (columnObj.has("Field5")) {
            showAccountList = columnObj.getString("Field5");
        }
        if (columnObj.has("Field6")) {
            showRemark = columnObj.getString("Field6");
        }
        if (columnObj.has("Field7")) {
            showSpecification = columnObj.getString("Field7");
        }
        if (columnObj.has("Field8")) {
            showBarCode = columnObj.getString("Field8");
        }
        if (columnObj.has("Field9")) {
            showDiscount = columnObj.getString("Field9");
        }
        if (columnObj.has("Field10")) {
            showItemIndex = columnObj.getString("Field10");
        }
    }

    /**
     * 打印进货退货单（58mm）
     */
    public static void printBuyReturn58(PrintDataBusiness mBusinessPrint, JSONObject columnSettObj,
            JSONObject printDataObj, String printName) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        // Must run before anything reads the static title and flag fields. A missing required key
        // stops the method here, before the printer receives any data.
        loadConfig(columnSettObj);

        // 打印顶部标题（多行）
        if (StringUtil.isStringNotEmpty(topTitle)) {
            // String.split drops trailing empty strings, so a title ending in "\n" adds no blank
            // line. An empty line between two title lines still prints as a centred blank row.
            String[] titleLines = topTitle.split("\n");
            for (String line : titleLines) {
                if (enlargeFont.equals("1")) {
                    // 大字体（定宽16字符，居中打印）
                    String enlargeStr = StringUtil.formatPrintStrToCenterNew(line, 16, false);
                    mBusinessPrint.send(enlargeStr + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    // 普通字体（定宽32字符，居中打印）
                    String normalStr = StringUtil.formatPrintStrToCenterNew(line, 32, false);
                    mBusinessPrint.send(normalStr + "\n");
                }
            }
        }

        // 打印单据标题：进货退货单
        mBusinessPrint.send(StringUtil.formatPrintStrToCenterNew("进货退货单", 32, false) + "\n");
        // A row of 32 dashes separates the document title from the header fields.
        mBusinessPrint.send(StringUtil.formatRepeatedPrintStr("-", 32));

        // 打印单据头基本信息
        String supplierName = BusiUtil.getValue(printDataObj, "SupplierName");
        String returnNo = BusiUtil.getValue(printDataObj, "ReturnNo");
        String returnUserName = BusiUtil.getValue(printDataObj, "ReturnUserName");

        // With the enlarged font, the supplier name is sent bare, without the 供应商 label and
        // without padding, and its newline goes out as a separate plain send.
        if (enlargeFont.equals("1")) {
            mBusinessPrint.send(supplierName, PrintDataBusiness.BYTE_COMMANDS[4]);
            mBusinessPrint.send("\n");
        } else {
            mBusinessPrint.send(StringUtil.formatPrintStr("供应商：" + supplierName, 32) + "\n");
        }

        // The warehouse line needs both the Field1 flag and a product type other than 3. In that
        // case WarehouseName is read with getString, so the key must exist. Unlike the other 58 mm
        // header lines, this one is not padded to 32 columns.
        if ("1".equals(showWarehouse) && 3 != BusiUtil.getProductType()) {
            mBusinessPrint.send("出库仓库：" + printDataObj.getString("WarehouseName") + "\n");
        }

        mBusinessPrint.send(StringUtil.formatPrintStr("经手人：" + returnUserName, 32) + "\n");
        mBusinessPrint.send(StringUtil.formatPrintStr("单号：" + returnNo, 32) + "\n");

        // BusiUtil.sleep is called with the printer name after each group of sends throughout both
        // layouts. The next statement cuts ReturnDate to its first 10 characters, so the value
        // must be at least 10 characters long. A shorter value throws
        // StringIndexOutOfBoundsException after the header has already been sent.
        BusiUtil.sleep(printName);

        // 拼接日期
        mBusinessPrint.send(StringUtil.formatPrintStr(
                        "日期：" + BusiUtil.getValue(printDataObj, "ReturnDate").substring(0, 10), 32));
        mBusinessPrint.send("\n");

        // 关联单号
        if ("1".equals(showBuyNo) && StringUtil.isStringNotEmpty(printDataObj.getString("BuyNo"))) {
            // When showBuyNo is "1", BuyNo is read with getString in the condition, so the key
            // must be present even if its value is empty. The line appears only when the value is
            // not empty.
            mBusinessPrint.send("关联单号：" + printDataObj.getString("BuyNo") + "\n");
        }

        // A row of 32 '=' characters marks the start of the item table.
        mBusinessPrint.send(StringUtil.formatRepeatedPrintStr("=", 32));

        // 表头
        String isOpenTaxRate;
        // A missing IsOpenTaxRate key makes getString throw. The catch prints the stack trace and
        // treats the document as tax-free ("0"), which in this layout only hides the tax line
        // further down.
        try {
            isOpenTaxRate = printDataObj.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
            isOpenTaxRate = "0";
        }

        // The document's own IsOpenBuyDetailDiscount flag decides this when present, otherwise the
        // logged-in user's setting does. The result changes both the column label here and the
        // price that formatItemPrice returns for each line.
        boolean discountPriceState = isDiscountPriceEnabled(printDataObj);
        String priceLabel = discountPriceState ? "折后单价" : "单价";

        // The column widths 6 + 11 + 9 + 6 add up to the 32-column width. Each item row and the
        // total row reuse the same widths, so their values sit under these labels.
        String headerStr = StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                + StringUtil.formatPrintStrToCenterNew(priceLabel, 11, true)
                + StringUtil.formatPrintStrToCenterNew("数量", 9, true)
                + StringUtil.formatPrintStrToCenterNew("单位", 6, true);
        mBusinessPrint.send(headerStr);
        mBusinessPrint.send("\n");

        // 商品列表
        JSONArray buyReturnDetailArr = printDataObj.getJSONArray("BuyDetails");
        // BuyDetails is required, because getJSONArray throws if it is absent. An empty array
        // still prints the header and the total row, with a count total of 0.0.
        int buyReturnDetailArrLen = buyReturnDetailArr.length();
        // Sum of the raw ReturnCount values, parsed with strToDouble before any decimal
        // formatting. It is printed later as Java's default double text, so counts "2" and "1"
        // give "3.0".
        double totalBuyRet = 0;

        for (int j = 0; j < buyReturnDetailArrLen; j++) {
            JSONObject buyReturnDetailObj = buyReturnDetailArr.getJSONObject(j);

            // Each of these keys must exist in every detail object. getString throws JSONException
            // for a missing key, which aborts the rest of the print partway through.
            String name = buyReturnDetailObj.getString("ProductName");
            String form = buyReturnDetailObj.getString("ProductForm");
            String unit = buyReturnDetailObj.getString("ProductUnitName");
            String propertyList = buyReturnDetailObj.getString("PropertyList");
            String barCode = buyReturnDetailObj.getString("BarCode");
            String count = buyReturnDetailObj.getString("ReturnCount");
            totalBuyRet += StringUtil.strToDouble(count);

            // IsDecimal is required as an int. When it is 1, the count is re-rendered with the
            // user's count decimal digits; otherwise the ReturnCount text is printed as received.
            // The running total above is unaffected either way.
            int isDecimal = buyReturnDetailObj.getInt("IsDecimal");
            if (1 == isDecimal) {
                int curDigits = UserLoginInfo.getInstances().getCountDecimalDigits();
                count = StringUtil.doubleToStringForCount(
                        StringUtil.strToDouble(buyReturnDetailObj.getString("ReturnCount")), curDigits);
            }

            // The line amount is formatted with the app-wide money decimal digits. In this layout
            // it appears only on the subtotal row.
            String buyRetAmt = StringUtil.parseMoneyEdit(
                    buyReturnDetailObj.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits);

            // 商品名称（包含规格）
            String itemName = name;
            String specification;
            // Example with name "Tea" and form "500g": a PropertyList of "Red" gives
            // "Tea/500g/Red". "Red/L", which already contains "/", is appended without a separator
            // as "Tea/500gRed/L". An empty form or PropertyList adds nothing for its part, and
            // with the flag off only the name is used.
            if ("1".equals(showSpecification)) {
                if (propertyList.contains("/")) {
                    specification = itemName
                            + (StringUtil.isStringEmpty(form) ? "" : "/" + form)
                            + (StringUtil.isStringEmpty(propertyList) ? "" : propertyList);
                    itemName = specification;
                } else {
                    specification = itemName
                            + (StringUtil.isStringEmpty(form) ? "" : "/" + form)
                            + (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList);
                    itemName = specification;
                }
            }

            // 如果是赠品
            if (buyReturnDetailObj.has("IsGift") && StringUtil.isStringNotEmpty(buyReturnDetailObj.getString("IsGift"))) {
                // The gift mark needs IsGift to be present, not empty and equal to "1". Any other
                // value leaves the name unchanged.
                if ("1".equals(buyReturnDetailObj.getString("IsGift"))) {
                    itemName = "【赠】" + itemName;
                }
            }

            // 根据配置项判断是否显示商品编号
            if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barCode)) {
                itemName = "【" + barCode + "】" + itemName;
            }

            // 根据配置项显示商品序号
            if ("1".equals(showItemIndex)) {
                // Prefixes are added innermost first, so the index ends up leftmost. For example,
                // item 1 that is a gift with bar code B01 prints as "1.【B01】【赠】Tea/500g/Red".
                itemName = (j + 1) + "." + itemName;
            }
            // Computed per line because the price shown depends on both the discount switch and
            // whether this line carries a non-empty DiscountPrice.
            String showPrice = formatItemPrice(buyReturnDetailObj, discountPriceState);

            // 拼接商品
            mBusinessPrint.send(itemName + "\n");
            // 单商品打印
            String itemPrintStr = StringUtil.formatPrintStr("", 6)
                    + StringUtil.formatPrintStrToCenterNew(showPrice, 11, true)
                    + StringUtil.formatPrintStrToCenterNew(count, 9, true)
                    + StringUtil.formatPrintStrToCenterNew(unit, 6, true);
            // The name takes its own unpadded line above, so the first 6 columns of this row are
            // blank and the price, count and unit fall under the header labels. A subtotal row
            // follows, with the label left-aligned in 16 columns and the amount right-aligned in
            // the other 16.
            mBusinessPrint.send(itemPrintStr);
            mBusinessPrint.send("\n");

            // 小计
            mBusinessPrint.send(StringUtil.formatPrintStr("小计金额", 16)
                    + StringUtil.formatPrintStrToRight(buyRetAmt, 16));
            mBusinessPrint.send("\n");

            BusiUtil.sleep(printName);
        }

        // 合计
        mBusinessPrint.send(StringUtil.formatRepeatedPrintStr("-", 32));
        // The total row reuses the item widths: "合计" sits in the name slot, the price column stays
        // empty, totalBuyRet sits under the count, and the document ReturnAmt is centred in the
        // 6-column unit slot.
        mBusinessPrint.send(StringUtil.formatPrintStr("合计", 6)
                + StringUtil.formatPrintStrToCenterNew("", 11, true)
                + StringUtil.formatPrintStrToCenterNew("" + totalBuyRet, 9, true)
                + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(
                printDataObj.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits), 6, true));
        mBusinessPrint.send("\n");
        mBusinessPrint.send(StringUtil.formatRepeatedPrintStr("=", 32));

        // 折扣
        if ("1".equals(showDiscount)) {
            // DiscountRate is always read first, so it must exist whenever showDiscount is "1",
            // even if a DiscountType of 1 then replaces the text with the DisAmt amount. A missing
            // DiscountType counts as 0, so the rate with a "%" sign is shown.
            String discountStr = "折扣率：" + printDataObj.getString("DiscountRate") + "%";
            int discountType = printDataObj.has("DiscountType") ? printDataObj.getInt("DiscountType") : 0;
            if (1 == discountType) {
                String disAmtStr = StringUtil.parseMoneyEdit(
                        printDataObj.getString("DisAmt"), BaseActivity.MoneyDecimalDigits);
                discountStr = "折扣额：" + disAmtStr;
            }
            mBusinessPrint.send(StringUtil.formatPrintStr(discountStr, 32));
            mBusinessPrint.send("\n");
        }

        // 税额
        if ("1".equals(showTaxAmount) && "1".equals(isOpenTaxRate)) {
            // Printed only when the Field3 flag and the document's IsOpenTaxRate are both "1". The
            // "0" fallback from the catch above hides it.
            mBusinessPrint.send(StringUtil.formatPrintStr("折后税额：" + StringUtil.parseMoneyEdit(
                    printDataObj.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 32));
            mBusinessPrint.send("\n");
        }

        // 其他费用
        if ("1".equals(showOtherFee)) {
            // OtherFee must exist whenever the Field4 flag is "1". The 应退金额 line that follows
            // takes FAReceAmt and is printed whatever the flags are.
            mBusinessPrint.send(StringUtil.formatPrintStr("其他费用：" + StringUtil.parseMoneyEdit(
                    printDataObj.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 32));
            mBusinessPrint.send("\n");
        }

        // 应退金额
        mBusinessPrint.send(StringUtil.formatPrintStr("应退金额：" + StringUtil.parseMoneyEdit(
                printDataObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 32));
        mBusinessPrint.send("\n");

        BusiUtil.sleep(printName);

        // 合计实退/结算详情
        JSONArray realArr = null;
        // With the flag on, each AccountList entry prints its account name and amount on two
        // lines. Without AccountList, the single AccountName is paired with the document ReceAmt.
        // Nothing is printed if AccountName is empty, but the key must still exist.
        if ("1".equals(showAccountList)) {
            if (printDataObj.has("AccountList")) {
                realArr = printDataObj.getJSONArray("AccountList");
            }

            if (realArr != null) {
                int realArrLen = realArr.length();
                for (int j = 0; j < realArrLen; j++) {
                    mBusinessPrint.send("结算方式：" + realArr.getJSONObject(j).getString("AccountName"));
                    mBusinessPrint.send("\n");
                    mBusinessPrint.send("实退金额：" + StringUtil.parseMoneyEdit(
                            realArr.getJSONObject(j).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits));
                    mBusinessPrint.send("\n");
                }
            } else {
                String accName = printDataObj.getString("AccountName");
                if (StringUtil.isStringNotEmpty(accName)) {
                    mBusinessPrint.send("结算方式：" + accName);
                    mBusinessPrint.send("\n");
                    mBusinessPrint.send("实退金额：" + StringUtil.parseMoneyEdit(
                            printDataObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits));
                    mBusinessPrint.send("\n");
                }
            }

            BusiUtil.sleep(printName);
        }

        // 合计实退
        if ((realArr != null && realArr.length() > 1)) {
            // Traced cases: flag on with 3 accounts prints the total under the list. Flag on with
            // 1 account, or with no AccountList, skips it because that amount is already shown.
            // Flag off prints it alone. realArr stays null when the flag is off, so the first test
            // then fails and the else branch applies.
            mBusinessPrint.send("合计实退：" + StringUtil.parseMoneyEdit(
                    printDataObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        } else if (!"1".equals(showAccountList)) {
            mBusinessPrint.send("合计实退：" + StringUtil.parseMoneyEdit(
                    printDataObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }

        BusiUtil.sleep(printName);

        // 备注
        if ("1".equals(showRemark)) {
            // ReturnRemark must exist when the remark is shown. Its text goes through
            // StringUtil.replaceNullStr before printing.
            mBusinessPrint.send("备注：" + StringUtil.replaceNullStr(printDataObj.getString("ReturnRemark")) + "\n");
        }

        BusiUtil.sleep(printName);

        // 打印底部
        printFooter(bottomTitle, mBusinessPrint, printName);

        // Printers matched by any of the four BusiUtil checks finish through sendPrintEnd with
        // paper width 58. All other printers get three more blank lines and a BYTE_COMMANDS[20]
        // send. Any exception from that trailing block is swallowed, so the method returns
        // normally once the content has been sent.
        if (BusiUtil.isCloudPrint(printName) || BusiUtil.isAMSDKPrint(printName) || BusiUtil.isPTSDKPrint(printName)
                || BusiUtil.isYP1Print(printName)) {
            mBusinessPrint.sendPrintEnd(58, false);
        } else {
            BusiUtil.sleep(printName);
            try {
                mBusinessPrint.send(" \n");
                mBusinessPrint.send(" \n");
                mBusinessPrint.send(" \n");
                mBusinessPrint.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 打印进货退货单（80mm）
     */
    public static void printBuyReturn80(PrintDataBusiness mBusinessPrint, JSONObject columnSettObj,
            JSONObject printDataObj, String printName) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        // Same flow as printBuyReturn58 with a 48-column width. The differences are noted where
        // they occur.
        loadConfig(columnSettObj);

        // 打印顶部标题（多行）
        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] titleLines = topTitle.split("\n");
            for (String line : titleLines) {
                if (enlargeFont.equals("1")) {
                    // 大字体（定宽24字符，居中打印）
                    String enlargeStr = StringUtil.formatPrintStrToCenterNew(line, 24, false);
                    mBusinessPrint.send(enlargeStr + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    // 普通字体（定宽48字符，居中打印）
                    String normalStr = StringUtil.formatPrintStrToCenterNew(line, 48, false);
                    mBusinessPrint.send(normalStr + "\n");
                }
            }
        }

        // 打印单据标题：进货退货单
        mBusinessPrint.send(StringUtil.formatPrintStrToCenterNew("进货退货单", 48, false) + "\n");
        mBusinessPrint.send(StringUtil.formatRepeatedPrintStr("-", 48));

        // 打印单据头基本信息
        String supplierName = BusiUtil.getValue(printDataObj, "SupplierName");
        String returnNo = BusiUtil.getValue(printDataObj, "ReturnNo");
        String returnUserName = BusiUtil.getValue(printDataObj, "ReturnUserName");

        if (enlargeFont.equals("1")) {
            mBusinessPrint.send(supplierName, PrintDataBusiness.BYTE_COMMANDS[4]);
            mBusinessPrint.send("\n");
        } else {
            mBusinessPrint.send(StringUtil.formatPrintStr("供应商：" + supplierName, 48) + "\n");
        }

        if ("1".equals(showWarehouse) && 3 != BusiUtil.getProductType()) {
            // Padded to 48 columns here, unlike the unpadded warehouse line of the 58 mm layout.
            mBusinessPrint.send(StringUtil.formatPrintStr("出库仓库：" + printDataObj.getString("WarehouseName"), 48) + "\n");
        }

        mBusinessPrint.send(StringUtil.formatPrintStr("经手人：" + returnUserName, 48) + "\n");

        String returnDate = BusiUtil.getValue(printDataObj, "ReturnDate");
        // The number and the date share one line as two 24-column halves. ReturnDate must have at
        // least 10 characters for the substring below.
        String leftStr = StringUtil.formatPrintStr("单号：" + returnNo, 24);
        String dateStr = StringUtil.formatPrintStr("日期：" + returnDate.substring(0, 10), 24);
        mBusinessPrint.send(leftStr + dateStr);
        mBusinessPrint.send("\n");

        // 关联单号
        if ("1".equals(showBuyNo) && StringUtil.isStringNotEmpty(printDataObj.getString("BuyNo"))) {
            mBusinessPrint.send("关联单号：" + printDataObj.getString("BuyNo") + "\n");
        }

        BusiUtil.sleep(printName);

        mBusinessPrint.send(StringUtil.formatRepeatedPrintStr("=", 48));

        // 表头（根据是否启用税率显示不同列）
        String isOpenTaxRate;
        try {
            isOpenTaxRate = printDataObj.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
            isOpenTaxRate = "0";
        }

        boolean discountPriceState = isDiscountPriceEnabled(printDataObj);
        String priceLabel = discountPriceState ? "折后单价" : "单价";
        // Decides both the header and each item row. With tax on, a 6-column tax-rate column is
        // added and the price and amount columns narrow from 14 to 10 and 12.
        boolean openTaxRate = "1".equals(isOpenTaxRate);

        if (openTaxRate) {
            // 6 + 10 + 8 + 6 + 6 + 12 = 48. The tax-free header below is 6 + 14 + 8 + 6 + 14 = 48.
            String openTaxHeaderStr = StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(priceLabel, 10, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 8, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("税率", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 12, true);
            mBusinessPrint.send(openTaxHeaderStr);
        } else {
            String noTaxHeaderStr = StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(priceLabel, 14, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 8, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 14, true);
            mBusinessPrint.send(noTaxHeaderStr);
        }
        mBusinessPrint.send("\n");

        // 商品列表
        JSONArray buyReturnDetailArr = printDataObj.getJSONArray("BuyDetails");
        int buyReturnDetailArrLen = buyReturnDetailArr.length();
        double totalBuyRet = 0;

        for (int j = 0; j < buyReturnDetailArrLen; j++) {
            JSONObject buyReturnDetailObj = buyReturnDetailArr.getJSONObject(j);

            String name = buyReturnDetailObj.getString("ProductName");
            String form = buyReturnDetailObj.getString("ProductForm");
            String unit = buyReturnDetailObj.getString("ProductUnitName");
            String propertyList = buyReturnDetailObj.getString("PropertyList");
            String barCode = buyReturnDetailObj.getString("BarCode");
            String count = buyReturnDetailObj.getString("ReturnCount");
            totalBuyRet += StringUtil.strToDouble(count);

            int isDecimal = buyReturnDetailObj.getInt("IsDecimal");
            if (1 == isDecimal) {
                int curDigits = UserLoginInfo.getInstances().getCountDecimalDigits();
                count = StringUtil.doubleToStringForCount(
                        StringUtil.strToDouble(buyReturnDetailObj.getString("ReturnCount")), curDigits);
            }

            String buyRetAmt = StringUtil.parseMoneyEdit(
                    buyReturnDetailObj.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits);

            // TaxRate is read for every line even when the tax column is hidden, so in this layout
            // each detail object must carry it.
            String taxRate = buyReturnDetailObj.getString("TaxRate");

            // 商品名称（包含规格）
            String itemName = name;
            String specification;
            if ("1".equals(showSpecification)) {
                if (propertyList.contains("/")) {
                    specification = itemName
                            + (StringUtil.isStringEmpty(form) ? "" : "/" + form)
                            + (StringUtil.isStringEmpty(propertyList) ? "" : propertyList);
                    itemName = specification;
                } else {
                    specification = itemName
                            + (StringUtil.isStringEmpty(form) ? "" : "/" + form)
                            + (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList);
                    itemName = specification;
                }
            }

            // 如果是赠品
            if (buyReturnDetailObj.has("IsGift") && StringUtil.isStringNotEmpty(buyReturnDetailObj.getString("IsGift"))) {
                if ("1".equals(buyReturnDetailObj.getString("IsGift"))) {
                    itemName = "【赠】" + itemName;
                }
            }

            // 根据配置项判断是否显示商品编号
            if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barCode)) {
                itemName = "【" + barCode + "】" + itemName;
            }
            // 根据配置项显示商品序号
            if ("1".equals(showItemIndex)) {
                itemName = (j + 1) + "." + itemName;
            }
            String showPrice = formatItemPrice(buyReturnDetailObj, discountPriceState);

            // 拼接商品
            mBusinessPrint.send(itemName + "\n");
            // 单商品打印
            String itemPrintStr;
            // In this layout the amount appears in the row's last column instead of on a separate
            // subtotal line. The tax rate gets a "%" suffix, so a TaxRate of "13" prints as "13%".
            if (openTaxRate) {
                itemPrintStr = StringUtil.formatPrintStr("", 6)
                        + StringUtil.formatPrintStrToCenterNew(showPrice, 10, true)
                        + StringUtil.formatPrintStrToCenterNew(count, 8, true)
                        + StringUtil.formatPrintStrToCenterNew(unit, 6, true)
                        + StringUtil.formatPrintStrToCenterNew(taxRate + "%", 6, true)
                        + StringUtil.formatPrintStrToCenterNew(buyRetAmt, 12, true);
            } else {
                itemPrintStr = StringUtil.formatPrintStr("", 6)
                        + StringUtil.formatPrintStrToCenterNew(showPrice, 14, true)
                        + StringUtil.formatPrintStrToCenterNew(count, 8, true)
                        + StringUtil.formatPrintStrToCenterNew(unit, 6, true)
                        + StringUtil.formatPrintStrToCenterNew(buyRetAmt, 14, true);
            }
            mBusinessPrint.send(itemPrintStr);
            mBusinessPrint.send("\n");

            BusiUtil.sleep(printName);
        }

        // 合计
        mBusinessPrint.send(StringUtil.formatRepeatedPrintStr("-", 48));
        // The totals follow the header's column widths. The unit and tax-rate slots stay blank and
        // ReturnAmt lands in the amount column.
        if (openTaxRate) {
            String totalOpenTaxStr = StringUtil.formatPrintStr("合计", 6)
                    + StringUtil.formatPrintStrToCenterNew("", 10, true)
                    + StringUtil.formatPrintStrToCenterNew("" + totalBuyRet, 8, true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(
                    printDataObj.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits), 12, true);
            mBusinessPrint.send(totalOpenTaxStr);
        } else {
            String totalNoTaxStr = StringUtil.formatPrintStr("合计", 6)
                    + StringUtil.formatPrintStrToCenterNew("", 14, true)
                    + StringUtil.formatPrintStrToCenterNew("" + totalBuyRet, 8, true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(
                    printDataObj.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits), 14, true);
            mBusinessPrint.send(totalNoTaxStr);
        }

        mBusinessPrint.send("\n");
        mBusinessPrint.send(StringUtil.formatRepeatedPrintStr("=", 48));

        // 金额计算区域
        String amountInfo = "";

        // 折扣
        if ("1".equals(showDiscount)) {
            String discountStr = "折扣率：" + printDataObj.getString("DiscountRate") + "%";
            int discountType = printDataObj.has("DiscountType") ? printDataObj.getInt("DiscountType") : 0;
            if (1 == discountType) {
                String disAmtStr = StringUtil.parseMoneyEdit(
                        printDataObj.getString("DisAmt"), BaseActivity.MoneyDecimalDigits);
                discountStr = "折扣额：" + disAmtStr;
            }
            // The discount and tax texts are each padded to 24 columns, so both fit on one
            // 48-column line. If both flags are off, the string stays empty and no line is sent.
            amountInfo += StringUtil.formatPrintStr(discountStr, 24);
        }

        // 折后税额
        if ("1".equals(showTaxAmount) && "1".equals(isOpenTaxRate)) {
            amountInfo += StringUtil.formatPrintStr("折后税额：" + StringUtil.parseMoneyEdit(
                    printDataObj.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 24);
        }

        if (!amountInfo.isEmpty()) {
            mBusinessPrint.send(amountInfo + "\n");
        }

        // 其他费用 & 应退金额
        String otherFeeStr = "";
        if ("1".equals(showOtherFee)) {
            otherFeeStr += StringUtil.formatPrintStr("其他费用：" + StringUtil.parseMoneyEdit(
                    printDataObj.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 24);
        }
        // 应退金额 is appended unconditionally, so this line is always printed. When Field4 is "1",
        // the other fees occupy its left 24-column half.
        otherFeeStr += "应退金额：" + StringUtil.parseMoneyEdit(
                printDataObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits);
        mBusinessPrint.send(otherFeeStr + "\n");

        BusiUtil.sleep(printName);

        // 合计实退/结算详情
        JSONArray accountList = null;
        if ("1".equals(showAccountList)) {
            if (printDataObj.has("AccountList")) {
                accountList = printDataObj.getJSONArray("AccountList");
            }

            if (accountList != null) {
                int accountListLen = accountList.length();
                for (int j = 0; j < accountListLen; j++) {
                    // Each account prints its name and amount side by side in two 24-column
                    // halves, rather than on two lines as in the 58 mm layout.
                    String accountInfo = StringUtil.formatPrintStr("结算方式：" + accountList.getJSONObject(j).getString("AccountName"), 24)
                            + StringUtil.formatPrintStr("实退金额：" + StringUtil.parseMoneyEdit(
                            accountList.getJSONObject(j).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits), 24);
                    mBusinessPrint.send(accountInfo);
                    mBusinessPrint.send("\n");
                }
            } else {
                String accName = printDataObj.getString("AccountName");
                if (StringUtil.isStringNotEmpty(accName)) {
                    String accountInfo = StringUtil.formatPrintStr("结算方式：" + accName, 24)
                            + StringUtil.formatPrintStr("实退金额：" + StringUtil.parseMoneyEdit(
                            printDataObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits), 24);
                    mBusinessPrint.send(accountInfo);
                    mBusinessPrint.send("\n");
                }
            }

            BusiUtil.sleep(printName);
        }

        // 合计实退
        if ((accountList != null && accountList.length() > 1)) {
            // Same rule as the 58 mm layout: the total is printed when there is more than one
            // account, or alone when the settlement section is turned off.
            mBusinessPrint.send("合计实退：" + StringUtil.parseMoneyEdit(
                    printDataObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        } else if (!"1".equals(showAccountList)) {
            mBusinessPrint.send("合计实退：" + StringUtil.parseMoneyEdit(
                    printDataObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }

        BusiUtil.sleep(printName);

        // 备注
        if ("1".equals(showRemark)) {
            // Unlike the 58 mm layout, no sleep call separates the remark from the footer.
            mBusinessPrint.send("备注：" + StringUtil.replaceNullStr(printDataObj.getString("ReturnRemark")) + "\n");
        }

        // 打印底部
        printWideFooter(bottomTitle, mBusinessPrint, printName);

        // Ends the job as in the 58 mm method, but passes width 80 to sendPrintEnd.
        if (BusiUtil.isCloudPrint(printName) || BusiUtil.isAMSDKPrint(printName) || BusiUtil.isPTSDKPrint(printName)
                || BusiUtil.isYP1Print(printName)) {
            mBusinessPrint.sendPrintEnd(80, false);
        } else {
            BusiUtil.sleep(printName);
            try {
                mBusinessPrint.send(" \n");
                mBusinessPrint.send(" \n");
                mBusinessPrint.send(" \n");
                mBusinessPrint.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 打印宽版底部（80mm）
     */
    private static void printWideFooter(String bottomTitle, PrintDataBusiness mBusinessPrint, String printName) {
        // 打印日期
        String time = "打印时间：" + DateUtil.getNowDateStr();
        // DateUtil.getNowDateStr supplies the current time, so the footer shows when the job was
        // printed rather than ReturnDate. The line is centred in 48 columns and followed by an
        // extra blank line.
        String timeStr = StringUtil.formatPrintStrToCenterNew(time, 48, false);
        mBusinessPrint.send(timeStr);
        mBusinessPrint.send("\n");
        mBusinessPrint.send("\n");

        // 打印底部标题
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            // Bottom title lines use the normal centred width even when enlargeFont is "1"; no
            // enlarge command is sent here.
            String[] bottomTitleLines = bottomTitle.split("\n");
            for (String line : bottomTitleLines) {
                String normalStr = StringUtil.formatPrintStrToCenterNew(line, 48, false);
                mBusinessPrint.send(normalStr + "\n");
            }
        }

        BusiUtil.sleep(printName);

        // 走空，待撕纸
        if (!BusiUtil.isPTSDKPrint(printName)) {
            // PT SDK printers skip these three padded blank lines. Every other printer gets them
            // before the caller's own ending sequence.
            mBusinessPrint.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
            mBusinessPrint.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
            mBusinessPrint.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
        }
    }

    /**
     * 格式化商品价格（根据折后单价开关）
     */
    private static String formatItemPrice(JSONObject item, boolean isOpenDiscount) throws JSONException {
        // ReturnPrice is read first and must exist even when a discount price ends up being used.
        final String priceStr = item.getString("ReturnPrice");
        // The discount price wins only when the switch is on and DiscountPrice is present and not
        // empty. For example, ReturnPrice "10" and DiscountPrice "8.5" yields "8.5" passed through
        // parseMoneyEdit, while an empty DiscountPrice falls back to "10".
        final String discountPriceStr =
                isOpenDiscount && item.has("DiscountPrice") && StringUtil.isStringNotEmpty(item.getString("DiscountPrice"))
                        ? item.getString("DiscountPrice")
                        : priceStr;
        return StringUtil.parseMoneyEdit(discountPriceStr, BaseActivity.MoneyDecimalDigits);
    }

    /**
     * 判断是否启用折后单价
     */
    private static boolean isDiscountPriceEnabled(JSONObject printDataObj) {
        // A flag in the document overrides the user setting and accepts "1" or "true" in any
        // letter case. Any other present value, such as "0" or "", means off, and the user setting
        // is then not consulted.
        if (printDataObj.has("IsOpenBuyDetailDiscount")) {
            String value = BusiUtil.getValue(printDataObj, "IsOpenBuyDetailDiscount");
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        }
        return UserLoginInfo.getInstances().getIsOpenBuyDetailDiscount();
    }

    /**
     * 打印底部
     */
    private static void printFooter(String bottomTitle, PrintDataBusiness mBusinessPrint, String printName) {
        // 打印日期
        String time = "打印时间：" + DateUtil.getNowDateStr();
        // Same steps as printWideFooter, but centred in 32 columns for the 58 mm layout, with the
        // same PT SDK exception for the padding lines.
        String timeStr = StringUtil.formatPrintStrToCenterNew(time, 32, false);
        mBusinessPrint.send(timeStr);
        mBusinessPrint.send("\n");
        mBusinessPrint.send("\n");

        // 打印底部标题
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] bottomTitleLines = bottomTitle.split("\n");
            for (String line : bottomTitleLines) {
                String normalStr = StringUtil.formatPrintStrToCenterNew(line, 32, false);
                mBusinessPrint.send(normalStr + "\n");
            }
        }

        BusiUtil.sleep(printName);

        // 走空，待撕纸
        if (!BusiUtil.isPTSDKPrint(printName)) {
            mBusinessPrint.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
            mBusinessPrint.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
            mBusinessPrint.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
        }
    }
}
