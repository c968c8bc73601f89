/*
 * Drives a list screen of up to five tabbed pull-down lists, where each tab keeps its own views,
 * adapter, row data, field keys, page number and has-more flag, and curentTabIndex picks which set
 * each method touches. onCreate sets the layout, lets a subclass fill tabList through
 * InitViewPager, then wires the current tab's views. A subclass supplies the layout, the field
 * keys, the adapter and the query. Pull gestures arrive through onRefresh and onMore and are
 * posted as messages 1 and 2 to pullDownHandler, which reloads or advances the page and calls
 * query. A response handed to addData is flattened into row maps, sets the has-more flag,
 * refreshes the list, shows or hides the empty image and clears isloading.
 */
package com.welsavel.qsm.app.core.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.PullDownView;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every per-tab method branches on curentTabIndex for values 0 to 4; any other value falls through
 * all branches and does nothing.
 */
public class BaseTabListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullDownView.OnPullDownListener {
    /**
     * Created with the no-argument constructor while the activity is built, so posts run later on
     * that same thread's looper, after the current callback returns.
     */
    private Handler workHandler = new Handler();

    /**
     * Builds only the tab at curentTabIndex, so another tab's view fields stay null until this
     * runs again with that index; tabList must already hold at least curentTabIndex + 1 pages, or
     * get throws.
     */
    protected void initCurrentTab() {
        // Called first so a subclass can fill the listItemKey lists before any rows arrive for
        // this tab.
        initListItemKey();

        if (curentTabIndex == 0) {
            // Each page view in tabList is expected to contain a view with id pull_down_view and
            // an ImageView with id llNoDataRoot.
            mPullDownView_one = (PullDownView) tabList.get(0).findViewById(R.id.pull_down_view);
            listView_one = mPullDownView_one.getListView();//列表数据
            llNoDataRoot_one = (ImageView) tabList.get(0).findViewById(R.id.llNoDataRoot);//无数据提示
            // The activity itself receives refresh and more callbacks for every tab, and routes
            // them by curentTabIndex rather than by which view fired.
            mPullDownView_one.setOnPullDownListener(this);
            // getListDataAdapter must be overridden to return a real adapter, because addData and
            // reLoad later call notifyDataSetChanged and getCount on it.
            adapter_one = getListDataAdapter();

            //2.添加适配器
            listView_one.setAdapter(adapter_one);
            mPullDownView_one.enableAutoFetchMore(true, 1);
            listView_one.setOnItemClickListener(this);
            listView_one.setOnItemLongClickListener(this);
        } else if (1 == curentTabIndex) {
            mPullDownView_two = (PullDownView) tabList.get(1).findViewById(R.id.pull_down_view);
            listView_two = mPullDownView_two.getListView();//列表数据
            llNoDataRoot_two = (ImageView) tabList.get(1).findViewById(R.id.llNoDataRoot);//无数据提示
            mPullDownView_two.setOnPullDownListener(this);
            adapter_two = getListDataAdapter();

            //2.添加适配器
            listView_two.setAdapter(adapter_two);
            mPullDownView_two.enableAutoFetchMore(true, 1);
            listView_two.setOnItemClickListener(this);
            listView_two.setOnItemLongClickListener(this);
        } else if (2 == curentTabIndex) {
            mPullDownView_three = (PullDownView) tabList.get(2).findViewById(R.id.pull_down_view);
            listView_three = mPullDownView_three.getListView();//列表数据
            llNoDataRoot_three = (ImageView) tabList.get(2).findViewById(R.id.llNoDataRoot);//无数据提示
            mPullDownView_three.setOnPullDownListener(this);
            adapter_three = getListDataAdapter();

            //2.添加适配器
            listView_three.setAdapter(adapter_three);
            mPullDownView_three.enableAutoFetchMore(true, 1);
            listView_three.setOnItemClickListener(this);
            listView_three.setOnItemLongClickListener(this);
        } else if (3 == curentTabIndex) {
            mPullDownView_four = (PullDownView) tabList.get(3).findViewById(R.id.pull_down_view);
            listView_four = mPullDownView_four.getListView();//列表数据
            llNoDataRoot_four = (ImageView) tabList.get(3).findViewById(R.id.llNoDataRoot);//无数据提示
            mPullDownView_four.setOnPullDownListener(this);
            adapter_four = getListDataAdapter();

            //2.添加适配器
            listView_four.setAdapter(adapter_four);
            mPullDownView_four.enableAutoFetchMore(true, 1);
            listView_four.setOnItemClickListener(this);
            listView_four.setOnItemLongClickListener(this);
        } else if (4 == curentTabIndex) {
            mPullDownView_five = (PullDownView) tabList.get(4).findViewById(R.id.pull_down_view);
            listView_five = mPullDownView_five.getListView();//列表数据
            llNoDataRoot_five = (ImageView) tabList.get(4).findViewById(R.id.llNoDataRoot);//无数据提示
            mPullDownView_five.setOnPullDownListener(this);
            adapter_five = getListDataAdapter();

            //2.添加适配器
            listView_five.setAdapter(adapter_five);
            mPullDownView_five.enableAutoFetchMore(true, 1);
            listView_five.setOnItemClickListener(this);
            listView_five.setOnItemLongClickListener(this);
        }

    }

    /**
     * Appends one page of results to the current tab. On success it turns each JSON row into a
     * map, sets the has-more flag from the row count, refreshes the list and scroll position and
     * toggles the empty image. On failure it toggles the empty image and shows the server message.
     * A JSONException thrown on the way, for example when the success flag or the Message field is
     * missing, propagates before isloading is reset.
     */
    public void addData(final BusinessData resultData, String groupKey) throws JSONException {
        JSONObject jobj = resultData.getData();

        /***
         * @Description: 利用返回结果是否成功进行判断
         ***/
        if (jobj.getBoolean(BusinessData.RP_IsSuccess)) {
            JSONArray rows = null;
            // The rows are read from data.List when data is an object; if that lookup throws, data
            // itself is read as the array, and a second failure propagates to the caller.
            try {
                rows = jobj.getJSONObject(BusinessData.PARAM_DATA).getJSONArray("List");
            } catch (JSONException e1) {
                rows = jobj.getJSONArray(BusinessData.PARAM_DATA);
            }
            // An empty array adds nothing but still runs the has-more, refresh and empty-image
            // steps below.
            for (int i = 0; i < rows.length(); i++) {
                // Only keys named in the tab's listItemKey list are copied, so an empty key list
                // yields empty maps, one per row.
                Map map = new HashMap();
                if (curentTabIndex == 0) {
                    for (String key : listItemKey_one) {
                        if (rows.getJSONObject(i).has(key)) {
                            Object value = rows.getJSONObject(i).get(key);
                            // A JSON null comes back as JSONObject.NULL, whose toString is "null",
                            // so both it and a literal "null" string are stored as an empty
                            // string.
                            if (value == null || "null".equals(value.toString()))
                                map.put(key, "");
                            else
                                map.put(key, value);
                        }
                    }
                    // With a groupKey, a copy of the row flagged with ShowHead is inserted before
                    // each row whose group value differs from the last stored entry, and before
                    // the first row of an empty list. Rows with group values A, A, B become
                    // A(head), A, A, B(head), B.
                    if (StringUtil.isStringNotEmpty(groupKey) && (listData_one.size() == 0 || !listData_one.get(listData_one.size() - 1).get(groupKey).equals(map.get(groupKey)))) {
                        Map groupMap = new HashMap();
                        groupMap.putAll(map);
                        groupMap.put(BusinessData.PARAM_ShowHead, Boolean.valueOf(true));
                        listData_one.add(groupMap);
                    }
                    // The plain row is added whether or not a header copy was inserted just before
                    // it.
                    listData_one.add(map);
                } else if (1 == curentTabIndex) {
                    for (String key : listItemKey_two) {
                        if (rows.getJSONObject(i).has(key)) {
                            Object value = rows.getJSONObject(i).get(key);
                            if (value == null || "null".equals(value.toString()))
                                map.put(key, "");
                            else
                                map.put(key, value);
                        }
                    }
                    if (StringUtil.isStringNotEmpty(groupKey) && (listData_two.size() == 0 || !listData_two.get(listData_two.size() - 1).get(groupKey).equals(map.get(groupKey)))) {
                        Map groupMap = new HashMap();
                        groupMap.putAll(map);
                        groupMap.put(BusinessData.PARAM_ShowHead, Boolean.valueOf(true));
                        listData_two.add(groupMap);
                    }
                    listData_two.add(map);
                } else if (2 == curentTabIndex) {
                    for (String key : listItemKey_three) {
                        if (rows.getJSONObject(i).has(key)) {
                            Object value = rows.getJSONObject(i).get(key);
                            if (value == null || "null".equals(value.toString()))
                                map.put(key, "");
                            else
                                map.put(key, value);
                        }
                    }
                    if (StringUtil.isStringNotEmpty(groupKey) && (listData_three.size() == 0 || !listData_three.get(listData_three.size() - 1).get(groupKey).equals(map.get(groupKey)))) {
                        Map groupMap = new HashMap();
                        groupMap.putAll(map);
                        groupMap.put(BusinessData.PARAM_ShowHead, Boolean.valueOf(true));
                        listData_three.add(groupMap);
                    }
                    listData_three.add(map);
                } else if (3 == curentTabIndex) {
                    for (String key : listItemKey_four) {
                        if (rows.getJSONObject(i).has(key)) {
                            Object value = rows.getJSONObject(i).get(key);
                            if (value == null || "null".equals(value.toString()))
                                map.put(key, "");
                            else
                                map.put(key, value);
                        }
                    }
                    if (StringUtil.isStringNotEmpty(groupKey) && (listData_four.size() == 0 || !listData_four.get(listData_four.size() - 1).get(groupKey).equals(map.get(groupKey)))) {
                        Map groupMap = new HashMap();
                        groupMap.putAll(map);
                        groupMap.put(BusinessData.PARAM_ShowHead, Boolean.valueOf(true));
                        listData_four.add(groupMap);
                    }
                    listData_four.add(map);
                } else if (4 == curentTabIndex) {
                    for (String key : listItemKey_five) {
                        if (rows.getJSONObject(i).has(key)) {
                            Object value = rows.getJSONObject(i).get(key);
                            if (value == null || "null".equals(value.toString()))
                                map.put(key, "");
                            else
                                map.put(key, value);
                        }
                    }
                    if (StringUtil.isStringNotEmpty(groupKey) && (listData_five.size() == 0
                            || !listData_five.get(listData_five.size() - 1).get(groupKey).equals(map.get(groupKey)))) {
                        Map groupMap = new HashMap();
                        groupMap.putAll(map);
                        groupMap.put(BusinessData.PARAM_ShowHead, Boolean.valueOf(true));
                        listData_five.add(groupMap);
                    }
                    listData_five.add(map);
                }
            }


            // A page as long as the requested size suggests more rows exist, and nowPageSize 0
            // means the APPConstants.PageMiddleSize default is used. With nowPageSize 20, 20 rows
            // sets hasNext true and 7 rows sets it false.
            if (rows.length() >= (nowPageSize == 0 ? APPConstants.PageMiddleSize : nowPageSize)) {
                if (curentTabIndex == 0) {
                    hasNext_one = true;
                } else if (1 == curentTabIndex) {
                    hasNext_two = true;
                } else if (2 == curentTabIndex) {
                    hasNext_three = true;
                } else if (3 == curentTabIndex) {
                    hasNext_four = true;
                } else if (4 == curentTabIndex) {
                    hasNext_five = true;
                }
            } else {
                if (curentTabIndex == 0) {
                    hasNext_one = false;
                } else if (1 == curentTabIndex) {
                    hasNext_two = false;
                } else if (2 == curentTabIndex) {
                    hasNext_three = false;
                } else if (3 == curentTabIndex) {
                    hasNext_four = false;
                } else if (4 == curentTabIndex) {
                    hasNext_five = false;
                }
            }

            if (curentTabIndex == 0) {
                // The list is hidden while its adapter reports the change and is shown again right
                // after.
                listView_one.setVisibility(View.GONE);
                adapter_one.notifyDataSetChanged();
                listView_one.setVisibility(View.VISIBLE);

                if (curPageIndex_one > 1) {
                    // From page 2 on, selects itemsLastIndex - visibleItemCount + 2; with
                    // itemsLastIndex 19 and visibleItemCount 8 that is item 13.
                    listView_one.setSelection(itemsLastIndex - visibleItemCount + 2);
                }
                // A list view count of exactly 1 is treated as empty and shows the no-data image;
                // any other count shows the list.
                if (listView_one.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
                // On page 1, loadData posts message 0 so pullDownHandler tells the pull-down view
                // whether more pages remain. Later pages scroll to the index saved after the
                // previous page instead.
                if (curPageIndex_one == 1) {
                    loadData();
                } else {
                    listView_one.setSelectionFromTop(nowItemIndex_one, 0);
                }
                // Stores the last adapter position so the next page can scroll back to it; with 20
                // entries it becomes 19.
                nowItemIndex_one = adapter_one.getCount() - 1;

            } else if (1 == curentTabIndex) {
                // Tabs 1 to 4 repeat the same refresh, scroll, empty-image and index steps on
                // their own fields.
                listView_two.setVisibility(View.GONE);
                adapter_two.notifyDataSetChanged();
                listView_two.setVisibility(View.VISIBLE);

                if (curPageIndex_two > 1) {
                    listView_two.setSelection(itemsLastIndex - visibleItemCount + 2);
                }

                if (listView_two.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
                if (curPageIndex_two == 1) {
                    loadData();
                } else {
                    listView_two.setSelectionFromTop(nowItemIndex_two, 0);
                }
                nowItemIndex_two = adapter_two.getCount() - 1;
            } else if (2 == curentTabIndex) {
                listView_three.setVisibility(View.GONE);
                adapter_three.notifyDataSetChanged();
                listView_three.setVisibility(View.VISIBLE);

                if (curPageIndex_three > 1) {
                    listView_three.setSelection(itemsLastIndex - visibleItemCount + 2);
                }
                if (listView_three.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
                if (curPageIndex_three == 1) {
                    loadData();
                } else {
                    listView_three.setSelectionFromTop(nowItemIndex_three, 0);
                }
                nowItemIndex_three = adapter_three.getCount() - 1;
            } else if (3 == curentTabIndex) {
                listView_four.setVisibility(View.GONE);
                adapter_four.notifyDataSetChanged();
                listView_four.setVisibility(View.VISIBLE);

                if (curPageIndex_four > 1) {
                    listView_four.setSelection(itemsLastIndex - visibleItemCount + 2);
                }
                if (listView_four.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
                if (curPageIndex_four == 1) {
                    loadData();
                } else {
                    listView_four.setSelectionFromTop(nowItemIndex_four, 0);
                }
                nowItemIndex_four = adapter_four.getCount() - 1;
            } else if (4 == curentTabIndex) {
                listView_five.setVisibility(View.GONE);
                adapter_five.notifyDataSetChanged();
                listView_five.setVisibility(View.VISIBLE);

                if (curPageIndex_five > 1) {
                    listView_five.setSelection(itemsLastIndex - visibleItemCount + 2);
                }
                if (listView_five.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
                if (curPageIndex_five == 1) {
                    loadData();
                } else {
                    listView_five.setSelectionFromTop(nowItemIndex_five, 0);
                }
                nowItemIndex_five = adapter_five.getCount() - 1;
            }
            // needPaging is one flag for all tabs; when false it overrides the page-size result,
            // so only the current tab is marked as having no next page and its pull-down view is
            // put into no-paging mode.
            if (!needPaging) {
                if (curentTabIndex == 0) {
                    hasNext_one = false;
                    mPullDownView_one.setNotNeedPageing();
                } else if (1 == curentTabIndex) {
                    hasNext_two = false;
                    mPullDownView_two.setNotNeedPageing();
                } else if (2 == curentTabIndex) {
                    hasNext_three = false;
                    mPullDownView_three.setNotNeedPageing();
                } else if (3 == curentTabIndex) {
                    hasNext_four = false;
                    mPullDownView_four.setNotNeedPageing();
                } else if (4 == curentTabIndex) {
                    hasNext_five = false;
                    mPullDownView_five.setNotNeedPageing();
                }
            }
        } else {
            // On a failed response nothing is added, and the empty image follows what the list
            // already holds.
            if (curentTabIndex == 0) {
                if (listView_one.getCount() == 1)
                    setNoData(true);
                else setNoData(false);
            } else if (1 == curentTabIndex) {
                if (listView_two.getCount() == 1)
                    setNoData(true);
                else setNoData(false);
            } else if (2 == curentTabIndex) {
                if (listView_three.getCount() == 1)
                    setNoData(true);
                else setNoData(false);
            } else if (3 == curentTabIndex) {
                if (listView_four.getCount() == 1)
                    setNoData(true);
                else setNoData(false);
            } else if (4 == curentTabIndex) {
                if (listView_five.getCount() == 1)
                    setNoData(true);
                else setNoData(false);
            }
            // The server's Message text is passed to sendMessageToActivity with SHOW_DIALOG.
            sendMessageToActivity(jobj.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
        }


        // Reached on both the success and failure paths, so loadNextPage accepts the next request.
        isloading = false;
    }

    @Override
    public void onMore() {
        LogUtil.d(TAG, "执行了：more方法");
        // The work is handed to pullDownHandler as message 2 rather than done inside the pull-down
        // callback.
        workHandler.post(() -> pullDownHandler.obtainMessage(2).sendToTarget());
    }

    @Override
    public void onRefresh() {
        LogUtil.d(TAG, "执行了：onRefresh方法");
        // Marks the activity as refreshing, queues message 1 for pullDownHandler and schedules
        // message 0 on refreshingHandler one second later.
        workHandler.post(() -> {
            isRefreshing = true;
            Message msg = pullDownHandler.obtainMessage(1);
            refreshingHandler.sendEmptyMessageDelayed(0, 1000);
            msg.obj = "After refresh " + System.currentTimeMillis();
            msg.sendToTarget();
        });
    }

    /**
     * Dispatches on msg.what: 0 reports that loading finished, 1 reloads page 1 and 2 loads the
     * next page. Each case acts only on the tab at curentTabIndex.
     */
    private Handler pullDownHandler = new Handler() {//pullDownHandler 包含more 和 onRefresh的操作
        @Override
        public void handleMessage(Message msg) {
            boolean hasNext = false;
            try {
                // The has-more flag is read once per message, before the case runs, so a response
                // arriving later does not change it for this message.
                if (curentTabIndex == 0) {
                    hasNext = hasNext_one;
                } else if (1 == curentTabIndex) {
                    hasNext = hasNext_two;
                } else if (2 == curentTabIndex) {
                    hasNext = hasNext_three;
                } else if (3 == curentTabIndex) {
                    hasNext = hasNext_four;
                } else if (4 == curentTabIndex) {
                    hasNext = hasNext_five;
                }

                switch (msg.what) {
                    case 0: {//汇报数据加载完成
                        LogUtil.d(TAG, "hasNext:" + hasNext);
                        // With more pages the pull-down view is told a fetch finished; otherwise
                        // it is told loading is complete.
                        if (hasNext) {
                            if (curentTabIndex == 0) {
                                mPullDownView_one.notifyDidMore();
                            } else if (1 == curentTabIndex) {
                                mPullDownView_two.notifyDidMore();
                            } else if (2 == curentTabIndex) {
                                mPullDownView_three.notifyDidMore();
                            } else if (3 == curentTabIndex) {
                                mPullDownView_four.notifyDidMore();
                            } else if (4 == curentTabIndex) {
                                mPullDownView_five.notifyDidMore();
                            }
                        } else {
                            if (curentTabIndex == 0) {
                                mPullDownView_one.notifyDidLoad();
                            } else if (1 == curentTabIndex) {
                                mPullDownView_two.notifyDidLoad();
                            } else if (2 == curentTabIndex) {
                                mPullDownView_three.notifyDidLoad();
                            } else if (3 == curentTabIndex) {
                                mPullDownView_four.notifyDidLoad();
                            } else if (4 == curentTabIndex) {
                                mPullDownView_five.notifyDidLoad();
                            }
                        }
                        break;
                    }
                    case 1: {//重新加载第一页数据
                        // reLoad resets the page and starts the query before the view is told the
                        // refresh finished; it does not wait for the response.
                        reLoad();
                        if (curentTabIndex == 0) {
                            mPullDownView_one.notifyDidRefresh();
                        } else if (1 == curentTabIndex) {
                            mPullDownView_two.notifyDidRefresh();
                        } else if (2 == curentTabIndex) {
                            mPullDownView_three.notifyDidRefresh();
                        } else if (3 == curentTabIndex) {
                            mPullDownView_four.notifyDidRefresh();
                        } else if (4 == curentTabIndex) {
                            mPullDownView_five.notifyDidRefresh();
                        }
                        break;
                    }
                    case 2: {//加载下一页数据
                        // loadNextPage may do nothing while isloading is set, but notifyDidMore is
                        // still called.
                        if (hasNext) {
                            loadNextPage();
                            if (curentTabIndex == 0) {
                                mPullDownView_one.notifyDidMore();
                            } else if (1 == curentTabIndex) {
                                mPullDownView_two.notifyDidMore();
                            } else if (2 == curentTabIndex) {
                                mPullDownView_three.notifyDidMore();
                            } else if (3 == curentTabIndex) {
                                mPullDownView_four.notifyDidMore();
                            } else if (4 == curentTabIndex) {
                                mPullDownView_five.notifyDidMore();
                            }
                        } else {
                            if (curentTabIndex == 0) {
                                mPullDownView_one.notifyDidLoad();
                            } else if (1 == curentTabIndex) {
                                mPullDownView_two.notifyDidLoad();
                            } else if (2 == curentTabIndex) {
                                mPullDownView_three.notifyDidLoad();
                            } else if (3 == curentTabIndex) {
                                mPullDownView_four.notifyDidLoad();
                            } else if (4 == curentTabIndex) {
                                mPullDownView_five.notifyDidLoad();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception here, such as a null view field for a tab that was never
                // initialised, is printed and the message is dropped.
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns true only when the inherited state field equals 3.
     */
    public boolean isLock() {
        if (state == 3)//若当前Activity被锁定 非法操作不可使用
            return true;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The order matters. The layout must be set before InitViewPager fills tabList, and initCurrentTab()
        // reads tabList.
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        InitViewPager();
        initCurrentTab();
    }

    /**
     * Hook for subclasses; it must fill tabList, with index matching tab index, before
     * initCurrentTab runs.
     */
    public void InitViewPager() {
    }

    /**
     * @param position
     * @Description: 列表项的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds nothing to the inherited key handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param kind 队列名称，为"0"等
     * @return 当前消息是否可以修改
     * @Description: 是否能将消息设置为 已读
     */
    public boolean canWriteBack(String kind) {
        // A null kind returns false, because "0".equals(null) is false.
        if ("0".equals(kind))
            return true;
        return false;
    }

    /**
     * Default layout; a subclass may return another, which must still contain the views
     * initCurrentTab looks up.
     */
    public int getLayout() {
        return R.layout.base_list;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // isRunReloadOnce is static, so the first instance of this class or a subclass to restart
        // consumes the flag and reloads its current tab.
        if (isRunReloadOnce) {
            isRunReloadOnce = false;
            reLoad();
        }
    }

    /**
     * Only posts message 0 and triggers no network query.
     */
    public void loadData() {
        LogUtil.d(TAG, "执行了：loadData方法");
        workHandler.post(() -> pullDownHandler.obtainMessage(0).sendToTarget());
    }

    /**
     * The isloading guard blocks overlapping page requests: the page index is raised once and
     * query runs once until addData clears the flag.
     */
    private void loadNextPage() {
        if (!isloading) {
            isloading = true;
            if (curentTabIndex == 0) {
                curPageIndex_one++;
            } else if (1 == curentTabIndex) {
                curPageIndex_two++;
            } else if (2 == curentTabIndex) {
                curPageIndex_three++;
            } else if (3 == curentTabIndex) {
                curPageIndex_four++;
            } else if (4 == curentTabIndex) {
                curPageIndex_five++;
            }

            query();
        }
    }

    /**
     * Hook for subclasses to start a request for the current tab and page; the result is expected
     * to reach addData.
     */
    public void query() {
    }

    /**
     * Returns null unless overridden; a subclass must return an adapter that shows the current
     * tab's rows.
     */
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return null;
    }

    /**
     * Hook for subclasses to list the JSON field names addData copies into each row map.
     */
    public void initListItemKey() {
    }

    /**
     * Resets the current tab to page 1 with a fresh adapter and empty data, then queries again, so
     * the next addData builds the list from the start.
     */
    public void reLoad() {
        // Clears the already-loaded flags for tabs one to four.
        already_load_tab_one = false;
        already_load_tab_two = false;
        already_load_tab_three = false;
        already_load_tab_four = false;

        if (curentTabIndex == 0) {
            curPageIndex_one = 1;
            adapter_one = getListDataAdapter();
            // The new adapter is attached before the old rows are cleared.
            listView_one.setAdapter(adapter_one);
            listData_one.clear();
        } else if (1 == curentTabIndex) {
            curPageIndex_two = 1;
            adapter_two = getListDataAdapter();
            listView_two.setAdapter(adapter_two);
            listData_two.clear();
        } else if (2 == curentTabIndex) {
            curPageIndex_three = 1;
            adapter_three = getListDataAdapter();
            listView_three.setAdapter(adapter_three);
            listData_three.clear();
        } else if (3 == curentTabIndex) {
            curPageIndex_four = 1;
            adapter_four = getListDataAdapter();
            listView_four.setAdapter(adapter_four);
            listData_four.clear();
        } else if (4 == curentTabIndex) {
            curPageIndex_five = 1;
            adapter_five = getListDataAdapter();
            listView_five.setAdapter(adapter_five);
            listData_five.clear();
        }
        // The query starts only after the page index and data are reset, so the response lands as
        // page 1 of an empty list.
        query();

        AndroidUtil.hideSoftInputFromWindow(this);
    }

    // 加载无数据
    public void setNoData(boolean hasData) {
        LogUtil.d(TAG, "是否有数据" + ":" + hasData);
        // Passing true hides the pull-down view and shows the no-data image; false does the
        // reverse.
        if (curentTabIndex == 0) {
            if (hasData) {
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            }
        } else if (1 == curentTabIndex) {
            if (hasData) {
                mPullDownView_two.setVisibility(View.GONE);
                llNoDataRoot_two.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_two.setVisibility(View.VISIBLE);
                llNoDataRoot_two.setVisibility(View.GONE);
            }
        } else if (2 == curentTabIndex) {
            if (hasData) {
                mPullDownView_three.setVisibility(View.GONE);
                llNoDataRoot_three.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_three.setVisibility(View.VISIBLE);
                llNoDataRoot_three.setVisibility(View.GONE);
            }
        } else if (3 == curentTabIndex) {
            if (hasData) {
                mPullDownView_four.setVisibility(View.GONE);
                llNoDataRoot_four.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_four.setVisibility(View.VISIBLE);
                llNoDataRoot_four.setVisibility(View.GONE);
            }
        } else if (4 == curentTabIndex) {
            if (hasData) {
                mPullDownView_five.setVisibility(View.GONE);
                llNoDataRoot_five.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_five.setVisibility(View.VISIBLE);
                llNoDataRoot_five.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Each of the following groups holds one field per tab, tab 0 in the _one field through tab 4
     * in the _five field.
     */
    public PullDownView mPullDownView_one; // 下拉刷新
    public PullDownView mPullDownView_two;
    public PullDownView mPullDownView_three;
    public PullDownView mPullDownView_four;
    public PullDownView mPullDownView_five;

    /**
     * Page numbers start at 1; page 1 triggers loadData in addData, and reLoad sets them back to
     * 1.
     */
    public int curPageIndex_one = 1;
    public int curPageIndex_two = 1;
    public int curPageIndex_three = 1;
    public int curPageIndex_four = 1;
    public int curPageIndex_five = 1;

    /**
     * Set by addData from the page size and needPaging, and read by pullDownHandler to choose
     * between notifyDidMore and notifyDidLoad.
     */
    public boolean hasNext_one = false;
    public boolean hasNext_two = false;
    public boolean hasNext_three = false;
    public boolean hasNext_four = false;
    public boolean hasNext_five = false;


    /**
     * Null until initCurrentTab or reLoad asks getListDataAdapter for one.
     */
    public ArrayAdapter<Map<String, Object>> adapter_one = null;
    public ArrayAdapter<Map<String, Object>> adapter_two = null;
    public ArrayAdapter<Map<String, Object>> adapter_three = null;
    public ArrayAdapter<Map<String, Object>> adapter_four = null;
    public ArrayAdapter<Map<String, Object>> adapter_five = null;

    /**
     * Rows built by addData, with optional ShowHead header copies; reLoad clears them.
     */
    public List<Map<String, Object>> listData_one = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> listData_two = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> listData_three = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> listData_four = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> listData_five = new ArrayList<Map<String, Object>>();

    /**
     * Filled by initListItemKey; only these keys are copied from each JSON row.
     */
    public List<String> listItemKey_one = new ArrayList<String>(); //实体Item字段
    public List<String> listItemKey_two = new ArrayList<String>(); //实体Item字段
    public List<String> listItemKey_three = new ArrayList<String>(); //实体Item字段
    public List<String> listItemKey_four = new ArrayList<String>(); //实体Item字段
    public List<String> listItemKey_five = new ArrayList<String>(); //实体Item字段

    /**
     * One switch for all tabs; false turns off paging in addData.
     */
    public boolean needPaging = true;

    public ListView listView_one = null;
    public ListView listView_two = null;
    public ListView listView_three = null;
    public ListView listView_four = null;
    public ListView listView_five = null;


    /**
     * Image shown by setNoData when the tab's list is treated as empty.
     */
    public ImageView llNoDataRoot_one = null;
    public ImageView llNoDataRoot_two = null;
    public ImageView llNoDataRoot_three = null;
    public ImageView llNoDataRoot_four = null;
    public ImageView llNoDataRoot_five = null;


    /**
     * Last adapter position after the latest page, used by addData to scroll on the next page.
     */
    public int nowItemIndex_one = 0;
    public int nowItemIndex_two = 0;
    public int nowItemIndex_three = 0;
    public int nowItemIndex_four = 0;
    public int nowItemIndex_five = 0;

    /**
     * Valid values are 0 to 4; it selects which tab's fields each method reads and writes.
     */
    public int curentTabIndex = 0;

    /**
     * One page view per tab, filled by InitViewPager.
     */
    public List<View> tabList = new ArrayList<View>();
    public boolean already_load_tab_one = false;
    public boolean already_load_tab_two = false;
    public boolean already_load_tab_three = false;
    public boolean already_load_tab_four = false;
    public boolean already_load_tab_five = false;


    /**
     * Static, so it is shared by every instance and read in onRestart.
     */
    public static boolean isRunReloadOnce = false;
    /**
     * True while a next-page request is outstanding; set by loadNextPage and cleared at the end of
     * addData.
     */
    public boolean isloading = false;

    /**
     * Zero means addData compares the row count with APPConstants.PageMiddleSize instead.
     */
    public int nowPageSize = 0;

    /**
     * Read only in addData's scroll step from page 2 on.
     */
    public int visibleItemCount = 0;
    public int itemsLastIndex = 0;

    /**
     * Pager adapter over a fixed list of page views, where each page's key object is the view
     * itself.
     */
    public class TabPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public TabPagerAdapter(List<View> mViewLists) {
            // The list is stored, not copied, so later changes to it show through getCount.
            mListViews = mViewLists;// 构造方法，参数是我们的页卡，这样比较方便。
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }// 这个是判断当前显示是否来自于该对象的

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returns null, so no pager state is saved.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }


    /**
     * @param arg1      Item项的View实例
     * @param position  Item位置，从0开始
     * @param id        Item的id
     * @return Boolean   true 消费掉这个长按事件
     * @Description: List Item长按事件监听函数
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // Returns false, so the long press is not consumed.
        return false;
    }

    /**
     * Sets isRefreshing to true when the current tab's header has a height above 0, but never sets
     * it back to false here, so the result stays true until something else clears the field.
     */
    public boolean getIsRefreshing() {
        if (curentTabIndex == 0) {
            if (mPullDownView_one.mHeaderViewParams.height > 0) {
                isRefreshing = true;
            }
        } else if (1 == curentTabIndex) {
            if (mPullDownView_two.mHeaderViewParams.height > 0) {
                isRefreshing = true;
            }
        } else if (2 == curentTabIndex) {
            if (mPullDownView_three.mHeaderViewParams.height > 0) {
                isRefreshing = true;
            }
        } else if (3 == curentTabIndex) {
            if (mPullDownView_four.mHeaderViewParams.height > 0) {
                isRefreshing = true;
            }
        } else if (4 == curentTabIndex) {
            if (mPullDownView_five.mHeaderViewParams.height > 0) {
                isRefreshing = true;
            }
        }
        return isRefreshing;
    }

    /**
     * 消息异常
     */
    @Override
    public void handle_error(Object obj, MessageType msgType) {
        // Shows the no-data image when obj is not a BusinessData, including null. For a
        // BusinessData it does so only when the success flag is false, and a missing flag is
        // printed and ignored.
        BusinessData resultData = null;
        if (obj instanceof BusinessData) {
            resultData = (BusinessData) obj;
            /***
             * @Description: 异常时刷新没有数据
             ***/
            try {
                if (!resultData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    setNoData(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            setNoData(true);
        }
    }
}
