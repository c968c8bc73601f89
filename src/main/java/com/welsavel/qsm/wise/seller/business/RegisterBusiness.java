/*
 * Sends registration requests. One method asks the server for a code for a phone number. Two
 * submit methods share registerJson for the common fields, and one of them adds the WeChat profile
 * fields. Both submit methods post to the same Register endpoint under the same action name, so
 * their replies are handled alike.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册:下发注册验证码、提交注册(可带微信信息)
 */
public class RegisterBusiness extends BaseBusiness {

	/**
	 * Replies to the code request come back under ACT_RegisterYzm. Both submit variants reply
	 * under ACT_RegisterSubmitPhone.
	 */
	public static final String ACT_RegisterYzm = "RegisterBusiness.RegisterYzm";
	public static final String ACT_RegisterSubmitPhone = "RegisterBusiness.RegisterSubmitPhone";

	public RegisterBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 下发注册验证码
	 */
	public void getRegisterVericode(String registerPhone) throws JSONException {
		// The body carries only the phone number.
		JSONObject jo = new JSONObject();
		jo.put("RegisterPhone", registerPhone);
		requestServer(jo, APPUrl.getTransPath("User/User/SendRegisterCode"), ACT_RegisterYzm);
	}

	/**
	 * 提交注册
	 * @param tradeCode 行业,"-1" 为未选
	 */
	public void registerSubmitPhone(String registerPhone, String tradeCode, String password, String confirmPassword,
			String verifyCode, String contactName, String userName, String email, String recommender) throws JSONException {
		// Uses the shared body unchanged.
		requestServer(registerJson(registerPhone, tradeCode, password, confirmPassword, verifyCode, contactName, userName, email, recommender),
				APPUrl.getTransPath("User/User/Register"), ACT_RegisterSubmitPhone);
	}

	/**
	 * 提交注册并绑定微信
	 */
	public void registerSubmitPhoneAndWX(String registerPhone, String tradeCode, String password, String confirmPassword,
			String verifyCode, String contactName, String userName, String email, String recommender,
			String wxNickName, String wxHeadImgUrl, String wxUnionId) throws JSONException {
		// Same body as the plain submit, plus the three WX fields, sent to the same endpoint.
		JSONObject jo = registerJson(registerPhone, tradeCode, password, confirmPassword, verifyCode, contactName, userName, email, recommender);
		jo.put("WXNickName", wxNickName);
		jo.put("WXHeadImgUrl", wxHeadImgUrl);
		jo.put("WXUnionId", wxUnionId);
		requestServer(jo, APPUrl.getTransPath("User/User/Register"), ACT_RegisterSubmitPhone);
	}

	/**
	 * Builds the shared body for both submit paths, so a field added here reaches both.
	 */
	private JSONObject registerJson(String registerPhone, String tradeCode, String password, String confirmPassword,
			String verifyCode, String contactName, String userName, String email, String recommender) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("RegisterPhone", registerPhone);
		jo.put("TradeCode", tradeCode);
		jo.put("PassWord", password);
		jo.put("ConfirmPassWord", confirmPassword);
		jo.put("VerifyCode", verifyCode);
		jo.put("ContactName", contactName);
		jo.put("UserName", userName);
		jo.put("Email", email);
		jo.put("Recommender", recommender);
		// ProductType is not taken from the caller. It comes from BusiUtil.getProductType() and is
		// sent as a string.
		jo.put("ProductType", StringUtil.intToString(BusiUtil.getProductType()));
		return jo;
	}
}
