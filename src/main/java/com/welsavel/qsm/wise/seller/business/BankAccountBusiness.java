/*
 * Requests settlement account lists. Both overloads build the common paging and flag fields
 * through query() and add branch filters. They post to the same endpoint under the same action
 * name, so replies are told apart only by what the caller asked.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算账户列表
 */
public class BankAccountBusiness extends BaseBusiness {

	/**
	 * Both overloads reply under this one action name.
	 */
	public final static String ACT_AccountList = "BankAccountBusiness.AccountList";

	public BankAccountBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 某机构的账户
	 * @param accountType 账户类型,0 为全部
	 */
	public void accountList(int accountType, int page, int rp, String branchId, boolean showPayAccount,
			boolean isPayEndDate, boolean onlyPayAccount) throws JSONException {
		// The single-branch form filters by AccountType and BranchId.
		JSONObject jo = query(page, rp, showPayAccount, isPayEndDate, onlyPayAccount);
		jo.put("AccountType", accountType);
		jo.put("BranchId", branchId);
		requestServer(jo, APPUrl.getTransPath("User/BankAccount/QueryAccountList"), ACT_AccountList);
	}

	/**
	 * 调拨两端机构都可用的账户
	 */
	public void accountList(int page, int rp, String outBranchId, String inBranchId, boolean showPayAccount,
			boolean isPayEndDate, boolean onlyPayAccount) throws JSONException {
		// The transfer form sends the outgoing and incoming branch ids instead of a single
		// BranchId or AccountType.
		JSONObject jo = query(page, rp, showPayAccount, isPayEndDate, onlyPayAccount);
		jo.put("OutBranchId", outBranchId);
		jo.put("InBranchId", inBranchId);
		requestServer(jo, APPUrl.getTransPath("User/BankAccount/QueryAccountList"), ACT_AccountList);
	}

	/**
	 * Builds the shared body. The three booleans are sent as the strings "1" or "0", never as JSON
	 * booleans.
	 */
	private JSONObject query(int page, int rp, boolean showPayAccount, boolean isPayEndDate, boolean onlyPayAccount)
			throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("Page", page);
		jo.put("Rp", rp);
		jo.put("ShowPayAccount", showPayAccount ? "1" : "0");
		jo.put("IsPayEndDate", isPayEndDate ? "1" : "0");
		jo.put("OnlyPayAccount", onlyPayAccount ? "1" : "0");
		return jo;
	}
}
