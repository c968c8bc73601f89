/*
 * Lays out and prints product labels, QR-code tags and text receipts through one shared LPAPI
 * instance. Callers first create that instance with one of the init overloads, then open a
 * printer, then print; openPrinter, printResources and getLPAPIInstance call init themselves,
 * while close, getstate, printImage, printOnlineRepairLabel and the template methods use the field
 * directly and need it to exist already. printResources is the entry point for product labels: it
 * records the device type in printerModel, then picks a layout method by print type and map size.
 * Each layout method starts a job sized in millimetres, draws text, barcode or image items, and
 * commits with a Bundle from createJobBundle. Text receipts go through printTemplate, which hands
 * long lists to printTemplateForMore.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class JCPrinter {

    /**
     * One LPAPI instance shared by every method. Whichever init overload runs first creates it, so
     * a callback passed to a later init(callback) is never attached.
     */
    private static LPAPI printer;
    /**
     * Device type stored by printResources before it dispatches, and read only by printModelLabel
     * to choose a layout. Each printResources call first resets it to an empty string.
     */
    private static String printerModel;

    // 打印机名称是否为 B11 系列
    private static boolean isB11PrinterName(String printerName) {
        // Null or empty names are rejected before the pattern is applied.
        if (TextUtils.isEmpty(printerName)) {
            return false;
        }

        // Accepts "B", exactly two "1"s, an optional letter, a hyphen and 8 to 12 digits, ignoring
        // case. "B11-12345678" and "b11s-123456789012" match; "B11-1234567" (seven digits) and
        // "B21-12345678" do not.
        Pattern pattern = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(printerName).matches();
    }

    /**
     * Prints a 30 by 20 mm label for print type 4 with exactly three entries: the name in a 4 mm
     * row at the top, the price below it, and a 28 by 10 mm barcode at x 1, y 9 (1 + 8).
     */
    private static boolean printNamePriceBarcodeLabel(LPAPI printer, Map<String, String> contents, int printSize) {
        String strTemp;
        double space = 0;
        String name = contents.get("NAME"); // 品名
        String price = contents.get("PRICE"); // 售价
        String barcode = contents.get("BARCODE"); // 条码编号
        // 设置页面
        printer.startJob(30, 20, 0);
        // 打印的文本内容
        // 品名
        printer.drawText(name, 2, 1, 29, 4, 2.5);
        // 售价
        strTemp = price;
        // The price box starts 5 mm down, just under the 4 mm name row; its height is 20/3, about
        // 6.67 mm.
        printer.drawText(strTemp, 2, 5, 29, 20 * 1 / 3., 2.5);
        // 打印一维条码
        space = 1;
        printer.setItemHorizontalAlignment(1); // 居中对齐
        printer.draw1DBarcode(barcode, 60, space, 1 + 8, 28, 10, 3); // 打印一维条码
        // 提交并等待打印完成
        Bundle jobParam = createJobBundle(printSize, 0);
        return printer.commitJobWithParam(jobParam);
    }

    /**
     * Prints a name/form/price label with a barcode for print type 9 with four entries. It picks
     * one of three fixed layouts by substring of printerModel: "YP-80" first, then "B11", then a
     * default. Every branch cuts the name to 15 characters and stacks the three text rows 4 mm
     * apart.
     */
    private static boolean printModelLabel(LPAPI printer, Map<String, String> labelContent, int printSize) {
        String name = "";
        String colorSize = "";
        String barcode = "";
        String price = "";
        // printerModel must already be set by printResources. The first matching substring wins,
        // so a model containing both "YP-80" and "B11" gets the YP-80 layout.
        if (printerModel.contains("YP-80")) {
            name = labelContent.get("NAME"); // 品名
            colorSize = labelContent.get("FORM");// 单据编号
            barcode = labelContent.get("BARCODE"); // 条码编号
            price = labelContent.get("PRICE"); // 售价
            // 所画一维条码的宽度为22毫米，高度为11毫米
            double barcodeWidth = 22;
            double barcodeHeight = 11;
            double textWidth = 25.0;
            double textHeight = 8.0;
            // 打印的坐标（包括文本框和条码框的坐标，单位：毫米）
            double col = 1;
            double top = 1;
            double space = 0;
            if (name.length() > 15) {
                name = name.substring(0, 15);
            }
            // 设置页面
            printer.startJob(30, 65, 90);
            // 打印的文本内容
            printer.drawText(name, col, top, textWidth, textHeight, 2.5);
            top = top + 4;
            printer.drawText(colorSize, col, top, textWidth, textHeight, 2.5);
            top = top + 4;
            printer.drawText(price, col, top, textWidth, textHeight, 2.5);
            top = top + 4;
            // Rows sit at y 1, 5 and 9. This extra millimetre plus the 3 added in the barcode call
            // puts the 22 by 11 mm barcode at y 17 (1 + 4 + 4 + 4 + 1 + 3), x 0.
            top = top + 1;
            space = 0;
            printer.setItemHorizontalAlignment(1); // 居中对齐
            printer.draw1DBarcode(barcode, 60, space, top + 3, barcodeWidth, barcodeHeight, 3); // 打印一维条码
            Bundle jobParam = createJobBundle(printSize, 0);
            return printer.commitJobWithParam(jobParam);
        } else if (printerModel.contains("B11")) {
            name = labelContent.get("NAME"); // 品名
            colorSize = labelContent.get("FORM");// 单据编号
            barcode = labelContent.get("BARCODE"); // 条码编号
            price = labelContent.get("PRICE"); // 售价
            // 所画一维条码的宽度为20毫米，高度为12毫米
            double barcodeWidth = 20;
            double barcodeHeight = 12;
            double textWidth = 25.0;
            double textHeight = 8.0;
            // 打印的坐标（包括文本框和条码框的坐标，单位：毫米）
            double col = 2;
            double top = 1;
            double space = 0;

            // 设置页面
            printer.startJob(65, 30, 90);
            // 打印的文本内容
            if (name.length() > 15) {
                name = name.substring(0, 15);
            }
            printer.drawText(name, col, top, textWidth, textHeight, 2.175);
            top = top + 4;
            printer.drawText(colorSize, col, top, textWidth, textHeight, 2.175);
            top = top + 4;
            printer.drawText(price, col, top, textWidth, textHeight, 2.175);
            top = top + 4;
            top = top + 1;
            space = 1;
            printer.setItemHorizontalAlignment(1); // 居中对齐
            printer.draw1DBarcode(barcode, 60, space, top + 1.5, barcodeWidth, barcodeHeight, 3); // 打印一维条码
            Bundle jobParam = createJobBundle(printSize, 0);
            return printer.commitJobWithParam(jobParam);
        } else {
            name = labelContent.get("NAME"); // 品名
            colorSize = labelContent.get("FORM");// 单据编号
            barcode = labelContent.get("BARCODE"); // 条码编号
            price = labelContent.get("PRICE"); // 售价
            // 所画一维条码的宽度为22毫米，高度为12毫米
            double barcodeWidth = 22;
            double barcodeHeight = 12;
            double textWidth = 25.0;
            double textHeight = 8.0;
            // 打印的坐标（包括文本框和条码框的坐标，单位：毫米）
            double col = 2;
            // Text starts at y 18 instead of 1, so rows fall at 18, 22 and 26, and the barcode at
            // 18 + 4 + 4 + 4 + 1 + 2 = 33.
            double top = 18;
            double space = 0;


            if (name.length() > 15) {
                name = name.substring(0, 15);
            }
            // 设置页面
            printer.startJob(30, 65, 90);
            // 打印的文本内容
            printer.drawText(name, col, top, textWidth, textHeight, 2.175);
            top = top + 4;
            printer.drawText(colorSize, col, top, textWidth, textHeight, 2.175);
            top = top + 4;
            printer.drawText(price, col, top, textWidth, textHeight, 2.175);
            top = top + 4;
            top = top + 1;
            space = 1;
            printer.setItemHorizontalAlignment(1); // 居中对齐
            printer.draw1DBarcode(barcode, 60, space, top + 2, barcodeWidth, barcodeHeight, 3); // 打印一维条码
            Bundle jobParam = createJobBundle(printSize, 0);
            return printer.commitJobWithParam(jobParam);
        }


    }

    /**
     * Closes the connection on the shared instance, which must already have been created by an
     * init call.
     */
    public static void close() {
        printer.closePrinter();
    }

    /**
     * Prints a 30 by 40 mm label for print type 8 with six entries. The name goes in a 7 mm box at
     * the top, then item number, size, color and price at y 8, 12, 16 and 20. A 22 by 13 mm
     * barcode sits at x 4, y 24.
     */
    private static boolean printSizeColorLabel(LPAPI printer, Map<String, String> labelContent, int printSize) {
        String name = labelContent.get("NAME"); // 品名
        String size = labelContent.get("SIZE");// 尺码
        String color = labelContent.get("COLOR");// 颜色
        String barcode = labelContent.get("BARCODE"); // 条码编号
        String price = labelContent.get("PRICE"); // 售价
        String NO = labelContent.get("NO"); // 货号
        double barcodeHeight = 13;
        double barcodeWidth = 22;
        // Each row box is 40/3, about 13.3 mm tall, but placement comes only from the start y of
        // each row, which steps by 4 mm.
        double textHeight = 40 * 1 / 3.;
        double textWidth = 28;
        double col = 2;
        double space;
        if (name.length() > 42)
            name = name.substring(0, 41);
        // 设置页面
        printer.startJob(30, 40, 0);
        // 打印的文本内容
        // 品名
        printer.drawText(name, col, 1, textWidth, 7, 2.5);
        printer.drawText(NO, col, 8, textWidth, textHeight, 2.5);
        printer.drawText(size, col, 12, textWidth, textHeight, 2.5);
        printer.drawText(color, col, 16, textWidth, textHeight, 2.5);
        printer.drawText(price, col, 20, textWidth, textHeight, 2.5);
        space = 4;
        printer.setItemHorizontalAlignment(1); // 居中对齐
        printer.draw1DBarcode(barcode, 60, space, 24, barcodeWidth, barcodeHeight, 3); // 打印一维条码
        // 提交并等待打印完成
        Bundle jobParam = createJobBundle(printSize, 0);
        return printer.commitJobWithParam(jobParam);
    }

    /**
     * Prints a 40 by 60 mm label for print type 6 with five entries: name, item number, size and
     * price in font 3.15. A 36 by 15 mm barcode sits at y 38.
     */
    private static boolean printSizeNoLabel(LPAPI printer, Map<String, String> labelContent, int printSize) {
        String name = labelContent.get("NAME"); // 品名
        String size = labelContent.get("SIZE");// 尺码
        String NO = labelContent.get("NO");// 货号
        String barcode = labelContent.get("BARCODE"); // 条码编号
        String price = labelContent.get("PRICE"); // 售价
        double barcodeWidth = 36;
        double barcodeHeight = 15;
        double textHeight = 20;
        double textWidth = 38;
        double col = 2;
        double space = 2;
        // 设置页面
        printer.startJob(40, 60, 0);
        // 打印的文本内容
        if (name.length() > 10) {
            if (name.length() > 42)
                name = name.substring(0, 41);
            printer.drawText(name, col, 7, textWidth, 60 * 3 / 20., 3.15);
        } else {
            printer.drawText(name, col, 12, textWidth, textHeight, 3.15);
        }
        printer.drawText(NO, col, 12 + 6, textWidth, textHeight, 3.15);
        printer.drawText(size, col, 12 + 12, textWidth, textHeight, 3.15);
        printer.drawText(price, col, 12 + 18, textWidth, textHeight, 3.15);
        // space is overwritten with 0, so the centred barcode is drawn from x 0.
        space = 0;
        printer.setItemHorizontalAlignment(1); // 居中对齐
        printer.draw1DBarcode(barcode, 60, space, 38, barcodeWidth, barcodeHeight, 3); // 打印一维条码
        // 提交并等待打印完成
        Bundle jobParam = createJobBundle(printSize, 0);
        return printer.commitJobWithParam(jobParam);
    }

    /**
     * Builds job parameters holding only a gap type, with no copy count or direction. The receipt
     * and image paths use it, and each of them passes 0.
     */
    private static Bundle createGapBundle(int GAP_TYPE) {
        Bundle jobParam = new Bundle();
        // 页面间隔模式
        jobParam.putInt("GAP_TYPE", GAP_TYPE);
        return jobParam;
    }

    /**
     * Prints a 40 by 80 mm label for print type 5 with six entries. It holds the same fields as
     * printSizeColorLabel in font 3.175, with rows 8 mm apart at y 20, 28, 36 and 44 and a 32 by
     * 15 mm barcode at x 4, y 52. Names over 10 characters start at y 7 in a 9 mm box; shorter
     * ones start at y 12.
     */
    private static boolean printLargeSizeColorLabel(LPAPI printer, Map<String, String> labelContent, int printSize) {
        String name = labelContent.get("NAME"); // 品名
        String size = labelContent.get("SIZE");// 尺码
        String color = labelContent.get("COLOR");// 颜色
        String barcode = labelContent.get("BARCODE"); // 条码编号
        String price = labelContent.get("PRICE"); // 售价
        String NO = labelContent.get("NO"); // 货号
        double barcodeHeight = 15;
        double barcodeWidth = 32;
        double textHeight = 80 * 1 / 3.;
        double textWidth = 38;
        double col = 2;
        double space = 2;
        // 设置页面
        printer.startJob(40, 80, 0);
        // 打印的文本内容
        // 品名
        if (name.length() > 10) {
            if (name.length() > 42)
                name = name.substring(0, 41);
            printer.drawText(name, col, 7, textWidth, 9, 3.175);
        } else {
            printer.drawText(name, col, 12, textWidth, textHeight, 3.175);
        }
        printer.drawText(NO, col, 12 + 8, textWidth, textHeight, 3.175);
        printer.drawText(size, col, 12 + 16, textWidth, textHeight, 3.175);
        printer.drawText(color, col, 12 + 24, textWidth, textHeight, 3.175);
        printer.drawText(price, col, 12 + 32, textWidth, textHeight, 3.175);
        space = 4;
        printer.setItemHorizontalAlignment(1); // 居中对齐
        printer.draw1DBarcode(barcode, 60, space, 52, barcodeWidth, barcodeHeight, 3); // 打印一维条码
        // 提交并等待打印完成
        Bundle jobParam = createJobBundle(printSize, 0);
        return printer.commitJobWithParam(jobParam);
    }

    /**
     * Prints a 50 by 15 mm label with a rotation argument of 180 for print type 10 with five
     * entries. Name, FORM, HOME and price go in a column at x 5, in rows 3 mm apart from y 2, and
     * a 20 by 10 mm barcode sits at x 25.5, y 3.
     */
    private static boolean printSmallRotatedLabel(LPAPI printer, Map<String, String> labelContent, int printSize) {
        String strTemp;
        String name = labelContent.get("NAME"); // 品名
        String colorSize = labelContent.get("FORM");// 单据编号
        String home = labelContent.get("HOME");
        String barcode = labelContent.get("BARCODE"); // 条码编号
        String price = labelContent.get("PRICE"); // 售价
        // Only the name is cut, to 11 characters. Its box is 20 mm wide, while the other rows get
        // 45 mm boxes.
        if (name.length() > 11) {
            name = name.substring(0, 11);
        }
        // 设置页面
        printer.startJob(50, 15, 180);
        // 打印的文本内容
        // 品名
        printer.drawText(name, 5, 2, 20, 5, 2.15);
        // 颜色尺码
        strTemp = colorSize;
        printer.drawText(strTemp, 5, 5, 45, 5, 2.15);
        // 首页信息
        strTemp = home;
        printer.drawText(strTemp, 5, 8, 45, 5, 2.15);
        // 打印售价
        strTemp = price;
        printer.drawText(strTemp, 5, 11, 45, 5, 2.15);

        // 打印一维条码
        printer.setItemHorizontalAlignment(1); // 居中对齐
        printer.draw1DBarcode(barcode, 60, 25.5, 3, 20, 10, 3); // 打印一维条码
        // 提交并等待打印完成
        Bundle jobParam = createJobBundle(printSize, 0);
        return printer.commitJobWithParam(jobParam);
    }

    /**
     * Creates the shared instance without a callback if none exists yet, then returns it, so
     * callers can make LPAPI calls that this class does not wrap.
     */
    public static LPAPI getLPAPIInstance() {
        init();
        return printer;
    }

    /**
     * Returns false for a null, Disconnected or Connecting state and true for any other state.
     * Unlike isPrinterConnected, it does not create the instance first.
     */
    public static boolean getstate() {
        IDzPrinter.PrinterState printerState = printer.getPrinterState();
        if (printerState == null || printerState.equals(IDzPrinter.PrinterState.Disconnected) || printerState.equals(IDzPrinter.PrinterState.Connecting)) {
            return false;
        }
        return true;
    }

    /**
     * Prints a 40 by 30 mm label for print type 14, with no check on the entry count. It shows a
     * labelled name row, optional FORM and HOME rows, and a 36 by 11 mm barcode at x 2, y 17.
     */
    private static boolean printNameFormHomeLabel(LPAPI printer, Map<String, String> labelContent, int printSize) {
        String name = "品名：" + labelContent.get("NAME"); // 品名
        String barcode = labelContent.get("BARCODE"); // 条码编号
        // 设置页面
        printer.startJob(40, 30, 0);
        // 打印的文本内容
        // 品名
        if (name.length() > 16) {
            name = name.substring(0, 15);
        }

        printer.drawText(name, 2, 2, 38, 30 * 1 / 3., 2.5);

        // y tracks the next free row: HOME goes at 8 when FORM was printed at 5, otherwise at 5
        // itself.
        double y = 5;

        // 款号和首页都有
        if (labelContent.containsKey("FORM")) {
            printer.drawText(labelContent.get("FORM"), 2, 5, 38, 30 * 1 / 3., 2.5);
            y += 3;
        }

        if (labelContent.containsKey("HOME")) {
            printer.drawText(labelContent.get("HOME"), 2, y, 38, 30 * 1 / 3., 2.5);
        }

        printer.setItemHorizontalAlignment(1); // 居中对齐
        printer.draw1DBarcode(barcode, 60, 2, 17, 36, 11, 3); // 打印一维条码
        // 提交并等待打印完成
        Bundle jobParam = createJobBundle(printSize, 0);
        return printer.commitJobWithParam(jobParam);
    }

    /**
     * Prints a 40 by 60 mm QR tag for print type 12, with no check on the entry count. It shows
     * the name, optional FORM, HOME and PRICE rows, a centred caption at y 28 and a 25 mm square
     * image at x 7, y 32. NAME must be present, since its length is read.
     */
    private static boolean printQrLabelSmall(LPAPI printer, Map<String, String> labelContent, int printSize) {
        String name = labelContent.get("NAME"); // 品名
        String colorSize = "";
        String home = "";
        String price = "";
        double y = 0;
        boolean isDemoPage = false;
        // Only the exact string "1" turns on demo mode. A missing key or any other value prints
        // the image supplied by the caller.
        if (labelContent.containsKey("IsDemo")) {
            isDemoPage = "1".equals(labelContent.get("IsDemo"));
        }
        // 设置页面
        printer.startJob(40, 60, 0);

        // 打印的文本内容
        if (name.length() > 10) {
            // 品名
            if (name.length() > 42) {
                name = name.substring(0, 41);
            }
            printer.drawText(name, 2, 1, 38, 7, 3);
            y = 9;
        } else {
            printer.drawText(name, 2, 4, 38, 7, 3);
            y = 10;
        }

        // FORM and HOME each take a 6 mm row only when their key is present. For a short name, the
        // price row therefore lands at 10, 16 or 22.
        if (labelContent.containsKey("FORM")) {
            colorSize = labelContent.get("FORM");// 款号
            printer.drawText(colorSize, 2, y, 38, 20, 2.5);
            y += 6;
        }
        if (labelContent.containsKey("HOME")) {
            home = labelContent.get("HOME");// 首页
            printer.drawText(home, 2, y, 38, 20, 2.5);
            y += 6;
        }
        if (labelContent.containsKey("PRICE")) {
            price = labelContent.get("PRICE"); // 售价
            String colOne = "", colTwo = "";
            // The ASCII colon is tried first, then the full-width one. The first part is the text
            // before the colon and the second is the text after it, up to any further colon:
            // "售价:99" gives "售价" and "99". With no colon, both parts stay empty and only "：" is
            // printed.
            if (price.indexOf(":") > -1) {
                colOne = price.split(":", -1)[0];
                colTwo = price.split(":", -1)[1];
            } else if (price.indexOf("：") > -1) {
                colOne = price.split("：", -1)[0];
                colTwo = price.split("：", -1)[1];
            }

            // The label takes a 10 mm box at x 2. The value starts right after it at x 12 in a 28
            // mm box, 1 mm higher and at font size 4.
            printer.drawText(colOne + "：", 2, y, 10, 20, 2.5);
            printer.drawText(colTwo, 2 + 10, y - 1, 38 - 10, 20, 4);
        }

        printer.setItemHorizontalAlignment(1); // 居中对齐
        printer.drawText("---- 微信扫码了解更多 ----", 0, 28, 38, 20, 2.5f);
        printer.setItemHorizontalAlignment(1); // 居中对齐
        // Demo pages use a bundled drawable. With product type 51, the choice between two
        // drawables follows the mall flag from UserLoginInfo; any other product type uses a third
        // drawable. Real tags load the file named by ImageUrlLocalPath.
        if (isDemoPage) {
            if (BusiUtil.getProductType() == 51) {
                if (UserLoginInfo.getInstances().getIsOpenAppMall()) {
                    Bitmap bmpfix = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram_erp, null);
                    printer.drawBitmap(bmpfix, 7, 32, 25, 25);
                } else {
                    Bitmap bmpfix = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_qrcode, null);
                    printer.drawBitmap(bmpfix, 7, 32, 25, 25);
                }
            } else {
                Bitmap bmpfix = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram, null);
                printer.drawBitmap(bmpfix, 7, 32, 25, 25);
            }
        } else {
            String imgPath = labelContent.get("ImageUrlLocalPath");
            printer.drawImage(imgPath, 7, 32, 25, 25);
        }

        // 提交确认即可进行一次打印任务
        Bundle jobParam = createJobBundle(printSize, 0);
        return printer.commitJobWithParam(jobParam);
    }

    /**
     * Creates the shared instance with this callback only if none exists. An instance made earlier
     * by init() or by another init(callback) call keeps its original callback.
     */
    public static void init(LPAPI.Callback callback) {
        if (printer == null) {
            printer = LPAPI.Factory.createInstance(callback);
        }
    }

    /**
     * Runs the same state test as getstate, but creates the instance first, so it can be called
     * before any init.
     */
    public static boolean isPrinterConnected() {

        init();
        IDzPrinter.PrinterState printerState = printer.getPrinterState();
        if (printerState == null || printerState.equals(IDzPrinter.PrinterState.Disconnected) || printerState.equals(IDzPrinter.PrinterState.Connecting)) {
            return false;
        }
        return true;
    }

    /**
     * 判断打印机是否支持
     */
    public static boolean isSupport() {
        // Enumerates printers without a device type and returns true as soon as one has a name
        // that passes isB11PrinterName. An empty list gives false.
        List<IDzPrinter.PrinterAddress> printerAddressList = IDzPrinter.Factory.getAllPrinters();

        for (IDzPrinter.PrinterAddress printerAddress : printerAddressList) {
            if (isB11PrinterName(printerAddress.shownName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Larger, 40 by 80 mm version of printQrLabelSmall for print type 11. It has the same rows
     * plus a 32 by 15 mm barcode at x 4, y 30, with the caption at y 45 and the image at x 7, y
     * 50. NAME is required; the other keys are optional.
     */
    private static boolean printQrLabelLarge(LPAPI printer, Map<String, String> labelContent, int printSize) {
        String name = labelContent.get("NAME"); // 品名
        String colorSize = "";
        String home = "";

        double y = 0;
        String barcode = labelContent.get("BARCODE"); // 条码编号
        boolean isDemoPage = false;
        if (labelContent.containsKey("IsDemo")) {
            isDemoPage = "1".equals(labelContent.get("IsDemo"));
        }
        // 设置页面
        printer.startJob(40, 80, 0);

        // 打印的文本内容
        if (name.length() > 10) {
            // 品名
            if (name.length() > 42) {
                name = name.substring(0, 41);
            }
            printer.drawText(name, 2, 1, 38, 7, 3);
            y = 9;
        } else {
            printer.drawText(name, 2, 4, 38, 80 * 1 / 3., 3);
            y = 10;
        }

        if (labelContent.containsKey("FORM")) {
            colorSize = labelContent.get("FORM");// 款号
            printer.drawText(colorSize, 2, y, 38, 80 * 1 / 3., 2.5);
            y += 6;
        }
        if (labelContent.containsKey("HOME")) {
            home = labelContent.get("HOME");// 首页
            printer.drawText(home, 2, y, 38, 80 * 1 / 3., 2.5);
            y += 6;
        }

        if (labelContent.containsKey("PRICE")) {
            String strPrice = labelContent.get("PRICE");
            String colOne = "", colTwo = "";
            if (strPrice.indexOf(":") > -1) {
                colOne = strPrice.split(":", -1)[0];
                colTwo = strPrice.split(":", -1)[1];
            } else if (strPrice.indexOf("：") > -1) {
                colOne = strPrice.split("：", -1)[0];
                colTwo = strPrice.split("：", -1)[1];
            }

            printer.drawText(colOne + "：", 2, y, 10, 80 * 1 / 3., 2.5);
            printer.drawText(colTwo, 2 + 10, y - 1, 38 - 10, 80 * 1 / 3., 4);
        }

        printer.setItemHorizontalAlignment(1); // 居中对齐
        printer.draw1DBarcode(barcode, 60, 4, 30, 32, 15, 3); // 打印一维条码
        printer.setItemHorizontalAlignment(1); // 居中对齐
        printer.drawText("---- 微信扫码了解更多 ----", 0, 45, 38, 80 * 1 / 3., 2.5f);
        printer.setItemHorizontalAlignment(1); // 居中对齐

        if (isDemoPage) {
            if (BusiUtil.getProductType() == 51) {
                if (UserLoginInfo.getInstances().getIsOpenAppMall()) {
                    Bitmap bmpfix = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram_erp, null);
                    printer.drawBitmap(bmpfix, 7, 50, 25, 25);
                } else {
                    Bitmap bmpfix = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_qrcode, null);
                    printer.drawBitmap(bmpfix, 7, 50, 25, 25);
                }
            } else {
                Bitmap bmpfix = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram, null);
                printer.drawBitmap(bmpfix, 7, 50, 25, 25);
            }
        } else {
            String imgPath = labelContent.get("ImageUrlLocalPath");
            printer.drawImage(imgPath, 7, 50, 25, 25);
        }

        // 提交确认即可进行一次打印任务
        Bundle jobParam = createJobBundle(printSize, 0);
        return printer.commitJobWithParam(jobParam);
    }

    /**
     * Returns true without enumerating when getstate already reports a usable state. Otherwise it
     * opens the first printer of deviceType whose name passes isB11PrinterName, and returns false
     * when none does.
     */
    public static boolean openPrinter(String deviceType, LPAPI.Callback callback) {
        init(callback);

        if (getstate()) {
            return true;
        }

        List<IDzPrinter.PrinterAddress> printerAddressList = IDzPrinter.Factory.getAllPrinters(deviceType);

        for (IDzPrinter.PrinterAddress printerAddress : printerAddressList) {
            if (isB11PrinterName(printerAddress.shownName)) {
                return printer.openPrinterByAddressSync(printerAddress);
            }

        }
        return false;
    }

    /**
     * Draws the bitmap across a full page of width by height millimetres, left-aligned from the
     * origin. It commits with gap type 0 rather than the label bundle, so no copy count is set.
     */
    public static boolean printImage(Bitmap bitmap, int width, int height) {
        printer.startJob(width, height, 0);

        printer.setItemHorizontalAlignment(0);

        printer.drawBitmap(bitmap, 0, 0, width, height);

        printer.commitJobWithParam(createGapBundle(0));

        return true;
    }

    /**
     * 联网报修标签打印
     */
    public static boolean printOnlineRepairLabel(Bitmap qrCodeBitmap, int printSize) {
        //设置页面
        printer.startJob(40, 60, 0);
        // On a 40 by 60 mm page: a title at y 5, the contact name from UserLoginInfo at y 10, the
        // 30 mm QR bitmap at x 4, y 16, and a second caption at y 50.
        printer.setItemHorizontalAlignment(0);
        printer.drawText("微信扫码报修", 2, 5, 32, 0, 3.5);
        printer.drawText(UserLoginInfo.getInstances().getContactName(), 2, 10, 32, 0, 2.5);
        printer.drawBitmap(qrCodeBitmap, 4, 16, 30, 30);
        printer.drawText("微信扫码报修", 12,  50, 0, 0, 2.5);

        Bundle jobParam = createJobBundle(printSize, 0);
        printer.commitJobWithParam(jobParam);
        return true;
    }

    /**
     * Chooses a layout by printType and entry count and returns a status message. "打印成功" means the
     * chosen layout's commit succeeded; "打印失败" means no pair matched or the commit failed;
     * "打印参数错误" means the map was null or empty.
     */
    public static String printResources(int printType, Map<String, String> printContents, LPAPI.Callback callback, int printSize, String deviceType) {
        printerModel = "";
        boolean isPrintOk = false;
        String strMsg = "打印失败";
        init(callback);
        String strReturn = strMsg;
        if (TextUtils.isEmpty(StringUtil.intToString(printType))) {
            strReturn = strMsg;
        } else if (printContents != null && printContents.size() > 0) {
            // Must be set before dispatch, because printModelLabel reads printerModel rather than
            // taking it as an argument.
            printerModel = deviceType;
            // 说明为商品日期标签打印
            if (printContents.size() == 3 && printType == 3) {
                isPrintOk = JCPrinter.printDateLabel(printer, printContents, printSize);
            }
            if (printContents.size() == 3 && printType == 4) {
                isPrintOk = JCPrinter.printNamePriceBarcodeLabel(printer, printContents, printSize);
            }
            if (printContents.size() == 5 && printType == 6) {
                isPrintOk = JCPrinter.printSizeNoLabel(printer, printContents, printSize);
            }
            if (printContents.size() == 6 && printType == 5) {
                isPrintOk = JCPrinter.printLargeSizeColorLabel(printer, printContents, printSize);
            }
            if (printContents.size() == 6 && printType == 8) {
                isPrintOk = JCPrinter.printSizeColorLabel(printer, printContents, printSize);
            }
            if (printContents.size() == 4 && printType == 9) {
                isPrintOk = JCPrinter.printModelLabel(printer, printContents, printSize);
            }
            if (printContents.size() == 5 && printType == 10) {
                isPrintOk = JCPrinter.printSmallRotatedLabel(printer, printContents, printSize);
            }

            // Types 11 to 14 skip the size check, because their layouts test optional keys with
            // containsKey.
            if (printType == 11) {
                isPrintOk = JCPrinter.printQrLabelLarge(printer, printContents, printSize); // 需要注意，这里的参数不做限制
            }

            if (printType == 12) {
                isPrintOk = JCPrinter.printQrLabelSmall(printer, printContents, printSize); // 需要注意，这里的参数不做限制
            }

            if (printType == 13) {
                isPrintOk = JCPrinter.printPreferenceLabel(printer, printContents, printSize); // 需要注意，这里的参数不做限制
            }

            if (printType == 14) {
                isPrintOk = JCPrinter.printNameFormHomeLabel(printer, printContents, printSize); // 需要注意，这里的参数不做限制
            }

            if (isPrintOk) {
                strMsg = "打印成功";
            }

            strReturn = strMsg;
        } else {
            strReturn = "打印参数错误";
        }
        return strReturn;
    }

    /**
     * Prints a 50 by 40 mm label for print type 13: a 42 by 15 mm barcode at the top, then one
     * line joining name, FORM and HOME with "/", then the price. Stored preference flags decide
     * which fields appear, and a demo page prints every field that is present.
     */
    private static boolean printPreferenceLabel(LPAPI printer, Map<String, String> printContents, int printSize) {
        boolean isDemoPage = false;

        if (printContents.containsKey("IsDemo")) {
            isDemoPage = "1".equals(printContents.get("IsDemo"));
        }

        // Each flag is read under BaseActivity.suffix plus a fixed key and defaults to 1 when
        // unset. Any value other than 1 hides that field unless the page is a demo.
        int isPrintName = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintName", 1); // 品名
        int isPrintForm = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintForm", 1); // 款号
        int isPrintAttr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintAttr", 1); //分类
        int isPrintPrice = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintSalePrice", 1); // 吊牌价


        String barCode = printContents.get("BARCODE");

        String name = "";
        if (printContents.containsKey("NAME")) {
            if (1 == isPrintName || isDemoPage)
                name = printContents.get("NAME");
        }

        String form = "";
        if (printContents.containsKey("FORM")) {
            if (1 == isPrintForm || isDemoPage)
                form = printContents.get("FORM");
        }

        String attr = "";
        if (printContents.containsKey("HOME")) {
            if (1 == isPrintAttr || isDemoPage)
                attr = printContents.get("HOME");
        }

        String price = "";
        if (printContents.containsKey("PRICE")) {
            if (1 == isPrintPrice || isDemoPage)
                price = printContents.get("PRICE");
        }

        // 规则
        // 品名 款号 和 属性 如果存在 展示品名/款号/属性（缺哪个都可以,但是存在的话前后以 “/” 隔开）

        if (StringUtil.isStringNotEmpty(form)) {
            if (StringUtil.isStringNotEmpty(name)) {
                name += "/" + form;
            } else {
                name = form;
            }

        }

        if (StringUtil.isStringNotEmpty(attr)) {
            if (StringUtil.isStringNotEmpty(name)) {
                attr = name + "/" + attr;
            }

        } else {
            attr = name;
        }

        if (attr.length() > 40)
            attr = attr.substring(0, 40);

        printer.startJob(50, 40, 0);
        // The barcode is centred, then alignment switches to left for the text. The joined line
        // goes at y 22, and the price goes 8 mm lower only when it is non-empty.
        printer.setItemHorizontalAlignment(1); // 居中
        // 打印一维条码
        printer.draw1DBarcode(barCode, 60, 4, 4, 42, 15, 3); // 打印一维条码
        printer.setItemHorizontalAlignment(0); // 居左
        printer.drawText(attr, 4, 22, 46, 10f, 2.5f);
        if (StringUtil.isStringNotEmpty(price))
            printer.drawText(price, 4, 22 + 8, 46, 10f, 2.5f);

        Bundle jobParam = createJobBundle(printSize, 0);

        return printer.commitJobWithParam(jobParam);
    }

    /**
     * Lists of more than 80 lines are handed to printTemplateForMore, which splits them into
     * several jobs. Shorter lists go out as one page whose height is the sum of the measured line
     * heights. The result is that of the commit.
     */
    public static boolean printTemplate(ArrayList text, String path, int paperWidth, boolean isLastJob) {
        // Paper width 58 selects a 48 mm page, and any other value gives 70 mm. Each element's
        // toString becomes one line.
        if (text.size() > 80) {
            return printTemplateForMore(text, path, paperWidth, isLastJob);
        }

        boolean isPrintOk = false;
        double dLabelWidth = 70;
        if (58 == paperWidth) {
            dLabelWidth = 48;
        }
        double dLabelHeight = 0;
        String strText = "";
        for (int i = 0; i < text.size(); i++) {
            // Each space is doubled. Lines of "=" are cut to 27 characters on 58 mm paper, or to
            // at most 42 otherwise; lines of dashes are cut to at most 30 or 44.
            String line = text.get(i).toString().replaceAll(" ", "  ");
            if (line.indexOf("===============================") > -1) {
                if (58 == paperWidth) {
                    line = line.substring(0, 27);
                } else {
                    line = line.substring(0, Math.min(line.length(), 42));
                }
            }

            if (line.indexOf("--------------------------") > -1) {
                if (58 == paperWidth) {
                    line = line.substring(0, Math.min(line.length(), 30));
                } else {
                    line = line.substring(0, Math.min(line.length(), 44));
                }
            }
            // Each line's height is measured with a 48 mm width and font 3.5 on either paper
            // width, and the heights are summed to size the single page; for example, 20 lines of
            // 4 mm give an 80 mm page.
            dLabelHeight += printer.measureFontHeight(line, 0, 0, 48, 0, 3.5f, 0f);
            strText = strText + line + "\n";
            LogUtil.d(BusiUtil.Log_Tag, "i=" + i + text.get(i).toString() + "\n");
        }
        // The last job gets 10 mm plus three blank lines of trailing feed, each measured the same
        // way as the text lines.
        if (isLastJob) {

            String space = "      ";
            String line = "\n";
            dLabelHeight += 10;
            dLabelHeight += printer.measureFontHeight(space, 0, 0, 48, 0, 3.5f, 0f);
            strText = strText + space + line;

            dLabelHeight += printer.measureFontHeight(space, 0, 0, 48, 0, 3.5f, 0f);
            strText = strText + space + line;

            dLabelHeight += printer.measureFontHeight(space, 0, 0, 48, 0, 3.5f, 0f);
            strText = strText + space + line;
        }
        printer.startJob(dLabelWidth, dLabelHeight, 0);
        printer.setItemHorizontalAlignment(0);
        printer.drawText(strText, 0, 0, dLabelWidth, dLabelHeight, 3.5);
        // Commits with gap type 0 rather than the label bundle, so no copy count applies.
        isPrintOk = printer.commitJobWithParam(JCPrinter.createGapBundle(0));
        return isPrintOk;
    }

    /**
     * Splits a long list into chunks of ten lines, each committed as its own job sized to the
     * measured height of its lines; 85 lines give nine jobs, eight of ten lines and one of five.
     * isLastJob adds a separate fixed 10.5 mm blank page. The returned value is that of the final
     * commit.
     */
    public static boolean printTemplateForMore(ArrayList text, String path, int paperWidth, boolean isLastJob) {

        boolean isPrintOk = false;
        double dLabelWidth = 70;
        if (58 == paperWidth) {
            dLabelWidth = 48;
        }
        double dLabelHeight = 0;
        String strText = "";

        List<String> list = new LinkedList<>();
        List<Double> listHeight = new LinkedList<>();

        for (int i = 0; i < text.size(); i++) {

            // Spaces are doubled and "=" lines are trimmed by paper width, the same way as in
            // printTemplate.
            String line = text.get(i).toString().replaceAll(" ", "  ");
            if (line.indexOf("===============================") > -1) {
                if (58 == paperWidth) {
                    line = line.substring(0, 27);
                } else {
                    line = line.substring(0, Math.min(line.length(), 42));
                }
            }
            double dline = printer.measureFontHeight(line, 0, 0, 48, 0, 3.5f, 0f);

            dLabelHeight += dline;

            strText = strText + line;

            // 每 10 行合并为一个打印任务
            if ((i + 1) % 10 == 0 || i == text.size() - 1) {
                list.add(strText);
                listHeight.add(dLabelHeight);
                strText = "";
                dLabelHeight = 0;
            } else {
                strText = strText + "\n";
            }
        }

        for (int i = 0; i < list.size(); i++) {
            printer.startJob(dLabelWidth, listHeight.get(i), 0);
            printer.setItemHorizontalAlignment(0);
            printer.drawText(list.get(i), 0, 0, dLabelWidth, listHeight.get(i), 3.5);
            isPrintOk = printer.commitJobWithParam(JCPrinter.createGapBundle(0));
        }

        if (isLastJob) {
            printer.startJob(dLabelWidth, 10.5, 0);
            printer.setItemHorizontalAlignment(0);
            printer.drawText("      \n", 0, 0, dLabelWidth, 10.5, 3.5);
            isPrintOk = printer.commitJobWithParam(JCPrinter.createGapBundle(0));
        }

        return isPrintOk;
    }

    /**
     * Same 30 by 20 mm layout as printNamePriceBarcodeLabel, with DATE in place of the price. It
     * serves print type 3 with three entries.
     */
    private static boolean printDateLabel(LPAPI printer, Map<String, String> labelContent, int printSize) {
        String name = labelContent.get("NAME");
        String date = labelContent.get("DATE");
        String barcode = labelContent.get("BARCODE");
        double space = 1;
        // 设置页面
        printer.startJob(30, 20, 0);
        // 打印的文本内容
        printer.drawText(name, 2, 1, 29, 4, 2.5);
        printer.drawText(date, 2, 5, 29, 20 / 3., 2.5);
        printer.setItemHorizontalAlignment(1); // 居中对齐
        printer.draw1DBarcode(barcode, 60, space, 1 + 8, 28, 10, 3); // 打印一维条码
        Bundle jobParam = createJobBundle(printSize, 0);
        return printer.commitJobWithParam(jobParam);
    }

    /**
     * Creates the shared instance without a callback if none exists. It uses the same null check
     * as init(callback), so whichever runs first decides the callback.
     */
    public static void init() {
        if (printer == null) {
            printer = LPAPI.Factory.createInstance();
        }
    }

    /**
     * Opens the first enumerated printer of deviceType, with no B11 name filter and no check for
     * an existing connection. Returns false when the list is empty.
     */
    public static boolean openPrinter(String deviceType) {
        init();
        Iterator<IDzPrinter.PrinterAddress> iterator = IDzPrinter.Factory.getAllPrinters(deviceType).iterator();
        // 直接打开枚举到的第一台打印机
        if (iterator.hasNext()) {
            IDzPrinter.PrinterAddress printerAddress = iterator.next();
            return printer.openPrinterByAddressSync(printerAddress);
        }
        return false;
    }

    /**
     * Every caller here passes 0 for printDirection, so no direction is ever stored. A copy count
     * is stored only for printSize above 1. Gap type 2 is always set, while createGapBundle's
     * callers use 0.
     */
    private static Bundle createJobBundle(int printSize, int printDirection) {
        Bundle jobParam = new Bundle();
        // 设置打印方向
        if (printDirection != 0) {
            jobParam.putInt("PRINT_DIRECTION", printDirection);
        }

        // 设置打印份数。
        if (printSize > 1) {
            jobParam.putInt("PRINT_COPIES", printSize);
        }

        // 设置页面间隔模式
        jobParam.putInt("GAP_TYPE", 2);
        return jobParam;
    }


}
