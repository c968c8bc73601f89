/*
 * Lays out one product label and sends it to a PrinterInstance. The label holds a barcode or
 * product code, a name/form/attribute line cut at 14 characters with an optional second line for
 * the remainder, and a price/unit line. executePrint repeats the job model.getPrintCount() times.
 * For each copy it uses the shared-preference switches to choose the price-only layout
 * (doPrintSingleLine) or the full one (doPrint). buildFirstLine writes the cut-off remainder into
 * the overflowText field and doPrint reads it through hasOverflow, so buildFirstLine must run
 * before that check. doPrintDemo prints a fixed sample label driven by four checkbox states.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import android.text.TextUtils;

import com.telrovex.sdk.PrinterInstance;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import java.util.ArrayList;

public class LabelPrint60 {
    /**
     * Two-space prefix put in front of every text line sent to the printer.
     */
    private String indent = "  ";
    /**
     * Holds the part of the first line past 14 characters. It is assigned only when a first line
     * is longer than 14, so a later short line leaves an earlier value in place and hasOverflow
     * still reports it.
     */
    private String overflowText = null;
    /**
     * Label source for every print method. It stays null with the no-argument constructor;
     * buildFirstLine and getBarCodeStr accept a null model, while buildLastLine and executePrint
     * require one.
     */
    private LabelPrintModel model;

    public LabelPrint60(LabelPrintModel model) {
        this.model = model;
    }

    public LabelPrint60() {
    }


    /**
     * 构建第一行，超出14个字符的部分保存到overflowText
     */
    private String buildFirstLine(LabelPrintModel labelPrintModel) {
        // Joins name, form and attribute with "/", each only when it is non-empty and its
        // preference flag equals 1. A null model yields an empty line. The result is at most 14
        // characters, and the rest goes to overflowText.
        StringBuffer sb = new StringBuffer();
        if (labelPrintModel != null) {
            String productName = labelPrintModel.getProductName();
            String productFrom = labelPrintModel.getProductForm();
            String productAttr = labelPrintModel.getProductAttrExce();

            // Preference keys are BaseActivity.suffix plus a fixed name and default to 1 when
            // unset, so every part prints unless it is switched off. The model's own isPrint flags
            // are not consulted.
            int isPrintName = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintName", 1);
            LogUtil.d("LabelPrint60", "isPrintName = " + isPrintName);
            if (StringUtil.isStringNotEmpty(productName) && isPrintName == 1) {
                sb.append(productName);
            } else {
                sb.append("");
            }

            int isPrintProduceForm = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintForm", 1);
            LogUtil.d("LabelPrint60", "isPrintForm = " + isPrintProduceForm);
            if (StringUtil.isStringNotEmpty(productFrom) && isPrintProduceForm == 1) {
                // The slash is added only after text already in the buffer, so with the name
                // switched off the form starts the line without a leading "/".
                if (isPrintName == 1 && StringUtil.isStringNotEmpty(sb.toString()))
                    sb.append("/" + productFrom);
                else sb.append(productFrom);
            } else {
                sb.append("");
            }
            int isPrintAttr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintAttr", 1);
            LogUtil.d("LabelPrint60", "isPrintAttr = " + isPrintAttr);
            int isPrintSalePrice = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintSalePrice", 1);
            LogUtil.d("LabelPrint60", "isPrintSalePrice = " + isPrintSalePrice);
            // The attribute comes from getProductAttrExce, so empty comma-separated pieces are
            // already dropped.
            if (StringUtil.isStringNotEmpty(productAttr) && isPrintAttr == 1) {
                if (StringUtil.isStringNotEmpty(sb.toString()))
                    sb.append("/" + productAttr);
                else sb.append(productAttr);
            }
        }
        /*
        打印的内容超出部分，剪切
         */
        String text = null;

        LogUtil.d("LabelPrint60", "sb.toString().length() :"+sb.toString().length());
        LogUtil.d("LabelPrint60", "sb.toString() :"+sb.toString());

        // Cut at 14 Java chars (one per Chinese character). A 20-character string gives 14 here
        // and 6 in overflowText. A 35-character string leaves 21 over, which is cut to 14 plus
        // "..." for 17.
        if (sb.toString().length() > 14) {
            text = sb.toString().substring(0, 14);

            LogUtil.d("LabelPrint60", "获取到的text文本= " + text);

            overflowText = sb.substring(14,sb.toString().length());

            if (overflowText.length() > 14){
                overflowText = overflowText.substring(0,14);
                overflowText = overflowText + "...";
                LogUtil.d("LabelPrint60", "outText超出MaxLength限制，需要截取字符串");
            }
            LogUtil.d("LabelPrint60", overflowText+"");
        } else {
            text = sb.toString();
        }
        return text;
    }

    private boolean hasOverflow() {
        // True when overflowText is neither null nor empty.
        return !TextUtils.isEmpty(overflowText);
    }

    /**
     * 构建最后一行
     */
    private String buildLastLine(LabelPrintModel labelPrintModel) {
        // Builds the price line " $ <price>/<unit>" with the yen sign removed. It needs a non-null
        // model, since getSalePrice is called without a check.
        StringBuffer sb = new StringBuffer();
        String text;
        String ProductSalePrice = labelPrintModel.getSalePrice();
        ProductSalePrice = ProductSalePrice.replace("￥", "");
        String ProductUnitName = labelPrintModel.getProductUnitName();


        // If the price held only the yen sign, stripping leaves an empty string and the line falls
        // back to " $ 0.00", with no slash before the unit.
        if (!TextUtils.isEmpty(ProductSalePrice)) {
            text = " $ " + ProductSalePrice + "/";
            sb.append(text);
        } else {
            ProductSalePrice = ProductSalePrice + "0.00";
            sb.append(" $ " + ProductSalePrice);
        }

        if (!TextUtils.isEmpty(ProductUnitName)) {
            text = ProductUnitName;
            sb.append(text);
        } else {
            sb.append("");
        }
        LogUtil.i("LabelPrint60", "---->" + sb.toString());

        // With isPrintSalePrice switched off, the whole line, unit included, becomes empty.
        int isPrintSalePrice = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintSalePrice", 1);
        if (isPrintSalePrice == 1) {
            text = sb.toString();
        } else text = "";

        String wellText = null;
        // Lines over 14 characters are cut to 13, so a 14-character line prints whole while a
        // 15-character one loses two. For example, " $ 12.50/瓶" is 10 characters and is kept.
        if (text.length() > 14) {
            wellText = text.substring(0, 13);
        } else {
            wellText = text;
        }

        return wellText;
    }

    /**
     * 执行打印副本
     *
     * @param checkListBooleans 全部
     * @param printerInstance   打印机
     */
    public void doPrintDemo(ArrayList<Boolean> checkListBooleans, PrinterInstance printerInstance) {
        // Needs exactly four flags; a null list or any other size prints nothing. Index 3 drives
        // the sale-price branch below, and indices 0 to 2 choose the sample text.
        if (checkListBooleans == null || checkListBooleans.size() != 4) {
            return;
        }
        String demoString1_1 = "雪花勇闯天涯啤酒";
        String demoString1_2 = "";
        String demoString1_3 = "";
        String demoString;

        // Traced through every branch, demoString ends up as the sample name when index 0 is true
        // and as an empty string otherwise, because the other two samples are empty.
        if (checkListBooleans.get(0)) {
            if (checkListBooleans.get(1)) {
                demoString = demoString1_1;
                if (checkListBooleans.get(2)) {
                    demoString += demoString1_3;
                }
            } else {
                if (checkListBooleans.get(2)) {
                    demoString = demoString1_1;
                } else {
                    demoString = demoString1_1;
                }
            }
        } else {
            if (checkListBooleans.get(1)) {
                if (checkListBooleans.get(2)) {
                    demoString = demoString1_2;
                } else {
                    demoString = demoString1_2;
                }
            } else {
                if (checkListBooleans.get(2)) {
                    demoString = demoString1_3;
                } else {
                    demoString = "";
                }
            }
        }

        printerInstance.setPageType(2);
        byte[] empty = {};
        PrinterInstance.mPrinter.sendBytesData(empty);
        byte[] empty0 = {};
        PrinterInstance.mPrinter.sendBytesData(empty0);

        // The demo barcode content is an empty string. The first line still comes from model, and
        // a null model gives an empty line.
        printerInstance.printCode((byte) 72, 2, 60, 2, "");
        byte[] empty1 = {};
        PrinterInstance.mPrinter.sendBytesData(empty1);
        byte[] empty2 = {};
        PrinterInstance.mPrinter.sendBytesData(empty2);
        printerInstance.printText(indent + buildFirstLine(model));

        if (!checkListBooleans.get(0) && !checkListBooleans.get(1) && !checkListBooleans.get(2)) { //属性全为false
            if (checkListBooleans.get(3)) { //SalePrice
                printerInstance.printText(indent + "");
            }
        } else {
            if (checkListBooleans.get(3)) { //SalePrice
                // contains("") is true for any string, so this test holds exactly when demoString
                // contains the sample name, that is, when index 0 is true. In that case three
                // indent-only lines are printed instead of the sample.
                if (demoString.contains(demoString1_2) && demoString.contains(demoString1_3) && demoString.contains(demoString1_1)) {
                    printerInstance.printText(indent + "");
                    printerInstance.printText(indent + "");
                    printerInstance.printText(indent + "");
                } else {
                    // Reached when index 0 is false but index 1 or 2 is true, so demoString is
                    // empty here and two indent-only lines go out.
                    printerInstance.printText(indent + demoString);
                    printerInstance.printText(indent + "");
                }
            } else {
                printerInstance.printText(indent + demoString);
            }
        }

        // 结束命令
        byte[] cmdEndMark = {0x0C};
        PrinterInstance.mPrinter.sendBytesData(cmdEndMark);

    }

    /**
     * 只执行打印零售价---单行打印
     */
    public void doPrintSingleLine(PrinterInstance printerInstance) {
        // Price-only layout: barcode, then the price line, with no first line. Any exception is
        // logged and the rest of this label is skipped.
        try {
            printerInstance.setPageType(2);
            byte[] empt0 = {};
            PrinterInstance.mPrinter.sendBytesData(empt0);
            byte[] empt = {};
            PrinterInstance.mPrinter.sendBytesData(empt);


            printerInstance.printCode((byte) 72, 2, 60, 2, getBarCodeStr(model));
            byte[] empty2 = {};
            PrinterInstance.mPrinter.sendBytesData(empty2);

            byte[] empty3 = {};
            PrinterInstance.mPrinter.sendBytesData(empty3);
            printerInstance.printText(indent + buildLastLine(model));


            // 结束命令
            byte[] cmdEndMark = {0x0C};
            PrinterInstance.mPrinter.sendBytesData(cmdEndMark);
        } catch (Exception e) {
            LogUtil.e("LabelPrint60", e.toString());
        }
    }

    /**
     * 实际正常打印情况
     */
    public void doPrint(PrinterInstance printerInstance) {

        // Full layout: barcode, first line, the overflow line when buildFirstLine left one, the
        // price line, then the end mark. This method does not catch exceptions itself;
        // executePrint catches them.
        printerInstance.setPageType(2);
        byte[] empty = {};
        PrinterInstance.mPrinter.sendBytesData(empty);
        byte[] empty0 = {};
        PrinterInstance.mPrinter.sendBytesData(empty0);

        printerInstance.printCode((byte) 72, 2, 60, 2, getBarCodeStr(model));
        byte[] empty1 = {};
        PrinterInstance.mPrinter.sendBytesData(empty1);
        byte[] empty2 = {};
        PrinterInstance.mPrinter.sendBytesData(empty2);
        printerInstance.printText(indent + buildFirstLine(model));

        // Both branches end with the price line; the only difference is the extra overflow line in
        // between.
        if (hasOverflow()) {
            byte[] empty3 = {};
            PrinterInstance.mPrinter.sendBytesData(empty3);
            byte[] empty4 = {};
            PrinterInstance.mPrinter.sendBytesData(empty4);
            printerInstance.printText(indent + overflowText);

            byte[] empty5 = {};
            PrinterInstance.mPrinter.sendBytesData(empty5);
            byte[] empty6 = {};
            PrinterInstance.mPrinter.sendBytesData(empty6);
            printerInstance.printText(indent + buildLastLine(model));
        } else {
            byte[] empty5 = {};
            PrinterInstance.mPrinter.sendBytesData(empty5);
            byte[] empty6 = {};
            PrinterInstance.mPrinter.sendBytesData(empty6);
            printerInstance.printText(indent + buildLastLine(model));
        }

        // 结束命令
        byte[] cmdEndMark = {0x0C};
        PrinterInstance.mPrinter.sendBytesData(cmdEndMark);
    }

    /**
     * 返回是否只打印零售价
     */
    private boolean isPriceOnly() {
        // True only when name, form and attribute are all switched off. The sale-price setting is
        // not consulted here; buildLastLine still uses it to decide whether that single line has
        // text.
        int isPrintName = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintName", 1);
        int isPrintProduceForm = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintForm", 1);
        int isPrintAttr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintAttr", 1);

        return isPrintName != 1 && isPrintProduceForm != 1 && isPrintAttr != 1;
    }

    /**
     * 执行打印
     */
    public void executePrint(PrinterInstance printerInstance) {
        try {
            // Prints getPrintCount() copies; zero or a negative count prints nothing. The catch is
            // outside the loop, so an exception in any copy stops the remaining ones, and a null
            // model fails here and is only logged.
            for (int index = 0; index < model.getPrintCount(); index++) {
                LogUtil.d("LabelPrint60", "---------------------------------------");
                LogUtil.i("LabelPrint60", index + "");
                LogUtil.d("LabelPrint60", "doPrintArea中的labelPrintModel:getProductName:" + model.getProductName());
                LogUtil.d("LabelPrint60", "doPrintArea中的labelPrintModel:getProductAttr:" + model.getProductAttr());
                LogUtil.d("LabelPrint60", "doPrintArea中的labelPrintModel:getBarCodeStr:" + model.getBarCodeStr());
                LogUtil.d("LabelPrint60", "doPrintArea中的labelPrintModel:getProductCode:" + model.getProductCode());
                LogUtil.d("LabelPrint60", "doPrintArea中的labelPrintModel:getSalePrice:" + model.getSalePrice());
                LogUtil.d("LabelPrint60", "doPrintArea中的labelPrintModel:getProductForm:" + model.getProductForm());
                LogUtil.d("LabelPrint60", "doPrintArea中的labelPrintModel:getProductUnitName:" + model.getProductUnitName());
                LogUtil.d("LabelPrint60", "--------------------------------------");
                // This logging call also runs buildFirstLine, which sets overflowText for the
                // hasOverflow check just below; doPrint later rebuilds the same line.
                LogUtil.d("LabelPrint60", "第一行打印的内容:" + buildFirstLine(model));

                if (hasOverflow()) {
                    LogUtil.d("LabelPrint60", "超出文字长度限制，超出部分：" + overflowText);
                } else {
                    LogUtil.i("LabelPrint60", "未超出文字限制");
                }

                LogUtil.d("LabelPrint60", "最后一行打印的内容:" + buildLastLine(model));

                // The layout is chosen for each copy from the current preferences.
                if (isPriceOnly()) {
                    LogUtil.d("LabelPrint60", "只打印零售价");
                    doPrintSingleLine(printerInstance);
                } else {
                    LogUtil.d("LabelPrint60", "");
                    doPrint(printerInstance);
                }
            }
        } catch (Exception e) {
            LogUtil.e("LabelPrint60", e.toString());
        }
    }

    /**
     * 返回条形码，根据设置和是否为空，决定，返回商品编号或是条形码，都为空时，返回"0000"
     */
    public String getBarCodeStr(LabelPrintModel labelPrintModel) {
        // Returned when the model is null or both codes are empty.
        String result = "0000"; //都为空时，返回0000
        if (labelPrintModel != null) {
            String barCodeStr = labelPrintModel.getBarCodeStr();
            String productCode = labelPrintModel.getProductCode();

            boolean isBarCodeExist = !TextUtils.isEmpty(barCodeStr);
            boolean isProductCodeExist = !TextUtils.isEmpty(productCode);
            // printBarCodeFirst decides which code is tried first, and the other is the fallback.
            // With it false, an empty product code and barcode "6901234", the result is "6901234".
            if (labelPrintModel.isPrintBarCodeFirst()) {
                LogUtil.i("LabelPrint60", "用户设置的是优先打印条形码");
                if (isBarCodeExist) {
                    result = barCodeStr;
                } else { //条形码为空
                    if (isProductCodeExist) {
                        LogUtil.d("LabelPrint60", "商品条形码为空，改为打印条形码");
                        result = productCode;
                    } else {
                        LogUtil.d("LabelPrint60", "条形码和商品编号都为空！");
                    }
                }
            } else { //设置为优先打印商品编号
                LogUtil.i("LabelPrint60", "用户设置的是优先打印商品编号");
                if (isProductCodeExist) {
                    result = productCode;
                } else {
                    if (isBarCodeExist) {
                        LogUtil.d("LabelPrint60", "商品编号为空，改为打印条形码");
                        result = barCodeStr;
                    } else {
                        LogUtil.d("LabelPrint60", "商品编号和条形码都为空！");
                    }
                }
            }
        } else {
            LogUtil.e("LabelPrint60", "LabelPrintModel为null");
        }
        return result;
    }
}
