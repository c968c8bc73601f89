/*
 * Static Android helpers used across the app; most fall back to the application context from
 * JoyinWiseApplication when no Context is passed. Every alert dialog funnels through buildDialog,
 * which fills an inflated content view and can keep the dialog open on button clicks. The other
 * methods stand alone: keyboard and screen measures, device and build facts read from Build,
 * PackageManager and settings, contact and asset access, drawn icons, and menu icon lookup through
 * MenuId.
 */
package com.welsavel.qsm.app.core.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.BuildConfig;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Android helpers: toasts, dialogs, the keyboard, screen sizes, app and device facts, menu icons.
 */
public class AndroidUtil {

	/**
	 * Settings key that setIsLogout writes into BusiUtil's preferences file.
	 */
	private static final String KEY_IS_LOGOUT = "IsLogout";

	/**
	 * Application context, so these helpers work without an activity at hand.
	 */
	private static Context app() {
		return JoyinWiseApplication.getContext();
	}

	/* ---------- toasts ---------- */

	public static void showToast(String message) {
		// Always short and on the application context, so it can be called from any screen.
		Toast.makeText(app(), message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMessage(Context context, String message, int duration) {
		// Unlike showToast, this uses the caller's context and duration.
		Toast.makeText(context, message, duration).show();
	}

	/* ---------- dialogs ---------- */

	/** an alert with message and title, okText (default 确定) and, when cancelText is set, a cancel button */
	public static AlertDialog initDialog(Activity activity, String message, String title, String okText, String cancelText,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, boolean cancelable) {
		// These three forms take message before title, the reverse of the full forms. They reorder
		// the two when forwarding and never set a sub message.
		return initDialog(activity, title, message, null, okText, cancelText, ok, cancel, cancelable, 1, true);
	}

	public static AlertDialog initDialog(Activity activity, String message, String title, String okText, String cancelText,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, boolean cancelable, int gravity) {
		return initDialog(activity, title, message, null, okText, cancelText, ok, cancel, cancelable, gravity, true);
	}

	/** as above; with clickClose false a button runs its listener and leaves the dialog open */
	public static AlertDialog initDialog(Activity activity, String message, String title, String okText, String cancelText,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, boolean cancelable, int gravity,
			boolean clickClose) {
		return initDialog(activity, title, message, null, okText, cancelText, ok, cancel, cancelable, gravity, clickClose);
	}

	/**
	 * Takes title before message, unlike the three forms above.
	 */
	public static AlertDialog initDialog(Activity activity, String title, String message, String subMessage, String okText,
			String cancelText, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, boolean cancelable,
			int gravity) {
		return initDialog(activity, title, message, subMessage, okText, cancelText, ok, cancel, cancelable, gravity, true);
	}

	/**
	 * The alert all forms build: title, message and a smaller sub message (each left out when
	 * null), the message laid out by gravity (1 centre, else start).
	 */
	public static AlertDialog initDialog(Activity activity, String title, String message, String subMessage, String okText,
			String cancelText, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, boolean cancelable,
			int gravity, boolean clickClose) {
		// Inflated without a parent, since AlertDialog adopts the view through setView.
		View view = LayoutInflater.from(activity).inflate(R.layout.alert_update, null);
		return buildDialog(activity, view, title, message, subMessage, okText, cancelText, ok, cancel, cancelable, gravity,
				clickClose);
	}

	/** the alert with its content from layout (which holds tv_message and tv_sub_message) */
	public static AlertDialog initDialogWithLayout(int layout, Activity activity, String message, String title,
			String subMessage, String okText, String cancelText, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel, boolean cancelable, int gravity, boolean clickClose) {
		// Takes message before title like the short forms, and passes each to buildDialog in its
		// proper slot.
		View view = LayoutInflater.from(activity).inflate(layout, null);
		return buildDialog(activity, view, title, message, subMessage, okText, cancelText, ok, cancel, cancelable, gravity,
				clickClose);
	}

	private static AlertDialog buildDialog(Activity activity, View view, String title, String message, String subMessage,
			String okText, String cancelText, final DialogInterface.OnClickListener ok,
			final DialogInterface.OnClickListener cancel, boolean cancelable, int gravity, boolean clickClose) {
		// Both text views get the same gravity, and a null text hides its view rather than showing
		// an empty line.
		setText(view, R.id.tv_message, message, gravity);
		setText(view, R.id.tv_sub_message, subMessage, gravity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view).setCancelable(cancelable);
		if (title != null) {
			builder.setTitle(title);
		}
		// The positive button is always added, with a default label. The negative button is added
		// only when cancelText is given, and its listener may be null.
		builder.setPositiveButton(okText == null ? "确定" : okText, ok);
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, cancel);
		}
		final AlertDialog dialog = builder.create();
		// Buttons exist only after the dialog is shown, so the listeners are swapped in from the
		// show listener. Replacing a button's click listener removes AlertDialog's own dismiss on
		// click.
		if (!clickClose) {
			dialog.setOnShowListener(d -> {
				keepOpen(dialog, DialogInterface.BUTTON_POSITIVE, ok);
				keepOpen(dialog, DialogInterface.BUTTON_NEGATIVE, cancel);
			});
		}
		return dialog;
	}

	/**
	 * Layouts without the id are skipped, so a custom layout may leave out the sub message.
	 */
	private static void setText(View view, int id, String text, int gravity) {
		TextView tv = view.findViewById(id);
		if (tv == null) {
			return;
		}
		tv.setVisibility(text == null ? View.GONE : View.VISIBLE);
		tv.setText(text);
		// Any gravity other than 1, such as 0 or 3, falls back to START.
		tv.setGravity(gravity == 1 ? android.view.Gravity.CENTER : android.view.Gravity.START);
	}

	/**
	 * With a null listener the button then does nothing at all; it does not even close the dialog.
	 */
	private static void keepOpen(final AlertDialog dialog, final int which, final DialogInterface.OnClickListener l) {
		Button button = dialog.getButton(which);
		if (button != null) {
			button.setOnClickListener(v -> {
				if (l != null) {
					l.onClick(dialog, which);
				}
			});
		}
	}

	/** a dialog that shows layout while data is synchronised; it can't be cancelled */
	public static Dialog initDialogForSyn(int layout, Activity activity) {
		// A plain Dialog rather than an AlertDialog, so the layout fills it with no buttons, and
		// the caller must dismiss it.
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/* ---------- keyboard and screen ---------- */

	public static void hideSoftInputFromWindow(Activity activity) {
		// Nothing happens when no view has focus, because the window token comes from that view.
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * SHOW_IMPLICIT only asks for the keyboard as a hint, and the system may decline.
	 */
	public static void showSoftInputFromWindow(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 is 27.5
		// + 0.5 = 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Width of the default display in pixels, read into a fresh DisplayMetrics.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** the ListView as tall as all its rows, for a list inside a ScrollView */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter the height is left alone.
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view and measured unconstrained, so every
			// adapter view is created once per call.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 50 px with 2 px dividers give 150 + 2 × 2 =
		// 154. An empty list gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** whether the activity's theme is translucent or floating */
	public static boolean isTranslucentOrFloating(Activity activity) {
		// Both attributes are read from the activity's theme, and a missing one counts as false.
		TypedArray ta = activity.obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent,
				android.R.attr.windowIsFloating });
		try {
			return ta.getBoolean(0, false) || ta.getBoolean(1, false);
		} finally {
			// recycle sits in finally, so the TypedArray is released even if reading throws.
			ta.recycle();
		}
	}

	/* ---------- app and device ---------- */

	public static String getPakeageName() {
		return app().getPackageName();
	}

	public static String getAppVersionName(Context context) {
		try {
			// Falls back to the build's own version name when the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return BuildConfig.VERSION_NAME;
		}
	}

	/** the market channel of this build (manifest meta-data UMENG_CHANNEL); "" when not set */
	public static String getChannelName(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The value becomes text whatever its type; a numeric channel, for example, becomes
			// its digits.
			Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** this device's id (Settings.Secure.ANDROID_ID) */
	public static String getDeviceId(Context context) {
		// A null id is returned as "", so callers never see null.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getPhoneMode() {
		return Build.MODEL;
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	/** the device's date order as a pattern, e.g. "yyyy-MM-dd" */
	public static String getSystemDateFormat(Context context) {
		// Each order character maps to a fixed field: y becomes yyyy, M becomes MM, anything else
		// dd. The order y, M, d gives "yyyy-MM-dd", and d, M, y gives "dd-MM-yyyy".
		char[] order = DateFormat.getDateFormatOrder(context);
		StringBuilder sb = new StringBuilder();
		for (char c : order) {
			if (sb.length() > 0) {
				sb.append('-');
			}
			sb.append(c == 'y' ? "yyyy" : c == 'M' ? "MM" : "dd");
		}
		return sb.toString();
	}

	private static boolean buildMatches(String[] names) {
		// Maker, brand and model are joined in lower case, so a list entry matches any part of
		// them as a case-insensitive substring.
		String device = (Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL).toLowerCase(Locale.ROOT);
		for (String name : names) {
			if (device.contains(name.toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	/** a handheld scanner (PDA), told by its maker or model (res/values/arrays_core.xml) */
	public static boolean isPda() {
		// Every RFID device also counts as a PDA.
		return buildMatches(app().getResources().getStringArray(R.array.pda_devices)) || isRFIDDevice();
	}

	/** a handheld with a UHF RFID reader, told by its maker or model (res/values/arrays_core.xml) */
	public static boolean isRFIDDevice() {
		return buildMatches(app().getResources().getStringArray(R.array.rfid_devices));
	}

	/** whether web pictures may load now: always, or on Wi-Fi only when the user set that */
	public static boolean isCanLoadWebPicture() {
		// Without the Wi-Fi-only setting (keyed per BaseActivity.suffix), pictures always load.
		if (!BusiUtil.getSharedPreferencesValue(app(), APPConstants.IS_JUST_LOAD_PICTURE_IN_WIFI + BaseActivity.suffix, false)) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network, or an active one that is not connected Wi-Fi, blocks loading.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** marks whether the last session ended by logging out */
	public static void setIsLogout(Context context, boolean isLogout) {
		// BusiUtil writes with commit, so the value is stored before this returns.
		BusiUtil.setSharedPreferencesValue(context, KEY_IS_LOGOUT, isLogout);
	}

	/** opens the download page of the app for productVersion (household 1 for the household app) */
	public static void toDownloadApp(int productVersion, int isHousehold) {
		// The base page comes from R.string.download_app_url, and both values are appended as
		// query parameters.
		Uri uri = Uri.parse(app().getString(R.string.download_app_url)).buildUpon()
				.appendQueryParameter("ProductVersion", String.valueOf(productVersion))
				.appendQueryParameter("IsHousehold", String.valueOf(isHousehold)).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK is required because the intent is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app().startActivity(intent);
	}

	/** copies the asset assetName to the file destPath */
	public static void copyFilesFromAssets(Context context, String assetName, String destPath) {
		File dest = new File(destPath);
		// A bare file name has no parent, so no directory is created in that case.
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks; failures are logged, not thrown.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			LogUtil.e(BusiUtil.Log_Tag, "copy " + assetName + " failed", e);
		}
	}

	/** shows html on a transparent page background */
	public static void loadTransparentHtml(WebView webView, String html) {
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Uses a null base URL and a null history URL, and reads the page as UTF-8 text/html.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/** the picked contact as {"Name": ..., "Phone": [...]}; {} when it can't be read */
	public static JsonElement getContact(Activity activity, Uri contactUri) {
		JsonObject contact = new JsonObject();
		try (Cursor c = activity.getContentResolver().query(contactUri, null, null, null, null)) {
			if (c == null || !c.moveToFirst()) {
				return contact;
			}
			contact.addProperty("Name", c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
			// The contact's _ID is used to query its phone rows, which live in a separate table.
			// Every number is kept, in cursor order.
			String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
			JsonArray phones = new JsonArray();
			try (Cursor p = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null)) {
				while (p != null && p.moveToNext()) {
					phones.add(p.getString(p.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				}
			}
			contact.add("Phone", phones);
		} catch (Exception e) {
			LogUtil.e(BusiUtil.Log_Tag, "read contact failed", e);
			// A fresh object is returned, so a half-filled Name never reaches the caller.
			return new JsonObject();
		}
		return contact;
	}

	/* ---------- pictures ---------- */

	/** the logo shown while a shop logo loads or when it has none */
	public static int getDefaultIcon() {
		return R.drawable.default_logo;
	}

	/** this app's launcher icon as a bitmap */
	public static Bitmap getIcon(Context context, Context app) {
		// Loads the icon of the package that the app context belongs to.
		Drawable d = app.getApplicationInfo().loadIcon(app.getPackageManager());
		// At least 1 px per side, because drawables without an intrinsic size report -1 and
		// createBitmap rejects sizes below 1.
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bitmap;
	}

	/** a round head with the first letter of text, for a user without a picture */
	public static Bitmap getIcon(Context context, String text) {
		int size = dip2px(context, 40);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(R.color.login_bg));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// Blank text leaves the circle without a letter; otherwise the first non-space character
		// is drawn in upper case.
		String letter = StringUtil.isStringEmpty(text) ? "" : text.trim().substring(0, 1).toUpperCase(Locale.ROOT);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Shifting the baseline by half of descent plus ascent centres the glyph vertically on the
		// middle line.
		canvas.drawText(letter, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		return bitmap;
	}

	/** bitmap cut to a circle */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Uses the shorter side. The shader draws from the top-left, so a wide picture keeps its
		// left square and a tall one its top square.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	/* ---------- menus ---------- */

	public static String getMenuIdByType(int type) {
		return MenuId.getMenuIdByType(type);
	}

	public static int getMenuItemIcon(int type) {
		// Chains the two MenuId lookups: type to menu id, then menu id to tile background.
		return getMenuItemIconByMenuId(MenuId.getMenuIdByType(type));
	}

	/** icon of a menu: one per menu group, as its tile background */
	public static int getMenuItemIconByMenuId(String menuId) {
		return MenuId.getMenuBgByMenuId(menuId);
	}
}
