/*
 * A bare holder: pageType is read and written directly, with no checks.
 */
package com.ralvivo.labelprinter.sdk;

/**
 * 打印参数：pageType 0 为连续纸（小票），2 为标签纸
 */
public class PrinterParams {
    public int pageType;
}
