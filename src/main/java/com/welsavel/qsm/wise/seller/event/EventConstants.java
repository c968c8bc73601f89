/*
 * Shared action strings for print finished, print error and close events.
 */
package com.welsavel.qsm.wise.seller.event;

public class EventConstants {

    public final static String PRINT_FINISH = "print_finish";//打印完成


    public final static String PRINT_ERROR = "print_error";//打印报错


    public final static String FINISH = "finish";//关闭


}
