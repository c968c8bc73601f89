/*
 * Builds JSON request bodies for three queries: the version check, the menu activity query and the
 * splash query. Each method resolves its endpoint through APPUrl.getTransPath and hands the body,
 * URL and one of the ACT_ tags to the inherited requestServer. Under org.json's put, a null string
 * argument removes its key, so that field is simply left out of the body.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionBusiness extends BaseBusiness {
	public final static String ACT_GetMobileVersion = "CheckVersionBusiness.GetMobileVersion";
	public final static String ACT_GetMenuActivity = "CheckVersionBusiness.GetMenuActivity";
	public final static String ACT_GetActivitySplash = "CheckVersionBusiness.GetActivitySplash";

	public CheckVersionBusiness(BaseActivity activtiy) {
		super(activtiy);
	}

	/**查询版本
	 * @param appId
	 * @param appVers
	 * @throws JSONException
	 */
	public void GetMobileVersion(String appId, String appVers)
			throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("AppId", appId);
		jo.put("AppVers", appVers);
		// ChannelId comes from the device id read through the shared static BaseActivity.baseAct,
		// not from the activity passed to the constructor.
		jo.put("ChannelId", AndroidUtil.getDeviceId(BaseActivity.baseAct));

		String url = APPUrl.getTransPath("User/Mobile/GetMobileVersion");

		requestServer(jo, url, ACT_GetMobileVersion);
	}

	/**查询活动
	 * @param appVers
	 * @throws JSONException
	 */
	public void GetMenuActivity(String appVers)
			throws JSONException {

		JSONObject jo = new JSONObject();
		// GetMobileVersion takes the app id from its caller, but the two activity queries read it
		// from BusiUtil.
		jo.put("AppId", BusiUtil.getAppId());
		jo.put("AppVers", appVers);

		String url = APPUrl.getTransPath("User/Activity/GetMenuActivity");

		requestServer(jo, url, ACT_GetMenuActivity);
	}
	/**查询活动
	 * @param appVers
	 * @throws JSONException
	 */
	public void ActivityGetSplash(String appVers , String userLoginName , String wxUnionId)
			throws JSONException {

		JSONObject jo = new JSONObject();
		jo.put("AppId", BusiUtil.getAppId());
		jo.put("AppVers", appVers);
		jo.put("UserLoginName", userLoginName);
		jo.put("WXUnionId", wxUnionId);
		jo.put("ProductVersion", BusiUtil.getProductType());

		String url = APPUrl.getTransPath("User/Activity/GetSplash");

		requestServer(jo, url, ACT_GetActivitySplash);
	}
}
