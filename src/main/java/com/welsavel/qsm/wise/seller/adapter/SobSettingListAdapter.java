/*
 * Lists account sets by their BalName and shows a check icon beside the set whose SOBId matches
 * the logged-in user's set id. It reuses recycled row views when offered.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 设置卡页面卡操作列表适配器
 */
public class SobSettingListAdapter extends ArrayAdapter <Map<String, Object>> {
	
	Activity activity = null;

	public SobSettingListAdapter(Activity context, List<Map<String, Object>> objects) {
		super(context, 0, objects);
		
		LayoutInflater.from(context);
		this.activity = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView ;
        
        try {
	        // Inflates only when there is no recycled view; otherwise the recycled row's text and
	        // icon are overwritten below.
	        if (view == null) {
		        view = activity.getLayoutInflater().inflate(R.layout.sob_setting_list_item, null);
	        }
	        
	        Map<String, Object> current = getItem(position);
	        
	        TextView name = (TextView)view.findViewById(R.id.name);
	        ImageView select = (ImageView)view.findViewById(R.id.select_check_icon);
	        
            name.setText(current.get("BalName").toString());
	        String sobId = current.get("SOBId").toString();
	        
	        // Comparison ignores case by lower-casing both ids. A missing BalName, SOBId or user
	        // set id throws; the catch prints it and returns the row without the remaining
	        // updates.
	        if(sobId.toLowerCase().equals(UserLoginInfo.getInstances().getSobId().toLowerCase())){
	        	select.setVisibility(View.VISIBLE);
	        }else{
	        	select.setVisibility(View.GONE);
	        }
        } catch(Exception e) {
        	e.printStackTrace();
        }
        
        return view;
    }
}
