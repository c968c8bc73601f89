/*
 * Builds romanised text from a string by asking the shared HanziToPinyin instance for a token list
 * and joining the tokens. getPinYin joins them whole and lower-cases the result, while
 * getFirstPinYin cuts each one to its first character and upper-cases the result.
 */
package com.welsavel.qsm.app.core.common;

import java.util.ArrayList;

/**
 * 汉字与拼音转化
 */
public class PinYin {

    /**
     * 汉字转换成首字母拼音
     */
    public static String getFirstPinYin(String hanZi) {
        StringBuilder pinyinBuilder = new StringBuilder();
        ArrayList<HanziToPinyin.Token> pinyinTokens = HanziToPinyin.getInstance().get(hanZi);
        if (pinyinTokens != null && pinyinTokens.size() > 0) {
            for (HanziToPinyin.Token token : pinyinTokens) {
                // Only tokens of type 2 use target; every other token keeps its source unchanged.
                // For example, tokens [type 2 with target "zhong", another with source "A1"] give
                // "ZA1" here.
                if (2 == token.type) {
                    pinyinBuilder.append(token.target.substring(0, 1));
                } else {
                    pinyinBuilder.append(token.source);
                }
            }
        }
        return pinyinBuilder.toString().toUpperCase();
    }

    /**
     * 汉字转换成拼音
     */
    public static String getPinYin(String hanZi) {
        StringBuilder pinyinBuilder = new StringBuilder();
        ArrayList<HanziToPinyin.Token> pinyinTokens = HanziToPinyin.getInstance().get(hanZi);
        if (pinyinTokens != null && pinyinTokens.size() > 0) {
            for (HanziToPinyin.Token token : pinyinTokens) {
                if (2 == token.type) {
                    pinyinBuilder.append(token.target);
                } else {
                    pinyinBuilder.append(token.source);
                }
            }
        }
        // Lower-casing covers the whole result, source text included, so the same tokens give
        // "zhonga1". A null or empty token list gives an empty result.
        return pinyinBuilder.toString().toLowerCase();
    }
}
