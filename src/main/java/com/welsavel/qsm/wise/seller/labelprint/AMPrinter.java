/*
 * Builds label and receipt print jobs and sends them through the static PrinterKit library. init
 * binds the kit to the app context, openPrinter connects to a given address only when no
 * connection exists, and close disconnects. printResources picks one private label layout from a
 * type code and the number of entries in a string map. Each layout opens a Job sized in
 * millimetres, draws bold or plain text, Code 128 barcodes or a bitmap, and commits it with the
 * requested copy count. printTemplate instead joins a list of lines into one receipt text on
 * continuous paper. The class keeps no state of its own, so each call acts on the printer state
 * held by PrinterKit.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.module.mprinter.PrinterInfo;
import com.module.mprinter.PrinterKit;
import com.module.mprinter.geometry.Orientation;
import com.module.mprinter.geometry.ScaleUnit;
import com.module.mprinter.job.Job;
import com.module.mprinter.param.BarcodeParam;
import com.module.mprinter.param.BitmapParam;
import com.module.mprinter.param.TextParam;
import com.module.mprinter.printer.XPrinter;
import com.module.mprinter.zxing.BarcodeType;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Has no fields and no instance members. Every method is static and works on the same PrinterKit
 * printer state.
 */
public class AMPrinter {

    /**
     * 打印65x30标签纸
     *
     * @param dic    数据字典
     * @param number 打印份数
     * @return 打印结果
     */
    private static boolean printLabel65x30(Map<String, String> dic, int number) {
        // ret is never reassigned, so this layout reports success whenever it reaches its end
        // without throwing. printResources turns that into its success message.
        boolean ret = true;
        float nWidth = 65; // 打印纸宽
        float nHeight = 30;
        //开始打印任务
        Job mJob = PrinterKit.startJob(nWidth, nHeight, ScaleUnit.mm, Orientation.Deg90);
        // These four keys match the four entries printResources requires for type 9. NAME must be
        // present because its length is read directly.
        String name = dic.get("NAME");
        String form = dic.get("FORM");
        String code = dic.get("BARCODE");
        String price = dic.get("PRICE");
        // Names longer than 13 characters keep only their first 13. For example, a 16-character
        // name keeps characters 0 to 12.
        if (name.length() > 13) {
            name = name.substring(0, 13);
        }
        // The second argument steps through 1, 5 and 9, so name, form and price stack as three
        // bold, left-aligned rows above the barcode.
        TextParam printName = new TextParam(1, 1, 25, 3.5f, name, 2);
        printName.textAligment = TextParam.TextAligment.Left;
        printName.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printName);

        TextParam printForm = new TextParam(1, 5, 25, 7, form, 2);
        printForm.textAligment = TextParam.TextAligment.Left;
        printForm.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printForm);

        TextParam printPrice = new TextParam(1, 9, 25, 10.5f, price, 2);
        printPrice.textAligment = TextParam.TextAligment.Left;
        printPrice.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printPrice);

        // The Code 128 barcode takes the band from 16.5 to 28 and prints its readable digits at a
        // small text size of 1.5.
        BarcodeParam printCode = new BarcodeParam(0, 16.5f, 25, 28, code, BarcodeType.Code128);
        printCode.isShowCode = true;
        printCode.textSize = 1.5f;
        mJob.drawBarcode(printCode);
        //结束打印任务
        PrinterKit.commitJob(mJob, number);
        return ret;
    }

    /**
     * Binds PrinterKit to the app-wide context held in BaseActivity.baseContext. openPrinter and
     * every layout use the kit after this.
     */
    public static void init() {
        PrinterKit.init(BaseActivity.baseContext);
    }

    public static void close() {
        PrinterKit.disconnect();// 断开打印机连接，释放打印机对象
    }

    /**
     * 连接打印机
     */
    public static void openPrinter(String address) {
        // connect is called only when PrinterInfo reports no current link. A call made while
        // already connected, even with a different address, keeps the existing link.
        if (!PrinterInfo.isConnect()) {
            PrinterKit.connect(address);
        }
    }

    /**
     * Returns a message string rather than a boolean. An empty type-code string or an empty map
     * gives early error text. Otherwise the chosen layout's result picks the success or failure
     * text.
     */
    public static String printResources(int printTypeCode, Map<String, String> dic, int number, String address) {
        // Gives the failure message when the type code converts to an empty string.
        if (TextUtils.isEmpty(StringUtil.intToString(printTypeCode))) {
            return "打印失败";
        }
        // A null or empty map stops here with a parameter-error message, before any paper type is
        // set or any job is started.
        if (dic == null || dic.size() <= 0) {
            return "打印参数错误";
        }
        boolean result = false;
        // Every label layout depends on label paper being selected. printTemplate switches the kit
        // to continuous paper, so this has to be set again on each call.
        PrinterKit.setPaperType(XPrinter.PaperType.CLEARANCE_PAPER);
        // Each branch pairs a type code with the exact entry count its layout reads: 3 entries for
        // codes 3 and 4, 5 for codes 6 and 10, 6 for codes 5 and 8, and 4 for code 9. The codes
        // differ, so at most one branch runs. A map with a missing or extra key, for example type
        // 9 with 5 entries, matches no branch and yields the failure message.
        if (dic.size() == 3 && printTypeCode == 3) {
            result = printDateLabel30x20(dic, number);
        }
        if (dic.size() == 3 && printTypeCode == 4) {
            result = printPriceLabel30x20(dic, number);
        }
        if (dic.size() == 5 && printTypeCode == 6) {
            result = printLabel40x60Basic(dic, number);
        }
        if (dic.size() == 6 && printTypeCode == 5) {
            result = printLabel40x80Basic(dic, number);
        }
        if (dic.size() == 6 && printTypeCode == 8) {
            result = printLabel30x40(dic, number);
        }
        if (dic.size() == 4 && printTypeCode == 9) {
            result = printLabel65x30(dic, number);
        }
        if (dic.size() == 5 && printTypeCode == 10) {
            result = printLabel50x15(dic, number);
        }
        // Codes 11, 12 and 13 skip the entry-count check because those layouts test optional keys
        // such as FORM, HOME, PRICE and IsDemo themselves.
        if (printTypeCode == 11) {
            result = printLabel40x80Qrcode(dic, number);
        }
        if (printTypeCode == 12) {
            result = printLabel40x60Qrcode(dic, number);
        }
        if (printTypeCode == 13) {
            result = printBarcodeLabel50x40(dic, number);
        }
        // result stays false when no branch matched. An unlisted code such as 7 therefore reports
        // failure without printing anything.
        return result ? "打印成功" : "打印失败";
    }

    /**
     * 打印30*40标签纸
     *
     * @param dic    数据字典
     * @param number 打印份数
     * @return 打印结果
     */
    private static boolean printLabel30x40(Map<String, String> dic, int number) {
        boolean ret = true;
        float nWidth = 30; // 打印纸宽
        float nHeight = 40;
        //开始打印任务
        Job mJob = PrinterKit.startJob(nWidth,nHeight,ScaleUnit.mm,Orientation.Deg0);
        // Six keys are read, matching the six entries printResources requires for type 8. NAME
        // must be non-null because its length is checked.
        String name = dic.get("NAME");
        String spec = dic.get("SIZE");
        String color = dic.get("COLOR");
        String etxBarcode = dic.get("BARCODE");
        String price = dic.get("PRICE");
        String no = dic.get("NO");

        // Names over 22 characters are cut to 21. For example, a 25-character name becomes
        // characters 0 to 20, and the next step then splits it.
        if(name.length() > 22) {
            name = name.substring(0, 21);
        }
        TextParam printReceiptName;
        // A name over 13 characters is split after character 13. With 21 characters, the first row
        // shows 13 and the row at 3.5 to 6 shows the remaining 8. A name of 13 or fewer characters
        // uses a single row starting at 1.
        if(name.length() > 13) {
            TextParam printReceiptName1 = new TextParam(2, 0, 28, 3, name.substring(0, 13), 2);
            printReceiptName1.textAligment = TextParam.TextAligment.Left;
            printReceiptName1.typeface = Typeface.DEFAULT_BOLD;

            mJob.drawText(printReceiptName1);
            printReceiptName = new TextParam(2, 3.5f, 28, 6, name.substring(13, name.length()), 2);
            printReceiptName.textAligment = TextParam.TextAligment.Left;
            printReceiptName.typeface = Typeface.DEFAULT_BOLD;
            mJob.drawText(printReceiptName);
        } else {
            printReceiptName = new TextParam(2, 1, 28, 6, name, 2);
        }
        // These settings and the draw apply to whichever printReceiptName the branch left: the
        // tail of a split name or the whole short name.
        printReceiptName.textAligment = TextParam.TextAligment.Left;
        printReceiptName.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptName);

        // NO, SIZE, COLOR and PRICE follow in rows about 3.5 apart (7, 10.5, 14.5, 18.5), which
        // leaves the band from 24 free for the barcode.
        TextParam printReceiptNo = new TextParam(2, 7, 28, 10, no, 2);
        printReceiptNo.textAligment = TextParam.TextAligment.Left;
        printReceiptNo.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptNo);

        TextParam printReceiptSpec = new TextParam(2, 10.5f, 28, 14, spec, 2);
        printReceiptSpec.textAligment = TextParam.TextAligment.Left;
        printReceiptSpec.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptSpec);

        TextParam printReceiptColor = new TextParam(2, 14.5f, 28, 18, color, 2);
        printReceiptColor.textAligment = TextParam.TextAligment.Left;
        printReceiptColor.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptColor);

        TextParam printReceiptPrice = new TextParam(2, 18.5f, 28, 22, price, 2);
        printReceiptPrice.textAligment = TextParam.TextAligment.Left;
        printReceiptPrice.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptPrice);

        // The barcode spans 24 to 36 of the 40 mm height, sits inside 4 to 26 on the other axis,
        // and prints its digits at text size 2.
        BarcodeParam printBarcode = new BarcodeParam(4, 24, 26, 36, etxBarcode, BarcodeType.Code128);
        printBarcode.isShowCode = true;
        printBarcode.textSize = 2;
        mJob.drawBarcode(printBarcode);

        //结束打印任务
        PrinterKit.commitJob(mJob,number);
        return ret;
    }

    /**
     * 打印30*20标签
     *
     * @param dic    数据字典
     * @param number 打印份数
     * @return 打印结果
     */
    private static boolean printDateLabel30x20(Map<String, String> dic, int number) {
        boolean ret = true;
        float nWidth = 30; // 打印纸宽
        float nHeight = 20;
        //开始打印任务
        Job mJob = PrinterKit.startJob(nWidth,nHeight,ScaleUnit.mm,Orientation.Deg0);
        String Name = dic.get("NAME");
        String Date = dic.get("DATE");
        String Barcode = dic.get("BARCODE");
        // Name and date share the top 8 mm, and the barcode fills 10 to 19 of the 20 mm height.
        TextParam printReceiptName = new TextParam(2, 2, 29, 5, Name, 2);
        printReceiptName.textAligment = TextParam.TextAligment.Left;
        printReceiptName.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptName);
        TextParam printDate = new TextParam(2, 4, 29, 8, Date, 2);
        printDate.textAligment = TextParam.TextAligment.Left;
        printDate.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printDate);
        BarcodeParam printBcode = new BarcodeParam(1, 10, 28, 19, Barcode, BarcodeType.Code128);
        printBcode.isShowCode = true;
        printBcode.textSize = 2;
        mJob.drawBarcode(printBcode);
        // The commit with number copies is the last step; this layout has no separate end marker.
        PrinterKit.commitJob(mJob,number);
        return ret;
    }

    /**
     * 打印30*20标签
     *
     * @param dic    数据字典
     * @param number 打印份数
     * @return 打印结果
     */
    private static boolean printPriceLabel30x20(Map<String, String> dic, int number) {
        boolean ret = true;
        float nWidth = 30; // 打印纸宽
        float nHeight = 20;
        //开始打印任务
        Job mJob = PrinterKit.startJob(nWidth,nHeight,ScaleUnit.mm,Orientation.Deg0);
        String Name = dic.get("NAME");
        String Price = dic.get("PRICE");
        String Barcode = dic.get("BARCODE");
        TextParam printReceiptName = new TextParam(2, 2, 29, 5, Name, 2);
        printReceiptName.textAligment = TextParam.TextAligment.Left;
        printReceiptName.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptName);
        TextParam printPrice = new TextParam(2, 4, 29, 8, Price, 2);
        printPrice.textAligment = TextParam.TextAligment.Left;
        printPrice.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printPrice);
        BarcodeParam printBcode = new BarcodeParam(1, 10, 28, 19, Barcode, BarcodeType.Code128);
        printBcode.isShowCode = true;
        printBcode.textSize = 2;
        mJob.drawBarcode(printBcode);
        PrinterKit.commitJob(mJob,number);
        return ret;
    }

    /**
     * 打印50*40标签纸
     *
     * @param dic    数据字典
     * @param number 打印份数
     * @return 打印结果
     */
    private static boolean printBarcodeLabel50x40(Map<String, String> dic, int number) {
        boolean ret = true;
        float nWidth = 50; // 打印纸宽
        float nHeight = 40;
        //开始打印任务
        Job mJob = PrinterKit.startJob(nWidth,nHeight,ScaleUnit.mm,Orientation.Deg0);
        // tempIsDemo defaults to "0". Only the exact string "1" stored under IsDemo turns on demo
        // mode.
        String tempIsDemo = "0";
        if (dic.containsKey("IsDemo")) {
            tempIsDemo = dic.get("IsDemo");
        }
        //是否打印商品信息（0：不打印；1：打印）
        int isPrintName = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintName", 1);
        // Each flag is read from shared preferences under a key prefixed with BaseActivity.suffix
        // and defaults to 1. A field therefore prints unless a 0 has been stored for it.
        int isPrintForm = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintForm", 1);
        int isPrintAttr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintAttr", 1);
        int isPrintSalePrice = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintSalePrice", 1);
        String code = dic.get("BARCODE");
        String name = "";
        // A field is taken only when its key exists and either its flag is 1 or demo mode is on,
        // so demo labels show every supplied field regardless of preferences. Otherwise the field
        // stays an empty string.
        if (dic.containsKey("NAME") && (1 == isPrintName || "1".equals(tempIsDemo))) {
            name = dic.get("NAME");
        }
        String form = "";
        if (dic.containsKey("FORM") && (1 == isPrintForm || "1".equals(tempIsDemo))) {
            form = dic.get("FORM");
        }
        String attribute = "";
        if (dic.containsKey("HOME") && (1 == isPrintAttr || "1".equals(tempIsDemo))) {
            attribute = dic.get("HOME");
        }
        String price = "";
        if (dic.containsKey("PRICE") && (1 == isPrintSalePrice || "1".equals(tempIsDemo))) {
            price = dic.get("PRICE");
        }
        // FORM and then HOME are appended to the name with slashes, and empty parts are skipped.
        // Name "Tea" with form "500g" and an empty attribute gives "Tea/500g"; with no name the
        // same form gives "500g".
        if (StringUtil.isStringNotEmpty(form)) {
            if (StringUtil.isStringNotEmpty(name)) {
                name = name + "/" + form;
            } else {
                name = form;
            }
        }
        if (StringUtil.isStringNotEmpty(attribute)) {
            if (StringUtil.isStringNotEmpty(name)) {
                name = name + "/" + attribute;
            } else {
                name = attribute;
            }
        }
        // In this layout the barcode comes first, in the 4 to 18 band, and the text rows go below
        // it.
        BarcodeParam printCode = new BarcodeParam(2, 4, 46, 18, code, BarcodeType.Code128);
        printCode.isShowCode = true;
        printCode.textSize = 2;
        mJob.drawBarcode(printCode);
        // Combined text over 20 characters is split at character 20 into rows at 20 to 25 and 25
        // to 30. The second row holds the whole remainder, so a 30-character string prints 20
        // characters and then 10. Shorter text gets one row at 22 to 28.
        if (name.length() > 20) {
            TextParam printReceiptName = new TextParam(2, 20, 46, 25, name.substring(0, 20), 2.5f);
            printReceiptName.typeface = Typeface.DEFAULT;
            printReceiptName.textAligment = TextParam.TextAligment.Left;
            mJob.drawText(printReceiptName);
            TextParam printReceiptNam = new TextParam(2, 25, 46, 30, name.substring(20), 2.5f);
            printReceiptNam.typeface = Typeface.DEFAULT;
            printReceiptNam.textAligment = TextParam.TextAligment.Left;
            mJob.drawText(printReceiptNam);
        } else {
            TextParam printReceiptName2 = new TextParam(2, 22, 46, 28, name, 2.5f);
            printReceiptName2.typeface = Typeface.DEFAULT;
            printReceiptName2.textAligment = TextParam.TextAligment.Left;
            mJob.drawText(printReceiptName2);
        }
        // Price gets its row at 30 to 35 only when non-empty. A price disabled in preferences
        // leaves that band blank.
        if (StringUtil.isStringNotEmpty(price)) {
            TextParam printReceiptPrice = new TextParam(2, 30, 46, 35, price, 2.5f);
            printReceiptPrice.typeface = Typeface.DEFAULT;
            printReceiptPrice.textAligment = TextParam.TextAligment.Left;
            mJob.drawText(printReceiptPrice);
        }
        PrinterKit.commitJob(mJob,number);
        return ret;
    }

    /**
     * 打印40*60基础标签纸
     *
     * @param dic    数据字典
     * @param number 打印份数
     * @return 打印结果
     */
    private static boolean printLabel40x60Basic(Map<String, String> dic, int number) {
        boolean ret = true;
        float nWidth = 40; // 打印纸宽
        float nHeight = 60;
        //开始打印任务
        Job mJob = PrinterKit.startJob(nWidth,nHeight,ScaleUnit.mm,Orientation.Deg0);
        String name = dic.get("NAME");
        String size = dic.get("SIZE");
        String no = dic.get("NO");
        String code = dic.get("BARCODE");
        String price = dic.get("PRICE");

        // Names over 20 characters are cut to 19, so the split below leaves at most 7 characters
        // for the second row.
        if(name.length() > 20) {
            name = name.substring(0, 19);
        }
        // Over 12 characters, the first 12 print in the top row at 4 and the rest at 12. A name of
        // 12 or fewer prints only in the row at 12, which leaves the top row empty.
        if(name.length() > 12) {
            TextParam printReceiptName1 = new TextParam(3, 4, 37, 8, name.substring(0, 12), 3);
            printReceiptName1.textAligment = TextParam.TextAligment.Left;
            printReceiptName1.typeface = Typeface.DEFAULT_BOLD;

            mJob.drawText(printReceiptName1);
            TextParam printReceiptNam2 = new TextParam(3, 12, 37, 12, name.substring(12, name.length()), 3);
            printReceiptNam2.textAligment = TextParam.TextAligment.Left;
            printReceiptNam2.typeface = Typeface.DEFAULT_BOLD;
            mJob.drawText(printReceiptNam2);
        } else {
            TextParam printReceiptName2 = new TextParam(3, 12, 37, 12, name, 3);
            printReceiptName2.textAligment = TextParam.TextAligment.Left;
            printReceiptName2.typeface = Typeface.DEFAULT_BOLD;
            mJob.drawText(printReceiptName2);
        }

        // NO, SIZE and PRICE follow at 6 mm steps (18, 24, 30), and the barcode fills 35 to 55 of
        // the 60 mm label.
        TextParam printReceiptNo = new TextParam(3, 18, 37, 18, no, 3);
        printReceiptNo.textAligment = TextParam.TextAligment.Left;
        printReceiptNo.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptNo);

        TextParam printReceiptSpec = new TextParam(3, 24, 37, 24, size, 3);
        printReceiptSpec.textAligment = TextParam.TextAligment.Left;
        printReceiptSpec.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptSpec);

        TextParam printReceiptPrice = new TextParam(3, 30, 37, 30, price, 3);
        printReceiptPrice.textAligment = TextParam.TextAligment.Left;
        printReceiptPrice.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptPrice);

        BarcodeParam printReceiptBarcode = new BarcodeParam(3, 35, 37, 55, code, BarcodeType.Code128);
        printReceiptBarcode.isShowCode = true;
        printReceiptBarcode.textSize = 2;
        mJob.drawBarcode(printReceiptBarcode);

        //结束打印任务
        PrinterKit.commitJob(mJob,number);
        return ret;
    }

    /**
     * 打印40*80基础标签纸
     *
     * @param dic    数据字典
     * @param number 打印份数
     * @return 打印结果
     */
    private static boolean printLabel40x80Basic(Map<String, String> dic, int number) {
        boolean ret = true;
        float nWidth = 40; // 打印纸宽
        float nHeight = 80;
        //开始打印任务
        Job mJob = PrinterKit.startJob(nWidth,nHeight,ScaleUnit.mm,Orientation.Deg0);
        String Name = dic.get("NAME");
        String Spec = dic.get("SIZE");
        String Color = dic.get("COLOR");
        String Barcode = dic.get("BARCODE");
        String Price = dic.get("PRICE");
        String No = dic.get("NO");

        // Uses the same name rule as the 40x60 layout: over 20 characters keeps 19, then over 12
        // splits into 12 plus the rest. For example, 19 characters print as 12 and then 7.
        if(Name.length() > 20) {
            Name = Name.substring(0, 19);
        }
        if(Name.length() > 12) {
            TextParam printReceiptName1 = new TextParam(3, 4, 37, 10, Name.substring(0, 12), 3);
            printReceiptName1.textAligment = TextParam.TextAligment.Left;
            printReceiptName1.typeface = Typeface.DEFAULT_BOLD;
            mJob.drawText(printReceiptName1);

            TextParam printReceiptName2 = new TextParam(3, 12, 37, 15, Name.substring(12, Name.length()), 3);
            printReceiptName2.textAligment = TextParam.TextAligment.Left;
            printReceiptName2.typeface = Typeface.DEFAULT_BOLD;
            mJob.drawText(printReceiptName2);
        } else {
            TextParam printReceiptName2 = new TextParam(3, 12, 37, 15, Name, 3);
            printReceiptName2.textAligment = TextParam.TextAligment.Left;
            printReceiptName2.typeface = Typeface.DEFAULT_BOLD;
            mJob.drawText(printReceiptName2);
        }

        // The remaining fields step down 8 mm at a time (20, 28, 36, 44), which leaves room for
        // the barcode at 52 to 70 on the 80 mm label.
        TextParam printReceiptNo = new TextParam(3, 20, 37, 23, No, 3);
        printReceiptNo.textAligment = TextParam.TextAligment.Left;
        printReceiptNo.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptNo);

        TextParam printReceiptSpec = new TextParam(3, 28, 37, 31, Spec, 3);
        printReceiptSpec.textAligment = TextParam.TextAligment.Left;
        printReceiptSpec.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptSpec);

        TextParam printReceiptColor = new TextParam(3, 36, 37, 39, Color, 3);
        printReceiptColor.textAligment = TextParam.TextAligment.Left;
        printReceiptColor.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptColor);

        TextParam printReceiptPrice = new TextParam(3, 44, 37, 47, Price, 3);
        printReceiptPrice.textAligment = TextParam.TextAligment.Left;
        printReceiptPrice.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printReceiptPrice);

        BarcodeParam printBarcode = new BarcodeParam(6, 52, 34, 70, Barcode, BarcodeType.Code128);
        printBarcode.isShowCode = true;
        printBarcode.textSize = 2;
        mJob.drawBarcode(printBarcode);
        //结束打印任务
        PrinterKit.commitJob(mJob,number);
        return ret;
    }

    /**
     * 打印50*15标签纸
     *
     * @param dic    数据字典
     * @param number 打印份数
     * @return 打印结果
     */
    private static boolean printLabel50x15(Map<String, String> dic, int number) {
        boolean ret = true;
        float nWidth = 50; // 打印纸宽
        float nHeight = 15;
        //开始打印任务
        Job mJob = PrinterKit.startJob(nWidth,nHeight,ScaleUnit.mm,Orientation.Deg180);
        // Type 10 reads five keys, matching the five entries required. NAME, FORM and HOME must be
        // non-null because each is length-checked.
        String name = dic.get("NAME");
        String form = dic.get("FORM");
        String home = dic.get("HOME");
        String code = dic.get("BARCODE");
        String price = dic.get("PRICE");

        // NAME, FORM and HOME are each cut to 13 characters; for example, a 15-character home
        // keeps its first 13. PRICE is drawn as given.
        if (name.length() > 13) {
            name = name.substring(0, 13);
        }
        TextParam printName = new TextParam(2, 2, 23, 4, name, 2);
        printName.textAligment = TextParam.TextAligment.Left;
        printName.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printName);

        if (form.length() > 13) {
            form = form.substring(0, 13);
        }
        TextParam printForm = new TextParam(2, 5, 48, 7, form, 2);
        printForm.textAligment = TextParam.TextAligment.Left;
        printForm.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printForm);

        if (home.length() > 13) {
            home = home.substring(0, 13);
        }
        TextParam printHome = new TextParam(2, 8, 48, 10, home, 2);
        printHome.textAligment = TextParam.TextAligment.Left;
        printHome.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printHome);

        // Rows step by 3 (2, 5, 8, 11), so all four text rows end by 13 within the 15 mm height.
        TextParam printPrice = new TextParam(2, 11, 48, 13, price, 2);
        printPrice.textAligment = TextParam.TextAligment.Left;
        printPrice.typeface = Typeface.DEFAULT_BOLD;
        mJob.drawText(printPrice);

        // The barcode box starts at 26, past the name box edge at 23, and spans rows 3 to 13
        // beside the text.
        BarcodeParam printCode = new BarcodeParam(26, 3, 48, 13, code, BarcodeType.Code128);
        printCode.isShowCode = true;
        printCode.textSize = 2;
        mJob.drawBarcode(printCode);

        //结束打印任务
        PrinterKit.commitJob(mJob,number);
        return ret;
    }

    /**
     * 打印40*60二维码标签纸
     *
     * @param dic    数据字典
     * @param number 打印份数
     * @return 打印结果
     */
    private static boolean printLabel40x60Qrcode(Map<String, String> dic, int number) {
        boolean ret = true;
        float nWidth = 40; // 打印纸宽
        float nHeight = 60;
        //开始打印任务
        Job mJob = PrinterKit.startJob(nWidth,nHeight,ScaleUnit.mm,Orientation.Deg0);
        String name = dic.get("NAME");
        String tempIsDemo = "0";
        if (dic.containsKey("IsDemo")) {
            tempIsDemo = dic.get("IsDemo");
        }
        // BeginHeight and EndHeight track the next free row. Each optional field that prints moves
        // both down by 6.
        float BeginHeight;
        float EndHeight;
        // A name over 12 characters prints as 12 characters and then the rest at 8 to 10, and the
        // next row starts at 14. A short name starts the next row at 8. With a long name and all
        // three optional keys, FORM, HOME and PRICE land at 14, 20 and 26, and the tip line at 32.
        if (name.length() > 12) {
            TextParam printReceiptName = new TextParam(3, 2, 37, 6, name.substring(0, 12), 3);
            printReceiptName.textAligment = TextParam.TextAligment.Left;
            printReceiptName.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptName);
            TextParam printReceiptName2 = new TextParam(3, 8, 37, 10, name.substring(12, name.length()), 3);
            printReceiptName2.textAligment = TextParam.TextAligment.Left;
            printReceiptName2.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptName2);

            BeginHeight = 14f;
            EndHeight = 16f;
        } else {
            TextParam printReceiptName2 = new TextParam(3, 2, 37, 6, name, 3);
            printReceiptName2.textAligment = TextParam.TextAligment.Left;
            printReceiptName2.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptName2);

            BeginHeight = 8f;
            EndHeight = 12f;
        }

        if (dic.containsKey("FORM")) {
            String form = dic.get("FORM");
            TextParam printReceiptForm2 = new TextParam(3, BeginHeight, 37, EndHeight, form, 3);
            printReceiptForm2.textAligment = TextParam.TextAligment.Left;
            printReceiptForm2.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptForm2);

            BeginHeight += 6f;
            EndHeight += 6f;
        }

        if (dic.containsKey("HOME")) {
            String home = dic.get("HOME");
            TextParam printReceiptHome2 = new TextParam(3, BeginHeight, 37, EndHeight, home, 3);
            printReceiptHome2.textAligment = TextParam.TextAligment.Left;
            printReceiptHome2.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptHome2);

            BeginHeight += 6f;
            EndHeight += 6f;
        }

        if (dic.containsKey("PRICE")) {
            String price = dic.get("PRICE");
            TextParam printReceiptPrice2 = new TextParam(3, BeginHeight, 37, EndHeight, price, 3);
            printReceiptPrice2.textAligment = TextParam.TextAligment.Left;
            printReceiptPrice2.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptPrice2);

            BeginHeight += 6f;
            EndHeight += 6f;
        }

        // The tip line always prints at whatever row the optional fields left, so its position
        // depends on how many of FORM, HOME and PRICE exist.
        TextParam printReceiptQrCodeTips2 = new TextParam(3, BeginHeight, 37, EndHeight, "---- " + "微信" + "扫码了解更多" + " ----", 3);
        printReceiptQrCodeTips2.textAligment = TextParam.TextAligment.Left;
        printReceiptQrCodeTips2.typeface = Typeface.DEFAULT;
        mJob.drawText(printReceiptQrCodeTips2);

        // In demo mode a bundled drawable is chosen from the product type and the mall flag on the
        // login info. Otherwise the image is decoded from the file path stored under
        // ImageUrlLocalPath.
        Bitmap qrcode;
        if ("1".equals(tempIsDemo)) {
            if (51 == BusiUtil.getProductType()) {
                if (UserLoginInfo.getInstances().getIsOpenAppMall()) {
                    qrcode = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram_erp, null);
                } else {
                    qrcode = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_qrcode, null);
                }
            } else {
                qrcode = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram, null);
            }
        } else {
            String qrCodeImgPath = dic.get("ImageUrlLocalPath");
            qrcode = BitmapFactory.decodeFile(qrCodeImgPath);
        }
        // The bitmap is placed at a fixed 32 to 57, whichever rows the text reached.
        BitmapParam printReceiptQrCode = new BitmapParam(7, 32, 33, 57, qrcode);
        mJob.drawBitmap(printReceiptQrCode);

        //结束打印任务
        PrinterKit.commitJob(mJob,number);
        return ret;
    }

    /**
     * 打印40*80二维码标签纸
     *
     * @param dic    数据字典
     * @param number 打印份数
     * @return 打印结果
     */
    private static boolean printLabel40x80Qrcode(Map<String, String> dic, int number) {
        boolean ret = true;
        float nWidth = 40; // 打印纸宽
        float nHeight = 80;
        //开始打印任务
        Job mJob = PrinterKit.startJob(nWidth,nHeight,ScaleUnit.mm,Orientation.Deg0);
        // Type 11 layout. Like the 40x60 variant, it checks optional keys itself and reads NAME
        // and BARCODE directly.
        String name = dic.get("NAME");
        String code = dic.get("BARCODE");
        String tempIsDemo = "0";
        if (dic.containsKey("IsDemo")) {
            tempIsDemo = dic.get("IsDemo");
        }
        // Rows here advance by 5. A name over 12 characters uses two rows and moves the cursor to
        // 8 to 12 before the shared step below.
        float BeginHeight = 4f;
        float EndHeight = 8f;
        if (name.length() > 12) {
            TextParam printReceiptName2 = new TextParam(3, 4, 37, 8, name.substring(0, 12), 3);
            printReceiptName2.textAligment = TextParam.TextAligment.Left;
            printReceiptName2.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptName2);
            BeginHeight = 8f;
            EndHeight = 12f;
            TextParam printReceiptName = new TextParam(3, 8, 37, 12, name.substring(12, name.length()), 3);
            printReceiptName.textAligment = TextParam.TextAligment.Left;
            printReceiptName.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptName);
        } else {
            TextParam printReceiptName2 = new TextParam(3, 4, 37, 8, name, 3);
            printReceiptName2.textAligment = TextParam.TextAligment.Left;
            printReceiptName2.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptName2);
        }

        // This step moves past the name. With a short name, FORM, HOME and PRICE fall at 9, 14 and
        // 19; with a long name each shifts by 4, to 13, 18 and 23. A missing key lets the next
        // field take its row.
        BeginHeight += 5f;
        EndHeight += 5f;
        if (dic.containsKey("FORM")) {
            String form = dic.get("FORM");
            TextParam printReceiptForm2 = new TextParam(3, BeginHeight, 37, EndHeight, form, 3);
            printReceiptForm2.textAligment = TextParam.TextAligment.Left;
            printReceiptForm2.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptForm2);
            BeginHeight += 5f;
            EndHeight += 5f;
        }
        if (dic.containsKey("HOME")) {
            String home = dic.get("HOME");
            TextParam printReceiptHome2 = new TextParam(3, BeginHeight, 37, EndHeight, home, 3);
            printReceiptHome2.textAligment = TextParam.TextAligment.Left;
            printReceiptHome2.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptHome2);
            BeginHeight += 5f;
            EndHeight += 5f;
        }
        // PRICE is the last variable row, so the cursor is not advanced after it.
        if (dic.containsKey("PRICE")) {
            String price = dic.get("PRICE");
            TextParam printReceiptPrice2 = new TextParam(3, BeginHeight, 37, EndHeight, price, 3);
            printReceiptPrice2.textAligment = TextParam.TextAligment.Left;
            printReceiptPrice2.typeface = Typeface.DEFAULT;
            mJob.drawText(printReceiptPrice2);
        }
        // The barcode, tip line and QR image use fixed positions (28, 45, and 50 to 75), whichever
        // optional fields printed.
        BarcodeParam printReceiptBarcode = new BarcodeParam(6, 28, 34, 44, code, BarcodeType.Code128);
        printReceiptBarcode.isShowCode = true;
        printReceiptBarcode.textSize = 2;
        mJob.drawBarcode(printReceiptBarcode);
        TextParam printReceiptQrCodeTips2 = new TextParam(3, 45, 37, 48, "---- " + "微信" + "扫码了解更多" + " ----", 3);
        printReceiptQrCodeTips2.textAligment = TextParam.TextAligment.Left;
        printReceiptQrCodeTips2.typeface = Typeface.DEFAULT;
        mJob.drawText(printReceiptQrCodeTips2);

        Bitmap qrcode;
        if ("1".equals(tempIsDemo)) {
            if (51 == BusiUtil.getProductType()) {
                if (UserLoginInfo.getInstances().getIsOpenAppMall()) {
                    qrcode = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram_erp, null);
                } else {
                    qrcode = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_qrcode, null);
                }
            } else {
                qrcode = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram, null);
            }
        } else {
            String qrCodeImgPath = dic.get("ImageUrlLocalPath");
            qrcode = BitmapFactory.decodeFile(qrCodeImgPath);
        }
        BitmapParam printReceiptQrCode = new BitmapParam(7, 50, 33, 75, qrcode);
        // The image here is drawn in halftone style, while the 40x60 layout keeps the default
        // style.
        printReceiptQrCode.drawStyle = BitmapParam.DrawStyle.Halftone;
        mJob.drawBitmap(printReceiptQrCode);
        //结束打印任务
        PrinterKit.commitJob(mJob,number);
        return ret;
    }

    /**
     * 打印票据信息
     */
    public static boolean printTemplate(ArrayList dic, String address, int type) {
        boolean ret = true;
        // Switches the kit to continuous paper for receipts. printResources selects label paper
        // again before its next label.
        PrinterKit.setPaperType(XPrinter.PaperType.CONTINUOUS_PAPER);
        // The print width is 72, or 48 when type is 58. That width sizes the text block, the
        // receipt commit and the trailing job.
        int printWidth = 72;
        if (58 == type) {
            printWidth = 48;
        }
        String content = "";
        for (int i = 0; i < dic.size(); i++) {
            // Every single space is doubled, so a line "A B" becomes "A  B".
            String tempLine = dic.get(i).toString().replaceAll(" ", "  ");
            // Lines containing a run of 31 equals signs are cut: to 25 characters when type is 58,
            // otherwise to at most 40. Such a line is at least 31 characters long, so substring(0,
            // 25) cannot go out of range.
            if (tempLine.indexOf("===============================") > -1) {
                if (58 == type) {
                    tempLine = tempLine.substring(0, 25);
                } else {
                    tempLine = tempLine.substring(0, Math.min(tempLine.length(), 40));
                }
            }
            // All lines are joined with newlines into one string, which prints as a single text
            // block rather than one job per line.
            content = content + tempLine + "\n";
            // Logs the original line, before spaces are doubled or the line is trimmed.
            LogUtil.d(BusiUtil.Log_Tag, "i=" + i + dic.get(i).toString() + "\n");
        }
        // A single bold TextParam of size 3 carries the whole receipt, which is committed once at
        // the chosen width.
        TextParam printReceiptName = new TextParam(0, printWidth, content, 3);
        printReceiptName.typeface = Typeface.DEFAULT_BOLD;
        PrinterKit.commitReceipt(printReceiptName,1,printWidth);
        // After the receipt, an empty job of printWidth by 10 mm is committed, then the kit is
        // flushed and space(10) is sent, in that order.
        Job j = PrinterKit.startJob(printWidth, 10, ScaleUnit.mm, Orientation.Deg0);
        PrinterKit.commitJob(j, 1);
        PrinterKit.flush();
        PrinterKit.space(10);
        // Returns true whenever execution reaches this point; nothing in the method sets false.
        return ret;
    }
}
