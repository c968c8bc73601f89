/*
 * Shows one of two help panels, chosen by the className extra. The value "2" shows the PDA scan
 * panel, and BluetoothActivity's class name shows the Bluetooth printing panel with a link that
 * opens a shop page in the browser. Any other value leaves the inflated layout and its default
 * title unchanged.
 */
package com.welsavel.qsm.wise.seller.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.print.BluetoothActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

public class PdaScanHelpActivity extends BaseActivity  {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pda_scan_help);
		TitleBarView titleBarView = findViewById(R.id.titleBar);
		if (getIntent().getStringExtra("className").equals("2")){
			titleBarView.setTitle("PDA扫描说明");
			findViewById(R.id.pda).setVisibility(View.VISIBLE);
			findViewById(R.id.print).setVisibility(View.GONE);
			// Replaces the title bar's left button on the PDA panel. It returns result code 21
			// with this activity's class name in the result Intent, then closes.
			titleBarView.setBtnLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent();
					intent.putExtra("className",PdaScanHelpActivity.class.getName());
					PdaScanHelpActivity.this.setResult(21,intent);
					finish();
				}
			});
		}else if (getIntent().getStringExtra("className").equals(BluetoothActivity.class.getName())){

			titleBarView.setTitle("蓝牙打印");
			findViewById(R.id.pda).setVisibility(View.GONE);
			findViewById(R.id.print).setVisibility(View.VISIBLE);

			findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PageUtils.toOpenBrowser("https://shop.example/#/pages/main/init?ShortKey=J7OJPpQ");
				}
			});
		}

	}



}
