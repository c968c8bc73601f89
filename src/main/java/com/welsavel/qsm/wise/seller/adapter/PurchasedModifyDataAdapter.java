/*
 * Shows purchase line items in the purchased_save_item layout, one map per row: product name,
 * code, unit price, quantity, amount, remark and unit name. getView reuses a recycled row when
 * given one, and it reads seven of the public PARAM keys. Numbers pass through
 * StringUtil.objectToDoubleString and text through replaceNullStr before display. Any exception
 * while filling the row is printed, and the row is returned as far as it got.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class PurchasedModifyDataAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Public key names for the purchase maps. Only ProductName, ProductCode, BuyPrice, BuyCount,
	 * BuyAmt, BuyRemark and ProductUnitName are read by getView below; the rest are not read in
	 * this class.
	 */
	public static String PARAM_BuyId = "BuyId";
	public static String PARAM_BuyNo = "BuyNo";
	public static String PARAM_BillNo = "BillNo";

	public static String PARAM_UserId = "UserId";

	public static String PARAM_ReceAmt = "ReceAmt";
	public static String PARAM_DisCountAmt = "DisCountAmt";
	public static String PARAM_ReturnAmt = "ReturnAmt";
	public static String PARAM_TaxAmt = "TaxAmt";
	public static String PARAM_RealPayAmt = "RealPayAmt";
	public static String PARAM_FAReceAmt = "FAReceAmt";

	public static String PARAM_BuyDate = "BuyDate";
	public static String PARAM_CreateDate = "CreateDate";
	public static String PARAM_BuyUserName = "BuyUserName";
	public static String PARAM_SupplierId = "SupplierId";
	public static String PARAM_ProductUnitName = "ProductUnitName";
	public static String PARAM_SupplierName = "SupplierName";
	public static String PARAM_ContactId = "ContactId";
	public static String PARAM_WriteBack = "WriteBack";

	public static String PARAM_BuyDetails = "BuyDetails";
	public static String PARAM_BillState = "BillState";
	public static String PARAM_BuyRemark = "BuyRemark";
	public static String PARAM_ProductCode = "ProductCode";
	public static String PARAM_ProductName = "ProductName";

	public static String PARAM_BuyCount = "BuyCount";
	public static String PARAM_BuyAmt = "BuyAmt";
	public static String PARAM_BuyPrice = "BuyPrice";
    public static String PARAM_DiscountRate = "DiscountRate"; // 折让率

	public static String PARAM_ReturnUserName = "ReturnUserName";
	public static String PARAM_CreateUserName = "CreateUserName";

	public static String PARAM_ReturnRemark = "ReturnRemark";
	public static String PARAM_ReturnDate = "ReturnDate";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_AccountId = "AccountId";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_AccountName = "AccountName";
	public static String PARAM_UserName = "UserName";
	public static String PARAM_OtherFee = "OtherFee";  //运费
	public static String PARAM_WareHouseId = "WareHouseId";  //仓库
	public static String PARAM_WarehouseName = "WarehouseName";  //仓库名称

	public PurchasedModifyDataAdapter(Activity activity, List<Map<String, Object>> dataList) {
		super(activity, 0, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			try {
				convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.purchased_save_item, null);
			} catch (Exception e) {
				e.printStackTrace();
				// If inflation fails, the method returns null instead of a row.
				return null;
			}
		}

		try {
			// 获取信用数据源
			Map<String, Object> resultMap = getItem(position);
			TextView buyName = (TextView) convertView.findViewById(R.id.buyNameItem);
			TextView buyPrice = (TextView) convertView.findViewById(R.id.buyPriceItem);
			TextView amt = (TextView) convertView.findViewById(R.id.buyAmtItem);
			// 品名
			String nameStr = String.valueOf(resultMap.get(PARAM_ProductName));
			buyName.setText(StringUtil.replaceNullStr(nameStr));


			// 货品编号
			TextView buyNo = (TextView) convertView.findViewById(R.id.buyNoItem);
			buyNo.setText(StringUtil.replaceNullStr(String.valueOf(resultMap.get(PARAM_ProductCode))));

			// 采购单价
			String doubleStr = StringUtil.objectToDoubleString(resultMap.get(PARAM_BuyPrice));
			// The yuan suffix is appended before replaceNullStr is called, so the string it checks
			// always carries that suffix.
			buyPrice.setText(StringUtil.replaceNullStr(doubleStr + "元"));
			// 采购数量
			TextView buyCount = (TextView) convertView.findViewById(R.id.buyCountItem);
			// Quantity goes through the same double-string conversion as the price and amount, but
			// without a currency suffix.
			buyCount.setText(StringUtil.replaceNullStr(StringUtil.objectToDoubleString(resultMap.get(PARAM_BuyCount))));
			// 采购金额
			String amtStr = StringUtil.objectToDoubleString(resultMap.get(PARAM_BuyAmt));
			amt.setText(StringUtil.replaceNullStr(amtStr + "元"));
			// 备注
			TextView buyRemark = (TextView) convertView.findViewById(R.id.buyRemarkItem);
			buyRemark.setText(StringUtil.replaceNullStr(String.valueOf(resultMap.get(PARAM_BuyRemark))));
			// 单位名称
			TextView productUnitTextView = (TextView) convertView.findViewById(R.id.productUnitItem);
			// This cast expects the unit to be stored as a String. Any other type throws
			// ClassCastException, which the catch prints, leaving the unit text as the recycled
			// row last had it.
			productUnitTextView.setText(StringUtil.replaceNullStr((String) resultMap.get(PARAM_ProductUnitName)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
