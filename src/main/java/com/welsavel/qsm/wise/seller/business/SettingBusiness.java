/*
 * Builds the account and system-setting requests: password change, company logo upload, trade
 * change, the foreground-notification switch, general config values and push switches. Every
 * method fills a JSONObject and calls the inherited requestServer with a transaction path and an
 * action string. The two config writers share saveConfig, which always posts to the SaveSysConfig
 * path, so the two differ only in their action string.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置:修改密码、上传企业 Logo、更改行业、推送与系统配置项
 */
public class SettingBusiness extends BaseBusiness {

	public SettingBusiness(BaseActivity activity) {
		super(activity);
	}

	public void ModPassword(String userId, String oldPassword, String newPassword) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("UserId", userId);
		jo.put("OldPassword", oldPassword);
		jo.put("NewPassword", newPassword);
		// The old and new passwords are sent as given, tagged with the action User.UpdatePassword.
		requestServer(jo, APPUrl.getTransPath("User/User/UpdatePassword"), "User.UpdatePassword");
	}

	/**
	 * 上传企业 Logo(Base64 的 JPEG),应答 Data 为 Logo 地址
	 */
	public void UpdateLogo(String contactId, String photoBase64) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("ContactId", contactId);
		jo.put("ContactLogo", photoBase64);
		requestServer(jo, APPUrl.getTransPath("User/SystemConfig/UploadContactLogo"), "SystemConfig.UploadContactLogo");
	}

	/**
	 * @param isFromLogin "1" 为登录流程中选择
	 */
	public void updateTrade(int tradeCode, String isFromLogin) {
		JSONObject jo = new JSONObject();
		// Unlike the other methods, a JSONException here is only printed, and the request still
		// goes out with whatever keys were put before it. ContactId comes from the logged-in user,
		// not from a parameter.
		try {
			jo.put("TradeCode", tradeCode);
			jo.put("IsFromLogin", isFromLogin);
			jo.put("ContactId", UserLoginInfo.getInstances().getContactId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(jo, APPUrl.getTransPath("User/SystemConfig/UpdateTrade"), "ACT_UPDATE_TRADE");
	}

	/**
	 * 前台时是否显示通知:0 显示,1 不显示;动作名带上所存的值
	 */
	public void saveForegroundNotification(int value) throws JSONException {
		// The value is appended to the action. Saving 1 is tagged
		// SystemConfig.updateForegroundNotification1 and saving 0 is tagged
		// SystemConfig.updateForegroundNotification0, so the two replies carry different actions.
		saveConfig("ShowNotificationInForeground", value, "SystemConfig.updateForegroundNotification" + value);
	}

	public void saveSysConfigValue(String configCode, String configValue) throws JSONException {
		saveConfig(configCode, configValue, "SystemConfig.SaveSysConfig");
	}

	/**
	 * configValue is an Object so that saveForegroundNotification can send a JSON number while
	 * saveSysConfigValue sends a string, both through the same body.
	 */
	private void saveConfig(String configCode, Object configValue, String action) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("ConfigCode", configCode);
		jo.put("ConfigValue", configValue);
		requestServer(jo, APPUrl.getTransPath("User/SystemConfig/SaveSysConfig"), action);
	}

	/**
	 * 推送设置,各项以 0 为接收(开启)、1 为不接收(关闭)存储
	 */
	public void setIsCanAcceptPush(boolean acceptPush, boolean acceptIO, boolean orderDeliver, boolean orderAudit,
			boolean nightNoDisturb) throws JSONException {
		JSONObject jo = new JSONObject();
		// Each flag is inverted: true becomes 0 and false becomes 1. For example, acceptPush true
		// and nightNoDisturb false send IsReceiveNewMessage 0 and IsOpenNotReceiveNight 1.
		jo.put("IsReceiveNewMessage", acceptPush ? 0 : 1);
		jo.put("IsReceiveWIO", acceptIO ? 0 : 1);
		jo.put("IsReceiveOrderDeliver", orderDeliver ? 0 : 1);
		jo.put("IsReceiveOrderAudit", orderAudit ? 0 : 1);
		jo.put("IsOpenNotReceiveNight", nightNoDisturb ? 0 : 1);
		requestServer(jo, APPUrl.getTransPath("User/User/UpdateUserPush"), "SystemConfig.updateuserPush");
	}
}
