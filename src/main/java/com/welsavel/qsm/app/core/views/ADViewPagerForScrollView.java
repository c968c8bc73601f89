/*
 * Adds nothing to ViewPagerForScrollView; it only forwards the two constructors under its own
 * class name.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页广告轮播，沿用 ViewPagerForScrollView 的测量方式，可嵌在 ScrollView 中
 */
public class ADViewPagerForScrollView extends ViewPagerForScrollView {
    public ADViewPagerForScrollView(Context context) {
        super(context);
    }

    public ADViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
