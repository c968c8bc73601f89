/*
 * The household main screen: its own layout and bottom bar, HomeFragment on tab 1 and MyFragment
 * on tab 5. Tab 2 opens the product list and the other tabs open the base pages. Each resume also
 * asks for gift data, and those replies reach HomeFragment through handleOther.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.content.Intent;

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsHouseholdView;

import org.json.JSONException;

/**
 * 家用版主界面(BusiUtil.isHouseholdApp)：1-首页(HomeFragment)、5-我的(MyFragment)，其余页签打开 H5 页面
 */
public class MainWithFragmentsHouseholdActivity extends MainWithFragmentsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.main_with_fragments_household;
    }

    @Override
    public MainBottomBarWithFragmentsHouseholdView getBottomBarView() {
        // The cast works only because main_with_fragments_household supplies a
        // MainBottomBarWithFragmentsHouseholdView as main_bottom_bar.
        return (MainBottomBarWithFragmentsHouseholdView) super.getBottomBarView();
    }

    @Override
    protected MainBaseFragment createFragment(int tab) {
        if (1 == tab) {
            return new HomeFragment();
        } else if (5 == tab) {
            return new MyFragment();
        }
        return null;
    }

    @Override
    protected void openTabPage(int tab) {
        // Tab 2 has no fragment here, so it opens the product list. Other tabs fall back to the
        // base pages.
        if (2 == tab) {
            PageUtils.toProductList();
        } else {
            super.openTabPage(tab);
        }
    }

    /** 每次回到主界面查询优惠券：张数用于到期提示，上次点击后新到的券显示礼物入口 */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            saleAndstorageBusiness.queryGiftCount();
            // The query sends the value stored under LastClick_Coupon_Date_Key plus the lowercased
            // user id.
            saleAndstorageBusiness.queryIsHasGift(BusiUtil.getSharedPreferencesValue(this,
                    APPConstants.LastClick_Coupon_Date_Key + UserLoginInfo.getInstances().getUserId().toLowerCase()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 我的 opens the set-of-books choice (request 20), which answers 25 with the chosen BalName */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 20 with result 25 and a data intent is handled. The chosen BalName becomes
        // curSob, and MyFragment redraws it only if it is the tab shown.
        if (20 == requestCode && 25 == resultCode && data != null) {
            curSob = data.getStringExtra("BalName");
            if (getCurrentFragment() instanceof MyFragment) {
                ((MyFragment) getCurrentFragment()).setSobInfo();
            }
        }
    }

    @Override
    protected void handleOther(BusinessData businessData, MainBaseFragment fragment) throws JSONException {
        // Gift replies are dropped when another tab is current, because only HomeFragment has
        // handlers for them.
        if (!(fragment instanceof HomeFragment)) {
            return;
        }
        if (SaleAndStorageBusiness.ACT_QueryGiftCount.equals(businessData.getActionName())) {
            ((HomeFragment) fragment).handleQueryGift(businessData);
        } else if (SaleAndStorageBusiness.ACT_QueryIsHasGift.equals(businessData.getActionName())) {
            ((HomeFragment) fragment).handleQueryGiftOnSuccess(businessData);
        }
    }
}
