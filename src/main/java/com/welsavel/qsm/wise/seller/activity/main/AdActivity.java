/*
 * Shows a web ad page in a Tencent X5 WebView and, when the user backs out of it, either closes
 * the page or signs the user in. Page script reaches the app through the SysClientJsImpl bridge.
 * Three of its methods act only while the current page's scheme, host and port match the starting
 * AdUrl. pageUri, written in onPageStarted, is the state those checks share with the web client.
 * nowPageIndex counts loads the client makes itself, so goBack can step back through web history
 * before leaving. When launched from the splash screen, leaving the first page starts a
 * stored-credential login whose reply arrives in handle; startMainActivity then saves the local
 * user record and may show free-edition prompts, and goMainPage chains three requests before
 * opening the main screen.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.db.SqlBuilder;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.security.DesSecurity;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUtil;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginOrRegisterSelectActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivity extends BaseActivity {
	private WebView webView = null;
	private TitleBarView titleBar = null;
	/**
	 * Starts at 1 for the ad URL. shouldOverrideUrlLoading adds one for each load it makes itself,
	 * and goBack subtracts one for each history step, so 1 means the first page. onReceivedTitle
	 * updates the title bar only at 1.
	 */
	private int nowPageIndex = 1;
	/**
	 * account and password are filled from shared preferences only in goBack's splash path and are
	 * reused by sendLoginRequest, handle and startMainActivity; otherwise they stay null.
	 */
	private String account;
	private String password;
	/** 当前页面地址：只有广告自己站点的页面可以调用 SysClientJs 中打开页面、读取用户的方法 */
	private volatile Uri pageUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);

		init();
	}
	
	/**
	 * AdUrl is a required extra. If it is missing, getStringExtra returns null and the indexOf
	 * call below throws.
	 */
	private void init(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setBtnLeftOnClickListener(v -> {
            goBack();
        });
		webView = (WebView) findViewById(R.id.webView);
		
		if(getIntent().getStringExtra("AdUrl").indexOf("flag=home_ad")>-1)
			titleBar.setVisibility(View.GONE);
		
		initWebView(getIntent().getStringExtra("AdUrl"));
	}
	
	/**
	 * Consumes the back key so that the hardware button follows the same goBack path as the title
	 * bar's left button, instead of finishing the activity directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * While more than one counted page is loaded, this steps back in web history. On the first
	 * page it closes the activity on a normal launch, or picks a login route when IsFromSplash is
	 * set. Example: the ad page plus two counted loads gives nowPageIndex 3; two backs bring it to
	 * 1, and the third back leaves.
	 */
	private void goBack(){
		if(nowPageIndex > 1){
			nowPageIndex -= 1;
			// The counter is lowered before the script runs, so when the previous page's title
			// arrives, onReceivedTitle already sees the new depth.
			webView.loadUrl("javascript:history.go(-1);");
		} else{
			if (getIntent().getBooleanExtra("IsFromSplash", false)){
				getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);

				// Keys are derived from the stored phone. With Phone "X", the password is read
				// from "XPhonePassword", the union id from "XWXUnionId" and the remember flag from
				// "XisRememberPhone".
				account = BusiUtil.getSharedPreferencesValue(baseContext, "Phone");
				password = BusiUtil.getSharedPreferencesValue(baseContext,  account + "PhonePassword");
				String unionId = BusiUtil.getSharedPreferencesValue(baseContext,  account + "WXUnionId");
				boolean isRememberPhone = BusiUtil.getSharedPreferencesValue(baseContext, account + "isRememberPhone", false);
				String phoneSystem = AndroidUtil.getDeviceId(this);

				// One-key route: taken only when the last login type was "OneKeyAccount" and a
				// THIS_PHONE_NUM value is stored. The number is DES-encrypted with the app's key
				// resource and sent with an empty password. Any exception is swallowed, leaving
				// the user on this page.
				if ("OneKeyAccount".equals(BusiUtil.getSharedPreferencesValue(baseContext, "LastLoginType"))
						&& StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM))) {
					try {
						DesSecurity des = new DesSecurity(getResources().getString(R.string.des_key),APPConstants.initVec);
						account = BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM);
						LoginBusiness business = new LoginBusiness(this);
						business.phoneLogin(des.encrypt(account), "", 1, phoneSystem);
					}catch (Exception e){

					}
				}
				else{
					// Stored-credential route: it needs a phone or union id, the remember flag,
					// and a non-empty password; otherwise the login screen opens. The reply to
					// either login call comes back through handle.
					if((StringUtil.isStringNotEmpty(account) || StringUtil.isStringNotEmpty(unionId)) && isRememberPhone && StringUtil.isStringNotEmpty(password)){
						sendLoginRequest(unionId);
					}else{
						startLoginActivity(new Intent());
					}
				}
			}else
				closeActivity();
		}
	}
	
	/**
	 * When this is the only entry in activityList, it starts the Splash activity of the package
	 * matching the app flavour and product type instead of finishing; otherwise it just finishes.
	 * Product type 3 picks the free package, and 51 picks the household or order package by
	 * isHouseholdApp. Any other type picks the main package.
	 */
	private void closeActivity(){
		if(activityList.size() == 1){
			ComponentName componetName ;
			if(BusiUtil.isZHSMApp()) {
				if(3 == BusiUtil.getProductType()){
					componetName = new ComponentName("com.joyintech.wise.seller.free",
							"com.welsavel.qsm.wise.seller.activity.Splash");
				}
				else{
					componetName = new ComponentName("com.joyintech.wise.seller",
							"com.welsavel.qsm.wise.seller.activity.Splash");
				}
			} else if(3 == BusiUtil.getProductType()){
				componetName = new ComponentName("com.welsavel.qsm.wise.seller.free",
						"com.welsavel.qsm.wise.seller.activity.Splash");
			}else if(51 == BusiUtil.getProductType()){
				if (BusiUtil.isHouseholdApp()){
					componetName = new ComponentName("com.welsavel.qsm.wise.seller.household",
							"com.welsavel.qsm.wise.seller.activity.Splash");
				}else {
					componetName = new ComponentName("com.welsavel.qsm.wise.seller.order",
							"com.welsavel.qsm.wise.seller.activity.Splash");
				}
			}
			else{
				componetName = new ComponentName("com.welsavel.qsm.wise.seller",
						"com.welsavel.qsm.wise.seller.activity.Splash");
			}
			// ACTION_MAIN with an explicit component targets that package's Splash activity by
			// class name.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setComponent(componetName);
			startActivity(i);
		}else{
			finish();
		}
	}
	
	@Override
	public void finish(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.removeAllViews();
			}
		});
		
		super.finish();
	}
	
	/**
	 * Turns on script and DOM storage, turns off saved form data, saved passwords and the cache,
	 * and installs the bridge. It then clears all cookies and loads the URL. The web clients are
	 * attached after loadUrl, and the second setWebChromeClient replaces the plain one set just
	 * before loading.
	 */
	private void initWebView(String url){
		LogUtil.d("广告url", url);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (webView.getX5WebViewExtension() != null) {
			webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
			webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
		}

		// Page script calls the bridge as the global object SysClientJs; only methods marked
		// @JavascriptInterface are reachable through it.
		webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
		try {
			CookieSyncManager cm = CookieSyncManager
					.createInstance(baseAct.getApplicationContext());
			// Cookies are cleared before each ad load. A failure here is only logged, and loading
			// still goes ahead.
			CookieManager.getInstance().removeAllCookie();
			cm.sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String jsUrl) {
				// After every page load, this calls the page's showShareArea function and closes
				// any progress bar the app is showing.
				webView.loadUrl("javascript:showShareArea()");
				baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
				super.onPageFinished(view, jsUrl);
			}

			@Override
			public void onPageStarted(WebView view, String jsUrl, Bitmap favicon) {
				// Records the address of each page as it starts, so isAdPage judges the page now
				// shown rather than the initial URL.
				pageUri = Uri.parse(jsUrl);
				super.onPageStarted(view, jsUrl, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String jsUrl) {
				WebView.HitTestResult hitTestResult = view.getHitTestResult();
				if (!TextUtils.isEmpty(jsUrl) && hitTestResult==null) {
					nowPageIndex += 1;
					view.loadUrl(jsUrl);
					return true;
				}else if(!jsUrl.startsWith("http")){
					return true;
				}else{
					if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.O) {
						view.loadUrl(jsUrl);
						return true;
					}
					return false;
				}
			}
		});
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				
				// Titles reach the title bar only on the first page, so pages reached by
				// navigation keep the ad's title.
				if(1 == nowPageIndex){
					titleBar.setTitle(title);
				}
			}
		};
		webView.setWebChromeClient(wvcc);
	}
	
	/**
	 * The union id variant of phoneLogin is used only when a union id is saved. A JSONException
	 * while building the request is logged, and no login follows, leaving the user on the page.
	 */
	private void sendLoginRequest(String unionId) {
		try {
			String phoneSystem = AndroidUtil.getDeviceId(this);
			if (StringUtil.isStringNotEmpty(unionId)) {
				LoginBusiness business = new LoginBusiness(this);
				business.phoneLogin(account, password, 1, phoneSystem, unionId);
			}else {
				LoginBusiness business = new LoginBusiness(this);
				business.phoneLogin(account, password, 1, phoneSystem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Restores the last logged-in local row (is_last_login = 1) into LocalUserInfo, forwards push
	 * extras, then opens the household select screen or the login action, and finishes this
	 * activity. When PushType is present, the report extras are copied as well, with SaleType
	 * fixed at 2 and ReportType at 0.
	 */
	private void startLoginActivity(Intent intent) {
		JSONObject localUserData = null;
		try {
			localUserData = LoginUserDBHelper.queryJSONObject(
					"select * from sys_local_user where is_last_login = 1", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (localUserData != null){
			//上次登录的用户记录
			LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(localUserData);
		}
		if (getIntent().hasExtra("IsPush")) {
			intent.putExtra("IsPush", true);
		}

		if (getIntent().hasExtra("PushType")) {

			intent.putExtra("SaleType", 2);
			intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
			intent.putExtra("SOBId", getIntent().getStringExtra("SOBId"));
			intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
			intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
			intent.putExtra("EndDate", getIntent().getStringExtra("EndDate"));
			intent.putExtra("ReportType", 0);
			intent.putExtra("ContactLogo", getIntent().getStringExtra("ContactLogo"));
			intent.putExtra("PushType", getIntent().getStringExtra("PushType"));
			intent.putExtra("Productversion", getIntent().getStringExtra("Productversion"));

		}
		if (BusiUtil.isHouseholdApp()){
			intent.setClass(baseContext, LoginOrRegisterSelectActivity.class);
		}else {
			intent.setAction(WiseActions.Login_Action);
		}
		startActivity(intent);
		this.finish();
	}
	/**
	 * Sends the login screen an expired-account flag together with the deadline date.
	 */
	private void startLoginActivityWithDueAccount(String deadline) {
		Intent intent = new Intent();
		intent.putExtra("DeadLine", deadline);
		intent.putExtra("HasBecomeDue", true);
		startLoginActivity(intent);
	}

	@Override
	public void handle(Object result, MessageType msgTag) {
		try {
			if (result instanceof BusinessData) {
				BusinessData data = (BusinessData) result;
				JSONObject json = data.getData();
				boolean isSuccess = json
						.getBoolean(BusinessData.RP_IsSuccess);
				if (isSuccess == false) {// 登录失败
					String msg = json.getString(BusinessData.RP_Message);
					AndroidUtil.showToast(msg);
					startLoginActivity(new Intent());
				} else {
					if (LoginBusiness.ACT_PhoneLogin.equals(data.getActionName())) {// 手机号登录
						// Balance state is reset first, then SOBId, BranchId and the balance times
						// from Data are copied into shared static fields. OnceBalanceTime falls
						// back to "" when LastBalSuccessTime is absent.
						BaseActivity.BalanceState = "";
						LoginActivity.IsCanEditData = true;
						LoginActivity.cursobid = json.getJSONObject("Data").getString("SOBId");
						LoginActivity.curbranchid = json.getJSONObject("Data").getString("BranchId");
						if(json.getJSONObject("Data").has("LastBalanceTime"))
						{
							LoginActivity.LastBalanceDate = json.getJSONObject("Data").getString("LastBalanceTime");
							BaseActivity.BalanceState = json.getJSONObject("Data").getString("BalState");
						}
						if(json.getJSONObject("Data").has("LastBalSuccessTime"))
						{
							LoginActivity.OnceBalanceTime = json.getJSONObject("Data").getString("LastBalSuccessTime");
						}
						else
						{
							LoginActivity.OnceBalanceTime = "";
						}
						//登录成功后，要求判断是否读取过这些信息提醒，用于记录是否要显示小红点
						BusiUtil.setSharedPreferencesValue(baseContext, BusiUtil.getValue(json.getJSONObject("Data"), "UserId").toLowerCase()+
								APPConstants.IsReadReceivePayMenu,false);
						BusiUtil.setSharedPreferencesValue(baseContext, BusiUtil.getValue(json.getJSONObject("Data"), "UserId").toLowerCase()+
								APPConstants.IsReadReceivePayBottom,false);

						// ProductVersion defaults to 1. It is stored before the getProductType
						// check below, so that check sees this login's version.
						int productType = BusiUtil.getValue(json.getJSONObject("Data"),"ProductVersion",1);
						BusiUtil.setSharedPreferencesValue(JoyinWiseApplication.getContext(),
								BusiUtil.ProductType_Key,productType+"");

						//免费版登录时不按到期账号处理
						if(3 == BusiUtil.getProductType()){
							// For the free edition (type 3), IsDeadLine is forced to false before
							// the login info is stored, so the expired-account route is never
							// taken.
							json.getJSONObject("Data").put("IsDeadLine", false);
						}

						UserLoginInfo.getInstances().setLoginInfo(json.getJSONObject("Data"));
						// This is the account read in goBack; on the one-key route it is the
						// stored THIS_PHONE_NUM value, not the encrypted one.
						String account = this.account;

						LocalUserInfo.getInstances(baseAct).setLoginName(account);
						UserLoginInfo.getInstances().setUserLoginName(account);
						Boolean isDeadLine = false;
						if (json.getJSONObject("Data").has("IsDeadLine")) {
							isDeadLine = json.getJSONObject("Data").getBoolean("IsDeadLine");
						}
						// 是否是到期账号
						if (isDeadLine){
							startLoginActivityWithDueAccount(UserLoginInfo.getInstances().getDeadLineDate());
						}else{
							startMainActivity();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Saves the login to sys_local_user: clears is_last_login on every row, then inserts this user
	 * with a random UUID id or updates the row by id, and reloads the stored row. On the free
	 * edition, the bill-count checks below may show a prompt in place of going straight to
	 * goMainPage.
	 */
	private void startMainActivity() {
		UserLoginInfo.getInstances().setLoginFlag(BaseActivity.login_flag);

		// The same query runs before the save, to choose between insert and update, and after it,
		// to reload the stored row.
		String sql = "select * from sys_local_user where login_name = '" + this.account + "'";

		LocalUserInfo.getInstances(baseAct).setIsLastLogin(1);
		LocalUserInfo.getInstances(baseAct).setLoginName(this.account);
		LocalUserInfo.getInstances(baseAct).setLoginPassword(password, null);

		// Clears is_last_login on every stored user before this user's row is saved with the
		// values set above.
		LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");

		try {
			JSONObject data = LoginUserDBHelper.queryJSONObject(sql, null);
			LocalUserInfo.getInstances(baseAct).setPwdType(1);
			String saveSql;
			if (data == null) {
				//添加这一条本地用户记录
				LocalUserInfo.getInstances(baseAct).setId(UUID.randomUUID().toString());
				saveSql = SqlBuilder.buildInsertJSON(LocalUserInfo.getInstances(
						baseAct).getLocalLoginInfo(),"sys_local_user");
			} else {
				saveSql = SqlBuilder.buildUpdateJSON(LocalUserInfo
						.getInstances(baseAct).getLocalLoginInfo(),"sys_local_user","id");
			}
			LoginUserDBHelper.exeSQL(saveSql);
			LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(
					LoginUserDBHelper.queryJSONObject(sql, null));

			List<String> sqlList = new LinkedList<String>();
			//用户是否已经显示小红点
			JSONObject dataShow = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where login_name = '"
					+ UserLoginInfo.getInstances().getUserLoginName() + "'", null);
			// When the loaded row has no IsShowTip key, the column is added to the table and set
			// to 1 for this user; IsShowTabTip is handled the same way below.
			if(dataShow != null && !dataShow.has("IsShowTip")){
				sqlList.add("alter table sys_local_user add IsShowTip int ");
				sqlList.add("update sys_local_user set IsShowTip=1"
						+ " where login_name = '"
						+ UserLoginInfo.getInstances().getUserLoginName() + "'");
			}
			//首页个人中心红点
			if(dataShow != null && !dataShow.has("IsShowTabTip")){
				sqlList.add("alter table sys_local_user add IsShowTabTip int ");
				sqlList.add("update sys_local_user set IsShowTabTip=1"
						+ " where login_name = '"
						+ UserLoginInfo.getInstances().getUserLoginName() + "'");
			}

			// The list is empty when both columns already exist.
			LoginUserDBHelper.exeSQLList(sqlList);

		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}

		//免费版，单据量达到或接近上限时弹出升级引导
		if(3 == BusiUtil.getProductType() && !login_flag) {
			if(UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MaxBillCount) {
				final String msgSubmit = "免费版上限"+APPConstants.MaxBillCount+"张单据，当前单据数已超出，请升级" +
						"专业版再继续使用。";
				String msgPs = "专业版不限单据量，且拥有更多实用功能，升级更可免费试用14天。";

				BaseActivity.baseAct.confirm(msgSubmit, msgPs,
						"单据量已达上限", "立即升级", "稍后",
						(dialog, which) -> {
							Intent i = new Intent(baseContext, H5WebActivity.class);
							i.putExtra("IndexPath", "/other/introducepage/index");
							startActivity(i);
						}, (dialog, which) -> goMainPage());
				return;
			}
			else if (UserLoginInfo.getInstances().getNowMonthBillCount() >= APPConstants.MaxMonthBillCount){
				Intent it = new Intent(baseContext, DeadLineActivity.class);
				it.putExtra("IsMonth", true);
				BaseActivity.baseAct.startActivity(it);
				return;
			}
			else if(UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MinBillCount
					&& UserLoginInfo.getInstances().getNowBillCount() < APPConstants.MiddleBillCount &&
					!BusiUtil.getSharedPreferencesValue(baseContext,
							APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().getUserId().toLowerCase(), false)) {
				// The shown flag is written before the dialog opens, so this warning appears at
				// most once per lower-cased user id, even if the dialog is dismissed.
				BusiUtil.setSharedPreferencesValue(baseContext,
						APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
				final String msgSubmit = "免费版上限"+APPConstants.MaxBillCount+"张单据，您即将达到上限，请尽快升级，" +
						"以免影响你的使用。";
				String msgPs = "专业版可无限开单，且拥有多员工协作、多仓库管理等40+实用功能。";

				BaseActivity.baseAct.confirm(msgSubmit, msgPs,
						"单据量即将达到上限", "立即升级", "稍后",
						(dialog, which) -> {
							Intent i = new Intent(baseContext, H5WebActivity.class);
							i.putExtra("IndexPath", "/other/introducepage/index");
							startActivity(i);
						}, (dialog, which) -> goMainPage());
				return;
			}
			else if(UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MiddleBillCount
					&& UserLoginInfo.getInstances().getNowBillCount() < APPConstants.MaxBillCount &&
					!BusiUtil.getSharedPreferencesValue(baseContext,
							APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().getUserId().toLowerCase(), false)){
				BusiUtil.setSharedPreferencesValue(baseContext,
						APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
				final String msgSubmit = "免费版上限"+APPConstants.MaxBillCount+"张单据，您即将达到上限，请尽快升级，" +
						"以免影响你的使用。";
				String msgPs = "专业版可无限开单，且拥有多员工协作、多仓库管理等40+实用功能。";

				BaseActivity.baseAct.confirm(msgSubmit, msgPs,
						"单据量即将达到上限", "立即升级", "稍后",
						(dialog, which) -> {
							Intent i = new Intent(baseContext, H5WebActivity.class);
							i.putExtra("IndexPath", "/other/introducepage/index");
							startActivity(i);
						}, (dialog, which) -> goMainPage());
				return;
			}
		}

		goMainPage();
	}

	private boolean isAdPage() {
		Uri ad = Uri.parse(getIntent().getStringExtra("AdUrl"));
		return pageUri != null && TextUtils.equals(pageUri.getScheme(), ad.getScheme())
				&& TextUtils.equals(pageUri.getHost(), ad.getHost()) && pageUri.getPort() == ad.getPort();
	}

	/**
	 * openWebBrowser, goNativePageByAction and getContactInfo return early outside the ad site;
	 * the other bridge methods act for whatever page is loaded.
	 */
	public class SysClientJsImpl {

		@JavascriptInterface
		public void closeWaitView(){
			baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
		}

		@JavascriptInterface
		public void showWaitView(){
		}

		@JavascriptInterface
		public void openWebBrowser(String url) {
			if (!isAdPage()) {
				return;
			}
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			intent.setComponent(null);
			intent.setSelector(null);
			startActivity(intent);
		}

		@JavascriptInterface
		public void closePage() {
			AdActivity.this.finish();
		}

		@JavascriptInterface
		public void goNativePageByAction(String actionDataJson) {
			if (!isAdPage()) {
				return;
			}
			try {
				JSONObject actionData = new JSONObject(actionDataJson);
				JSONArray arrData = null;
				if(actionData.has("IntentDataList")) {
					arrData = actionData.getJSONArray("IntentDataList");
				}
				String actName = actionData.getString("ActionName");
				Intent intent = new Intent();
				if(arrData!=null){
					for(int i=0;i<arrData.length();i++){
						JSONObject data = arrData.getJSONObject(i);
						String dataType = "1";
						if(data.has("DataType")) {
							dataType = data.getString("DataType");
						}
						String dataKey  = data.getString("DataKey");
						if("2".equals(dataType)) {
							intent.putExtra(dataKey, data.getBoolean("DataValue"));
						}else if("3".equals(dataType)) {
							intent.putExtra(dataKey, data.getInt("DataValue"));
						}else if("4".equals(dataType)) {
							intent.putExtra(dataKey, data.getDouble("DataValue"));
						}else {
							intent.putExtra(dataKey, data.getString("DataValue"));
						}
					}
				}
				intent.setAction(actName);
				// Limits intent resolution to activities in this app's own package.
				intent.setPackage(getPackageName());

				baseAct.startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void callPhone(String tel) {

			if(Build.VERSION.SDK_INT >= 23) {
				if (baseAct.checkSelfPermission(Manifest.permission.CALL_PHONE)
						!= PackageManager.PERMISSION_GRANTED) {

					PermissionUtils.requestPermissions(baseContext, new PermissionListener() {
						@Override
						public void onGranted(String[] permissions) {
						}

						@Override
						public void onDenied(List<String> denied) {

						}

						@Override
						public void onAskAgain(List<String> askagain) {
						}
					}, 4);
				}
			}
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		@JavascriptInterface
		public String getContactInfo(){
			if (!isAdPage()) {
				return "";
			}
			JSONObject contactInfo = new JSONObject();
			try {
				contactInfo.put("ContactId", UserLoginInfo.getInstances().getContactId());
				contactInfo.put("UserNum", UserLoginInfo.getInstances().getAllowEmpCount());
				contactInfo.put("ProductType", BusiUtil.getProductType());
				contactInfo.put("ChannelName", AndroidUtil.getChannelName(baseAct));
				contactInfo.put("ClientSystem", "android");
				contactInfo.put("UserId",UserLoginInfo.getInstances().getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return contactInfo.toString();
		}
		@JavascriptInterface
		public void shareToWeChat(String shareTitle,String shareUrl) {
			// Each share method appends the user's ContactId as a query parameter and passes the
			// title with an empty description to ShareUtil.
			String Url = shareUrl+"?ContactId="+UserLoginInfo.getInstances().getContactId();

			ShareUtil.shareToWeChartFriend(shareTitle, "", Url, null, null);
		}

		@JavascriptInterface
		public void shareToWeChatMoments(String shareTitle,String shareUrl) {
			String Url = shareUrl+"?ContactId="+UserLoginInfo.getInstances().getContactId();

			ShareUtil.shareToWeChartMFriend(shareTitle, "", Url, null, null);
		}

		@JavascriptInterface
		public void shareToQZone(String shareTitle,String shareUrl) {
			String Url = shareUrl+"?ContactId="+UserLoginInfo.getInstances().getContactId();
			String image = null;
			String siteName = getResources().getString(R.string.produceName)
					+"进销存";
			// The site link depends on the app flavour; the image stays null.
			String site = BusiUtil.isZHSMApp()?"http://m.brand-one.example":"http://m.brand-two.example";

			ShareUtil.shareByQQZone(shareTitle, "", Url, image, siteName, site);
		}

		@JavascriptInterface
		public void shareToQQ(String shareTitle,String shareUrl) {
			String Url = shareUrl+"?ContactId="+UserLoginInfo.getInstances().getContactId();

			ShareUtil.shareToQQFriend(shareTitle, "", Url, null, null);
		}

		@JavascriptInterface
		public void shareCopy(String shareTitle,String shareUrl) {
			// The copied text is the title followed directly by the URL, with no separator.
			String Url = shareUrl+"?ContactId="+UserLoginInfo.getInstances().getContactId();

			copyContent(shareTitle, Url);
		}

		@JavascriptInterface
		public void toProductPay() {//跳转购买产品页面
			Intent intent=new Intent();
			intent.setClass(baseContext, ProductPayActivity.class);
			startActivity(intent);
		}

		@JavascriptInterface
		public void toUpdateFree() {//跳转免费版升级购买页面
			Intent intent=new Intent();
			intent.setClass(baseContext, ProductPayActivity.class);
			intent.putExtra("IsFreeUpdate", true);
			intent.putExtra("IsShow", true);
			startActivity(intent);
		}

		@JavascriptInterface
		public void toPayPage() {
			Intent intent=new Intent();
			intent.setClass(baseContext, ProductPayActivity.class);
			startActivity(intent);
		}

		@JavascriptInterface
		public void toOnlineAsk() {
			PageUtils.toOnlineAsk();
		}
		@JavascriptInterface
		public void toOnlineAskHasUrl(String url) {
			PageUtils.toOnlineAsk(url);
		}
	}

	/**
	 * Uses the android.text ClipboardManager to replace the clipboard text, then shows a long
	 * toast.
	 */
	public void copyContent(String title,String url) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(title+url);
		AndroidUtil.showToastMessage(this, "复制成功", Toast.LENGTH_LONG);
	}
	/**
	 * Runs three requests in sequence, each issued from the previous one's callback: user
	 * permissions by QueryUserId, then data-board settings with Type "1", then all system config.
	 * Only the last callback opens the main screen, marks the session logged in and finishes. Only
	 * the second request has an error handler, which shows the reply's Message.
	 */
	public void goMainPage(){
		//查询用户权限数据
		JSONObject parameter = new JSONObject();
		try {
			parameter.put("QueryUserId", UserLoginInfo.getInstances().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncRequestUtil.getInstance().request(result -> {
			try {
				UserLoginInfo.getInstances().setPermData(
						result.getJSONObject("Data"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			//登录之后请求一遍数据透视的接口
			JSONObject sysConfig = new JSONObject();
			try {
				sysConfig.put("Type", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AsyncRequestUtil.getInstance().request(redisResult -> {
				JSONObject data = redisResult.getJSONObject("Data");
				String settingStrFromRedis = BusiUtil.getValue(data,"SettingStrFromRedis");
				UserLoginInfo.getInstances().setSettingStrFromRedis(settingStrFromRedis);
				//缓存系统参数
				JSONObject configQuery = new JSONObject();
				AsyncRequestUtil.getInstance().request(configResult -> {
					JSONArray configData = configResult.getJSONArray("Data");
					UserLoginInfo.getInstances().setConfigData(configData);
					// Records which login type the login view should show next time.
					if ("OneKeyAccount".equals(BusiUtil.getSharedPreferencesValue(baseContext, "LastLoginType"))) {
						BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "OneKeyLogin");
					} else {
						BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "AccountLogin");
					}
					Intent intent = new Intent();
					// The intent passed to LoginUtil.startMainActivity is started only after the
					// login flags are set and the local pages are reset below.
					LoginUtil.startMainActivity(this, intent);
					BaseActivity.isLogin = true;
					AndroidUtil.setIsLogout(this,false);
					//清除并重新加载本地的h5页面
					if(BusiUtil.getSharedPreferencesValue(baseContext, APPConstants.HAS_LOCAL_VUE_FILE, false))
					{
						// When local page files exist, both shared web views are cleared and
						// recreated for the new login.
						YYWebView.clear();
						YYWebView.getInstance(baseContext);
						YYOtherWebView.clear();
						YYOtherWebView.getInstance(baseContext);
					}
					startActivity(intent);
					finish();
				}, configQuery, "User/SystemConfig/QueryAllSysConfig");
			}, error -> AndroidUtil.showToast(error.getString("Message")), sysConfig, "User/Databorad/DataboradSettingRedis");
		}, parameter, "User/User/QueryResource");
	}

}
