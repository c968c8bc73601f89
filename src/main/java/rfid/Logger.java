/*
 * Writes debug-level Android log lines under a tag that starts with RfidReader.
 */
package rfid;

import android.util.Log;

/**
 * Debug log of the serial reader.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d("RfidReader" + tag, message);
    }
}
