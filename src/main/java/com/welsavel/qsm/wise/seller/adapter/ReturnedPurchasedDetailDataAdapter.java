/*
 * Shows purchase-return line items in the same purchased_save_item layout used for purchases,
 * putting the return price, count, amount and remark into the purchase fields. getView reuses a
 * recycled row when one is given and fills the product name, code, unit price, count, amount,
 * remark and unit from the row map. Any exception is printed rather than thrown.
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

public class ReturnedPurchasedDetailDataAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Key names for the return maps; DiscountPrice and TaxAmt are not read by getView.
	 */
	public static String PARAM_DiscountPrice = "DiscountPrice";
	public static String PARAM_ReturnCount = "ReturnCount";  
	public static String PARAM_ReturnAmt = "ReturnAmt";
	public static String PARAM_ReturnPrice = "ReturnPrice";
	public static String PARAM_ProductName = "ProductName";
	public static String PARAM_ReturnRemark = "ReturnRemark";
	public static String PARAM_TaxAmt = "TaxAmt";
	public static String PARAM_ProductCode = "ProductCode";
	public static String PARAM_ProductUnit = "ProductUnitName";

	public ReturnedPurchasedDetailDataAdapter(Activity activity,
											  List<Map<String, Object>> dataList) {
		super(activity, 0, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			try {
				convertView = ((Activity) this.getContext()).getLayoutInflater()
						.inflate(R.layout.purchased_save_item, null);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		try {
			// 获取信用数据源
			Map<String, Object> resultMap = getItem(position);
			TextView buyName = (TextView) convertView.findViewById(R.id.buyNameItem);
			TextView buyPrice = (TextView) convertView.findViewById(R.id.buyPriceItem);
			TextView amt = (TextView) convertView.findViewById(R.id.buyAmtItem);

			//品名
			buyName.setText(String.valueOf(resultMap.get(PARAM_ProductName)));

			// 货品编号
			TextView buyNo = (TextView) convertView.findViewById(R.id.buyNoItem);
			buyNo.setText(String.valueOf(resultMap.get(PARAM_ProductCode)));

			// 退货单价
			buyPrice.setText(StringUtil.parseMoneyStrToDecimal(resultMap.get(PARAM_ReturnPrice).toString()) + "元");

			// 退货数量
			TextView buyCount = (TextView) convertView.findViewById(R.id.buyCountItem);
			// The count is shown unformatted, unlike the money fields that go through
			// parseMoneyStrToDecimal.
			String str = String.valueOf(resultMap.get(PARAM_ReturnCount));
			buyCount.setText(str);



			// 退货金额
			amt.setText(StringUtil.parseMoneyStrToDecimal(resultMap.get(PARAM_ReturnAmt).toString()) + "元");

			// 备注
			TextView buyRemark = (TextView) convertView.findViewById(R.id.buyRemarkItem);
			// The remark and unit are cast to String, unlike the other fields, so a value of any
			// other type throws ClassCastException into the catch.
			buyRemark.setText(StringUtil.replaceNullStr((String) resultMap.get(PARAM_ReturnRemark)));

			// 单位名称
			TextView productUnitTextView = (TextView) convertView.findViewById(R.id.productUnitItem);
			productUnitTextView.setText(StringUtil.replaceNullStr((String) resultMap.get(PARAM_ProductUnit)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
}
