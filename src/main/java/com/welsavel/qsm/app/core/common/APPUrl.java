/*
 * Turns relative service paths into absolute server addresses under APPConstants.WEB_ROOT.
 */
package com.welsavel.qsm.app.core.common;

/**
 * 服务器地址
 */
public class APPUrl {

    /**
     * 由相对路径(如 "User/Login/Login")得到服务器上的完整地址;已是完整地址(http/https)的原样返回
     */
    public static String getTransPath(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String root = APPConstants.WEB_ROOT;
        if (!root.endsWith("/")) {
            root = root + "/";
        }
        // Exactly one slash joins the two parts: root R with path "/User/Login" gives
        // "R/User/Login".
        return root + (path.startsWith("/") ? path.substring(1) : path);
    }
}
