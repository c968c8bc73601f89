/*
 * A plain Dialog that only forwards the context constructor.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Dialog;
import android.content.Context;

/**
 * 返回结存账套时的提示框
 */
public class BackBalanceDialog extends Dialog {
    public BackBalanceDialog(Context context) {
        super(context);
    }
}
