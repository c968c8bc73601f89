/*
 * Builds the supplier list query and the supplier-class browse, save and remove requests. Each
 * method copies its arguments one-for-one into a JSONObject and hands it to the inherited
 * requestServer with a User/Supplier transaction path and the matching ACT_ constant as the
 * action. Classes are addressed through a parent id: children are listed by ParentClassId, and a
 * save carries both the class id and its parent id.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商与供应商分组
 */
public class SupplierBusiness extends BaseBusiness {

	/**
	 * Each constant is the action string that tags one kind of supplier request.
	 */
	public final static String ACT_QuerySupplier = "SupplierBusiness.QuerySupplier";
	public final static String ACT_RemoveSupplier = "SupplierBusiness.RemoveSupplier";
	public final static String ACT_QuerySupplierClassByParentClassId = "SupplierBusiness.QuerySupplierClassByParentClassId";
	public final static String ACT_SaveSupplierClass = "SupplierBusiness.SaveSupplierClass";
	public final static String ACT_RemoveSupplierClass = "SupplierBusiness.RemoveSupplierClass";

	public SupplierBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 供应商列表;未用的条件传空串
	 * @param showRelate "1" 为不显示关联的供应商
	 */
	public void querySupplier(String branchId, String supplierId, String isManySaas, String supplierName, String shareState,
			String queryType, String searchKey, String classId, String supplierCode, String linkman, String phone,
			String address, String remark, String contactId, String sobId, int page, int rp, String relateId,
			String showRelate, String isStop, String sortCol, String sortFlag) throws JSONException {
		// Most keys carry the parameter under the server's name, but shareState is sent as
		// IsShared. Unused conditions should be empty strings, as the doc says; a null one would
		// be omitted entirely, because Android's JSONObject.put removes the key for a null value.
		JSONObject jo = new JSONObject();
		jo.put("BranchId", branchId);
		jo.put("SupplierId", supplierId);
		jo.put("IsManySaas", isManySaas);
		jo.put("SupplierName", supplierName);
		jo.put("IsShared", shareState);
		jo.put("QueryType", queryType);
		jo.put("SearchKey", searchKey);
		jo.put("ClassId", classId);
		jo.put("SupplierCode", supplierCode);
		jo.put("Linkman", linkman);
		jo.put("Phone", phone);
		jo.put("Address", address);
		jo.put("Remark", remark);
		jo.put("ContactId", contactId);
		jo.put("SOBId", sobId);
		// Page and Rp go out as JSON numbers, while every other condition is a string.
		jo.put("Page", page);
		jo.put("Rp", rp);
		jo.put("RelateId", relateId);
		jo.put("ShowRelate", showRelate);
		jo.put("IsStop", isStop);
		jo.put("SortCol", sortCol);
		jo.put("SortFlag", sortFlag);
		requestServer(jo, APPUrl.getTransPath("User/Supplier/QuerySupplier"), ACT_QuerySupplier);
	}

	public void querySupplierClassByParentId(String parentClassId, int page, int rp) throws JSONException {
		// Lists the classes whose parent is parentClassId, with the same Page/Rp paging fields as
		// querySupplier.
		JSONObject jo = new JSONObject();
		jo.put("ParentClassId", parentClassId);
		jo.put("Page", page);
		jo.put("Rp", rp);
		requestServer(jo, APPUrl.getTransPath("User/Supplier/QuerySupplierClassByParentClassId"), ACT_QuerySupplierClassByParentClassId);
	}

	/**
	 * 新建或改名(classId 为空时新建)
	 */
	public void saveSupplierClass(String classId, String parentClassId, String className, String contactId, String sobId,
			String branchId, String createUserId) throws JSONException {
		// ParentClassId places the class under its parent. ContactId, SOBId, BranchId and
		// CreateUserId are passed through unchanged.
		JSONObject jo = new JSONObject();
		jo.put("ClassId", classId);
		jo.put("ParentClassId", parentClassId);
		jo.put("ClassName", className);
		jo.put("ContactId", contactId);
		jo.put("SOBId", sobId);
		jo.put("BranchId", branchId);
		jo.put("CreateUserId", createUserId);
		requestServer(jo, APPUrl.getTransPath("User/Supplier/SaveSupplierClass"), ACT_SaveSupplierClass);
	}

	public void removeSupplierClass(String classId) throws JSONException {
		JSONObject jo = new JSONObject();
		// Removal is requested by ClassId alone; no parent or owner ids are sent.
		jo.put("ClassId", classId);
		requestServer(jo, APPUrl.getTransPath("User/Supplier/RemoveSupplierClass"), ACT_RemoveSupplierClass);
	}
}
