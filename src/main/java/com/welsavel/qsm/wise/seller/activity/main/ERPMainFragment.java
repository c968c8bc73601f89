/*
 * Shows the home screen's report pager and to-do count. onCreateView builds two report pages,
 * sales then stock, with one indicator dot each. It also wires the search and to-do areas and
 * starts a single heartbeat thread. sendRequestToServer then fills those pages from three server
 * calls, and the handler moves the pager on when it receives message 198. onCreateView must run
 * first: sendRequestToServer returns early while rootView is null, and otherwise reads pages 0 and
 * 1 by index.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.adapter.InOutAmtViewPagerAdapter;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页首页：今日销售、库存与待处理的数字，报表页每 5 秒(HeartbeatThread 发 198)翻一页
 */
public class ERPMainFragment extends MainBaseFragment {
    private View rootView;
    ViewPager reportViewPager;
    List<View> pageViews = new ArrayList<>();
    ImageView[] indicatorViews;
    int currentPageIndex;
    private Thread heartbeatThread;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 198：翻到下一页，指示点由 IndicatorPageChangeListener 更新
            if (msg.what == 198 && reportViewPager != null && pageViews.size() > 1) {
                // With two pages and currentPageIndex 1, (1 + 1) % 2 gives 0, so the pager wraps
                // back to the sales page. The size check above keeps a single page from being
                // reselected.
                reportViewPager.setCurrentItem((currentPageIndex + 1) % pageViews.size());
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.erp_main_fragment, container, false);
        // The list is replaced on every view creation, so a recreated view gets fresh pages
        // instead of adding to the old list.
        pageViews = new ArrayList<>();
        pageViews.add(inflater.inflate(R.layout.erp_main_report_sale, null));
        pageViews.add(inflater.inflate(R.layout.erp_main_report_stock, null));
        LinearLayout dots = rootView.findViewById(R.id.ll_main_report_dots);
        indicatorViews = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            indicatorViews[i] = new ImageView(getContext());
            // The first dot starts focused to match currentPageIndex, which is set to 0 below.
            indicatorViews[i].setImageResource(i == 0 ? R.drawable.report_page_indicator_focused : R.drawable.report_page_indicator);
            dots.addView(indicatorViews[i]);
        }
        currentPageIndex = 0;
        reportViewPager = rootView.findViewById(R.id.vp_main_report);
        reportViewPager.setAdapter(new InOutAmtViewPagerAdapter(pageViews, getActivity()));
        reportViewPager.setOnPageChangeListener(new IndicatorPageChangeListener(this));
        rootView.findViewById(R.id.ll_main_search).setOnClickListener(v ->
                PageUtils.toOverallSearch(((TextView) rootView.findViewById(R.id.et_main_search)).getText().toString()));
        rootView.findViewById(R.id.ll_main_no_deal_area).setOnClickListener(v -> PageUtils.toDealIndex());
        // The thread field outlives the view, so a recreated view reuses the running thread
        // instead of starting a second one; onDestroy interrupts it.
        if (heartbeatThread == null) {
            heartbeatThread = new HeartbeatThread(this);
            heartbeatThread.setDaemon(true);
            heartbeatThread.start();
        }
        PermissionUtils.requestPermissions(BaseActivity.baseContext, new ERPMainPermissionListener(this), 1);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (heartbeatThread != null) {
            heartbeatThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void sendRequestToServer() {
        if (rootView == null) {
            return;
        }
        // These indexes follow the add order in onCreateView: 0 is the sales page and 1 is the
        // stock page.
        View salePage = pageViews.get(0);
        View stockPage = pageViews.get(1);
        // Sales figures are requested only with view permission on the sales trend report. Without
        // cost-price permission, the gross profit shows as a dash. The error callbacks here and
        // below are empty, so a failed call leaves the previous text in place.
        if (BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW)) {
            AsyncRequestUtil.getInstance().request(json -> {
                JSONObject data = json.getJSONObject("Data");
                ((TextView) salePage.findViewById(R.id.tv_today_saleamt)).setText("今日销售额：" + StringUtil.parseMoneySplitView(BusiUtil.getValue(data, "SaleAmt"), BaseActivity.MoneyDecimalDigits));
                ((TextView) salePage.findViewById(R.id.tv_today_salecount)).setText("共" + BusiUtil.getValue(data, "SaleCount") + "笔");
                ((TextView) salePage.findViewById(R.id.tv_today_profit)).setText(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)
                        ? "毛利：" + StringUtil.parseMoneySplitView(BusiUtil.getValue(data, "SaleGrossprofitAmt"), BaseActivity.MoneyDecimalDigits) : "毛利：-");
            }, error -> {
            }, new JSONObject(), "User/Dataindex/SaleData");
        }
        // The stock total needs both the stock query view permission and the cost-price
        // permission; without both it is never set.
        if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW) && BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
            AsyncRequestUtil.getInstance().request(json -> {
                JSONObject data = json.getJSONObject("Data");
                ((TextView) stockPage.findViewById(R.id.tv_stock_amt)).setText("库存总额：" + StringUtil.parseMoneySplitView(BusiUtil.getValue(data, "ProductAmt"), BaseActivity.MoneyDecimalDigits));
            }, error -> {
            }, new JSONObject(), "User/Dataindex/StockAmtData");
        }
        // The to-do counts are requested with no permission check.
        AsyncRequestUtil.getInstance().request(json -> {
            JSONObject data = json.getJSONObject("Data");
            ((TextView) stockPage.findViewById(R.id.tv_buyorder_count)).setText("进货预订：" + data.getString("BuyOrderCount") + "笔");
            ((TextView) stockPage.findViewById(R.id.tv_not_out_count)).setText("待出库：" + data.getString("OutStorageCount") + "笔");
            ((TextView) stockPage.findViewById(R.id.tv_not_in_count)).setText("待入库：" + data.getString("InStorageCount") + "笔");
            // The total adds seven counts, including sale orders, online sales and client and
            // supplier arrears, which have no text of their own. For example, 2+1+0+3+4+0+1 shows
            // 待处理：共11条.
            int all = data.getInt("SaleOrderCount") + data.getInt("OnlineSaleCount") + data.getInt("BuyOrderCount")
                    + data.getInt("OutStorageCount") + data.getInt("InStorageCount") + data.getInt("ClientArrearsCount") + data.getInt("SupplierArrearsCount");
            ((TextView) rootView.findViewById(R.id.tv_all_no_deal_count)).setText("待处理：共" + all + "条");
        }, error -> {
        }, new JSONObject(), "User/Dataindex/QueryNeedDealCount");
    }
}
