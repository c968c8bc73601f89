/*
 * A menu row that shows extra text on its right.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;

import com.welsavel.qsm.app.core.views.MenuView;

/**
 * 二级菜单行：左侧菜单名，右侧统计文字（如库存总额）
 */
public class SecondMenuView extends MenuView {
    public SecondMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRightText(String text) {
        // The text is set first, then the right-side tips area is made visible. A call with empty
        // text still shows that area.
        setText(text);
        setTipsRightVisible();
    }
}
