/*
 * Each constant carries its rotation in degrees, which Job applies when producing the print
 * bitmap.
 */
package com.module.mprinter.geometry;

/**
 * 打印方向：标签内容在纸上旋转的角度
 */
public enum Orientation {
    Deg0(0), Deg90(90), Deg180(180), Deg270(270);

    public final int degree;

    Orientation(int degree) {
        this.degree = degree;
    }
}
