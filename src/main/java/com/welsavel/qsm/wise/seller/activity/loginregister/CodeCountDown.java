/*
 * Runnable that ticks the countdown on a send-code button. Each run decrements the counter and
 * reposts itself one second later; at zero it restores the label and colour and re-enables the
 * button and phone field.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

/**
 * 验证码发出后“获取验证码”按钮上的倒计时，每秒一次（由 handler 发出）：60 秒后按钮恢复原样，按钮和手机号重新可用。
 */
class CodeCountDown implements Runnable {

    private final Handler handler;
    private final TextView button;
    private final EditText phone;
    private int countDown = 60;

    CodeCountDown(Handler handler, TextView button, EditText phone) {
        this.handler = handler;
        this.button = button;
        this.phone = phone;
    }

    @Override
    public void run() {
        // Posted first after one second, so the first visible value is 59.
        countDown--;
        if (countDown <= 0) {
            // Reset to 60 before stopping, so the same instance starts a fresh minute on the next
            // send.
            countDown = 60;
            button.setText("获取验证码");
            button.setTextColor(button.getResources().getColor(R.color.login_link));
            button.setEnabled(true);
            phone.setEnabled(true);
        } else {
            button.setText(countDown + " 秒");
            handler.postDelayed(this, 1000L);
        }
    }
}
