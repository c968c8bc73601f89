package com.welsavel.qsm.app.core.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File paths of picked documents.
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * A file path for uri: the file itself for a file: uri, else a copy of the content in the app's
	 * cache (named as the provider names it); null when it can't be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String name = "picked_" + System.currentTimeMillis();
		try (Cursor c = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null)) {
			if (c != null && c.moveToFirst() && c.getString(0) != null) {
				name = new File(c.getString(0)).getName();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "name of " + uri, e);
		}
		File out = new File(context.getCacheDir(), name);
		try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
			if (in == null) {
				return null;
			}
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			return out.getPath();
		} catch (Exception e) {
			LogUtil.e(TAG, "copy " + uri, e);
			return null;
		}
	}
}
