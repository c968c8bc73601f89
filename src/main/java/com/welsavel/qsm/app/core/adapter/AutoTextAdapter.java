/*
 * Feeds an AutoCompleteTextView's dropdown from a fixed array of strings. On each change of the
 * constraint the filter rebuilds a match list from the full array and hands it to publishResults,
 * which swaps it into shown. getCount, getItem and getView all read shown, so the visible rows
 * change together.
 */
package com.welsavel.qsm.app.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 输入框的候选列表:显示包含所输入文字(不分大小写)的各项,未输入时显示全部
 */
public class AutoTextAdapter extends BaseAdapter implements Filterable {

    /**
     * Never changed; every filter pass starts from this array, not from the previous results.
     */
    private final String[] items;
    private final Activity activity;
    private List<String> shown;

    public AutoTextAdapter(String[] items, Context context, Activity activity, AutoCompleteTextView input) {
        this.items = items;
        this.activity = activity;
        // A mutable copy, so the dropdown lists every item before any filtering has run.
        this.shown = new ArrayList<>(Arrays.asList(items));
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row view the list passes back; the platform one-line dropdown layout is
        // inflated only when none is given.
        TextView view = (TextView) (convertView != null ? convertView : activity.getLayoutInflater()
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(shown.get(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both sides are lower-cased with Locale.ROOT, so matching behaves the same on
                // every device locale. A null constraint becomes "", which every string contains.
                // Example: "ab" matches "CAB" and "xaby". Null items are skipped.
                String key = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                List<String> matches = new ArrayList<>();
                for (String item : items) {
                    if (item != null && item.toLowerCase(Locale.ROOT).contains(key)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering builds a fresh list on a worker thread; Filter calls this
                // method on the UI thread, so shown is only replaced there.
                shown = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
