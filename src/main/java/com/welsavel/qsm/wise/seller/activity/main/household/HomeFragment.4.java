package com.welsavel.qsm.wise.seller.activity.main.household;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BreathingLight;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskView;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsHouseholdView;
import com.welsavel.qsm.wise.seller.views.SelfWebview;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab of the household main screen. Data loading is split between onResume and
 * sendRequestToServer, which call overlapping but different sets of loaders.
 */
public class HomeFragment extends MainBaseFragment implements View.OnClickListener {

    private String cachedText = "";
    private String cachedMessage = "";
    private String saleCountText = "0";
    private boolean menuVisible = true;
    private BreathingLight breathingLight = null;
    private ImageView arrowImageView = null;
    private View rootView;
    private TextView firstTextView;
    private TextView secondTextView;
    private Handler handler2 = new Handler();
    private View measureView;
    private MainBottomBarWithFragmentsHouseholdView bottomBar;
    private NoviceTaskView noviceTaskView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        selfWebView = SelfWebview.safeReplace(BaseActivity.baseContext, selfWebView);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNoviceTask();
        // bottomBar is used without a null check, so it must be assigned before the first resume.
        bottomBar.setManageAccountBottomButton();
        placeholder();
        setupMyStore();
        loadSaleData();
        loadNoDealCount();
        // The feedback list loads only if the user may view at least one of these menus. The same
        // list appears in sendRequestToServer, so the two must be kept in sync.
        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_VIEW)) {
            loadFeedbackList();
        }
        if (!LoginActivity.IsCanEditData) {
            // measureView may not have been created yet, so it is checked for null before being
            // hidden.
            if (null != measureView)
                measureView.setVisibility(View.GONE);
            refreshPages();
        }
        loadTopNews();
        refreshChatGptArea();
    }

    public boolean popupWindowIsShow() {
        return pad_isShow;
    }

    public void redrawMenu() {
        createQuickMenu(buildQuickMenuArray());
    }

    @Override
    public void sendRequestToServer() {
        super.sendRequestToServer();
        refreshNoviceTask();
        placeholder();
        loadAdBanner();
        loadSaleData();
        loadNoDealCount();
        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_VIEW)) {
            loadFeedbackList();
        }
        setupMyStore();
        loadTopNews();
    }

    private void showNewUserGuide() {
        // The preference key is the constant plus the lowercased user ID. User IDs differing only
        // in letter case therefore share one closed flag, and each user has their own.
        boolean isClosed = BusiUtil.getSharedPreferencesValue(getContext(), APPConstants.CLOSED_USER_GUIDE_NEW + UserLoginInfo.getInstances().getUserId().toLowerCase(), false);
        if (isClosed) {
            rootView.findViewById(R.id.ll_main_new_guide_area).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_main_new_guide_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_close_guide_menu).setOnClickListener(v -> {
                // The flag is written only when the user confirms. Cancel leaves the guide visible
                // and does not save the flag.
                BaseActivity.baseAct.confirm("友情提醒", "关闭后将不再展示，后续你可在「我的」-帮助中心-新手向导中查看更详细向导。", "确认关闭", "取消",
                        (dlg, whichButton) -> {
                            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB130");
                            rootView.findViewById(R.id.ll_main_new_guide_area).setVisibility(View.GONE);
                            BusiUtil.setSharedPreferencesValue(getContext(), APPConstants.CLOSED_USER_GUIDE_NEW + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
                            refreshPages();
                        }, (dlg, whichButton) -> {
                        }
                );
            });

            // Clicks on the guide items go to this fragment's onClick. The IDs wired here must
            // match the cases handled there.
            rootView.findViewById(R.id.ll_guide_1_1).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_1_2).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_1_3).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_1_4).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_2_1).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_2_2).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_2_3).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_2_4).setOnClickListener(this);

            // Multi-store accounts see the fourth guide row and common accounts see the third.
            // Only the visible row's items get listeners.
            if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                rootView.findViewById(R.id.common_line).setVisibility(View.GONE);
                rootView.findViewById(R.id.manystore_line).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_guide_4_1).setOnClickListener(this);
                rootView.findViewById(R.id.ll_guide_4_2).setOnClickListener(this);
                rootView.findViewById(R.id.ll_guide_4_3).setOnClickListener(this);
                rootView.findViewById(R.id.ll_guide_4_4).setOnClickListener(this);
            } else {
                rootView.findViewById(R.id.common_line).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.manystore_line).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_guide_3_1).setOnClickListener(this);
                rootView.findViewById(R.id.ll_guide_3_2).setOnClickListener(this);
            }
        }
    }

    private void queryMobilePayDays() {
        try {
            // The request is sent only when this payment feature is enabled. Otherwise the tip
            // view is left untouched.
            if (UserLoginInfo.getInstances().getIsOpenBFPay()) {
                AsyncRequestUtil.getInstance().request((JSONObject param) -> {
                            // "Data" is checked as a non-empty string before it is parsed as an
                            // object, so an absent or empty value skips the whole block.
                            if (param.has("Data") && StringUtil.isStringNotEmpty(param.getString("Data"))) {
                                JSONObject res = param.getJSONObject("Data");
                                // If PayDays is missing or empty, it stays 0, which matches
                                // neither reminder range, so no tip is shown.
                                int payDays = 0;
                                if (res.has("PayDays") && StringUtil.isStringNotEmpty(res.getString("PayDays"))) {
                                    payDays = res.getInt("PayDays");//查看最近一笔已支付订单与当前时间已经过了多少天
                                }
                                //30或60天未使用时提醒，83到89天时提示即将冻结
                                if (30 == payDays || 60 == payDays) {
                                    ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip1)).setText("您已有" + payDays + "天未使用移动支付。");
                                    ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip2)).setText("超过90天未使用账户将被冻结。");
                                    // The 30 and 60 reminders fire only on those exact day counts,
                                    // not on the days in between.
                                    rootView.findViewById(R.id.rl_mobilepay_tip).setVisibility(View.VISIBLE);
                                } else if (payDays >= 83 && payDays <= 89) {
                                    ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip1)).setText("您的移动支付账户将于" + (90 - payDays) + "天后冻结。");
                                    ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip2)).setText("请尽快完成一笔交易。");
                                    rootView.findViewById(R.id.rl_mobilepay_tip).setVisibility(View.VISIBLE);
                                }
                                // The close button is wired whenever Data is present, even if no
                                // tip was made visible.
                                rootView.findViewById(R.id.ib_mobilepay_tip_close).setOnClickListener(v -> {
                                    rootView.findViewById(R.id.rl_mobilepay_tip).setVisibility(View.GONE);
                                });
                            }
                        },
                        (JSONObject error) -> {
                        },
                        new JSONObject().put("ContactId", UserLoginInfo.getInstances().getContactId()), "Pay/PayOrderTrade/QueryLastPayDays");
            }
        } catch (JSONException e) {
        }
    }
}
