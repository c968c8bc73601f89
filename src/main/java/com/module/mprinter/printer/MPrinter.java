/*
 * Abstract base whose mm2dot Job uses to turn every millimetre value into pixels.
 */
package com.module.mprinter.printer;

/**
 * 打印头参数：每个点的宽高（mm）与最大打印宽度
 */
public abstract class MPrinter {
    public float dotWidth;
    public float dotHeight;
    public int maxWidth_mm;
    public int maxWidth_dot;

    public abstract int mm2dot(float mm);
}
