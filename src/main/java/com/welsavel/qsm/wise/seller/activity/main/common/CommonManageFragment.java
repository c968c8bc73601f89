/*
 * Builds a two-tab management screen: tab 1 shows business flow entries filtered by flow
 * permissions plus customer-service buttons, and tab 2 shows menu groups built from the static
 * JSONArray lists. onCreateView resets the per-view flags, caches the feature switches from
 * UserLoginInfo, runs BusiUtil.initWorkbenchData and then opens the tab saved for the current
 * user. Each tab's content is built lazily and once: switchTab(1) runs applyFlowPermissions,
 * guarded by permsApplied, and any other index runs initMenus, guarded by menuInitialized. On
 * later resumes, a change in any cached switch clears those guards and rebuilds the workbench data
 * and menus.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.CommonMutiMenuView;
import com.welsavel.qsm.wise.seller.views.PlanMenuItem;
import com.welsavel.qsm.wise.seller.views.SelfWebview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :应用管理页面
 */
public class CommonManageFragment extends MainBaseFragment implements View.OnClickListener {
    /**
     * 业务菜单组1
     */
    public static JSONArray menuList1 = new JSONArray();
    /**
     * 业务菜单组2
     */
    public static JSONArray menuList2 = new JSONArray();
    /**
     * 业务菜单组21
     */
    public static JSONArray menuList21 = new JSONArray();
    /**
     * 业务菜单组3
     */
    public static JSONArray menuList3 = new JSONArray();
    /**
     * 业务菜单组4
     */
    public static JSONArray menuList4 = new JSONArray();
    /**
     * 业务菜单组5
     */
    public static JSONArray menuList5 = new JSONArray();
    /**
     * 业务菜单组41
     */
    public static JSONArray menuList41 = new JSONArray();
    /**
     * 业务菜单组6
     */
    public static JSONArray menuList6 = new JSONArray();

    /**
     * Every lookup in this class goes through rootView. onDestroyView sets it to null, and
     * attachMenuView, applyFlowPermissions and bindServiceButtons all return early when it is
     * null, so late posts or network callbacks do not touch a destroyed layout.
     */
    private View rootView = null;

    /** 标记流程权限是否已应用，避免重复应用 */
    private boolean permsApplied = false;
    /** 标记菜单是否已初始化，避免重复初始化 */
    private boolean menuInitialized = false;

    /** 菜单视图缓存 */
    private CommonMutiMenuView menuView1 = null;
    /**
     * Each menu group's view is kept so onDestroyView can drop it. A rebuild from onResume
     * replaces these with new instances rather than reusing them.
     */
    private CommonMutiMenuView menuView2 = null;
    private CommonMutiMenuView menuView21 = null;
    private CommonMutiMenuView menuView3 = null;
    private CommonMutiMenuView menuView4 = null;
    private CommonMutiMenuView menuView41 = null;
    private CommonMutiMenuView menuView5 = null;
    private CommonMutiMenuView menuView6 = null;

    /**
     * 功能开关状态缓存，用于 onResume 时检测变化。
     */
    private boolean cachedOpenIO = false;
    /**
     * Each flag pairs with one UserLoginInfo getter, both in cacheOpenFlags and in the onResume
     * comparison. A new switch must be added in all three places, or changing it will not trigger
     * a rebuild.
     */
    private boolean cachedOpenSN = false;
    private boolean cachedOpenQPB = false;
    private boolean cachedOpenDelivery = false;
    private boolean cachedOpenWriteOff = false;
    private boolean cachedOpenRoyalty = false;
    private boolean cachedOpenCostSharing = false;
    private boolean cachedOpenWarehousePosition = false;
    private boolean cachedOpenWeChatSub = false;
    private boolean cachedOpenWeChatSubByOfficialAccount = false;
    private boolean cachedOpenMallDistribution = false;
    private boolean cachedOpenMallPoints = false;
    private boolean cachedOpenClientPoints = false;
    /** 标记是否首次 onResume，避免首次加载时触发不必要的 reinit */
    private boolean firstResume = true;

    /**
     * The order matters here. The flags are reset before initTopTabs because switchTab's builders
     * return early while the flags are true, and a recreated view would otherwise stay empty.
     * initWorkbenchData runs before the tab opens, so the menu lists are ready when initMenus
     * reads them. If it throws, the error is only logged and the lists keep whatever they held
     * before.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.common_manage_fragment, container, false);

        // 重置状态标记
        permsApplied = false;
        menuInitialized = false;

        // 缓存功能开关状态（用于 onResume 时检测变化）
        cacheOpenFlags();
        // 首次显示时按权限填充菜单组
        try {
            BusiUtil.initWorkbenchData();
        } catch (JSONException e) {
            LogUtil.e("CommonManageFragment", "Failed to init workbench", e);
        }

        // 设置顶部选项卡
        initTopTabs();

        // 替换静态 WebView 实例
        MainBaseFragment.selfWebView = SelfWebview.safeReplace(BaseActivity.baseContext, MainBaseFragment.selfWebView);

        return rootView;
    }

    /** 点击事件处理 */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void sendRequestToServer() {

    }

    @Override
    public void onChangeToOnlineMode() {
        super.onChangeToOnlineMode();
    }

    @Override
    public void onChangeToOfflineMode() {
        super.onChangeToOfflineMode();
    }

    /**
     * contentPad is inherited and may be null, in which case nothing happens.
     */
    public void hidePopupWindow() {
        if (contentPad != null) {
            contentPad.hidden();
        }
    }

    @Override
    public void handleQueryIOStateOnSuccess(BusinessData businessData) throws JSONException {
        super.handleQueryIOStateOnSuccess(businessData);
    }

    /**
     * Description：销毁视图时释放视图引用。
     */
    @Override
    public void onDestroyView() {
        // Only references are cleared here. permsApplied and menuInitialized stay as they are
        // until onCreateView resets them for the next view.
        super.onDestroyView();
        menuView1 = null;
        menuView2 = null;
        menuView21 = null;
        menuView3 = null;
        menuView4 = null;
        menuView41 = null;
        menuView5 = null;
        menuView6 = null;
        rootView = null;
    }

    @Override
    public void onResume() {
        // The soft keyboard is hidden before the base class resumes.
        AndroidUtil.hideSoftInputFromWindow(getActivity());
        super.onResume();
        // 检测功能开关是否变化，若是则重新初始化
        // 首次加载时跳过，由初始化流程负责
        if (firstResume) {
            // 首次 onResume 跳过
            firstResume = false;
        } else if (cachedOpenIO != UserLoginInfo.getInstances().getIsOpenIO()
                || cachedOpenSN != UserLoginInfo.getInstances().getIsOpenSN()
                || cachedOpenQPB != UserLoginInfo.getInstances().getIsOpenQPB()
                || cachedOpenWriteOff != UserLoginInfo.getInstances().getIsOpenWriteOff()
                || cachedOpenCostSharing != UserLoginInfo.getInstances().getIsOpenCostSharing()
                || cachedOpenDelivery != UserLoginInfo.getInstances().getIsOpenDelivery()
                || cachedOpenRoyalty != UserLoginInfo.getInstances().getIsOpenRoyalty()
                || cachedOpenWarehousePosition != UserLoginInfo.getInstances().getIsOpenWarehousePosition()
                || cachedOpenWeChatSub != UserLoginInfo.getInstances().getIsOpenWeChatSub()
                || cachedOpenWeChatSubByOfficialAccount != UserLoginInfo.getInstances().getIsOpenWeChatSubByOfficialAccount()
                || cachedOpenMallDistribution != UserLoginInfo.getInstances().getIsOpenMallDistribution()
                || cachedOpenMallPoints != UserLoginInfo.getInstances().getIsOpenMallPoints()
                || cachedOpenClientPoints != UserLoginInfo.getInstances().getIsOpenClientPoints()) {
            // The new values are cached first, so the next resume compares against them even if
            // the rebuild below throws. Example: if the SN switch was false when cached and the
            // getter now returns true, this branch runs once; on the following resume both sides
            // are true and nothing is rebuilt.
            cacheOpenFlags();
            // 重置初始化标记，确保菜单被重新加载
            menuInitialized = false;
            // Clearing permsApplied does not refresh the flow items now. They are re-applied the
            // next time switchTab(1) runs.
            permsApplied = false;
            try {
                BusiUtil.initWorkbenchData();
                // initMenus runs whichever tab is showing, so while tab 1 is visible the groups
                // are rebuilt into the hidden function area.
                initMenus();
            } catch (Exception e) {
                // Exception is caught broadly, so a failure in initMenus is also only logged and
                // the resume still completes.
                LogUtil.e("CommonManageFragment", "Failed to reinit workbench", e);
            }
        }
    }

    // ================= 私有辅助方法——菜单 =================

    /**
     * @Description 判断 pad 是否显示
     */
    public boolean popupWindowIsShow(){
        // pad_isShow is inherited from MainBaseFragment. This method only reports it.
        return pad_isShow;
    }

    /**
     * @Description 初始化顶部选项卡
     */
    private void initTopTabs() {
        // 获取控件
        MainWithFragmentsCommonActivity activity = (MainWithFragmentsCommonActivity) this.getActivity();
        activity.getTopBarView();

        // 获取用户的历史选项卡选择（默认--功能管理）
        int orderIndex = BusiUtil.getSharedPreferencesValue(this.getContext(),
                "Common_Main_Top_Tab_Index_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 2);

        // 初始化选项卡
        switchTab(orderIndex);

        // 监听点击事件
        rootView.findViewById(R.id.ll_top_btn_area_1).setOnClickListener(arg0 -> {
            // The key matches the one read above: the prefix plus the lower-cased user id, so user
            // id "AB12" stores under "Common_Main_Top_Tab_Index_ab12". Saving before switching
            // lets the next onCreateView reopen this tab.
            BusiUtil.setSharedPreferencesValue(this.getContext(),
                    "Common_Main_Top_Tab_Index_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 1);
            switchTab(1);
        });

        rootView.findViewById(R.id.ll_top_btn_area_2).setOnClickListener(arg0 -> {
            BusiUtil.setSharedPreferencesValue(this.getContext(),
                    "Common_Main_Top_Tab_Index_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 2);
            switchTab(2);
        });
    }

    /**
     * Description：初始化菜单。
     */
    private void initMenus() {
        // Because of this guard, repeated switches to tab 2 do not stack duplicate menu views or
        // listeners. Only onCreateView and the onResume rebuild clear the flag.
        if (menuInitialized) return;
        menuInitialized = true;
        LogUtil.d("CommonManageFragment", "初始化菜单");
        // 应用市场
        rootView.findViewById(R.id.ll_application_market).setOnClickListener(view -> {
            // A page log entry is saved before the market home page opens.
            CommonBusiness closeLog1 = new CommonBusiness(BaseActivity.baseAct);
            closeLog1.savePageLog("MB160370");
            PageUtils.toMarketHome();
        });
        // 初始化商品菜单
        boolean productVisible = true;
        // The product area is shown only when the user has view permission on productMenuId;
        // otherwise it is set to GONE.
        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.ll_menu_area_0).setVisibility(View.VISIBLE);
        } else {
            productVisible = false;
        }
        // 无查看权限时隐藏商品菜单
        if (!productVisible) {
            rootView.findViewById(R.id.ll_menu_area_0).setVisibility(View.GONE);
        }
        // 按菜单组创建菜单视图
        if (menuList1.length() > 0) {
            // Menu views are created with the shared BaseActivity.baseContext, not the fragment's
            // own context. A group whose list is empty is skipped, so its visibility stays as the
            // layout or an earlier build left it.
            menuView1 = new CommonMutiMenuView(BaseActivity.baseContext);
            menuView1.setMenuData(menuList1);
            LinearLayout menuArea = rootView.findViewById(R.id.ll_menu_area_1_1);
            View menuGroup = rootView.findViewById(R.id.ll_menu_area_1);
            attachMenuView(menuView1, menuArea, menuGroup);
        }
        if (menuList2.length() > 0) {
            menuView2 = new CommonMutiMenuView(BaseActivity.baseContext);
            menuView2.setMenuData(menuList2);
            LinearLayout menuArea = rootView.findViewById(R.id.ll_menu_area_2_1);
            View menuGroup = rootView.findViewById(R.id.ll_menu_area_2);
            attachMenuView(menuView2, menuArea, menuGroup);
        }
        // Each list pairs with its own container (suffix _1) and group id, so the blocks are
        // independent and their order does not matter. Adding a group needs a static list, a view
        // field, a block here and a null-out in onDestroyView.
        if (menuList21.length() > 0) {
            menuView21 = new CommonMutiMenuView(BaseActivity.baseContext);
            menuView21.setMenuData(menuList21);
            LinearLayout menuArea = rootView.findViewById(R.id.ll_menu_area_21_1);
            View menuGroup = rootView.findViewById(R.id.ll_menu_area_21);
            attachMenuView(menuView21, menuArea, menuGroup);
        }
        if (menuList3.length() > 0) {
            menuView3 = new CommonMutiMenuView(BaseActivity.baseContext);
            menuView3.setMenuData(menuList3);
            LinearLayout menuArea = rootView.findViewById(R.id.ll_menu_area_3_1);
            View menuGroup = rootView.findViewById(R.id.ll_menu_area_3);
            attachMenuView(menuView3, menuArea, menuGroup);
        }
        if (menuList4.length() > 0) {
            menuView4 = new CommonMutiMenuView(BaseActivity.baseContext);
            menuView4.setMenuData(menuList4);
            LinearLayout menuArea = rootView.findViewById(R.id.ll_menu_area_4_1);
            View menuGroup = rootView.findViewById(R.id.ll_menu_area_4);
            attachMenuView(menuView4, menuArea, menuGroup);
        }
        if (menuList41.length() > 0) {
            menuView41 = new CommonMutiMenuView(BaseActivity.baseContext);
            menuView41.setMenuData(menuList41);
            LinearLayout menuArea = rootView.findViewById(R.id.ll_menu_area_41_1);
            View menuGroup = rootView.findViewById(R.id.ll_menu_area_41);
            attachMenuView(menuView41, menuArea, menuGroup);
        }
        if (menuList5.length() > 0) {
            menuView5 = new CommonMutiMenuView(BaseActivity.baseContext);
            menuView5.setMenuData(menuList5);
            LinearLayout menuArea = rootView.findViewById(R.id.ll_menu_area_5_1);
            View menuGroup = rootView.findViewById(R.id.ll_menu_area_5);
            attachMenuView(menuView5, menuArea, menuGroup);
        }
        if (menuList6.length() > 0) {
            menuView6 = new CommonMutiMenuView(BaseActivity.baseContext);
            menuView6.setMenuData(menuList6);
            LinearLayout menuArea = rootView.findViewById(R.id.ll_menu_area_6_1);
            View menuGroup = rootView.findViewById(R.id.ll_menu_area_6);
            attachMenuView(menuView6, menuArea, menuGroup);
        }
    }

    /**
     * 将菜单视图附加到布局（如有必要则从旧父容器移除）并在 post 中添加。
     */
    private void attachMenuView(View menuView, LinearLayout parent, View groupView) {
        // If any argument is null, or the view is already destroyed, nothing is attached and the
        // group's visibility is left unchanged.
        if (menuView == null || parent == null || rootView == null) return;

        // 从旧父容器中移除
        if (menuView.getParent() != null) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }

        // The container is cleared right away, so a rebuild never shows the previous build's menu
        // view next to the new one.
        parent.removeAllViews();

        // 在 post 中延迟添加
        parent.post(() -> {
            // The post runs later, after the fragment may have been detached or its view
            // destroyed. This check then drops the attach.
            if (getActivity() == null || isDetached() || rootView == null) return;

            // 附加前再次从旧父容器中移除
            if (menuView.getParent() != null) {
                ((ViewGroup) menuView.getParent()).removeView(menuView);
            }

            // The view is detached again just before this line, because addView fails when a view
            // already has a parent.
            parent.addView(menuView);
            // The group is made visible only once its menu view is actually in place.
            if (groupView != null) {
                groupView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Description：应用流程权限。
     */
    private void applyFlowPermissions() {
        // Runs once per guard cycle, and also does nothing while the view is destroyed.
        if (permsApplied || rootView == null) return;
        permsApplied = true;

        // visibleSoFar records whether an earlier item, in the order F1002, F1001, F1003, is
        // shown. The first shown item among F1001 and F1003 has its line turned off. Example:
        // F1002 hidden, F1001 and F1003 allowed: F1001 loses its line and F1003 keeps it.
        boolean visibleSoFar = false;
        if (BusiUtil.checkPermByFlowId("F1002")) {
            rootView.findViewById(R.id.pmi_F1002).setVisibility(View.VISIBLE);
            visibleSoFar = true;
        } else {
            rootView.findViewById(R.id.pmi_F1002).setVisibility(View.GONE);
        }
        if (BusiUtil.checkPermByFlowId("F1001")) {
            if (!visibleSoFar) {
                ((PlanMenuItem) rootView.findViewById(R.id.pmi_F1001)).setShowLine(false);
            }
            rootView.findViewById(R.id.pmi_F1001).setVisibility(View.VISIBLE);
            visibleSoFar = true;
        } else {
            rootView.findViewById(R.id.pmi_F1001).setVisibility(View.GONE);
        }
        if (BusiUtil.checkPermByFlowId("F1003")) {
            if (!visibleSoFar) {
                ((PlanMenuItem) rootView.findViewById(R.id.pmi_F1003)).setShowLine(false);
            }
            rootView.findViewById(R.id.pmi_F1003).setVisibility(View.VISIBLE);
            visibleSoFar = true;
        } else {
            rootView.findViewById(R.id.pmi_F1003).setVisibility(View.GONE);
        }
        // 前面均无可见项时隐藏分隔线
        if (!visibleSoFar) {
            ((PlanMenuItem) rootView.findViewById(R.id.pmi_G1003)).setShowLine(false);
        }
        // When F1004 is not permitted, both its item and its tv_F1004 label are hidden. When it is
        // permitted, the label is left as the layout has it.
        if (BusiUtil.checkPermByFlowId("F1004")) {
            rootView.findViewById(R.id.pmi_F1004).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.pmi_F1004).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_F1004).setVisibility(View.GONE);
        }

        // 加载客服信息
        loadServiceInfo();
    }

    /**
     * Description：加载客服信息（异步请求）
     */
    private void loadServiceInfo() {
        // The service fields are static on BaseActivity and shared app-wide. Once kf_name is
        // filled, later calls bind the buttons without a new request.
        if (StringUtil.isStringNotEmpty(BaseActivity.kf_name)) {
            // 已有缓存，直接绑定
            bindServiceButtons();
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // IsPay is sent as 1 or 0, together with the user's ContactId.
            obj.put("IsPay", UserLoginInfo.getInstances().getIsPay() ? 1 : 0);
            obj.put("ContactId", UserLoginInfo.getInstances().getContactId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(response -> {
            // Fields are read only when Data is present and non-empty. Otherwise the statics keep
            // their previous values and the buttons are not bound.
            if (response.has("Data") && StringUtil.isStringNotEmpty(response.getString("Data"))) {
                JSONObject dataJson = response.getJSONObject("Data");
                BaseActivity.kf_name = dataJson.getString("NickName");
                BaseActivity.kf_gzh_link = dataJson.getString("WeCharCSLink");
                BaseActivity.kf_photo = dataJson.getString("UserLogo");
                BaseActivity.kf_tel = dataJson.getString("JopNumber");
                // kf_is_add is true only when IsAddWechat is exactly the string "1".
                BaseActivity.kf_is_add = "1".equals(dataJson.getString("IsAddWechat"));
                // DiffDays is optional; when it is absent, the earlier kf_diffdays value is kept.
                if (dataJson.has("DiffDays")) {
                    BaseActivity.kf_diffdays = dataJson.getInt("DiffDays");
                }
                // 回到主线程绑定 UI
                if (getActivity() != null) {
                    // If the activity is already gone, the data is still cached, so the next
                    // loadServiceInfo call binds the buttons through the early-return path.
                    getActivity().runOnUiThread(this::bindServiceButtons);
                }
            }
        }, errorResponse -> {}, obj, "Pm/PMStaff/GetStaffInfoByContactId");
    }

    /**
     * Description：绑定客服按钮点击事件
     */
    private void bindServiceButtons() {
        // 客服电话
        if (rootView == null) return;
        // A page log entry is saved on each tap before dialing.
        rootView.findViewById(R.id.iv_service_tel).setOnClickListener((arg0) -> {
            CommonBusiness closeLog1 = new CommonBusiness(BaseActivity.baseAct);
            closeLog1.savePageLog("MB160312");

            // On API 23 and above, CALL_PHONE is a runtime permission. If it is not granted, a
            // request goes to PermissionUtils with request code 4 and CallPermissionCallback, and
            // this tap places no call. Below API 23, the number is dialed directly.
            if(Build.VERSION.SDK_INT >= 23){
                int hasNet = BaseActivity.baseAct.checkSelfPermission(Manifest.permission.CALL_PHONE);
                if(hasNet!= PackageManager.PERMISSION_GRANTED){
                    PermissionUtils.requestPermissions(BaseActivity.baseContext, new CallPermissionCallback(this), 4);
                }else{
                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + BaseActivity.kf_tel)));
                }
            }else{
                startActivity(new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + BaseActivity.kf_tel)));
            }
        });
        // 在线客服
        rootView.findViewById(R.id.ll_kf).setOnClickListener(arg0 -> {
            CommonBusiness closeLog1 = new CommonBusiness(BaseActivity.baseAct);
            closeLog1.savePageLog("MB160313");

            // Paid users open the mini program at kf_gzh_link; other users go to the online-ask
            // page.
            if (UserLoginInfo.getInstances().getIsPay()) {
                PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
            } else {
                PageUtils.toOnlineAsk();
            }
        });
        // The online-service entry becomes visible only after its listener is bound, that is, once
        // service info is available.
        rootView.findViewById(R.id.ll_kf).setVisibility(View.VISIBLE);
    }

    /**
     * @Description 切换选项卡显示状态
     * @param tabIndex 想要打开的选项卡
     */
    private void switchTab(int tabIndex) {
        // Any index other than 1 opens the function-management tab, so a saved or default value of
        // 2, or any unexpected value, shows tab 2 and builds the menus.
        if (1 == tabIndex) {
            // 显示业务
            rootView.findViewById(R.id.ll_busi_area).setVisibility(View.VISIBLE);

            // 隐藏功能管理
            rootView.findViewById(R.id.ll_function_area).setVisibility(View.GONE);

            // 左侧标签样式
            rootView.findViewById(R.id.ll_top_btn_area_1).setBackgroundResource(R.drawable.left_radius_blue_btn);
            // The selected tab gets the blue background and white text, and the other tab gets the
            // white background and form_label text.
            TextView tempTextView = (TextView) rootView.findViewById(R.id.ll_top_text_area_1);
            tempTextView.setTextColor(getResources().getColor(R.color.white));

            // 右侧标签样式
            rootView.findViewById(R.id.ll_top_btn_area_2).setBackgroundResource(R.drawable.right_radius_white_btn);
            TextView tempTextView2 = (TextView) rootView.findViewById(R.id.ll_top_text_area_2);
            tempTextView2.setTextColor(getResources().getColor(R.color.form_label));
            // 应用流程级权限
            applyFlowPermissions();
        } else {
            // 隐藏业务
            rootView.findViewById(R.id.ll_busi_area).setVisibility(View.GONE);

            // 显示功能管理
            rootView.findViewById(R.id.ll_function_area).setVisibility(View.VISIBLE);

            // 左侧标签样式
            rootView.findViewById(R.id.ll_top_btn_area_1).setBackgroundResource(R.drawable.left_radius_white_btn);
            // This styling mirrors the tab 1 branch with the two tabs swapped.
            TextView tempTextView1 = (TextView) rootView.findViewById(R.id.ll_top_text_area_1);
            tempTextView1.setTextColor(getResources().getColor(R.color.form_label));

            // 右侧标签样式
            rootView.findViewById(R.id.ll_top_btn_area_2).setBackgroundResource(R.drawable.right_radius_blue_btn);
            TextView tempTextView2 = (TextView) rootView.findViewById(R.id.ll_top_text_area_2);
            tempTextView2.setTextColor(getResources().getColor(R.color.white));

            // 初始化菜单
            initMenus();
        }
    }

    /**
     * @Description 缓存功能开关状态，用于 onResume 时检测设置变化。
     */
    private void cacheOpenFlags() {
        // Each getter here is read in the same pairing as the onResume comparison, so after this
        // call all 13 checks there compare equal until a setting changes.
        cachedOpenIO = UserLoginInfo.getInstances().getIsOpenIO();
        cachedOpenSN = UserLoginInfo.getInstances().getIsOpenSN();
        cachedOpenQPB = UserLoginInfo.getInstances().getIsOpenQPB();
        cachedOpenWriteOff = UserLoginInfo.getInstances().getIsOpenWriteOff();
        cachedOpenCostSharing = UserLoginInfo.getInstances().getIsOpenCostSharing();
        cachedOpenDelivery = UserLoginInfo.getInstances().getIsOpenDelivery();
        cachedOpenRoyalty = UserLoginInfo.getInstances().getIsOpenRoyalty();
        cachedOpenWarehousePosition = UserLoginInfo.getInstances().getIsOpenWarehousePosition();
        cachedOpenWeChatSub = UserLoginInfo.getInstances().getIsOpenWeChatSub();
        cachedOpenWeChatSubByOfficialAccount = UserLoginInfo.getInstances().getIsOpenWeChatSubByOfficialAccount();
        cachedOpenMallDistribution = UserLoginInfo.getInstances().getIsOpenMallDistribution();
        cachedOpenMallPoints = UserLoginInfo.getInstances().getIsOpenMallPoints();
        cachedOpenClientPoints = UserLoginInfo.getInstances().getIsOpenClientPoints();
    }

}
