/*
 * Static helpers that read raw XML attributes by name from an AttributeSet with a null namespace,
 * so only unprefixed attribute names match; each helper falls back to the caller's default when
 * the attribute is absent.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 读取控件属性的工具类
 */
public class StyleableUtil {
	public static  String TAG = StyleableUtil.class.getSimpleName();
	
	/**@param attrs AttributeSet类
	 * @param attributeName 需要获取的控件属性
	 * @param defaultValue  默认值
	 */
	public static Boolean getBoolean(AttributeSet attrs,
			String attributeName, Boolean defaultValue) {
		// The Boolean default is unboxed for this call, so passing null throws a
		// NullPointerException.
		return attrs.getAttributeBooleanValue(null, attributeName,
				defaultValue);
	}

	public static int getColor(AttributeSet attrs,
			String attributeName, int defaultValue) {
		// Reads the color as a plain integer value, the same way getInt does.
		return attrs.getAttributeIntValue(null, attributeName, defaultValue);
	}

	public static Drawable getDrawable(Context context,
			AttributeSet attrs, String attributeName) {
		// The default of 0 means a missing or non-resource attribute yields no id, and the method
		// then returns null instead of loading a drawable.
		int resId = attrs
				.getAttributeResourceValue(null, attributeName, 0);
		if (resId > 0) {
			return context.getResources().getDrawable(resId);
		}
		return null;
	}

	public static float getFloat(AttributeSet attrs,
			String attributeName, float defaultValue) {
		return attrs.getAttributeFloatValue(null, attributeName, defaultValue);
	}

	public static int getInt(AttributeSet attrs, String attributeName,
			int defaultValue) {
		return attrs.getAttributeIntValue(null, attributeName, defaultValue);
	}

	public static String getString(AttributeSet attrs,
			String attributeName) {
		return attrs.getAttributeValue(null, attributeName);
	}

}
