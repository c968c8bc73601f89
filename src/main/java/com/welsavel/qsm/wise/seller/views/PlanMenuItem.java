/*
 * A menu row whose divider can be switched off. GONE removes the line's space as well, where
 * INVISIBLE would keep it.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;

import com.welsavel.qsm.app.core.views.MenuView;

/**
 * 管理页方案菜单的一行，分组最后一行不显示分隔线
 */
public class PlanMenuItem extends MenuView {
    public PlanMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowLine(boolean show) {
        setLineVisiable(show ? VISIBLE : GONE);
    }
}
