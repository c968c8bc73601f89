/*
 * Packs Android bitmaps into 1-bit-per-pixel printer data, as raw bytes or as uppercase hex text,
 * and builds command lines for label printers in two syntaxes: space-separated commands with a "!
 * 0 200 200" page header, and comma-separated commands in the methods named TSPL. Every method is
 * static and returns its result without sending anything. Only buf_write touches shared state,
 * appending to the static LabelBuf and advancing LabelDataSize. Callers concatenate the returned
 * strings in the order the printer should receive them.
 */
package com.telrovex.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.UnsupportedEncodingException;

public class LabelPrint {
    /**
     * Fixed 8192-byte buffer shared by every caller in the process; LabelDataSize counts its
     * filled prefix, and nothing in this class resets it.
     */
    public static byte[] LabelBuf = new byte[8192];
    public static int LabelDataSize = 0;

    /**
     * Packs each row left to right, eight pixels per byte, with the leftmost pixel in bit 7. A
     * pixel counts as ink (1) unless it equals Color.WHITE exactly, so any off-white or
     * transparent pixel prints black. widthBytes * 8 must not exceed the bitmap width, or getPixel
     * throws; columns past widthBytes * 8 are ignored.
     */
    public static byte[] bitmap2PrinterBytes(Bitmap bitmap, int widthBytes, int height, int imageSize) {
        byte[] imgbuf = new byte[widthBytes * height];

        byte[] temp = new byte[widthBytes];

        int[] bits = new int[8];

        int index = 0;
        int i, j, k;
        for (i = 0; i < height; i++) {
            for (j = 0; j < widthBytes; j++) {
                for (k = 0; k < 8; k++) {
                    if (bitmap.getPixel(j * 8 + k, i) == Color.WHITE) {
                        bits[k] = 0;
                    } else {
                        bits[k] = 1;
                    }
                }
                // Weighted sum of the eight bits, e.g. pixels W,B,B,W,W,W,W,B give 64+32+1 = 0x61.
                temp[j] = (byte) (bits[0] * 128 + bits[1] * 64 + bits[2] * 32 + bits[3] * 16 + bits[4] * 8 + bits[5] * 4
                        + bits[6] * 2 + bits[7]);
            }

            //左到右
            for (j = 0; j < widthBytes; j++)
            {
                // Rows are appended top to bottom, so after the last row index equals widthBytes *
                // height and the array is full.
                imgbuf[index++] = temp[j];
            }
        }
        return imgbuf;
    }


    /**
     * Same packing as bitmap2PrinterBytes with the size taken from the bitmap; width / 8 rounds
     * down, so a 100-pixel-wide bitmap yields 12 bytes per row and drops its last 4 columns.
     */
    public static byte[] bitmap2PrinterBytesTL(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        byte[] bit2byte = new byte[(width / 8) * height];
        byte[] temp = new byte[width / 8];

        int[] bits = new int[8];

        int index = 0;
        int i, j, k;
        for (i = 0; i < height; i++) {
            for (j = 0; j < width / 8; j++) {
                for (k = 0; k < 8; k++) {
                    if (bitmap.getPixel(j * 8 + k, i) == Color.WHITE) {
                        bits[k] = 0;
                    } else {
                        bits[k] = 1;
                    }
                }
                temp[j] = (byte) (bits[0] * 128 + bits[1] * 64 + bits[2] * 32 + bits[3] * 16 + bits[4] * 8 + bits[5] * 4
                        + bits[6] * 2 + bits[7]);
            }
            //左到右
            for (j = 0; j < width / 8; j++) {
                bit2byte[index++] = temp[j];
            }
        }
        return bit2byte;
    }

    /**
     * Hex-encodes each row, two characters per eight pixels; -1 is the int value of opaque white
     * (0xFFFFFFFF), so the white test matches Color.WHITE and every other pixel sets a bit.
     */
    public static String bmp2str(Bitmap bitmap) {
        String newLine = "";

        for (int i = 0; i < bitmap.getHeight(); i++) {
            int modulo = bitmap.getWidth() % 8;
            for (int j = 0; j < bitmap.getWidth() - modulo; j += 8) {
                int n = 0;

                if (bitmap.getPixel(j + 0, i) != -1) n += 128;

                if (bitmap.getPixel(j + 1, i) != -1) n += 64;

                if (bitmap.getPixel(j + 2, i) != -1) n += 32;

                if (bitmap.getPixel(j + 3, i) != -1) n += 16;

                if (bitmap.getPixel(j + 4, i) != -1) n += 8;

                if (bitmap.getPixel(j + 5, i) != -1) n += 4;

                if (bitmap.getPixel(j + 6, i) != -1) n += 2;

                if (bitmap.getPixel(j + 7, i) != -1) n += 1;


                newLine += int2String((byte) n);
            }

            // Columns left over after the full bytes are packed into one extra byte, read from the
            // right edge inward: for width 10, modulo is 2, pixel 9 lands in bit 7 (128) and pixel
            // 8 in bit 6 (64), giving 4 hex characters per row.
            if (modulo > 0) {
                int n = 0;
                for (int j = 0; j < modulo; j++) {
                    // Math.pow yields a double; the compound += narrows it back to int, so 2^(7-j)
                    // stays exact for j from 0 to 7.
                    n += (bitmap.getPixel(bitmap.getWidth() - j - 1, i) == -1 ? 0 : Math.pow(2, 7 - j));
                }
                newLine += int2String((byte) n);
            }
        }
        return newLine;
    }


    /**
     * Same layout as bmp2str but with the bit sense inverted: white pixels set bits, so every full
     * byte is the complement of the one bmp2str produces for the same pixels.
     */
    public static String bmp2strTL(Bitmap bitmap) {
        String hexString = "";

        for (int i = 0; i < bitmap.getHeight(); i++) {
            int modulo = bitmap.getWidth() % 8;
            for (int j = 0; j < bitmap.getWidth() - modulo; j += 8) {
                int byteValue = 0;

                if (bitmap.getPixel(j + 0, i) == -1) byteValue |= 128;

                if (bitmap.getPixel(j + 1, i) == -1) byteValue |= 64;

                if (bitmap.getPixel(j + 2, i) == -1) byteValue |= 32;

                if (bitmap.getPixel(j + 3, i) == -1) byteValue |= 16;

                if (bitmap.getPixel(j + 4, i) == -1) byteValue |= 8;

                if (bitmap.getPixel(j + 5, i) == -1) byteValue |= 4;

                if (bitmap.getPixel(j + 6, i) == -1) byteValue |= 2;

                if (bitmap.getPixel(j + 7, i) == -1) byteValue |= 1;


                hexString += int2StringTL((byte) byteValue);
            }

            if (modulo > 0) {
                int byteValue = 0;
                for (int j = 0; j < modulo; j++) {
                    byteValue += (bitmap.getPixel(bitmap.getWidth() - j - 1, i) == -1 ? Math.pow(2, 7 - j) : 0);
                }
                hexString += int2StringTL((byte) byteValue);
            }
        }
        return hexString;
    }


    /**
     * Copies the first len bytes of str to the end of LabelBuf, so str must hold at least len
     * bytes. An append that would overflow writes nothing and returns silently, e.g. with 8000
     * bytes stored a 200-byte call is dropped; only LabelDataSize shows whether it was kept.
     */
    public static void buf_write(byte[] str, int len, int offset) {
        // Appends only when the stored size plus len is at most 8192.
        if (LabelDataSize + len <= 8192) {
            for (int i = 0; i < len; i++) LabelBuf[LabelDataSize + i] = str[i];
            LabelDataSize += len;
        }
    }


    /**
     * Turns one byte into two hex digits. Masking with 0xf0 after promotion to int discards sign
     * extension, so (byte) 0xAB gives n1 = 10 and n2 = 11, producing "AB".
     */
    public static String int2String(byte number) {
        byte n1 = (byte) ((number & 0xf0) >> 4);//取出高4位的值
        byte n2 = (byte) (number & 0x0f);//取出低4位的值
        if (n1 >= 0 && n1 <= 9) {
            // OR with '0' (0x30) works because 0x30 has a zero low nibble, mapping 0 to 9 onto '0'
            // to '9'.
            n1 |= '0';
        }
        // Runs after the first check but cannot fire again, since the digit case has already
        // pushed n1 to 0x30 or above; 10 to 15 become 'A' to 'F' via +65-10.
        if (n1 >= 10 && n1 <= 15) {
            n1 += 65;
            n1 -= 10;
        }

        if (n2 >= 0 && n2 <= 9) {
            n2 |= '0';
        }
        if (n2 >= 10 && n2 <= 15) {
            n2 += 65;
            n2 -= 10;
        }

        byte[] srcStr = {n1, n2};
        String srcMsg = "";
        try {
            // The two bytes are ASCII, which GBK decodes unchanged; if the charset is unavailable
            // the trace is printed and an empty string is returned.
            srcMsg = new String(srcStr, "GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return srcMsg;
    }

    /**
     * Identical in behaviour to int2String, returning the same two uppercase hex digits for the
     * same byte.
     */
    public static String int2StringTL(byte number) {
        byte n1 = (byte) ((number & 0xf0) >> 4);
        byte n2 = (byte) (number & 0x0f);
        if (n1 >= 0 && n1 <= 9) {
            n1 |= '0';
        }
        if (n1 >= 10 && n1 <= 15) {
            n1 += 65;
            n1 -= 10;
        }

        if (n2 >= 0 && n2 <= 9) {
            n2 |= '0';
        }
        if (n2 >= 10 && n2 <= 15) {
            n2 += 65;
            n2 -= 10;
        }

        byte[] srcStr = {n1, n2};
        String srcMsg = "";
        try {
            srcMsg = new String(srcStr, "GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return srcMsg;
    }


    /**
     * 设置大小
     */
    public static String label_set_page(int width, int height, int vResolution) {
        String pageCmd = "";
        // Height goes into the page header with fixed 200 200 values and a trailing 1; width is
        // sent as its own PW line.
        pageCmd += "! 0 200 200 " + height + " 1" + "\r\n";
        pageCmd += "PW " + width + "\r\n";
        return pageCmd;
    }


    /**
     * 设置大小
     **/
    public static String label_set_pageTSPL(int width, int height) {
        String pageCmd = "";
        int w = 0; // 宽度 格距分辨率为 8格距/mm
        int h = 0; // 高度
        // Rounds dots up to whole millimetres at 8 dots per mm, e.g. 100 dots gives 13 mm while 96
        // gives 12.
        if (width % 8 != 0) {
            w = width / 8 + 1;
        } else {
            w = width / 8;
        }

        if (height % 8 != 0) {
            h = height / 8 + 1;
        } else {
            h = height / 8;
        }

        pageCmd = "SIZE " + w + " mm," + h + " mm";
        // Replaces the previous assignment, adding the CRLF terminator.
        pageCmd = "SIZE " + w + " mm," + h + " mm" + "\r\n";
        return pageCmd;
    }

    /**
     * 画线
     */
    public static String label_put_lines(int pixelWidth, int x1, int y1, int x2, int y2, boolean solidLine) {
        String lineCmd = "";

        // A solid line is emitted as LINE; otherwise DL is sent with the same coordinates plus two
        // trailing values of 1.
        if (solidLine) {
            // 画实线
            lineCmd += "LINE " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + pixelWidth + "\r\n";
        } else {
            lineCmd += "DL " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + pixelWidth + " " + 1 + " 1" + "\r\n";
        }

        return lineCmd;
    }

    /**
     * 画直线
     */
    public static String label_put_linesTSPL(int x, int y, int width, int height) {
        String sendCmd = "";
        // Coordinates and size are passed through unchecked in comma syntax.
        sendCmd += "BAR " + x + "," + y + "," + width + "," + height + "\r\n";
        return sendCmd;
    }


    /**
     * 在页面着打印 text
     */
    public static String label_put_text(int x, int y, String content, int fontName, int fontSize, PrinterConstants.PRotate rotate, int isBold, int isUnderscore, int isReverse) {
        // Emits three style lines before the text line, so each call restates underline, bold and
        // reverse from the flags as given.
        String textCmd = "";
        // 设置下划线
        textCmd += "UT " + isUnderscore + "\r\n";
        // 设置加粗
        textCmd += "SETBOLD " + isBold + "\r\n";
        // 设置反白
        textCmd += "IT " + isReverse + "\r\n";

        // 打印
        String temCmd = "";
        // Only the three rotated values pick a T-command; Rotate_0, any other value and null fall
        // through to TEXT.
        if (rotate == PrinterConstants.PRotate.Rotate_90) {
            temCmd = "T90";
        } else if (rotate == PrinterConstants.PRotate.Rotate_180) {
            temCmd = "T180";
        } else if (rotate == PrinterConstants.PRotate.Rotate_270) {
            temCmd = "T270";
        } else {
            temCmd = "TEXT";
        }

        // content is inserted raw, so a CRLF inside it ends the command early.
        textCmd += temCmd + " " + fontName + " " + fontSize + " " + x + " " + y + " " + content + "\r\n";
        return textCmd;
    }

    /**
     * 打印图片
     */
    public static String label_put_drawGraphicTSPL(int x, int y, int widthByte, int height, int mode) {
        String picCmd = "";
        // Ends in a comma with no line break, so whatever the caller writes next, such as packed
        // bitmap bytes of widthByte by height, continues this same command.
        picCmd = "BITMAP " + x + "," + y + "," + widthByte + "," + height + "," + mode + ",";
        return picCmd;
    }

    /**
     * 画矩形框
     */
    public static String label_put_box(int lineWidth, int x1, int y1, int x2, int y2) {
        String boxCmd = "";
        // Space-separated counterpart of label_put_boxTSPL, with line width last.
        boxCmd += "BOX " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + lineWidth + "\r\n";
        return boxCmd;
    }

    /**
     * 画一个矩形框
     */
    public static String label_put_boxTSPL(int lineWidth, int x1, int y1, int x2, int y2) {
        String boxCmd = "";
        // Comma-separated, with the line width after both corners.
        boxCmd += "BOX " + x1 + "," + y1 + "," + x2 + "," + y2 + "," + lineWidth + "\r\n";
        return boxCmd;
    }

    /**
     * 画圆
     */
    public static String label_put_circleTSPL(int x_mtop, int y_mleft, int x_rdiameter, int y_ldiameter) {
        String frameCmd = "";
        // Four values passed through unchecked in comma syntax.
        frameCmd += "CIRCLE " + x_mtop + "," + y_mleft + "," + x_rdiameter + "," + y_ldiameter + "\r\n";
        return frameCmd;

    }

    /**
     * 区域反白
     */
    public static String label_reverseTL(int x_start, int y_start, int x_width, int y_high) {
        String clearCmd = "";
        // Region given as start point plus width and height.
        clearCmd += "REVERSE " + x_start + "," + y_start + "," + x_width + "," + y_high + "\r\n";
        return clearCmd;
    }

    /**
     * 打印条形码 x,y : 起始位置
     */
    public static String label_put_barcode(int x, int y, String content, String codeType, int type, int height, int pixelWidth) {
        String tempCmd = "";
        String strType = "";
        // Any nonzero type selects VB, zero selects B; the line always carries "128" and a fixed 2
        // after the height.
        if (type != 0) {
            // 竖向打印
            strType = "VB";
        } else {
            // 横向打印
            strType = "B";
        }
        tempCmd += strType + " 128 " + height + " 2 " + pixelWidth + " " + x + " " + y + " " + content + "\r\n";
        return tempCmd;
    }

    /**
     * 打印条形码 x,y : 起始位置
     */
    public static String label_put_drawBarCode(int x, int y, String content, int isPrint, int height, int pixelWidth, int type) {
        String tempCmd = "";
        String strType = "";
        if (type != 0) {
            // 竖向打印
            strType = "VB";
        } else {
            // 横向打印
            strType = "B";
        }
        // Produces the same line as label_put_barcode for the same position, content, height,
        // width and type.
        tempCmd += strType + " 128 " + height + " 2 " + pixelWidth + " " + x + " " + y + " " + content + "\r\n";
        return tempCmd;
    }


    /**
     * 打印条形码
     */
    public static String label_put_drawBarcodeTSPL(int Xsize, int Y, String barCodetype, int barCodeHeight, int HRIPrinting, int Rotation, int NarrBarWidth, int WideBarWidth, String BarCodeData) {
        // Clamps bar widths: narrow to 1..3 and wide to 1..7, so 0 becomes 1 and 9 becomes 7.
        if (NarrBarWidth < 1) {
            NarrBarWidth = 1;
        } else if (NarrBarWidth > 3) {
            NarrBarWidth = 3;
        }

        if (WideBarWidth < 1) {
            WideBarWidth = 1;
        } else if (WideBarWidth > 7) {
            WideBarWidth = 7;
        }
        String barcodeCmd = "";
        // Code type and data are wrapped in double quotes; the other values are written as plain
        // numbers.
        barcodeCmd += "BARCODE " + Xsize + "," + Y + ",\"" + barCodetype + "\"," + barCodeHeight + "," + HRIPrinting + "," + Rotation + "," + NarrBarWidth + "," + WideBarWidth + ",\"" + BarCodeData + "\"" + "\r\n";
        return barcodeCmd;

    }

    /**
     * 打印DATAMATRIX
     */
    public static String label_put_drawDataMatrixTSPL(int x, int y, int width, int height, String strData) {
        String dataMatrixCmd = "";
        // Data is quoted; position and size go in unchanged.
        dataMatrixCmd += "DMATRIX " + x + "," + y + "," + width + "," + height + ",\"" + strData + "\"" + "\r\n";
        return dataMatrixCmd;

    }

    /**
     * 打印PDF417
     */
    public static String label_put_drawPDF417TSPL(int Xsize, int Y, int width, int height, PrinterConstants.PRotate rotation, String BarCodeData) {
        // Stays 0 for Rotate_0, any other value or null; only the three named rotations map to 90,
        // 180 or 270 degrees.
        int rotate = 0;

        if (rotation == PrinterConstants.PRotate.Rotate_90)// 顺时针旋转90°
        {
            rotate = 90;
        } else if (rotation == PrinterConstants.PRotate.Rotate_180) {
            rotate = 180;
        } else if (rotation == PrinterConstants.PRotate.Rotate_270) {
            rotate = 270;
        }

        String PDF417CODECmd = "";
        PDF417CODECmd = "PDF417 " + Xsize + "," + Y + "," + width + "," + height + "," + rotate + ",\"" + BarCodeData + "\"" + "\r\n";
        return PDF417CODECmd;
    }

    /**
     * 打印QRCode
     */
    public static String label_put_drawQrCode(int x, int y, String strData, int type) {
        String strType = "";
        if (type != 0) {
            // 竖向打印
            strType = "VB";
        } else {
            // 横向打印
            strType = "B";
        }
        String QRCODECmd = "";
        // Builds a three-line block: a header with fixed "M 2 U 6" settings, the data line
        // prefixed "MA,", and the ENDQR terminator.
        QRCODECmd = strType + " QR " + x + " " + y + " M 2 U 6 " + "\r\n" + "MA," + strData + "\r\n" + "ENDQR" + "\r\n";
        return QRCODECmd;
    }

    /**
     * 打印QRCode
     */
    public static String label_put_drawQrcodeTSPL(int x, int y, String eccLevel, int cellWidth, int rotation, String strData) {

        // eccLevel, cell width and rotation are passed through unchecked.
        String QRCODECmd = "";
        // "A" selects auto encoding.
        QRCODECmd = "QRCODE " + x + "," + y + "," + eccLevel + "," + cellWidth + ",A," + rotation + ",\"" + strData + "\"" + "\r\n";
        return QRCODECmd;

    }

    /**
     * 打印确认
     */
    public static String label_printTSPL(int nQuantity, int nSeparatePrinting) {
        String printCmd = "";
        // Sends the quantity and the separate-printing value as given, comma-separated.
        printCmd += "PRINT " + nQuantity + "," + nSeparatePrinting + "\r\n";
        return printCmd;
    }


}
