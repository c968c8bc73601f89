/*
 * Sends client payment order queries to a URL chosen by the caller rather than one resolved
 * through APPUrl. The list query is tagged with QueryOrderList and the detail query with an empty
 * tag.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientPayOrderBusiness extends BaseBusiness {

	public static final String QueryOrderList = "Pay_QueryOrderList";

	public ClientPayOrderBusiness(BaseActivity activity) {
		super(activity);
	}

	public void clientPayOrderList(String clientUserId, String url, int page,
			int pageSize) throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("clientUserId", clientUserId);
		jo.put("TransId", "clientOrderLogic");
		// Paging values go as strings built by concatenation, so page 2 and pageSize 20 are sent
		// as "2" and "20".
		jo.put("page", "" + page);
		jo.put("pageSize", "" + pageSize);

		// The body's TransId field is fixed per method.
		super.requestServer(jo, url, QueryOrderList);
	}

	public void clientPayOrderDetailList(String orderNo, String url)
			throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("orderNo", orderNo);
		jo.put("TransId", "clientOrderDetailLogic");

		super.requestServer(jo, url, "");
	}

}
