/*
 * A bottom bar that only forwards both constructors. The two-argument one serves layout inflation
 * and the one-argument one serves creation in code.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 家庭版主页的底部导航栏，五个按钮的行为与 MainBottomBarWithFragmentsView 相同
 */
public class MainBottomBarWithFragmentsHouseholdView extends MainBottomBarWithFragmentsView {
    public MainBottomBarWithFragmentsHouseholdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainBottomBarWithFragmentsHouseholdView(Context context) {
        super(context);
    }
}
