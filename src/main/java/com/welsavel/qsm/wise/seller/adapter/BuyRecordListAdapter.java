/*
 * Renders purchase-record rows from maps into the buy_record_list_item layout. getView reuses the
 * recycled row when one is given and reads the order number, money, time and status description
 * from the map by the PARAM keys. It formats the money and time, then writes the four values into
 * text views. Any exception while filling the row is printed, and the row is returned as far as it
 * got.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class BuyRecordListAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Keys into each row map: PARAM_payMoney reads payMoneyDesc, and the status shown comes from
	 * payStatusDes, not payStatus or payType.
	 */
	public static String PARAM_payContentUser = "payContentUser";
	public static String PARAM_payDatetime = "payDatetime";
	public static String PARAM_payMoney = "payMoneyDesc";
	public static String PARAM_payOrderno = "payOrderno";
	public static String PARAM_payStatus = "payStatus";
	public static String PARAM_payStatusDes = "payStatusDes";
	public static String PARAM_payType = "payType";
	
	public BuyRecordListAdapter(Activity activity, List<Map<String, Object>> dataList) {
		super(activity, 0, dataList);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			try {
				convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.buy_record_list_item, null);
			} catch (Exception e) {
				e.printStackTrace();
				// If inflation fails, the method returns null instead of a row.
				return null;
			}
		}
		try {
			//获取数据源
			Map<String, Object> resultMap = getItem(position);
			
			String payOderNo = BusiUtil.getValueFromMap(resultMap, PARAM_payOrderno);
			String payMoney = BusiUtil.getValueFromMap(resultMap, PARAM_payMoney);
			// The amount is formatted with the app-wide decimal-digit setting held in
			// BaseActivity.MoneyDecimalDigits.
			payMoney = StringUtil.parseMoneySplitView(payMoney, BaseActivity.MoneyDecimalDigits);
			String datetime = BusiUtil.getValueFromMap(resultMap, PARAM_payDatetime);
			if (StringUtil.isStringNotEmpty(datetime)) {
				// The stored time is a long value written as text. A non-numeric value makes
				// Long.valueOf throw, and the catch below then skips setting every text view of
				// the row.
				datetime = DateUtil.parseLongToDateStr(Long.valueOf(datetime));
			}
			
			String payStatus = BusiUtil.getValueFromMap(resultMap, PARAM_payStatusDes);
			
			//获取控件
			TextView payOderNoText = (TextView) convertView.findViewById(R.id.pay_order_no);
			TextView payMoneyText = (TextView) convertView.findViewById(R.id.money);
			TextView datetimeText = (TextView) convertView.findViewById(R.id.time);
			TextView payStatusText = (TextView) convertView.findViewById(R.id.pay_status);
			
			//赋值
			payOderNoText.setText(payOderNo);
			payMoneyText.setText(payMoney);
			datetimeText.setText(datetime);
			payStatusText.setText(payStatus);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;

	}
	
}
