// Stand-in for the TakePhoto library's TakePhoto: picks photos through the system's picker or camera,
// copies each into the app's cache, turns it upright by EXIF (correctImage), crops it to the
// CropOptions aspect (centred) and compresses it to the CompressConfig limits, then hands a TResult
// to the TakePhotoActivity.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class TakePhoto {
    private static final int PICK = 0x7101;
    private static final int CAPTURE = 0x7102;

    private final TakePhotoActivity activity;
    private CompressConfig compress;
    private TakePhotoOptions options;
    private CropOptions crop;
    private int limit;
    private Uri captureUri;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * showCompressDialog is ignored in this stub, which compresses without any dialog; in
     * TakePhoto it shows a progress dialog while compressing.
     */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compress = config;
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    /** At most limit photos are kept (any number when limit is 0 or less). */
    public void onPickMultipleWithCrop(int limit, CropOptions crop) {
        this.limit = limit;
        this.crop = crop;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit != 1), PICK);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions crop) {
        this.crop = crop;
        captureUri = outPutUri;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), CAPTURE);
    }

    public void onPickFromCapture(Uri outPutUri) {
        onPickFromCaptureWithCrop(outPutUri, null);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK && requestCode != CAPTURE) return;
        if (resultCode != Activity.RESULT_OK) {
            activity.takeCancel();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (requestCode == CAPTURE) uris.add(captureUri);
        else if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data != null && data.getData() != null) uris.add(data.getData());
        if (limit > 0 && uris.size() > limit) uris = uris.subList(0, limit);
        ArrayList<TImage> images = new ArrayList<>();
        try {
            for (Uri uri : uris) images.add(process(uri));
            activity.takeSuccess(new TResult(images));
        } catch (IOException e) {
            activity.takeFail(new TResult(images), e.toString());
        }
    }

    private TImage process(Uri uri) throws IOException {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        File raw = new File(dir, System.nanoTime() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("cannot read " + uri);
            Files.copy(in, raw.toPath());
        }
        int degrees = options != null && options.correctImage ? exifDegrees(raw) : 0;
        if (crop == null && degrees == 0 && compress == null) return new TImage(raw.getPath(), null);
        Bitmap bm = BitmapFactory.decodeFile(raw.getPath());
        if (bm == null) throw new IOException("not an image: " + uri);
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }
        // In this stub the crop is a fixed centred cut with no crop screen; TakePhoto opens a crop
        // screen where the user picks the region.
        if (crop != null && crop.aspectX > 0 && crop.aspectY > 0) {
            int w = bm.getWidth(), h = bm.getHeight();
            int cw = Math.min(w, h * crop.aspectX / crop.aspectY), ch = cw * crop.aspectY / crop.aspectX;
            bm = Bitmap.createBitmap(bm, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        if (crop != null || degrees != 0) write(bm, raw, 100);
        if (compress == null) return new TImage(raw.getPath(), null);
        int longest = Math.max(bm.getWidth(), bm.getHeight());
        if (compress.maxPixel > 0 && longest > compress.maxPixel) {
            float s = compress.maxPixel / (float) longest;
            bm = Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * s), Math.round(bm.getHeight() * s), true);
        }
        File out = new File(dir, "c" + raw.getName());
        int quality = 90;
        do {
            write(bm, out, quality);
            quality -= 10;
        } while (compress.maxSize > 0 && out.length() > compress.maxSize && quality > 0);
        if (!compress.reserveRaw) raw.delete();
        return new TImage(compress.reserveRaw ? raw.getPath() : out.getPath(), out.getPath());
    }

    private static int exifDegrees(File file) throws IOException {
        switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90: return 90;
            case ExifInterface.ORIENTATION_ROTATE_180: return 180;
            case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            default: return 0;
        }
    }

    private static void write(Bitmap bm, File file, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
