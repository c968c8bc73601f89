// Stand-in for the one-key (carrier number) sign-in SDK (not on Maven Central). No carrier service is
// reachable here, so it never grants a login: init, prefetch and the auth page all report failure
// (code -1, a JSON text with resultDesc), the login callback is never called, and the app falls back
// to its own login.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.ResultListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final int FAILED = -1;
    private static final String NOT_AVAILABLE = "{\"resultDesc\":\"本机号码一键登录不可用\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void getSiEnable(boolean enable) {
    }

    public void init(Context context, String appId, ResultListener listener) {
        listener.getResult(FAILED, NOT_AVAILABLE);
    }

    public void getPhoneInfo(ResultListener listener) {
        listener.getResult(FAILED, NOT_AVAILABLE);
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    /**
     * finishOnClick is ignored and loginListener is never called, whereas the SDK calls it after
     * the user signs in.
     */
    public void openLoginAuth(boolean finishOnClick, ResultListener openListener, ResultListener loginListener) {
        openListener.getResult(FAILED, NOT_AVAILABLE);
    }

    public void finishAuthActivity() {
    }
}
