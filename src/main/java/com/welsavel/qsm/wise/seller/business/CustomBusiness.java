/*
 * Builds the client requests: the invitation QR code image, saving and removing client classes,
 * the client list and the billing drop-down, one client by id, and the child classes of a parent
 * class. Each method fills a JSONObject, resolves the endpoint with APPUrl.getTransPath and passes
 * it to the inherited requestServer with one of the ACT_ tags below. queryCustom and
 * queryClientDropDown both build their body through clientQuery, so the two always send identical
 * bodies and differ only in endpoint and tag.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBusiness extends BaseBusiness {

	/**
	 * These are the tags handed to requestServer with each request, and each public method uses
	 * exactly one of them.
	 */
	public final static String ACT_ClientList = "CustomBusiness.ClientList";

	public final static String ACT_QueryCustom = "CustomBusiness.QueryCustom";

	public final static String ACT_QueryCustomDetail = "CustomBusiness.QueryCustomDetail";
	public final static String ACT_SaveCustomerClass = "CustomBusiness.SaveCustomerClass";
	public final static String ACT_RemoveCustomerClass = "CustomBusiness.RemoveCustomerClass";
	public final static String ACT_QueryCustomerClass = "CustomBusiness.QueryCustomerClass";
	public final static String ACT_QueryCustomClassByParentClassId = "CustomBusiness.QueryCustomClassByParentClassId";
    public final static String ACT_QueryQRCodeImg = "CustomBusiness.ACT_QueryQRCodeImg";

    public CustomBusiness(BaseActivity activity) {
		super(activity);

	}

    /**
     * 获取邀请码二维码图片
     */
    public void queryQRCodeImg(){
        // No fields are put, so an empty JSON object is what requestServer receives as the body.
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
		// All seven arguments go under keys of the same name, and a null one is dropped from the
		// body by put.
		JSONObject jo = new JSONObject();
		jo.put("ClassId", ClassId);
		// ParentClassId places the class under another class; the children of a parent are read
		// back with queryCustomClassByParentId.
		jo.put("ParentClassId", ParentClassId);
		jo.put("ClassName", ClassName);
		jo.put("ContactId", ContactId);
		jo.put("SOBId", SOBId);
		jo.put("BranchId",BranchId );
		jo.put("CreateUserId", CreateUserId);
		
		String url = APPUrl.getTransPath("User/Client/SaveClientClass");

        requestServer(jo, url, ACT_SaveCustomerClass);
	}

	/**
	 * 客户列表;未用的条件传空串
	 * @param showRelate "1" 为不显示关联的客户
	 * @param isStop "0" 不显示停用的客户
	 * @param filterClient "1" 只列出当前用户可开单的客户
	 */
	public void queryCustom(String isAudit, String branchId, String clientId, String isManySaas, String clientName, String shareState,
			String queryType, String searchKey, String classId, String clientCode, String linkman, String phone, String address,
			String remark, String areaId, String email, String contactId, String sobId, int page, int rp, String relateId,
			String showRelate, String isStop, String sortCol, String sortFlag, String clientRank, String receAmtType,
			String busiUserId, String filterClient, boolean addPermFlag) throws JSONException {
		// clientQuery builds the body so this list and queryClientDropDown stay in step, and a new
		// filter added there reaches both endpoints.
		JSONObject jo = clientQuery(isAudit, branchId, clientId, isManySaas, clientName, shareState, queryType, searchKey, classId,
				clientCode, linkman, phone, address, remark, areaId, email, contactId, sobId, page, rp, relateId, showRelate, isStop,
				sortCol, sortFlag, clientRank, receAmtType, busiUserId, filterClient, addPermFlag);
		requestServer(jo, APPUrl.getTransPath("User/Client/QueryClient"), ACT_QueryCustom);
	}

	/**
	 * 开单时客户输入框的下拉数据,条件同 queryCustom,Data 为客户数组
	 */
	public void queryClientDropDown(String isAudit, String branchId, String clientId, String isManySaas, String clientName, String shareState,
			String queryType, String searchKey, String classId, String clientCode, String linkman, String phone, String address,
			String remark, String areaId, String email, String contactId, String sobId, int page, int rp, String relateId,
			String showRelate, String isStop, String sortCol, String sortFlag, String clientRank, String receAmtType,
			String busiUserId, String filterClient, boolean addPermFlag) throws JSONException {
		JSONObject jo = clientQuery(isAudit, branchId, clientId, isManySaas, clientName, shareState, queryType, searchKey, classId,
				clientCode, linkman, phone, address, remark, areaId, email, contactId, sobId, page, rp, relateId, showRelate, isStop,
				sortCol, sortFlag, clientRank, receAmtType, busiUserId, filterClient, addPermFlag);
		// The body is the same as in queryCustom; only the endpoint and the ACT_ClientList tag
		// differ.
		requestServer(jo, APPUrl.getTransPath("User/Client/QueryClientDropDown"), ACT_ClientList);
	}

	/**
	 * Maps the thirty arguments one-to-one onto request keys. Apart from capitalisation, each key
	 * matches its parameter name, except shareState, which is sent as IsShared.
	 */
	private JSONObject clientQuery(String isAudit, String branchId, String clientId, String isManySaas, String clientName, String shareState,
			String queryType, String searchKey, String classId, String clientCode, String linkman, String phone, String address,
			String remark, String areaId, String email, String contactId, String sobId, int page, int rp, String relateId,
			String showRelate, String isStop, String sortCol, String sortFlag, String clientRank, String receAmtType,
			String busiUserId, String filterClient, boolean addPermFlag) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("IsAudit", isAudit);
		jo.put("BranchId", branchId);
		jo.put("ClientId", clientId);
		jo.put("IsManySaas", isManySaas);
		jo.put("ClientName", clientName);
		jo.put("IsShared", shareState);
		jo.put("QueryType", queryType);
		jo.put("SearchKey", searchKey);
		jo.put("ClassId", classId);
		jo.put("ClientCode", clientCode);
		jo.put("Linkman", linkman);
		jo.put("Phone", phone);
		jo.put("Address", address);
		jo.put("Remark", remark);
		jo.put("AreaId", areaId);
		jo.put("Email", email);
		jo.put("ContactId", contactId);
		jo.put("SOBId", sobId);
		// Page and Rp are the only numeric fields. Every other filter goes as a string, so "" is
		// sent as an empty value while null drops the key.
		jo.put("Page", page);
		jo.put("Rp", rp);
		jo.put("RelateId", relateId);
		jo.put("ShowRelate", showRelate);
		jo.put("IsStop", isStop);
		jo.put("SortCol", sortCol);
		jo.put("SortFlag", sortFlag);
		jo.put("ClientRank", clientRank);
		jo.put("ReceAmtType", receAmtType);
		jo.put("BusiUserId", busiUserId);
		jo.put("FilterClient", filterClient);
		// The boolean becomes a string flag: true is sent as "1" and false as "0".
		jo.put("AddPermFlag", addPermFlag ? "1" : "0");
		return jo;
	}

	/**
	 * Fetches one client, and the id alone makes up the body.
	 */
	public void queryCustomDetail(String clientId) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("ClientId", clientId);
		requestServer(jo, APPUrl.getTransPath("User/Client/QueryClientById"), ACT_QueryCustomDetail);
	}

	/**
	 * Page and Rp are put as numbers, the same way clientQuery sends them.
	 */
	public void queryCustomClassByParentId(String parentClassId, int page, int rp) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("ParentClassId", parentClassId);
		jo.put("Page", page);
		jo.put("Rp", rp);
		requestServer(jo, APPUrl.getTransPath("User/Client/QueryClientClassByParentClassId"), ACT_QueryCustomClassByParentClassId);
	}

	/**
	 * Only ClassId is sent, under the same key saveCustomClass uses.
	 */
	public void removeCustomClass(String classId) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("ClassId", classId);
		requestServer(jo, APPUrl.getTransPath("User/Client/RemoveClientClass"), ACT_RemoveCustomerClass);
	}
}
