/*
 * Builds the tag list anew from system properties on every call, so tags(), connected() and read()
 * all see a change at once. Only EPCs whose length is a whole number of 4-digit words are kept.
 * read() answers only bank 1, laid out as a zero CRC word, then the PC word, then the EPC.
 */
package standin.uhf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UHF RFID reader hardware that the vendor SDK stand-ins (com.uhf.api.cls.Reader,
 * android.rmapi.RmMoudleApi, cn.com.example.rfid.driver.RfidDriver, android.serialport.SerialPort)
 * talk to: the tags in its field. The system property rfid.standin.tags holds EPC hex strings
 * separated by commas, or rfid.standin.tagsfile names a file with one EPC hex string per line. With
 * neither set no reader is connected, and opening it fails.
 */
public final class UhfReaderDevice {

    private UhfReaderDevice() {
    }

    /** The EPCs in the field (upper-case hex), or null when no reader is connected. */
    public static List<String> tags() {
        String list = System.getProperty("rfid.standin.tags");
        String file = System.getProperty("rfid.standin.tagsfile");
        if (list == null && file != null) {
            try {
                list = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
        }
        if (list == null) {
            return null;
        }
        List<String> tags = new ArrayList<>();
        for (String epc : list.split("[,\\s]+")) {
            if (epc.matches("([0-9A-Fa-f]{4})+")) {
                tags.add(epc.toUpperCase());
            }
        }
        return tags;
    }

    public static boolean connected() {
        return tags() != null;
    }

    /** Ends a reader's reading thread (null when none runs): interrupts it and waits until it has stopped. */
    public static void stop(Thread t) {
        if (t != null) {
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** The PC word of a tag: EPC length in words in bits 15..11. */
    public static String pc(String epc) {
        return String.format("%04X", (epc.length() / 4) << 11);
    }

    /**
     * Reads words from a tag's memory: bank 1 (EPC) holds CRC, PC and the EPC; the stand-in tags
     * hold nothing in the other banks. The tag is the first whose EPC starts with mask (any tag for
     * an empty mask). Null when no tag answers or the words are not there.
     */
    public static String read(String mask, int bank, int wordStart, int wordCount) {
        List<String> tags = tags();
        if (tags == null || bank != 1) {
            return null;
        }
        for (String epc : tags) {
            if (mask == null || epc.startsWith(mask.toUpperCase())) {
                String words = "0000" + pc(epc) + epc;
                int from = wordStart * 4;
                int to = from + wordCount * 4;
                return to <= words.length() && wordCount > 0 ? words.substring(from, to) : null;
            }
        }
        return null;
    }
}
