/*
 * Lists the logged-in contact's payment records one page at a time and opens the detail screen for
 * a tapped record. query asks for page curPageIndex of PageMiddleSize rows; handle checks the
 * reply's action name and STATUS; addData copies the registered keys into listData and repositions
 * the list. The paging state (curPageIndex, hasNext, isloading, nowItemIndex) and the list views
 * come from BaseListActivity. onItemClick passes the order number, formatted time and status text
 * to OrderDetailActivity as extras.
 */
package com.welsavel.qsm.wise.seller.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.BuyRecordListAdapter;
import com.welsavel.qsm.wise.seller.business.ClientPayOrderBusiness;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseListActivity {
    private ClientPayOrderBusiness payOrderBusiness;

    private TitleBarView titleBar = null;

    private void init() {
        // Must exist before query runs from onCreate.
        payOrderBusiness = new ClientPayOrderBusiness(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("缴费记录");
    }

    /**
     * Only the keys registered in initListItemKey are copied from each element. A key the element
     * lacks is left out of its map, and a value that is JSON null or prints as "null" is stored as
     * "".
     */
    public void addData(JSONArray datas) throws JSONException {
        for (int index = 0; index < datas.length(); index++) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (String key : listItemKey) {
                if (datas.getJSONObject(index).has(key)) {
                    Object v = datas.getJSONObject(index).get(key);
                    if (v == null || "null".equals(v.toString())) {
                        v = "";
                        map.put(key, v);
                    } else {
                        map.put(key, v);
                    }
                }
            }
            listData.add(map);
        }

        // A full page means more may follow. With exactly PageMiddleSize rows hasNext is set,
        // while any shorter page, an empty one included, ends paging.
        if (datas.length() == APPConstants.PageMiddleSize) {
            hasNext = true;
        } else {
            hasNext = false;
        }

        listView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        // On later pages the selection moves back near the last row seen. For example,
        // itemsLastIndex 20 with visibleItemCount 8 selects row 14.
        if (curPageIndex > 1) {
            listView.setSelection(itemsLastIndex - visibleItemCount + 2);
        }

        // 是否显示无数据界面
        if (listView.getCount() == 1) {
            // A list count of exactly 1, not 0, is the case taken as having no data.
            setNoData(true);// 显示无数据界面
        } else {
            setNoData(false);// 隐藏无数据界面
        }

        // The first page triggers loadData. Later pages jump back with setSelectionFromTop, which
        // is issued after the setSelection above and so sets the final position.
        if (curPageIndex == 1) {
            loadData();
        } else {
            listView.setSelectionFromTop(nowItemIndex, 0);// 上翻列表，则跳到之前上次更新前位置
        }
        // Remembers the adapter's last index so the next page can return to it; with 10 rows this
        // stores 9.
        nowItemIndex = adapter.getCount() - 1;

        // 判断是否需要翻页
        if (!needPaging) {
            // 不需要翻页，则加载完一次数据，即设置翻页加载过完
            hasNext = false;// 表示停止翻页加载
            mPullDownView.setNotNeedPageing();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.buy_record_list;
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new BuyRecordListAdapter(this, listData);
    }

    @Override
    public void handle(Object result, MessageType type) {
        try {
            if (result instanceof BusinessData) {
                BusinessData data = (BusinessData) result;
                JSONObject json = data.getData();
                // Replies for any other action name are ignored here.
                if ("Pay_QueryOrderList".equals(data.getActionName())) {
                    // Its own addData never frees load more, so a reply of either kind does.
                    if (!"1".equals(json.optString("STATUS"))) {
                        // optString gives "" for a missing STATUS, so stepBackFailedPage runs for
                        // any reply whose STATUS is absent or not "1", before isloading is
                        // cleared.
                        stepBackFailedPage();
                    }
                    isloading = false;
                    // Same order of checks as the detail screen: "1" appends DATA.orderList,
                    // otherwise MSG or Message is alerted, and a reply without STATUS must carry
                    // Message or getString throws into the catch.
                    if(json.has("STATUS")){
                        if ("1".equals(json.getString("STATUS"))) {
                            addData(json.getJSONObject("DATA").getJSONArray("orderList"));
                        } else if (json.has("MSG")) {
                            alert(json.getString("MSG"));
                        } else if (json.has("Message")) {
                            alert(json.getString("Message"));
                        }
                    }else {
                        alert(json.getString("Message"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListItemKey() {
        // These seven keys are the only fields addData keeps from each record. onItemClick reads
        // three of them back.
        listItemKey.add(BuyRecordListAdapter.PARAM_payMoney);
        listItemKey.add(BuyRecordListAdapter.PARAM_payDatetime);
        listItemKey.add(BuyRecordListAdapter.PARAM_payOrderno);
        listItemKey.add(BuyRecordListAdapter.PARAM_payContentUser);
        listItemKey.add(BuyRecordListAdapter.PARAM_payStatus);
        listItemKey.add(BuyRecordListAdapter.PARAM_payType);
        listItemKey.add(BuyRecordListAdapter.PARAM_payStatusDes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        query();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps at or beyond listData.size() have no record behind them and are ignored.
        if (position >= listData.size()) {
            return;
        }
        // The order number must be present in the record's map, since toString is called on it
        // directly.
        String orderNo = listData.get(position).get(BuyRecordListAdapter.PARAM_payOrderno).toString();
        String datetimeValue = BusiUtil.getValueFromMap(listData.get(position), BuyRecordListAdapter.PARAM_payDatetime);
        String timeText = datetimeValue;
        // payDatetime is taken as epoch milliseconds in text. A non-empty value that is not a
        // number makes Long.valueOf throw, and an empty value is passed on unformatted.
        if(StringUtil.isStringNotEmpty(datetimeValue)) {
            timeText = DateUtil.formatDateTime(new Date(Long.valueOf(datetimeValue)));
        }
        String payStatusDes = BusiUtil.getValueFromMap(listData.get(position), BuyRecordListAdapter.PARAM_payStatusDes);
        Intent intent = new Intent();
        intent.setClass(this, OrderDetailActivity.class);
        // These extra names are the ones OrderDetailActivity reads in its init.
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("Time", timeText);
        intent.putExtra("PayStatusDes", payStatusDes);
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void query() {
        try {
            // Requests page curPageIndex, PageMiddleSize rows per page, for the logged-in
            // contact's id.
            payOrderBusiness.clientPayOrderList(UserLoginInfo.getInstances().getContactId(), getString(R.string.buy_product_html) + "svt/ProductInteraction.shtml", curPageIndex, APPConstants.PageMiddleSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reLoad() {
        super.reLoad();
    }

    @Override
    public void setNoData(boolean hasNoData) {
        // Exactly one of the pull-down list and the no-data panel is visible after each call.
        if (hasNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }
}
