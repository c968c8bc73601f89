/*
 * A menu grid built from code: it passes no attributes to MutiMenuView's two-argument constructor.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;

/**
 * 管理页各分组的菜单宫格，代码中创建，填充和点击与 MutiMenuView 相同
 */
public class CommonMutiMenuView extends MutiMenuView {
    public CommonMutiMenuView(Context context) {
        super(context, null);
    }
}
