/*
 * A main screen variant whose tab 1 is the home report fragment and whose tab 2 is
 * CommonManageFragment.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

import com.welsavel.qsm.wise.seller.activity.main.ERPMainFragment;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;

/**
 * 新版主界面(BaseActivity.getIsUseNewMainPage)：1-首页、2-应用管理(CommonManageFragment)
 */
public class MainWithFragmentsCommonActivity extends MainWithFragmentsActivity {

    @Override
    protected MainBaseFragment createFragment(int tab) {
        // Tabs 3 to 5 get null, so they open the pages from the base openTabPage.
        if (1 == tab) {
            return new ERPMainFragment();
        } else if (2 == tab) {
            return new CommonManageFragment();
        }
        return null;
    }
}
