package android.rmapi.listener;

/**
 * Stand-in for the RM module API's Read_Callbacklistener: the data read from a tag.
 */
public interface Read_Callbacklistener {
    void read_Callback(Boolean result, String data);
}
