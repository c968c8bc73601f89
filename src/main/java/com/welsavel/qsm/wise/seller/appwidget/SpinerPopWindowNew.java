/*
 * Shows a drop-down popup of saved login names for one of two login screens. loginType selects
 * which activity receives delete taps. The caller's list is held by reference and read on each
 * bind; the caller's click listener handles row selection. Every row except the last shows a
 * delete icon. Tapping it calls setDelectClick on the host activity with the row's "id" and
 * position. The host must match loginType: 1 needs a LoginNewActivity and 2 a CodeLoginActivity;
 * any other value attaches no delete listener.
 */
package com.welsavel.qsm.wise.seller.appwidget;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.loginregister.CodeLoginActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginNewActivity;

import java.util.List;
import java.util.Map;

public class SpinerPopWindowNew<T> extends PopupWindow {
    private Activity activity;
    private ListView listView;
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    private NewSpinerAdapter adapter;
    /**
     * Fixed for the popup's lifetime once the constructor sets it. getView reads it to pick which
     * activity class to cast the host to.
     */
    private int loginType = 1;

    public SpinerPopWindowNew(Activity context, List<Map<String, Object>> list,
                              AdapterView.OnItemClickListener clickListener, int loginType) {
        super(context);
        activity = context;
        inflater = LayoutInflater.from(context);
        items = list;
        this.loginType = loginType;
        initView(clickListener);
    }

    public NewSpinerAdapter getmAdapter() {
        return adapter;
    }

    private void initView(AdapterView.OnItemClickListener clickListener) {
        View view = inflater.inflate(R.layout.spiner_window_layout_new, null);
        setContentView(view);

        // The popup sizes itself to its content and takes focus, so it can receive touches and key
        // events while shown.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new NewSpinerAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(clickListener);
    }

    public class NewSpinerAdapter extends BaseAdapter implements ListAdapter {

        private NewSpinerAdapter() {
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            // Each row's label text comes from the "login_name" entry, and the row id is just the
            // position.
            return items.get(i).get("login_name").toString();
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View convertView, ViewGroup arg2) {
            NewItemHolder holder;
            if (convertView == null) {
                holder = new NewItemHolder();
                convertView = inflater.inflate(R.layout.spiner_item_layout_new,
                        null);
                holder.label = (TextView) convertView
                        .findViewById(R.id.tv_name);
                // Saves the layout's original text colours when the row is first inflated. A
                // recycled view that last showed the differently coloured final row can then be
                // restored below.
                holder.defaultColors = holder.label.getTextColors();
                convertView.setTag(holder);
            } else {
                holder = (NewItemHolder) convertView.getTag();
            }

            // Trace with three items: position 2 gets the form_value colour and no delete icon,
            // while positions 0 and 1 get the saved default colours and a visible icon.
            if (position == items.size() - 1) {
                // 最后一项使用不同的文字颜色
                ((TextView) convertView.findViewById(R.id.tv_name))
                        .setTextColor(activity.getResources().getColor(
                                R.color.form_value));
            } else {
                holder.label.setTextColor(holder.defaultColors);
            }
            if (position == items.size() - 1) {
                convertView.findViewById(R.id.delete).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
            }

            // Listeners are re-attached on every bind so a recycled view captures its current
            // position. With loginType 1, position 0 calls LoginNewActivity.setDelectClick with
            // item 0's id and 0.
            if (1 == loginType) {
                convertView.findViewById(R.id.delete).setOnClickListener(
                        v -> {

                            ((LoginNewActivity) activity).setDelectClick(
                                    items.get(position).get("id")
                                            .toString(), position);

                        });
            } else if (2 == loginType) {
                convertView.findViewById(R.id.delete).setOnClickListener(
                        v -> {

                            ((CodeLoginActivity) activity).setDelectClick(
                                    items.get(position).get("id")
                                            .toString(), position);

                        });
            }

            // The label is reached through the holder, so findViewById is needed only for the
            // delete icon and the colour branch above.
            holder.label.setText(getItem(position).toString());
            return convertView;
        }

    }

    private class NewItemHolder {
        private TextView label;
        private ColorStateList defaultColors;
    }
}
