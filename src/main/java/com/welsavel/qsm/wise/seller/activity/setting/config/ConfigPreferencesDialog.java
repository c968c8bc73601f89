/*
 * Builds a popup anchored to the bottom of the screen and as wide as the screen. The Config value
 * passed in picks its layout, and the caller's click listeners are wired onto that layout's
 * numbered buttons. The constructor does all the work: it inflates one layout per branch, attaches
 * listeners by array index, sets that view as content, then sizes the window. Every layout gets a
 * cancel button that dismisses the dialog. The two store-promotion layouts also dismiss when their
 * root view is tapped.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;

public class ConfigPreferencesDialog extends Dialog {

    /**
     * The listeners array must hold at least as many entries as the chosen branch reads: four for
     * STAPLE_UNIT, five for SaleReturnCountConfig, two for LOWER_SALE_TYPE and three for the
     * fallback. The two promotion branches read none, so they may pass null. A shorter array
     * throws ArrayIndexOutOfBoundsException when an index is read.
     */
    public ConfigPreferencesDialog(@NonNull Context context, Config config, final View.OnClickListener[] listeners) {
        super(context, R.style.BottomPopupWindowDialogStyle);

        View v;

        if (config == Config.STAPLE_UNIT) {
            v = LayoutInflater.from(context).inflate(R.layout.dialog_config_preferences_unit, null);
            v.findViewById(R.id.btn_1).setOnClickListener(listeners[0]);
            v.findViewById(R.id.btn_2).setOnClickListener(listeners[1]);
            v.findViewById(R.id.btn_3).setOnClickListener(listeners[2]);
            v.findViewById(R.id.btn_4).setOnClickListener(listeners[3]);
        } else if (config == Config.SaleReturnCountConfig) {
            v = LayoutInflater.from(context).inflate(R.layout.dialog_config_sale_return, null);
            v.findViewById(R.id.btn_1).setOnClickListener(listeners[0]);
            v.findViewById(R.id.btn_2).setOnClickListener(listeners[1]);
            v.findViewById(R.id.btn_3).setOnClickListener(listeners[2]);
            v.findViewById(R.id.btn_4).setOnClickListener(listeners[3]);
            v.findViewById(R.id.btn_5).setOnClickListener(listeners[4]);
        } else if (config == Config.LOWER_SALE_TYPE) {
            v = LayoutInflater.from(context).inflate(R.layout.dialog_config_preferences_lowersaletype, null);
            v.findViewById(R.id.btn_1).setOnClickListener(listeners[0]);
            v.findViewById(R.id.btn_2).setOnClickListener(listeners[1]);
        } else if (config == Config.ACTIVITY) {
            //门店推广活动
            v = LayoutInflater.from(context).inflate(R.layout.my_store_pop_layout, null);
            // In the basic version the tj area and the second divider are hidden and the ad area
            // is shown. Otherwise only the divider's visibility is set, and the other two areas
            // stay as the layout declares them.
            if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                v.findViewById(R.id.ll_tj_area).setVisibility(View.GONE);
                v.findViewById(R.id.ll_ad_area).setVisibility(View.VISIBLE);
                v.findViewById(R.id.ll_line_2).setVisibility(View.GONE);

            } else {
                v.findViewById(R.id.ll_line_2).setVisibility(View.VISIBLE);
            }

            v.setOnClickListener(v1 -> dismiss());
        } else if (config == Config.HOUSEHOLD_ACTIVITY) {
            //生活版门店推广活动
            v = LayoutInflater.from(context).inflate(R.layout.household_my_store_pop_layout, null);
            v.setOnClickListener(v1 -> dismiss());
        } else {
            // Fallback for any other Config: here listeners[0..2] go to btn_2 through btn_4, so
            // index 0 does not map to btn_1 as it does in the branches above.
            v = LayoutInflater.from(context).inflate(R.layout.dialog_config_preferences_decimal, null);
            v.findViewById(R.id.btn_2).setOnClickListener(listeners[0]);
            v.findViewById(R.id.btn_3).setOnClickListener(listeners[1]);
            v.findViewById(R.id.btn_4).setOnClickListener(listeners[2]);
        }

        setContentView(v);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The cast requires the context to be an Activity; setting the width to the full screen
        // width makes the bottom-gravity window span edge to edge.
        lp.width = AndroidUtil.getScreenWidth((Activity) context);
        dialogWindow.setAttributes(lp);

        // Every layout inflated above must contain btn_cancel, since findViewById would otherwise
        // return null and this call would throw.
        v.findViewById(R.id.btn_cancel).setOnClickListener(v1 -> dismiss());
    }
}
