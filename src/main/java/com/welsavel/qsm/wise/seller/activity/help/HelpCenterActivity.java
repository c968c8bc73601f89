/*
 * Shows a help page in an X5 WebView under a title bar, taking the title and start address from
 * the launching Intent and falling back to fixed help addresses. onCreate sets the layout and
 * calls init, which resolves the address and passes it to initWebView. initWebView sets up the
 * view, clears cookies and loads the page. A count of in-page navigations is raised in
 * shouldOverrideUrlLoading and lowered by the Back key, and it decides whether Back steps back
 * through page history or closes the screen. Pages can call the SysClientJs bridge to show or hide
 * the progress dialog or to open an online-ask page.
 */
package com.welsavel.qsm.wise.seller.activity.help;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

public class HelpCenterActivity extends BaseActivity {

	private WebView webView = null;

	/**
	 * Starts at 1 for the first page. For example, tapping a link raises it to 2; Back then runs
	 * history.go(-1) and drops it to 1, and a second Back finishes the activity.
	 */
	private int navigationCount = 1;

	private void init(){
		TitleBarView titleBar = findViewById(R.id.titleBar);
		if (getIntent().hasExtra("HelpTitle")) {
			titleBar.setTitle(getIntent().getStringExtra("HelpTitle"));
		} else {
			titleBar.setTitle("帮助中心");
		}
		
		
		webView = (WebView)findViewById(R.id.webView);
		String uri = "";
		// A HelpUrl extra that is present but empty is ignored, and the product-type address is
		// used instead. IsForQQ replaces only that fallback, never an explicit HelpUrl.
		if (getIntent().hasExtra("HelpUrl") && StringUtil.isStringNotEmpty(getIntent().getStringExtra("HelpUrl"))) {
			uri = getIntent().getStringExtra("HelpUrl");
		}else {
			if(BusiUtil.getProductType() == 1){
				uri = "https://help.example/display/zyandroid";
			}else if(BusiUtil.getProductType() == 3){
				uri = "https://help.example/display/mfandroid";
			}else{
				uri = "https://help.example/display/dhj";
			}
			if (getIntent().hasExtra("IsForQQ")) {
				uri = "https://help.example/pages/viewpage.action?pageId=2168570";
			}
		}
		initWebView(uri);
	}

	private void initWebView(String uri){
		//设置垂直滚动条风格
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		//支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		//设置密码
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		//设置是否支持缩放。
		webView.getSettings().setSupportZoom(false);
		//打开js对strorage得支持，主要js上的函数得显示是依赖于此项得设置
		webView.getSettings().setDomStorageEnabled(true);
		//启用页面得插件功能
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		//将图片调整到适合webView的大小
		webView.getSettings().setUseWideViewPort(true);
		//设置webview是否可以访问文件
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (webView.getX5WebViewExtension() != null) {
			webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false); 
			webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
		}

		webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");

		// Cookies are cleared before the first load so the page starts without earlier cookies. A
		// failure here is only printed, and the page still loads.
		try {
			CookieSyncManager.createInstance(baseAct.getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(uri);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Every request is counted, including non-http schemes, which are dropped by returning
			// true. Below API 26 an http address is loaded into this view explicitly; from API 26
			// on, returning false lets the view load it itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				navigationCount++;
				if (!url.startsWith("http")) {
					return true;
				}
				if ( Build.VERSION.SDK_INT < 26){
					view.loadUrl(url);
					return true;
				}
				return false;
			}
		});
	}




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack(){
		if (this.navigationCount > 1) {
			this.navigationCount--;
			webView.loadUrl("javascript:history.go(-1);");
		}else {
			finish();
		}
	}

	public class  SysClientJsImpl {

		@JavascriptInterface
		public void closeWaitView() {
			baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
		}

		@JavascriptInterface
		public void showWaitView() {
			baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
		}

		@JavascriptInterface
		public void toOnlineAskHasUrl(String url) {
			PageUtils.toOnlineAsk(url);
		}

	}
}
