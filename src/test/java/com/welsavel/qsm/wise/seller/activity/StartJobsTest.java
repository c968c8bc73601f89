/*
 * Drives the whole app through AppDriver against its server (app.server, app.port). It covers
 * first launch with privacy consent, login, the automatic login on a later launch, the due-date
 * notice, a refused password and an offered update. Each test gets a new driver in setUp, which
 * tearDown stops, and changes the server's db before launching where it needs to.
 * takeTheOfferedUpdate is shared by the two update tests, which differ only in the signer given to
 * the downloaded package.
 */
package com.welsavel.qsm.wise.seller.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;

import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.LocalDate;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The program's start: first launch, logging in, and a later launch that logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void firstLaunchGoesThroughThePrivacyConsentAndLogsInToTheMainScreen() {
        // System.err is swapped only around launch and login and restored in finally, so a failing
        // step cannot leave it redirected.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            app.launch();
            app.logIn("13800000001", "shop123456");
        } finally {
            System.setErr(err);
        }
        // no splash activity on the server: Splash reads the answer without a trace
        assertFalse(printed.toString(), printed.toString().contains("Splash.handle"));
        // Accepting the consent stores IsAgree as true and clears the first-use flag.
        assertTrue(BusiUtil.getSharedPreferencesValue(RuntimeEnvironment.getApplication(), "IsAgree", false));
        assertFalse(BusiUtil.getSharedPreferencesValue(RuntimeEnvironment.getApplication(), JoyinWiseApplication.AppIsFirstUse_Key, true));
        MainWithFragmentsActivity main = app.followTo(MainWithFragmentsActivity.class, 15000);
        // Sales reach the main screen asynchronously, so the text is polled rather than read once.
        app.waitUntil("the day's sales", () -> AppDriver.describe(main).contains("今日销售额：359.00"), 10000);
        // the logged-in user's receive/pay tips are reset under that user's id
        assertTrue(BusiUtil.sharedPreferencesContainsKey(RuntimeEnvironment.getApplication(), "u-shop" + APPConstants.IsReadReceivePayMenu));
        // the seeded shop is on its trial, unpaid
        assertFalse(UserLoginInfo.getInstances().getIsPay());
        // The trial deadline must be fourteen days after today, computed when asserting.
        assertEquals(LocalDate.now().plusDays(14).toString(), UserLoginInfo.getInstances().getDeadLineDate());
    }

    /** The README's start with a login prints the main screen with its home figures, on a busy server too. */
    @Test
    public void theStartWithALoginPrintsTheHomeFigures() throws Exception {
        // The thread holds the server's monitor for 100 ms and releases it for 5 ms, in a loop.
        // Interrupting it in finally ends the loop through the InterruptedException from either
        // sleep.
        Thread busy = new Thread(() -> {
            try {
                while (true) {
                    synchronized (app.server) { // each answer waits a while
                        Thread.sleep(100);
                    }
                    Thread.sleep(5);
                }
            } catch (InterruptedException done) {
                // the start is over
            }
        });
        busy.start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The phone and password go to AppStart through system properties, which are cleared in
        // finally so later tests see none.
        System.setProperty("phone", "13800000001");
        System.setProperty("password", "shop123456");
        // Output is captured as UTF-8 because the expected screen line holds Chinese text.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new com.welsavel.qsm.wise.seller.AppStart().run(app);
        } finally {
            busy.interrupt();
            System.setOut(out);
            System.clearProperty("phone");
            System.clearProperty("password");
        }
        // The expected line lists the main screen's first items in order, ending with the day's
        // sales.
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("SCREEN MainWithFragmentsActivity: [扫一扫] [搜索] [今日销售额：359.00]"));
    }

    @Test
    public void aLaterLaunchLogsInAgainFromTheSavedLogin() {
        app.launch();
        app.logIn("13800000001", "shop123456");
        app.followTo(MainWithFragmentsActivity.class, 15000);

        // The second launch must use the saved login: every screen on the way is followed until
        // the main one, and any login screen fails the test.
        app.launch();
        Activity next = app.follow(15000);
        while (!(next instanceof MainWithFragmentsActivity)) {
            assertFalse("asked to log in again: " + AppDriver.describe(next), next instanceof LoginSelectActivity);
            next = app.follow(15000);
        }
    }

    @Test
    public void anAccountDueInFiveDaysRelaunchesThroughTheDueNotice() {
        // The first seeded account is set due five days from today before the first login.
        String due = java.time.LocalDate.now().plusDays(5).toString();
        app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().addProperty("DeadLineDate", due);
        app.launch();
        app.logIn("13800000001", "shop123456");
        // Inside that window the login shows a notice; its negative button goes on to the main
        // screen.
        app.dialog(15000).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.followTo(MainWithFragmentsActivity.class, 15000);

        app.launch();
        // A later launch stops at the login screen with a notice naming the due date; its positive
        // button leads to payment.
        app.followTo(LoginSelectActivity.class, 15000);
        AlertDialog notice = app.dialog(5000);
        assertTrue(AppDriver.text(notice), AppDriver.text(notice).contains(due + "\" 到期"));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.followTo(ProductPayActivity.class, 10000);

        app.launch();
        app.followTo(LoginSelectActivity.class, 15000);
        // A third launch shows the notice again, and declining it still reaches the main screen.
        app.dialog(5000).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.followTo(MainWithFragmentsActivity.class, 15000);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        app.launch();
        app.logIn("13800000001", "wrong-pass");
        String shown = AppDriver.text(app.dialog(10000));
        assertTrue(shown, shown.contains("密码错误"));
    }

    /**
     * The signature the installed package is registered with in these tests; the update tests
     * expect a download to be installed only when it carries the same one.
     */
    private static final Signature SIGNER = new Signature("30820122300d06092a864886f70d01010105000382010f00");

    /**
     * Serves this app's own package (its packed resources and manifest) as a newer version, launches the app and
     * takes the update it offers. The host's package parser reads the package's name but can't check signers, so
     * the test tells the package manager, for the download's files, what a phone's would find: that package,
     * signed by archiveSigner, while the installed app is signed by SIGNER. Gives the package's path.
     */
    private String takeTheOfferedUpdate(byte[] apk, Signature archiveSigner) throws Exception {
        // Uploads the package to the server's files with a PUT; reading the response is what sends
        // the request and waits for it to complete.
        HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:" + app.port + "/files/app.apk").openConnection();
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(apk);
        }
        put.getInputStream().close();
        // A server entry with version 99.0.0 makes the app see a newer version, and its
        // description must appear in the offer.
        app.server.db().add("App", JsonParser.parseString("{AppVers:'99.0.0',AppDes:'新版本:更快的开单'}"));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo installed = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        // The installed package is reinstalled with SIGNER so there is a signer to compare the
        // download against.
        installed.signatures = new Signature[]{SIGNER};
        shadowOf(pm).installPackage(installed);
        shadowOf(pm).setCanRequestPackageInstalls(true);

        app.launch();
        AlertDialog offer = app.dialog(15000);
        assertTrue(AppDriver.text(offer), AppDriver.text(offer).contains("更快的开单"));
        String file = BaseActivity.getCachePath() + BaseActivity.fileName;
        // The bytes are written to a temporary file only so the package manager can parse them
        // into archive info.
        java.nio.file.Path served = Files.write(Files.createTempFile("served", ".apk"), apk);
        served.toFile().deleteOnExit();
        PackageInfo archived = pm.getPackageArchiveInfo(served.toString(), 0);
        archived.signatures = new Signature[]{archiveSigner};
        // Archive info is registered for both the .download path and the final path, so either one
        // resolves to the same package and signer.
        shadowOf(pm).setPackageArchiveInfo(file + ".download", archived);
        shadowOf(pm).setPackageArchiveInfo(file, archived);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return file;
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        String file = takeTheOfferedUpdate(apk, SIGNER);
        Intent[] install = new Intent[1];
        // The installer is recognised by the package-archive MIME type of the next started
        // activity, and the saved file must hold exactly the bytes served.
        app.waitUntil("the installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && "application/vnd.android.package-archive".equals(install[0].getType()), 15000);
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(file)));
    }

    @Test
    public void aDownloadedPackageSignedByAnotherKeyIsDroppedAndNotInstalled() throws Exception {
        // A signer other than SIGNER must end in the download-failed message, with neither the
        // final file nor the .download file left behind.
        String file = takeTheOfferedUpdate(Files.readAllBytes(Paths.get("target/resources.ap_")), new Signature("0102030405"));
        app.waitUntil("the failure", () -> AppDriver.text(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).contains("安装包下载失败"), 15000);
        assertFalse(new File(file).exists() || new File(file + ".download").exists());
    }
}
