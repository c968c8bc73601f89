/*
 * Runs account login for the seller app. On start it fills the user name, saved password and
 * remember-password box from SharedPreferences, then lets launch extras from other screens
 * override them. The login button asks the server whether the account exists before it calls
 * LoginBusiness.phoneLogin. Replies come back through handle, which passes a success to LoginUtil,
 * shows an activation or download dialog, or counts failures and shows a captcha after three. When
 * a SOB state reply arrives, startMainActivity writes the account into the local sys_local_user
 * table, and checkExpiryThenEnter may offer a payment prompt before goMainPage opens a main screen
 * and finishes this activity. The inherited login_flag picks between the executeDemoLogin path and
 * the account path throughout.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidpush1.util.ViewTool;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.PushUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.db.SqlBuilder;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.CircleImageView;
import com.welsavel.qsm.app.core.views.ExchangeServiceDialog;
import com.welsavel.qsm.app.core.views.JoYinEditText;
import com.welsavel.qsm.app.core.views.JoYinScrollView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.main.common.MainWithFragmentsCommonActivity;
import com.welsavel.qsm.wise.seller.activity.main.household.MainWithFragmentsHouseholdActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.appwidget.VerificationCode;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */

public class LoginActivity extends BaseActivity {
	String logTag = "LoginActivity";
	public static String registerdate = "";
	/**
	 * The saved password is stored under the login name followed by this suffix, so the user "abc"
	 * reads key "abcPhonePassword".
	 */
	String passwordKeySuffix = "PhonePassword";
	String logoKeySuffix = "Circle_ContactLogo";
	/**
	 * Holds the last user name, which init puts into the name field first.
	 */
	String phoneKey = "Phone";
	// 是否记住手机号
	String rememberPhoneKey = "isRememberPhone";
	// 密码EditText
	JoYinEditText passwordEdit = null;
	// 手机号EditText
	JoYinEditText userNameEdit = null;
	// 记住密码按钮
	ImageView rememberButton = null;
	// 是否记住密码
	boolean isRemembered = true;
	LoginBusiness loginBusiness = null;
	/**
	 * 密码是否处于隐藏状态
	 */
	private boolean isShow = false;
	public static boolean IsShowBalanceMessage = false;
	public static String OnceBalanceTime = "";
	public static String LastBalanceDate = "";
	/**
	 * 圆形头像
	 */
	private CircleImageView logoImage = null;
	/**
	 * 登录失败次数
	 */
	private int loginFailCount = 0;
	public static String curbranchid = "";
	public static String cursobid = "";
	public static boolean IsCanEditData = true;

	/**
	 * Created while the activity is being constructed, so posted runnables run on that thread's
	 * looper, the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * 长按头像弹出的切换服务对话框
	 */
	private ExchangeServiceDialog exchangeServiceDialog = null;
	/**
	 * 是否由推送进入
	 */
	public static boolean isPush = false;
	/**
	 * 为true时进入主页面不再携带推送参数
	 */
	private boolean skipPushExtras = false;

	/**
	 * 当前账号到期日期
	 */
	private String deadLineDate;
	/**
	 *当前账号
	 */
	private String loginName;
	/**
	 *当前密码
	 */
	private String loginPassword;
	/**
	 * 是否展示密码的图标
	 */
	private ImageView showPasswordIcon;
	/**
	 * 记住密码区域
	 */
	private LinearLayout rememberPasswordLayout;
	private AsyncImageLoader imageLoader;
	/**
	 * 错误3次之后的验证码信息
	 */
	private String verificationCode = "";
	private JoYinScrollView scrollView;

	/**
	 * 检查用户是否存在并登录
	 */
	private void checkUserAndLogin() {
		// 检测网络
		new CheckNetTask().execute("");
		// 没有网络时提示
		if (!JoyinWiseApplication.isServer_can_connection()) {
			// Returns before any request is built when the application flag says the server cannot
			// be reached.
			AndroidUtil.showToastMessage(BaseActivity.baseContext, "请检查网络后重试", Toast.LENGTH_LONG);
			return;
		}

		// A one-element array lets the response lambda below assign the password, because a
		// captured local must be effectively final.
		final String[] password = {""};
		// Only account login runs the existence check. With login_flag set this method sends
		// nothing.
		if (!login_flag) {
			final String userName = userNameEdit.getText().toString().trim();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserLoginName", userName);
				jsonObject.put("ProductVersion", BusiUtil.getProductType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A missing UserStatus, or a value of 0, leads to local validation and the real login.
			// Any other value shows a not-opened or not-activated dialog. The failure callback is
			// empty, so a failed check shows nothing.
			AsyncRequestUtil.getInstance().request(response -> {
				if (!response.getJSONObject("Data").has("UserStatus") || 0 == (response.getJSONObject("Data").getInt("UserStatus"))) {
					password[0] = passwordEdit.getText().toString().trim();
					// The captcha field is read even while it is hidden, but its value only
					// matters once loginFailCount reaches 3.
					String verifyCode = ((EditText) (findViewById(R.id.et_verification_code))).getText().toString();
					// 验证输入框
					if (StringUtil.isStringEmpty(userName)) {
						AndroidUtil.showToastMessage(LoginActivity.this,
								"请输入用户名/手机号", Toast.LENGTH_LONG);
						return;
					}
					if (StringUtil.isStringEmpty(password[0])) {
						AndroidUtil.showToastMessage(LoginActivity.this,
								"请输入密码", Toast.LENGTH_LONG);
						return;
					}
					// Passwords shorter than 6 characters are stopped locally, so "12345" never
					// reaches phoneLogin.
					if (password[0].length() < 6) {
						AndroidUtil.showToastMessage(LoginActivity.this,
								"密码长度不符合规则", Toast.LENGTH_LONG);
						return;
					}
					if (loginFailCount >= 3) {
						if (StringUtil.isStringEmpty(verifyCode)) {
							// An empty captcha returns without a toast, leaving the button
							// apparently unresponsive.
							return;
						}
						// The input is lower-cased and the stored code is already lower case, so
						// typing "AbC7" matches a generated "abc7".
						if (!verifyCode.toLowerCase().equals(verificationCode)) {
							AndroidUtil.showToastMessage(LoginActivity.this,
									"验证码错误", Toast.LENGTH_LONG);

							return;
						}
					}

					try {
						// 获取此设备的唯一标识
						String joyinSign = AndroidUtil.getDeviceId(LoginActivity.this);
						// handle treats a reply carrying LoginBusiness.ACT_PhoneLogin as the
						// result of this call.
						loginBusiness.phoneLogin(userName.trim(), password[0], 1, joyinSign);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					String productType;
					// Product type 51 is labelled as the household edition when
					// BusiUtil.isHouseholdApp is true, or as ERP otherwise. Any other type gets
					// the third label. The label is used only in the dialog texts.
					if (51 == BusiUtil.getProductType()) {
						if (BusiUtil.isHouseholdApp()) {
							productType = "家电数码版";
						} else {
							productType = "ERP";
						}

					} else {
						productType = "进销存";
					}
					// IsRoot 1 tells the user to open the product themselves. Otherwise the
					// message names the admin's ContactCode. Both dialog buttons only close the
					// dialog.
					if (1 == (response.getJSONObject("Data").getInt("IsRoot"))) {
						BaseActivity.baseAct.alert("您的账号尚未开通星帆" + productType + "，请前往星帆SCRM网页端进行开通。",
								"开通星帆" + productType + "后，系统将赠送您14天免费试用期。", "开通星帆" + productType, "知道了", (dialog, which) -> {
								}, 1);
					} else {
						String contactCode = response.getJSONObject("Data").getString("ContactCode");
						BaseActivity.baseAct.alert("您的账号尚未激活星帆" + productType + "，请联系企业管理员（" + contactCode + "）进行激活。",
								"", "激活星帆" + productType, "知道了", (dialog, which) -> {
								}, 1);
					}

				}
			}, failResponse -> {
			}, jsonObject, "User/Common/CheckUserLoginNameIsExist");
		}
	}

	/**
	 * Must be called after every assignment to isRemembered that does not set the image directly,
	 * or the checkbox shows the wrong state.
	 */
	private void updateRememberIcon() {
		if (isRemembered) {
			rememberButton.setImageResource(R.drawable.already_add_menu_icon);
		} else {
			rememberButton.setImageResource(R.drawable.un_checked);
		}
	}

	/**
	 * Order matters here. loginBusiness must exist before a registration auto-click fires, the
	 * preference prefill runs before the extras that override it, and the login listener is set
	 * before performClick is called.
	 */
	private void init() {
		boolean isFromClickForget = getIntent().getBooleanExtra("isFromClickForget", false);
		showPasswordIcon = findViewById(R.id.ivShowPassword);
		rememberPasswordLayout = findViewById(R.id.ll_remember_password);
		exchangeServiceDialog = new ExchangeServiceDialog(this);
		TitleBarView titleBarView = findViewById(R.id.titleBar);
		titleBarView.setTitle("添加账号");
		ImageView imageView = findViewById(R.id.veri_code);
		// The code is read only after createBitmap has run, here and in the tap listener, so the
		// stored text matches the picture shown.
		Bitmap bitmap = VerificationCode.getInstance().createBitmap();
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(v -> {
			imageView.setImageBitmap(VerificationCode.getInstance().createBitmap());
			verificationCode = VerificationCode.getInstance().getCode().toLowerCase();
		});
		verificationCode = VerificationCode.getInstance().getCode().toLowerCase();
		TextView bt_forgrt = findViewById(R.id.btn_forget);
		bt_forgrt.setOnClickListener(v -> {
			Intent i = new Intent();
			i.setAction(WiseActions.ForgetPasswordActivity_Action);
			startActivity(i);
		});
		boolean isRegister = getIntent().getBooleanExtra("isRegister", false);
		String phoneNum = getIntent().getStringExtra("phoneNum");
		loginBusiness = new LoginBusiness(this);
		SaleAndStorageBusiness saleAndStorBusiness = new SaleAndStorageBusiness(
				this);

		logoImage = findViewById(R.id.iv_logo);
		// Returning false leaves the long click unconsumed after the service dialog is shown.
		logoImage.setOnLongClickListener(v -> {
			exchangeServiceDialog.show();
			exchangeServiceDialog.setCheckIconState();
			return false;
		});
		SharedPreferences sp = getSharedPreferences(
				APPConstants.SharedPreferences_URL, 0);
		Bitmap bitmap1 = AndroidUtil.getIcon(this, this);
		logoImage.setImageBitmap(bitmap1);
		userNameEdit = findViewById(R.id.etUserName);
		passwordEdit = findViewById(R.id.etPassword);
		// Tapping a field restores the focusability that the remember toggle turns off. Returning
		// false lets the EditText still handle the touch and open the keyboard.
		userNameEdit.setOnTouchListener((v, event) -> {
			userNameEdit.setFocusableInTouchMode(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollToUserNameField();
			}
			return false;
		});

		passwordEdit.setOnTouchListener((v, event) -> {
			passwordEdit.setFocusableInTouchMode(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollToUserNameField();
			}
			return false;
		});


		userNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(
					android.text.Editable s) {
				// Clearing the user name also clears the password, so a prefilled password never
				// stays without its account.
				if (s.toString().length() <= 0) {
					passwordEdit.setText("");
				}
			}
		});
		JoYinEditText verificationCodeEdit = findViewById(R.id.et_verification_code);
		// This watcher does nothing on any of its callbacks.
		verificationCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(android.text.Editable s) {
			}
		});


		hasLocalUsers();

		rememberButton = findViewById(R.id.btn_rember);
		// A fresh registration makes the new number the saved name, blanks its stored password and
		// sets IS_INIT to false. commit is synchronous, so the reads below already see these
		// values.
		if (isRegister) {
			sp.edit().putString(phoneKey, phoneNum).commit();
			sp.edit().putString(phoneNum + passwordKeySuffix, "").commit();
			sp.edit().putBoolean("IS_INIT", false).commit();
		}
		// The password and remember flag are read under the name just placed in the field, so they
		// always belong to that name.
		userNameEdit.setText(sp.getString(phoneKey, ""));

		passwordEdit.setText(sp.getString(
				userNameEdit.getText().toString() + passwordKeySuffix, ""));
		isRemembered = sp.getBoolean(userNameEdit.getText().toString()
				+ rememberPhoneKey, false);
		updateRememberIcon();
		// Both fields lose focusability and the keyboard is hidden, so tapping the toggle does not
		// leave the keyboard open. A later tap on a field restores focus through its touch
		// listener.
		rememberPasswordLayout.setOnClickListener(v -> {
			userNameEdit.setFocusable(false);
			passwordEdit.setFocusable(false);
			hideKeyboard();
			if (isRemembered) {
				isRemembered = false;
				rememberButton.setImageResource(R.drawable.un_checked);
			} else {
				isRemembered = true;
				rememberButton.setImageResource(R.drawable.already_add_menu_icon);
			}
		});

		boolean isFromSelectUser = getIntent().getBooleanExtra(
				"IsFromSelectUser", false);
		boolean isFromSelectUserLogin = getIntent().getBooleanExtra(
				"IsFromSelectUserLogin", false);

		boolean isFromForgetPassword = getIntent().getBooleanExtra(
				"IsFromForgetPassword", false);

		// IsFromSelectUser loads the stored password whatever the remember flag is.
		// IsFromSelectUserLogin loads it only when that user's flag is set. IsFromForgetPassword
		// only moves focus to the password.
		if (isFromSelectUser) {
			passwordEdit.setText(sp.getString(LocalUserInfo.getInstances(
					BaseActivity.baseAct).getLoginName()
					+ passwordKeySuffix, ""));
			userNameEdit.setText(LocalUserInfo.getInstances(
					BaseActivity.baseAct).getLoginName());
		} else if (isFromSelectUserLogin) {
			String loginNameOfSelectUser = LocalUserInfo.getInstances(
					BaseActivity.baseAct).getLoginName();
			// 初始化部分View
			isRemembered = sp.getBoolean(loginNameOfSelectUser + rememberPhoneKey,
					false);

			userNameEdit.setText(LocalUserInfo.getInstances(
					BaseActivity.baseAct).getLoginName());
			if (isRemembered) {
				String password = sp.getString(loginNameOfSelectUser
						+ passwordKeySuffix, "");
				passwordEdit.setText(password);
			} else {
				passwordEdit.setText("");
			}

			updateRememberIcon();
		} else if (isFromForgetPassword) {
			passwordEdit.requestFocus();
		}
		// Coming back from the forget-password click wipes both the field and the stored password
		// for the name now shown.
		if (isFromClickForget) {
			passwordEdit.setText("");

			sp.edit()
					.putString(
							userNameEdit.getText().toString()
									+ passwordKeySuffix, "").commit();
		}
		// OtherUser empties both fields so a different account can be typed.
		if (getIntent().hasExtra("OtherUser")) {
			passwordEdit.setText("");
			userNameEdit.setText("");
		}
		final TextView loginBt = findViewById(R.id.btn_login);
		// Each click resets login_flag to false so the account path is used. If the inherited
		// synError mentions a system reset, it is cleared together with the local login data for
		// the typed name before the check.
		loginBt.setOnClickListener(v -> {
			login_flag = false;
			// 系统已重置时清除本地登录信息
			if (synError.contains("系统已重置")) {
				synError = "";
				clearLoginUserInfo(userNameEdit.getText()
						.toString().trim());
			}
			checkUserAndLogin();
		});
		// isShow and the icon always flip together. Each tap swaps the password field's input type
		// between the visible and masked variations.
		showPasswordIcon.setOnClickListener(v -> {
			if (isShow) {
				isShow = false;
				showPasswordIcon.setImageResource(R.drawable.show_password);
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				isShow = true;
				showPasswordIcon.setImageResource(R.drawable.hide_password);
				passwordEdit
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		});
		// After registration the password from the extra is filled in and login starts at once,
		// without a tap.
		if (isRegister) {
			passwordEdit.setText(getIntent()
					.getStringExtra("password"));
			loginBt.performClick();
		}

		// This may itself call checkExpiryThenEnter when IsBecomingDue is present, so it runs
		// after every field and listener is ready.
		setupPasswordField();
		// Sets the eye icon's first visibility. Later changes come from the focus and text
		// listeners.
		if (passwordEdit.getText().toString().length() > 0) {
			showPasswordIcon.setVisibility(View.VISIBLE);
		} else {
			showPasswordIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The payment prompt appears only when every condition holds: not a DZ channel client, not the
	 * YYMJ joint version, product type not 3, paid, not past the deadline, and the deadline on or
	 * before today plus COUNTDOWN_DAY days. A deadline on exactly that boundary day compares as 0
	 * and still prompts. In every other case the method goes straight to goMainPage.
	 */
	private void checkExpiryThenEnter() {
		if (!UserLoginInfo.getInstances().getIsDZChannelClient()
				&& !UserLoginInfo.getInstances().getIsYYMJJointVersion()
				&& 3 != BusiUtil.getProductType()
				&& UserLoginInfo.getInstances().getIsPay()
				&& !UserLoginInfo.getInstances().getIsDeadLine()
				&& DateUtil
				.parseDateStrToDate(
						UserLoginInfo.getInstances()
								.getDeadLineDate())
				.compareTo(
						DateUtil.addDay(new Date(),
								APPConstants.COUNTDOWN_DAY)) <= 0) {
			final String deadLineDate = UserLoginInfo.getInstances()
					.getDeadLineDate();
			// The dialog is posted to the UI handler. "Go pay" opens ProductPayActivity without
			// finishing this screen. "Continue" enters the main page without the push report
			// extras.
			handler.post(() -> confirm("当前账户将于\"" + deadLineDate
					+ "\" 到期，是否现在前去缴费?", "去缴费", "继续进入", (dialog, which) -> {
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this,
								ProductPayActivity.class);
						startActivity(intent);

					}, (dialog, which) -> {
						skipPushExtras = true;
						goMainPage();
					}));
		} else {
			goMainPage();
		}
	}

	/**
	 * Stores the server's Data value in the inherited state field, then continues the account
	 * setup and entry.
	 */
	public void getSOBState(BusinessData bData) throws JSONException {
		state = bData.getData().getInt(
				BusinessData.PARAM_DATA);
		startMainActivity();
	}

	/**
	 * There are two routes. Without an IsPush extra and with the static isPush false, a main
	 * screen is picked and the report extras are forwarded when PushType is present. On the push
	 * route isPush is reset, and the view permission for the menu of type 405 decides between the
	 * plain menu class with a toast and the report screen with Type 408.
	 */
	public void goMainPage() {
		Intent intent = new Intent();
		if (!getIntent().hasExtra("IsPush") && !isPush) {
			if (getIntent().hasExtra("PushType") && !skipPushExtras) {
				intent.putExtra("SaleType", 2);
				intent.putExtra("StartDate", getIntent()
						.getStringExtra("StartDate"));
				intent.putExtra("SOBId", getIntent().getStringExtra("SOBId"));
				intent.putExtra("BranchName", getIntent().getStringExtra(
						"BranchName"));
				intent.putExtra("BranchId", getIntent().getStringExtra(
						"BranchId"));
				intent.putExtra("EndDate", getIntent()
						.getStringExtra("EndDate"));
				intent.putExtra("ReportType", 0);
				intent.putExtra("ContactLogo", getIntent().getStringExtra(
						"ContactLogo"));
				intent.putExtra("PushType",
						getIntent().getStringExtra("PushType"));
				intent.putExtra("Productversion",
						getIntent().getStringExtra("Productversion"));
			}
			// The household app always wins, then the inherited getIsUseNewMainPage choice, then
			// the classic main screen.
			if (BusiUtil.isHouseholdApp()) {
				intent.setClass(LoginActivity.this,
						MainWithFragmentsHouseholdActivity.class);
			} else if (getIsUseNewMainPage()) {
				intent.setClass(LoginActivity.this,
						MainWithFragmentsCommonActivity.class);// 切换主界面
			} else {
				intent.setClass(LoginActivity.this,
						MainWithFragmentsActivity.class);
			}
		} else {
			isPush = false;
			boolean hasPermission = BusiUtil.getPermByMenuId(
					AndroidUtil.getMenuIdByType(405), BusiUtil.PERM_VIEW);
			if (!hasPermission) {
				AndroidUtil.showToastMessage(LoginActivity.this,
						"对不起，您无查看经营状况报告的权限", Toast.LENGTH_LONG);
				if (BusiUtil.isHouseholdApp()) {
					intent.setClass(LoginActivity.this,
							BaseActivity.Main_Household_Menu_Class);
				} else {
					intent.setClass(LoginActivity.this,
							BaseActivity.Main_Menu_Class);
				}

			} else {
				// 进入报告主界面
				intent.setAction(WiseActions.Report_Action);
				intent.putExtra("Type", 408);
				intent.putExtra("IsPush", true);
			}
		}
		// The password is copied into UserLoginInfo before finish, because the field goes away
		// with this activity.
		UserLoginInfo.getInstances().setUserPassword(
				passwordEdit.getText().toString());
		// Tells the next screen whether this was the login_flag path.
		intent.putExtra("Is_show", login_flag);
		isLogin = true;
		startActivity(intent);
		// Finishing means Back from the main screen does not return to login.
		finish();
		AndroidUtil.setIsLogout(LoginActivity.this, false);

		// Both web view singletons are cleared and obtained again after login, so their instances
		// are created after the account change.
		YYWebView.clear();
		YYWebView.getInstance(baseContext);
		YYOtherWebView.clear();
		YYOtherWebView.getInstance(baseContext);
	}

	/**
	 * Anything that is not BusinessData is ignored. A success is dispatched by action name. A
	 * failure becomes a version-download dialog, a household-version alert, an error toast with
	 * failure counting, or an offline first-login alert. A JSONException anywhere is only printed.
	 */
	@Override
	public void handle(Object data, MessageType type) {
		JSONObject respJson;
		try {
			if (!(data instanceof BusinessData)) {
				return;
			}
			BusinessData bData = (BusinessData) data;
			respJson = bData.getData();
			String actionName = bData.getActionName();
			if (respJson.getBoolean((BusinessData.RP_IsSuccess))) {
				if (LoginBusiness.ACT_PhoneLogin.equals(actionName)) {
					// These inherited session flags and the push routing values are reset so
					// nothing from an earlier session carries into this login.
					isShouldModPassword = false;
					freeIsNeedShowAd = true;
					isShowOrderDeadArea = true;
					isShowOrderAuditArea = true;
					isShowOrderSetArea = true;
					isSetWarehouse = 0;
					isSetPayWay = 0;
					PushUtil.PushType = 0;
					PushUtil.Path = "";
					// With login_flag set, executeDemoLogin runs with the fixed arguments 0, 4 and
					// -1. Otherwise the last login type is recorded as account login first.
					if (login_flag) {
						LoginUtil.executeDemoLogin(this, respJson, userNameEdit.getText()
								.toString().trim(), passwordEdit
								.getText().toString().trim(), 0, 4, -1);
					} else {
						BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginTypeForView", "AccountLogin");
						// State 5 stops with the activation dialog only for product type 51. Other
						// product types go on to executeLogin even with state 5.
						if (respJson.getJSONObject("Data").has("State") && 5 == respJson.getJSONObject("Data").getInt("State")) {
							if (51 == BusiUtil.getProductType()) {
								// ERP版账套状态为5时弹出激活弹窗
								showERPActiveDialog(respJson.getJSONObject("Data").getInt("IsRoot"), userNameEdit.getText()
										.toString().trim(), false);
								return;
							}
						}
						LoginUtil.executeLogin(this, respJson, userNameEdit.getText()
										.toString().trim(), passwordEdit.getText().toString().trim(),
								false);
					}
				} else if (CommonBusiness.ACT_StoreReserve_GetSOBState
						.equals(actionName)) {
					getSOBState(bData);
				}

			} else {
				try {
					// A ClientError inside Data offers a download of the server's ProductVersion.
					// For 51 the IsHouseholdVersion value is read inside the click listener, and a
					// missing field there becomes a RuntimeException.
					if (respJson.has(BusinessData.PARAM_DATA) && respJson.getJSONObject(BusinessData.PARAM_DATA) != null && respJson.getJSONObject(BusinessData.PARAM_DATA).has("ClientError")) {
						final int productionVersion = respJson.getJSONObject("Data").getInt(
								"ProductVersion");
						confirm(respJson.getString(BusinessData.RP_Message), "下载安装", "知道了", (dialog, which) -> {
									int isHouseholdVersion = 0;
									if (51 == productionVersion) {
										try {
											isHouseholdVersion = respJson.getJSONObject("Data").getInt(
													"IsHouseholdVersion");
										} catch (JSONException e) {
											throw new RuntimeException(e);
										}
									}
									AndroidUtil.toDownloadApp(productionVersion, isHouseholdVersion);
								}
								, (dialog, which) -> {
								}
						);
					} else {
						String msg = respJson.getString(BusinessData.RP_Message);
						// Stays 0 when Data or IsHouseholdVersion is missing, because that
						// exception is caught, so the message falls through to the branches below.
						int householdVersion = 0;
						try {
							householdVersion = respJson.getJSONObject("Data").getInt("IsHouseholdVersion");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (1 == householdVersion) {
							alert("此账号为星帆家电数码进销存，请下载对应版本APP使用。", "", "友情提醒", "下载星帆家电数码进销存", (dialog, which) -> {
										AndroidUtil.toDownloadApp(51,
												1);
									},
									1, true);
						} else if (!BusiUtil.isFirstTimeLogin(loginName) && JoyinWiseApplication.isHasLoalUserData()
								|| !LoginBusiness.ACT_PhoneLogin.equals(actionName)
								|| JoyinWiseApplication.isServer_can_connection()) {
							// This branch is reached when the user has logged in before and local
							// data exists, or the reply is not a phone login, or the server is
							// reachable; && binds tighter than ||. During the registration
							// auto-login, a failed phone login is retried by clicking again after
							// 500 ms, with no toast and no counting.
							if (getIntent().getBooleanExtra("isRegister", false)
									&& LoginBusiness.ACT_PhoneLogin.equals(actionName)) {// 注册界面进入
								final TextView loginBt = findViewById(R.id.btn_login);
								loginBt.postDelayed(loginBt::performClick, 500);
								return;
							}
							// Any message containing the word for password counts as one failed
							// attempt.
							if (respJson.getString(BusinessData.RP_Message).toString().contains("密码")) {
								loginFailCount += 1;
							}
							// From the third failure on, the captcha row is shown and the login
							// button is restyled.
							if (loginFailCount >= 3) {
								findViewById(R.id.ll_verification_code).setVisibility(View.VISIBLE);
								((TextView) (findViewById(R.id.btn_login))).setTextColor(getResources().getColor(R.color.about_value));
								findViewById(R.id.btn_login).setBackground(getResources().getDrawable(R.color.main_menu_bg_top));
							}
							// The not-registered reply is shown as a generic wrong-credentials
							// toast and adds one more failure.
							if (respJson.getString(BusinessData.RP_Message).toString().equals("该账号未注册，请先注册")) {
								AndroidUtil.showToastMessage(LoginActivity.this, "用户名或密码输入错误", Toast.LENGTH_LONG);
								loginFailCount += 1;
							} else {
								AndroidUtil.showToastMessage(LoginActivity.this, respJson.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
							}
						} else if (msg.equals("连接服务器超时,请检查网络是否设置正常!") || msg.equals("连接服务器失败,服务器无响应!")
								|| msg.equals("网络连接失败，请检查网络设置!")
								|| msg.equals("您的网络目前不稳定,请重试!")
								|| msg.contains("密码验证失败,或选择联网后重试")) {
							// 如果没有网络，并且是第一次登录，则提示
							alert("您的账户当前没有数据，请于联网状态下登录。",
									"温馨提示", "知道了", null, true);
						} else {
							// These are failures outside both branches above. Here the
							// not-registered reply gets the same toast but no extra count.
							if (respJson.getString(BusinessData.RP_Message).toString().contains("密码")) {
								loginFailCount += 1;
							}
							if (loginFailCount >= 3) {
								findViewById(R.id.ll_verification_code).setVisibility(View.VISIBLE);
								((TextView) (findViewById(R.id.btn_login))).setTextColor(getResources().getColor(R.color.about_value));
								findViewById(R.id.btn_login).setBackground(getResources().getDrawable(R.color.main_menu_bg_top));
							}
							if (respJson.getString(BusinessData.RP_Message).equals("该账号未注册，请先注册")) {
								AndroidUtil.showToastMessage(LoginActivity.this, "用户名或密码输入错误", Toast.LENGTH_LONG);
							} else {
								AndroidUtil.showToastMessage(LoginActivity.this, respJson.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
							}
						}
					}

				} catch (Exception e) {
					// Any exception thrown while handling the failure falls back to the same
					// counting, captcha and toast steps.
					if (respJson.getString(BusinessData.RP_Message).contains("密码")) {
						loginFailCount += 1;
					}
					if (loginFailCount >= 3) {
						findViewById(R.id.ll_verification_code).setVisibility(View.VISIBLE);
						((TextView) (findViewById(R.id.btn_login))).setTextColor(getResources().getColor(R.color.about_value));
						findViewById(R.id.btn_login).setBackground(getResources().getDrawable(R.color.main_menu_bg_top));
					}
					if (respJson.getString(BusinessData.RP_Message).equals("该账号未注册，请先注册")) {
						AndroidUtil.showToastMessage(LoginActivity.this, "用户名或密码输入错误", Toast.LENGTH_LONG);
						loginFailCount += 1;
					} else {
						AndroidUtil.showToastMessage(LoginActivity.this, respJson.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 进入主页面
	 */
	public void startMainActivity() {
		// Records which path was taken before any branching, so later screens can read it from
		// UserLoginInfo.
		UserLoginInfo.getInstances().setLoginFlag(login_flag);
		if (!login_flag) {
			// Single quotes are doubled, so a name like O'Neil becomes O''Neil inside the SQL
			// literal.
			String sql = "select * from sys_local_user where login_name = '"
					+ loginName.trim().replace("'", "''") + "'";
			// 数据库操作
			LocalUserInfo.getInstances(baseAct).setIsLastLogin(1);
			LocalUserInfo.getInstances(baseAct).setLoginName(
					loginName.trim());

			LocalUserInfo.getInstances(baseAct).setDeadLine(deadLineDate);

			LocalUserInfo.getInstances(baseAct).setLoginPassword(
					loginPassword, null);

			// Every row's is_last_login is cleared before the upsert, and the singleton now
			// carries 1, so afterwards only this account is marked as last login.
			LoginUserDBHelper
					.exeSQL("update sys_local_user set is_last_login=0");

			try {
				JSONObject obtJson = LoginUserDBHelper.queryJSONObject(sql,
						null);
				LocalUserInfo.getInstances(baseAct).setPwdType(1);
				String sqlInsert = "";
				// With no row a new UUID id is assigned and the row is inserted. Otherwise the row
				// is updated, keyed by id.
				if (obtJson == null) {
					LocalUserInfo.getInstances(baseAct).setId(
							UUID.randomUUID().toString());
					sqlInsert = SqlBuilder.buildInsertJSON(
							LocalUserInfo.getInstances(baseAct)
									.getLocalLoginInfo(), "sys_local_user");
				} else {
					sqlInsert = SqlBuilder.buildUpdateJSON(
							LocalUserInfo.getInstances(baseAct)
									.getLocalLoginInfo(), "sys_local_user", "id");
				}

				LoginUserDBHelper.exeSQL(sqlInsert);
				// The row is read back so the LocalUserInfo singleton matches what was stored.
				LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(
						LoginUserDBHelper.queryJSONObject(sql, null));

				List<String> sqlList = new LinkedList<String>();
				String escapedUserLoginName = UserLoginInfo.getInstances().getUserLoginName().replace("'", "''");
				JSONObject user = LoginUserDBHelper
						.queryJSONObject(
								"select * from sys_local_user where login_name = '"
										+ escapedUserLoginName
										+ "'", null);

				// Older tables get the IsShowTip and IsShowTabTip columns added, set to 1 for this
				// user. When both columns exist the list stays empty.
				if (user != null && !user.has("IsShowTip")) {
					sqlList.add("alter table sys_local_user add IsShowTip int ");
					sqlList.add("update sys_local_user set IsShowTip=1 where login_name = '"
							+ escapedUserLoginName + "'");
				}
				if (user != null && !user.has("IsShowTabTip")) {
					sqlList.add("alter table sys_local_user add IsShowTabTip int ");
					sqlList.add("update sys_local_user set IsShowTabTip=1 where login_name = '"
							+ escapedUserLoginName + "'");
				}
				LoginUserDBHelper.exeSQLList(sqlList);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 检查账户到期情况后进入主页面
		checkExpiryThenEnter();

	}

	/**
	 * Acts only on request code 100 with result code 3 and IsFromSelectUserLogin set. It reloads
	 * the selected account's logo, name and remember flag, and fills the password only when that
	 * flag is set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			if (requestCode == 100) {
				if (resultCode == 3) {
					boolean isFromSelectUserLogin = data.getBooleanExtra(
							"IsFromSelectUserLogin", false);
					if (isFromSelectUserLogin) {
						String loginNameOfSelectUser = LocalUserInfo
								.getInstances(baseAct).getLoginName();
						// 初始化部分View
						SharedPreferences sp = getSharedPreferences(
								APPConstants.SharedPreferences_URL, 0);
						isRemembered = sp.getBoolean(loginNameOfSelectUser + rememberPhoneKey,
								false);
						String logo_url = sp.getString(loginNameOfSelectUser + "_" + logoKeySuffix, "");
						if (logo_url.contains("http://")) {
							imageLoader.loadDrawableByPicasso(logoImage, logo_url, R.drawable.icon_logo);
						} else {
							logoImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_logo));
						}

						userNameEdit.setText(LocalUserInfo.getInstances(baseAct)
								.getLoginName());
						String password;
						if (isRemembered) {
							password = sp.getString(loginNameOfSelectUser
									+ passwordKeySuffix, "");
							passwordEdit.setText(password);
						} else {
							passwordEdit.setText("");
						}
						updateRememberIcon();
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate, so the inherited flag is already false while the base
		// class sets up.
		mustLogin = false;
		super.onCreate(savedInstanceState);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);

		// The layout is inflated at the screen's pixel width and height through ViewTool.
		scrollView = (JoYinScrollView) ViewTool.inflateLayoutPixels(this, R.layout.activity_login, displayMetrics.widthPixels, displayMetrics.heightPixels);
		// A failure during setup is only logged and the activity stays open, possibly with partly
		// wired views.
		try {
			setContentView(scrollView);
			IsShowMenu = false;
			// Created before init and before the logo code below, since both that code and
			// onActivityResult use it.
			imageLoader = new AsyncImageLoader(LoginActivity.this, BaseActivity.isHidePicture);
			init();
		} catch (Exception e) {
			LogUtil.e(logTag, e.toString());
		}
		SharedPreferences sp = getSharedPreferences(
				APPConstants.SharedPreferences_URL, 0);
		// The logo key uses the login name held in UserLoginInfo, not the name typed into the
		// field.
		String logo_url = sp.getString(UserLoginInfo.getInstances().getUserLoginName() + "_" + logoKeySuffix, "");
		if (logo_url.contains("http://")) {
			imageLoader.loadDrawableByPicasso(logoImage, logo_url, R.drawable.icon_logo);
		}
	}

	/**
	 * Shared by both fields. It waits 300 ms, then scrolls to the view height minus the name field
	 * height minus 200 dp. For example, a 1600 px view, a 120 px field and 600 px for 200 dp give
	 * y = 880.
	 */
	private void scrollToUserNameField() {
		handler.postDelayed(() -> {
			int keyboardHeight = AndroidUtil.dip2px(LoginActivity.this, 200);
			int userNameHeight = (findViewById(R.id.etUserName).getHeight());
			scrollView.scrollTo(200, scrollView.getHeight() - userNameHeight - keyboardHeight);
		}, 300);
	}

	/**
	 * The soft keyboard is hidden through the name field's window token. A null manager is
	 * skipped.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
		}
	}


	/**
	 * Returns true only when sys_local_user has at least one row. A JSONException counts as no
	 * users.
	 */
	private boolean hasLocalUsers() {
		try {
			JSONArray array = LoginUserDBHelper.queryJSONArray(
					"select * from sys_local_user", null);
			if (array == null || array.length() < 1) {
				return false;
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Each launch extra is removed after use, so it acts only once. IsBecomingDue goes straight
	 * into the expiry check, and ErrorMsg is shown as a toast.
	 */
	private void setupPasswordField() {
		if (getIntent().getBooleanExtra("HasBecomeDue", false)) {
			getIntent().removeExtra("HasBecomeDue");
		} else if (getIntent().getBooleanExtra("IsBecomingDue", false)) {
			checkExpiryThenEnter();
			getIntent().removeExtra("IsBecomingDue");
		} else if (getIntent().hasExtra("ErrorMsg")) {
			AndroidUtil.showToastMessage(LoginActivity.this,
					getIntent().getStringExtra("ErrorMsg"), Toast.LENGTH_LONG);
			getIntent().removeExtra("ErrorMsg");
		}

		// The clear icon shows only while focused with text. The eye icon is always visible while
		// focused, and after focus leaves it stays visible only when text remains.
		passwordEdit.setOnFocusChangeListener((v, hasFocus) -> {

			if (hasFocus) {
				if (passwordEdit.getText().toString().length() > 0) {
					passwordEdit.setClearIconVisible(true);
				}
				showPasswordIcon.setVisibility(View.VISIBLE);
			} else {
				passwordEdit.setClearIconVisible(false);
				if (passwordEdit.getText().toString().length() > 0) {
					showPasswordIcon.setVisibility(View.VISIBLE);
				} else {
					showPasswordIcon.setVisibility(View.INVISIBLE);
				}
			}

		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(
					android.text.Editable s) {
				// Typing shows both icons. Emptying the field hides only the clear icon, and the
				// eye icon waits for focus to change.
				if (s.toString().length() > 0) {
					passwordEdit.setClearIconVisible(true);
					showPasswordIcon.setVisibility(View.VISIBLE);
				} else {
					passwordEdit.setClearIconVisible(false);
				}
			}
		});
	}
}
