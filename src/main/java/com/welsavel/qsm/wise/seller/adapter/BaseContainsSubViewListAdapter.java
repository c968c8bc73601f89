/*
 * Array adapter over rows of string-keyed maps that adds only two static lists of sub-view holders
 * and overrides no rendering.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class BaseContainsSubViewListAdapter<T> extends ArrayAdapter<Map<String, Object>> {
	/**
	 * These lists are static, so every instance and caller shares the same two lists for the life
	 * of the process; nothing in this class fills or clears them.
	 */
	public static List<BaseContainsSubViewListAdapterItemView> subViewList = new ArrayList<BaseContainsSubViewListAdapterItemView>();
	public static List<BaseContainsSubViewListAdapterItemView> snSubViewList = new ArrayList<BaseContainsSubViewListAdapterItemView>();
	public BaseContainsSubViewListAdapter(Activity activity, List<Map<String, Object>> resultList) {
		super(activity, 0, resultList);
	}

	public BaseContainsSubViewListAdapter(Activity activity, int textViewResourceId, List<Map<String, Object>> resultList) {
		super(activity, textViewResourceId, resultList);
	}

}
