/*
 * Mutable description of one barcode on a label, filled in by the caller and handed to
 * Label.drawBarcode. Its fields are public and read directly, and copyOne gives an independent
 * duplicate to edit.
 */
package com.ralvivo.labelprinter.sdk;

/**
 * 条码项：位置与大小为毫米，size 为条码下方文字的字高（毫米）
 */
public class Barcode {
    public float left;
    public float top;
    public float width;
    public float height;
    public String content;
    /**
     * Defaults are size 3, centred, CODE_128 and text under the bars; rotate and fontType stay
     * null until set.
     */
    public float size = 3;
    public Label.Align align = Label.Align.CENTER;
    public Label.Rotate rotate;
    public Label.FontType fontType;
    public Label.CodeType codeType = Label.CodeType.CODE_128;
    public Label.Location textLocation = Label.Location.BOTTOM_LOCATION;
    public boolean U;
    public boolean B;
    public boolean I;
    public float spacing;

    public Barcode(float left, float top, float width, float height, String content) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.content = content;
    }

    /**
     * Copies every field; the String and enum values cannot change, so the copy shares nothing
     * mutable with the original.
     */
    public Barcode copyOne() {
        Barcode c = new Barcode(left, top, width, height, content);
        c.size = size;
        c.align = align;
        c.rotate = rotate;
        c.fontType = fontType;
        c.codeType = codeType;
        c.textLocation = textLocation;
        c.U = U;
        c.B = B;
        c.I = I;
        c.spacing = spacing;
        return c;
    }
}
