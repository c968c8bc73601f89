/*
 * Builds a bottom-anchored, full-screen-width popup that lists one button per label, with an
 * optional tip line and a cancel button. Any dismissal, whether from the tip, the cancel button or
 * an external dismiss call, also calls the optional cancel listener. normalDismiss closes the
 * popup without calling it.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;

public class DialogShowContextPad extends Dialog {
    private View.OnClickListener cancelClickListener;
    private View cancelButton;
    /**
     * onClickListeners must have at least label.size() entries, matched to labels by index, or the
     * loop throws. The context must be an Activity because of the width cast.
     */
    public DialogShowContextPad(@NonNull Context context, String tip ,List  label,
                                View.OnClickListener[] onClickListeners) {
        super(context, R.style.BottomPopupWindowDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_showcontextpad, null);

        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.listview);
        LayoutInflater inflater= getLayoutInflater();
        // Each label gets its own inflated item row. The text is taken from the element's
        // toString(), so any object type is accepted.
        for (int i = 0;i < label.size(); i++) {
            View layView = inflater.inflate(R.layout.dialog_show_context_item, null);
            Button b = (Button) layView.findViewById(R.id.btn_3);
            b.setText(label.get(i).toString());
            b.setOnClickListener(onClickListeners[i]);
            linearLayout.addView(layView);
        }
        if (StringUtil.isStringEmpty(tip)){
            view.findViewById(R.id.tip_txt).setVisibility(View.GONE);
        }
        else {
            ((TextView)view.findViewById(R.id.tip_txt)).setText(tip);
        }
        // Tapping the tip line also closes the dialog and so, through the overridden dismiss,
        // fires the cancel listener.
        view.findViewById(R.id.tip_txt).setOnClickListener(v -> { dismiss();});
        setContentView(view);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Stretches the window to the screen width taken from the Activity. The gravity set above
        // pins it to the bottom edge.
        params.width = AndroidUtil.getScreenWidth((Activity) context);
        dialogWindow.setAttributes(params);
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> {
            dismiss();

        });
    }

    /**
     * Runs the cancel listener after closing, with cancelButton passed as the clicked view, so
     * callers see every close as a cancel.
     */
    @Override
    public void dismiss(){
        super.dismiss();
        if (cancelClickListener != null) {
            cancelClickListener.onClick(cancelButton);
        }
    }

    /**
     * Use this to close after handling an item tap without triggering the cancel callback.
     */
    public void normalDismiss(){
        super.dismiss();
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }


}
