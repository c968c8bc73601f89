/*
 * Builds the two steps of password recovery by phone. findPhoneSendSms asks the server to send a
 * verification code to the phone, then SetNewPasswordBySms sends that code together with the new
 * password. Both resolve the endpoint with APPUrl.getTransPath and pass the body to the inherited
 * requestServer with their own tag.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordBusiness extends BaseBusiness {


	/**
	 * These are the tags passed to requestServer, one per step.
	 */
	public static String ACT_FindPhoneSendSms = "FindPassword.FindPhoneSendSms";
	public static String ACT_SetNewPasswordBySms = "FindPassword.SetNewPasswordBySms";

	public ForgetPasswordBusiness(BaseActivity activity) {
		super(activity);
	}
	/**
	 * 通过验证码设置新密码
	 * @param loginPhone
	 * @param verifyCode
	 * @param newPassword
	 * @throws JSONException
	 */
	public void SetNewPasswordBySms(String loginPhone,String verifyCode, String newPassword )
			throws JSONException{

		JSONObject jo = new JSONObject();

		jo.put("LoginPhone", loginPhone);
		jo.put("VerifyCode", verifyCode);
		jo.put("NewPassword", newPassword);


		String url = APPUrl.getTransPath("User/User/FindPassword");

		super.requestServer(jo, url, ACT_SetNewPasswordBySms);
	}

	/**发送验证码
	 * @param loginPhone
	 * @throws JSONException
	 */
	public void findPhoneSendSms(String loginPhone)
			throws JSONException {

		JSONObject jo = new JSONObject();

		jo.put("LoginPhone", loginPhone);
		// ProductType is converted to a string with StringUtil.intToString before it is put.
		jo.put("ProductType", StringUtil.intToString(BusiUtil.getProductType()));
		String url = APPUrl.getTransPath("User/User/SendUpdatePasswordCode");


		super.requestServer(jo, url, ACT_FindPhoneSendSms);
	}

}
