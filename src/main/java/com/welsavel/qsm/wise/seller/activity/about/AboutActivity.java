/*
 * Shows the help and contact screen. onCreate logs the page visit, inflates the layout and calls
 * init. init fills the texts and picks which rows are visible from the app flavor, the product
 * type and the logged-in user's data, then registers this activity as the click listener. onClick
 * routes each tap to one action: dialling a number, opening another activity or the H5 guide,
 * opening a browser page, or copying the WeChat ID to the clipboard. The number dialled is read
 * back from the on-screen text, so whatever init wrote there is what gets called.
 */
package com.welsavel.qsm.wise.seller.activity.about;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.help.HelpCenterActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.register.PrivacyActivity;
import com.welsavel.qsm.wise.seller.activity.register.UseTipActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.List;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	public static final int PARAM_Last_Feed_Count = 0;

	/**
	 * Must run after setContentView, because every findViewById here relies on the inflated about
	 * layout. The hotline text set first may be replaced or blanked further down for channel
	 * clients.
	 */
	private void init() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		TextView dialog_number = (TextView) findViewById(R.id.dialog_number);
		dialog_number.setText(UserLoginInfo.getInstances().getKFTel());
		// The app-name and ICP labels are chosen first by app flavor (household, ZHSM, or
		// neither). Inside a flavor they are chosen by product type, with types 3 and 51 getting
		// their own texts.
		if (BusiUtil.isHouseholdApp()) {
			((TextView) findViewById(R.id.tv_app_name)).setText("七色米家电数码进销存");
			((TextView) findViewById(R.id.tv_icp)).setText("皖ICP备14006410号-17A");
		} else if (BusiUtil.isZHSMApp()) {
			if (3 == BusiUtil.getProductType()) {
				((TextView) findViewById(R.id.tv_icp)).setText("皖ICP备14006410号-13A");
				((TextView) findViewById(R.id.tv_app_name)).setText("智慧商贸进销存免费版");
			} else {
				((TextView) findViewById(R.id.tv_icp)).setText("皖ICP备14006410号-15A");
				((TextView) findViewById(R.id.tv_app_name)).setText("智慧商贸进销存");
			}
		} else {
			if (3 == BusiUtil.getProductType()) {
				((TextView) findViewById(R.id.tv_icp)).setText("皖ICP备14006410号-16A");
				((TextView) findViewById(R.id.tv_app_name)).setText("七色米进销存免费版");
			} else if (51 == BusiUtil.getProductType()) {
				((TextView) findViewById(R.id.tv_icp)).setText("皖ICP备14006410号-14A");
				((TextView) findViewById(R.id.tv_app_name)).setText("七色米ERP");
			} else {
				((TextView) findViewById(R.id.tv_icp)).setText("皖ICP备14006410号-8A");
				((TextView) findViewById(R.id.tv_app_name)).setText("七色米进销存");
			}

		}
		((TextView) findViewById(R.id.version_no)).setText("V" + AndroidUtil.getAppVersionName(this));
		findViewById(R.id.help_word).setOnClickListener(this);
		findViewById(R.id.ll_init_area).setOnClickListener(this);
		// The init-area row stays visible only if editing is allowed and neither hiding condition
		// below holds.
		if (!LoginActivity.IsCanEditData) {
			findViewById(R.id.ll_init_area).setVisibility(View.GONE);
		}
		// For any product type other than 3, the row hides once the user's deadline flag is set.
		// For type 3 it hides only when login_flag is false and the bill count has reached the
		// limit. The comparison is >=, so a count equal to MaxBillCount already hides it.
		if ((3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine())
				|| (!login_flag && 3 == BusiUtil.getProductType()
						&& UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MaxBillCount)) {
			findViewById(R.id.ll_init_area).setVisibility(View.GONE);
		}
		titleBar.setTitle("帮助中心");
		// 三方渠道版特殊处理，隐藏在线咨询按钮，客服热线电话根据渠道进行处理
		if (UserLoginInfo.getInstances().getIsChannelClient()) {
			// 三方渠道版隐藏在线咨询
			findViewById(R.id.ll_online_consult).setVisibility(View.GONE);
			// A non-empty channel phone replaces the hotline text. With no channel phone the text
			// is cleared and the whole phone row is hidden, so an empty "tel:" number cannot be
			// tapped.
			if (StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getClientChannelPhone())) {
				// 将客户电话更改成渠道电话
				dialog_number.setText(UserLoginInfo.getInstances().getClientChannelPhone());
			} else {
				dialog_number.setText("");
				// 隐藏区域
				findViewById(R.id.phone_ll).setVisibility(View.GONE);
			}
			findViewById(R.id.tv_service_time).setVisibility(View.GONE);
			((TextView) findViewById(R.id.dialog_tv)).setText("客服热线");
		} else if (3 == BusiUtil.getProductType()) {
			// 免费版展示微信客服
			findViewById(R.id.ll_wx_service).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_wx_service).setOnClickListener(this);
		}

		// Listeners are attached even to rows that may have been hidden above. A hidden view
		// receives no taps, so this is harmless.
		findViewById(R.id.phone_ll).setOnClickListener(this);
		// 帮助中心
		findViewById(R.id.help_center).setOnClickListener(this);
		// 在线咨询
		findViewById(R.id.ll_online_consult).setOnClickListener(this);
		findViewById(R.id.tv_use_tip).setOnClickListener(this);
		findViewById(R.id.tv_use_tip1).setOnClickListener(this);
		findViewById(R.id.tv_icp).setOnClickListener(this);
	}

	@Override
	public void handle(Object obj, MessageType messageType) {
		if (obj instanceof BusinessData) {
			BusinessData data = (BusinessData) obj;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.phone_ll) {
			// On API 23 and later, a missing CALL_PHONE grant only starts a permission request
			// with code 4 and returns. The call is placed only on a tap made while the permission
			// is already held.
			if (Build.VERSION.SDK_INT >= 23) {
				if (checkSelfPermission(
						Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					PermissionUtils.requestPermissions(baseContext, new PermissionListener() {
						@Override
						public void onGranted(String[] permission) {

						}

						@Override
						public void onDenied(List<String> deniedPermission) {

						}

						@Override
						public void onAskAgain(List<String> alwaysDeniedPermission) {

						}
					}, 4);
					return;
				}
			}

			// ACTION_CALL dials straight away rather than opening the dialer. The number comes
			// from the TextView, so the channel phone set in init is used when present.
			Intent callIntent = new Intent("android.intent.action.CALL",
					Uri.parse(new StringBuilder().append("tel:").append(((TextView)findViewById(R.id.dialog_number)).getText()).toString()));
			startActivity(callIntent);
		} else if (view.getId() == R.id.help_center) {
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB10601");
			Intent helpIntent = new Intent();
			helpIntent.setClass(BaseActivity.baseContext, HelpCenterActivity.class);
			startActivity(helpIntent);
		} else if (view.getId() == R.id.ll_init_area) {
			// The H5 screen receives the guide path in the IndexPath extra: one path for the
			// household flavor, one for product type 51, and a default path otherwise.
			Intent guideIntent = new Intent();
			if (BusiUtil.isHouseholdApp())
				guideIntent.putExtra("IndexPath", "/other/householdguide/guide");
			else
				if (51 == BusiUtil.getProductType()) {
					guideIntent.putExtra("IndexPath", "/other/guide/index_erp");
				} else {
				guideIntent.putExtra("IndexPath", "/other/guide/index");
			}
			guideIntent.setClass(BaseActivity.baseContext, H5WebActivity.class);
			startActivity(guideIntent);
		} else if (view.getId() == R.id.ll_online_consult) {
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB10602");
			// 在线咨询
			PageUtils.toOnlineAsk();
		} else if(view.getId() == R.id.ll_wx_service){
			// Puts the fixed WeChat ID text on the clipboard as plain text, then tells the user to
			// paste it into WeChat.
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData mClipData;
			mClipData = ClipData.newPlainText("Label", "service_wechat_example");
			cm.setPrimaryClip(mClipData);
			alert("微信号已复制至剪切板，请前往微信粘贴微信号后查询并添加为好友。");
		} else if (view.getId() == R.id.tv_use_tip) {
			Intent intent = new Intent(this, UseTipActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.tv_use_tip1) {
			Intent intent = new Intent(this, PrivacyActivity.class);
			intent.putExtra("PageType",1);
			startActivity(intent);
		} else if (view.getId() == R.id.help_word) {
			// The help document opened in the external browser follows the same flavor and type 51
			// split as the guide path.
			if(BusiUtil.isHouseholdApp()) {
				PageUtils.toOpenBrowser("https://docs.example/help/household");
			}else{
				if (51 == BusiUtil.getProductType()) {
					PageUtils.toOpenBrowser("https://docs.example/help/erp");
				}else {
					PageUtils.toOpenBrowser("https://docs.example/help/standard");
				}

			}

		} else if (view.getId() == R.id.tv_icp) {
			PageUtils.toOpenBrowser("https://beian.miit.gov.cn/");

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MB106");
		// The visit is logged before the layout is set. init must follow setContentView, or its
		// view lookups would return null.
		setContentView(R.layout.about);
		this.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
