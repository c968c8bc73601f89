package session;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the serial session library's SerialSession: sends a file to the port (its data goes
 * out through SessionListener.onData in blocks of 1024 bytes, with progress), then completes; a file
 * that can't be read is an error. The stand-in reader needs no answers, so fed bytes are ignored.
 */
public class SerialSession {

    private final String path;
    private final SessionListener listener;

    private SerialSession(Builder b) {
        path = b.path;
        listener = b.listener;
    }

    public void start() {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            listener.onError(String.valueOf(e.getMessage()));
            return;
        }
        for (int off = 0; off < data.length; off += 1024) {
            byte[] block = new byte[Math.min(1024, data.length - off)];
            System.arraycopy(data, off, block, 0, block.length);
            listener.onData(block);
            listener.onProgress(off + block.length, data.length);
        }
        listener.onComplete();
    }

    public void feed(byte[] data) {
    }

    public static class Builder {
        private String path;
        private SessionListener listener;

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setDevicePath(String path) {
            this.path = path;
            return this;
        }

        public Builder setKey(String key) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setListener(SessionListener listener) {
            this.listener = listener;
            return this;
        }

        public SerialSession build() {
            return new SerialSession(this);
        }
    }
}
