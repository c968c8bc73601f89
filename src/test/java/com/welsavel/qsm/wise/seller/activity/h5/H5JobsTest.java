/*
 * Each test builds its own AppDriver through start, after any system property it needs, and
 * tearDown stops it and clears the two properties used. openPage, call and waitForJs are the
 * shared steps. openPage opens a route and waits for it to be routed, call invokes a bridge method
 * by reflection, and waitForJs polls the web view's last loaded URL for an answer prefix. The RFID
 * tests also set the device's build fields and seed the shop's tags before logging in.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewTDActivity;
import com.welsavel.qsm.wise.seller.activity.scan.RFIDActivity;
import com.welsavel.qsm.wise.seller.activity.scan.ScanActivity;
import com.welsavel.qsm.wise.seller.h5.InputIPActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.h5.YYDiscuzWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * The H5 pages' jobs from the program's start: the test logs in, opens a page from the main screen and
 * plays the page's part, calling the bridge as the page's script does and reading the page's answers
 * from the javascript: URLs the web view is given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5JobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver app;
    /**
     * Set by openRfidFromThePage so the RFID tests can read the page's answer afterwards.
     */
    private android.webkit.WebView web;

    @After
    public void tearDown() {
        app.stop();
        System.clearProperty("rfid.standin.tags");
        System.clearProperty("cos.local.dir");
    }

    /**
     * Called after any system property a test needs is set, so the driver is made with it in
     * place.
     */
    private void start() throws Exception {
        app = new AppDriver();
    }

    private void logIn() {
        app.launch();
        app.logIn("13800000001", "shop123456");
        app.followTo(MainWithFragmentsActivity.class, 15000);
    }

    /** Opens the page as the main screen's menus do, lets the page finish loading and waits until the screen has routed it. */
    private android.webkit.WebView openPage(String path) {
        PageUtils.toH5Page(path);
        app.followTo(H5WebActivity.class, 10000);
        // The page view is the first child of the YYWebView instance.
        android.webkit.WebView web = (android.webkit.WebView) YYWebView.getInstance(RuntimeEnvironment.getApplication()).getChildAt(0);
        // Robolectric loads no page, so the finished callback is fired by hand with the last
        // loaded URL; routing then shows up as a javascript:toPage call.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitForJs(web, "javascript:toPage('" + path);
        return web;
    }

    /** Calls a bridge method as the page's script does. */
    private static void call(android.webkit.WebView web, String bridge, String method, String arg) throws Exception {
        Object js = shadowOf(web).getJavascriptInterface(bridge);
        // Only public methods taking one String can be called this way, and the call runs on the
        // test thread.
        Method m = js.getClass().getMethod(method, String.class);
        m.invoke(js, arg);
    }

    private String waitForJs(android.webkit.WebView web, String prefix) {
        // String.valueOf turns a missing URL into "null", so the prefix check simply fails until a
        // URL arrives.
        app.waitUntil(prefix, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix), 10000);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aNewerH5BundleOnTheServerIsDownloadedUnzippedAndUsed() throws Exception {
        start();
        JsonObject files = new JsonObject();
        files.addProperty("index.html", "<html><body>H5 7</body></html>");
        // The bundle is version 7 with a single index.html; accepting the dialog at launch fetches
        // and unpacks it.
        app.server.db().getAsJsonObject("Vue").addProperty("Version", 7);
        app.server.db().getAsJsonObject("Vue").add("Files", files);
        app.launch();
        app.dialog(15000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File index = new File(H5HotFixUtil.PATH + "vue/index.html");
        // read returns an empty string while the file is missing or unreadable, so polling just
        // continues.
        app.waitUntil("the new bundle", () -> index.isFile() && read(index).contains("H5 7"), 15000);
        app.followTo(LoginSelectActivity.class, 15000);
        // The recorded version must be 7 by the time the login screen is reached.
        assertEquals(7, H5HotFixUtil.curVueVersion);
    }

    @Test
    public void anOutsidePageOpenedInThePageViewGetsNoLoginData() throws Exception {
        start();
        logIn();
        android.webkit.WebView web = openPage("/bill/sale/list");
        // The flag is raised so the next finished page would get the login data, yet the outside
        // address must still not get it.
        H5WebActivity.shouldInitLoginData = true;
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://outside.example/");
        assertFalse(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:setLoginData"));
        // the app's own page gets it
        shadowOf(web).getWebViewClient().onPageFinished(web, H5HotFixUtil.getVueFile() + "#/bill/sale/list");
        // The login data arrives as JSON inside a JavaScript string, hence the escaped quotes
        // around the user id.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\\\"UserId\\\":\\\"u-shop\\\""));
    }

    @Test
    public void aPagesConfirmIsLeftToTheViewsOwnDialog() throws Exception {
        start();
        logIn();
        // the page view loaded ahead of its screen
        android.webkit.WebView web = (android.webkit.WebView) YYWebView.getInstance(app.current()).getChildAt(0);
        // Returning false leaves the confirm to the WebView's default handling rather than a
        // dialog of the app's own.
        assertFalse(shadowOf(web).getWebChromeClient().onJsConfirm(web, shadowOf(web).getLastLoadedUrl(), "删除?", new android.webkit.JsResult(r -> { })));
    }

    @Test
    public void theCommunityViewClosesItsScreen() throws Exception {
        start();
        DiscuzH5WebActivity community = app.open(DiscuzH5WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiscuzH5WebActivity.class)
                .putExtra("Url", "http://127.0.0.1/community").putExtra("UserId", "u-shop").putExtra("AccessToken", "t"));
        // closeH5Activity on the community view must finish the screen it was made with.
        YYDiscuzWebView.getInstance(community, "u-shop", "t").closeH5Activity();
        assertTrue(community.isFinishing());
    }

    @Test
    public void aPageAsksForTheLoginDataAndGetsTheLoggedInUser() throws Exception {
        start();
        logIn();
        android.webkit.WebView web = openPage("/bill/sale/list");
        call(web, "SysClientJs", "getLoginData", "onLogin");
        // The regex strips the javascript:onLogin('...') wrapper so the argument parses as JSON.
        JsonObject user = JsonParser.parseString(waitForJs(web, "javascript:onLogin('").replaceFirst("^javascript:onLogin\\('(.*)'\\)$", "$1")).getAsJsonObject();
        assertEquals("u-shop", user.get("UserId").getAsString());
    }

    @Test
    public void aPageScansAndPrintsThroughTheNativeScreens() throws Exception {
        start();
        // Camera permission is granted before login so scan can start its screen without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        logIn();
        android.webkit.WebView web = openPage("/bill/sale/list");
        Activity page = app.current();
        call(web, "SysClientJs", "scan", "onScan");
        // The page screen starts the scan for a result. Its request code is reused to hand back a
        // code as SCAN_RESULT, which the page receives through onScan.
        app.waitUntil("the scan screen", () -> shadowOf(page).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WiseActions.Scan_Action, scan.intent.getAction());
        assertTrue(app.follow(5000) instanceof ScanActivity);
        shadowOf(page).callOnActivityResult(scan.requestCode, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6901234567892"));
        assertEquals("javascript:onScan('6901234567892')", waitForJs(web, "javascript:onScan("));

        // Printing takes the bill fields as JSON, and the preview screen must receive the same
        // BusiId.
        call(web, "SysClientJs", "print", "{\"BusiId\":\"b-1\",\"BusiNo\":\"XS001\",\"Type\":\"1\"}");
        assertEquals("b-1", app.followTo(PrintPreviewTDActivity.class, 5000).getIntent().getStringExtra("BusiId"));
    }

    @Test
    public void anImageChosenForAPageIsUploadedAndItsAddressReturned() throws Exception {
        File cos = tmp.newFolder("cos");
        // The upload folder is set before start, so the uploaded object can be found under it
        // afterwards.
        System.setProperty("cos.local.dir", cos.getPath());
        start();
        logIn();
        android.webkit.WebView web = openPage("/basic/product/add");
        // Asks for one image, picked rather than taken, with the answer's address built on the
        // given domain and sent to onImage.
        call(web, "SysClientJs", "uploadImage", "{\"MaxNum\":1,\"IsPick\":true,\"Domain\":\"https://img.example\",\"CallBack\":\"onImage\"}");
        SelectImageActivity select = app.followTo(SelectImageActivity.class, 5000);
        File photo = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 x 40 JPEG is written so the chosen file can be decoded and uploaded.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(select).callOnActivityResult(shadowOf(select).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        String url = waitForJs(web, "javascript:onImage('https://img.example/h5/");
        // The key is the answer's path after the domain, starting with h5/, and it must name a
        // file in the upload folder.
        String key = url.replaceFirst("^javascript:onImage\\('https://img.example/(.*)'\\)$", "$1");
        assertTrue(key, new File(cos, key).isFile());
    }

    @Test
    public void aFileDownloadedForAPageLandsInTheDownloads() throws Exception {
        start();
        JsonObject held = new JsonObject();
        held.addProperty("report.txt", "sales report");
        // The server holds report.txt with known content for the download to fetch.
        app.server.db().add("Files", held);
        logIn();
        android.webkit.WebView web = openPage("/report/busireport/index");
        // Robolectric has no media provider: the Downloads entry the app inserts (the first) gets a stream and its path
        Uri entry = Uri.parse(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) + "/1");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Bytes the app writes to that entry are collected here for the final check.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(entry, saved);
        RoboCursor row = new RoboCursor();
        row.setColumnNames(java.util.Collections.singletonList(MediaStore.MediaColumns.DATA));
        // The cursor gives the entry's file path when the app queries it.
        row.setResults(new Object[][]{{"/storage/emulated/0/Download/report.txt"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(entry, row);
        call(web, "SysClientJs", "downloadFile", "{\"FilePath\":\"http://127.0.0.1:" + app.port + "/files/report.txt\",\"CallBackFunction\":\"onFile\"}");
        app.waitUntil("the page's answer", () -> shadowOf(web).getLastLoadedUrl().contains("onFile"), 10000);
        // The answer must report IsSuccess true in escaped JSON, and the stream must hold the
        // served text exactly.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\\\"IsSuccess\\\":true"));
        assertEquals("sales report", saved.toString("UTF-8"));
    }

    /** A test build of the H5 pages (is_test_h5 = 1), which load from the address set in InputIPActivity. */
    @Implements(Resources.class)
    public static class TestH5Build extends ShadowResources {
        @RealObject
        Resources real;

        @ForType(Resources.class)
        interface Real {
            @Direct
            String getString(int id);
        }

        @Implementation
        protected String getString(int id) {
            // @Direct makes the fallback call the real getString rather than this shadow again, so
            // every other string resolves normally.
            return id == R.string.is_test_h5 ? "1" : Reflector.reflector(Real.class, real).getString(id);
        }
    }

    @Test
    @Config(shadows = TestH5Build.class)
    public void theH5AddressEnteredIsWhereTheNextPageLoadsFrom() throws Exception {
        start();
        logIn();
        app.open(InputIPActivity.class, new Intent(app.current(), InputIPActivity.class));
        // The address carries a query string, and the page view must load it unchanged.
        String address = "http://127.0.0.1:" + app.port + "/h5/?IsManyStores=1";
        app.type(R.id.et_ip, address);
        app.launch();
        app.followTo(MainWithFragmentsActivity.class, 20000);
        // the pages' web view, made anew at this log-in, loads from the address entered
        assertEquals(address, shadowOf((android.webkit.WebView) YYWebView.getInstance(app.current()).getChildAt(0)).getLastLoadedUrl());
    }

    /** On an RFID device (told by Build) a stock-in or -out page's serial number scan opens the RFID screen; the shop has tags 01 and 02. */
    private RFIDActivity openRfidFromThePage(String page, String scan) throws Exception {
        // The build fields are set before start so the app sees an RFID device from its first
        // launch.
        ShadowBuild.setManufacturer("Chainway");
        ShadowBuild.setBrand("Chainway");
        ShadowBuild.setModel("C72");
        start();
        // The first account gets RFID support, and the second seeded product gets tags 01 and 02.
        app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().addProperty("IsSupportRFID", true);
        app.server.db().getAsJsonArray("Products").get(1).getAsJsonObject().add("Sns", JsonParser.parseString("[\"" + TAG + "01\",\"" + TAG + "02\"]"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        logIn();
        web = openPage(page);
        // The scan asks for at most two serial numbers for product p-2, with none chosen yet; the
        // caller's scan text adds the mode and bill type.
        call(web, "SaleJsImpl", "scanSN", "{\"CallBackFun\":\"onSn\"," + scan + ",\"ProductId\":\"p-2\","
                + "\"ProductObj\":{\"ProductId\":\"p-2\"},\"maxSnCount\":\"2\",\"SNList\":[]}");
        return app.followTo(RFIDActivity.class, 5000);
    }

    /**
     * The prefix shared by every tag; the tests append 01 to 04.
     */
    private static final String TAG = "E28011700000020F1A2B3C";

    private RFIDActivity openRfidFromThePage() throws Exception {
        // Defaults to a stock-out list page in select mode with bill type 7.
        return openRfidFromThePage("/bill/outstorage/list", "\"IsSelect\":true,\"BusiType\":7");
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void onAnRfidDeviceTheSalePageGetsTheTagsTheReaderReads() throws Exception {
        // The reader is to report 01, 03 and 02, in that order.
        System.setProperty("rfid.standin.tags", TAG + "01," + TAG + "03," + TAG + "02");
        RFIDActivity rfid = openRfidFromThePage();
        app.click(R.id.btn_rfid_read);
        TextView tags = rfid.findViewById(R.id.tv_rfid_tags);
        // Only two lines are expected, because 03 is not among the shop's tags and select mode
        // keeps only the shop's own.
        app.waitUntil("two tags", () -> tags.getText().toString().split("\n").length == 2, 10000);
        app.click(R.id.btn_rfid_done);
        String js = waitForJs(web, "javascript:onSn(");
        assertTrue(js, js.contains(TAG + "01") && js.contains(TAG + "02") && !js.contains(TAG + "03"));
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void anRfidStockInTakesTheCountAskedAndRefusesTagsTheShopHas() throws Exception {
        // The read order is 01, 03, 02, 04. 01 is refused because the shop already has it, 03 is
        // new, 02 passes through the no-check list, and 04 exceeds the asked count of two.
        System.setProperty("rfid.standin.tags", TAG + "01," + TAG + "03," + TAG + "02," + TAG + "04");
        // 02, which the shop has, is one the page says needs no check
        RFIDActivity rfid = openRfidFromThePage("/bill/instorage/list", "\"IsSelect\":false,\"BusiType\":8,\"NoCheckSNList\":[\"" + TAG + "02\"]");
        app.click(R.id.btn_rfid_read);
        TextView tags = rfid.findViewById(R.id.tv_rfid_tags);
        app.waitUntil("two tags", () -> tags.getText().toString().split("\n").length == 2, 10000);
        app.click(R.id.btn_rfid_done);
        String js = waitForJs(web, "javascript:onSn(");
        // Counting split pieces gives the number of occurrences: text holding SerialNo twice
        // splits into three parts, so 3 - 1 = 2.
        assertEquals(js, 2, js.split("SerialNo").length - 1);
        assertTrue(js, js.contains(TAG + "03") && js.contains(TAG + "02") && !js.contains(TAG + "01"));
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void withNoReaderTheRfidScreenShowsTheFailure() throws Exception {
        // With no tags property set, no reader is found: the state shows the no-reader text and
        // read stays disabled.
        RFIDActivity rfid = openRfidFromThePage();
        assertEquals(rfid.getString(R.string.rfid_no_reader), ((TextView) rfid.findViewById(R.id.tv_rfid_state)).getText().toString());
        assertFalse(rfid.findViewById(R.id.btn_rfid_read).isEnabled());
    }

    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
