package android.rmapi.listener;

/**
 * Stand-in for the RM module API's RFID_Callbacklistener: one inventory result.
 */
public interface RFID_Callbacklistener {
    void rfid_Callback(boolean success, String info);
}
