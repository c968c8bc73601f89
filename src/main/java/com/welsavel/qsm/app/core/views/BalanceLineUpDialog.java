/*
 * Inflates a layout with a title, a message and two text buttons. Callers set the texts and
 * listeners, and whether the left button shows.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

/**
 * 账套切换确认框：标题、内容和左右两个按钮
 */
public class BalanceLineUpDialog extends Dialog {
    private TextView titleView, messageView, leftBtn, rightBtn;

    public BalanceLineUpDialog(Context context) {
        super(context);
        // The content view has to be set before the findViewById lookups, or they return null.
        setContentView(R.layout.dialog_balance_line_up);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        leftBtn = (TextView) findViewById(R.id.btn_left);
        rightBtn = (TextView) findViewById(R.id.btn_right);
    }

    /**
     * @param type "0" 确认框，显示左右两个按钮；其他值只留右侧按钮
     */
    public void setDialog(String type) {
        // Only the exact string "0" shows the left button. null or any other value hides it with
        // GONE, which also frees its space in the layout.
        leftBtn.setVisibility("0".equals(type) ? View.VISIBLE : View.GONE);
    }

    public void setDialogStyle(String title, String message, String leftText, String rightText) {
        titleView.setText(title);
        messageView.setText(message);
        leftBtn.setText(leftText);
        rightBtn.setText(rightText);
    }

    public void setleftBtnClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setrightBtnClickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }
}
