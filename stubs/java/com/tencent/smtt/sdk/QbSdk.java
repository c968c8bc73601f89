// Stand-in for the Tencent X5 (TBS) browser SDK's QbSdk (X5 core set-up). No X5 core exists here:
// every web view is the host's system android.webkit.WebView, so the core never loads.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private static boolean sysWebViewForced;

    public interface PreInitCallback {
        void onViewInitFinished(boolean x5Loaded);

        void onCoreInitFinished();
    }

    public static void forceSysWebView() {
        sysWebViewForced = true;
    }

    public static boolean getIsSysWebViewForcedByOuter() {
        return sysWebViewForced;
    }

    /** No X5 core is bundled, so the version is 0. */
    public static int getTbsSdkVersion() {
        return 0;
    }

    public static boolean canLoadX5(Context context) {
        return false;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        // Both callbacks run at once on the caller's thread, core first, before this returns. The
        // X5 SDK reports them later, once its initialisation has run in the background.
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(canLoadX5(context));
        }
    }
}
