/*
 * Runs the app's start in Robolectric and records every screen it reaches. AppDriver launches the
 * app, and each activity reached is printed as "SCREEN" with its visible texts, then drawn to a
 * numbered PNG. The flow branches on which login screen the app routes to, and it logs in only
 * when the phone system property is set. run takes an AppDriver made elsewhere, so StartJobsTest
 * can drive it too; start makes its own driver and always stops it.
 */
package com.welsavel.qsm.wise.seller;

import android.app.Activity;
import android.app.AlertDialog;

import com.welsavel.qsm.wise.seller.activity.login.InputPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.CodeLoginActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginNewActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginOrRegisterSelectActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.main.household.MainWithFragmentsHouseholdActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, as the README's start command runs it: the server stand-in on this machine,
 * the app created by the host and Splash launched; each screen it reaches is printed (activity and
 * visible texts) and drawn to target/screens/. With -Dphone and -Dpassword it also logs in; the
 * household app (mvn -Phousehold) logs in with -Dphone alone by the code the server stand-in sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Number of screens saved so far. It is pre-incremented, so files are numbered in capture
     * order: the first screen becomes 1-<ClassName>.png.
     */
    private int shown;

    private void show(Activity screen) throws Exception {
        System.out.println("SCREEN " + AppDriver.describe(screen));
        // The folder comes from the screens system property and defaults to target/screens.
        AppDriver.snapshot(screen, new File(System.getProperty("screens", "target/screens"), (++shown) + "-" + screen.getClass().getSimpleName() + ".png"));
    }

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        try {
            run(app);
        } finally {
            // Stopping sits in finally, so the driver is shut down even when a wait in run times
            // out or an assertion fails.
            app.stop();
        }
    }

    /** The start on the server of app, as the start command runs it. */
    public void run(AppDriver app) throws Exception {
        show(app.launch());
        // After the launch, the app has up to 15000 ms to route to its next activity: a login
        // screen or the main screen.
        Activity screen = app.follow(15000);
        show(screen);
        String phone = System.getProperty("phone");
        // Both login screens open with a consent dialog. Its positive button is clicked even when
        // no phone is given, so the screen is left usable.
        if (screen instanceof LoginSelectActivity || screen instanceof LoginOrRegisterSelectActivity) {
            AlertDialog consent = app.dialog(5000);
            System.out.println("DIALOG " + AppDriver.text(consent));
            consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The password login is taken only with a phone set. A missing password property is typed
        // as an empty string.
        if (screen instanceof LoginSelectActivity && phone != null) {
            app.type(R.id.et_account, phone);
            app.click(R.id.tv_next);
            show(app.followTo(InputPasswordActivity.class, 10000));
            app.type(R.id.etPassword, System.getProperty("password", ""));
            app.click(R.id.tv_confirm);
            Activity next = app.follow(15000);
            // The wait for the home figures happens only when login reaches the main screen. Any
            // other screen, such as one showing an error, is drawn as it is.
            if (next instanceof MainWithFragmentsActivity) {
                waitForTheHomeFigures(app);
            }
            show(next);
        } else if (screen instanceof LoginOrRegisterSelectActivity) {
            app.click(R.id.tv_login);
            show(app.followTo(LoginNewActivity.class, 10000));
            if (phone != null) {
                householdLogIn(app, phone, System.getProperty("password"));
            }
        }
    }

    private static void waitForTheHomeFigures(AppDriver app) {
        // The screen counts as ready once today's sales text is non-empty. AppDriver.settle is
        // called after that and before the caller draws the screen.
        app.waitUntil("the home figures", () -> app.current().<android.widget.TextView>findViewById(R.id.tv_today_saleamt).length() > 0, 10000);
        AppDriver.settle();
    }

    /** The household app's login: password, or else the code that the server stand-in sends; then each screen up to the main screen, its home figures and 我的. */
    private void householdLogIn(AppDriver app, String phone, String password) throws Exception {
        app.type(R.id.et_phone, phone);
        // A null password, meaning no -Dpassword was given, switches to the code login.
        if (password != null) {
            app.type(R.id.et_password, password);
        } else {
            app.click(R.id.tv_code_login);
            show(app.followTo(CodeLoginActivity.class, 10000));
            app.click(R.id.tv_send_code);
            // The server records the code it sent for each phone. The test polls for it for up to
            // 10 s and then types exactly that code.
            app.waitUntil("a code", () -> app.server.code(phone) != null, 10000);
            System.out.println("SMS " + phone + ": " + app.server.code(phone));
            app.type(R.id.et_code, app.server.code(phone));
        }
        app.click(R.id.tv_login);
        Activity screen;
        // Every screen between the login click and the household main screen is drawn. When the
        // loop ends, screen holds the main activity.
        while (!((screen = app.follow(15000)) instanceof MainWithFragmentsHouseholdActivity)) {
            show(screen);
        }
        waitForTheHomeFigures(app);
        show(screen);
        // The same activity is drawn again after the bottom tab is clicked, so the second picture
        // shows the tab it switched to.
        app.click(R.id.bottom_btn_55);
        show(screen);
    }
}
