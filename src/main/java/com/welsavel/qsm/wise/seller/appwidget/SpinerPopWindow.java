/*
 * Shows a drop-down popup listing saved login names, with a delete icon on every row except the
 * last. The caller's item click listener is attached to the list, and getmAdapter exposes the
 * adapter so the caller can refresh it. The popup keeps a reference to the caller's list rather
 * than a copy, so the adapter reads whatever that list holds when it binds. A tap on a row's
 * delete icon calls setDelectClick on the host activity with that row's "id" and position. The
 * host activity must therefore be a LoginRegisterActivity.
 */
package com.welsavel.qsm.wise.seller.appwidget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginRegisterActivity;

import java.util.List;
import java.util.Map;

public class SpinerPopWindow<T> extends PopupWindow {
	private Activity activity;
	private ListView listView;
	private List<Map<String, Object>> items;
	private LayoutInflater inflater;
	private SpinerAdapter adapter;

	/**
	 * Builds the whole view and adapter at once, so getmAdapter returns a ready adapter as soon as
	 * construction finishes.
	 */
	public SpinerPopWindow(Activity context, List<Map<String, Object>> list,
                           AdapterView.OnItemClickListener clickListener) {
		super(context);
		activity = context;
		inflater = LayoutInflater.from(context);
		items = list;
		initView(clickListener);
	}

	public SpinerAdapter getmAdapter() {
		return adapter;
	}

	private void initView(AdapterView.OnItemClickListener clickListener) {
		View view = inflater.inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		// Colour 0 is fully transparent ARGB, so the list shows the popup's transparent
		// background.
		listview.setBackgroundColor(0);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 透明背景
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new SpinerAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
	}

	public class SpinerAdapter extends BaseAdapter implements ListAdapter {

		private SpinerAdapter() {
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int i) {
			// Returns the "login_name" text, which getView puts on the label; item ids are simply
			// positions.
			return items.get(i).get("login_name").toString();
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(final int position, View convertView, ViewGroup arg2) {
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.spiner_item_layout,
						null);
				holder.label = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// The icon, white text colour and divider are reapplied on every bind. A recycled view
			// that last showed the final row therefore does not keep that row's colour.
			ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
			delete.setImageResource(R.drawable.order_login_clear);
			((TextView) convertView.findViewById(R.id.tv_name))
					.setTextColor(activity.getResources().getColor(R.color.white));
			((LinearLayout) convertView.findViewById(R.id.line))
					.setBackground(activity.getResources().getDrawable(
							R.color.main_menu_des));
			// The last entry gets its own text colour and, below, no delete icon, so it cannot be
			// removed through this list.
			if (position == items.size() - 1) {
				// 最后一项使用不同的文字颜色
				((TextView) convertView.findViewById(R.id.tv_name))
						.setTextColor(activity.getResources().getColor(
								R.color.list_item_sale_pro_text));
			}
			if (position == items.size() - 1) {
				convertView.findViewById(R.id.delete).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
			}
			// A fresh listener is attached on every bind, so a recycled view always reports its
			// current position and id.
			convertView.findViewById(R.id.delete).setOnClickListener(
					v -> {

						((LoginRegisterActivity) activity).setDelectClick(
								items.get(position).get("id")
										.toString(), position);

					});
			holder.label.setText(getItem(position).toString());
			return convertView;
		}

	}

	private class ItemHolder {
		private TextView label;
	}
}
