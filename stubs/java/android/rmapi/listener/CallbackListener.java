package android.rmapi.listener;

/**
 * Stand-in for the RM module API's CallbackListener: the answer to a command.
 */
public interface CallbackListener {
    void callback(boolean success, String message);
}
