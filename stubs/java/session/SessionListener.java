package session;

/**
 * Stand-in for the serial session library's SessionListener: progress and outcome of a transfer.
 */
public interface SessionListener {
    void onProgress(int progress, int total);

    void onData(byte[] data);

    void onComplete();

    void onError(String message);
}
