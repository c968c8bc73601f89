/*
 * Runs the shop-invite flow end to end against a local ShopServer. The test logs in over HTTP,
 * points APPConstants at that server and waits for the network check. It then opens
 * InviteCustomOpenInternetShopDialog, clicks gzh_invite_btn and checks that the QR page is started
 * with an image URL built from the server's shop address. Next it opens that QR page, presses
 * download and decodes the saved picture, which must hold the same shop address. The await helper
 * advances the paused Robolectric main looper while it polls, so that work posted to the main
 * thread keeps running during the wait.
 */
package com.welsavel.qsm.wise.seller.order.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import backend.ShopServer;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.FileUtil;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteShopQrCodeTest {

    private ShopServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls done up to 250 times. Each round sleeps 20 ms of real time for other threads, then
     * advances the main looper by 50 ms so its posted and delayed tasks run. After about 5 s of
     * real time (250 × 20 ms) the wait ends silently even if done never turned true, and the
     * assertion that follows is left to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Reads the file with the latest lastModified time in the product photo cache folder. Gives
     * null when the folder is missing or empty, when ImageIO.read finds no reader for the file, or
     * on an IOException, so the caller can keep polling until a readable picture is there.
     */
    private static BufferedImage newestPicture() {
        try {
            File[] files = new File(FileUtil.getProductPhotoCachePath()).listFiles(File::isFile);
            return files == null || files.length == 0 ? null
                    : ImageIO.read(Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).get());
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Test
    public void invitingAClientMakesTheShopQrCodeFromTheServersAddress() throws Exception {
        // start(0) returns the port the server listens on, and that port is built into base.
        server = new ShopServer(Paths.get("stubs/server/data.json"));
        String base = "http://127.0.0.1:" + server.start(0) + "/";
        APPConstants.init("http://", base.substring(7, base.length() - 1));
        // Logs in with a direct POST, since setDoOutput turns the request into one, rather than
        // through the login screen. The Data object of the JSON answer is stored as the current
        // login info.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "User/Login/Login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"UserLoginName\":\"13800000001\",\"PassWord\":\"shop123456\"}".getBytes(StandardCharsets.UTF_8));
        UserLoginInfo.getInstances().setLoginInfo(new JSONObject(new String(c.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8)).getJSONObject("Data"));
        // CheckNetTask runs asynchronously, so the flag isServer_can_connection is polled until it
        // reports the server reachable.
        new CheckNetTask().execute("");
        await(JoyinWiseApplication::isServer_can_connection);

        InviteCustomOpenInternetShopDialog invite = Robolectric.buildActivity(InviteCustomOpenInternetShopDialog.class).setup().get();
        // Setting up the activity shows a dialog. The click is made only once the latest dialog
        // exists and is no longer showing, which is taken as the end of the activity's load.
        await(() -> {
            Dialog progress = ShadowDialog.getLatestDialog();
            return progress != null && !progress.isShowing();
        });
        invite.findViewById(R.id.gzh_invite_btn).performClick();
        // Under Robolectric the click does not open the QR page. The start is only recorded as an
        // intent, which is read here and later used to build the QR activity.
        Intent qrPage = shadowOf(invite).getNextStartedActivity();
        String shop = base + "shop/c-shop";
        assertEquals(base + "files/qr/" + URLEncoder.encode(shop, "UTF-8") + ".png", qrPage.getStringExtra("PhotoUrl"));

        QRcodeOpenInternetShopActivity qr = Robolectric.buildActivity(QRcodeOpenInternetShopActivity.class, qrPage).setup().get();
        qr.findViewById(R.id.download_photo_btn).performClick();
        // A one-element array lets the lambda below store the picture it finds, since a lambda
        // cannot assign a local variable.
        BufferedImage[] saved = new BufferedImage[1];
        // the toast also shows for the page's own load of the picture: wait for the picture saved in full
        await(() -> "成功下载二维码".equals(ShadowToast.getTextOfLatestToast()) && (saved[0] = newestPicture()) != null);
        // saved[0] is still null if the wait ran out, and the next line then fails with a
        // NullPointerException.
        BufferedImage img = saved[0];
        int w = img.getWidth(), h = img.getHeight();
        // The ARGB pixels go to ZXing as a luminance source. HybridBinarizer turns them black and
        // white, and QRCodeReader.decode throws if it finds no readable code, which fails the
        // test.
        RGBLuminanceSource pixels = new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w));
        assertEquals(shop, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText());
    }
}
