/*
 * Drives the whole app in Robolectric. The constructor clears the statics that an earlier test in
 * the same JVM left behind, starts ShopServer on the port in the app's http_server_ip setting, and
 * points APPConstants at it. launch opens Splash. follow and followTo take each screen the app
 * starts, build it with a controller and add it to screens. current gives the newest live screen,
 * which type, click and dialog act on. Every wait idles the main looper with real time passing in
 * between, so answers from OkHttp threads can arrive. Each test must end with stop.
 */
package com.welsavel.qsm.wise.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.ShopServer;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.wise.seller.activity.Splash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app as a user does: the server stand-in on this machine, the app pointed at it through its
 * own server setting, Splash launched as the launcher starts it, and each screen that the app starts
 * taken up in turn.
 */
public class AppDriver {

    /**
     * Serves the data read from stubs/server/data.json; post reaches it directly on port.
     */
    public final ShopServer server;
    /**
     * The port that start returned, which post uses.
     */
    public final int port;
    /**
     * Every screen controller in the order it was built; current searches it from the end, and
     * stop destroys them all.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public AppDriver() throws Exception {
        // a new process: no local user, demo or login flag left from the last test in this JVM
        LocalUserInfo.getInstances(RuntimeEnvironment.getApplication()).clean();
        BaseActivity.login_flag = false;
        BaseActivity.isLogin = false;
        // nor the file provider's roots, which name the folders of the last test
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is reached by reflection and its map is cleared
        // in place.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The path is relative to the working directory of the test run.
        server = new ShopServer(Paths.get("stubs/server/data.json"));
        // where the app's own server setting points (its pay and marketing pages name the same host)
        String host = RuntimeEnvironment.getApplication().getString(R.string.http_server_ip);
        // The port is whatever follows the last colon of the host setting, so the setting must end
        // in a port: host:8080 gives 8080, and a setting without a number there makes parseInt
        // throw.
        port = server.start(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
        // init gets the same protocol and host that the app is built with, so the app's URLs reach
        // the server just started.
        APPConstants.init(RuntimeEnvironment.getApplication().getString(R.string.server_protocol), host);
    }

    public void stop() {
        // Settles first, so that no answer reaches a screen after it has been destroyed.
        settle();
        for (ActivityController<? extends Activity> c : screens) {
            // the process ends with the test: so do the timers of its screens (Splash's would take the next test's start)
            for (java.lang.reflect.Field f : c.get().getClass().getDeclaredFields()) {
                // Only fields declared on the screen's own class are looked at, not those of its
                // superclasses.
                if (f.getType() == java.util.Timer.class) {
                    try {
                        f.setAccessible(true);
                        ((java.util.Timer) f.get(c.get())).cancel();
                    } catch (ReflectiveOperationException | NullPointerException ignored) {
                        // no timer made
                    }
                }
            }
            try {
                // Steps back through the lifecycle in order from the resumed state that setup
                // left.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself
            }
        }
        // The server is stopped last, so settle above could still get its answers.
        server.stop();
    }

    /**
     * Lets the requests still on their way come back to the screens that made them, so that no answer of
     * this test reaches the next one and no call holds the client's slots for this host.
     */
    public static void settle() {
        try {
            // The client field is private and static; its dispatcher's counts show the calls still
            // in flight.
            java.lang.reflect.Field f = com.welsavel.qsm.app.core.common.net.AsyncRequestUtil.class.getDeclaredField("client");
            f.setAccessible(true);
            com.squareup.okhttp.Dispatcher calls = ((com.squareup.okhttp.OkHttpClient) f.get(null)).getDispatcher();
            // Waits at most ten seconds, after which the loop ends even with calls still running
            // and no error is raised.
            long end = System.currentTimeMillis() + 10000;
            do {
                // Idling first runs callbacks already posted, which may start further calls, so
                // the loop ends only when running plus queued reaches zero.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            } while (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0 && System.currentTimeMillis() < end);
            // One more idle delivers a callback posted just as the count reached zero.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A reflection failure or an interrupt fails the test.
            throw new AssertionError(e);
        }
    }

    /** Launches Splash from the launcher intent (screens started before are dropped). */
    public Activity launch() {
        // Empties the record of started intents, so that follow takes only the screens started
        // from this launch on.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
        // Uses the launcher's action and category, so Splash sees an ordinary launcher start.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Splash.class);
        return open(Splash.class, intent);
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup creates, starts, resumes and shows the screen, and the controller is kept so that
        // stop can destroy it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Runs the main looper, with real time passing, until the condition holds. */
    public void waitUntil(String what, BooleanSupplier condition, long timeoutMs) {
        // The condition is checked after each idle, so a callback that was just posted counts. On
        // timeout the error names the current screen and its texts.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen: " + describe(current()));
            }
            try {
                // A real sleep gives OkHttp threads time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and returns at once, whether or not the condition
                // holds.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The newest screen that is not finished. */
    public Activity current() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).get();
            // Screens that are finishing or destroyed are skipped, and null means no screen is
            // live.
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** Takes up the next screen the app started (by class or by action), waiting for it. */
    public Activity follow(long timeoutMs) {
        // A one-element array lets the lambda hand the polled intent out.
        Intent[] next = new Intent[1];
        // a permission request is the system's dialog, which the user leaves unanswered here
        waitUntil("a started screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()), timeoutMs);
        // Each poll takes the intent off the record, so a permission request is dropped and the
        // wait goes on with the next intent. The screen is then built with the same intent it was
        // started with.
        return open(resolve(next[0]), next[0]);
    }

    /** Takes up started screens until one of the given type shows. */
    public <T extends Activity> T followTo(Class<T> type, long timeoutMs) {
        // One deadline covers the whole chain: each follow gets whatever time is left, and screens
        // of other types are opened and passed over.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Math.max keeps the timeout positive; after the deadline, follow still idles once
            // before it times out.
            Activity a = follow(Math.max(1, end - System.currentTimeMillis()));
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> resolve(Intent intent) {
        try {
            // An explicit intent names its class; otherwise the package manager picks the Activity
            // that answers the action.
            if (intent.getComponent() != null) {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            }
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // No matching screen fails the test, with the intent shown in the message.
                throw new AssertionError("no screen answers " + intent);
            }
            return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** After a start: agrees to the privacy terms on the login screen (asked once) and logs in with the password. */
    public void logIn(String phone, String password) {
        // Every field and button is looked up on whatever current returns, so each step waits for
        // its own screen first.
        agreeOnTheLoginScreen();
        type(R.id.et_account, phone);
        click(R.id.tv_next);
        // Waits for the password screen before typing into it.
        followTo(com.welsavel.qsm.wise.seller.activity.login.InputPasswordActivity.class, 10000);
        type(R.id.etPassword, password);
        // Returns right after the click, so the caller waits for whatever follows.
        click(R.id.tv_confirm);
    }

    /** After a start: agrees to the privacy terms on the login screen (asked once). */
    public void agreeOnTheLoginScreen() {
        followTo(com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity.class, 15000);
        // IsAgree in the shared preferences records an earlier agreement, and only when it is
        // false is the dialog waited for and its positive button pressed.
        if (!com.welsavel.qsm.app.core.common.BusiUtil.getSharedPreferencesValue(current(), "IsAgree", false)) {
            dialog(5000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    /** On the login screen: tries 体验示例账号 as the role of a trade, up to its main screen. */
    public com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity tryDemo(int trade, int role) {
        // trade and role are view ids on the trade screen and the role screen.
        click(R.id.tv_demo);
        followTo(com.welsavel.qsm.wise.seller.activity.login.SelectTradeActivity.class, 10000);
        click(trade);
        followTo(com.welsavel.qsm.wise.seller.activity.login.SelectRoleActivity.class, 10000);
        click(role);
        // Screens between the role screen and the main screen are opened and passed over.
        return followTo(com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity.class, 15000);
    }

    /** WeChat on the phone, signed as WeChat is, with its pay entry. */
    public static void installWeChat() throws ReflectiveOperationException {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature comes from the SDK's own WX_APP_SIGNATURE constant, read by reflection, so
        // the installed package carries that exact signature.
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) signature.get(null))};
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new android.os.Bundle();
        // Meta-data keys under which the package declares its SDK version and its pay entry class.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Posts a request body to a path of the server and gives its answer. */
    public String post(String path, String body) throws IOException {
        // Goes straight to the server on its port, bypassing the app; setDoOutput turns the
        // request into a POST.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // A status of 400 or above makes getInputStream throw IOException.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs in at the server without the screens, for a test that opens its screen directly: the user is the app's (UserLoginInfo). */
    public void signIn(String phone, String password) throws IOException, JSONException {
        // The body is built by joining strings, so phone and password must not contain quotes or
        // backslashes.
        JSONObject login = new JSONObject(post("User/Login/Login", "{\"UserLoginName\":\"" + phone + "\",\"PassWord\":\"" + password + "\"}"));
        // The Data object of the answer is set as the app's login info, as the login screen would
        // set it.
        UserLoginInfo.getInstances().setLoginInfo(login.getJSONObject("Data"));
    }

    /** Types into a field of the current screen. */
    public void type(int id, String text) {
        ((TextView) current().findViewById(id)).setText(text);
    }

    /** Clicks a view of the current screen. */
    public void click(int id) {
        current().findViewById(id).performClick();
        // Idles once so the work the click posted runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest dialog shown, after the looper has run until one shows. */
    public AlertDialog dialog(long timeoutMs) {
        // Only the latest dialog counts: if it is not showing, an older dialog that is still open
        // is not found.
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), timeoutMs);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The title and message a dialog shows. */
    public static String text(AlertDialog dialog) {
        // String.valueOf writes null when the dialog has no title.
        StringBuilder sb = new StringBuilder(String.valueOf(shadowOf(dialog).getTitle()));
        // The message and the button texts are collected from the dialog window's views.
        texts(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** The screen's class and the texts a user sees on it. */
    public static String describe(Activity a) {
        // current returns null when no screen is live, and the timeout message still needs a text.
        if (a == null) {
            return "(none)";
        }
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
        texts(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // A hidden view is skipped together with everything under it, so only what a user sees is
        // listed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are listed too, since they are TextViews; empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void snapshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        // A screen that has not been laid out has size 0, so 480 by 800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the folders first, so the file may name a folder that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
