/*
 * Saves one downloaded file into the shared Downloads folder and hands back its absolute path. On
 * Android 10 and later it inserts a hidden (pending) MediaStore Downloads entry and writes through
 * the content resolver. On older versions it needs write-storage permission and writes to a hidden
 * temporary file inside Downloads, which is later renamed to a free visible name. Callers must
 * call open, then write and close the returned stream, then call complete to publish the file, or
 * abort to remove whatever was created. The fields carry state between these calls, so each
 * instance serves a single file.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

final class NativeFileDownloadStorage {
    private final Context context;
    private ContentResolver resolver;
    /**
     * Set only on the Android 10+ path after a successful insert; complete and abort use it being
     * non-null to tell which path was taken.
     */
    private Uri pendingUri;
    /**
     * Set only on the pre-Android 10 path; its parent folder is where the final name is reserved.
     */
    private File temporaryFile;
    private String fileName;
    /**
     * Assigned in complete once a placeholder name has been reserved, so abort can still delete it
     * if the rename fails.
     */
    private File destinationFile;

    NativeFileDownloadStorage(Context context) {
        // Keeps the application context so the instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Takes the text after the last dot, lowercased, as the extension, e.g. "Report.PDF" gives
     * "pdf" and "application/pdf". A dot at index 0 (".profile") or no dot counts as no extension,
     * and unknown extensions fall back to application/octet-stream.
     */
    private static String mimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String extension = dot > 0
                ? fileName.substring(dot + 1).toLowerCase(Locale.ROOT)
                : "";
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    OutputStream open(String fileName) throws IOException {
        this.fileName = fileName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver = context.getContentResolver();

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(fileName));
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS + "/");
            // While IS_PENDING is 1 the entry stays hidden from other apps; complete clears it
            // once the bytes are written.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            pendingUri = resolver.insert(
                    MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                    values);
            if (pendingUri == null) {
                throw new IOException("文件保存失败");
            }

            // The caller owns this stream and must close it before calling complete.
            OutputStream output = resolver.openOutputStream(pendingUri);
            if (output == null) {
                throw new IOException("文件保存失败");
            }
            return output;
        }

        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            throw new IOException("文件保存失败");
        }

        File downloadDirectory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The second isDirectory check covers the folder having been created by someone else after
        // mkdirs returned false.
        if (!downloadDirectory.isDirectory() && !downloadDirectory.mkdirs()
                && !downloadDirectory.isDirectory()) {
            throw new IOException("文件保存失败");
        }

        // The dot-prefixed temp file sits in the target folder, so the later renameTo stays on one
        // file system.
        temporaryFile = File.createTempFile(".qsm-download-", ".part", downloadDirectory);
        return new FileOutputStream(temporaryFile);
    }

    String complete() throws IOException {
        if (pendingUri != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            // Publishing counts as successful only when exactly one row was updated.
            if (resolver.update(pendingUri, values, null, null) != 1) {
                throw new IOException("文件保存失败");
            }

            String filePath = null;
            // Reads the DATA column to report a real file path; a missing row, null value or
            // relative path is treated as a save failure.
            try (Cursor cursor = resolver.query(
                    pendingUri,
                    new String[]{MediaStore.MediaColumns.DATA},
                    null,
                    null,
                    null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    filePath = cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            }
            if (filePath == null || !new File(filePath).isAbsolute()) {
                throw new IOException("文件保存失败");
            }
            return filePath;
        }

        // Locking on the class makes name reservation and rename run one at a time across every
        // instance in this process.
        synchronized (NativeFileDownloadStorage.class) {
            File downloadDirectory = temporaryFile.getParentFile();
            // A dot at index 0 or none at all means the counter goes at the end, e.g. "README"
            // becomes "README (1)", while "a.pdf" becomes "a (1).pdf", "a (2).pdf" and so on.
            int dot = fileName.lastIndexOf('.');
            if (dot < 1) {
                dot = fileName.length();
            }
            File destination = new File(downloadDirectory, fileName);
            int index = 0;
            // createNewFile reserves a name atomically and returns false when it already exists,
            // so the loop stops at the first free name.
            while (!destination.createNewFile()) {
                destination = new File(downloadDirectory, fileName.substring(0, dot)
                        + " (" + ++index + ")"
                        + fileName.substring(dot));
            }
            destinationFile = destination;
            // The temp file replaces the empty placeholder that createNewFile left under the
            // chosen name.
            if (!temporaryFile.renameTo(destinationFile)) {
                throw new IOException("文件保存失败");
            }
            return destinationFile.getAbsolutePath();
        }
    }

    /**
     * Deletes whichever of the pending entry, temp file and reserved destination exist; any error
     * is only logged, so callers never see an exception from cleanup.
     */
    void abort() {
        try {
            if (pendingUri != null) {
                resolver.delete(pendingUri, null, null);
            }
            if (temporaryFile != null) {
                temporaryFile.delete();
            }
            if (destinationFile != null) {
                destinationFile.delete();
            }
        } catch (Exception error) {
            Log.e("NativeFileDownloadStorage", "下载临时文件清理失败", error);
        }
    }
}
