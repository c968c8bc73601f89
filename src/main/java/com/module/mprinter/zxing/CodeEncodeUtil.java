/*
 * Renders one-dimensional barcodes and QR codes with ZXing into ARGB_8888 bitmaps, where set
 * modules become opaque black and the rest opaque white. One barcode path is keyed by BarcodeType
 * and fills in default content and a natural width. The other is keyed by the BAR_TYPE_ constants
 * and first snaps the width, through barcodeWidth, to a whole multiple of the module count. Module
 * counts come from the length of each format writer's encode array. Barcode failures print a stack
 * trace and give null, and the QR path returns null on any exception.
 */
package com.module.mprinter.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 创建二维码与条形码
 */
public class CodeEncodeUtil {
    /**
     * Numeric error-correction levels, from L (least redundancy) to H (most).
     */
    public static final int ERROR_CORRECTION_LEVEL_L = 1;
    public static final int ERROR_CORRECTION_LEVEL_M = 2;
    public static final int ERROR_CORRECTION_LEVEL_Q = 3;
    public static final int ERROR_CORRECTION_LEVEL_H = 4;

    /**
     * Integer type codes taken by encodeWidth, barcodeWidth(String, int, int, int) and
     * createBarcode(String, int, int, int, int). BAR_TYPE_UPC_A and any unlisted value fall to
     * each method's default branch.
     */
    public static final int BAR_TYPE_CODE_128 = 0;
    public static final int BAR_TYPE_CODE_39 = 1;
    public static final int BAR_TYPE_CODA = 2;
    public static final int BAR_TYPE_EAN_8 = 3;
    public static final int BAR_TYPE_EAN_13 = 4;
    public static final int BAR_TYPE_UPC_A = 5;

    public static final int ENCODE_UTF8 = 1;
    public static final int ENCODE_GBK = 2;
    public static final int ENCODE_ISO8 = 3;


    /*
     * 计算条形码编码后的模块数 content：内容
     * type：条形码格式
     */
    public static int barcodeWidth(String content, BarcodeType type) {
        // Returns the length of the writer's module array, which is the pixel width at one pixel
        // per module. Types without their own case are measured as EAN-13, and invalid content
        // lets the writer's IllegalArgumentException propagate.
        boolean[] b = null;
        switch (type) {
            case EAN13:
                EAN13Writer ean13Writer = new EAN13Writer();
                b = ean13Writer.encode(content);
                break;
            case EAN8:
                EAN8Writer eAN8Writer = new EAN8Writer();
                b = eAN8Writer.encode(content);
                break;
            case Code39:
                Code39Writer code39Writer = new Code39Writer();
                b = code39Writer.encode(content);
                break;
            case Code128:
                Code128Writer code128Writer = new Code128Writer();
                b = code128Writer.encode(content);
                break;
            case Codabar:
                CodaBarWriter codaBarWriter = new CodaBarWriter();
                b = codaBarWriter.encode(content);
                break;
            default:
                EAN13Writer eAN13Writer = new EAN13Writer();
                b = eAN13Writer.encode(content);
                break;
        }
        return b.length;
    }

    public static Bitmap createBarcode(String content, BarcodeType type, int width, int height) {
        Bitmap bimat = null;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // Zero margin drops the quiet zone, so the bars start at the bitmap edge.
        hints.put(EncodeHintType.MARGIN, 0);  //设置边距
        hints.put(EncodeHintType.ERROR_CORRECTION, 4);
        try {
            BitMatrix bitMatrix = null;
            switch (type) {
                case EAN13:
                    // Null content is replaced by all-zero content of the format's length, and
                    // width 0 by the natural module count, so each module is one pixel wide.
                    if (content == null)
                        content = "0000000000000";
                    if (width == 0)
                        width = barcodeWidth(content, type);
                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.EAN_13, width, height, hints);
                    break;
                case EAN8:
                    if (content == null)
                        content = "00000000";

                    if (width == 0)
                        width = barcodeWidth(content, type);
                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.EAN_8, width, height, hints);
                    break;
                case Code39:
                    if (content == null)
                        content = "00000000";

                    if (width == 0)
                        width = barcodeWidth(content, type);
                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_39, width, height, hints);
                    break;
                case Code128:
                    if (content == null)
                        content = "00000000";

                    if (width == 0)
                        width = barcodeWidth(content, type);
                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height, hints);
                    break;
                case Codabar:
                    if (content == null)
                        content = "*00000000*";

                    if (width == 0)
                        width = barcodeWidth(content, type);
                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODABAR, width, height, hints);
                    break;
                default:
                    // Every remaining type is drawn as UPC-A, whose default content is twelve
                    // zeros.
                    if (content == null)
                        content = "000000000000";

                    if (width == 0)
                        width = barcodeWidth(content, type);
                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.UPC_A, width, height, hints);
                    break;
            }

            // The writer can return a matrix wider than requested, though never narrower than the
            // code, so the pixel width is read back; the requested height is still used for the
            // pixel loop.
            width = bitMatrix.getWidth();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            bimat = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bimat.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bimat;
    }

    public static Bitmap createQRCode(String content, ErrorCorrectionLevel level, int width) {
        BitMatrix matrix = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Maps this class's level enum to ZXing's. A null level makes the switch throw, and
            // the catch below turns that into a null result.
            switch (level) {
                case L:
                    hints.put(EncodeHintType.ERROR_CORRECTION,
                            com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L);
                    break;
                case M:
                    hints.put(EncodeHintType.ERROR_CORRECTION,
                            com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M);
                    break;
                case Q:
                    hints.put(EncodeHintType.ERROR_CORRECTION,
                            com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.Q);
                    break;
                case H:
                    hints.put(EncodeHintType.ERROR_CORRECTION,
                            com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
                    break;
            }
            // Zero margin leaves no quiet zone around the symbol.
            hints.put(EncodeHintType.MARGIN, 0);

            // The QR writer scales modules by a whole factor and centres them. The output is
            // therefore at least width×width, with white padding when width is not a multiple of
            // the module count.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints);

            // These sizes are read back rather than assumed, because of the padding described
            // above.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }

            Bitmap qrCode = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            qrCode.setPixels(pixels, 0, w, 0, 0, w, h);
            return qrCode;
        } catch (Exception e) {
            return null;
        }
    }

    public static BitMatrix deleteWhite(BitMatrix matrix) {
        // rec holds the left edge, top edge, width and height of the smallest box containing every
        // set bit. An all-white matrix gives null here, and the next line then throws
        // NullPointerException.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        // Copies that box to the origin of a fresh matrix, so blank rows and columns around the
        // symbol are gone; for example a 21×21 set area at (10, 10) becomes a 21×21 matrix.
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;  //四周的空白会被删除
    }

    public static int encodeWidth(String content, int type) {
        boolean[] b = null;

        // Returns the module count for the type, or -1 when the writer rejects the content with
        // IllegalArgumentException.
        switch (type) {
            case BAR_TYPE_CODE_128:
                try {
                    b = new Code128Writer().encode(content);
                } catch (IllegalArgumentException e) {
                    return -1;
                }
                return b.length;

            case BAR_TYPE_CODE_39:
                try {
                    b = new Code39Writer().encode(content);
                } catch (IllegalArgumentException e) {
                    return -1;
                }
                return b.length;

            case BAR_TYPE_CODA:
                try {
                    b = new CodaBarWriter().encode(content);
                } catch (IllegalArgumentException e) {
                    return -1;
                }
                return b.length;

            case BAR_TYPE_EAN_8:
                try {
                    b = new EAN8Writer().encode(content);
                } catch (IllegalArgumentException e) {
                    return -1;
                }
                return b.length;

            case BAR_TYPE_EAN_13:
                try {
                    b = new EAN13Writer().encode(content);
                } catch (IllegalArgumentException e) {
                    return -1;
                }
                return b.length;
            // Other codes, including BAR_TYPE_UPC_A, get a leading 0 and are measured as EAN-13,
            // since a UPC-A number is an EAN-13 number with a leading zero; "012345678905" is
            // measured as "0012345678905".
            default:
                try {
                    content = "0" + content;
                    b = new EAN13Writer().encode(content);
                } catch (IllegalArgumentException e) {
                    return -1;
                }
        }
        // Reached only from the default branch, since every other case returns directly.
        return b.length;
    }

    public static int barcodeWidth(String content, int type, int width, int maxWidth) {
        boolean[] b = null;
        // mWidth keeps the requested width, because width is reused to hold the module count.
        int mWidth = width;
        switch (type) {
            case BAR_TYPE_CODE_128:

                // Invalid content makes the writer throw IllegalArgumentException, which this
                // method does not catch.
                b = new Code128Writer().encode(content);
                width = b.length;
                {
                    // Chooses a whole number of pixels per module: the requested width is rounded
                    // up to the next multiple of the module count, or down if that exceeds
                    // maxWidth. With 95 modules and maxWidth 384, a request of 300 gives up = 4*95
                    // = 380, which fits, so the result is 380. A request of 390 gives up = 475,
                    // which is too wide, so the result is floor(4.1)*95 = 380. A request below the
                    // module count gives one pixel per module, and that is returned even when it
                    // exceeds maxWidth.
                    double times = Math.max(mWidth, width);
                    double secondTime = times / width;
                    int up = (int) Math.ceil(secondTime) * width;
                    if (up > maxWidth) {
                        width = width * (int) Math.floor(secondTime);
                    } else {
                        width = up;
                    }
                }
                break;

            case BAR_TYPE_CODE_39:
                b = new Code39Writer().encode(content);
                width = b.length;
                {
                    double times = Math.max(mWidth, width);
                    double secondTime = times / width;
                    int up = (int) Math.ceil(secondTime) * width;
                    if (up > maxWidth) {
                        width = width * (int) Math.floor(secondTime);
                    } else {
                        width = up;
                    }
                }
                break;

            case BAR_TYPE_CODA:
                b = new CodaBarWriter().encode(content);
                width = b.length;
                {
                    double times = Math.max(mWidth, width);
                    double secondTime = times / width;
                    int up = (int) Math.ceil(secondTime) * width;
                    if (up > maxWidth) {
                        width = width * (int) Math.floor(secondTime);
                    } else {
                        width = up;
                    }
                }
                break;

            case BAR_TYPE_EAN_8:
                b = new EAN8Writer().encode(content);
                width = b.length;
                {
                    double times = Math.max(mWidth, width);
                    double secondTime = times / width;
                    int up = (int) Math.ceil(secondTime) * width;
                    if (up > maxWidth) {
                        width = width * (int) Math.floor(secondTime);
                    } else {
                        width = up;
                    }
                }
                break;

            case BAR_TYPE_EAN_13:
                b = new EAN13Writer().encode(content);
                width = b.length;
                {
                    double times = Math.max(mWidth, width);
                    //两值比较，选择较大值，
                    double secondTime = times / width;
                    //确定最大倍数
                    int up = (int) Math.ceil(secondTime) * width;
                    if (up > maxWidth) {
                        //超出最大打印范围
                        width = width * (int) Math.floor(secondTime);
                    } else {
                        //小于等于最大打印范围
                        width = up;
                    }
                }
                break;
        }
        // A type with no case returns the requested width unchanged.
        return width;
    }

    public static Bitmap createBarcode(String content, int width, int height, int type, int encodeType) {
        Bitmap bimat = null;
        // The width is snapped to a whole multiple of the module count, capped at 384 wherever one
        // pixel per module still fits. This call sits outside the try, so content the writer
        // rejects throws IllegalArgumentException to the caller instead of giving null.
        width = barcodeWidth(content, type, width, 384);

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, 4);
        try {
            BitMatrix bitMatrix = null;
            switch (type) {
                case BAR_TYPE_CODE_128:

                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height, hints);
                    break;
                case BAR_TYPE_CODE_39:
                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_39, width, height, hints);
                    break;
                case BAR_TYPE_CODA:
                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODABAR, width, height, hints);
                    break;
                case BAR_TYPE_EAN_8:
                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.EAN_8, width, height, hints);
                    break;
                case BAR_TYPE_EAN_13:
                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.EAN_13, width, height, hints);
                    break;
                // Any other type code, including BAR_TYPE_UPC_A, is rendered as UPC-A.
                default:
                    bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.UPC_A, width, height, hints);
                    break;
            }

            // Both dimensions are read back from the matrix, so the bitmap matches whatever size
            // the writer produced.
            width = bitMatrix.getWidth();
            height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            bimat = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bimat.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bimat;
    }
}
