/*
 * Helpers for tests that print. printerOn sets, through system properties, the output folder and a
 * single device written as name@address. The other helpers read what PrinterStandIn wrote: waitFor
 * polls for a file, barcodeIn decodes the code in a saved PNG, and bytesHold searches the raw .bin
 * output kept for an address.
 */
package printer.standin;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Test helper: what the printer stand-in kept. */
public class Kept {
    /** Switches one printer on and keeps its output in a fresh folder. */
    public static void printerOn(File dir, String name, String address) {
        System.setProperty("printer.standin.dir", dir.getPath());
        System.setProperty("printer.standin.devices", name + "@" + address);
    }

    public static File waitFor(File f) throws InterruptedException {
        // Waits up to about 10 s (100 × 100 ms). The file is returned whether it appeared or not,
        // and the caller's read then fails.
        for (int i = 0; i < 100 && !f.exists(); i++) Thread.sleep(100);
        return f;
    }

    public static String barcodeIn(File png) throws Exception {
        BufferedImage b = ImageIO.read(waitFor(png));
        int[] px = b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth());
        // With no format hint MultiFormatReader tries every format it supports, so a 1D barcode or
        // a QR code is found alike. TRY_HARDER makes it search longer, and decode throws when
        // nothing is found.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    public static boolean bytesHold(String address, byte[] part) throws Exception {
        byte[] all = Files.readAllBytes(PrinterStandIn.file(address, ".bin").toPath());
        // Naive search for part as a contiguous run: each start i from 0 to all.length -
        // part.length is tried, and continue outer moves on at the first mismatch. For all {1,2,3}
        // and part {2,3}, i=0 fails on 1≠2 and i=1 matches. An empty part matches at i=0, giving
        // true; a part longer than the file gives false.
        outer:
        for (int i = 0; i + part.length <= all.length; i++) {
            for (int j = 0; j < part.length; j++) if (all[i + j] != part[j]) continue outer;
            return true;
        }
        return false;
    }
}
