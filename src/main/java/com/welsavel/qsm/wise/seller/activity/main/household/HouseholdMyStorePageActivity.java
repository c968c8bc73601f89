package com.welsavel.qsm.wise.seller.activity.main.household;

import com.welsavel.qsm.wise.seller.activity.main.MyStorePageActivity;

/**
 * 家用版首页"我的网店"入口打开的网店预览
 */
public class HouseholdMyStorePageActivity extends MyStorePageActivity {
}
