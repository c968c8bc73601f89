/*
 * Shows the service-agreement screen, revealing one of four agreement layouts according to
 * BusiUtil.getProductType() and, for type 51, isHouseholdApp(). onCreate clears mustLogin, binds
 * the layout and runs init() before calling the base onCreate.
 */
package com.welsavel.qsm.wise.seller.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class UseTipActivity extends BaseActivity {
    private TitleBarView titleBar;
    private LinearLayout professionalLayout;
    private LinearLayout freeLayout;
    private LinearLayout orderLayout;
    private LinearLayout householdLayout;

    public void init() {
        professionalLayout = (LinearLayout) this.findViewById(R.id.zhuanyeban);
        LinearLayout lnnkSaasLayout = (LinearLayout) this.findViewById(R.id.liansuoban);
        freeLayout = (LinearLayout) this.findViewById(R.id.mianfeiban);
        orderLayout = (LinearLayout) this.findViewById(R.id.order);
        householdLayout = (LinearLayout) this.findViewById(R.id.household);

        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);

        // Type 1 shows professionalLayout; 51 shows householdLayout in the household app and
        // orderLayout otherwise; every other type, 3 included, shows freeLayout. Example: type 51
        // outside the household app makes orderLayout visible.
        if(1 == BusiUtil.getProductType()) {
            professionalLayout.setVisibility(View.VISIBLE);
        } else if(51 == BusiUtil.getProductType()){
            if(BusiUtil.isHouseholdApp()) {
                householdLayout.setVisibility(View.VISIBLE);
            } else {
                orderLayout.setVisibility(View.VISIBLE);
            }
        } else {
            freeLayout.setVisibility(View.VISIBLE);
        }

        titleBar.setTitle("服务协议");
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        mustLogin = false;
        setContentView(R.layout.use_tip);
        this.init();
        super.onCreate(paramBundle);
    }
}
