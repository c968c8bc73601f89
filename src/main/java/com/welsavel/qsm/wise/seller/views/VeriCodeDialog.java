/*
 * A captcha dialog: the image comes from the shared VerificationCode, the typed text is checked
 * against that object's current code, and a correct answer hands control back to the login screen.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.InputPasswordActivity;
import com.welsavel.qsm.wise.seller.appwidget.VerificationCode;

/**
 * 密码连续输错后的图形验证码框：输入正确（不区分大小写）才继续提交登录，输错换一张图
 */
public class VeriCodeDialog extends Dialog {
    private ImageView codeImage;
    private EditText codeEdit;
    private final Context context;

    /**
     * The constructor is private, so instances come only from createDialog.
     */
    private VeriCodeDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_veri_code);
        codeImage = (ImageView) findViewById(R.id.iv_code);
        codeEdit = (EditText) findViewById(R.id.et_code);
        // A first image is drawn before the dialog shows, and tapping the image draws another.
        refreshCode();
        codeImage.setOnClickListener(v -> refreshCode());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Input is trimmed and compared ignoring case: " ab3k " matches "AB3K".
            if (codeEdit.getText().toString().trim().equalsIgnoreCase(VerificationCode.getInstance().getCode())) {
                dismiss();
                // With any other host context, a correct code only closes the dialog and nothing
                // is submitted.
                if (context instanceof InputPasswordActivity) {
                    ((InputPasswordActivity) context).onClickTvConfirm();
                }
            } else {
                Toast.makeText(getContext(), "验证码错误", Toast.LENGTH_SHORT).show();
                // A wrong answer clears the field and draws a new image before the next try.
                codeEdit.setText("");
                refreshCode();
            }
        });
    }

    private void refreshCode() {
        codeImage.setImageBitmap(VerificationCode.getInstance().createBitmap());
    }

    public static VeriCodeDialog createDialog(Context context) {
        return new VeriCodeDialog(context);
    }
}
