/*
 * Builds two receivable and payable requests: the dealings detail for one client or supplier, and
 * the paged list of outstanding balances. Both fill a JSONObject, resolve the endpoint with
 * APPUrl.getTransPath and pass it to the inherited requestServer with an ACT_ tag.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanacialManagementBusiness extends BaseBusiness {

	/**
	 * These are the tags handed to requestServer. The first six carry a tenementBusiness prefix
	 * and the rest the class name, so the prefix alone does not identify this class.
	 */
	public final static String ACT_QueryRunningAccount = "tenementBusiness.runningAccount";

	public final static String ACT_QueryReceivePayables = "tenementBusiness.QueryReceivePayables";

	public final static String ACT_SaveReceivePayables = "tenementBusiness.SaveReceivePayables";

	public final static String ACT_DeleteReceivePayables = "tenementBusiness.DeleteReceivePayables";

	public final static String ACT_QueryIncomeAndPay = "tenementBusiness.QueryIncomeAndPay";

	public final static String ACT_detailReceivePay = "tenementBusiness.detailReceivePay";

	public final static String ACT_Project_QueryProject = "FinanacialManagementBusiness.ACT_Project_QueryProject";

	public final static String ACT_Project_RemoveProject = "FinanacialManagementBusiness.ACT_Project_RemoveProject";

	public final static String ACT_Project_SaveProject = "FinanacialManagementBusiness.ACT_Project_SaveProject";

	public final static String ACT_QueryTCardInfo = "FinanacialManagementBusiness.ACT_QueryTCardInfo";

	public FinanacialManagementBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * Unlike the list query, the detail query adds SOBId and ContactId itself.
	 */
	public void queryReceiveAndPayDetail(String clientId, String clientType)
			throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("ClientType", clientType);
		jo.put("Id", clientId);
        // Both ids are read from the UserLoginInfo instance when the call is made, so the body
        // carries whatever it holds at that moment.
        jo.put("SOBId" ,UserLoginInfo.getInstances().getSobId());
		jo.put("ContactId" , UserLoginInfo.getInstances().getContactId());

		String url = APPUrl.getTransPath("User/ReceiveAndPay/ReceivePayDetail");

		requestServer(jo, url, ACT_detailReceivePay);
	}

	/**
	 * 应收应付(往来欠款)列表;list 中每个往来单位带 accountperiodstate(1 已逾期)
	 * @param clientType 1 客户,2 供应商
	 */
	public void queryReceivePayables(String queryType, String branchId, String clientType, String searchKey, String classId,
			String hasArrears, String busiUserId, int page, int rp, String sortCol, String sortFlag, String startDate,
			String endDate, String clientId, String isAccountPeriod) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("QueryType", queryType);
		jo.put("BranchId", branchId);
		jo.put("ClientType", clientType);
		jo.put("SearchKey", searchKey);
		jo.put("ClassId", classId);
		jo.put("HasArrears", hasArrears);
		jo.put("BusiUserId", busiUserId);
		// Page and Rp are sent as numbers; every other condition is a string, and a null one drops
		// its key.
		jo.put("Page", page);
		jo.put("Rp", rp);
		jo.put("SortCol", sortCol);
		jo.put("SortFlag", sortFlag);
		jo.put("StartDate", startDate);
		jo.put("EndDate", endDate);
		// The client id goes under Id, the same key the detail query uses for it.
		jo.put("Id", clientId);
		jo.put("IsAccountPeriod", isAccountPeriod);
		requestServer(jo, APPUrl.getTransPath("User/ReceiveAndPay/QueryReceivePayables"), ACT_QueryReceivePayables);
	}
}
