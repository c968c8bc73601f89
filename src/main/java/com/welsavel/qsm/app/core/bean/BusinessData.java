/*
 * Pairs an action name with a JSON payload and holds the shared key strings that other code uses
 * to build request JSON and read response JSON. The key strings cover request state, the response
 * message, code and success flag, and request parameter names.
 */
package com.welsavel.qsm.app.core.bean;

import org.json.JSONObject;

public class BusinessData {

	public static String PARAM_JSONOBJECT = "jsonObject";
	
	public static  String RequstState = "RequestState";
	public static  String TimeOutCode = "222";
	
	public static  String RP_Message = "Message";
	public static  String RP_Code = "Code";
	public static String RP_IsSuccess = "IsSuccess";

    public static String PARAM_CreateUserId = "CreateUserId";

    public static String PARAM_CreateUserName = "CreateUserName";

    public static String PARAM_CreateDate = "CreateDate";

    public static String PARAM_SOBId = "SOBId";

    public static String PARAM_IsRealTimeIO = "IsRealTimeIO";

    public static String PARAM_ShowHead = "ShowHead";

    public static String PARAM_SupplierId = "SupplierId";

    public static String PARAM_SupplierName = "SupplierName";

    public static String PARAM_BillNo = "BillNo";

    public static String PARAM_UserName = "UserName";

    public static String PARAM_ContactId = "ContactId";

    public static String PARAM_UserId = "UserId";

    public static String PARAM_DATA = "Data";

	/**
	 * The action name starts as an empty string and the payload starts as null until the setters
	 * are called.
	 */
	String actionName = "";
	JSONObject data = null;

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public JSONObject getData() {
		return data;
	}

	@Override
	public String toString() {
		// Returns the payload's JSON text, so setData must have been called first; with the
		// default null payload this throws NullPointerException.
		return data.toString();
	}
	
}
