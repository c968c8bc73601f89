/*
 * Builds the IN and OUT detail queries for one IO record. Each puts the IOState and IOId it is
 * given, resolves its own endpoint with APPUrl.getTransPath and passes the body to the inherited
 * requestServer with its Detail tag.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class IOBusiness extends BaseBusiness {

	/**
	 * These are the tags for requestServer, and the detail methods below use the two Detail tags.
	 */
	public final static String ACT_IO_IN_Detail = "IOBusiness.QueryIOINDetail";

	public final static String ACT_IO_IN_WriteBack = "IOBusiness.IOINWriteBack" ;

	public final static String ACT_IO_OUT_Detail = "IOBusiness.QueryIOOUTDetail";

	public final static String ACT_IO_OUT_WriteBack = "IOBusiness.IOOUTWriteBack" ;

	public static String ACT_IO_SN_Select = "IOBusiness.IOSNSelect";

	public IOBusiness(BaseActivity activity) {
		super(activity);
	}


	public void queryIOInDetail(String IOState,String IOId) throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("IOState", IOState);
		jo.put("IOId", IOId);

		String url = APPUrl.getTransPath("User/IO/QueryIOINDetail");

		super.requestServer(jo, url, ACT_IO_IN_Detail);
	}

	/**
	 * Mirrors queryIOInDetail field for field; only the endpoint and tag differ.
	 */
	public void queryIOOutDetail(String IOState,String IOId) throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("IOState", IOState);
		jo.put("IOId", IOId);

		String url = APPUrl.getTransPath("User/IO/QueryIOOUTDetail");

		super.requestServer(jo, url, ACT_IO_OUT_Detail);
	}

}
