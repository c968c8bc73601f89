/*
 * Every public method builds one command buffer and sends it once. The T32, T3280 and T600AC
 * methods are the exception: they hand their buffer to model-specific send methods on the same
 * static printer object. Images are first reduced to pure black and white by blackWhite, then
 * packed by raster or by LabelPrint helpers. The CPCL methods expect start first, drawing calls
 * next and print last, and nothing here enforces that order.
 */
package com.telrovex.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.telrovex.sdk.LabelPrint;
import com.telrovex.sdk.PrinterConstants;
import com.telrovex.sdk.PrinterInstance;

import java.nio.charset.Charset;

/**
 * Builds the printer's command bytes and sends them through PrinterInstance.mPrinter. Receipt
 * items use ESC/POS, page items CPCL, labels TSPL (see LabelPrint), printer settings the frame
 * 1F 1B 1F code value.
 */
public class PrintUtils {
    /**
     * These are the same three bytes that sendFindPrint(0x43) sends.
     */
    public static final byte[] ORDER_QUERY_CONNECT_TYPE = {0x1D, 0x49, 0x43};

    private static final Charset GBK = Charset.forName("GBK");

    /**
     * All output goes through the static PrinterInstance.mPrinter, which must already be set. Its
     * return value is passed back as it comes.
     */
    private static int send(byte[] data) {
        return PrinterInstance.mPrinter.sendBytesData(data);
    }

    private static int send(String cmd) {
        return send(cmd.getBytes(GBK));
    }

    /**
     * Concatenates the arrays in argument order. An empty array adds nothing, which lets callers
     * pass new byte[0] for optional parts.
     */
    private static byte[] join(byte[]... parts) {
        int len = 0;
        for (byte[] p : parts) len += p.length;
        byte[] out = new byte[len];
        int pos = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        return out;
    }

    /**
     * Sends the five-byte settings frame; code and value each keep only their low 8 bits.
     */
    private static void setting(int code, int value) {
        send(new byte[]{0x1F, 0x1B, 0x1F, (byte) code, (byte) value});
    }

    /**
     * Width in bytes, height, then rows of 1-bit dots (MSB left, 1 = black), as GS v 0 takes them.
     */
    private static byte[] raster(Bitmap bitmap) {
        // Integer division drops up to 7 right-hand columns when the width is not a multiple of 8.
        // Example: a 384 by 300 bitmap gives wb 48 and the header 30 00 2C 01, with each size sent
        // low byte first.
        int wb = bitmap.getWidth() / 8, h = bitmap.getHeight();
        byte[] head = {(byte) wb, (byte) (wb >> 8), (byte) h, (byte) (h >> 8)};
        return join(head, LabelPrint.bitmap2PrinterBytes(bitmap, wb, h, wb * h));
    }

    /**
     * Pure black and white copy: dots darker than threshold become black.
     */
    private static Bitmap blackWhite(Bitmap bitmap, int threshold) {
        // Gray uses the 299/587/114 luma weights in integer math. Dots with alpha 127 or less turn
        // white whatever their colour. Example: opaque red gives gray 76, which is below 128, so
        // it becomes black. The source bitmap is left unchanged and a new one is returned.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int gray = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            px[i] = Color.alpha(c) > 127 && gray < threshold ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * TSPL label: page size, paper type (0 continuous, 1 black mark, 2 gap), the bitmap, print.
     */
    private static byte[] tsplLabel(Bitmap bitmap, int widthMm, int heightMm, int paperType, int gapMm,
                                    int offsetMm, int xRef, int yRef, int copies) {
        // Thresholding at 128 comes first, so the TSPL helpers only ever see black or white dots.
        Bitmap bw = blackWhite(bitmap, 128);
        String head = "SIZE " + widthMm + " mm," + heightMm + " mm\r\n";
        // Paper type 0, or any value other than 1 or 2, adds no line, which leaves continuous
        // paper. Example: a 50 by 30 mm gap label with a 2 mm gap gives "SIZE 50 mm,30 mm"
        // followed by "GAP 2 mm,0 mm".
        if (paperType == 1) {
            head += "BLINE " + gapMm + " mm,0 mm\r\n";
        } else if (paperType == 2) {
            head += "GAP " + gapMm + " mm,0 mm\r\n";
        }
        // CLS comes before the bitmap command. The bitmap width is given in bytes, width/8, and
        // its height in dots.
        head += "OFFSET " + offsetMm + " mm\r\nREFERENCE " + xRef + "," + yRef + "\r\nCLS\r\n"
                + LabelPrint.label_put_drawGraphicTSPL(0, 0, bw.getWidth() / 8, bw.getHeight(), 0);
        // The text header, the raw bitmap bytes, then a CRLF and the print command are joined, so
        // the whole label goes out in one send.
        return join(head.getBytes(GBK), LabelPrint.bitmap2PrinterBytesTL(bw),
                ("\r\n" + LabelPrint.label_printTSPL(copies, 1)).getBytes(GBK));
    }

    private static byte[] escposImage(Bitmap bitmap, boolean isStart, int ganPaper, int bmpGamma, int bmpBurn) {
        // When isStart is true, ESC @ and the same frame setPrintDesity sends are prepended, with
        // bmpBurn as the value; later images in a run skip both. When ganPaper is 1 the buffer
        // ends with the bytes calibrate sends, otherwise with a line feed. bmpGamma serves as the
        // black threshold.
        byte[] init = isStart ? new byte[]{0x1B, 0x40, 0x1F, 0x1B, 0x1F, (byte) 0x81, (byte) bmpBurn} : new byte[0];
        byte[] end = ganPaper == 1 ? new byte[]{0x1D, 0x0C} : new byte[]{0x0A};
        return join(init, new byte[]{0x1D, 0x76, 0x30, 0x00}, raster(blackWhite(bitmap, bmpGamma)), end);
    }

    public static void calibrate() {
        send(new byte[]{0x1D, 0x0C});
    }

    /**
     * A line position dots from the left, from y v, h dots long.
     */
    public static void drawVerticalLine(int position, int v, int h) {
        // x stays at position while y runs from v to v+h. Example: (10, 20, 100) draws from 10,20
        // to 10,120.
        send(LabelPrint.label_put_lines(1, position, v, position, v + h, true));
    }

    /**
     * Asks for printer information parm and waits up to one second for the reply.
     */
    public static String sendFindPrint(int parm) {
        // Polls PrinterInstance.returnData without sleeping, which blocks the caller for up to
        // 1000 ms. It returns the first non-empty contents decoded as GBK, or null on timeout.
        send(new byte[]{0x1D, 0x49, (byte) parm});
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start <= 1000) {
            byte[] reply = PrinterInstance.returnData;
            if (reply != null && reply.length > 0) {
                return new String(reply, GBK);
            }
        }
        return null;
    }

    public static void onDownImgIntoPrinter(Bitmap bitmap, int storeArea) {
        // Sends FS q, the store area, then the same header and dot rows that raster builds for GS
        // v 0.
        send(join(new byte[]{0x1C, 0x71, (byte) storeArea}, raster(blackWhite(bitmap, 128))));
    }

    public static void onPrintDownPrinter(int storeArea) {
        // Prints the image that onDownImgIntoPrinter stored under storeArea, followed by a
        // trailing 0 byte.
        send(new byte[]{0x1C, 0x70, (byte) storeArea, 0x00});
    }

    public static void powerOff() {
        setting(0x83, 0);
    }

    /**
     * CPCL graphic at startX, startY, its dots as hex.
     */
    public static void printBmp(int startX, int startY, Bitmap bm) {
        Bitmap bw = blackWhite(bm, 128);
        // The byte width rounds up, so an image 100 dots wide gives 13. Example: a 100 by 40 image
        // at 0,0 sends "EG 13 40 0 0" followed by its hex.
        send("EG " + (bw.getWidth() + 7) / 8 + " " + bw.getHeight() + " " + startX + " " + startY + " "
                + LabelPrint.bmp2str(bw) + "\r\n");
    }

    /**
     * CPCL barcode of type bartype: narrow bar xWidth, ratio yWidth, height, at startX and y
     * groupCount; showwz 1 prints the content under it.
     */
    public static void pringCode(int height, String bartype, int showwz, int xWidth, int yWidth, int startX,
                                 int groupCount, String barData) {
        // The BARCODE-TEXT lines surround the barcode only when showwz is 1, which turns the text
        // off again before later barcodes. groupCount fills the y position.
        String cmd = showwz == 1 ? "BARCODE-TEXT 7 0 5\r\n" : "";
        cmd += "B " + bartype + " " + xWidth + " " + yWidth + " " + height + " " + startX + " " + groupCount
                + " " + barData + "\r\n";
        if (showwz == 1) cmd += "BARCODE-TEXT OFF\r\n";
        send(cmd);
    }

    /**
     * CPCL QR code; showmode "B" horizontal or "VB" vertical.
     */
    public static void pringQr(int size, int startX, int startY, int pageWidth, String str, String showmode) {
        // Sets the page width before the QR block. Example: size 6 at 10,20 with "B" sends "B QR
        // 10 20 M 2 U 6", then "MA," followed by the text, then ENDQR.
        send("PW " + pageWidth + "\r\n" + showmode + " QR " + startX + " " + startY + " M 2 U " + size
                + "\r\nMA," + str + "\r\nENDQR\r\n");
    }

    public static void printText(int startX, int startY, int fontName, int fontSize, int isBold, String str) {
        send(LabelPrint.label_put_text(startX, startY, str, fontName, fontSize, null, isBold, 0, 0));
    }

    public static void print() {
        // Ends a CPCL page begun by start.
        send("PRINT\r\n");
    }

    public static void printCode(Barcode barcode) {
        send(barcode.getBarcodeData());
    }

    public static void printColorImg2Gray(Bitmap bitmap, PrinterConstants.PAlign posa, int page, boolean discharge) {
        // The bitmap is thresholded here and again inside printBmp; the second pass leaves a black
        // and white image as it is. page is used as the page width in dots.
        printBmp(blackWhite(bitmap, 128), posa, page, discharge);
    }

    /**
     * ESC/POS raster image, scaled down to pageWidth dots when wider, aligned by posa; discharge
     * feeds the label out afterwards.
     */
    public static void printBmp(Bitmap bitmap, PrinterConstants.PAlign posa, int pageWidth, boolean discharge) {
        // Scales with integer math, multiplying before dividing. Example: 800 by 400 on a 384-dot
        // page becomes 384 by 192. Images no wider than the page keep their size.
        if (bitmap.getWidth() > pageWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, pageWidth, bitmap.getHeight() * pageWidth / bitmap.getWidth(), true);
        }
        // ESC a takes 0, 1 or 2, which match START, CENTER and END; null means left.
        byte align = (byte) (posa == null ? 0 : posa.ordinal());
        // ESC a 0 after the image puts later output back to the left. When discharge is true a
        // form feed byte is added.
        send(join(new byte[]{0x1B, 0x61, align, 0x1D, 0x76, 0x30, 0x00}, raster(blackWhite(bitmap, 128)),
                new byte[]{0x1B, 0x61, 0x00}, discharge ? new byte[]{0x0C} : new byte[0]));
    }

    /**
     * TSPL label as wide as the bitmap (8 dots/mm), labellength mm long.
     */
    public static void printLabel(Bitmap bitmap, int labellength, int labeltype, int labelGap, int labeloffset) {
        // The width in mm rounds up from dots at 8 per mm, so 384 dots gives 48 mm. Reference and
        // offsets stay 0, and one copy is printed.
        send(tsplLabel(bitmap, (bitmap.getWidth() + 7) / 8, labellength, labeltype, labelGap, labeloffset, 0, 0, 1));
    }

    public static void printLabelPT80(Bitmap bitmap, int lableHeight, int lableWidth, int num, int offset, int autoCr,
                                      int xOffset, int yOffset) {
        // autoCr 1 selects continuous paper with no gap line; any other value uses gap paper with
        // a fixed 2 mm gap. The parameters give height before width, but tsplLabel takes width
        // first.
        send(tsplLabel(bitmap, lableWidth, lableHeight, autoCr == 1 ? 0 : 2, 2, offset, xOffset, yOffset, num));
    }

    public static void printLabelT32(Bitmap bitmap, boolean isstart, boolean printQty, boolean isAuto, int ganPaper,
                                     int bmpGamma, int bmpBurn) {
        // Sent through sendFiveBytesDataT3200 rather than send; printQty and isAuto do not reach
        // the buffer.
        PrinterInstance.mPrinter.sendFiveBytesDataT3200(escposImage(bitmap, isstart, ganPaper, bmpGamma, bmpBurn));
    }

    public static void printLabelT3280(Bitmap bitmap, boolean isstart, boolean printQty, boolean isAuto, int ganPaper,
                                       int bmpGamma, int bmpBurn) {
        // Sent through sendFiveBytesDataT3280 rather than send.
        PrinterInstance.mPrinter.sendFiveBytesDataT3280(escposImage(bitmap, isstart, ganPaper, bmpGamma, bmpBurn));
    }

    /**
     * Black-mark label, count copies; the mark sits blackOffset mm from the label edge.
     */
    public static void printLabelT600AC(Bitmap bitmap, int count, int offset, int blackOffset) {
        // Both sizes convert from dots at 8 per mm, rounding up, so a 400 by 240 bitmap gives 50
        // by 30 mm. Paper type 1 makes blackOffset the BLINE value.
        PrinterInstance.mPrinter.sendFiveBytesDataT6000AC(tsplLabel(bitmap, (bitmap.getWidth() + 7) / 8,
                (bitmap.getHeight() + 7) / 8, 1, blackOffset, offset, 0, 0, count));
    }

    /**
     * Writes hexRfidData to the label's tag and prints rfidData on it.
     */
    public static void printRfid(String hexRfidData, String rfidData) {
        // The write, a clear, a TEXT line at 10,10 and one printed copy all go out in one send.
        // Both strings are placed between quotes exactly as given.
        send("RFID WRITE,H,\"" + hexRfidData + "\"\r\nCLS\r\nTEXT 10,10,\"TSS24.BF2\",0,1,1,\"" + rfidData
                + "\"\r\n" + LabelPrint.label_printTSPL(1, 1));
    }

    /**
     * Reads the tag of the label under the head.
     */
    public static void printRfid() {
        send("RFID READ\r\n");
    }

    public static void printText(String text) {
        // Encodes with the printer's charsetName rather than the GBK used elsewhere, then adds a
        // line feed.
        send(join(text.getBytes(Charset.forName(PrinterInstance.mPrinter.charsetName)), new byte[]{0x0A}));
    }

    /**
     * 0 continuous, 1 black mark, 2 gap paper.
     */
    public static void setPageType(int parm) {
        // Uses the settings frame with code 0x80; parm keeps only its low 8 bits.
        setting(0x80, parm);
    }

    public static void setPrintDesity(int parm) {
        setting(0x81, parm);
    }

    public static void setPrintSpeed(int parm) {
        setting(0x82, parm);
    }

    /**
     * CPCL page of w by h dots, page copies.
     */
    public static void start(int page, int h, int w) {
        // Sends the CPCL header with the fixed fields "0 200 200", then page height h and page
        // copies, then PW w. Note the parameter order is page, h, w. Example: start(1, 400, 576)
        // sends "! 0 200 200 400 1" and "PW 576".
        send("! 0 200 200 " + h + " " + page + "\r\nPW " + w + "\r\n");
    }
}
