// Stand-in for the Crosswalk web view's XWalkPreferences. Remote debugging is handed on to the host's
// android.webkit.WebView.
package org.xwalk.core;

public class XWalkPreferences {
    public static final String REMOTE_DEBUGGING = "remote-debugging";

    public static void setValue(String key, boolean value) {
        if (REMOTE_DEBUGGING.equals(key)) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(value);
        }
    }
}
