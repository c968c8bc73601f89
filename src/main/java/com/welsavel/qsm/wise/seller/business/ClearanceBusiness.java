/*
 * Wraps the clearance requests: receivable and payable documents open for clearance, the clearance
 * list, and detail, save and void. Each method copies its arguments into a JSON body under the
 * server's field names and posts it. Each uses its own ACT_ name, so the activity's reply handler
 * can tell which call answered.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核销单:可核销的收付款单据、核销单列表、详情、保存与作废
 */
public class ClearanceBusiness extends BaseBusiness {

	/**
	 * These names are attached to requests so replies can be matched to the call that made them.
	 */
	public final static String ACT_Clearance_QueryReceivePayList = "ClearanceBusiness.QueryReceivePayList";
	public final static String ACT_Clearance_QueryClearanceList = "ClearanceBusiness.QueryClearanceList";
	public final static String ACT_Clearance_QueryClearanceDetail = "ClearanceBusiness.QueryClearanceDetail";
	public final static String ACT_Clearance_AddClearance = "ClearanceBusiness.AddClearance";
	public final static String ACT_Clearance_RemoveClearance = "ClearanceBusiness.RemoveClearance";

	public ClearanceBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * @param billType 1 应收单,2 应付单,3 预收单,4 预付单
	 */
	public void queryReceivePayList(String searchKey, String branchId, String billType, String clientName, String supplierName,
			String busiStartDate, String busiEndDate, String createStartDate, String createEndDate, String operatorUserId,
			String createUserId, boolean onlyShowOverdue, int page, int rp, String woDate) throws JSONException {
		// Null string arguments are passed to JSONObject.put as given.
		JSONObject jo = new JSONObject();
		jo.put("SearchKey", searchKey);
		jo.put("BranchId", branchId);
		jo.put("BillType", billType);
		jo.put("ClientName", clientName);
		jo.put("SupplierName", supplierName);
		jo.put("BusiStartDate", busiStartDate);
		jo.put("BusiEndDate", busiEndDate);
		jo.put("CreateStartDate", createStartDate);
		jo.put("CreateEndDate", createEndDate);
		jo.put("OperatorUserId", operatorUserId);
		jo.put("CreateUserId", createUserId);
		// The flag is sent as "1" or "0".
		jo.put("OnlyShowOverdue", onlyShowOverdue ? "1" : "0");
		jo.put("Page", page);
		jo.put("Rp", rp);
		// WODate goes with the document query, along with the date ranges above.
		jo.put("WODate", woDate);
		requestServer(jo, APPUrl.getTransPath("User/Clearance/QueryReceivePayList"), ACT_Clearance_QueryReceivePayList);
	}

	/**
	 * @param isFromCS 是否只查某一张单据(csId)的核销
	 */
	public void queryClearanceList(String queryMode, String searchKey, String writeBackSearch, String busiStartDate,
			String busiEndDate, String createStartDate, String createEndDate, String createUserId, String woUserId,
			String businessType, int page, int rp, String csId, boolean fromPay, String branchId, boolean isFromCS,
			String sortType, String sortBy) throws JSONException {
		// Sorting, paging and the CSId filter all travel in the same body. IsFromCS tells the
		// server whether CSId restricts the list.
		JSONObject jo = new JSONObject();
		jo.put("QueryMode", queryMode);
		jo.put("SearchKey", searchKey);
		jo.put("WriteBackSearch", writeBackSearch);
		jo.put("BusiStartDate", busiStartDate);
		jo.put("BusiEndDate", busiEndDate);
		jo.put("CreateStartDate", createStartDate);
		jo.put("CreateEndDate", createEndDate);
		jo.put("CreateUserId", createUserId);
		jo.put("WOUserId", woUserId);
		jo.put("BusinessType", businessType);
		jo.put("Page", page);
		jo.put("Rp", rp);
		jo.put("CSId", csId);
		// Both boolean flags in this body are sent as "1" or "0".
		jo.put("FromPay", fromPay ? "1" : "0");
		jo.put("BranchId", branchId);
		jo.put("IsFromCS", isFromCS ? "1" : "0");
		jo.put("SortType", sortType);
		jo.put("SortBy", sortBy);
		requestServer(jo, APPUrl.getTransPath("User/Clearance/QueryClearanceList"), ACT_Clearance_QueryClearanceList);
	}

	/**
	 * The only input is WOId. Detail and void use the same single-field body.
	 */
	public void queryClearanceDetail(String woId) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("WOId", woId);
		requestServer(jo, APPUrl.getTransPath("User/Clearance/QueryClearanceDetail"), ACT_Clearance_QueryClearanceDetail);
	}

	/**
	 * The void request reuses the detail body shape but posts to RemoveClearance under its own
	 * action name.
	 */
	public void removeClearance(String woId) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("WOId", woId);
		requestServer(jo, APPUrl.getTransPath("User/Clearance/RemoveClearance"), ACT_Clearance_RemoveClearance);
	}

	/**
	 * @param businessType 1 预收冲应收,2 预付冲应付,3 应收冲应付
	 * @param billDtlList 明细 JSON 数组文本
	 */
	public void saveClearance(String billNo, String branchId, String businessType, String clientName, String supplierName,
			String woUserId, String woDate, String woAmt, String woRemark, String billDtlList) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("BillNo", billNo);
		jo.put("BranchId", branchId);
		jo.put("BusinessType", businessType);
		jo.put("ClientName", clientName);
		jo.put("SupplierName", supplierName);
		jo.put("WOUserId", woUserId);
		jo.put("WODate", woDate);
		jo.put("WOAmt", woAmt);
		jo.put("WORemark", woRemark);
		// The detail text is parsed here so it is sent as a JSON array, not a string. Malformed
		// text throws JSONException before any request is made.
		jo.put("BillDtlList", new JSONArray(billDtlList));
		requestServer(jo, APPUrl.getTransPath("User/Clearance/AddClearance"), ACT_Clearance_AddClearance);
	}
}
