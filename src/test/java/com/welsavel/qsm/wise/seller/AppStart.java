package com.welsavel.qsm.wise.seller;

import android.app.Activity;
import android.app.AlertDialog;

import com.welsavel.qsm.wise.seller.activity.login.InputPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, as the README's start command runs it: the server stand-in on this machine,
 * the app created by the host and Splash launched; each screen it reaches is printed (activity and
 * visible texts) and drawn to target/screens/. With -Dphone and -Dpassword it also logs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int shown;

    private void show(Activity screen) throws Exception {
        System.out.println("SCREEN " + AppDriver.describe(screen));
        AppDriver.snapshot(screen, new File("target/screens/" + (++shown) + "-" + screen.getClass().getSimpleName() + ".png"));
    }

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        try {
            show(app.launch());
            Activity screen = app.follow(15000);
            show(screen);
            if (screen instanceof LoginSelectActivity) {
                AlertDialog consent = app.dialog(5000);
                System.out.println("DIALOG " + AppDriver.text(consent));
                consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                String phone = System.getProperty("phone");
                if (phone != null) {
                    app.type(R.id.et_account, phone);
                    app.click(R.id.tv_next);
                    show(app.followTo(InputPasswordActivity.class, 10000));
                    app.type(R.id.etPassword, System.getProperty("password", ""));
                    app.click(R.id.tv_confirm);
                    show(app.follow(15000));
                }
            }
        } finally {
            app.stop();
        }
    }
}
