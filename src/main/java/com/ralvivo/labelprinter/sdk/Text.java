/*
 * Mutable description of one text block on a label, passed to Label.drawText; copyOne duplicates
 * it so it can be reused.
 */
package com.ralvivo.labelprinter.sdk;

/**
 * 文本项：位置与大小为毫米，size 为字高（毫米）
 */
public class Text {
    public float left;
    public float top;
    public float width;
    public float height;
    public String content;
    /**
     * Defaults are size 3 and left alignment; rotate and fontType stay null until set.
     */
    public float size = 3;
    public Label.Align align = Label.Align.LEFT;
    public Label.Rotate rotate;
    public Label.FontType fontType;
    public boolean U;
    public boolean B;
    public boolean I;
    public float spacing;

    public Text(float left, float top, float width, float height, String content) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.content = content;
    }

    /**
     * Field-by-field copy: every field holds a primitive, a String or an enum, so the copy is
     * independent.
     */
    public Text copyOne() {
        Text t = new Text(left, top, width, height, content);
        t.size = size;
        t.align = align;
        t.rotate = rotate;
        t.fontType = fontType;
        t.U = U;
        t.B = B;
        t.I = I;
        t.spacing = spacing;
        return t;
    }
}
