/*
 * Inherits the shared print methods unchanged and only keeps the activity and context it was
 * given, for subclasses to use.
 */
package com.welsavel.qsm.app.core.print;

import android.app.Activity;
import android.content.Context;

/**
 * H5 页面用的打印工具:打印的公共方法在 app.core.common.PrintUtil,这里另记下发起打印的界面
 */
public class PrintUtil extends com.welsavel.qsm.app.core.common.PrintUtil {

    protected final Activity activity;
    protected final Context context;

    public PrintUtil(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
}
