/*
 * Levels run from L, the lowest recovery capacity, to H, the highest.
 */
package com.module.mprinter.zxing;

/**
 * 二维码纠错等级
 */
public enum ErrorCorrectionLevel {
    L, M, Q, H
}
