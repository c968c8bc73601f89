/*
 * Builds JSON request bodies for common user-level server calls and hands each to
 * BaseBusiness.requestServer with a path and one of the ACT_ constants declared at the bottom,
 * which tags the request. Most paths go through APPUrl.getTransPath, while queryIOState,
 * getMainActivity, insertDeepLinkRecord and savePageLog pass the raw path string. User identity
 * and admin status come from the UserLoginInfo singleton. Most methods pass JSONException from put
 * up to the caller, but insertLog and savePageLog catch their own errors.
 */
package com.welsavel.qsm.app.core.common;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonBusiness extends BaseBusiness {

    public CommonBusiness(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * 查询全局搜索记录
     * @Title: searchList
     * @param moduleType
     * @param billType
     * @param searchType
     * @param searchKey
     * @param page
     * @param rp
     * @throws JSONException
     * @return: void
     * @throws
     */
    public void searchList(String moduleType, String billType, String searchType, String searchKey, int page, int rp) throws JSONException {

        JSONObject obj = new JSONObject();

        obj.put("FromScan", moduleType);
        obj.put("BillType", billType);
        // A null searchKey throws NullPointerException here, before any request is made.
        obj.put("SearchKey", searchKey.trim());
        obj.put("SearchType", searchType);
        // 管理员权限，可搜索所有
        if(UserLoginInfo.getInstances().getIsAdmin()){
            obj.put("BillTypeList", "");
        }else {
            // 经办人权限，返回有权限的单据类型
            JSONArray billTypeArray = BusiUtil.getOverallSearchBillPermission();
            StringBuffer stringBuffer = new StringBuffer();
            for(int i=0;i<billTypeArray.length();i++){
                if(i != billTypeArray.length()-1){
                    stringBuffer.append(billTypeArray.get(i) + ",");
                }else{
                    stringBuffer.append(billTypeArray.get(i));
                }

            }
            obj.put("BillTypeList", stringBuffer.toString());
        }
        obj.put("UserId", UserLoginInfo.getInstances().getUserId());
        obj.put("Page", page);
        obj.put("Rp", rp);
        obj.put("UserId", UserLoginInfo.getInstances().getUserId());
        // PermFlag is added only for non-admin users when the product type is not 2; otherwise the
        // key is left out entirely.
        if((BusiUtil.getProductType()!=2)&&!(UserLoginInfo.getInstances().getIsAdmin())) {
            obj.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
        }

        requestServer(obj, APPUrl.getTransPath("User/Query/SearchList"), ACT_searchList);

    }

    /**
     * 获取用户余额信息
     * @Title: queryBalanceList
     * @throws JSONException
     * @return: void
     * @throws
     */
    public void queryBalanceList() throws JSONException {

        JSONObject obj = new JSONObject();

        obj.put("UserId", UserLoginInfo.getInstances().getUserId());
        requestServer(obj, APPUrl.getTransPath("User/Balance/QueryBalanceList"), ACT_QueryBalanceList);

    }

    /**
     * 全局搜索-商品详细
     * @Title: searchProductDetail
     * @param productType
     * @param wareHouseId 仓库Id
     * @param productId
     * @throws JSONException
     * @return: void
     * @throws
     */
    public void searchProductDetail(String productType, String wareHouseId, String productId) throws JSONException {

        JSONObject obj = new JSONObject();

        obj.put("WarehouseId", wareHouseId);
        obj.put("ProductId", productId);
        obj.put("UserId", UserLoginInfo.getInstances().getUserId());
        requestServer(obj, APPUrl.getTransPath("User/Common/SearchProductDetail"), ACT_OverallsearchProductDetail);

    }

    /**
     * 业务与资金流管理
     * */
    public void queryIOState(String userId, String billType) throws JSONException {

        JSONObject obj = new JSONObject();
        obj.put("UserId", userId);
        requestServer(obj, "User/IO/QueryIOState", ACT_Query_IO_State);
    }

    /**
     * 查询所有系统配置项
     * @Title: queryAllSysConfig
     * @param isChangeSOB 是否切换账套
     */
    public void queryAllSysConfig(boolean isChangeSOB) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("IsChangeSOB", isChangeSOB);
        requestServer(obj, APPUrl.getTransPath("User/SystemConfig/QueryAllSysConfig"), ACT_QueryAllSysConfig);
    }


    /**
     *插入操作日志
     * */
    public void insertLog(String moudleId, String optrateDesc, String busiId, String busiNo, String busiName){
        JSONObject obj = new JSONObject();

        // Any put failure is only logged, and the request below is still sent with whatever fields
        // were set before the failure.
        try {
            obj.put("MoudleId", moudleId);
            obj.put("OperateDesc", optrateDesc);
            obj.put("BusiId", busiId);
            obj.put("BusiNo", busiNo);
            obj.put("BusiName", busiName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestServer(obj, APPUrl.getTransPath("User/Common/InsertLog"), ACT_OperateLog_InsertLog);
    }

    public void getMainActivity() throws JSONException {
        // Sent with an empty body; the server needs no parameters for this call.
        JSONObject obj = new JSONObject();
        requestServer(obj, "User/Main/GetMainActivity", ACT_GetMainActivity);
    }


    public void insertDeepLinkRecord(String linkUrl,String contactId,String userId,int type) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("ContactId",contactId);
        // The link URL is sent under the key "RecordId".
        obj.put("RecordId",linkUrl);
        obj.put("UserId",userId);
        obj.put("Type",type);
        requestServer(obj, "User/Common/InsertDeepLinkRecord", ACT_Common_InsertDeepLinkRecord);
    }

    /**
     *保存页面访问日志
     * */
    public void savePageLog(String funId) {
        // Catches every exception, including any from requestServer, so page logging never throws
        // to its callers.
        try {
            JSONObject obj = new JSONObject();
            obj.put("FunId", funId);
            requestServer(obj, "User/Common/InsertPageLog", ACT_SavePageLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags passed to requestServer. Their formats differ (path-like, Class.method, plain names),
     * so match on the constants rather than on retyped literals.
     */
    public static  String ACT_searchList = "CommonBusiness.searchList";
    public static  String ACT_QueryBalanceList = "Balance/QueryBalanceList";
    public static  String ACT_OverallsearchProductDetail = "CommonBusiness.ACT_OverallsearchProductDetail";
    public static  String ACT_Query_IO_State = "CommonBusiness.queryIOState";
    public static  String ACT_QueryAllSysConfig = "SystemConfig/QueryAllSysConfig";
    public static  String ACT_OperateLog_InsertLog = "OperateLog.InsertLog";
    public static  String ACT_Common_InsertDeepLinkRecord = "CommonBusiness.InsertDeepLinkRecord";

    public static  String ACT_GetMainActivity = "ACT_GetMainActivity";
    public static  String ACT_SavePageLog = "ACT_SavePageLog";
    public static  String ACT_StoreReserve_GetSOBState = "ACT_StoreReserve_GetSOBState";

    public static  String ACT_AccountPeriod_QueryClientOverdue = "AccountPeriod_QueryClientOverdue";
    public static  String ACT_QueryBillNoByType = "CommonBusiness.QueryBillNoByType";
    public static  String ACT_QuerySupplier = "CommonBusiness.QuerySupplier";

    /** 单据编号类型:核销单 */
    public static  String SetType_Clearance = "11";

}
