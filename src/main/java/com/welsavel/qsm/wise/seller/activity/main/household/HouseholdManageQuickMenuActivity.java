/*
 * Shows the quick-menu items and marks the ones the current user already has in
 * Local_User_QuickMenu, matched by menu id.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.views.QuickMenuItem;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 家用版首页快捷菜单管理：点选 QuickMenuItem 即写入/删除 Local_User_QuickMenu，返回首页时结果 1 让首页重绘快捷菜单
 */
public class HouseholdManageQuickMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.household_manage_quick_menu);
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle("管理快捷菜单");
        // Result 1 is set before anything else, so every way of leaving this screen returns 1 to
        // the caller.
        setResult(1);
        try {
            // The user id is lowercased on both sides, so rows stored with different letter case
            // still match.
            JSONArray added = LoginUserDBHelper.queryJSONArray("select menuId as MenuId from Local_User_QuickMenu where lower(userId)=lower(?)",
                    new String[]{UserLoginInfo.getInstances().getUserId()});
            markAdded((ViewGroup) findViewById(R.id.ll_quick_menu_list), added);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only direct children of the group are checked, so a QuickMenuItem nested deeper is never
     * marked. Each item is compared with every stored id, so a duplicate row just marks it again.
     */
    private void markAdded(ViewGroup group, JSONArray added) throws JSONException {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof QuickMenuItem) {
                for (int j = 0; j < added.length(); j++) {
                    if (((QuickMenuItem) child).getMenuId().equals(added.getJSONObject(j).getString("MenuId"))) {
                        ((QuickMenuItem) child).setIsAdd();
                    }
                }
            }
        }
    }
}
