/*
 * Draws a ranked list of clients by receivable amount. Each row shows a name, a formatted amount
 * and a horizontal bar whose width is the row's percentage of the available width. The first three
 * positions get a rank icon and a red, orange or blue bar, with a different drawable when the
 * value is exactly 100. Later rows hide the icon and keep the layout's own bar background.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class ClientReceiveOrderListAdapter extends ArrayAdapter<Map<String, Object>> {

	public ClientReceiveOrderListAdapter(Activity activity, List<Map<String, Object>> dataList) {
		super(activity, 0, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		// A new row is inflated on every call, so the convertView passed in is never reused.
		convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.client_receive_order_list_item, null);

		// 获取信用数据源
		Map<String, Object> resultMap = getItem(position);
		//获取控件
		ImageView orderNum = (ImageView) convertView.findViewById(R.id.order_numb);
		TextView clientName = (TextView) convertView.findViewById(R.id.client_name);
		TextView clientReceive = (TextView) convertView.findViewById(R.id.client_receive_amt);
		ImageView percentImg = (ImageView) convertView.findViewById(R.id.percent_img);
		RelativeLayout percentView = (RelativeLayout) convertView.findViewById(R.id.percent_img_ll);

		String clientNameStr = BusiUtil.getValueFromMap(resultMap, "ClientName");
		String percentStr = BusiUtil.getValueFromMap(resultMap, "Percent");
		String clientReceiveStr = BusiUtil.getValueFromMap(resultMap, "ClientReceiveAmt");

		// 客户名称可能过长,进行截取
		if (clientNameStr.length() > 8) {
			clientNameStr = clientNameStr.substring(0, 8);
		}
		clientName.setText(clientNameStr);
		clientReceive.setText(StringUtil.parseMoneyView(clientReceiveStr, BaseActivity.MoneyDecimalDigits));
		// An empty percent leaves the value at 0, which gives a zero-width bar.
		double percentValue = 0.00d;
		if (StringUtil.isStringNotEmpty(percentStr)) {
			percentValue = StringUtil.doubleStrToDouble(percentStr);
		}

		percentView.setVisibility(View.VISIBLE);
		// The screen width is read through BaseActivity.baseAct, a static activity reference, not
		// through this adapter's context.
		int screenWidth = AndroidUtil.getScreenWidth(BaseActivity.baseAct);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) percentImg.getLayoutParams();
		// 控件最多为screenWidth-50dp,按百分比缩放
		layoutParams.width = (int) ((screenWidth - AndroidUtil.dip2px(this.getContext(), 50.0F)) * (0.01 * percentValue));
		percentImg.setLayoutParams(layoutParams);

		if (position == 0) {
			orderNum.setVisibility(View.VISIBLE);
			orderNum.setImageResource(R.drawable.rank_1_icon);
			// 100%时右边为圆角，红色
			if (percentValue == 100.00d) {
				percentImg.setBackgroundResource(R.drawable.main_report_red_bar);
			} else {
				percentImg.setBackgroundResource(R.drawable.main_report_red_bar_left_round);
			}

		} else if (position == 1) {
			orderNum.setVisibility(View.VISIBLE);
			orderNum.setImageResource(R.drawable.rank_2_icon);
			// 100%时右边为圆角，橘色
			if (percentValue == 100.00d) {
				percentImg.setBackgroundResource(R.drawable.main_report_orange_bar);
			} else {
				percentImg.setBackgroundResource(R.drawable.main_report_orange_bar_left_round);
			}
		} else if (position == 2) {
			orderNum.setVisibility(View.VISIBLE);
			orderNum.setImageResource(R.drawable.rank_3_icon);
			// 100%时右边为圆角，蓝色
			if (percentValue == 100.00d) {
				percentImg.setBackgroundResource(R.drawable.main_report_blue_bar);
			} else {
				percentImg.setBackgroundResource(R.drawable.main_report_blue_bar_left_round);
			}
		} else {
			orderNum.setVisibility(View.GONE);
		}

		return convertView;
	}
}
