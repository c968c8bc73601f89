package com.welsavel.qsm.app.core.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.welsavel.qsm.wise.seller.JoyinWiseApplication;

import java.io.File;

/**
 * The app's file cache (…/QSM_FILE_CACHE/, as BaseActivity.getProductPhotoCachePath) and file helpers.
 */
public class FileUtil {

	/** the cache folder's root: the app's external files folder (Android 10+) or the external storage */
	public static File getFileCacheMainDir() {
		File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				? JoyinWiseApplication.getContext().getExternalFilesDir(null)
				: Environment.getExternalStorageDirectory();
		return dir != null ? dir : JoyinWiseApplication.getContext().getFilesDir();
	}

	/** the folder of cached pictures, ending in "/" */
	public static String getProductPhotoCachePath() {
		return getFileCacheMainDir().toString() + "/QSM_FILE_CACHE/";
	}

	/** deletes the file or folder at path with all it holds */
	public static boolean delete(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return !file.exists() || file.delete();
	}

	/** the picture in the file at path; null when there is none */
	public static Bitmap openImage(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
