/*
 * Single-method contract the main screen implements for showing post-login notices.
 */
package com.welsavel.qsm.wise.seller.activity.main.newfunction;

/**
 * 主界面实现：登录之后显示站内信通知或者角标数字
 */
public interface INewFunction {

    void showNotification();
}
