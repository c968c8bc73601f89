/*
 * Mutable settings for one block of text, defaulting to the standard typeface and left alignment.
 * Job reads it for labels, barcode captions and receipts, converting textSize and the edges to
 * dots.
 */
package com.module.mprinter.param;

import android.graphics.Typeface;

/**
 * 文本打印参数：l、t、r、b 为文本框的左、上、右、下边（单位与作业一致），textSize 为字高
 */
public class TextParam {
    public enum TextAligment {
        Left, Center, Right
    }

    public float l;
    public float t;
    public float r;
    public float b;
    public String content;
    public float textSize;
    public Typeface typeface = Typeface.DEFAULT;
    public TextAligment textAligment = TextAligment.Left;

    public TextParam(float l, float t, float r, float b, String content, float textSize) {
        this.l = l;
        this.t = t;
        this.r = r;
        this.b = b;
        this.content = content;
        this.textSize = textSize;
    }

    /**
     * 小票文本：只给左右边，高度随内容
     */
    public TextParam(float l, float r, String content, float textSize) {
        // Top and bottom are set to 0, and receipt drawing never reads them.
        this(l, 0, r, 0, content, textSize);
    }
}
