/*
 * Builds product, receipt, repair and image labels and sends them to a label printer through one
 * cached SDK handle. Each public entry point first calls init(), which takes the handle already
 * shared on BaseActivity or creates and stores one, so every call works on the same instance.
 * printResources chooses one private layout from the template index and the number of entries in
 * the info map. Each layout reads its fields by key, starts a Label of fixed millimetre size,
 * draws text, barcode or image at fixed positions, then commits that same label once per copy with
 * a half-second pause. printResources switches the page type to 2 for labels, and printTemplate
 * sets it to 0.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralvivo.labelprinter.sdk.Barcode;
import com.ralvivo.labelprinter.sdk.Image;
import com.ralvivo.labelprinter.sdk.Label;
import com.ralvivo.labelprinter.sdk.Label.Align;
import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.ralvivo.labelprinter.sdk.PrinterParams;
import com.ralvivo.labelprinter.sdk.Text;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.FileUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 易碟标签打印机
 */
public class YP1Printer {

    /**
     * SDK handle used by every print method; it stays null until init() fills it, so private
     * layout methods must only be reached after a public entry has called init().
     */
    private static MalibYpSdkApi printerApi;

    /**
     * 名称和款/品号标签
     *
     * @param sdk       接口
     * @param bodyInfo  标签内容 NAME:名称;FORM:款/品号;BARCODE:条形码;PRICE:价格
     * @param printNums 打印份数
     */
    private static boolean printNameFormPriceLabel(MalibYpSdkApi sdk, Map<String, String> bodyInfo, int printNums) {
        // NAME must be present in the map, because its length is read below before any null check.
        String name, form, price, barcode;
        // 标签信息
        name = bodyInfo.get("NAME");
        form = bodyInfo.get("FORM");
        barcode = bodyInfo.get("BARCODE");
        price = bodyInfo.get("PRICE");
        // 2毫米的边框
        int frameBorder = 2;
        // 标签纸宽度和高度,单位是毫米
        float labelPaperWidth = 30, labelPaperHeight = 65;
        // Unlike most layouts here, which pass 0, this layout passes 90 as the third start
        // argument.
        int dpi = 90;
        // 第一个参数代表标签纸宽度;第二个参数代表标签纸高度
        Label label = sdk.start((int) labelPaperWidth, (int) labelPaperHeight, dpi);
        // 显示商品名称
        if (name.length() > 15) {
            // Cuts the name to its first 15 characters, so a 20-character name prints only
            // characters 0 to 14.
            name = name.substring(0, 15);
        }
        // The three text rows sit 4 mm apart (y = 0, 4, 8), each 25 mm wide starting at the 2 mm
        // border.
        Text text = new Text(frameBorder, 0F, 25.0F, 5.0F, name);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示商品款/品号
        text = new Text(frameBorder, 4F, 25.0F, 5.0F, form);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示商品售价
        text = new Text(frameBorder, 8F, 25.0F, 5.0F, price);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示商品条码
        Barcode barcode1 = new Barcode(frameBorder, 18F, labelPaperWidth - (frameBorder << 1), 15.0F, barcode);
        barcode1.size = 2.2F;
        barcode1.align = Align.CENTER;
        label.drawBarcode(barcode1);

        // 循环打印
        for (int i = 0; i < printNums; i++) {
            // The label is built once and committed once per copy; with printNums of 0 or less
            // nothing is sent, but the method still returns true.
            sdk.commit(label);
            try {
                // A 500 ms pause follows each commit; if the thread is interrupted the stack trace
                // is printed and the loop goes on to the next copy.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 显示名称，尺码，款号，颜色，条码，价格
     *
     * @param sdk       接口
     * @param bodyInfo  标签内容 NAME:名称;NO:款号;SIZE:尺码;COLOR:颜色;BARCODE:条形码;PRICE:价格
     * @param printNums 打印份数
     */
    private static boolean printNameSizeColorLabel(MalibYpSdkApi sdk, Map<String, String> bodyInfo, int printNums) {
        String name, no, price, barcode, size, color;
        // 标签信息
        name = bodyInfo.get("NAME");
        size = bodyInfo.get("SIZE");
        color = bodyInfo.get("COLOR");
        barcode = bodyInfo.get("BARCODE");
        price = bodyInfo.get("PRICE");
        no = bodyInfo.get("NO");
        // 2毫米的边框
        int frameBorder = 2;
        // 标签纸宽度和高度,单位是毫米
        float labelPaperWidth = 30, labelPaperHeight = 40;
        // Passes 0 as the third start argument, as most layouts in this class do.
        int dpi = 0;
        // 第一个参数代表标签纸宽度;第二个参数代表标签纸高度
        Label label = sdk.start((int) labelPaperWidth, (int) labelPaperHeight, dpi);

        // 显示商品名称
        Text text;
        // A name over 22 characters is cut to its first 21, so a 30-character name prints 21
        // characters.
        if (name.length() > 22) {
            name = name.substring(0, 21);
        }

        // A name longer than 13 characters is drawn 1 mm higher (y = 2 rather than 3), for example
        // a 21-character cut name. The rows below start at y = 6 either way.
        if (name.length() > 13) {
            text = new Text(frameBorder, 2F, labelPaperWidth - frameBorder, 5.0F, name);
        } else {
            text = new Text(frameBorder, 3F, labelPaperWidth - frameBorder, 5.0F, name);
        }
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        // NO, SIZE, COLOR and PRICE follow at 4 mm steps (y = 6, 10, 14, 18), each 28 mm wide.
        text = new Text(frameBorder, 6F, labelPaperWidth - frameBorder, 5.0F, no);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        text = new Text(frameBorder, 10F, labelPaperWidth - frameBorder, 5.0F, size);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        text = new Text(frameBorder, 14F, labelPaperWidth - frameBorder, 5.0F, color);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        text = new Text(frameBorder, 18F, labelPaperWidth - frameBorder, 5.0F, price);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示商品条码
        Barcode barcode1 = new Barcode(frameBorder, 22F, labelPaperWidth - (frameBorder << 1), 10.0F, barcode);
        barcode1.size = 2.2F;
        barcode1.align = Align.CENTER;
        label.drawBarcode(barcode1);

        // 循环打印
        for (int i = 0; i < printNums; i++) {
            sdk.commit(label);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 显示名称和日期，条码
     *
     * @param sdk       接口
     * @param bodyInfo  标签内容 NAME:名称;DATE:日期;BARCODE:条形码
     * @param printNums 打印份数
     */
    private static boolean printNameDateLabel(MalibYpSdkApi sdk, Map<String, String> bodyInfo, int printNums) {
        // Only NAME, DATE and BARCODE are read; printResources sends this layout only maps with
        // exactly three entries, but it checks only the count, not the keys.
        String name, date, barcode;
        // 标签信息
        name = bodyInfo.get("NAME");
        date = bodyInfo.get("DATE");
        barcode = bodyInfo.get("BARCODE");
        // 3毫米的边框
        int frameBorder = 3;
        // 标签纸宽度和高度,单位是毫米
        float labelPaperWidth = 30, labelPaperHeight = 20;
        int dpi = 0;
        // 第一个参数代表标签纸宽度;第二个参数代表标签纸高度
        Label label = sdk.start((int) labelPaperWidth, (int) labelPaperHeight, dpi);

        // 显示商品名称
        Text text = new Text(frameBorder, 0F, labelPaperWidth - 2, 5, name);
        text.size = 2.2F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示时间
        text = new Text(frameBorder, 5F, labelPaperWidth - 2, 5, date);
        text.size = 2.2F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示商品条码
        Barcode barcode1 = new Barcode(2, 11F, labelPaperWidth - 8, 8F, barcode);
        barcode1.size = 2.0F;
        barcode1.align = Align.CENTER;
        label.drawBarcode(barcode1);

        // 循环打印
        for (int i = 0; i < printNums; i++) {
            sdk.commit(label);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 名称和价格标签
     *
     * @param sdk       接口
     * @param bodyInfo  标签内容 NAME:名称;PRICE:价格;BARCODE:条形码
     * @param printNums 打印份数
     */
    private static boolean printNamePriceLabel(MalibYpSdkApi sdk, Map<String, String> bodyInfo, int printNums) {
        // Same 30 × 20 mm layout as printNameDateLabel, with PRICE in the second row in place of
        // DATE.
        String name, price, barcode;
        // 标签信息
        name = bodyInfo.get("NAME");
        price = bodyInfo.get("PRICE");
        barcode = bodyInfo.get("BARCODE");
        // 3毫米的边框
        int frameBorder = 3;
        // 标签纸宽度和高度,单位是毫米
        float labelPaperWidth = 30, labelPaperHeight = 20;
        int dpi = 0;
        // 第一个参数代表标签纸宽度;第二个参数代表标签纸高度
        Label label = sdk.start((int) labelPaperWidth, (int) labelPaperHeight, dpi);

        // 显示商品名称
        Text text = new Text(frameBorder, 0F, labelPaperWidth - 2, 5, name);
        text.size = 2.2F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示商品售价
        text = new Text(frameBorder, 5F, labelPaperWidth - 2, 5, price);
        text.size = 2.2F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示商品条码
        Barcode barcode1 = new Barcode(2, 11F, labelPaperWidth - 8, 8F, barcode);
        barcode1.size = 2.0F;
        barcode1.align = Align.CENTER;
        label.drawBarcode(barcode1);

        // 循环打印
        for (int i = 0; i < printNums; i++) {
            sdk.commit(label);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 名称，尺码，款号，条码，价格
     *
     * @param sdk       接口
     * @param bodyInfo  标签内容 SIZE:尺码;PRICE:价格;BARCODE:条形码;NAME:名称;NO:款号
     * @param printNums 打印份数
     */
    private static boolean printSizeNoPriceLabel(MalibYpSdkApi sdk, Map<String, String> bodyInfo, int printNums) {
        String no, name, price, barcode, size;
        // 标签信息
        name = bodyInfo.get("NAME");
        size = bodyInfo.get("SIZE");
        no = bodyInfo.get("NO");
        barcode = bodyInfo.get("BARCODE");
        price = bodyInfo.get("PRICE");

        // 2毫米的边框
        int frameBorder = 2;
        // 标签纸宽度和高度,单位是毫米
        float labelPaperWidth = 40, labelPaperHeight = 60;
        int dpi = 0;
        // 第一个参数代表标签纸宽度;第二个参数代表标签纸高度
        Label label = sdk.start((int) labelPaperWidth, (int) labelPaperHeight, dpi);
        // 显示商品名称
        if (name.length() > 20) {
            name = name.substring(0, 19);
        }

        Text text;
        if (name.length() > 10) {
            text = new Text(frameBorder, 2F, labelPaperWidth - frameBorder, 5.0F, name);
        } else {
            text = new Text(frameBorder, 6F, labelPaperWidth - frameBorder, 5.0F, name);
        }
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);
        // 显示商品款号
        text = new Text(frameBorder, 12F, labelPaperWidth - frameBorder, 5F, no);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);
        // 显示商品尺码
        text = new Text(frameBorder, 18F, labelPaperWidth - frameBorder, 5F, size);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);
        // 显示价格
        text = new Text(frameBorder, 24F, labelPaperWidth - frameBorder, 5F, price);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示条码
        Barcode barcode1 = new Barcode(2 - 2, 32F, labelPaperWidth - frameBorder, 15F, barcode);
        barcode1.size = 2.2F;
        barcode1.align = Align.CENTER;
        label.drawBarcode(barcode1);

        // 循环打印
        for (int i = 0; i < printNums; i++) {
            sdk.commit(label);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 名称，款号，尺码，颜色，条码，价格
     *
     * @param sdk       接口
     * @param bodyInfo  标签内容 NAME:名称;NO:款号;COLOR:颜色;SIZE:尺码;BARCODE:条形码;PRICE:价格
     * @param printNums 打印份数
     */
    private static boolean printFullDetailLabel(MalibYpSdkApi sdk, Map<String, String> bodyInfo, int printNums) {
        // Reads six fields; printResources routes here only maps with exactly six entries when the
        // index is 5.
        String no, name, price, barcode, size, color;
        // 标签信息
        name = bodyInfo.get("NAME");
        size = bodyInfo.get("SIZE");
        color = bodyInfo.get("COLOR");
        barcode = bodyInfo.get("BARCODE");
        price = bodyInfo.get("PRICE");
        no = bodyInfo.get("NO");
        // 3毫米的边框
        int frameBorder = 3;
        // 标签纸宽度和高度,单位是毫米
        float labelPaperWidth = 40, labelPaperHeight = 80;
        int dpi = 0;
        // 第一个参数代表标签纸宽度;第二个参数代表标签纸高度
        Label label = sdk.start((int) labelPaperWidth, (int) labelPaperHeight, dpi);

        // 显示商品名称
        if (name.length() > 20) {
            name = name.substring(0, 19);
        }

        Text text = new Text(frameBorder, 6F, labelPaperWidth - frameBorder, 5F, name);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示商品款号
        text = new Text(frameBorder, 14F, labelPaperWidth - frameBorder, 5F, no);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示商品尺码
        text = new Text(frameBorder, 22F, labelPaperWidth - frameBorder, 5F, size);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);
        // 显示商品颜色
        text = new Text(frameBorder, 30F, labelPaperWidth - frameBorder, 5F, color);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示商品售价
        text = new Text(frameBorder, 38F, labelPaperWidth - frameBorder, 5F, price);
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        // 显示商品条码
        Barcode barcode1 = new Barcode(0, 48F, labelPaperWidth - frameBorder, 15F, barcode);
        barcode1.size = 2.2F;
        barcode1.align = Align.CENTER;
        label.drawBarcode(barcode1);

        // 循环打印
        for (int i = 0; i < printNums; i++) {
            sdk.commit(label);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 名称，款号，HOME，条码，价格
     *
     * @param sdk       接口
     * @param bodyInfo  标签内容 NAME:名称;FORM:款号;HOME;BARCODE:条形码;PRICE:价格
     * @param printNums 打印份数
     */
    private static boolean printNameFormHomeLabel(MalibYpSdkApi sdk, Map<String, String> bodyInfo, int printNums) {
        String form, name, price, barcode, home;
        // 标签信息
        name = bodyInfo.get("NAME");
        home = bodyInfo.get("HOME");
        form = bodyInfo.get("FORM");
        barcode = bodyInfo.get("BARCODE");
        price = bodyInfo.get("PRICE");
        // 3毫米的边框
        int frameBorder = 3;
        // 标签纸宽度和高度,单位是毫米
        float labelPaperWidth = 50, labelPaperHeight = 15;
        // This layout passes 180 as the third start argument to the SDK.
        int dpi = 180;
        // 第一个参数代表标签纸宽度;第二个参数代表标签纸高度
        Label label = sdk.start((int) labelPaperWidth, (int) labelPaperHeight, dpi);

        // 显示商品名称
        if (name.length() > 11) {
            name = name.substring(0, 11);
        }

        // 文字占标签左半部分
        Text text = new Text(frameBorder, 2, 25 - frameBorder, 5, name);
        text.size = 2.2F;
        text.align = Align.LEFT;

        // 显示商品款号
        Text text1 = new Text(frameBorder, 5, 25 - frameBorder, 5, form);
        text1.size = 2.2F;
        text1.align = Align.LEFT;
        // 显示HOME
        Text text2 = new Text(frameBorder, 8, 25 - frameBorder, 5, home);
        text2.size = 2.2F;
        text2.align = Align.LEFT;
        // 显示商品售价
        Text text3 = new Text(frameBorder, 11, 25 - frameBorder, 5, price);
        text3.size = 2.2F;
        text3.align = Align.LEFT;

        label.drawText(text);
        label.drawText(text1);
        label.drawText(text2);
        label.drawText(text3);

        // 显示商品条码
        Barcode barcode1 = new Barcode(frameBorder + 23, frameBorder + 2, labelPaperWidth - 30, 10, barcode);
        barcode1.size = 2F;
        label.drawBarcode(barcode1);


        // 循环打印
        for (int i = 0; i < printNums; i++) {
            sdk.commit(label);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 微信小程序扫码label
     *
     * @param sdk       接口
     * @param bodyInfo  标签内容 NAME:名称;FORM:款号;HOME;PRICE:价格;IsDemo;ImageUrlLocalPath:图片本地路径
     * @param printNums 打印份数
     */
    private static boolean printMiniProgramLabel(MalibYpSdkApi sdk, Map<String, String> bodyInfo, int printNums) {
        String name, form, price, home;
        name = bodyInfo.get("NAME");
        // IsDemo defaults to "0" when absent, so the image comes from ImageUrlLocalPath unless the
        // caller passes "1".
        String isDemo = bodyInfo.containsKey("IsDemo") ? bodyInfo.get("IsDemo") : "0";
        float labelPaperWidth = 40, labelHeight = 60;
        int dpi = 0;
        Text text;
        Image image;
        Label label = sdk.start((int) labelPaperWidth, (int) labelHeight, dpi);
        label.create();
        // tempY tracks the next free row. A name over 10 characters is drawn at y = 0 and the next
        // row is 6; otherwise the name is at y = 2 and the next row is 8.
        float tempY = 2;
        float borderWith = 3;
        if (name.length() > 10) {
            text = new Text(borderWith, 0F, labelPaperWidth - 2, 5, name);
            tempY = 6;
        } else {
            text = new Text(borderWith, 2F, labelPaperWidth - 2, 5, name);
            tempY = 8;
        }
        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        // FORM, HOME and PRICE are each drawn only if their key exists, and each shifts later rows
        // down 6 mm. With a long name and all three keys, the rows land at y = 6, 12 and 18; with
        // a short name, at 8, 14 and 20.
        if (bodyInfo.containsKey("FORM")) {
            form = bodyInfo.get("FORM");
            text = new Text(3, tempY, labelPaperWidth - 2, 5, form);
            text.size = 2.5F;
            text.align = Align.LEFT;
            tempY += 6;
            label.drawText(text);
        }

        if (bodyInfo.containsKey("HOME")) {
            home = bodyInfo.get("HOME");
            text = new Text(3, tempY, labelPaperWidth - 2, 5, home);
            text.size = 2.5F;
            text.align = Align.LEFT;
            tempY += 6;
            label.drawText(text);
        }

        if (bodyInfo.containsKey("PRICE")) {
            price = bodyInfo.get("PRICE");
            text = new Text(3, tempY, labelPaperWidth - 2, 5, price);
            text.size = 2.5F;
            text.align = Align.LEFT;
            label.drawText(text);
        }
        // The footer line is fixed at y = 26, whatever rows were drawn above it.
        text = new Text(0, 26, labelPaperWidth - 2, 5, "---- 微信扫码了解更多 ----");
        text.size = 2F;
        text.align = Align.CENTER;
        label.drawText(text);

        Bitmap imageData = null;

        //演示数据使用默认图片，否则使用本地图片
        if ("1".equals(isDemo)) {
            if (51 == BusiUtil.getProductType()) {
                //开启了微信小商城
                if (UserLoginInfo.getInstances().getIsOpenAppMall()) {
                    imageData = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram_erp, null);
                } else {
                    imageData = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_qrcode, null);
                }
            } else {
                imageData = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram, null);
            }
        } else {
            String ImageUrlLocalPath = bodyInfo.get("ImageUrlLocalPath");
            imageData = FileUtil.openImage(ImageUrlLocalPath);
        }

        // The 25 × 25 mm image sits at x = 7, y = 32, so it ends at 57 mm on the 60 mm label.
        image = new Image(imageData, 7, 32, 25, 25);
        label.drawImage(image);

        for (int i = 0; i < printNums; i++) {
            sdk.commit(label);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 条码和二维码
     *
     * @param sdk       接口
     * @param bodyInfo  标签内容 NAME:名称;FORM:款号;HOME;BARCODE:条形码;PRICE:价格;IsDemo;ImageUrlLocalPath:图片本地路径
     * @param printNums 打印份数
     */
    private static boolean printBarcodeQrLabel(MalibYpSdkApi sdk, Map<String, String> bodyInfo, int printNums) {
        String name, form, price, home, barcode;
        // IsDemo defaults to "0" when absent. The rows for NAME, FORM, HOME and PRICE follow the
        // same tempY stepping as printMiniProgramLabel, but on an 80 mm label.
        String isDemo = bodyInfo.containsKey("IsDemo")?bodyInfo.get("IsDemo"):"0";
        name = bodyInfo.get("NAME");
        barcode = bodyInfo.get("BARCODE");
        float labelPaperWidth = 40, labelHeight = 80;
        int dpi = 0;
        Text text;
        Barcode barcode1;
        Image image;
        Label label = sdk.start((int) labelPaperWidth, (int) labelHeight, dpi);
        float tempY = 2;
        if (name.length() > 10) {
            text = new Text(3, 0F, labelPaperWidth - 2, 5, name);
            tempY = 6;
        } else {
            text = new Text(3, 2F, labelPaperWidth - 2, 5, name);
            tempY = 8;
        }

        text.size = 2.5F;
        text.align = Align.LEFT;
        label.drawText(text);

        if (bodyInfo.containsKey("FORM")) {
            form = bodyInfo.get("FORM");
            text = new Text(3, tempY, labelPaperWidth - 2, 5, form);
            text.size = 2.5F;
            text.align = Align.LEFT;
            tempY += 6;
            label.drawText(text);
        }
        if (bodyInfo.containsKey("HOME")) {
            home = bodyInfo.get("HOME");
            text = new Text(3, tempY, labelPaperWidth - 2, 5, home);
            text.size = 2.5F;
            text.align = Align.LEFT;
            tempY += 6;
            label.drawText(text);
        }
        if (bodyInfo.containsKey("PRICE")) {
            price = bodyInfo.get("PRICE");
            // The price row starts at x = 2 rather than 3 like the rows above.
            text = new Text(2, tempY, labelPaperWidth - 2, 5, price);
            text.size = 2.5F;
            text.align = Align.LEFT;
            label.drawText(text);
        }
        // 显示商品条码
        barcode1 = new Barcode(0, 28F, labelPaperWidth - 2, 15F, barcode);
        barcode1.size = 2F;
        label.drawBarcode(barcode1);
        text = new Text(0, 44, labelPaperWidth - 2, 5, "---- 微信扫码了解更多 ----");
        text.size = 2F;
        text.align = Align.CENTER;
        label.drawText(text);

        Bitmap imageData = null;

        //演示数据使用默认图片，否则使用本地图片
        if ("1".equals(isDemo)) {
            // Picks the same image as printMiniProgramLabel: a bundled drawable by product type
            // and app mall setting when IsDemo is "1", otherwise the bitmap loaded from
            // ImageUrlLocalPath.
            if (51 == BusiUtil.getProductType()) {
                //开启了微信小商城
                if (UserLoginInfo.getInstances().getIsOpenAppMall()) {
                    imageData = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram_erp, null);
                } else {
                    imageData = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_qrcode, null);
                }
            } else {
                imageData = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram, null);
            }
        } else {
            String ImageUrlLocalPath = bodyInfo.get("ImageUrlLocalPath");
            imageData = FileUtil.openImage(ImageUrlLocalPath);
        }

        image = new Image(imageData, 7, 50, 25, 25);
        label.drawImage(image);

        for (int i = 0; i < printNums; i++) {
            sdk.commit(label);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 初始化打印机参数
     */
    public static void init() {
        // Runs only on the first call. It reuses the handle already stored on BaseActivity.ypsdk;
        // otherwise it creates one from the application context and stores it in both places, so
        // other code reading BaseActivity.ypsdk gets the same instance.
        if (printerApi == null) {
            MalibYpSdkApi instance = BaseActivity.ypsdk;
            if (instance != null) {
                printerApi = instance;
            } else {
                BaseActivity.ypsdk = printerApi = MalibYpSdkApi.getInstance(JoyinWiseApplication.getContext());
            }
        }

    }

    public static void close() {
    }

    /**
     * Prints one label template and returns a status text: "打印成功" when the chosen layout returns
     * true, "打印失败" when no branch matches, and "打印参数错误" for a null or empty map. printNums copies
     * are printed.
     */
    public static String printResources(int index, Map<String, String> printInfo, int printNums, String cmd,
                                        boolean isClosePrinter) {
        init();
        boolean result = false;

        //设置打印参数
        PrinterParams params = new PrinterParams();
        // The page type is switched to 2 only when the printer is not already in that mode, for
        // example after printTemplate has set it to 0.
        if (2 != printerApi.getPrintParams().pageType) {
            params.pageType = 2;// 打印标签类型为2 即为标签打印
            printerApi.setPrintParams(params);
        }

        if (TextUtils.isEmpty(StringUtil.intToString(index))) {
            return "打印失败";
        }
        // Each branch needs both the index and the exact entry count. A size-5 map with index 5
        // matches nothing, so result stays false and "打印失败" is returned. Indices 11, 12 and 13
        // take any non-empty map. The conditions cannot overlap because the indices differ, so at
        // most one layout prints.
        if (printInfo != null && printInfo.size() > 0) {
            if (printInfo.size() == 3 && index == 3) {
                //印刷3：显示名称和日期，条码
                result = printNameDateLabel(printerApi, printInfo, printNums);
            }
            if (printInfo.size() == 3 && index == 4) {
                //印刷4：显示名称，价格，条码
                result = printNamePriceLabel(printerApi, printInfo, printNums);
            }
            if (printInfo.size() == 5 && index == 6) {
                //印刷6：名称，尺码，款号，条码，价格
                result = printSizeNoPriceLabel(printerApi, printInfo, printNums);
            }
            if (printInfo.size() == 6 && index == 5) {
                //印刷5：名称，款号，尺码，颜色，条码，价格
                result = printFullDetailLabel(printerApi, printInfo, printNums);
            }
            if (printInfo.size() == 6 && index == 8) {
                //8	 名称 颜色 尺码 条码+价格+款号
                result = printNameSizeColorLabel(printerApi, printInfo, printNums);
            }
            if (printInfo.size() == 4 && index == 9) {
                //9	 名称 款号 条码+价格
                result = printNameFormPriceLabel(printerApi, printInfo, printNums);
            }
            if (printInfo.size() == 5 && index == 10) {
                //10 名称 款号 HOME 条码+价格
                result = printNameFormHomeLabel(printerApi, printInfo, printNums);
            }
            if (index == 11) {
                //11 条码和二维码
                result = printBarcodeQrLabel(printerApi, printInfo, printNums);
            }
            if (index == 12) {
                //12 微信小程序
                result = printMiniProgramLabel(printerApi, printInfo, printNums);
            }
            if (index == 13) {
                //13 自定义标签
                result = printConfigurableLabel(printerApi, printInfo, printNums);
            }
            // close() runs only after a layout has been attempted, and only when the caller asks
            // for it.
            if (isClosePrinter) {
                close();
            }
            return result ? "打印成功" : "打印失败";
        } else {
            return "打印参数错误";
        }
    }

    /**
     * 打印小票文本
     *
     * @param printData 打印内容,每项一行
     */
    public static boolean printTemplate(ArrayList printData, String groupId, int lineWidth) {
        init();
        // Height is the line count times 4.45 mm, truncated to an int; 10 lines give 44 mm, and 3
        // lines give 13 mm.
        int lineHeight = (int) (printData.size() * 4.45);
        // 第一个参数代表标签纸宽度;第二个参数代表标签纸高度
        Label label = printerApi.start(48, lineHeight, 0);
        // Page type 0 is set after start and stays set. printResources later switches back to 2
        // when it sees this value; printOnlineRepairLabel sets 2 unconditionally.
        PrinterParams params = new PrinterParams();
        params.pageType = 0;
        printerApi.setPrintParams(params);

        String printText = "";
        for (int i = 0; i < printData.size(); i++) {
            // Every space is doubled. Any line containing a 31-character run of '=' is then cut to
            // its first 27 characters, and each line ends with a newline.
            String line = printData.get(i).toString().replaceAll(" ", "  ");
            if (line.indexOf("===============================") > -1) {
                line = line.substring(0, 27);
            }
            printText += line + "\n";
        }
        LogUtil.d(BusiUtil.Log_Tag, "打印的小票：" + printText);

        // The whole receipt goes into one 48 mm wide text box with size 3.0, committed once.
        Text text = new Text(0, 0, 48, 5, printText);
        text.align = Align.LEFT;
        text.size = 3.0F;
        label.drawText(text);
        printerApi.commit(label);
        try {
            // Waits 5 seconds after the single commit before calling close(); the method always
            // returns true.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        close();
        return true;
    }

    /**
     * 打印在线报修单
     *
     * @param qrMap 二维码
     */
    public static boolean printOnlineRepairLabel(Bitmap qrMap, int printNums) {
        init();
        //标签信息
        float labelPaperWidth = 40, labelPaperHeight = 60;
        int dpi = 0;
        //第一个参数代表标签纸宽度;第二个参数代表标签纸高度
        Label label = printerApi.start((int) labelPaperWidth, (int) labelPaperHeight, dpi);

        // Sets label mode unconditionally, unlike printResources, which checks the current page
        // type first.
        PrinterParams params = new PrinterParams();
        params.pageType = 2;// 打印标签类型为2 即为标签打印
        printerApi.setPrintParams(params);

        String brandName = "微信扫码报修";
        Text textBrand = new Text( 8, 5, 32, 0, brandName);
        textBrand.size = 3.5F;
        label.drawText(textBrand);

        // The second line prints the logged-in user's contact name at y = 10 under the 3.5-size
        // heading.
        String contactName = UserLoginInfo.getInstances().getContactName();
        Text textBrand1 = new Text( 8, 10, 32, 0, contactName);
        textBrand1.size = 2.5F;
        label.drawText(textBrand1);

        //二维码
        Image matrixImage = new Image(qrMap, 8, 16, 30, 30);
        label.drawImage(matrixImage);
        Text textBox = new Text( 15, 48, 0, 0, "微信扫码报修" );
        textBox.size = 2.5F;
        label.drawText(textBox);

        //循环打印
        for (int i = 0; i < printNums; i++) {
            printerApi.commit(label);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 打印自定义打印模板
     * @param bodyInfo 标签内容
     * @param printNums 打印份数
     */
    private static boolean printConfigurableLabel(MalibYpSdkApi sdk, Map<String, String> bodyInfo, int printNums) {
        String form, name, price, barcode, home,isDemo;
        // Each field prints when its stored preference (default 1) equals 1, or always in demo
        // mode. A missing key gives an empty string. BARCODE is read directly without these
        // checks.
        isDemo =  bodyInfo.containsKey("IsDemo")?bodyInfo.get("IsDemo"):"0";
        int isPrintName = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintName", 1);
        int isPrintForm = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintForm", 1);
        int isPrintAttr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintAttr", 1);
        int isPrintPrice = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintSalePrice", 1);

        barcode = bodyInfo.get("BARCODE");
        name = bodyInfo.containsKey("NAME") ? (1 == isPrintName ||  "1".equals(isDemo))  ? bodyInfo.get("NAME") : "" : "";
        form = bodyInfo.containsKey("FORM") ? (1 == isPrintForm||  "1".equals(isDemo)) ? bodyInfo.get("FORM") : "" : "";
        home = bodyInfo.containsKey("HOME") ? (1 == isPrintAttr|| "1".equals(isDemo)) ?  bodyInfo.get("HOME") : "" : "";
        price = bodyInfo.containsKey("PRICE") ? (1 == isPrintPrice|| "1".equals(isDemo)) ? bodyInfo.get("PRICE") : "" : "";

        // Merges the fields into one line. FORM is appended to NAME with "/", or replaces an empty
        // name. A non-empty HOME is prefixed with that name plus "/"; an empty HOME takes the name
        // alone. Example: NAME "Tee", FORM "A1", HOME "Red/M" gives "Tee/A1/Red/M".
        if (StringUtil.isStringNotEmpty(form)) {
            if (StringUtil.isStringNotEmpty(name)) {
                name = name + "/" + form;
            } else {
                name = form;
            }
        }
        if (StringUtil.isStringNotEmpty(home)) {
            if (StringUtil.isStringNotEmpty(name)) {
                home = name + "/" + home;
            }
        } else {
            home = name;

        }

        // 标签纸宽度和高度,单位是毫米
        float labelPaperWidth = 50, labelPaperHeight = 40;
        int dpi = 0;
        // 第一个参数代表标签纸宽度;第二个参数代表标签纸高度
        Label label = sdk.start((int) labelPaperWidth, (int) labelPaperHeight, dpi);

        // 显示条码
        Barcode barcode1 = new Barcode(4, 4F, labelPaperWidth - 8, 15F, barcode);
        barcode1.size = 2.0F;
        label.drawBarcode(barcode1);

        // 显示 款/尺码 or颜色   数据
        if (home.length() > 20) {
            Text text = new Text(4, 20F, labelPaperWidth - 4, 2.5F, home.substring(0, 20));
            text.size = 2.5F;
            text.align = Align.LEFT;
            label.drawText(text);

            Text text1 = new Text(4, 25F, labelPaperWidth - 4, 2.5F, home.substring(20));
            text1.size = 2.5F;
            text1.align = Align.LEFT;
            label.drawText(text1);
        } else {
            Text text = new Text(4, 22F, labelPaperWidth - 4, 2.5F, home);
            text.size = 2.5F;
            text.align = Align.LEFT;
            label.drawText(text);
        }

        //显示商品售价
        if (StringUtil.isStringNotEmpty(price)){
            Text text2 = new Text(4, 30F, labelPaperWidth - 4, 2.5F, price);
            text2.size = 2.5F;
            text2.align = Align.LEFT;
            label.drawText(text2);
        }

        // 循环打印
        for (int i = 0; i < printNums; i++) {
            sdk.commit(label);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Prints a single copy of the bitmap, stretched to a label of the given width and height from
     * its top-left corner. It leaves the page type as it was and does not pause after the commit.
     */
    public static boolean printImage(Bitmap bitmap, int width, int height) {

        init();
        //第一个参数代表标签纸宽度;第二个参数代表标签纸高度
        Label label = printerApi.start(width, height, 0);
        Image image2 = new Image(bitmap, 0, 0, width, height);
        label.drawImage(image2);
        printerApi.commit(label);

        return true;
    }
}
