/*
 * Opens the scan screens the way the app does and feeds them NV21 frames drawn with ZXing through
 * the shadow camera's preview callback. setUp starts a ShopServer on a free port, points
 * APPConstants at it and sets the login info directly. It also grants the camera, registers a
 * Catch on the default EventBus, and gives the app two seconds of looper time. feed waits until
 * MultiCodeAnalyzer is idle, and field reads private state so a test can reach the camera, the
 * preview size and the decoder. The last test runs a full AppDriver session instead, for the pay
 * scan.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import backend.ShopServer;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ScanEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.camera.activity.MobilePayScanActivity;
import com.welsavel.qsm.wise.seller.event.MobilePayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Scanning as the screens that open it use it: the camera (ShadowCamera) gets made-up frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JoyinWiseApplication.class)
public class ScanJobsTest {
    private ShopServer server;
    /**
     * Registered in setUp and unregistered in tearDown, so events from one test cannot reach the
     * next.
     */
    private final Catch events = new Catch();

    /**
     * Keeps the latest event of each kind for the assertions; a field stays null until its event
     * is posted.
     */
    public static class Catch {
        ScanEvent product;
        ShowSelectedSNEvent sns;
        MobilePayEvent pay;
        @Subscribe public void on(ScanEvent e) { product = e; }
        @Subscribe public void on(ShowSelectedSNEvent e) { sns = e; }
        @Subscribe public void on(MobilePayEvent e) { pay = e; }
    }

    @Before
    public void setUp() throws Exception {
        server = new ShopServer(Paths.get("stubs/server/data.json"));
        // start(0) picks a free port, and the base URL is built from the port it returns.
        APPConstants.init("http://", "127.0.0.1:" + server.start(0));
        // The login info is set directly instead of logging in, so requests carry this user,
        // contact and SOB id.
        UserLoginInfo.getInstances().setLoginInfo(new JSONObject().put("UserId", "u-shop").put("ContactId", "c-shop")
                .put("SOBId", "sob-1").put("IsAdmin", true));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // One back camera is registered, so the scan screens have a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        EventBus.getDefault().register(events);
        // Two seconds of looper time let the startup work of the application finish before a
        // screen is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // Work still pending from the screens is settled before the server stops.
        AppDriver.settle();
        server.stop();
    }

    @Test
    public void aFrameWithTwoCodesOffersEachOnceAndTheChosenOneGoesBack() throws Exception {
        ScanActivity scan = open(ScanActivity.class, new Intent(WiseActions.Scan_Action));
        int[] size = previewSize(scan);
        // Two codes share the width, so each code is given half of it less 20 pixels, capped by
        // the height less 20. For a 640×480 preview the side is min(300, 460) = 300.
        int side = Math.min(size[0] / 2 - 20, size[1] - 20);
        feed(scan, frame(size, BarcodeFormat.QR_CODE, side, side, "QR-A-001", "QR-B-002"));
        MultiCodeSelectView select = scan.findViewById(R.id.multi_code_select_view);
        waitUntil(() -> select.getVisibility() == View.VISIBLE);
        // The candidates list holds one entry for each distinct code, so two codes in one frame
        // must give exactly two offers.
        List<?> offered = (List<?>) field(select, "candidates");
        assertEquals(2, offered.size());

        // tap the second code: its centre, mapped as the view draws the frame (rotation 0)
        float scale = Math.max(select.getWidth() / (float) size[0], select.getHeight() / (float) size[1]);
        // The second code's centre lies at three quarters of the frame width, where frame places
        // code index 1 of 2.
        float x = (size[0] * 3 / 4f) * scale + (select.getWidth() - size[0] * scale) / 2;
        float y = (size[1] / 2f) * scale + (select.getHeight() - size[1] * scale) / 2;
        select.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        select.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // A short idle lets the tap's result and finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("QR-B-002", shadowOf(scan).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void aScannedProductBarcodeFindsTheProductOnTheServer() throws Exception {
        // IsBusiContinuousScan makes a decoded barcode look up the product and post a ScanEvent,
        // rather than only returning the text.
        ScanActivity scan = open(ScanActivity.class, new Intent(WiseActions.Scan_Action).putExtra("IsBusiContinuousScan", true));
        int[] size = previewSize(scan);
        // CODE_128 is drawn wide and short: 40 pixels narrower than the frame and half its height.
        byte[] frame = frame(size, BarcodeFormat.CODE_128, size[0] - 40, size[1] / 2, "6901234567892");
        feed(scan, frame);
        feed(scan, frame);
        // The extra looper time lets the product lookup's answer be delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitUntil(() -> events.product != null);
        // The server's product for this barcode is named 十字螺丝刀.
        assertEquals("十字螺丝刀", new JSONObject(events.product.getProductInfo()).getString("ProductName"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void withoutTheCameraPermissionTheScanScreenOpensAndAsksForIt() {
        // The camera permission granted in setUp is taken back before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = open(ScanActivity.class, new Intent(WiseActions.Scan_Action));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scan.isFinishing());
        // The screen stays open and starts the system permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(scan).getNextStartedActivity().getAction());
    }

    @Test
    public void serialNumbersForAPurchaseAreCheckedAndDuplicatesRefused() throws Exception {
        PurchasedAddSnScanActivity scan = open(PurchasedAddSnScanActivity.class, new Intent(WiseActions.PurchasedAddScanSerialNumber_Action)
                .putExtra("ProductId", "p-2").putExtra("SnList", "[]").putExtra("maxSnCount", "2").putExtra("Id", "sn-1"));
        // handleDecode is called directly, skipping the camera, and it checks the number with the
        // server.
        scan.handleDecode("SN-NEW-1");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue_scan) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_continue_scan).performClick();

        // A repeat of a number already taken is refused at once with 已扫描, so no wait is needed
        // before the assertion.
        scan.handleDecode("SN-NEW-1");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("已扫描"));
        // DZ2024001 is refused only after the server answers, with 已存在.
        scan.handleDecode("DZ2024001");
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已存在"));

        dialog.findViewById(R.id.btn_finish_scan).performClick();
        // Finishing posts the accepted numbers with the line id: only SN-NEW-1 is in the list.
        assertEquals("sn-1", events.sns.getId());
        assertEquals("[{\"SerialNo\":\"SN-NEW-1\"}]", events.sns.getSnList());
    }

    /**
     * Nothing in the app opens the pay scan screen or takes up its event, so it is opened after a log-in with the
     * extras its code reads. The pay address, read from the string sale_pay_url when the app starts, is pointed
     * at the server started here; the gateway there keeps the code and amount and answers the trade unpaid.
     */
    @Test
    public void aScannedPayCodeGoesToThePayRequestAndItsUnpaidResultIsPosted() throws Exception {
        AppDriver app = new AppDriver();
        try {
            // The pay address is set before launch, since the app reads it only once at start.
            JoyinWiseApplication.sale_pay_url = "http://127.0.0.1:" + app.port + "/pay/sale";
            app.launch();
            app.logIn("13800000001", "shop123456");
            app.followTo(MainWithFragmentsActivity.class, 15000);
            // The media provider gives every sound source a media info, so the scan sounds can
            // play.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the scan sounds
            MobilePayScanActivity pay = app.open(MobilePayScanActivity.class, new Intent().putExtra("SaleId", "b-1")
                    .putExtra("AccountType", "1").putExtra("MobilePayData", "{\"BusinessId\":\"b-1\",\"Amount\":\"359.00\"}"));
            // The preview surface is created by hand, which opens the camera whose resolution and
            // callback are read next.
            pay.surfaceCreated(((SurfaceView) pay.findViewById(R.id.capture_preview)).getHolder());
            int[] size = {pay.getCameraManager().getCameraResolution().x, pay.getCameraManager().getCameraResolution().y};
            // The QR code's side is half of the preview's shorter side.
            int side = Math.min(size[0], size[1]) / 2;
            shadowOf((Camera) field(pay.getCameraManager(), "camera")).invokePreviewCallback(
                    frame(size, BarcodeFormat.QR_CODE, side, side, "284512345678901234"));
            app.waitUntil("the pay answer", pay::isFinishing, 10000);

            JsonObject record = app.server.db().getAsJsonArray("PayRecords").get(0).getAsJsonObject();
            assertEquals("284512345678901234", record.get("DynamicId").getAsString());
            // The gateway stores the amount in hundredths: 359.00 is sent as 35900.
            assertEquals("35900", record.get("Amount").getAsString());
            // An unpaid answer finishes the screen with result code 99 and IsPaySuccess false, and
            // posts a MobilePayEvent with the sale's BusinessId.
            assertEquals(99, shadowOf(pay).getResultCode());
            assertFalse(shadowOf(pay).getResultIntent().getBooleanExtra("IsPaySuccess", true));
            assertFalse(events.pay.isPaySuccess);
            assertEquals("b-1", events.pay.businessId);
        } finally {
            // The driver is stopped in finally, so its server and app are shut even when an
            // assertion fails.
            app.stop();
        }
    }

    /**
     * A SurfaceTexture is set on the preview after create and before start, so the camera has a
     * surface once the screen resumes.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
        ((TextureView) c.get().findViewById(R.id.scan_camera_preview)).setSurfaceTexture(new SurfaceTexture(false));
        return c.start().resume().visible().get();
    }

    /**
     * Reads the width and height that the private camera manager chose for the preview, which the
     * drawn frames must match.
     */
    private static int[] previewSize(ScanActivity scan) throws Exception {
        Object preview = field(scan, "cameraManager");
        return new int[]{(Integer) field(preview, "previewWidth"), (Integer) field(preview, "previewHeight")};
    }

    /** Hands the frame to the open camera's preview callback and waits until the analyzer is done with it. */
    private static void feed(ScanActivity scan, byte[] nv21) throws Exception {
        // The private camera of the manager is used so the shadow can deliver the frame as a real
        // preview callback.
        shadowOf((Camera) field(field(scan, "cameraManager"), "camera")).invokePreviewCallback(nv21);
        MultiCodeAnalyzer analyzer = (MultiCodeAnalyzer) field(scan, "frameDecoder");
        waitUntil(() -> !analyzer.isBusy());
    }

    /** An NV21 frame, white, with the codes side by side, each centred in its share of the width. */
    private static byte[] frame(int[] size, BarcodeFormat format, int w, int h, String... codes) throws Exception {
        int width = size[0], height = size[1];
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Luma 255 gives white.
        Arrays.fill(nv21, (byte) 255);
        // Chroma 128 is neutral, so the frame has no colour.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        for (int i = 0; i < codes.length; i++) {
            BitMatrix m = new MultiFormatWriter().encode(codes[i], format, w, h);
            // Code i is centred at width×(2i+1)/(2n); for a width of 640 and two codes the centres
            // are 160 and 480.
            int left = width * (2 * i + 1) / (2 * codes.length) - m.getWidth() / 2, top = (height - m.getHeight()) / 2;
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++)
                    if (m.get(x, y)) nv21[(top + y) * width + left + x] = 0;
        }
        return nv21;
    }

    /**
     * Unlike the other tests' await, this throws after about 500 tries of 20 ms each, roughly ten
     * seconds, so a stalled scan fails right here.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i > 500) throw new AssertionError("timed out");
        }
    }

    /**
     * Walks up from the runtime class through each superclass, so a private field declared on a
     * parent class is found too; it throws NoSuchFieldException when no class declares the name.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
