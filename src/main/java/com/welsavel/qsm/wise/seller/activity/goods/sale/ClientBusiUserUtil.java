/*
 * Holds what the server reported about an existing client with a given name, and answers whether
 * the current branch and user may bill that client. queryClientInfoByName sends the lookup and
 * hands the answer to the caller's callback. The caller stores the client info with setData, and
 * the three checks read it until reset clears it.
 */
package com.welsavel.qsm.wise.seller.activity.goods.sale;

import android.app.Activity;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.SuccessCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开单前按名称查同名客户:是否已存在(ClientIsExist)、所属机构与业务员,用于判断能否为其开单
 */
public class ClientBusiUserUtil {

    private final Activity activity;
    /** 已存在客户的信息(BranchId、IsShared、BusiUserId),reset 后为空 */
    private JSONObject data = new JSONObject();

    public ClientBusiUserUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 应答 Data 带 ClientIsExist;失败时提示失败原因
     */
    public void queryClientInfoByName(String clientName, SuccessCallBack callBack) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("ClientName", clientName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is asynchronous and its answer goes only to callBack; nothing here stores
        // it.
        AsyncRequestUtil.getInstance(activity).request(callBack, jo, "User/Client/QueryClientInfoByName");
    }

    public void reset() {
        data = new JSONObject();
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /** 客户属于该机构、未分机构或已共享 */
    public boolean isBranchOK(String branchId) {
        // optString yields an empty string for a missing key, so with no stored data this returns
        // true. Example: BranchId B1, IsShared 0 and branchId b1 give true, because the compare
        // ignores case.
        String clientBranchId = data.optString("BranchId");
        return clientBranchId.isEmpty() || "1".equals(data.optString("IsShared")) || clientBranchId.equalsIgnoreCase(branchId);
    }

    /** 客户已分配业务员 */
    public boolean hasUser() {
        return !data.optString("BusiUserId").isEmpty();
    }

    /** 客户的业务员是当前用户 */
    public boolean isNowUser() {
        // Against empty data the stored id is an empty string, so this is false unless the user id
        // is empty too.
        return UserLoginInfo.getInstances().getUserId().equalsIgnoreCase(data.optString("BusiUserId"));
    }
}
