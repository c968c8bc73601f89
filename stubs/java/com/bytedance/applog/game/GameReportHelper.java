// Stand-in for the app-event analytics SDK's event reports (not on Maven Central): nothing is sent.
package com.bytedance.applog.game;

public class GameReportHelper {
    /**
     * Nothing is sent, unlike the SDK.
     */
    public static void onEventRegister(String method, boolean success) {
    }
}
