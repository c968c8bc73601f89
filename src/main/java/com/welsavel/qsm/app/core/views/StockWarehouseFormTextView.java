/*
 * Inflates the stock_warehouse_item layout into itself and keeps its branch name, count and unit
 * views plus a nested row container. Callers fill the three texts in one call through
 * setBranchAllText and add their own child rows to the container returned by getWareouseStockView.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

public class StockWarehouseFormTextView extends RelativeLayout {


	private TextView branchNameView = null;
	private TextView countView = null;
	private TextView unitNameView = null;
	private LinearLayout warehouseStockList = null;

	public StockWarehouseFormTextView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.stock_warehouse_item, this, true);
		branchNameView = (TextView) findViewById(R.id.branch_name);
		countView = (TextView) findViewById(R.id.count);
		unitNameView = (TextView) findViewById(R.id.unit_name);
		warehouseStockList = (LinearLayout)findViewById(R.id.warehouse_stock_list);
	}

	public LinearLayout getWareouseStockView() {
		return  warehouseStockList;
	}
	/**
	 * The third argument is shown in the unit view.
	 */
	public void setBranchAllText(String branchname, String count, String oem) {
		branchNameView.setText(branchname);
		countView.setText(count);
		unitNameView.setText(oem);
	}
}
