/*
 * Sends report and receivable/payable queries to the server. Each method packs its arguments into
 * a JSONObject under fixed key names and passes it to the inherited requestServer, together with a
 * transaction path from APPUrl.getTransPath and an action string taken from the public ACT_
 * constants.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报表与收付款查询
 */
public class SalesProfitBusiness extends BaseBusiness {

	/**
	 * Every action string is the class name, a dot and the server operation, for example
	 * SalesProfitBusiness.ReportProfit_List for the profit report.
	 */
	public final static String ACT_QueryMerchandiseStatictisforReport = "SalesProfitBusiness.QueryMerchandiseStatictisforReport";
	public final static String ACT_QueryMerchandiseDetailStatictisforReport = "SalesProfitBusiness.QueryMerchandiseDetailStatictisforReport";
	public final static String ACT_QueryMerchandiseSaleStatictisforReport = "SalesProfitBusiness.QueryMerchandiseSaleStatictisforReport";
	public final static String ACT_QueryMerchandiseSaleDetailStatictisforReport = "SalesProfitBusiness.QueryMerchandiseSaleDetailStatictisforReport";
	public final static String ACT_QueryMerchandiseStockStatictisforReport = "SalesProfitBusiness.QueryMerchandiseStockStatictisforReport";
	public final static String ACT_QueryMerchandiseStockDetailStatictisforReport = "SalesProfitBusiness.QueryMerchandiseStockDetailStatictisforReport";
	public final static String ACT_QueryMerchandiseStockDetail = "SalesProfitBusiness.QueryMerchandiseStockDetail";
	public final static String ACT_ReceiveAndPay_List = "SalesProfitBusiness.ReceiveAndPay_List";
	public final static String ACT_ReceiveAndPay_Detail = "SalesProfitBusiness.ReceiveAndPay_Detail";
	public final static String ACT_ReceiveAndPay_GetOverDuePayDate = "SalesProfitBusiness.ReceiveAndPay_GetOverDuePayDate";
	public final static String ACT_ReportProfit_List = "SalesProfitBusiness.ReportProfit_List";
	public final static String ACT_ReportEmployeesSaleAmount_Index = "SalesProfitBusiness.ReportEmployeesSaleAmount_Index";
	public final static String ACT_ReportClientSaleRank = "SalesProfitBusiness.ReportClientSaleRank";
	public final static String ACT_ReportProductSaleRank = "SalesProfitBusiness.ReportProductSaleRank";

	public SalesProfitBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 客户的最后应付日期(Data.accountperioddate)
	 */
	public void getOverDuePayDate(String clientId) throws JSONException {
		// ClientId is the only field sent. With Android's JSONObject, a null clientId removes the
		// key instead of sending a null value.
		JSONObject jo = new JSONObject();
		jo.put("ClientId", clientId);
		requestServer(jo, APPUrl.getTransPath("User/ReceiveAndPay/GetOverDuePayDate"), ACT_ReceiveAndPay_GetOverDuePayDate);
	}

	/**
	 * 商品在各机构、各仓库的库存分布(Data 为列表)
	 */
	public void queryProductStockSpreadList(String productId, String branchId, String warehouseId) throws JSONException {
		// The product, branch and warehouse ids go out exactly as given, with no defaults filled
		// in here.
		JSONObject jo = new JSONObject();
		jo.put("ProductId", productId);
		jo.put("BranchId", branchId);
		jo.put("WarehouseId", warehouseId);
		// The reply is tagged with ACT_QueryMerchandiseStockDetail, not with a constant named
		// after QueryProductStockSpreadList, so that is the action a caller has to match.
		requestServer(jo, APPUrl.getTransPath("User/Report/QueryProductStockSpreadList"), ACT_QueryMerchandiseStockDetail);
	}
}
