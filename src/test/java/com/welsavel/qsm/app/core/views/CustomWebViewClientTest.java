/*
 * Loads a page in the com.tencent.smtt WebView that uses CustomWebViewClient. It checks that the
 * spinner shown on page start is dismissed on finish, and that the JavaScript interface reaches
 * the system WebView inside.
 */
package com.welsavel.qsm.app.core.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewClientTest {
    @Test
    public void pageLoadReachesTheAppClientAndTheJsBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(activity);
        view.setWebViewClient(new CustomWebViewClient(activity));
        Object bridge = new Object();
        view.addJavascriptInterface(bridge, "SysClientJs");
        // The system WebView is taken as the wrapper's first child; its shadow fires the load
        // callbacks and holds the registered interfaces.
        android.webkit.WebView sys = (android.webkit.WebView) view.getChildAt(0);
        // Makes the next loadUrl call onPageStarted and then onPageFinished on the client.
        shadowOf(sys).performSuccessfulPageLoadClientCallbacks();

        view.loadUrl("file:///android_asset/vue/index.html");
        // Runs the client callbacks that were posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // onPageStarted showed the spinner, onPageFinished dismissed it
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(spinner.isShowing());
        assertSame(bridge, shadowOf(sys).getJavascriptInterface("SysClientJs"));
    }
}
