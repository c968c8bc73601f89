/*
 * Builds request parameters for report screens (online store situation, visit trend, visiting
 * clients and their detail, client composition and profit data), plus two common calls for a
 * contact point and a short URL. Each method fills a JSONObject and passes it, with a path from
 * APPUrl.getTransPath and one of the ACT_ tags declared here, to the inherited requestServer. No
 * method returns a result. The date-range queries share one rule: an empty date type is sent as
 * "-1". Profit data also reads the logged-in session from UserLoginInfo and a permission from
 * BusiUtil.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBusiness extends BaseBusiness {

    /**
     * These action tags are passed as the third argument to requestServer, and each report method
     * below uses exactly one of them.
     */
    public static final String ACT_QuerySituation = "ACT_QuerySituation"; //在线店面情况
    public static final String ACT_QueryVisitTrend = "ACT_QueryVisitTrend"; //在线访问趋势
    public static final String ACT_QueryInvClient = "ACT_QueryInvClient"; //在线访问客户
    public static final String ACT_QueryInvClientDetail = "ACT_QueryInvClientDetail"; //在线访问详细
    public static final String ACT_QueryClientComponent = "ACT_QueryClientComponent"; //在线客户构成

    public static final String ACT_queryProfitReportData = "ACT_queryProfitReportData";  //利润报告

    public ReportBusiness(BaseActivity activity) {
        super(activity);
    }

    public void getContactPoint() throws JSONException {
        JSONObject params = new JSONObject();
        // ShowOrder is a fixed string and the method takes no arguments, so every call sends the
        // same request.
        params.put("ShowOrder", "54");
        requestServer(params, APPUrl.getTransPath("User/Common/GetContactPoint"), ACT_GetContactPoint);
    }

    public static final String ACT_GetContactPoint = "ACT_GetContactPoint";

    public void getGenShortUrlByUrl(String LongUrl) throws JSONException {
        JSONObject params = new JSONObject();
        // The long URL is sent as given. A JSONException from put propagates to the caller before
        // any request is made.
        params.put("LongUrl", LongUrl);
        requestServer(params, APPUrl.getTransPath("User/Common/GenShortUrlByUrl"), ACT_GenShortUrlByUrl);
    }

    public static final String ACT_GenShortUrlByUrl = "ACT_GenShortUrlByUrl";


    /**
     * 在线访问客户构成<br>
     * <p>
     */
    public void queryClientComponent(String selectDateType, String startDate, String endDate) {
        JSONObject obj = new JSONObject();
        try {
            String paramSelectDateType = selectDateType;
            // An empty date type becomes "-1". So a call with "" sends SelectDateType "-1", while
            // "2" is sent unchanged. Start and end dates are sent as given in either case.
            if (StringUtil.isStringEmpty(selectDateType)) {
                paramSelectDateType = "-1";
            }
            obj.put("StartDate", startDate);
            obj.put("EndDate", endDate);
            obj.put("SelectDateType", paramSelectDateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.requestServer(obj, APPUrl.getTransPath("User/Report/OnlineClientComponent"), ACT_QueryClientComponent);
    }

    /**
     * 在线店面情况<br>
     * <p>
     */
    public void queryClientComponentDetail() {
        JSONObject obj = new JSONObject();
        // This sends an empty parameter object to the OnlineSituation path under
        // ACT_QuerySituation, so the report has no date filter.
        this.requestServer(obj, APPUrl.getTransPath("User/Report/OnlineSituation"), ACT_QuerySituation);
    }

    /**
     * 在线业务统计<br>
     * <p>
	 */
    public void queryInvClient(String selectDateType, String startDate, String endDate){
        JSONObject obj = new JSONObject();
        try {
            String paramSelectDateType = selectDateType;
            // This uses the same empty-to-"-1" rule as queryClientComponent.
            if (StringUtil.isStringEmpty(selectDateType)) {
                paramSelectDateType = "-1";
            }
            obj.put("StartDate", startDate);
            obj.put("EndDate", endDate);
            obj.put("SelectDateType", paramSelectDateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.requestServer(obj, APPUrl.getTransPath("User/Report/OnlineInvClient"), ACT_QueryInvClient);
    }

    /***
     * 在线业务统计详细<br>
     * <p>
	 */
    public void queryInvClientDetail(String selectDateType, String startDate,
                                     String endDate, String searchKey,
                                     String sortName, String sortOrder, int page, int maxResult) {
        JSONObject obj = new JSONObject();
        try {
            String paramSelectDateType = selectDateType;
            if (StringUtil.isStringEmpty(selectDateType)) {
                paramSelectDateType = "-1";
            }
            obj.put("StartDate", startDate);
            obj.put("EndDate", endDate);
            obj.put("SelectDateType", paramSelectDateType);
            obj.put("SearchKey", searchKey);
            obj.put("SortName", sortName);
            obj.put("SortOrder", sortOrder);
            // Page is the page number and Rp carries maxResult, the row count per page. Search and
            // sort fields pass through without checks.
            obj.put("Page", page);
            obj.put("Rp", maxResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.requestServer(obj, APPUrl.getTransPath("User/Report/OnlineInvClientDetail"), ACT_QueryInvClientDetail);
    }
    /**
     * 在线浏览访问统计<br>
     * <p>
	 */
    public void queryVisitTrend(String selectDateType, String startDate, String endDate){
        JSONObject obj = new JSONObject();
        try {
            String paramSelectDateType = selectDateType;
            // This uses the same empty-to-"-1" rule as the other date-range queries.
            if (StringUtil.isStringEmpty(selectDateType)) {
                paramSelectDateType = "-1";
            }
            obj.put("StartDate", startDate);
            obj.put("EndDate", endDate);
            obj.put("SelectDateType", "-1");
            obj.put("SelectDateType", paramSelectDateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.requestServer(obj, APPUrl.getTransPath("User/Report/OnlineVisitTrend"), ACT_QueryVisitTrend);
    }



    /**
     * 利润详情<br>
     * <p>
     */
    public void queryProfitReportData(String branchId, String startDate, String endDate, String sobId) throws JSONException {
        JSONObject params = new JSONObject();
        // ContactId always comes from the logged-in session, not from the arguments.
        params.put("ContactId", UserLoginInfo.getInstances().getContactId());
        String AllowView = "0";
        // With the permission to view others' bills, AllowView is "1" and no UserId is sent.
        // Without it, AllowView is "0" and the current user's id is added to the request.
        if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)) {
            AllowView = "1";
        } else {
            params.put("UserId", UserLoginInfo.getInstances().getUserId());
        }
        params.put("AllowView", AllowView);// 是否可查看他人单据(1 是,0 否)
        params.put("BranchId", branchId);// 部门ID
        params.put("StartDate",startDate);// 开始日期
        params.put("IsOpenCostSharing",UserLoginInfo.getInstances().getIsOpenCostSharing());// 是否启用费用分摊
        params.put("EndDate",endDate);// 结束日期
        // An empty sobId falls back to the session's account set. A non-empty one, such as a
        // linked account's id, is sent instead.
        if (StringUtil.isStringEmpty(sobId)) {
            params.put("SOBId", UserLoginInfo.getInstances().getSobId());// 当前账号
        } else {
            params.put("SOBId", sobId);// 关联账号
        }
        requestServer(params, APPUrl.getTransPath("User/ProfitReport/QueryProfitData"), ACT_queryProfitReportData);
    }


}
