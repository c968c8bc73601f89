/*
 * Supplies the WeChat login app id through a static getter instead of exposing the field.
 */
package com.welsavel.qsm.wise.seller.activity.login.wx;

/**
 * 微信登录相关常量
 */
public class WXLoginConstants {

    private static final String APP_ID = "WX_APP_ID";

    public static String getAppId() {
        return APP_ID;
    }
}
