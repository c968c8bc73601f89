/*
 * Drives the whole app under Robolectric, from a web page's scan request to the PDA input. A
 * product that needs serial numbers opens the continue-scan dialog. The test then picks two of its
 * three serial numbers on the selection screen and hands that screen's result back to the scan
 * screen by hand. It ends by checking the dialog's count.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import com.welsavel.qsm.app.core.views.BusiContinueScanProductDialog;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.SNSelectListActivity;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.h5.YYWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A page's scan in PDA mode finds a serial-managed product; its 序列号 button picks serial numbers. */
@RunWith(RobolectricTestRunner.class)
public class ScanSnSelectTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void serialNumbersPickedForAPdaScannedProductCountInTheScanDialog() throws Exception {
        app = new AppDriver();
        // Camera permission is granted before launch so the scan screen can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.launch();
        app.logIn("13800000001", "shop123456");
        app.followTo(MainWithFragmentsActivity.class, 15000);
        // Opens the sale list web page. The numbers given to followTo are waits in milliseconds.
        PageUtils.toH5Page("/bill/sale/list");
        app.followTo(H5WebActivity.class, 10000);
        android.webkit.WebView web = (android.webkit.WebView) YYWebView.getInstance(RuntimeEnvironment.getApplication()).getChildAt(0);
        // The page's script bridge is the interface the web view registered as "SysClientJs".
        // Calling its scan method by reflection with the callback name "onScan" does what the
        // page's script would.
        Object bridge = shadowOf(web).getJavascriptInterface("SysClientJs");
        bridge.getClass().getMethod("scan", String.class).invoke(bridge, "onScan");
        ScanActivity scan = app.followTo(ScanActivity.class, 10000);
        // Switches the scan screen to PDA mode, where a typed code replaces the camera.
        app.click(R.id.pda);
        app.type(R.id.edit_for_pda, "6901234567908");
        app.waitUntil("the scan dialog", () -> ShadowDialog.getLatestDialog() instanceof BusiContinueScanProductDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        BusiContinueScanProductDialog dialog = (BusiContinueScanProductDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sn_btn).performClick();
        // The request code is read before the selection screen is followed, so the result can be
        // routed back to the scan screen later.
        int request = shadowOf(scan).getNextStartedActivityForResult().requestCode;
        SNSelectListActivity pick = app.followTo(SNSelectListActivity.class, 10000);
        ListView sns = pick.findViewById(R.id.lv_sn);
        // The product has three serial numbers, and the list fills only after they load.
        app.waitUntil("the product's serial numbers", () -> sns.getCount() == 3, 10000);
        // Checking rows 0 and 2 selects two serial numbers.
        sns.setItemChecked(0, true);
        sns.setItemChecked(2, true);
        app.click(R.id.btnRightFirst);
        // Robolectric does not deliver the result by itself, so the picker's result code and
        // intent are passed to the scan screen here.
        shadowOf(scan).callOnActivityResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("2", dialog.getCount());
    }
}
