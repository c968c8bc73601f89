package android.serialport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import standin.uhf.UhfReaderDevice;

/**
 * Stand-in for the serial port library's SerialPort, with the serial reader module behind it
 * (standin.uhf.UhfReaderDevice). Opening fails when no reader is connected. The reader answers
 * every command it is sent with one inventory round: per tag in the field a frame BD 00 5C len 00
 * 00 01 PC(2) 00*6 epcLen EPC, then the end frame BD 00 5C 01 12; each frame ends with the XOR of
 * its bytes. (The first commit's RfidReader sends its commands with empty command bytes, so the
 * stand-in can't tell one command from another.)
 */
public class SerialPort {

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private boolean closed;

    /**
     * baudRate and flags are ignored, and the port opens only when a reader is connected, whereas
     * the library opens the named device at that rate.
     */
    public SerialPort(File device, int baudRate, int flags) {
        if (!UhfReaderDevice.connected()) {
            throw new SecurityException("no reader on " + device);
        }
    }

    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int available() throws IOException {
                synchronized (pending) {
                    check();
                    if (pending.size() == 0) {
                        try {
                            pending.wait(10);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    return pending.size();
                }
            }

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Unlike a device stream, read never blocks here: with nothing pending it returns
                // 0 at once, and available waits at most 10 ms.
                synchronized (pending) {
                    check();
                    byte[] all = pending.toByteArray();
                    int n = Math.min(len, all.length);
                    System.arraycopy(all, 0, b, off, n);
                    pending.reset();
                    pending.write(all, n, all.length - n);
                    return n;
                }
            }

            @Override
            public void close() {
                SerialPort.this.close();
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                synchronized (pending) {
                    // The written bytes are ignored, and any write queues one full inventory
                    // answer, whereas the library only passes the bytes to the device.
                    check();
                    answerInventory();
                    pending.notifyAll();
                }
            }

            @Override
            public void close() {
                SerialPort.this.close();
            }
        };
    }

    private void check() throws IOException {
        if (closed) {
            throw new IOException("port closed");
        }
    }

    private void answerInventory() {
        List<String> tags = UhfReaderDevice.tags();
        if (tags != null) {
            for (String epc : tags) {
                int n = epc.length() / 2;
                byte[] f = new byte[17 + n];
                f[0] = (byte) 0xBD;
                f[2] = 0x5C;
                f[3] = (byte) (12 + n);
                f[6] = 1;
                int pc = Integer.parseInt(UhfReaderDevice.pc(epc), 16);
                f[7] = (byte) (pc >> 8);
                f[8] = (byte) pc;
                f[15] = (byte) n;
                for (int i = 0; i < n; i++) {
                    f[16 + i] = (byte) Integer.parseInt(epc.substring(2 * i, 2 * i + 2), 16);
                }
                frame(f);
            }
        }
        frame(new byte[]{(byte) 0xBD, 0, 0x5C, 1, 0x12, 0});
    }

    private void frame(byte[] f) {
        byte cs = 0;
        for (int i = 0; i < f.length - 1; i++) {
            cs ^= f[i];
        }
        f[f.length - 1] = cs;
        pending.write(f, 0, f.length);
    }

    public void close() {
        synchronized (pending) {
            closed = true;
            pending.notifyAll();
        }
    }
}
