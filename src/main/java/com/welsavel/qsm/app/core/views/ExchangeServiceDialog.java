/*
 * Shows two server rows. Tapping one saves its code, "1" or "2", to SharedPreferences and
 * reinitialises APPConstants with the matching protocol and host from resources. It also keeps the
 * pick in the static iconState, updates the check marks and closes the dialog.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;

/**
 * 切换服务器：默认服务器（"1"）或北京服务器（"2"），选择存入 SelectServerType 并立即生效
 */
public class ExchangeServiceDialog extends Dialog {
    /** 本次登录选中的服务器，"0" 表示未选过，以保存的设置为准；退出登录时清为 "0" */
    public static String iconState = "0";

    public ExchangeServiceDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_exchange_service);
        findViewById(R.id.ll_service_default).setOnClickListener(v -> select("1"));
        findViewById(R.id.ll_service_beijing).setOnClickListener(v -> select("2"));
    }

    private void select(String type) {
        Context context = getContext();
        BusiUtil.setSharedPreferencesValue(context, APPConstants.SelectServerType, type);
        String protocol = context.getResources().getString(R.string.server_protocol);
        // Any type other than "2" goes to the default server.
        if ("2".equals(type)) {
            APPConstants.initToBeijingService(protocol, context.getResources().getString(R.string.http_beijing_server_ip));
        } else {
            APPConstants.init(protocol, context.getResources().getString(R.string.http_server_ip));
        }
        iconState = type;
        setCheckIconState();
        dismiss();
    }

    /** 勾选当前服务器 */
    public void setCheckIconState() {
        String state = iconState;
        if ("0".equals(state)) {
            // When iconState is "0", the saved type decides. Only a stored "2" picks Beijing;
            // anything else, including no saved value, shows the default.
            state = "2".equals(BusiUtil.getSharedPreferencesValue(getContext(), APPConstants.SelectServerType)) ? "2" : "1";
        }
        // INVISIBLE keeps the icon's space, so the rows do not shift when the check mark moves.
        findViewById(R.id.iv_check_default).setVisibility("1".equals(state) ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.iv_check_beijing).setVisibility("2".equals(state) ? View.VISIBLE : View.INVISIBLE);
    }
}
