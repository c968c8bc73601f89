/*
 * Builds a pad of stacked text buttons, or any other inflated layout, for the caller to place on
 * screen. Callers first queue buttons with addButton. They then call setup or setupForLogin, which
 * inflate control_contentpad and create one row per queued button, or setupForLayout, which
 * inflates an arbitrary layout, and add the returned view themselves. hidden later hides that view
 * on the UI thread. This View itself is never laid out, because onLayout is empty; it only holds
 * the state.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

public class ContentPad extends View
{
	
	private Context context = null;
	private View contentView;
	/**
	 * Each entry holds, in order, the button text, the background drawable id, the click listener
	 * and the text color id, at the indexes setup reads back.
	 */
	private List<Object[]> buttonItems = new ArrayList<Object[]>();
	private LinearLayout contentPadRootLayout;
	private List<View> btnViewList;
	
	public ContentPad(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * A white text color id is swapped for dimgray, and any other id is kept. Every button gets
	 * the all_button_press_bg background. Buttons added after setup do not appear until setup runs
	 * again.
	 */
	public void addButton(String name, int iconId, final View.OnClickListener clickListener,int color) {
		if(color==R.color.white)
		{
			color=R.color.dimgray;
		}
		Object[] button = { name, R.drawable.all_button_press_bg, clickListener,color};
		this.buttonItems.add(button);
	}
	
	/**
	 * Null until setup or setupForLogin runs. It holds the inflated rows in the order they were
	 * added.
	 */
	public List<View> getBtnViewList() {
		return btnViewList;
	}

	/**
	 * Does nothing before a setup method has run. The context must be an Activity, because the
	 * hide is posted to its UI thread, which lets this method be called from any thread.
	 */
	public void hidden() {
		if (context != null && contentView != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					contentView.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Takes effect only after setup or setupForLogin has found the root layout, so it must be
	 * called after them. Passing false does not remove a listener that was already set.
	 */
	public void setOutsideTouchEnable(boolean flag){
		if(flag){
			if(contentPadRootLayout!=null){
				contentPadRootLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						hidden();
					}
				});
			}
		}
	}
	
	
	public View setup(){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		
		this.contentView = layoutInflater
				.inflate(R.layout.control_contentpad, null);

		LinearLayout btnList = (LinearLayout) this.contentView
				.findViewById(R.id.btn_list);
		contentPadRootLayout = (LinearLayout)this.contentView.findViewById(R.id.contentpadrootlayout);
		btnViewList = new ArrayList<View>();
		for (int i = 0; i < this.buttonItems.size(); i++) {
			Object[] item = this.buttonItems.get(i);
			View itemLayout = null;
			// Only a last button named "取消" gets the cancel row layout. A "取消" button in any other
			// position uses the normal row layout.
			if( i==this.buttonItems.size()-1 && item[0].toString().equals("取消") ){
				 itemLayout = layoutInflater.inflate(R.layout.control_contentpad_cancel_item, null);  
			}else{
				 itemLayout = layoutInflater.inflate(R.layout.control_contentpad_item, null);  
			}
			
			Button button = (Button) itemLayout.findViewById(R.id.contentpad_btn);
			LinearLayout itemRow = (LinearLayout) itemLayout.findViewById(R.id.contentpad_item);
			// The row takes its pressed state from the button, so the row's press background
			// reacts when the button is pressed.
			itemRow.setAddStatesFromChildren(true);
			button.setText(item[0].toString());
			// The color id was stored boxed in the Object array, so it is parsed back from its
			// text form.
			button.setTextColor(context.getResources().getColor(Integer.parseInt(item[3].toString())));

			itemRow.setBackgroundResource(
					Integer.parseInt(item[1].toString()));
			button.setOnClickListener((OnClickListener) item[2]);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(16);
			btnList.addView(itemLayout);
			btnViewList.add(itemLayout);
		}
		return contentView;
	}

	/**
	 * Replaces contentView, so hidden then hides this layout. The button list and root layout are
	 * left untouched.
	 */
	public View setupForLayout(int layoutId){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		this.contentView = layoutInflater
				.inflate(layoutId, null);
		return contentView;
	}

	/**
	 * Works like setup, but never uses the cancel layout and adds a line_top divider after every
	 * row, including the last one. btnViewList still holds only the button rows.
	 */
	public View setupForLogin(){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		
		this.contentView = layoutInflater
				.inflate(R.layout.control_contentpad, null);

		LinearLayout btnList = (LinearLayout) this.contentView
				.findViewById(R.id.btn_list);
		contentPadRootLayout = (LinearLayout)this.contentView.findViewById(R.id.contentpadrootlayout);
		btnViewList = new ArrayList<View>();
		for (Object[] item:this.buttonItems) {
			View itemLayout = layoutInflater.inflate(R.layout.control_contentpad_item, null);

			Button button = (Button) itemLayout.findViewById(R.id.contentpad_btn);
			LinearLayout itemRow = (LinearLayout) itemLayout.findViewById(R.id.contentpad_item);
			itemRow.setAddStatesFromChildren(true);
			button.setText(item[0].toString());
			button.setTextColor(context.getResources().getColor(Integer.parseInt(item[3].toString())));

			itemRow.setBackgroundResource(
					Integer.parseInt(item[1].toString()));
			button.setOnClickListener((OnClickListener) item[2]);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(16);
			btnList.addView(itemLayout);
			btnList.addView(layoutInflater.inflate(R.layout.line_top, null));
			btnViewList.add(itemLayout);
		}
		return contentView;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		
	}

}
