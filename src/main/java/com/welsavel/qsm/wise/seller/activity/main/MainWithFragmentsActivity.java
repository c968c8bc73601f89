/*
 * Hosts the main screen: a top bar, a bottom bar whose five buttons call showTab, and a content
 * frame holding the fragments created so far. showTab creates a tab's fragment on first use and
 * keeps it in fragments, hiding the others instead of removing them. A tab without a fragment
 * opens a page and leaves the current tab selected. The current fragment is refreshed on each
 * resume and receives successful business replies through handle. Subclasses change the layout,
 * which tabs have fragments and which pages the other tabs open.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.newfunction.INewFunction;
import com.welsavel.qsm.wise.seller.activity.scan.ScanActivity;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsView;
import com.welsavel.qsm.wise.seller.views.MainTopBarView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面：顶部栏、按页签切换的碎片和底部导航栏。1-首页(ERPMainFragment)、2-商品库存(MainManageStockFragment)，
 * 其余页签打开对应的 H5 页面。BaseActivity.onCreate 经 LoginUtil.doOnCreateMainActivity 调用 showNotification。
 */
public class MainWithFragmentsActivity extends BaseActivity implements INewFunction, MainBottomBarWithFragmentsView.OnBottomButtonClickInterface {
    private MainTopBarView topBarView;
    private MainBottomBarWithFragmentsView bottomBarView;
    /**
     * Fragments already added to the container, keyed by tab number. They stay added and are only
     * hidden or shown.
     */
    private final Map<Integer, MainBaseFragment> fragments = new HashMap<>();
    /** 当前显示的页签 1-5 */
    private int currentTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 到期账号停在到期页面，免费版(3)到期按单据量处理
        if (3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()) {
            startActivity(new Intent(this, DeadLineActivity.class));
            finish();
            // Returning here keeps the bars and tabs from being set up for an activity that is
            // already finishing.
            return;
        }
        setContentView(getLayoutId());
        topBarView = (MainTopBarView) findViewById(R.id.main_top_bar);
        bottomBarView = (MainBottomBarWithFragmentsView) findViewById(R.id.main_bottom_bar);
        bottomBarView.setMenuClickListener(this);
        topBarView.setRedDotVisibility(false);
        topBarView.setSlideMenuOnClickListener(v -> {
            // Records for each user, with the user id lowercased, that the logo was clicked. It
            // then hides the red dot and opens settings through an intent action.
            BusiUtil.setSharedPreferencesValue(this, "Main_Logo_Is_Click_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
            topBarView.setRedDotVisibility(false);
            Intent intent = new Intent();
            intent.setAction(WiseActions.settingActivity_Action);
            startActivity(intent);
        });
        topBarView.setRightIconListener(v -> {
            topBarView.setRedDotRightVisibility(false);
            startActivity(new Intent(this, FirstNoticeActivity.class));
        });
        requestStartPermissions();
        showTab(1);
        // 主界面显示之后打开唤端链接或推送所指的页面
        toPageByPageType();
        // A marketing push with a non-empty Path opens that H5 page. Any other intent carrying
        // PushType opens the bill it names.
        if (getIntent().getBooleanExtra("IsMarketingPush", false) && StringUtil.isStringNotEmpty(getIntent().getStringExtra("Path"))) {
            PageUtils.toH5Page(getIntent().getStringExtra("Path"));
        } else if (getIntent().hasExtra("PushType") && !getIntent().getBooleanExtra("IsMarketingPush", false)) {
            // 业务推送打开其单据(BillType 为全局搜索结果的单据类型)的详情，没有详情页面的停在主界面
            ScanActivity.toBillDetail(getIntent().getStringExtra("BillType"), getIntent().getStringExtra("BillId"));
        }
    }

    protected int getLayoutId() {
        return R.layout.main_with_fragments;
    }

    protected void requestStartPermissions() {
        PermissionUtils.requestPermissions(this, new MainWithFragmentsPermissionListener(this), 1);
    }

    public MainTopBarView getTopBarView() {
        return topBarView;
    }

    public MainBottomBarWithFragmentsView getBottomBarView() {
        return bottomBarView;
    }

    /** 页签对应的碎片，没有碎片的页签返回 null */
    protected MainBaseFragment createFragment(int tab) {
        // Returning null is what makes showTab call openTabPage instead.
        if (1 == tab) {
            return new ERPMainFragment();
        } else if (2 == tab) {
            return new MainManageStockFragment();
        }
        return null;
    }

    /** 没有碎片的页签打开的页面 */
    protected void openTabPage(int tab) {
        if (3 == tab) {
            PageUtils.toClientReceiveList();
        } else if (4 == tab) {
            PageUtils.toH5Page("/basic/client/list");
        } else if (5 == tab) {
            PageUtils.toBusiReport();
        }
    }

    public MainBaseFragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    protected void showTab(int tab) {
        MainBaseFragment fragment = fragments.get(tab);
        // When there is no fragment yet, one is created; if none exists for this tab, a page opens
        // instead.
        if (fragment == null) {
            fragment = createFragment(tab);
            if (fragment == null) {
                // 打开页面后底部栏回到当前页签
                openTabPage(tab);
                // Opening a page does not switch tabs, so the bottom bar is set back to the tab
                // that is still shown.
                bottomBarView.performClickBottomButton(currentTab);
                return;
            }
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Every other added fragment is hidden, so only one is visible even though all of them
        // stay in the container.
        for (MainBaseFragment shown : fragments.values()) {
            if (shown != fragment) {
                transaction.hide(shown);
            }
        }
        // A new fragment is put in the map and added with the tag "tab" plus its number. An
        // existing one is simply shown again.
        if (!fragments.containsValue(fragment)) {
            fragments.put(tab, fragment);
            transaction.add(R.id.fl_main_content, fragment, "tab" + tab);
        } else {
            transaction.show(fragment);
        }
        // The commit runs at once, so the fragment's state below is up to date. It does not throw
        // if the activity state was already saved.
        transaction.commitNowAllowingStateLoss();
        // currentTab changes only for tabs that have a fragment, so getCurrentFragment returns a
        // fragment once such a tab has been shown.
        currentTab = tab;
        fragment.initTop();
        // 首次显示时视图在 onResume 时才建好，由 onResume 刷新数据
        if (fragment.getView() != null) {
            fragment.sendRequestToServer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainBaseFragment fragment = getCurrentFragment();
        // Refreshes the shown tab each time the activity returns to the foreground. The view check
        // skips a fragment whose view is not built yet.
        if (fragment != null && fragment.getView() != null) {
            fragment.sendRequestToServer();
        }
    }

    /** 站内信：有未读公告时顶部栏右侧显示红点 */
    @Override
    public void showNotification() {
        AsyncRequestUtil.getInstance().request(response -> {
            // The red dot shows only when Data is a non-empty JSON array. A missing key, a value
            // that is not an array, or [] all give false.
            boolean hasNews = response.has("Data") && response.optJSONArray("Data") != null && response.getJSONArray("Data").length() > 0;
            // topBarView is assigned only after super.onCreate, which is where showNotification is
            // started from, so the reply may find it null.
            if (topBarView != null) {
                topBarView.setRedDotRightVisibility(hasNews);
            }
        }, error -> {
        }, new JSONObject(), "User/News/GetTopNews");
    }

    /** 业务应答交给当前页签的碎片 */
    @Override
    public void handle(Object obj, MessageType type) {
        super.handle(obj, type);
        MainBaseFragment fragment = getCurrentFragment();
        // A reply is ignored unless it is BusinessData and the current tab has a fragment with a
        // built view.
        if (!(obj instanceof BusinessData) || fragment == null || fragment.getView() == null) {
            return;
        }
        BusinessData businessData = (BusinessData) obj;
        try {
            // Unsuccessful replies stop here, so fragments only see successful ones. A reply
            // without the success flag throws JSONException, which is printed and dropped.
            if (!businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                return;
            }
            if (CommonBusiness.ACT_Query_IO_State.equals(businessData.getActionName())) {
                fragment.handleQueryIOStateOnSuccess(businessData);
            } else if (SaleAndStorageBusiness.ACT_Config_Sn.equals(businessData.getActionName())) {
                fragment.handleQuerySnOnSuccess(businessData);
            } else if (CommonBusiness.ACT_AccountPeriod_QueryClientOverdue.equals(businessData.getActionName())) {
                fragment.handleQueryClientOverdueOnSuccess(businessData);
            } else {
                // Any other action name goes to handleOther, which does nothing in this class.
                handleOther(businessData, fragment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 子类处理其余应答 */
    protected void handleOther(BusinessData businessData, MainBaseFragment fragment) throws JSONException {
    }

    @Override
    public void onMainClick() {
        showTab(1);
    }

    @Override
    public void onMainManageGoodsClick() {
        showTab(2);
    }

    @Override
    public void onMainManageAccountClick() {
        showTab(3);
    }

    @Override
    public void onMainManageCustomClick() {
        showTab(4);
    }

    @Override
    public void onMainAnalyseClick() {
        showTab(5);
    }
}
