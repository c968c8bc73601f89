/*
 * Holds a barcode's bounding box, content and BarcodeType on top of TextParam, with the digits
 * under the bars shown by default. The static factories turn a center and a size into the left,
 * top, right and bottom edges the constructor takes.
 */
package com.module.mprinter.param;

import com.module.mprinter.zxing.BarcodeType;

public class BarcodeParam extends TextParam{
    public boolean isShowCode = true;   //是否显示条形码下方的数字
    public boolean isForceResize;      //是否强制调整条形码的宽高
    public BarcodeType barcodeType;         //条形码类型

    public BarcodeParam(float l, float t, float r, float b, String content, BarcodeType barcodeType) {
        super(l, t, r, b, content, 2f);
        this.barcodeType = barcodeType;
    }

    /**
     * Example: center (50, 30) with width 20 and height 10 gives left 40, top 25, right 60, bottom
     * 35.
     */
    public static BarcodeParam getParamByCenter(float cx, float width, float cy, float height, String content, BarcodeType barcodeType){
        return new BarcodeParam(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2, content, barcodeType);
    }

    public static BarcodeParam getParamByCenterX(float cx, float width, float top, float bottom, String content, BarcodeType barcodeType){
        return new BarcodeParam(cx - width / 2, top, cx + width / 2, bottom, content, barcodeType);
    }

    public static BarcodeParam getParamByCenterY(float cy, float height, float left, float right, String content, BarcodeType barcodeType){
        return new BarcodeParam(left, cy - height / 2, right, cy + height / 2, content, barcodeType);
    }
}
