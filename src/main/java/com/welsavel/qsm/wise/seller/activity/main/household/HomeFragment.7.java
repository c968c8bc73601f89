package com.welsavel.qsm.wise.seller.activity.main.household;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskView;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页碎片类
 */
public class HomeFragment extends MainBaseFragment implements View.OnClickListener {

    private View rootView;
    private LinearLayout ll_operation_data;
    private View measureView;
    private NoviceTaskView.Pager noviceTaskPager;

    private TextView emptyTitleText;
    private TextView actionText;

    private List<View> views = new ArrayList<>();
    /**
     * Latest list returned by QueryFBList. It is null until the first response and replaced on
     * each reload.
     */
    private JSONArray imgList;
    /**
     * Guards initFeedbackViews so it runs only once per fragment instance.
     */
    private boolean isInit = false;
    /**
     * Position in imgList of the entry on show. It is reset to 0 whenever a non-empty list
     * arrives.
     */
    private int currentIndex = 0;
    /**
     * Handler() binds to the looper of the thread that creates the fragment, so runnable runs on
     * that thread.
     */
    private Handler handler = new Handler();
    // 轮流展示反馈列表中的下一条
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first entry after the last, so with 3 entries the index runs 0, 1, 2,
            // 0. imgList must hold at least one entry, because the modulo divides by its length.
            currentIndex = (currentIndex + 1) % imgList.length();
            showCurrentData();
        }
    };
    /**
     * Fills the quick-menu grid from menuAry in order, one slot per entry that passes the
     * permission and feature checks. It deletes the stored shortcut of each entry that fails them.
     * rootView must already be inflated.
     */
    private void createSelectedMenu(JSONArray menuAry) {
        // Set again on every call; the new listener replaces the old one.
        View tvSetServiceIp = rootView.findViewById(R.id.tv_set_ip);
        tvSetServiceIp.setOnClickListener(this);

        // Every slot is hidden first, so a slot filled by an earlier call but not by this one
        // stays hidden. INVISIBLE keeps the slot's space, so the columns keep their width when a
        // line is only partly filled.
        rootView.findViewById(R.id.quick_menu_main_1).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_2).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_3).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_4).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_5).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_6).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_7).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_8).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_9).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_10).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_11).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_12).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_13).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_14).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_15).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_16).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_17).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_18).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_19).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_20).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_21).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_22).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_23).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_24).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_25).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_26).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_27).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_28).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_29).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_30).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_31).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_32).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_33).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_34).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_35).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_36).setVisibility(View.INVISIBLE);

        try {
            int count = menuAry.length();
            int countData = 0;
            JSONObject objTmp = null;
            int flag = 0;
            for (int i = 0; i < count; i++) {
                objTmp = menuAry.getJSONObject(i);
                // The value is unused, but a missing "Id" throws here. The catch below then drops
                // this entry and every later one.
                objTmp.getString("Id");
                final String menuId = objTmp.getString("MenuId");

                // These three ids skip the view-permission check. Any other id needs view
                // permission, or its stored shortcut is deleted in the else branch at the end of
                // the loop.
                if ("180102".equals(menuId) || "160888".equals(menuId) || "1001001".equals(menuId)
                        || BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)) {
                    // The 1001001 entry skips the check above but still needs sales-order view
                    // permission to stay.
                    if ("1001001".equals(menuId) && !BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
                        //没有销售订单查看权限时，删除线上订单快捷菜单
                        LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId.replace("'", "''")
                                + "' and lower(userid)=lower('" + String.valueOf(UserLoginInfo.getInstances().getUserId()).replace("'", "''") + "')");
                        // continue skips both flag and countData, so no slot is used for this
                        // entry.
                        continue;
                    }

                    // While IsOpenIO is 0, the out and in shortcuts are removed the same way and
                    // take no slot.
                    if (BaseActivity.IsOpenIO == 0 && (menuId.equals(MenuId.outMenuId) || menuId.equals(MenuId.inMenuId))) {
                        LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId.replace("'", "''")
                                + "' and lower(userid)=lower('" + String.valueOf(UserLoginInfo.getInstances().getUserId()).replace("'", "''") + "')");
                        continue;
                    } else if (menuId.equals(MenuId.clearanceMenuId) && !UserLoginInfo.getInstances().getIsOpenWriteOff()) {
                        LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId.replace("'", "''")
                                + "' and lower(userid)=lower('" + String.valueOf(UserLoginInfo.getInstances().getUserId()).replace("'", "''") + "')");
                        continue;
                    } else if (menuId.equals("1801011") && LoginActivity.IsCanEditData == false) {
                        LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId.replace("'", "''")
                                + "' and lower(userid)=lower('" + String.valueOf(UserLoginInfo.getInstances().getUserId()).replace("'", "''") + "')");
                        continue;
                    } else if (menuId.equals("1001001") && !UserLoginInfo.getInstances().getShowOnlineOrder()) { //线上订单
                        LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId.replace("'", "''")
                                + "' and lower(userid)=lower('" + String.valueOf(UserLoginInfo.getInstances().getUserId()).replace("'", "''") + "')");
                        continue;
                    }

                    // A missing MenuType, MenuName or ListAct throws and ends the loop through the
                    // catch below. Slots filled before that stay shown.
                    int MenuType = objTmp.getInt("MenuType");
                    String MenuName = objTmp.getString("MenuName");
                    String ListAct = objTmp.getString("ListAct");

                    View view = null;
                    // flag counts only the entries that passed every filter, so a skipped entry
                    // leaves no gap in the grid. If the second entry is dropped, the third one
                    // fills slot 2 (quick_menu_main_2).
                    switch (flag) {
                        case 0:
                            ImageView quickMenuIcon = rootView.findViewById(R.id.quick_menu_icon_1);
                            quickMenuIcon.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle = rootView.findViewById(R.id.quick_menu_title_1);
                            quickMenuTitle.setText(MenuName);

                            View llMenuArea = rootView.findViewById(R.id.ll_menu_are_1);
                            llMenuArea.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_1);
                            break;
                        case 1:
                            ImageView quickMenuIcon2 = rootView.findViewById(R.id.quick_menu_icon_2);
                            quickMenuIcon2.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle2 = rootView.findViewById(R.id.quick_menu_title_2);
                            quickMenuTitle2.setText(MenuName);

                            View llMenuArea2 = rootView.findViewById(R.id.ll_menu_are_2);
                            llMenuArea2.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_2);
                            break;
                        case 2:
                            ImageView quickMenuIcon3 = rootView.findViewById(R.id.quick_menu_icon_3);
                            quickMenuIcon3.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle3 = rootView.findViewById(R.id.quick_menu_title_3);
                            quickMenuTitle3.setText(MenuName);

                            View llMenuArea3 = rootView.findViewById(R.id.ll_menu_are_3);
                            llMenuArea3.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_3);
                            break;
                        case 3:
                            ImageView quickMenuIcon4 = rootView.findViewById(R.id.quick_menu_icon_4);
                            quickMenuIcon4.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle4 = rootView.findViewById(R.id.quick_menu_title_4);
                            quickMenuTitle4.setText(MenuName);

                            View llMenuArea4 = rootView.findViewById(R.id.ll_menu_are_4);
                            llMenuArea4.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_4);
                            break;
                        case 4:
                            ImageView quickMenuIcon5 = rootView.findViewById(R.id.quick_menu_icon_5);
                            quickMenuIcon5.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle5 = rootView.findViewById(R.id.quick_menu_title_5);
                            quickMenuTitle5.setText(MenuName);

                            View llMenuArea5 = rootView.findViewById(R.id.ll_menu_are_5);
                            llMenuArea5.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_5);
                            break;
                        case 5:
                            ImageView quickMenuIcon6 = rootView.findViewById(R.id.quick_menu_icon_6);
                            quickMenuIcon6.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle6 = rootView.findViewById(R.id.quick_menu_title_6);
                            quickMenuTitle6.setText(MenuName);
                            View llMenuArea6 = rootView.findViewById(R.id.ll_menu_are_6);
                            llMenuArea6.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_6);
                            break;
                        case 6:
                            ImageView quickMenuIcon7 = rootView.findViewById(R.id.quick_menu_icon_7);
                            quickMenuIcon7.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle7 = rootView.findViewById(R.id.quick_menu_title_7);
                            quickMenuTitle7.setText(MenuName);

                            View llMenuArea7 = rootView.findViewById(R.id.ll_menu_are_7);
                            llMenuArea7.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_7);
                            break;
                        case 7:
                            ImageView quickMenuIcon8 = rootView.findViewById(R.id.quick_menu_icon_8);
                            quickMenuIcon8.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle8 = rootView.findViewById(R.id.quick_menu_title_8);
                            quickMenuTitle8.setText(MenuName);

                            View llMenuArea8 = rootView.findViewById(R.id.ll_menu_are_8);
                            llMenuArea8.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_8);
                            break;
                        case 8:
                            ImageView quickMenuIcon9 = rootView.findViewById(R.id.quick_menu_icon_9);
                            quickMenuIcon9.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle9 = rootView.findViewById(R.id.quick_menu_title_9);
                            quickMenuTitle9.setText(MenuName);

                            View llMenuArea9 = rootView.findViewById(R.id.ll_menu_are_9);
                            llMenuArea9.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_9);
                            break;
                        case 9:
                            ImageView quickMenuIcon10 = rootView.findViewById(R.id.quick_menu_icon_10);
                            quickMenuIcon10.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle10 = rootView.findViewById(R.id.quick_menu_title_10);
                            quickMenuTitle10.setText(MenuName);

                            View llMenuArea10 = rootView.findViewById(R.id.ll_menu_are_10);
                            llMenuArea10.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_10);
                            break;
                        case 10:
                            ImageView quickMenuIcon11 = rootView.findViewById(R.id.quick_menu_icon_11);
                            quickMenuIcon11.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle11 = rootView.findViewById(R.id.quick_menu_title_11);
                            quickMenuTitle11.setText(MenuName);

                            View llMenuArea11 = rootView.findViewById(R.id.ll_menu_are_11);
                            llMenuArea11.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_11);
                            break;
                        case 11:
                            ImageView quickMenuIcon12 = rootView.findViewById(R.id.quick_menu_icon_12);
                            quickMenuIcon12.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle12 = rootView.findViewById(R.id.quick_menu_title_12);
                            quickMenuTitle12.setText(MenuName);

                            View llMenuArea12 = rootView.findViewById(R.id.ll_menu_are_12);
                            llMenuArea12.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_12);
                            break;
                        case 12:
                            ImageView quickMenuIcon13 = rootView.findViewById(R.id.quick_menu_icon_13);
                            quickMenuIcon13.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle13 = rootView.findViewById(R.id.quick_menu_title_13);
                            quickMenuTitle13.setText(MenuName);

                            View llMenuArea13 = rootView.findViewById(R.id.ll_menu_are_13);
                            llMenuArea13.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_13);
                            break;
                        case 13:
                            ImageView quickMenuIcon14 = rootView.findViewById(R.id.quick_menu_icon_14);
                            quickMenuIcon14.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle14 = rootView.findViewById(R.id.quick_menu_title_14);
                            quickMenuTitle14.setText(MenuName);

                            View llMenuArea14 = rootView.findViewById(R.id.ll_menu_are_14);
                            llMenuArea14.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_14);
                            break;
                        case 14:
                            ImageView quickMenuIcon15 = rootView.findViewById(R.id.quick_menu_icon_15);
                            quickMenuIcon15.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle15 = rootView.findViewById(R.id.quick_menu_title_15);
                            quickMenuTitle15.setText(MenuName);

                            View llMenuArea15 = rootView.findViewById(R.id.ll_menu_are_15);
                            llMenuArea15.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_15);
                            break;
                        case 15:
                            ImageView quickMenuIcon16 = rootView.findViewById(R.id.quick_menu_icon_16);
                            quickMenuIcon16.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle16 = rootView.findViewById(R.id.quick_menu_title_16);
                            quickMenuTitle16.setText(MenuName);

                            View llMenuArea16 = rootView.findViewById(R.id.ll_menu_are_16);
                            llMenuArea16.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_16);
                            break;
                        case 16:
                            ImageView quickMenuIcon17 = rootView.findViewById(R.id.quick_menu_icon_17);
                            quickMenuIcon17.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle17 = rootView.findViewById(R.id.quick_menu_title_17);
                            quickMenuTitle17.setText(MenuName);

                            View llMenuArea17 = rootView.findViewById(R.id.ll_menu_are_17);
                            llMenuArea17.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_17);
                            break;
                        case 17:
                            ImageView quickMenuIcon18 = rootView.findViewById(R.id.quick_menu_icon_18);
                            quickMenuIcon18.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle18 = rootView.findViewById(R.id.quick_menu_title_18);
                            quickMenuTitle18.setText(MenuName);

                            View llMenuArea18 = rootView.findViewById(R.id.ll_menu_are_18);
                            llMenuArea18.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_18);
                            break;
                        case 18:
                            ImageView quickMenuIcon19 = rootView.findViewById(R.id.quick_menu_icon_19);
                            quickMenuIcon19.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle19 = rootView.findViewById(R.id.quick_menu_title_19);
                            quickMenuTitle19.setText(MenuName);

                            View llMenuArea19 = rootView.findViewById(R.id.ll_menu_are_19);
                            llMenuArea19.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_19);
                            break;
                        case 19:
                            ImageView quickMenuIcon20 = rootView.findViewById(R.id.quick_menu_icon_20);
                            quickMenuIcon20.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle20 = rootView.findViewById(R.id.quick_menu_title_20);
                            quickMenuTitle20.setText(MenuName);

                            View llMenuArea20 = rootView.findViewById(R.id.ll_menu_are_20);
                            llMenuArea20.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_20);
                            break;
                        case 20:
                            ImageView quickMenuIcon21 = rootView.findViewById(R.id.quick_menu_icon_21);
                            quickMenuIcon21.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle21 = rootView.findViewById(R.id.quick_menu_title_21);
                            quickMenuTitle21.setText(MenuName);

                            View llMenuArea21 = rootView.findViewById(R.id.ll_menu_are_21);
                            llMenuArea21.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_21);
                            break;
                        case 21:
                            ImageView quickMenuIcon22 = rootView.findViewById(R.id.quick_menu_icon_22);
                            quickMenuIcon22.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle22 = rootView.findViewById(R.id.quick_menu_title_22);
                            quickMenuTitle22.setText(MenuName);

                            View llMenuArea22 = rootView.findViewById(R.id.ll_menu_are_22);
                            llMenuArea22.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_22);
                            break;
                        case 22:
                            ImageView quickMenuIcon23 = rootView.findViewById(R.id.quick_menu_icon_23);
                            quickMenuIcon23.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle23 = rootView.findViewById(R.id.quick_menu_title_23);
                            quickMenuTitle23.setText(MenuName);

                            View llMenuArea23 = rootView.findViewById(R.id.ll_menu_are_23);
                            llMenuArea23.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_23);
                            break;
                        case 23:
                            ImageView quickMenuIcon24 = rootView.findViewById(R.id.quick_menu_icon_24);
                            quickMenuIcon24.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle24 = rootView.findViewById(R.id.quick_menu_title_24);
                            quickMenuTitle24.setText(MenuName);

                            View llMenuArea24 = rootView.findViewById(R.id.ll_menu_are_24);
                            llMenuArea24.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_24);
                            break;
                        case 24:
                            ImageView quickMenuIcon25 = rootView.findViewById(R.id.quick_menu_icon_25);
                            quickMenuIcon25.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle25 = rootView.findViewById(R.id.quick_menu_title_25);
                            quickMenuTitle25.setText(MenuName);

                            View llMenuArea25 = rootView.findViewById(R.id.ll_menu_are_25);
                            llMenuArea25.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_25);
                            break;
                        case 25:
                            ImageView quickMenuIcon26 = rootView.findViewById(R.id.quick_menu_icon_26);
                            quickMenuIcon26.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle26 = rootView.findViewById(R.id.quick_menu_title_26);
                            quickMenuTitle26.setText(MenuName);

                            View llMenuArea26 = rootView.findViewById(R.id.ll_menu_are_26);
                            llMenuArea26.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_26);
                            break;
                        case 26:
                            ImageView quickMenuIcon27 = rootView.findViewById(R.id.quick_menu_icon_27);
                            quickMenuIcon27.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle27 = rootView.findViewById(R.id.quick_menu_title_27);
                            quickMenuTitle27.setText(MenuName);

                            View llMenuArea27 = rootView.findViewById(R.id.ll_menu_are_27);
                            llMenuArea27.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_27);
                            break;
                        case 27:
                            ImageView quickMenuIcon28 = rootView.findViewById(R.id.quick_menu_icon_28);
                            quickMenuIcon28.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle28 = rootView.findViewById(R.id.quick_menu_title_28);
                            quickMenuTitle28.setText(MenuName);

                            View llMenuArea28 = rootView.findViewById(R.id.ll_menu_are_28);
                            llMenuArea28.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_28);
                            break;
                        case 28:
                            ImageView quickMenuIcon29 = rootView.findViewById(R.id.quick_menu_icon_29);
                            quickMenuIcon29.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle29 = rootView.findViewById(R.id.quick_menu_title_29);
                            quickMenuTitle29.setText(MenuName);

                            View llMenuArea29 = rootView.findViewById(R.id.ll_menu_are_29);
                            llMenuArea29.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_29);
                            break;
                        case 29:
                            ImageView quickMenuIcon30 = rootView.findViewById(R.id.quick_menu_icon_30);
                            quickMenuIcon30.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle30 = rootView.findViewById(R.id.quick_menu_title_30);
                            quickMenuTitle30.setText(MenuName);

                            View llMenuArea30 = rootView.findViewById(R.id.ll_menu_are_30);
                            llMenuArea30.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_30);
                            break;
                        case 30:
                            ImageView quickMenuIcon31 = rootView.findViewById(R.id.quick_menu_icon_31);
                            quickMenuIcon31.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle31 = rootView.findViewById(R.id.quick_menu_title_31);
                            quickMenuTitle31.setText(MenuName);

                            View llMenuArea31 = rootView.findViewById(R.id.ll_menu_are_31);
                            llMenuArea31.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_31);
                            break;
                        case 31:
                            ImageView quickMenuIcon32 = rootView.findViewById(R.id.quick_menu_icon_32);
                            quickMenuIcon32.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle32 = rootView.findViewById(R.id.quick_menu_title_32);
                            quickMenuTitle32.setText(MenuName);

                            View llMenuArea32 = rootView.findViewById(R.id.ll_menu_are_32);
                            llMenuArea32.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_32);
                            break;
                        case 32:
                            ImageView quickMenuIcon33 = rootView.findViewById(R.id.quick_menu_icon_33);
                            quickMenuIcon33.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle33 = rootView.findViewById(R.id.quick_menu_title_33);
                            quickMenuTitle33.setText(MenuName);

                            View llMenuArea33 = rootView.findViewById(R.id.ll_menu_are_33);
                            llMenuArea33.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_33);
                            break;
                        case 33:
                            ImageView quickMenuIcon34 = rootView.findViewById(R.id.quick_menu_icon_34);
                            quickMenuIcon34.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle34 = rootView.findViewById(R.id.quick_menu_title_34);
                            quickMenuTitle34.setText(MenuName);

                            View llMenuArea34 = rootView.findViewById(R.id.ll_menu_are_34);
                            llMenuArea34.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_34);
                            break;
                        case 34:
                            ImageView quickMenuIcon35 = rootView.findViewById(R.id.quick_menu_icon_35);
                            quickMenuIcon35.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle35 = rootView.findViewById(R.id.quick_menu_title_35);
                            quickMenuTitle35.setText(MenuName);

                            View llMenuArea35 = rootView.findViewById(R.id.ll_menu_are_35);
                            llMenuArea35.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_35);
                            break;
                        case 35:
                            ImageView quickMenuIcon36 = rootView.findViewById(R.id.quick_menu_icon_36);
                            quickMenuIcon36.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle36 = rootView.findViewById(R.id.quick_menu_title_36);
                            quickMenuTitle36.setText(MenuName);

                            View llMenuArea36 = rootView.findViewById(R.id.ll_menu_are_36);
                            llMenuArea36.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_36);
                            break;
                        case 36:
                            ImageView quickMenuIcon37 = rootView.findViewById(R.id.quick_menu_icon_37);
                            quickMenuIcon37.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle37 = rootView.findViewById(R.id.quick_menu_title_37);
                            quickMenuTitle37.setText(MenuName);

                            View llMenuArea37 = rootView.findViewById(R.id.ll_menu_are_37);
                            llMenuArea37.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_37);
                            break;
                        case 37:
                            ImageView quickMenuIcon38 = rootView.findViewById(R.id.quick_menu_icon_38);
                            quickMenuIcon38.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle38 = rootView.findViewById(R.id.quick_menu_title_38);
                            quickMenuTitle38.setText(MenuName);

                            View llMenuArea38 = rootView.findViewById(R.id.ll_menu_are_38);
                            llMenuArea38.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_38);
                            break;
                        case 38:
                            ImageView quickMenuIcon39 = rootView.findViewById(R.id.quick_menu_icon_39);
                            quickMenuIcon39.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle39 = rootView.findViewById(R.id.quick_menu_title_39);
                            quickMenuTitle39.setText(MenuName);

                            View llMenuArea39 = rootView.findViewById(R.id.ll_menu_are_39);
                            llMenuArea39.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_39);
                            break;
                        case 39:
                            ImageView quickMenuIcon40 = rootView.findViewById(R.id.quick_menu_icon_40);
                            quickMenuIcon40.setImageResource(AndroidUtil
                                    .getMenuItemIconByMenuId(menuId));
                            TextView quickMenuTitle40 = rootView.findViewById(R.id.quick_menu_title_40);
                            quickMenuTitle40.setText(MenuName);

                            View llMenuArea40 = rootView.findViewById(R.id.ll_menu_are_40);
                            llMenuArea40.setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));

                            view = rootView.findViewById(R.id.quick_menu_main_40);
                            break;
                    }

                    // flag and countData always go up together for each shown entry, so at the end
                    // both equal the number of filled slots.
                    ++flag;
                    view.setVisibility(View.VISIBLE);
                    // These are per-entry copies captured by this entry's click listener, so each
                    // slot keeps its own action and type.
                    final String tempAct = ListAct;
                    final int menuType = MenuType;

                    // setOnClickListener replaces any listener left on this slot by an earlier
                    // call, so repeated calls do not stack handlers.
                    view.setOnClickListener(view1 -> {
                        // An empty ListAct turns the whole click into a no-op, including the
                        // delivery, URL and H5 routes below.
                        if (StringUtil.isStringNotEmpty(tempAct)) {
                            Intent intent = new Intent();
                            // The delivery shortcut always goes through PageUtils.toDelivery and
                            // gets none of the extras below.
                            if (menuId.equals(MenuId.deliveryMenuId)) {
                                PageUtils.toDelivery();
                                return;
                            } else if ("180102".equals(menuId) && StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getOnlineServiceUrl())) {
                                intent.setData(Uri.parse(UserLoginInfo.getInstances().getOnlineServiceUrl()));
                                intent.setAction("android.intent.action.VIEW");
                                startActivity(intent);
                                return;
                            } else {
                                // obj[0] is a Boolean that says whether to open an H5 page, and
                                // obj[1] is the page path passed on as IndexPath.
                                Object[] obj = H5Path.isShowH5(menuId, false);
                                if ((Boolean) obj[0]) {
                                    Intent intent2 = new Intent(getActivity(), H5WebActivity.class);

                                    intent2.putExtra("IndexPath", (String) obj[1]);
                                    // The 1001001 and pjMenuId pages get a router name and
                                    // parameters. Other H5 pages open on IndexPath alone.
                                    if ("1001001".equals(menuId)) {
                                        intent2.putExtra("routerName", "bill_saleorder_list");
                                        intent2.putExtra("routerPara", "{\"saleOrderType\": \"2\"}");
                                    } else if (MenuId.pjMenuId.equals(menuId)) {
                                        intent2.putExtra("routerName", "basic_product_list");
                                        intent2.putExtra("routerPara", "{\"ProductType\": \"2\"}");
                                    }
                                    getActivity().startActivity(intent2);
                                    return;
                                } else {
                                    // Otherwise the native screen is reached through the action
                                    // string stored in ListAct.
                                    intent.setAction(tempAct);
                                }
                            }
                            // MenuType picks at most one extra; the chain stops at the first
                            // match.
                            if (1 == menuType) {
                                intent.putExtra("operateParam", "Custom");
                            } else if (2 == menuType) {
                                intent.putExtra("operateParam", "Supplier");
                            } else if (3 == menuType) {
                                intent.putExtra("is_pay", false);
                            } else if (4 == menuType) {
                                intent.putExtra("is_pay", true);
                            } else if (401 == menuType || 402 == menuType || 403 == menuType
                                    || 405 == menuType || 406 == menuType || 407 == menuType) {
                                intent.putExtra("Type", menuType);
                            } else if (menuId.equals("1001001")) {
                                intent.putExtra("SaleType", 2);
                            }

                            getActivity().startActivity(intent);
                        }
                    });
                    ++countData;
                } else {
                    LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId.replace("'", "''")
                            + "' and lower(userid)=lower('" + String.valueOf(UserLoginInfo.getInstances().getUserId()).replace("'", "''") + "')");
                }
            }
            // With at least one shown entry, the grid and its add button are used. With none, the
            // no-data area and its manage button are shown instead.
            if (countData > 0) {
                rootView.findViewById(R.id.ll_main_quick_menu_area).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_main_quick_menu_area_no_data).setVisibility(View.GONE);
                View btn_add_quick_menu = rootView.findViewById(R.id.ll_add_quick_menu);
                btn_add_quick_menu.setOnClickListener(this);
            } else {
                rootView.findViewById(R.id.ll_main_quick_menu_area).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_main_quick_menu_area_no_data).setVisibility(View.VISIBLE);
                View btn_manage_quick_menu_1 = rootView
                        .findViewById(R.id.btn_manage_quick_menu_1);
                btn_manage_quick_menu_1.setOnClickListener(this);
            }
            // Each line holds four slots and line 1 is always present. So lines 2 up to
            // ceil(countData / 4) are shown and the rest are gone. For example, 10 entries need 3
            // lines: lines 2 and 3 are visible and 4 to 10 are gone. With 0 entries this branch
            // also hides lines 2 to 10.
            if (countData <= 4) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (countData > 4 && countData <= 8) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (countData > 8 && countData <= 12) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (countData > 12 && countData <= 16) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (countData > 16 && countData <= 20) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (countData > 20 && countData <= 24) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (countData > 24 && countData <= 28) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (countData > 28 && countData <= 32) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (countData > 32 && countData <= 36) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (countData > 36 && countData <= 40) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // Any failure stops the loop. Slots filled so far stay visible, but this call does not
            // update the area, the no-data view or the line visibility.
            ex.printStackTrace();
            LogUtil.e("HomeFragment", "createSelectedMenu异常" + ex.toString());
        }
    }

    //客户反馈列表
    private void loadTipsList() {
        // The feedback views are built once per fragment instance. Later calls only re-query the
        // list.
        if (!isInit) {
            initFeedbackViews();
            isInit = true;
        }
        JSONObject param = new JSONObject();
        try {
            // Asks for the first page of 10 entries, newest feedback date first.
            param.put("Rp", 10);
            param.put("Page", 1);
            param.put("SortName", "FBDate");
            param.put("SortOrder", "desc");
            param.put("QueryAll", "1");
            param.put("QueryPageDataOnly", "1");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // A failed request changes nothing: the previous list and its rotation stay as they were.
        AsyncRequestUtil.getInstance().request(result -> {
            imgList = result.getJSONObject("Data").getJSONArray("List");
            // Pending runs of the rotation are removed before the new list is shown. A reload then
            // does not leave an extra run queued, and an empty list leaves the rotation stopped.
            handler.removeCallbacks(runnable);
            if (imgList != null && imgList.length() > 0) {
                // Restarts at the first entry, because the old index may lie past the end of the
                // new list. For example, index 7 from a previous 10-entry list would not fit a new
                // 3-entry list.
                currentIndex = 0;
                showCurrentData();
                rootView.findViewById(R.id.tv_feedback_text).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_feedback_icon).setVisibility(View.GONE);
            } else {
                // A null or empty list shows the placeholder texts and the feedback text and icon
                // instead of the rotating entries.
                emptyTitleText.setText("分享单据/商品/账单");
                actionText.setText("客户反馈将在这里展示");
                rootView.findViewById(R.id.tv_feedback_text).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_feedback_icon).setVisibility(View.VISIBLE);
            }
        }, error -> {

        }, param, "User//Service/QueryFBList");
    }

    private void noOp() {}
}
