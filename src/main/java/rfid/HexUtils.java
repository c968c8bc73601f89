/*
 * Converts bytes to upper-case hex text and back, and reads big-endian unsigned numbers from byte
 * arrays. All methods are static and share no state, and toBytes goes through hexToText, so blanks
 * and case never matter when parsing.
 */
package rfid;

/**
 * Hex helpers of the serial reader: bytes as upper-case hex text and back, big-endian integers.
 */
public class HexUtils {

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        // Masking turns a negative byte such as -1 into 255, so it prints as FF rather than as a
        // sign-extended value.
        return String.format("%02X", b & 0xFF);
    }

    /** Hex text as bytes; an odd count of digits reads as if led by a 0. */
    public static byte[] toBytes(String hex) {
        String h = hexToText(hex);
        if (h.length() % 2 == 1) {
            // Keeps the pairs aligned: ABC becomes 0ABC and gives 0x0A, 0xBC.
            h = "0" + h;
        }
        byte[] out = new byte[h.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A pair that is not hex throws NumberFormatException, and pairs 80 to FF wrap to
            // negative bytes in the cast.
            out[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** Hex text without blanks, in upper case. */
    public static String hexToText(String hex) {
        return hex.replaceAll("\\s", "").toUpperCase();
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    /** value as hex text of the given number of bytes. */
    public static String intToHex(int value, int bytes) {
        String hex = Integer.toHexString(value).toUpperCase();
        StringBuilder sb = new StringBuilder();
        // Pads short text and never cuts long text: 10 with 2 bytes gives 000A, and a negative
        // value gives at least eight digits.
        for (int i = hex.length(); i < bytes * 2; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /** The first len bytes as a big-endian unsigned number. */
    public static int toInt(byte[] data, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            // Each byte shifts the earlier ones up by eight bits, so 01 02 gives 258; with more
            // than four bytes the first ones are pushed out of the int.
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    /** The bytes of a zero-terminated text field, up to the first zero. */
    public static byte[] textBytes(byte[] data) {
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        byte[] out = new byte[len];
        System.arraycopy(data, 0, out, 0, len);
        return out;
    }
}
