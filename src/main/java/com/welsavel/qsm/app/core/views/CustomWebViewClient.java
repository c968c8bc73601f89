/*
 * Drives a WebView's loading feedback: a spinner dialog appears when a page starts and closes when
 * it finishes. A load error first steps back in history or shows an inline notice, then opens an
 * alert whose only button closes the spinner and finishes the hosting Activity. The client also
 * consumes every Back key event to walk history and, below Android O, loads followed links in the
 * same view.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.common.LogUtil;

/**
 *  @category WebView打开URL监听器
 *
 */
public class CustomWebViewClient extends WebViewClient {

	/**
	 * One spinner is reused for every load: onPageStarted shows it, and onPageFinished or destory
	 * hides it.
	 */
	private ProgressDialog progressDialog;
	private Context context;
	/**
	 * Reused for every error. Each call sets the message and button again before show builds a new
	 * alert from it.
	 */
	private AlertDialog.Builder builder;

	public CustomWebViewClient(Context context) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
		builder.setTitle("系统提示");
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
	}

	public void destory() {
		progressDialog.dismiss();
	}

	public void onPageFinished(WebView view, String url) {
		try {
			super.onPageFinished(view, url);
			view.requestFocus();
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
			progressDialog.setMessage("正在加载,请稍等....");
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Recovery runs before the alert. It goes back if history allows, otherwise it replaces the
	 * page with a short HTML notice.
	 */
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		String msg;
		if (view.canGoBack())
			view.goBack();
		else
			view.loadDataWithBaseURL("about:blank", "<html><body>网络联接有问题</body></html>",
					"text/html", "utf-8", null);

		LogUtil.i("errorCode",errorCode+" " + description);
		// Codes outside these six, such as ERROR_FILE_NOT_FOUND, fall to the generic message.
		switch (errorCode) {
			case WebViewClient.ERROR_AUTHENTICATION:
				msg = "用户认证失败";
				break;
			case WebViewClient.ERROR_BAD_URL:
				msg = "URL 格式错误";
				break;
			case WebViewClient.ERROR_CONNECT:
				msg = "连接服务器失败";
				break;
			case WebViewClient.ERROR_HOST_LOOKUP:
				msg = "服务器绑定或代理失败";
				break;
			case WebViewClient.ERROR_PROXY_AUTHENTICATION:
				msg = "用户代理验证失败";
				break;
			case WebViewClient.ERROR_TIMEOUT:
				msg = "网络连接超时";
				break;
			default:
				msg = "未知错误";

				break;
		}

		try {
			builder.setMessage(msg);
			// The Context given to the constructor must be an Activity, or this cast fails when
			// the button is tapped.
			builder.setPositiveButton("返回首页", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					destory();
					((Activity)context).finish();
				}
			});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	};



	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

		// The method returns true only for Back, so this client claims just that key. Back also
		// steps back in history once per press when there is a page to go back to.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP && view.canGoBack()) {
				view.goBack();

			}
			return true;
		}
		return false;
	}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.requestFocus();
		// Below Android O the view is told to load the URL and true marks it handled. On O and
		// later, returning false lets the WebView load it itself.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			view.loadUrl(url);
			return true;
		} else {
			return false;
		}
    }
}
