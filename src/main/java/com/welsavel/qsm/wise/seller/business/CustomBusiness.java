package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBusiness extends BaseBusiness {

	public final static String ACT_ClientList = "CustomBusiness.ClientList";

	public final static String ACT_QueryCustom = "CustomBusiness.QueryCustom";

	public final static String ACT_QueryCustomDetail = "CustomBusiness.QueryCustomDetail";
	public final static String ACT_SaveCustomerClass = "CustomBusiness.SaveCustomerClass";
	public final static String ACT_RemoveCustomerClass = "CustomBusiness.RemoveCustomerClass";
	public final static String ACT_QueryCustomerClass = "CustomBusiness.QueryCustomerClass";
    /**
     * This value keeps its ACT_ prefix, unlike the others. Compare against the constant, not a
     * retyped literal.
     */
    public final static String ACT_QueryQRCodeImg = "CustomBusiness.ACT_QueryQRCodeImg";

    public CustomBusiness(BaseActivity activity) {
		super(activity);

	}

    /**
     * 获取邀请码二维码图片
     */
    public void queryQRCodeImg(){
        // The body is an empty JSON object because this endpoint gets no parameters from this
        // method.
        JSONObject jo = new JSONObject();

        String url = APPUrl.getTransPath("User/Client/GetInvitationQRCodeImg");


        requestServer(jo, url, ACT_QueryQRCodeImg);
    }

	/**
	 * 保存分组
	 * @param ClassId
	 * @param ClassName
	 * @param SOBId
	 * @param BranchId
	 * @param CreateUserId
	 * @throws JSONException
	 */
	public void saveCustomClass(String ClassId, String ParentClassId, String ClassName
			,String ContactId ,String SOBId ,String BranchId ,String CreateUserId

	) throws JSONException {
		// All seven values are sent exactly as given. With org.json, putting a null value removes
		// the key, so a null argument leaves that field out of the body.
		JSONObject jo = new JSONObject();
		jo.put("ClassId", ClassId);
		jo.put("ParentClassId", ParentClassId);
		jo.put("ClassName", ClassName);
		jo.put("ContactId", ContactId);
		jo.put("SOBId", SOBId);
		jo.put("BranchId",BranchId );
		jo.put("CreateUserId", CreateUserId);
		
		// The same endpoint is used for both new and existing groups, distinguished only by the
		// ClassId sent.
		String url = APPUrl.getTransPath("User/Client/SaveClientClass");

        requestServer(jo, url, ACT_SaveCustomerClass);
	}
}
