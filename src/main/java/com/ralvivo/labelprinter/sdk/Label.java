/*
 * Collects text, barcode and image items into a LabelRenderer and asks it for the finished Bitmap.
 * Items go in through the draw methods, in any number, before render is called. create starts over
 * with an empty renderer of the same context and size, so earlier items are dropped rather than
 * edited.
 */
package com.ralvivo.labelprinter.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvivo.labelprinter.printer.render.LabelRenderer;

/**
 * 一张标签：宽高为毫米，内容交给 LabelRenderer 绘制成位图
 */
public class Label {
    public enum Align {
        LEFT, CENTER, RIGHT
    }

    public enum Rotate {
        ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270
    }

    public enum FontType {
        DEFAULT_BOLD, MONOSPACE, SANS_SERIF, SERIF
    }

    public enum CodeType {
        CODABAR, CODE_39, CODE_93, CODE_128, EAN_8, EAN_13, ITF
    }

    public enum Location {
        TOP_LOCATION, BOTTOM_LOCATION
    }

    private Context context;
    private int width;
    private int height;
    private LabelRenderer renderer;

    public Label(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        // The constructor must call create; without it renderer stays null and every draw method
        // and render throw NullPointerException.
        create();
    }

    /**
     * 清空标签内容
     */
    public void create() {
        renderer = new LabelRenderer(context, width, height);
    }

    public void drawText(Text text) {
        renderer.addText(text);
    }

    public void drawBarcode(Barcode barcode) {
        renderer.addBarcode(barcode);
    }

    public void drawImage(Image image) {
        renderer.addImage(image);
    }

    public Bitmap render() {
        return renderer.render();
    }
}
