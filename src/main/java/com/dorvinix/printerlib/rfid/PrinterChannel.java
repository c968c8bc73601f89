/*
 * open must run first: it resets the package counter and sets up either the socket streams or the
 * USB transport, which setTransport must supply beforehand. Every write passes through rawWrite
 * and every read through receive, both branching on the transport; request pairs one write with
 * one read of at most 256 bytes, and the status, model and type queries build on it. In package
 * mode write wraps each piece with PackageCodec, waits for the reply and advances a one-byte
 * package number that readTypeCode also uses. Failures record an error in PrinterErrors and return
 * -1, null or false instead of throwing.
 */
package com.dorvinix.printerlib.rfid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dorvinix.printerlib.PackageCodec;
import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.ReceivePackageInfo;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.usb.UsbTransport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Link to one printer, over a TCP socket to "host:port" (Wi-Fi) or a UsbTransport. In package
 * mode each piece of print data goes as a numbered package (PackageCodec) that the printer must
 * acknowledge. Images convert to ESC/POS raster (GS v 0); the dot-matrix channels override that.
 */
public class PrinterChannel {
    /**
     * Serves as both the connect timeout and the read timeout in milliseconds, so a printer that
     * stays silent makes receive fail after about three seconds.
     */
    private static final int TIMEOUT = 3000;
    private static final int RESULT_OK = 0x11;
    private static final int TYPE_QUERY = 0x18;

    private VAR.TransType transType;
    private String address;
    private UsbTransport usb;
    private Socket socket;
    private OutputStream out;
    private InputStream in;
    private boolean packageMode;
    /**
     * Number of the next package, kept in 0 to 255; open and startSend reset it, and every package
     * and type query carries it.
     */
    private int packageNo;

    public PrinterChannel(VAR.TransType transType, String address) {
        this.transType = transType;
        this.address = address;
    }

    public void setTransport(UsbTransport usb) {
        this.usb = usb;
    }

    public boolean open(boolean isPackageMode) {
        // Closes any earlier link first, so reopening does not keep an old socket or claimed
        // interface.
        close();
        packageMode = isPackageMode;
        packageNo = 0;
        boolean ok = false;
        if (transType == VAR.TransType.TRANS_USB) {
            ok = usb != null && usb.open();
        } else if (address != null) {
            // The last colon splits host from port, and with no colon the port is 9100; e.g.
            // "host" connects to 9100 and "host:6000" to 6000.
            int colon = address.lastIndexOf(':');
            try {
                socket = new Socket();
                socket.setSoTimeout(TIMEOUT);
                socket.connect(new InetSocketAddress(colon < 0 ? address : address.substring(0, colon),
                        colon < 0 ? 9100 : Integer.parseInt(address.substring(colon + 1))), TIMEOUT);
                out = socket.getOutputStream();
                in = socket.getInputStream();
                ok = true;
            } catch (IOException | RuntimeException e) {
                close();
            }
        }
        // USB and socket failures both end here, so every failed open records exactly one error.
        if (!ok) PrinterErrors.record("打开打印机失败");
        return ok;
    }

    public boolean isConnected() {
        // A socket that once connected still reports isConnected after close, so isClosed is
        // checked as well.
        return transType == VAR.TransType.TRANS_USB ? usb != null && usb.isOpen()
                : socket != null && socket.isConnected() && !socket.isClosed();
    }

    public boolean close() {
        if (usb != null) usb.close();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        // With the streams nulled, a later TCP rawWrite throws NullPointerException, which
        // rawWrite catches and turns into -1.
        socket = null;
        out = null;
        in = null;
        return true;
    }

    /**
     * Returns the byte count or -1; on TCP a successful write always reports the full length,
     * because OutputStream.write either sends everything or throws.
     */
    private int rawWrite(byte[] data) {
        if (transType == VAR.TransType.TRANS_USB) {
            return usb == null ? -1 : usb.write(data);
        }
        try {
            out.write(data);
            out.flush();
            return data.length;
        } catch (IOException | RuntimeException e) {
            PrinterErrors.record("发送数据失败");
            return -1;
        }
    }

    /**
     * Does a single read, so it returns at most buffer.length bytes, or -1 at end of stream, on
     * timeout or on error.
     */
    public int receive(byte[] buffer) {
        if (transType == VAR.TransType.TRANS_USB) {
            return usb == null ? -1 : usb.read(buffer);
        }
        try {
            return in.read(buffer);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private byte[] request(byte[] cmd) {
        if (rawWrite(cmd) < 0) return null;
        byte[] buffer = new byte[256];
        int n = receive(buffer);
        // A reply of zero or negative length gives null; otherwise only the bytes actually read
        // are kept.
        return n > 0 ? Arrays.copyOf(buffer, n) : null;
    }

    private ReceivePackageInfo reply(byte[] pkg) {
        byte[] r = request(pkg);
        // Replies shorter than 11 bytes are dropped before parsing, and the current packageNo is
        // passed on to the parser.
        return r != null && r.length >= 11 ? PackageCodec.parseReceivePackage(r, packageNo) : null;
    }

    /**
     * Sends data in pieces of packetSize bytes, waiting delay ms after each. Returns data.length,
     * or -1 when a piece fails or, in package mode, is not acknowledged.
     */
    public int write(byte[] data, int packetSize, int delay) {
        // Pieces are consecutive slices and the last may be shorter; e.g. 10 bytes with packetSize
        // 4 go as 4, 4 and 2. Empty data sends nothing and returns 0.
        for (int pos = 0; pos < data.length; pos += packetSize) {
            byte[] piece = Arrays.copyOfRange(data, pos, Math.min(data.length, pos + packetSize));
            if (packageMode) {
                ReceivePackageInfo r = reply(PackageCodec.buildPackage(piece, packageNo));
                // A missing or non-OK reply stops the whole transfer, and pieces already sent are
                // not resent.
                if (r == null || r.result != RESULT_OK) {
                    PrinterErrors.record("数据包未确认");
                    return -1;
                }
                // The counter advances only after an acknowledged piece and wraps from 255 back to
                // 0.
                packageNo = (packageNo + 1) & 0xFF;
            } else if (rawWrite(piece) < 0) {
                return -1;
            }
            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // An interrupt during the pause aborts the transfer with -1.
                    return -1;
                }
            }
        }
        return data.length;
    }

    /**
     * Printer type code from a type query package, -1 without an answer.
     */
    public int readTypeCode() {
        ReceivePackageInfo r = reply(PackageCodec.buildPackageWithType(new byte[]{0x01}, packageNo, TYPE_QUERY));
        // Only the first content byte is returned, sign-extended from byte, while readTypeCodeAlt
        // masks its byte to 0 to 255.
        return r != null && r.contentData != null ? r.contentData[0] : -1;
    }

    /**
     * Printer type code from GS I 1, -1 without an answer.
     */
    public int readTypeCodeAlt() {
        byte[] r = request(new byte[]{0x1D, 0x49, 0x01});
        // Only the first reply byte counts, masked to 0 to 255.
        return r != null ? r[0] & 0xFF : -1;
    }

    public byte[] getStatus() {
        // Index 1 is the DLE EOT kind that reports printer status.
        return getStatus(1);
    }

    /**
     * DLE EOT index: the printer's status byte(s) of that kind.
     */
    public byte[] getStatus(int index) {
        return request(new byte[]{0x10, 0x04, (byte) index});
    }

    public String getModel() {
        byte[] r = request(new byte[]{0x1D, 0x49, 0x43});
        // The reply is decoded as GBK and trimmed; null when nothing came back.
        return r == null ? null : new String(r, Charset.forName("GBK")).trim();
    }

    public boolean clearCache() {
        // Sent raw even in package mode; true when the transport accepted at least one byte.
        return rawWrite(new byte[]{0x10, 0x14, 0x08, 0x01, 0x03, 0x14, 0x01, 0x06, 0x02, 0x08}) > 0;
    }

    public boolean startSend() {
        // Starts a new job: package numbering restarts at 0, and ESC @ resets the printer's
        // formatting, sent raw even in package mode.
        packageNo = 0;
        return rawWrite(new byte[]{0x1B, 0x40}) > 0;
    }

    public boolean continueSend() {
        // Sends nothing; it only reports whether the link is still up.
        return isConnected();
    }

    /**
     * Feeds three lines and cuts.
     */
    public boolean finishSend() {
        // Sent raw, outside package numbering.
        return rawWrite(new byte[]{0x1B, 0x64, 0x03, 0x1D, 0x56, 0x42, 0x00}) > 0;
    }

    protected static boolean dark(Bitmap bitmap, int x, int y) {
        // Pixels outside the bitmap count as white, which lets callers pad rows to whole bytes and
        // bands past the last row.
        if (x >= bitmap.getWidth() || y >= bitmap.getHeight()) return false;
        int c = bitmap.getPixel(x, y);
        // A pixel is dark when it is more than half opaque and its weighted luminance is below
        // 128; e.g. pure red gives 255*299/1000 = 76, so it prints.
        return Color.alpha(c) > 127 && (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 < 128;
    }

    public byte[] convert(Bitmap bitmap) {
        // Rows are padded to whole bytes: a 100-pixel-wide image gives wb = 13, and the last 4
        // bits of every row stay 0 because dark returns false past the edge.
        int wb = (bitmap.getWidth() + 7) / 8, h = bitmap.getHeight();
        byte[] r = new byte[8 + wb * h];
        // GS v 0 header: mode 0, then width in bytes and height in dots, each as low byte then
        // high byte.
        byte[] head = {0x1D, 0x76, 0x30, 0x00, (byte) wb, (byte) (wb >> 8), (byte) h, (byte) (h >> 8)};
        System.arraycopy(head, 0, r, 0, 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < wb * 8; x++) {
                // The leftmost pixel of each group of 8 goes to the top bit; e.g. x = 10 sets 0x80
                // >> 2 = 0x20 in byte 1 of its row.
                if (dark(bitmap, x, y)) r[8 + y * wb + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        return r;
    }

    public byte[] convert(String imgPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        // Null when the file cannot be decoded.
        return bitmap == null ? null : convert(bitmap);
    }

    /**
     * Dot-matrix image: bands of rows (8 or 24 dots) sent as ESC * mode nL nH with rows/8 bytes per
     * column, each band ended by a line feed at line spacing rows.
     */
    protected static byte[] bitImage(Bitmap bitmap, int mode, int rows) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), bytes = rows / 8;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x33);
        out.write(rows);
        // The last band is padded with white rows when h is not a multiple of rows; e.g. h = 30
        // with 24-dot bands gives two bands, the second holding 6 real rows.
        for (int top = 0; top < h; top += rows) {
            out.write(0x1B);
            out.write(0x2A);
            out.write(mode);
            // Width in dots as nL and nH; each column then carries rows/8 bytes, so a 24-dot band
            // of width w sends 3*w bytes.
            out.write(w & 0xFF);
            out.write(w >> 8);
            for (int x = 0; x < w; x++) {
                for (int b = 0; b < bytes; b++) {
                    int v = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        // Within a column byte the top pixel lands in bit 7, and b moves down 8
                        // rows per byte.
                        if (dark(bitmap, x, top + b * 8 + bit)) v |= 0x80 >> bit;
                    }
                    out.write(v);
                }
            }
            out.write(0x0A);
        }
        return out.toByteArray();
    }
}
