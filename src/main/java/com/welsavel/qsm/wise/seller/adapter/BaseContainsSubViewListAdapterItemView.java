/*
 * Plain holder pairing a child View with a saved visibility and a checked flag.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.view.View;

public class BaseContainsSubViewListAdapterItemView {
	//save some primitive type values, and child view etc.
	private int visibility = -1000;
	private View view;
	private boolean checked = false;
	
	public View getView() {
		return view;
	}

	public int getVisibility() {
		return visibility;
	}
	public boolean getisCheck() {
		return checked;
	}
	public void setIsCheck(boolean b) {
		this.checked = b;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}
	

}
