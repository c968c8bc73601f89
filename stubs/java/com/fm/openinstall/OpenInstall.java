// Stand-in for the install-link SDK (not on Maven Central). The link service that holds each link's
// data is not here: the data of the link that opens the app is put in with setWakeUpData (by whoever
// opens it, e.g. a test), and the next getWakeUp hands it once to the adapter.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    private static AppData pendingWakeUp;

    public static void init(Context context) {
    }

    public static synchronized void setWakeUpData(AppData appData) {
        pendingWakeUp = appData;
    }

    /**
     * The intent is ignored in this stub; the install-link SDK reads the opening link from it.
     */
    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        AppData appData;
        synchronized (OpenInstall.class) {
            appData = pendingWakeUp;
            if (appData == null || adapter == null) {
                return false;
            }
            pendingWakeUp = null;
        }
        adapter.onWakeUp(appData);
        return true;
    }
}
