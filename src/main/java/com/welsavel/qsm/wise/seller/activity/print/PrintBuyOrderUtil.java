/*
 * Turns one purchase pre-order, given as JSON, into fixed-width receipt text and streams it to a
 * printer through PrintDataBusiness. There is one entry method per paper width: 32 columns for 58
 * and 48 columns for 80. Each entry method first calls loadConfig to copy print settings into
 * static fields. It then sends the header, the supplier, operator, number and date, one block per
 * detail row (prices from getPrice), the totals, discount, tax and fee lines, the settlement
 * accounts and the remark. Last comes a footer, which can disconnect an MPT-II printer after the
 * final order of a batch. All state is static and shared between calls, and BusiUtil.sleep calls
 * between sends pace the output by printer type.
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
 * 进货预订单打印
 */
public class PrintBuyOrderUtil {
    /**
     * Header text from TopTitle. It may hold several lines separated by \n, and each one is
     * centered on its own printed line.
     */
    private static String topTitle = "";
    /**
     * When this is "1", header lines and the supplier name are sent with
     * PrintDataBusiness.BYTE_COMMANDS[4] and centered in half the usual width: 16 of 32 columns,
     * or 24 of 48.
     */
    private static String enlargeFont = "";
    private static String bottomTitle = "";
    /**
     * These flags start as "1", but loadConfig overwrites one only when the config has its FieldN
     * key. A key missing from the current config therefore keeps whatever an earlier call loaded,
     * which may not be the default.
     */
    private static String showTaxAmount="1";// 是否显示折后税额 1显示，0不显示
    private static String showOtherFee="1";// 是否显示其他费用 1显示，0不显示
    private static String showRemark="1"; // 是否显示备注 1显示，0不显示
    private static String showPropertyForm="1"; //是否显示属性规格 1显示，0不显示
    private static String showBarCode="1"; // 是否显示条码 1显示，0不显示
    private static String showDiscount = "1"; // 是否显示整单优惠 1显示，0不显示
    private static String showItemNumber = "1"; // 是否显示进货单数据前面的编号：1 2 3
    /**
     * currentIndex is 1-based and totalCount is the batch size. Both are set by the print methods
     * and read by the footers to detect the last order of a batch.
     */
    private static int currentIndex = 1;
    private static int totalCount = 1;

    /**
     * 设置打印数据
     *
     * @param printConfig
     */
    private static void loadConfig(JSONObject printConfig) throws Exception {
        topTitle = printConfig.getString("TopTitle");
        enlargeFont = printConfig.getString("IsEnlargeFont");
        bottomTitle = printConfig.getString("BottomTitle");

        // The keys map to flags in order: Field1 tax, Field2 other fee, Field3 remark, Field4
        // property/spec, Field5 barcode, Field6 whole-order discount, Field7 item number.
        if (printConfig.has("Field1")) {
            showTaxAmount = printConfig.getString("Field1");
        }

        if (printConfig.has("Field2")) {
            showOtherFee = printConfig.getString("Field2");
        }

        if (printConfig.has("Field3")) {
            showRemark = printConfig.getString("Field3");
        }

        if (printConfig.has("Field4")) {
            showPropertyForm = printConfig.getString("Field4"); /// 是否显示属性规格
        }
        if (printConfig.has("Field5")) {
            showBarCode = printConfig.getString("Field5");//是否显示条码
        }
        if (printConfig.has("Field6")) {
            showDiscount = printConfig.getString("Field6");//是否显示整单优惠
        }
        if (printConfig.has("Field7")) {
            showItemNumber = printConfig.getString("Field7");/// 是否显示进货单数据前面的编号 序号
        }
        if (printConfig.has("Field8")) {
            printConfig.getString("Field8");
        }
    }

    /**
     * 当前配置是否开启了进货单明细优惠
     */
    private static boolean isOpenBuyDetailDiscount(JSONObject printConfig) {
        if (printConfig.has("IsOpenBuyDetailDiscount")) {  // 有明细优惠这个字段的话，以此字段为准
            String isOpenBuyDetailDiscountStr = BusiUtil.getValue(printConfig, "IsOpenBuyDetailDiscount");
            return "1".equals(isOpenBuyDetailDiscountStr) || "true".equalsIgnoreCase(isOpenBuyDetailDiscountStr);
        }
        return UserLoginInfo.getInstances().getIsOpenBuyDetailDiscount();
    }

    /**
     * 58进货单打印
     *
     * @param printDataBusiness
     * @param printConfig
     * @param data
     * @param printerType
     * @throws Exception
     */
    //orderIndex:第几个，orderTotal要打印的单子的总数
    public static void printBuyOrder58(PrintDataBusiness printDataBusiness,
                                       JSONObject printConfig, JSONObject data, String printerType, int orderIndex,int orderTotal) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        // This must run first, because every later step reads the static fields that loadConfig
        // fills.
        loadConfig(printConfig);
        currentIndex = orderIndex + 1;
        totalCount = orderTotal;
        //打印头
        if (StringUtil.isStringNotEmpty(topTitle)) {
            // Each line of the header is centered separately, so a multi-line TopTitle prints as
            // several centered lines.
            String[] topTitleArray = topTitle.split("\n");
            for (String str : topTitleArray) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(str, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(str, 32, false) + "\n");
                }
            }
        }

        //标题
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("进货预订单", 32, false) + "\n");
        //分隔字符
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));

        //供应商
        String supplierName = BusiUtil.getValue(data, "SupplierName");
        //单号
        String orderNo = BusiUtil.getValue(data, "BuyNo");
        //经手人
        String operator = BusiUtil.getValue(data, "BuyUserName");
        // With enlarge on, the supplier name is sent bare, without the 供应商 label and without
        // padding, together with the size command. Otherwise it gets the label and is padded to a
        // 32-column line.
        if (enlargeFont.equals("1")) {
            printDataBusiness.send(supplierName, PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send("\n");

        } else {
            printDataBusiness.send(StringUtil.formatPrintStr("供应商：" + supplierName, 32) + "\n");
        }

        printDataBusiness.send(StringUtil.formatPrintStr("经手人：" + operator, 32) + "\n");
        printDataBusiness.send(StringUtil.formatPrintStr("单号：" + orderNo, 32) + "\n");
        BusiUtil.sleep(printerType);
        //进货日期
        String orderDate = BusiUtil.getValue(data, "BuyDate");
        // substring(0, 10) keeps only the first ten characters, which is the date part of a
        // date-time value. BuyDate must therefore be at least ten characters long, or substring
        // throws.
        printDataBusiness.send(StringUtil.formatPrintStr("日期：" + orderDate.substring(0, 10), 32));
        printDataBusiness.send("\n");
        //分隔字符
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        //商品明细固定列头信息

        String isOpenTaxRate = "0";
        // IsOpenTaxRate is optional. When it is missing, the exception is printed and the default
        // "0" keeps the tax line hidden.
        try {
            isOpenTaxRate = data.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This result drives both the price column title and, through getPrice, whether detail
        // rows show DiscountPrice instead of BuyPrice.
        boolean isOpenBuyDetailDiscount = isOpenBuyDetailDiscount(data);
        String priceColumnTitle = isOpenBuyDetailDiscount ? "折后单价" : "单价";
        // The column widths 6+11+9+6 add up to the 32-column line. Each detail row and the total
        // row reuse these widths so values sit under their titles.
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true) + StringUtil.formatPrintStrToCenterNew(priceColumnTitle, 11, true)
                + StringUtil.formatPrintStrToCenterNew("数量", 9, true) + StringUtil.formatPrintStrToCenterNew("单位", 6, true));

        printDataBusiness.send("\n");
        //订单对应的详细
        JSONArray detailList = data.getJSONArray("BuyDetails");
        int detailCount = detailList.length();
        //商品总数量
        double orderCountSum = 0D;
        for (int i = 0; i < detailCount; i++) {
            JSONObject orderDetail = detailList.getJSONObject(i);
            //商品名
            String productName = orderDetail.getString("ProductName");
            //规格
            String storeName = orderDetail.getString("ProductForm");
            //规格单位
            String unitName = orderDetail.getString("ProductUnitName");
            //属性
            String property = orderDetail.getString("PropertyList");
            //条码
            String barcode = orderDetail.getString("BarCode");

            String orderCount = orderDetail.getString("BuyCount");
            orderCountSum = orderCountSum + StringUtil.strToDouble(orderCount);
            // Only rows with IsDecimal equal to 1 are reformatted to the user's count decimal
            // digits. Other rows print BuyCount exactly as received. A row without IsDecimal makes
            // getInt throw.
            if (1 == orderDetail.getInt("IsDecimal")) {
                double count = StringUtil.strToDouble(orderDetail.getString("BuyCount"));
                orderCount = StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            String moneyTotal = orderDetail.getString("BuyAmt");
            moneyTotal = StringUtil.parseMoneyEdit(moneyTotal, BaseActivity.MoneyDecimalDigits);

            orderDetail.getString("TaxRate");
            if ("1".equals(showPropertyForm)) {//如果商品属性和规格显示
                // If the property text already contains a slash, it is appended directly;
                // otherwise a slash separator is added first. For example, name A, form 500g and
                // property red give A/500g/red, and property /red also gives A/500g/red.
                if (property.contains("/")) {
                    productName = productName + (StringUtil.isStringEmpty(storeName) ? "" : "/" + storeName) + (StringUtil.isStringEmpty(property) ? "" : property);
                } else {
                    productName = productName + (StringUtil.isStringEmpty(storeName) ? "" : "/" + storeName) + (StringUtil.isStringEmpty(property) ? "" : "/" + property);
                }
            }
            // Prefixes are added innermost first: the gift mark, then the barcode, then the
            // number. A numbered gift row with barcode B therefore reads 1.【B】【赠】name.
            if (orderDetail.has("IsGift") && StringUtil.isStringNotEmpty(orderDetail.getString("IsGift"))){
                if ("1".equals(orderDetail.getString("IsGift"))) {
                    productName = "【赠】" + productName;
                }
            }
            //条码
            if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barcode)) {
                productName = "【" + barcode + "】"  + productName;
            }

            if ("1".equals(showItemNumber)) {
                productName = ( i + 1 ) + "." + productName;
            }

            String finalPrice = getPrice(orderDetail, isOpenBuyDetailDiscount);

            // On 58 paper each detail takes three lines. The first is the full name. The second
            // holds price, count and unit, with the 6 columns under 商品 left blank. The third is
            // the row subtotal, right-aligned in the second half of the line.
            printDataBusiness.send(productName + "\n");
            printDataBusiness.send(StringUtil.formatPrintStr("", 6) + StringUtil.formatPrintStrToCenterNew(finalPrice, 11, true)
                    + StringUtil.formatPrintStrToCenterNew(orderCount, 9, true) + StringUtil.formatPrintStrToCenterNew(unitName, 6, true));
            printDataBusiness.send("\n");


            printDataBusiness.send(StringUtil.formatPrintStr("小计金额", 16)
                    + StringUtil.formatPrintStrToRight(moneyTotal, 16));
            printDataBusiness.send("\n");

            // Pauses after every detail row, with the length of the pause chosen by printer type.
            BusiUtil.sleep(printerType);
        }
        //分隔字符
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
        //合计信息
        printDataBusiness.send(StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew("", 11, true)
                + StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(StringUtil.strToDouble("" + orderCountSum), UserLoginInfo.getInstances().getCountDecimalDigits()), 9, true)
                + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(data.getString("BuyAmt"), BaseActivity.MoneyDecimalDigits), 6, true));
        printDataBusiness.send("\n");
        //分隔字符
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        //整单优惠信息
        if ("1".equals(showDiscount)) {
            // DiscountType defaults to 0, which prints the rate, when it is absent. A value of 1
            // switches to the fixed amount from DisAmt. DiscountRate is read before the type is
            // checked, so it must exist even when the type is 1.
            int discountType = 0;
            if (data.has("DiscountType")) {
                discountType = data.getInt("DiscountType");
            }
            String discountStr = "折扣率：" + data.getString("DiscountRate") + "%";
            if (1 == discountType) {
                discountStr = "折扣额：" + StringUtil.parseMoneyEdit(data.getString("DisAmt"), BaseActivity.MoneyDecimalDigits);
            }
            printDataBusiness.send(StringUtil.formatPrintStr(discountStr, 32));
            printDataBusiness.send("\n");
        }

        //税额
        if ("1".equals(showTaxAmount) && "1".equals(isOpenTaxRate)) {
            printDataBusiness.send(StringUtil.formatPrintStr("折后税额：" + StringUtil.parseMoneyEdit(data.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 32));
            printDataBusiness.send("\n");
        }
        if ("1".equals(showOtherFee)) {
            printDataBusiness.send(StringUtil.formatPrintStr("其他费用：" + StringUtil.parseMoneyEdit(data.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 32));
            printDataBusiness.send("\n");
        }
        BusiUtil.sleep(printerType);
        printDataBusiness.send(StringUtil.formatPrintStr("应付金额：" + StringUtil.parseMoneyEdit(data.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 32));
        printDataBusiness.send("\n");
        BusiUtil.sleep(printerType);
        // When AccountList is present, each account prints a 结算方式 line followed by an 订金 line.
        // Otherwise the single AccountName and Deposit pair is printed, and only if AccountName is
        // non-empty.
        JSONArray jsonArrayAccount = null;
        if (data.has("AccountList")) {
            jsonArrayAccount = data.getJSONArray("AccountList");
        }

        if (jsonArrayAccount != null) {
            int count = jsonArrayAccount.length();
            for (int i = 0; i < count; i++) {
                printDataBusiness.send("结算方式：" + jsonArrayAccount.getJSONObject(i).getString("AccountName"));
                printDataBusiness.send("\n");
                String amount = jsonArrayAccount.getJSONObject(i).getString("AccountAmt");
                amount = StringUtil.parseMoneyEdit(amount, BaseActivity.MoneyDecimalDigits);
                printDataBusiness.send("订金：" + amount);
                printDataBusiness.send("\n");
            }
        } else {
            String accountName = data.getString("AccountName");
            if(StringUtil.isStringNotEmpty(accountName)) {
                printDataBusiness.send("结算方式：" + accountName);
                printDataBusiness.send("\n");

                printDataBusiness.send("订金：" + StringUtil.parseMoneyEdit(data.getString("Deposit"), BaseActivity.MoneyDecimalDigits));
                printDataBusiness.send("\n");
            }
        }

        BusiUtil.sleep(printerType);
        // The order-level Deposit is printed as a combined line only when there are two or more
        // accounts. With one account, its single 订金 line already shows the amount.
        if (jsonArrayAccount != null && jsonArrayAccount.length() > 1) {
            printDataBusiness.send("合计订金：" + StringUtil.parseMoneyEdit(data.getString("Deposit"), BaseActivity.MoneyDecimalDigits)+"\n");
        }

        BusiUtil.sleep(printerType);
        if ("1".equals(showRemark)) {
            printDataBusiness.send("备注：" + StringUtil.replaceNullStr(data.getString("BuyRemark"))+"\n");
        }
        BusiUtil.sleep(printerType);

        // The footer needs currentIndex and totalCount, which were set at the start of this call,
        // to decide whether to disconnect.
        printFooter58(bottomTitle, printDataBusiness, printerType);

        // These printer types end the job through sendPrintEnd(58, false). All others get three
        // blank lines and then BYTE_COMMANDS[20], and any exception from those trailing sends is
        // swallowed.
        if (BusiUtil.isCloudPrint(printerType) || BusiUtil.isAMSDKPrint(printerType) || BusiUtil.isPTSDKPrint(printerType) || BusiUtil.isYP1Print(printerType)) {
            printDataBusiness.sendPrintEnd(58,false);
        } else {
            BusiUtil.sleep(printerType);
            try {
                printDataBusiness.send(" \n");
                printDataBusiness.send(" \n");
                printDataBusiness.send(" \n");
                printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Prints the same order on 48-column paper. Header fields are paired two per line in 24-column
     * halves. Each detail prints as one wide row that includes the amount, plus the tax rate when
     * IsOpenTaxRate is "1", instead of a separate subtotal line.
     */
    public static void printBuyOrder80(PrintDataBusiness printDataBusiness, JSONObject printConfig, JSONObject data, String printerType, int orderIndex,int orderTotal) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        loadConfig(printConfig);
        currentIndex = orderIndex + 1;
        totalCount = orderTotal;

        //打印头
        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] topTitleArray = topTitle.split("\n");
            for (String str : topTitleArray) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(str, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(str, 48, false) + "\n");
                }
            }
        }
        //标题
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("进货预订单", 48, false) + "\n");
        //分隔字符
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));

        //供应商
        String supplierName = BusiUtil.getValue(data, "SupplierName");
        //单号
        String orderNo = BusiUtil.getValue(data, "BuyNo");
        //经手人
        String operator = BusiUtil.getValue(data, "BuyUserName");
        // With enlarge on, the supplier name is printed alone and then cleared, so the next line
        // carries only the operator.
        if (enlargeFont.equals("1")) {
            printDataBusiness.send(supplierName, PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send("\n");
            supplierName = "";
        }

        // The line is built from two 24-column halves. If supplierName is empty, the operator
        // moves into the first half.
        printDataBusiness.send((StringUtil.isStringNotEmpty(supplierName)?StringUtil.formatPrintStr("供应商：" + supplierName, 24):"")  + StringUtil.formatPrintStr("经手人：" + operator, 24) + "\n");

        BusiUtil.sleep(printerType);

        //进货日期
        String orderDate = BusiUtil.getValue(data, "BuyDate");
        // Order number and date share one line. As in the 58 layout, BuyDate needs at least ten
        // characters.
        printDataBusiness.send(StringUtil.formatPrintStr("单号：" + orderNo, 24) + StringUtil.formatPrintStr("日期：" + orderDate.substring(0, 10), 24));

        printDataBusiness.send("\n");
        //分隔字符
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
        //商品明细固定列头信息
        BusiUtil.sleep(printerType);
        String isOpenTaxRate = "0";
        try {
            isOpenTaxRate = data.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean isOpenBuyDetailDiscount = isOpenBuyDetailDiscount(data);
        String priceColumnTitle = isOpenBuyDetailDiscount ? "折后单价" : "单价";

        // The tax layout (6+10+8+6+6+12) and the plain layout (6+14+8+6+14) both total 48 columns.
        // isOpenRate keeps the detail and total rows on the same layout as this header.
        boolean isOpenRate = false;
        if ("1".equals(isOpenTaxRate)) {
            isOpenRate =true;
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true) + StringUtil.formatPrintStrToCenterNew(priceColumnTitle, 10, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 8, true) + StringUtil.formatPrintStrToCenterNew("单位", 6, true) + StringUtil.formatPrintStrToCenterNew("税率", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 12, true));
        } else {
            isOpenRate =false;
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true) + StringUtil.formatPrintStrToCenterNew(priceColumnTitle, 14, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 8, true) + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 14, true));
        }

        printDataBusiness.send("\n");
        //订单对应的详细
        JSONArray detailList = data.getJSONArray("BuyDetails");
        int detailCount = detailList.length();
        //商品总数量
        double orderCountSum = 0D;
        for (int i = 0; i < detailCount; i++) {
            JSONObject orderDetail = detailList.getJSONObject(i);
            //商品名
            String productName = orderDetail.getString("ProductName");
            //规格
            String storeName = orderDetail.getString("ProductForm");
            //规格单位
            String unitName = orderDetail.getString("ProductUnitName");
            //属性
            String property = orderDetail.getString("PropertyList");
            //条码
            String barcode = orderDetail.getString("BarCode");

            String orderCount = orderDetail.getString("BuyCount");
            orderCountSum = orderCountSum + StringUtil.strToDouble(orderCount);
            if (1 == orderDetail.getInt("IsDecimal")) {
                double count = StringUtil.strToDouble(orderDetail.getString("BuyCount"));
                orderCount = StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            String moneyTotal = orderDetail.getString("BuyAmt");
            String taxRate = orderDetail.getString("TaxRate");
            moneyTotal = StringUtil.parseMoneyEdit(moneyTotal, BaseActivity.MoneyDecimalDigits);

            if ("1".equals(showPropertyForm)) {//如果商品属性和规格显示
                if (property.contains("/")) {
                    productName = productName + (StringUtil.isStringEmpty(storeName) ? "" : "/" + storeName) + (StringUtil.isStringEmpty(property) ? "" : property);
                } else {
                    productName = productName + (StringUtil.isStringEmpty(storeName) ? "" : "/" + storeName) + (StringUtil.isStringEmpty(property) ? "" : "/" + property);
                }
            }

            if (orderDetail.has("IsGift") && StringUtil.isStringNotEmpty(orderDetail.getString("IsGift"))){
                if ("1".equals(orderDetail.getString("IsGift"))) {
                    productName = "【赠】" + productName;
                }
            }

            //条码
            if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barcode)) {
                productName = "【" + barcode + "】"  + productName;
            }

            if ("1".equals(showItemNumber)) {
                productName = ( i + 1 ) + "." + productName;
            }

            String finalPrice = getPrice(orderDetail, isOpenBuyDetailDiscount);

            printDataBusiness.send(productName + "\n");
            // The first 6 columns stay blank under 商品, because the name was printed on its own
            // line just above. The tax rate prints as the raw TaxRate text followed by %.
            if (isOpenRate) {
                printDataBusiness.send(StringUtil.formatPrintStr("", 6) + StringUtil.formatPrintStrToCenterNew(finalPrice, 10, true)
                        + StringUtil.formatPrintStrToCenterNew(orderCount, 8, true) + StringUtil.formatPrintStrToCenterNew(unitName, 6, true) + StringUtil.formatPrintStrToCenterNew(taxRate + "%", 6, true) + StringUtil.formatPrintStrToCenterNew(moneyTotal, 12, true));
            } else {
                printDataBusiness.send(StringUtil.formatPrintStr("", 6) + StringUtil.formatPrintStrToCenterNew(finalPrice, 14, true)
                        + StringUtil.formatPrintStrToCenterNew(orderCount, 8, true) + StringUtil.formatPrintStrToCenterNew(unitName, 6, true) + StringUtil.formatPrintStrToCenterNew(moneyTotal, 14, true));
            }

            printDataBusiness.send("\n");
            BusiUtil.sleep(printerType);
        }
        //分隔字符
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
        //合计信息
        if (isOpenRate) {
            printDataBusiness.send(StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew("", 10, true)
                    + StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(StringUtil.strToDouble("" + orderCountSum), UserLoginInfo.getInstances().getCountDecimalDigits()), 8, true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(data.getString("BuyAmt"), BaseActivity.MoneyDecimalDigits), 12, true));

        } else {
            printDataBusiness.send(StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew("", 14, true)
                    + StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(StringUtil.strToDouble("" + orderCountSum), UserLoginInfo.getInstances().getCountDecimalDigits()), 8, true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(data.getString("BuyAmt"), BaseActivity.MoneyDecimalDigits), 14, true));
        }

        printDataBusiness.send("\n");

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));

        //整单优惠信息
        String discountCache = "";
        boolean isEmpty = true;

        if ("1".equals(showDiscount)) {
            isEmpty = false;
            int discountType = 0;
            if (data.has("DiscountType")) {
                discountType = data.getInt("DiscountType");
            }

            String discountStr = "折扣率：" + data.getString("DiscountRate") + "%";
            if (1 == discountType) {
                discountStr = "折扣额：" + StringUtil.parseMoneyEdit(data.getString("DisAmt"), BaseActivity.MoneyDecimalDigits);
            }

            discountCache = StringUtil.formatPrintStr(discountStr, 24);
        }

        //税额
        if ("1".equals(showTaxAmount) && "1".equals(isOpenTaxRate)) {
            isEmpty = false;
            discountCache = discountCache + StringUtil.formatPrintStr("折后税额：" + StringUtil.parseMoneyEdit(data.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 24);
        }

        // After the discount and tax line is sent, isEmpty is reset to true. On every path, then,
        // isEmpty is true at the next check, and the other-fee half depends only on showOtherFee.
        if (!isEmpty) {
            printDataBusiness.send(discountCache + "\n");
            discountCache = "";
            isEmpty = true;
        }

        String otherFeeCache = "";
        if (isEmpty && "1".equals(showOtherFee)) {
            isEmpty = false;
            otherFeeCache = StringUtil.formatPrintStr("其他费用：" + StringUtil.parseMoneyEdit(data.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 24);
        }

        // The other fee fills the left half and 应付金额 the right. When the fee is hidden, the
        // payable amount starts the line instead.
        printDataBusiness.send(otherFeeCache + StringUtil.formatPrintStr("应付金额：" + StringUtil.parseMoneyEdit(data.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 24) + "\n");

        BusiUtil.sleep(printerType);

        JSONArray jsonArrayAccount = null;
        if (data.has("AccountList")) {
            jsonArrayAccount = data.getJSONArray("AccountList");
        }

        if (jsonArrayAccount != null) {
            int count = jsonArrayAccount.length();
            for (int i = 0; i < count; i++) {
                // Each account prints on one line, with its name in the left half and its deposit
                // in the right.
                printDataBusiness.send(StringUtil.formatPrintStr("结算方式：" + jsonArrayAccount.getJSONObject(i).getString("AccountName"), 24)
                        + StringUtil.formatPrintStr("订金：" + StringUtil.parseMoneyEdit(jsonArrayAccount.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits), 24));

                printDataBusiness.send("\n");
            }
        } else {
            String accountName = data.getString("AccountName");
            if(StringUtil.isStringNotEmpty(accountName)) {
                printDataBusiness.send(StringUtil.formatPrintStr("结算方式：" + accountName, 24)
                        + StringUtil.formatPrintStr("订金：" + StringUtil.parseMoneyEdit(data.getString("Deposit"), BaseActivity.MoneyDecimalDigits), 24));

                printDataBusiness.send("\n");
            }
        }
        BusiUtil.sleep(printerType);
        if (jsonArrayAccount != null && jsonArrayAccount.length() > 1) {
            printDataBusiness.send("合计订金：" + StringUtil.parseMoneyEdit(data.getString("Deposit"), BaseActivity.MoneyDecimalDigits)+"\n");
        }

        BusiUtil.sleep(printerType);
        if ("1".equals(showRemark)) {
            printDataBusiness.send("备注：" + StringUtil.replaceNullStr(data.getString("BuyRemark")) + "\n");
        }

        // Uses the same footer logic as the 58 layout, centered in 48 columns instead of 32.
        printFooter80(bottomTitle, printDataBusiness, printerType);

        // These printer types get sendPrintEnd(80, false). Others get blank feed lines and
        // BYTE_COMMANDS[20], and exceptions from those sends are swallowed.
        if (BusiUtil.isCloudPrint(printerType) || BusiUtil.isAMSDKPrint(printerType) || BusiUtil.isPTSDKPrint(printerType) || BusiUtil.isYP1Print(printerType)) {
            printDataBusiness.sendPrintEnd(80,false);
        } else {
            BusiUtil.sleep(printerType);
            try {
                printDataBusiness.send(" \n");
                printDataBusiness.send(" \n");
                printDataBusiness.send(" \n");
                printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Prints the print time, the bottom-title lines and three blank centered lines. PT SDK
     * printers skip the blank lines, and for them sendPrintEnd is called afterwards.
     */
    private static void printFooter80(String bottomTitle, PrintDataBusiness printDataBusiness, String printerType) {
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 48, false));
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] bottomTitleArray = bottomTitle.split("\n");
            for (String str : bottomTitleArray) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(str, 48, false) + "\n");
            }
        }

        BusiUtil.sleep(printerType);

        if (!BusiUtil.isPTSDKPrint(printerType)) {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + "\n");
        }
        // 最后一单打印完后断开MPT-II打印机
        if ((currentIndex == totalCount) && "MPT-II".equals(printerType)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            printDataBusiness.disconnect();
        }
    }

    /**
     * 获取单价，开启明细优惠且有折后单价时取折后单价
     *
     * @return
     */
    private static String getPrice(JSONObject orderDetail, boolean isOpenBuyDetailDiscount) throws JSONException {
        String price = orderDetail.getString("BuyPrice");

        if (isOpenBuyDetailDiscount && orderDetail.has("DiscountPrice")
                && StringUtil.isStringNotEmpty(orderDetail.getString("DiscountPrice"))) {
            price = orderDetail.getString("DiscountPrice");
        }

        return StringUtil.parseMoneyEdit(price, BaseActivity.MoneyDecimalDigits);
    }


    /**
     * Mirrors printFooter80 but centers within 32 columns. Its disconnect check relies on the same
     * shared currentIndex and totalCount.
     */
    private static void printFooter58(String bottomTitle, PrintDataBusiness printDataBusiness, String printerType) {
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 32, false));
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] bottomTitleArray = bottomTitle.split("\n");
            for (String str : bottomTitleArray) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(str, 32, false) + "\n");
            }
        }

        BusiUtil.sleep(printerType);
        if (!BusiUtil.isPTSDKPrint(printerType)) {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + "\n");
        }
        // 最后一单打印完后断开MPT-II打印机
        if ((currentIndex == totalCount) && "MPT-II".equals(printerType)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            printDataBusiness.disconnect();
        }
    }
}
