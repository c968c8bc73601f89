/*
 * Puts remote pictures into image views or onto disk. The view methods hand the url to Glide, with
 * an optional placeholder, size override and result listener. The instance methods honour the hide
 * flag given at construction, while the static ones take their own hide flag or none. The disk
 * methods stream the url into the product photo cache on the calling thread. getBitmap downloads
 * into memory and decodes at a reduced sample size.
 */
package com.welsavel.qsm.app.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads pictures from the net into image views through Glide (which caches them), or into the
 * app's picture cache. With "hide pictures" set (BaseActivity.isHidePicture) nothing is fetched.
 */
public class AsyncImageLoader {

	private static final String TAG = "AsyncImageLoader";

	public interface ImageCallback {
		/** drawable is null when the picture could not be loaded */
		void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl);
	}

	private final Context context;
	/**
	 * Fixed for the life of a loader; when true, the instance methods skip every network fetch.
	 */
	private final boolean isHidePicture;

	public AsyncImageLoader(Context context, boolean isHidePicture) {
		this.context = context;
		this.isHidePicture = isHidePicture;
	}

	/** url into imageView, defaultRes while loading and on failure */
	public void loadDrawableByPicasso(ImageView imageView, String url, int defaultRes) {
		// An empty url or hidden pictures show the default at once instead of asking Glide.
		if (isHidePicture || StringUtil.isStringEmpty(url)) {
			imageView.setImageResource(defaultRes);
			return;
		}
		Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
	}

	public void loadImageByPicasso(ImageView imageView, String url, Context context) {
		// Unlike the method above, nothing is set when the load is skipped, so the view keeps its
		// old picture.
		if (!isHidePicture && StringUtil.isStringNotEmpty(url)) {
			Glide.with(context).load(url).into(imageView);
		}
	}

	/**
	 * url into imageView (width x height when both are above 0), defaultRes (may be null) while
	 * loading; callback hears the result when notify is set. hide leaves the view as it is.
	 */
	public static void loadImageByPicasso(final ImageView imageView, final String url, Integer defaultRes,
			final ImageCallback callback, boolean notify, int width, int height, boolean hide) {
		if (hide || StringUtil.isStringEmpty(url)) {
			return;
		}
		// Uses the view's own context, so no loader instance is needed.
		DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(url);
		if (defaultRes != null) {
			request = request.placeholder(defaultRes).error(defaultRes);
		}
		// The size is overridden only when both values are positive; otherwise Glide sizes to the
		// view.
		if (width > 0 && height > 0) {
			request = request.override(width, height);
		}
		// Both listener methods return false, so Glide still puts the error or loaded drawable on
		// the view after the callback runs.
		if (notify && callback != null) {
			request = request.listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					callback.imageLoaded(imageView, null, url);
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
						boolean isFromMemoryCache, boolean isFirstResource) {
					callback.imageLoaded(imageView, resource, url);
					return false;
				}
			});
		}
		request.into(imageView);
	}

	/** a shop or user logo into imageView, defaultRes (may be null) when there is none */
	public static void loadImageByPicassoForLogo(Context context, ImageView imageView, String url, Integer defaultRes) {
		if (imageView == null) {
			return;
		}
		// Unlike loadImageByPicasso, there is no hide check here, so logos always load when a url
		// is given.
		if (StringUtil.isStringEmpty(url)) {
			if (defaultRes != null) {
				imageView.setImageResource(defaultRes);
			}
			return;
		}
		DrawableRequestBuilder<String> request = Glide.with(context).load(url);
		if (defaultRes != null) {
			request = request.placeholder(defaultRes).error(defaultRes);
		}
		request.into(imageView);
	}

	/** downloads url into the picture cache as fileName; blocks */
	public void loadImageByUrlForLogo(String url, String fileName, String type) {
		if (!isHidePicture) {
			saveToCache(url, fileName);
		}
	}

	/** downloads url into the picture cache as fileName and tells callback (no view); blocks */
	public void loadImageByUrlCallBack(String url, String fileName, String type, ImageCallback callback) {
		// When pictures are hidden or the download fails, the callback still runs, with a null
		// drawable.
		File file = isHidePicture ? null : saveToCache(url, fileName);
		Drawable drawable = file == null ? null
				: new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(file.getPath()));
		callback.imageLoaded(null, drawable, url);
	}

	/**
	 * Creates the cache directory as needed and overwrites any file of the same name; after
	 * logging an I/O failure it returns null.
	 */
	private static File saveToCache(String url, String fileName) {
		File dir = new File(FileUtil.getProductPhotoCachePath());
		dir.mkdirs();
		File file = new File(dir, fileName);
		try (InputStream in = new URL(url).openStream(); java.io.OutputStream out = new java.io.FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file;
		} catch (IOException e) {
			LogUtil.e(TAG, "load " + url, e);
			return null;
		}
	}

	/** the picture at url scaled down to about width pixels wide; null on failure; blocks */
	public static Bitmap getBitmap(String url, int width) {
		try {
			byte[] data;
			try (InputStream in = new URL(url).openStream()) {
				java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					bos.write(buf, 0, n);
				}
				data = bos.toByteArray();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the size, so the full picture is decoded just once.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			opts.inSampleSize = 1;
			// Doubles the sample size while half the current width still reaches width. A 1000 px
			// picture with width 300 goes from 1 to 2, then stops because 1000/4 = 250 is below
			// 300, giving a 500 px bitmap. A width of 0 or less keeps the full size.
			while (width > 0 && opts.outWidth / (opts.inSampleSize * 2) >= width) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (IOException e) {
			LogUtil.e(TAG, "load " + url, e);
			return null;
		}
	}
}
