/*
 * Only forwards the two constructors to JoyinWiseScrollView and adds no behaviour of its own.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;

import com.welsavel.qsm.wise.seller.views.JoyinWiseScrollView;

/**
 * 登录页的滚动容器，沿用 JoyinWiseScrollView 的竖向拦截
 */
public class JoYinScrollView extends JoyinWiseScrollView {
    public JoYinScrollView(Context context) {
        super(context);
    }

    public JoYinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
