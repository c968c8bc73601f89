/*
 * Base screen for a paged list inside a pull-down view. Subclasses supply the layout, adapter,
 * item keys and query(), and pass each reply to addData. addData flattens the JSON rows into
 * listData maps, inserts section-head rows and sets hasNext. Pull gestures post to taskHandler,
 * which sends numbered messages to messageHandler: 0 settles the footer after page 1, 1 reloads
 * from page 1, and 2 fetches the next page. curPageIndex and isloading are the shared paging
 * state: loadNextPage raises them, and addData and stepBackFailedPage lower them.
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
import android.view.ViewGroup;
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
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullDownView.OnPullDownListener {

    /**
     * Static, so these flags are shared by every list screen. onRestart reloads once when
     * isRunReloadOnce is set, then clears both flags.
     */
    public static boolean isRunReloadOnce = false; // 是否只重新加载一次
    public static boolean reloadAtCurPage = false; // 只重新加载当前
    private String TAG = "BaseListActivity";
    public PullDownView mPullDownView;
    private Handler taskHandler = new Handler();
    public int curPageIndex = 1; // 当前页码
    private int sectionCount = 0;// 分区总数:
    public boolean needPaging = true;

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * activity.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Posted by loadData after page 1 arrives: the footer shows "more" while
                    // hasNext is true and otherwise shows the finished state.
                    case 0: {
                        LogUtil.d(TAG, "hasNext:" + hasNext);
                        if (hasNext) {
                            mPullDownView.notifyDidMore();
                        } else {
                            mPullDownView.notifyDidLoad();
                        }
                    }
                    break;
                    // Pull-to-refresh: the list restarts from page 1, then the refresh header is
                    // closed.
                    case 1: {
                        reLoad();
                        mPullDownView.notifyDidRefresh();
                    }
                    break;
                    // Load more: while a page is still loading, no second query is sent, but the
                    // footer is still notified.
                    case 2:
                        if (hasNext) {
                            if (!isloading) {
                                loadNextPage();
                            }
                            mPullDownView.notifyDidMore();
                        } else {
                            mPullDownView.notifyDidLoad();
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * isloading blocks overlapping page requests. addData and stepBackFailedPage set it back to
     * false.
     */
    private void loadNextPage() {
        if (!isloading) {
            isloading = true;
            // The page number goes up before query() so the query asks for the new page.
            // stepBackFailedPage undoes this when the reply fails.
            curPageIndex++;
            query();
        }
    }

    /**
     * Set by addData from the reply's row count, and forced to false when needPaging is off.
     */
    public boolean hasNext = false;

    public ArrayAdapter<Map<String, Object>> adapter = null;
    public List<Map<String, Object>> listData = new ArrayList<>();
    public List<String> listItemKey = new ArrayList<>();
    public ListView listView = null;
    public ImageView llNoDataRoot = null;
    /**
     * After each addData this holds the last adapter position, and later pages scroll to it.
     */
    public int nowItemIndex = 0;
    public int curentTabIndex = 0;
    public List<View> tabList = new ArrayList<>();
    public boolean isloading = false;
    // 每页显示行数
    public int nowPageSize = 0;
    public int visibleItemCount = 0;
    public int itemsLastIndex = 0;

    /**
     * Each page is one of the given views, added at index 0 and removed again on destroy.
     * isViewFromObject works because instantiateItem returns the view itself. saveState returns
     * null, so no pager state is kept.
     */
    public class TabPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public TabPagerAdapter(List<View> listViews) {
            this.mListViews = listViews;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable container, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    public void InitViewPager() {

    }

    public void addData(BusinessData data, String headField) throws JSONException {
        addData(data.getData(), headField);
    }

    protected void initViews() {
        initListItemKey();
        // With no tabs, both views come from the content layout, and only if not already set. With
        // tabs, they are always taken from the view at curentTabIndex, replacing earlier ones. A
        // missing pull_down_view fails at getListView below.
        if (tabList.size() == 0 && mPullDownView == null) {
            try {
                mPullDownView = findViewById(R.id.pull_down_view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tabList.size() > 0) {
            mPullDownView = tabList.get(curentTabIndex).findViewById(R.id.pull_down_view);
        }

        listView = mPullDownView.getListView();
        if (tabList.size() == 0 && llNoDataRoot == null) {
            try {
                llNoDataRoot = findViewById(R.id.llNoDataRoot);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tabList.size() > 0) {
            llNoDataRoot = tabList.get(curentTabIndex).findViewById(R.id.llNoDataRoot);
        }
        mPullDownView.setOnPullDownListener(this);
        // addData calls notifyDataSetChanged on this adapter, so a subclass must return a real
        // adapter here before any reply arrives.
        adapter = getListDataAdapter();
        listView.setAdapter(adapter);
        mPullDownView.enableAutoFetchMore(true, 1);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }


    public int getLayout() {
        return R.layout.base_list;
    }

    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return null;
    }

    public void initListItemKey() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come first so findViewById can find the views. InitViewPager runs
        // before initViews so that a subclass can fill tabList before the tab's views are looked
        // up.
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        InitViewPager();
        initViews();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (isRunReloadOnce) {
            isRunReloadOnce = false;
            reLoad();
            reloadAtCurPage = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handle_error(Object result, MessageType type) {
        // The empty view is shown when the result is not a BusinessData, or when its success flag
        // is false. A successful BusinessData leaves the screen as it is.
        if (result instanceof BusinessData) {
            BusinessData data = (BusinessData) result;
            try {
                if (!data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    setNoData(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            setNoData(true);
        }
    }

    public boolean isLock() {
        // True only when the inherited state equals 3.
        if (state == 3) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getIsRefreshing() {
        // A header taller than 0 forces the flag true. This method never sets it back to false.
        if (null != mPullDownView && mPullDownView.mHeaderViewParams.height > 0) {
            isRefreshing = true;
        }
        return isRefreshing;
    }

    public void loadData() {
        LogUtil.d(TAG, "执行了：loadData方法");
        // Posting through taskHandler sends message 0 after the current work on the queue, such as
        // the addData call that triggered it.
        taskHandler.post(() -> messageHandler.obtainMessage(0).sendToTarget());
    }

    @Override
    public void onMore() {
        LogUtil.d(TAG, "执行了：more方法");
        taskHandler.post(() -> messageHandler.obtainMessage(2).sendToTarget());

    }

    @Override
    public void onRefresh() {
        LogUtil.d(TAG, "执行了：onRefresh方法");
        taskHandler.post(() -> {

            isRefreshing = true;

            Message toActivity = messageHandler.obtainMessage(1);
            toActivity.obj = "After refresh " + System.currentTimeMillis();
            // The inherited refreshingHandler gets message 0 one second later, while the reload
            // message goes out at once.
            refreshingHandler.sendEmptyMessageDelayed(0, 1000);
            toActivity.sendToTarget();
        });

    }

    /**
     * Hook: subclasses send the request for curPageIndex and hand the reply to addData.
     */
    public void query() {

    }

    protected void onSectionCountReady(int sectionCnt) {
    }

    /**
     * @param json
     * @param headField 指定头行的标记字段
     */

    public void addData(JSONObject json, String headField) throws JSONException {
        if (json.getBoolean(BusinessData.RP_IsSuccess)) {
            // Page 1 replaces the list; later pages append to it.
            if (1 == curPageIndex) {
                sectionCount = 0;
                listData.clear();
            }
            JSONArray jsonArray;
            try {
                // The rows are either the "List" array inside a data object or the data value
                // itself as an array.
                jsonArray = json.getJSONObject(BusinessData.PARAM_DATA).getJSONArray("List");
            } catch (JSONException e) {
                jsonArray = json.getJSONArray(BusinessData.PARAM_DATA);
            }

            // Runs before this page's rows are added. On page 1 it receives 0; on later pages it
            // receives the count left by earlier pages.
            onSectionCountReady(sectionCount);

            for (int i = 0; i < jsonArray.length(); i++) {

                Map<String, Object> map = new HashMap<>();
                // Only keys named in listItemKey are copied, and absent keys stay out of the map.
                // A JSON null and the string "null" both become "".
                for (String key : listItemKey) {
                    if (jsonArray.getJSONObject(i).has(key)) {
                        Object o = jsonArray.getJSONObject(i).get(key);
                        if (o == null || "null".equals(o.toString())) {
                            map.put(key, "");
                        } else {
                            map.put(key, o);
                        }
                    }
                }

                try {
                    // A head row is a copy of the item with PARAM_ShowHead set to true. It is
                    // added before the first row and whenever headField differs, ignoring case,
                    // from the last row in listData. Rows dated A, A, B give head(A), A, A,
                    // head(B), B, and sectionCount counts only the second head. If the field is
                    // missing, the exception is caught and the row is added without a head.
                    if (StringUtil.isStringNotEmpty(headField)) {
                        Boolean showHead = false;
                        if (listData.size() == 0) {
                            Map<String, Object> mapHead = new HashMap<>();
                            mapHead.putAll(map);
                            if (mapHead.containsKey("SaleId") && "StrSaleDate".equals(headField)) {
                                mapHead.remove("SaleId");
                            }
                            showHead = true;
                            mapHead.put(BusinessData.PARAM_ShowHead, showHead);
                            listData.add(mapHead);

                        } else {
                            if (!listData.get(listData.size() - 1).get(headField).toString().toLowerCase().equals(map.get(headField).toString().toLowerCase())) {
                                Map<String, Object> mapHead = new HashMap<>();
                                mapHead.putAll(map);
                                if (mapHead.containsKey("SaleId") && "StrSaleDate".equals(headField)) {
                                    mapHead.remove("SaleId");
                                }
                                showHead = true;
                                mapHead.put(BusinessData.PARAM_ShowHead, showHead);
                                listData.add(mapHead);
                                sectionCount++;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                listData.add(map);

            }


            // With nowPageSize 20, a reply of 20 rows sets hasNext and 19 rows clears it.
            if (jsonArray.length() >= (nowPageSize == 0 ? APPConstants.PageMiddleSize : nowPageSize)) {
                hasNext = true;
            } else {
                hasNext = false;
            }
            listView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);


            if (curPageIndex > 1) {
                // Example: itemsLastIndex 20 and visibleItemCount 8 select position 14. Both
                // values are set outside this method.
                listView.setSelection(itemsLastIndex - visibleItemCount + 2);//停在加载更多之前的位置
            }

            // A list count of exactly 1 counts as empty.
            if (listView.getCount() == 1) {
                setNoData(true);
            } else {
                setNoData(false);
            }
            if (curPageIndex == 1) {
                this.loadData();
            } else {
                listView.setSelectionFromTop(nowItemIndex, 0);
            }
            // Recorded after the scroll, so the next page scrolls to where this page ended.
            nowItemIndex = adapter.getCount() - 1;


            // needPaging off overrides the row-count test above.
            if (!needPaging) {
                hasNext = false;
                mPullDownView.setNotNeedPageing();
            }
        } else {
            // On a failed reply the page number steps back, the empty view is updated and the
            // server message is shown in a dialog.
            stepBackFailedPage();
            if (listView.getCount() == 1) {
                setNoData(true);
            } else {
                setNoData(false);
            }
            sendMessageToActivity(json.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);

        }

        // Cleared on both success and failure so the next load more can start.
        isloading = false;
    }

    /**
     * A failed next page steps back and frees load more, so it asks for the same page again.
     * Screens that handle their own failed list replies call this too.
     */
    public void stepBackFailedPage() {
        // Acts only when a load was in flight, and never lowers the page below 1.
        if (isloading) {
            isloading = false;
            if (curPageIndex > 1) {
                curPageIndex--;
            }
        }
    }

    public void reLoad() {
        LogUtil.i("BaseList", "reload");
        // A fresh adapter replaces the old one. The static subViewList is cleared because it is
        // shared by all such adapters. The page and rows are reset before query() so the reply is
        // treated as page 1.
        adapter = getListDataAdapter();
        listView.setAdapter(adapter);
        if (adapter instanceof BaseContainsSubViewListAdapter) {
            BaseContainsSubViewListAdapter.subViewList.clear();
        }
        curPageIndex = 1;
        listData.clear();
        query();
        AndroidUtil.hideSoftInputFromWindow(this);
    }

    public void setNoData(boolean hasData) {
        LogUtil.d(TAG, "是否有数据:" + hasData);
        // true hides the list and shows the empty view; false does the opposite. Either way, the
        // empty view's height is set to 300 pixels.
        if (hasData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams p = llNoDataRoot.getLayoutParams();
        p.height = 300;
        llNoDataRoot.setLayoutParams(p);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    public boolean canWriteBack(String returnValue) {
        // True only for the exact string "0"; null gives false.
        return "0".equals(returnValue);
    }
}
