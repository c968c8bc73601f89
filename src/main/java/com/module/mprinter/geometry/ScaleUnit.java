/*
 * Single-constant enum naming the coordinate unit a Job is created with.
 */
package com.module.mprinter.geometry;

/**
 * 坐标单位：mm 时坐标按打印机的每毫米点数换算
 */
public enum ScaleUnit {
    mm
}
