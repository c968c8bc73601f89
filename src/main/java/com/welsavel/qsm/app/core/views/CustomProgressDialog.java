/*
 * Builds a non-cancelable loading dialog from R.layout.customprogressdialog, with a transparent,
 * undimmed background, no title and centred placement. Callers get it through the static
 * createDialog factory, which also stores the new dialog in a static field that the setters
 * return.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.welsavel.qsm.wise.seller.R;

/**
 * 自定义等待框
 */
public class CustomProgressDialog extends Dialog {
	/**
	 * Replaced on every createDialog call, so it refers only to the most recent dialog and keeps
	 * that dialog's Context reachable while set.
	 */
	private static CustomProgressDialog instance;
	public CustomProgressDialog(Context context) {
		super(context);
	}
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}


	public static CustomProgressDialog createDialog(Context context){
		instance = new CustomProgressDialog(context);
		// With cancelable off, Back and outside taps do not close it, so the caller must call
		// dismiss().
		instance.setCancelable(false);
 		instance.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //透明背景
 		instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //去除黑色的背景色
 		// requestWindowFeature has to run before setContentView or the platform throws, so the
 		// title is removed before the layout is set.
 		instance.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		instance.setContentView(R.layout.customprogressdialog);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        return instance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(instance == null){
			return;
		}
	}

	/**
	 * [Summary] setTitile
	 * @return CustomProgressDialog
	 * */
	public CustomProgressDialog setTitile(String strTitle){
		return instance;
	}

	/**
	 * [Summary] setMessage 提示内容
	 * @return CustomProgressDialog
	 *
	 */
	public CustomProgressDialog setMessage(String strMessage){

		return instance;
	}
}
