package printer.standin;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the printer hardware (Bluetooth, Wi-Fi or USB label and receipt printers). The SDK
 * links and vendor SDK stand-ins open a {@link Link} to it by address. Which printers are switched
 * on is the setting printer.standin.devices, a comma list of name@address (e.g.
 * B11-12345678@DC:0D:30:00:00:01); any other address finds no printer. Every link keeps what it is
 * sent in the folder named by printer.standin.dir (default java.io.tmpdir/printer-standin):
 * bytes go to ADDRESS.bin, each bitmap handed over to ADDRESS-N.png, and each ESC/POS raster image
 * (1D 76 30 m xL xH yL yH data) found in the bytes is printed to ADDRESS-N.png as well.
 */
public class PrinterStandIn {

    public static File dir() {
        File d = new File(System.getProperty("printer.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "printer-standin").getPath()));
        d.mkdirs();
        return d;
    }

    /** name@address of each printer switched on. */
    public static List<String[]> devices() {
        List<String[]> list = new ArrayList<>();
        for (String s : System.getProperty("printer.standin.devices", "").split(",")) {
            int at = s.indexOf('@');
            if (at > 0) {
                list.add(new String[]{s.substring(0, at).trim(), s.substring(at + 1).trim()});
            }
        }
        return list;
    }

    /** Opens a link to the printer at address (or named so), or returns null when none is on. */
    public static Link connect(String address) {
        for (String[] d : devices()) {
            if (d[1].equalsIgnoreCase(address) || d[0].equals(address)) {
                return new Link(d[0], d[1]);
            }
        }
        return null;
    }

    public static File file(String address, String suffix) {
        return new File(dir(), address.replaceAll("[^A-Za-z0-9._-]", "_") + suffix);
    }

    public static class Link {
        public final String name;
        public final String address;
        private boolean open = true;
        private byte[] pending = new byte[0];

        Link(String name, String address) {
            this.name = name;
            this.address = address;
        }

        public boolean isOpen() {
            return open;
        }

        public void close() {
            open = false;
        }

        public synchronized boolean write(byte[] data) {
            if (!open) return false;
            try (FileOutputStream out = new FileOutputStream(file(address, ".bin"), true)) {
                out.write(data);
            } catch (IOException e) {
                return false;
            }
            byte[] all = new byte[pending.length + data.length];
            System.arraycopy(pending, 0, all, 0, pending.length);
            System.arraycopy(data, 0, all, pending.length, data.length);
            pending = printRasters(all);
            return true;
        }

        public synchronized boolean print(Bitmap bitmap) {
            if (!open) return false;
            int n = 1;
            while (file(address, "-" + n + ".png").exists()) n++;
            File tmp = file(address, ".png.tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(png(bitmap));
            } catch (IOException e) {
                return false;
            }
            // Renamed once whole, so a reader never sees half a picture.
            return tmp.renameTo(file(address, "-" + n + ".png"));
        }

        /** The bitmap as an 8-bit RGB PNG, written here so no graphics library is needed. */
        private static byte[] png(Bitmap bitmap) throws IOException {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] px = new int[w * h];
            bitmap.getPixels(px, 0, w, 0, 0, w, h);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int c = px[y * w + x], a = c >>> 24;
                    // Transparent dots are paper: blend onto white.
                    raw.write(255 - (255 - (c >> 16 & 0xFF)) * a / 255);
                    raw.write(255 - (255 - (c >> 8 & 0xFF)) * a / 255);
                    raw.write(255 - (255 - (c & 0xFF)) * a / 255);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                raw.writeTo(d);
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
            CRC32 crc = new CRC32();
            crc.update(type.getBytes(StandardCharsets.US_ASCII));
            crc.update(data);
            out.write(ByteBuffer.allocate(4).putInt(data.length).array());
            out.write(type.getBytes(StandardCharsets.US_ASCII));
            out.write(data);
            out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
        }

        /** Prints every whole raster image in buf and returns the bytes after the last one seen. */
        private byte[] printRasters(byte[] buf) {
            int keep = 0;
            boolean partial = false;
            for (int i = 0; i + 8 <= buf.length; i++) {
                if (buf[i] != 0x1D || buf[i + 1] != 0x76 || buf[i + 2] != 0x30) continue;
                // The mode byte m at i + 3 is never read, so an ESC/POS image sent double-width,
                // double-height or quadruple (m 1 to 3, or 49 to 51) is saved here at normal size,
                // one dot per bit, whereas a printer would scale it up.
                int wb = (buf[i + 4] & 0xFF) | (buf[i + 5] & 0xFF) << 8;
                int h = (buf[i + 6] & 0xFF) | (buf[i + 7] & 0xFF) << 8;
                if (i + 8 + wb * h > buf.length) {
                    keep = i;
                    partial = true;
                    break;
                }
                if (wb > 0 && h > 0) {
                    Bitmap b = Bitmap.createBitmap(wb * 8, h, Bitmap.Config.ARGB_8888);
                    int[] px = new int[wb * 8 * h];
                    for (int k = 0; k < px.length; k++) {
                        int bit = buf[i + 8 + k / 8] >> (7 - k % 8) & 1;
                        px[k] = bit == 1 ? Color.BLACK : Color.WHITE;
                    }
                    b.setPixels(px, 0, wb * 8, 0, 0, wb * 8, h);
                    print(b);
                }
                i += 7 + wb * h;
                keep = i + 1;
            }
            if (!partial) keep = Math.max(keep, buf.length - 7);
            byte[] rest = new byte[buf.length - keep];
            System.arraycopy(buf, keep, rest, 0, rest.length);
            return rest;
        }
    }
}
