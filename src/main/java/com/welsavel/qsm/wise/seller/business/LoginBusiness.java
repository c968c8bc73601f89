/*
 * Builds the login requests and the account-exists check. Every login variant fills a JSONObject
 * with device and push details and posts it to User/Login/Login through the inherited
 * requestServer. All variants use the same ACT_PhoneLogin tag, so they differ only in the fields
 * of the body. The phone-based variants also look up an entry for the phone in the
 * SP_USERLOGIN_URL preferences and record in JoyinWiseApplication whether one exists before
 * sending. removeLoginData deletes that entry, so the next such lookup finds nothing.
 */
package com.welsavel.qsm.wise.seller.business;

import android.content.SharedPreferences;
import android.os.Build;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.NotificationUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBusiness extends BaseBusiness {


	/**
	 * These are the tags passed to requestServer, and all login overloads share ACT_PhoneLogin.
	 */
	public static final String ACT_CHECK_ACCOUNT_IS_EXIST = "ACT_CHECK_ACCOUNT_IS_EXIST";
	public static final String ACT_CheckLoginPassword = "ACT_CheckLoginPassword";
	public static String ACT_PhoneLogin = "LoginBusiness.LoginPhone";
	/**
	 * Points at this object itself, so getInstance returns the same LoginBusiness it is called on
	 * rather than a shared one.
	 */
	private LoginBusiness instance = this;



	public LoginBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 判断账号是否已存在
	 * @param loginName
	 */
	public void checkAccountIsExist(String loginName) {

		JSONObject jo = new JSONObject();
		// A JSONException is only printed, and the request still goes out with whatever keys were
		// put before it.
		try {
			jo.put("UserLoginName",loginName);
			// Here the product comes from BusiUtil under ProductVersion, while the login methods
			// send the R.string.product_type resource under ProductType.
			jo.put("ProductVersion", BusiUtil.getProductType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = APPUrl.getTransPath("User/Common/CheckUserLoginNameIsExist");
		super.requestServer(jo, url, ACT_CHECK_ACCOUNT_IS_EXIST);
	}

	public LoginBusiness getInstance() {
		return instance;
	}

	/**
	 * Phone and password login, where the phone is sent both as UserPhone and as UserLoginName.
	 */
	public void phoneLogin(String phone, String pwd, int openType , String openId) throws JSONException {

		JSONObject jo = new JSONObject();

		// Every login variant also sends DeviceType from BusiUtil, and IsOpenSystemNofication as 1
		// when notifications are enabled for the app and 0 otherwise.
		jo.put("UserPhone", phone);
		jo.put("UserLoginName", phone);
		jo.put("PassWord", pwd);
		// 设置产品类型
		jo.put("ProductType", activity.getResources().getString(R.string.product_type));
		//登录类型
		jo.put("LoginType" , openType);
		//获取设备类型
		jo.put("DeviceType" , BusiUtil.getDeviceType());
		//获取是否开启通知
		jo.put("IsOpenSystemNofication" , NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1  : 0);

		// PushChannelId prefers the push registration id held in
		// JoyinWiseApplication.Push_RegisterId. When that is null or empty, the device id is sent
		// instead.
		if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
			jo.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
		} else {
			jo.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
		}

		// Mode 0 is Context.MODE_PRIVATE. This preferences file is keyed by phone number, so a
		// stored value under the phone counts as local user data.
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				APPConstants.SP_USERLOGIN_URL, 0);
		String encryptUserdata = sharedPreferences.getString(phone,
				null);

		// The flag is set before requestServer is called, so it already reflects this phone when
		// the request is handed off. For example, a phone with a stored entry sets true and one
		// without sets false.
		if (encryptUserdata != null) {
			JoyinWiseApplication.setHasLoalUserData( true);
		}else{
			JoyinWiseApplication.setHasLoalUserData( false);
		}

		String url = APPUrl.getTransPath("User/Login/Login");

		super.requestServer(jo, url, ACT_PhoneLogin);
	}

    /**
     * SCRM登录
     * @param userPhone
     * @param contactId
     * @param openId
     * @throws JSONException
     */
    public void phoneLoginForSCRM(String userPhone, String contactId  ,String openId) throws JSONException {

        // SCRM login identifies the user by phone and ContactId and marks the body with
        // IsFromSCRM. It reuses the same local-data check, keyed by userPhone.
        JSONObject jo = new JSONObject();

        jo.put("UserPhone", userPhone);
        jo.put("UserLoginName", userPhone);
        // The SCRM login sends no PassWord or LoginType field.
        jo.put("ContactId", contactId);
        // 设置产品类型
        jo.put("ProductType", activity.getResources().getString(R.string.product_type));
        // IsFromSCRM is sent as the string "1", not a number.
        jo.put("IsFromSCRM" , "1");
        //获取设备类型
        jo.put("DeviceType" , BusiUtil.getDeviceType());
        //获取是否开启通知
        jo.put("IsOpenSystemNofication" , NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1  : 0);

        if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
            jo.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
        } else {
            jo.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
        }

        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                APPConstants.SP_USERLOGIN_URL, 0);
        String encryptUserdata = sharedPreferences.getString(userPhone,
                null);

        if (encryptUserdata != null) {
            JoyinWiseApplication.setHasLoalUserData( true);
        }else{
            JoyinWiseApplication.setHasLoalUserData( false);
        }

        String url = APPUrl.getTransPath("User/Login/Login");

        super.requestServer(jo, url, ACT_PhoneLogin);
    }

    /**
     * Deletes the stored entry for the phone with a synchronous commit, so a following phoneLogin
     * for that phone sets the local-data flag to false.
     */
    public void removeLoginData(String userPhone){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                APPConstants.SP_USERLOGIN_URL, 0);
        sharedPreferences.edit().remove(userPhone).commit();
    }
	/**
	 * Password login that also adds the WX nickname, head image URL and union id to the usual
	 * phone, password and device fields.
	 */
	public void phoneLogin(String phone, String pwd, int openType , String openId  ,String wxNickName ,String wxHeadImgUrl ,String wxUnionId  ) throws JSONException {

		JSONObject jo = new JSONObject();

		jo.put("UserPhone", phone);
		jo.put("UserLoginName", phone);
		jo.put("WXNickName", wxNickName);
		jo.put("WXHeadImgUrl", wxHeadImgUrl);
		jo.put("WXUnionId", wxUnionId);
		jo.put("PassWord", pwd);
		// 设置产品类型
		jo.put("ProductType", activity.getResources().getString(R.string.product_type));
		//登录类型
		jo.put("LoginType" , openType);
		//获取设备类型
		jo.put("DeviceType" , BusiUtil.getDeviceType());
		//获取是否开启通知
		jo.put("IsOpenSystemNofication" , NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1  : 0);

		if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
			jo.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
		} else {
			jo.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
		}

		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				APPConstants.SP_USERLOGIN_URL, 0);
		String encryptUserdata = sharedPreferences.getString(phone,
				null);

		if (encryptUserdata != null) {
			JoyinWiseApplication.setHasLoalUserData( true);
		}else{
			JoyinWiseApplication.setHasLoalUserData( false);
		}

		String url = APPUrl.getTransPath("User/Login/Login");

		super.requestServer(jo, url, ACT_PhoneLogin);
	}
	/**
	 * Same as the password login, but it also sends WXLoginUnionId, the key the union-id-only
	 * overloads use.
	 */
	public void phoneLogin(String phone, String pwd, int openType , String openId  ,String wxLoginUnionId  ) throws JSONException {

		JSONObject jo = new JSONObject();

		jo.put("UserPhone", phone);
		jo.put("UserLoginName", phone);
		jo.put("WXLoginUnionId", wxLoginUnionId);
		jo.put("PassWord", pwd);
		// 设置产品类型
		jo.put("ProductType", activity.getResources().getString(R.string.product_type));
		//登录类型
		jo.put("LoginType" , openType);
		//获取设备类型
		jo.put("DeviceType" , BusiUtil.getDeviceType());
		//获取是否开启通知
		jo.put("IsOpenSystemNofication" , NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1  : 0);

		if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
			jo.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
		} else {
			jo.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
		}

		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				APPConstants.SP_USERLOGIN_URL, 0);
		String encryptUserdata = sharedPreferences.getString(phone,
				null);

		if (encryptUserdata != null) {
			JoyinWiseApplication.setHasLoalUserData( true);
		}else{
			JoyinWiseApplication.setHasLoalUserData( false);
		}

		String url = APPUrl.getTransPath("User/Login/Login");

		super.requestServer(jo, url, ACT_PhoneLogin);
	}
	/**
	 * Logs in with a WXCode alone and sends no phone or password. With no phone there is no
	 * local-data check, so the flag in JoyinWiseApplication keeps its previous value. Overloads
	 * are chosen by argument types: (String, int, String) reaches this one, while (String, int,
	 * int) reaches the conflict-check variant.
	 */
	public void phoneLogin(String wxCode, int openType , String openId  ) throws JSONException {

		JSONObject jo = new JSONObject();

		jo.put("WXCode", wxCode);
		// 设置产品类型
		jo.put("ProductType", activity.getResources().getString(R.string.product_type));
		//登录类型
		jo.put("LoginType" , openType);
		//获取设备类型
		jo.put("DeviceType" , BusiUtil.getDeviceType());
		//获取是否开启通知
		jo.put("IsOpenSystemNofication" , NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1  : 0);

		if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
			jo.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
		} else {
			jo.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
		}

		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				APPConstants.SP_USERLOGIN_URL, 0);

		String url = APPUrl.getTransPath("User/Login/Login");

		super.requestServer(jo, url, ACT_PhoneLogin);
	}

	/** uniond登录 但是需要验证账号数据是否存在
	 * @param wxLoginUnionId
	 * @param openType
     * @throws JSONException
     */
	public void phoneLogin(String wxLoginUnionId, int openType ) throws JSONException {

		JSONObject jo = new JSONObject();

		jo.put("WXLoginUnionId", wxLoginUnionId);
		// 设置产品类型
		jo.put("ProductType", activity.getResources().getString(R.string.product_type));
		//登录类型
		jo.put("LoginType" , openType);
		//获取设备类型
		jo.put("DeviceType" , BusiUtil.getDeviceType());
		//获取是否开启通知
		jo.put("IsOpenSystemNofication" , NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1  : 0);

		if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
			jo.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
		} else {
			jo.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
		}

		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				APPConstants.SP_USERLOGIN_URL, 0);

		String url = APPUrl.getTransPath("User/Login/Login");

		super.requestServer(jo, url, ACT_PhoneLogin);
	}

	/** uniond登录 但是需要验证账号数据是否存在
	 * @param wxLoginUnionId
	 * @param openType
	 * @throws JSONException
     */
	public void phoneLogin(String wxLoginUnionId, int openType , int isNeedCheckConflict) throws JSONException {

		JSONObject jo = new JSONObject();

		jo.put("WXLoginUnionId", wxLoginUnionId);
		// 设置产品类型
		jo.put("ProductType", activity.getResources().getString(R.string.product_type));
		//登录类型
		jo.put("LoginType" , openType);
		jo.put("NeedCheckConflict" , isNeedCheckConflict);
		//获取设备类型
		String manuFacturer = Build.MANUFACTURER.toLowerCase();
		jo.put("DeviceType" , BusiUtil.getDeviceType());
		//获取是否开启通知
		jo.put("IsOpenSystemNofication" , NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1  : 0);

		if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
			jo.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
		} else {
			jo.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
		}

		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				APPConstants.SP_USERLOGIN_URL, 0);

		String url = APPUrl.getTransPath("User/Login/Login");

		super.requestServer(jo, url, ACT_PhoneLogin);
	}
}
