/*
 * Static helpers for checking collections, formatting dates, measuring elapsed hours and
 * validating input. Every validator returns true for null or empty input, so required-field checks
 * must be done separately. Otherwise each validator compiles its pattern on every call and needs
 * the whole string to match, not just part of it.
 */
package com.welsavel.qsm.app.core.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Pattern;

public class CommonUtil {


    /**
     * 判断集合是否非空
     * @param colleciton
     * @return
     */
    public static boolean isCollectionNotEmpty(Collection colleciton) {
        boolean isNotEmpty = false;
        // Returns false for both a null collection and one of size 0.
        if (colleciton != null && colleciton.size() > 0) {
            isNotEmpty = true;
        }
        return isNotEmpty;
    }
    /**
     * 日期转换成字符串
     * @param date
     * @param formatStr
     * @return str
     */
    public static String toDateTimeStr(Date date, String formatStr) {
        // A null date gives null instead of an exception, so callers must handle a null string.
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between threads.
        DateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    /**
     * 判断时间距离现在超过hours小时:true
     * @param dayTime
     * @return
     */
    public static boolean compareTime(String dayTime , int hours){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long hour = 0;
        try {
            Date date = df.parse(dayTime);
            // Integer division drops partial hours. Example: 5 h 59 min elapsed gives 5, so with
            // hours = 6 the result is false.
            hour = ((new Date().getTime()) - date.getTime())/(1000*60*60);
        } catch (Exception e) {
            e.printStackTrace();
            // A string that cannot be parsed, or a null one, counts as past the limit.
            return true;
        }
        //不少于hours小时则为真
        return hour >= hours;

    }

    /**
     * 判断email
     * @param email
     * @return
     */
    public static boolean checkEmail(String email) {
        if (StringUtil.isStringEmpty(email)) {
            return true;
        }

        // Example: "a.b@c-d.com" matches, while "a@b" fails because a dot-separated suffix is
        // required.
        String reg = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(reg);
        boolean result = p.matcher(email).matches();
        return result;
    }

    /**
     * 检查整数(包括负数)
     * @param str
     * @return
     */
    public static boolean checkInt(String str) {
        if (StringUtil.isStringEmpty(str)) {
            return true;
        }

        // Allows an optional minus sign, no leading zeros, and an optional tail of zeros. Example:
        // "-12" and "12.00" pass, while "012" and "12.5" fail.
        String reg = "^(-)?([0]|([1-9][\\d]*))(.[0]+)?$";
        Pattern p = Pattern.compile(reg);
        boolean result = p.matcher(str).matches();
        return result;
    }

    /**
     * 检查手机号码是否合法
     * @param mobileNum
     * @return
     */
    public static boolean checkMobileNum(String mobileNum) {
        if (StringUtil.isStringEmpty(mobileNum)) {
            return true;
        }

        // Exactly 11 digits starting with 1. Example: "13800000000" passes, and a 12-digit number
        // or one with a "+" prefix fails.
        String reg = "^(1)\\d{10}$";
        Pattern p = Pattern.compile(reg);
        boolean result = p.matcher(mobileNum).matches();
        return result;
    }

    /**
     * 检查密码是否合法：6到20位，由数字、字母或特殊符号组成
     * @param passWord
     * @return
     */
    public static boolean checkPassword(String passWord) {
        if (StringUtil.isStringEmpty(passWord)) {
            return true;
        }
        // Example: "abc12" fails at five characters, and a space anywhere fails because it is not
        // in the allowed set.
        String reg = "[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~\\=\\+\\_\\-]{6,20}";
        Pattern p = Pattern.compile(reg);
        boolean result = p.matcher(passWord).matches();
        return result;
    }

    public static boolean checkPhoneNum(String phoneNum) {
        if (StringUtil.isStringEmpty(phoneNum)) {
            return true;
        }

        // An optional 3- or 4-digit prefix with an optional hyphen, then 7 to 9 digits. Example:
        // "010-12345678" and "12345678" pass.
        String reg = "^(\\d{3,4}-?)?\\d{7,9}$";
        Pattern p = Pattern.compile(reg);
        boolean result = p.matcher(phoneNum).matches();
        return result;
    }

    /**
     *不包含中文
     *
     * @param str
     * @return
     */
    public static boolean notContainsChinese(String str) {
        if (StringUtil.isStringEmpty(str)) {
            return true;
        }

        // Only characters in U+4E00 to U+9FA5 make the match fail, so Chinese punctuation outside
        // that range still passes.
        String reg = "[^\\u4e00-\\u9fa5]+";
        Pattern p = Pattern.compile(reg);

        // 字符串里有中文返回false
        boolean result = p.matcher(str).matches();
        return result;

    }


    /**
     * 获取系统当前时间
     *
     * @return
     */
    public static String getNowDateStr() {
        Date date = new Date();
        // Gives the date only, with no time part, for example "2000-01-31" in that format.
        return toDateTimeStr(date, "yyyy-MM-dd");
    }
}
