/*
 * Builds the account page: onCreateView inflates the layout, sets up each entry row from
 * UserLoginInfo flags, menu permissions and BaseActivity statics, then requests the home activity
 * banner. sendRequestToServer later fetches the coupon counts. Both requests write into fields
 * (adUrl, couponCount) that onClick reads, so a row tap acts on whatever the last response left
 * there, or on the empty and "0" defaults if none has arrived. onClick dispatches by view id to
 * settings, payment, help, browser, registration or H5 pages, and sends expired accounts to
 * showPayDialog first. A help-center tap also reports the visit, but only for accounts registered
 * fewer than 14 calendar days ago.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.CircleImageView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.VueCommonActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.SelectRoleActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.RegisterNewActivity;
import com.welsavel.qsm.wise.seller.activity.main.AdActivity;
import com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.activity.setting.AccountInfoActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsHouseholdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends MainBaseFragment implements View.OnClickListener {

    private CircleImageView logoView;
    private View rootView = null;
    /**
     * Raw count string from the last coupon response. It stays "0" until a response arrives, and
     * onClick uses it to choose between the online-ask page and the coupon list.
     */
    private String couponCount = "0";
    private MainBottomBarWithFragmentsHouseholdView mainBottomBar;
    /**
     * Near-expiry coupon count from the same response as couponCount; it is shown in the gift row
     * text only when couponCount is non-zero.
     */
    private String nearOverdueCount = "0";
    /**
     * Found only in initSobArea, which runs only when BaseActivity.login_flag is false; setSobInfo
     * writes into it and so needs it assigned first.
     */
    public TextView cursobvalue;
    /**
     * Static, so the last GetHome result is shared by every instance. It is emptied when the
     * response lacks Data, and the buy row opens the ad page only while it is non-empty.
     */
    public static String adUrl = "";

    /**
     * Posts the app id and version name to User/Activity/GetHome. On success it stores the
     * activity URL and shows the activity title. Errors are ignored and leave adUrl as it was.
     */
    private void loadHomeAd() {
        JSONObject json = new JSONObject();
        try {
            json.put("AppId", BusiUtil.getAppId());
            json.put("AppVers", AndroidUtil.getAppVersionName(BaseActivity.baseContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback reads rootView, so this request must be sent only after onCreateView has
        // assigned it.
        AsyncRequestUtil.getInstance().request(response -> {
            if (response.has("Data") && response.getJSONObject("Data") != null) {
                JSONObject data = response.getJSONObject("Data");
                if (data != null) {
                    adUrl = data.getString("ActivityMobileHomeUrl");
                    String activityId = data.getString("ActivityId");
                    String activityTitle = data.getString("ActivityTitle");
                    TextView tvActivityTitle = (TextView)rootView.findViewById(R.id.tv_activity_title);
                    tvActivityTitle.setText(activityTitle);
                } else {
                    adUrl = "";
                }
            } else {
                adUrl = "";
            }

        }, error -> {

        }, json, "User/Activity/GetHome");
    }

    /**
     * Only when BaseActivity.login_flag is false: finds the current-period text, fills it through
     * setSobInfo, and wires the period row.
     */
    private void initSobArea() {
        if (!BaseActivity.login_flag) {
            cursobvalue = (TextView)rootView.findViewById(R.id.cur_sob_value);
            setSobInfo();
            // An expired account gets the pay dialog instead of the setting screen. Otherwise the
            // shown period text is passed as curtimeStr, with request code 20, through the host
            // activity, so the host activity receives the result.
            rootView.findViewById(R.id.rl_cur_sob).setOnClickListener(v -> {
                //1.判断是否续费
                if (UserLoginInfo.getInstances().getIsDeadLine()) {
                    showPayDialog();
                } else {
                    Intent it = new Intent();
                    it.setAction(WiseActions.SobSettingActivity_Action);
                    it.putExtra("curtimeStr", cursobvalue.getText().toString());
                    this.getActivity().startActivityForResult(it, 20);
                }
            });
        }
    }

    /**
     * Wires every entry row in layout order. initSobArea runs last because setSobInfo needs
     * rootView already holding the inflated layout.
     */
    private void initContentViews() {
        // 重置顶部背景颜色
        View topBgView = rootView.findViewById(R.id.ll_my_frament_top_bg);
        topBgView.setBackgroundColor(getResources().getColor(R.color.household_main_top_color));
        logoView = (CircleImageView)rootView.findViewById(R.id.logo);
        // The logo opens AccountInfoActivity only for admins when UserLoginInfo's login flag is
        // off; in every other case the logo has no click handler.
        if (!UserLoginInfo.getInstances().getLoginFlag() && UserLoginInfo.getInstances().getIsAdmin()) {
            setLogoClickListener();
        }
        AsyncImageLoader.loadImageByPicassoForLogo(
                BaseActivity.baseContext,
                logoView, UserLoginInfo.getInstances().getContactLogo(),
                AndroidUtil.getDefaultIcon());
        //1.店铺名称
        ((TextView)rootView.findViewById(R.id.tv_com_name)).setText(UserLoginInfo.getInstances().getContactName());
        //2.用户名
        ((TextView)rootView.findViewById(R.id.tv_user_name)).setText(UserLoginInfo.getInstances().getUserName());
        //3.设置区域
        rootView.findViewById(R.id.rl_set_area).setOnClickListener(this);
        if (!UserLoginInfo.getInstances().getIsAdmin()) {
            //判断是否有打印设置权限
            if (BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                ((TextView)rootView.findViewById(R.id.tv_set_text)).setText("");
            } else {
                ((TextView)rootView.findViewById(R.id.tv_set_text)).setText("");
            }
        }
        //4.门店管理
        if (BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.initMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.warehousePositionMenuId, BusiUtil.PERM_VIEW)) {
            // Shown when any one of the three view permissions is granted. Admins get a label that
            // also lists stores when the multi-store version is active. Non-admins see the
            // settlement-account label only with that permission, and a blank label otherwise.
            rootView.findViewById(R.id.rl_shop_manage_area).setVisibility(View.VISIBLE);
            TextView tvShopManage = (TextView)rootView.findViewById(R.id.tv_shop_manage);
            if (UserLoginInfo.getInstances().getIsAdmin()) {
                // 1.管理员
                if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                    tvShopManage.setText("门店 | 仓库｜结算账户 | 员工");
                } else {
                    tvShopManage.setText("仓库｜结算账户 | 员工");
                }
            } else {
                // 2.非管理员
                if (BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_VIEW)) {
                    tvShopManage.setText("结算账户");
                } else {
                    tvShopManage.setText("");
                }
            }
            rootView.findViewById(R.id.rl_shop_manage_area).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.rl_shop_manage_area).setVisibility(View.GONE);
        }
        // 演示账号显示切换角色和注册入口
        if (BaseActivity.login_flag) {
            // With login_flag set, the change-role and register rows appear, the buy row is
            // hidden, and the gift row still gets a click handler.
            rootView.findViewById(R.id.tv_change_role).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_register_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_change_role).setOnClickListener(this);
            rootView.findViewById(R.id.rl_buy_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_register_area).setOnClickListener(this);
            rootView.findViewById(R.id.rl_gift_area).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.tv_change_role).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_register_area).setVisibility(View.GONE);
            // The joint version hides both buy and gift. Otherwise a paid account relabels the buy
            // row as renewal and swaps its icon.
            if (UserLoginInfo.getInstances().getIsYYMJJointVersion()) {
                rootView.findViewById(R.id.rl_buy_area).setVisibility(View.GONE);
                rootView.findViewById(R.id.rl_gift_area).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.rl_buy_area).setOnClickListener(this);
                if (UserLoginInfo.getInstances().getIsPay()) {
                    ((TextView)rootView.findViewById(R.id.tv_buy_title)).setText("续费");
                    ((ImageView)rootView.findViewById(R.id.iv_buy)).setImageResource(R.drawable.household_rebuy_icon);
                }
                rootView.findViewById(R.id.rl_buy_area).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rl_gift_area).setOnClickListener(this);
            }
        }
        //帮助中心区域
        rootView.findViewById(R.id.rl_help_area).setOnClickListener(this);

        //开店铺入口根据渠道去切换
        String channelName = AndroidUtil.getChannelName(this.getContext());
        //如果渠道是华为且应用审核中，不显示开店铺入口
        if ("华为".equals(channelName) && UserLoginInfo.getInstances().getAppIsChecking()) {
            // For one distribution channel, the shop row is hidden while the app-checking flag is
            // set; in that case it never gets a click handler.
            rootView.findViewById(R.id.rl_shop_area).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rl_shop_area).setOnClickListener(this);
        }

        //客服区域
        if (!BaseActivity.kf_is_add) {
            // The customer-service row is only ever made visible here, when kf_is_add is false;
            // otherwise the layout's own visibility stands.
            rootView.findViewById(R.id.rl_kf_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_kf_area).setOnClickListener(this);
        }

        // Outside the joint version, the invitation row appears only for paid accounts, while the
        // face-to-face invitation row always appears.
        if (!UserLoginInfo.getInstances().getIsYYMJJointVersion()) {
            //邀请有礼活动入口
            if (UserLoginInfo.getInstances().getIsPay()) {
                rootView.findViewById(R.id.rl_invitation_friend).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rl_invitation_friend).setOnClickListener(this);
            }

            rootView.findViewById(R.id.rl_invitation_friend_face).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_invitation_friend_face).setOnClickListener(this);
        }

        //4.当前账套
        initSobArea();
    }

    /**
     * Sends the contact, user, period and product version, plus fixed ProductType and MaxTermDays
     * values, to the coupon-count endpoint. It stores both counts and rewrites the gift row.
     * Errors are ignored, so the fields keep their earlier values.
     */
    private void loadCouponCount() {
        JSONObject json = new JSONObject();
        try {
            json.put("ContactId", UserLoginInfo.getInstances().getContactId());
            json.put("ProductType", 1);
            json.put("UserId", UserLoginInfo.getInstances().getUserId());
            json.put("ProductVersion", BusiUtil.getProductType());
            json.put("MaxTermDays", 3);
            json.put("SOBId", UserLoginInfo.getInstances().getSobId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(response -> {
            if (response.has("Data") && response.getJSONObject("Data") != null) {
                JSONObject data = response.getJSONObject("Data");
                couponCount = data.getString("Count");
                nearOverdueCount = data.getString("NearOverdueCount");
                // A zero count shows the how-to-get-coupons hint. Any other count shows the
                // available count together with the near-expiry count.
                if (StringUtil.StringToInt(couponCount) == 0) {
                    TextView tvCouponCount = ((TextView)rootView.findViewById(R.id.tv_gift));
                    tvCouponCount.setText("0张可用 | 如何获取优惠券？");
                } else {
                    int nearOverdueNum = StringUtil.strToInteger(nearOverdueCount);
                    ((TextView)rootView.findViewById(R.id.tv_gift)).setText(couponCount + "张可用 | 即将到期" + nearOverdueCount + "张");
                }
            }
        }, error -> {

        }, json, "Pm/ContactCoupon/CouponCountByCondition");
    }

    /**
     * Saves a help-center rescue item without a loading indicator and without waiting for the
     * response. A JSONException while building the body is swallowed, and no request is sent.
     */
    private void reportHelpCenterVisit() {
        // 仅注册14天内上报
        if (!isRegisterWithin14Days()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("HideLoading", 1);
            json.put("TaskName", "访问帮助中心");
            json.put("RescueContent", "主动访问帮助中心，可能需要帮助");
            json.put("SceneType", "查看帮助内容");
            json.put("CheckExists", false);
            AsyncRequestUtil.getInstance().request(response -> {}, error -> {}, json, "User/RescueItem/Save");
        } catch (JSONException e) {
        }
    }

    /**
     * Opens AccountInfoActivity from the logo. It is called only from initContentViews, after
     * logoView has been found.
     */
    private void setLogoClickListener() {
        logoView.setOnClickListener(v -> {
            Intent it = new Intent();
            it.setClass(getContext(), AccountInfoActivity.class);
            startActivity(it);
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initContentViews and loadHomeAd, because both read it,
        // including inside the async callback.
        rootView = inflater.inflate(R.layout.my_fragment, container, false);
        initContentViews();
        loadHomeAd();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initTop() {
    }

    /**
     * Runs the base class refresh first, then reloads the coupon counts, so the gift row is
     * refreshed every time the base class triggers a server reload.
     */
    @Override
    public void sendRequestToServer() {
        super.sendRequestToServer();
        loadCouponCount();
    }

    @Override
    public void handleQueryIOStateOnSuccess(BusinessData data) throws JSONException {
        super.handleQueryIOStateOnSuccess(data);
        if (mainBottomBar != null) {
            mainBottomBar.setManageGoodsBottomButton();
        }
    }

    /**
     * Shows BaseActivity.curSob when it is set. Otherwise it derives a period from
     * LoginActivity.OnceBalanceTime, and hides the row when both are empty. cursobvalue must
     * already be found, as initSobArea does before calling this.
     */
    public void setSobInfo() {
        SimpleDateFormat slzBillDateFormat = new SimpleDateFormat("yyyy-MM");
        String onceTime = LoginActivity.OnceBalanceTime;
        String sobTime = BaseActivity.curSob;

        if (StringUtil.isStringEmpty(sobTime)) {
            if (StringUtil.isStringEmpty(onceTime)) {
                rootView.findViewById(R.id.rl_cur_sob).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.rl_cur_sob).setVisibility(View.VISIBLE);
                Date curdate = null;
                Calendar cale = null;
                try {
                    // The once-balance month is parsed as year-month and then moved forward one
                    // month, so month 12 of year Y becomes month 01 of year Y+1, followed by the
                    // since-now suffix. A ParseException leaves the earlier text in place.
                    curdate = slzBillDateFormat.parse(onceTime);
                    cale = Calendar.getInstance();
                    cale.setTime(curdate);
                    cale.add(Calendar.MONTH, 1);
                    String curtime = slzBillDateFormat.format(cale.getTime());
                    cursobvalue.setText(curtime + "至今");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            cursobvalue.setText(sobTime);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static final int PERMISSIONS_REQUEST_CODE_ADDRESS = 200;

    /**
     * Finishes the host activity if it is in BaseActivity.activityList, then empties the list and
     * adds the host back, so afterwards the list holds exactly that one entry.
     */
    public void finishOtherActivity() {
        for (Activity activity : BaseActivity.activityList) {
            if (activity == this.getActivity()) {
                activity.finish();
            }
        }

        BaseActivity.activityList.clear();
        BaseActivity.activityList.add(this.getActivity());
    }

    @Override
    public void onClick(View v) {
        // The settings row, like the period row, routes expired accounts to showPayDialog before
        // opening anything.
        if (v.getId()==R.id.rl_set_area) {
            //跳转到设置
            if (UserLoginInfo.getInstances().getIsDeadLine()) {
                //1.续费
                showPayDialog();
            } else {
                Intent it = new Intent();
                it.setAction(WiseActions.settingActivity_Action);
                BaseActivity.baseContext.startActivity(it);
            }
        } else if (v.getId()==R.id.rl_buy_area) {
            //活动续费
            if (StringUtil.isStringNotEmpty(adUrl)) {
                Intent it = new Intent();
                it.setClass(BaseActivity.baseContext, AdActivity.class);
                if (adUrl.indexOf("?") > -1) {
                    adUrl = adUrl + "&";
                } else {
                    adUrl = adUrl + "?";
                }
                adUrl = adUrl + "ContactId=" + UserLoginInfo.getInstances().getContactId() + "&UserId=" + UserLoginInfo.getInstances().getUserId() + "&GetSource=3";
                it.putExtra("AdUrl", adUrl);
                BaseActivity.baseContext.startActivity(it);
            } else {
                // Without a banner URL, only accounts with login_flag off reach
                // ProductPayActivity; the rest get a toast refusing payment.
                if (!BaseActivity.login_flag) {
                    //不是演示账号可以缴费
                    Intent it = new Intent();
                    it.setClass(BaseActivity.baseContext, ProductPayActivity.class);
                    startActivity(it);
                } else {
                    Toast.makeText(BaseActivity.baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId()==R.id.rl_help_area) {
            //帮助中心
            reportHelpCenterVisit();
            Intent it = new Intent();
            it.setAction(WiseActions.about_Action);
            BaseActivity.baseContext.startActivity(it);
        } else if (v.getId()==R.id.rl_shop_area) {
            // Opens a fixed shop URL in the external browser through PageUtils.
            String url = "https://shop.vendor.example/#/pages/main/init?ShortKey=J7OJPpQ";
            PageUtils.toOpenBrowser(url);
        } else if (v.getId()==R.id.rl_kf_area) {
            PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
        } else if (v.getId()==R.id.rl_register_area) {
            // Finishes the host activity and resets the shared activity list before opening
            // registration, with backToLoginSelect set.
            finishOtherActivity();
            Intent it = new Intent();
            it.putExtra("backToLoginSelect", true);
            it.setClass(this.getContext(), RegisterNewActivity.class);
            startActivity(it);
        } else if (v.getId()==R.id.tv_change_role) {
            SelectRoleActivity.launchActivityForChangeRole(this.getActivity(), 0, BaseActivity.demoSelectRole, 1, UserLoginInfo.getInstances().getIsManyStoreVersion());
        } else if (v.getId()==R.id.rl_shop_manage_area) {
            PageUtils.toShopManage();
        } else if (v.getId()==R.id.rl_gift_area) {
            //优惠券
            if (StringUtil.StringToInt(couponCount) == 0) {
                PageUtils.toOnlineAsk();
            } else {
                Intent intent = new Intent();
                intent.setClass(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", H5Path.Coupon_List);
                startActivity(intent);
            }
        } else if (v.getId()==R.id.rl_invitation_friend) {
            // Logs a page code, then opens the invitation page in VueCommonActivity. When
            // LogUtil.isReal() is true, a fixed URL replaces the one from string resources.
            CommonBusiness bll = new CommonBusiness(BaseActivity.baseAct);
            bll.savePageLog("MB10004");
            Intent it = new Intent();
            String mainUrl = getResources().getString(R.string.invitation_friend_url);
            if (LogUtil.isReal()) {
                mainUrl = "https://vendor.example/activity-h5/";
            }
            it.putExtra("MainUrl", mainUrl);
            it.setClass(BaseActivity.baseContext, VueCommonActivity.class);
            startActivity(it);
        } else if (v.getId()==R.id.rl_invitation_friend_face) {
            CommonBusiness bll = new CommonBusiness(BaseActivity.baseAct);
            bll.savePageLog("MB1000402");
            PageUtils.toInvitationFriendFace();
        }
    }

    // 提示续费
    public void showPayDialog() {
        // The message embeds the deadline date, and the wording switches between purchase and
        // renewal on getIsPay. The confirm button opens ProductPayActivity and the later button
        // opens DeadLineActivity.
        String endDate = UserLoginInfo.getInstances().getDeadLineDate();
        String message = "你的账户已于" + "\"" + endDate + "\"" + " 到期，请先购买！";
        String payStr = "立即购买";
        if (UserLoginInfo.getInstances().getIsPay()) {
            payStr = "立即续费";
            message = "你的账户已于" + "\"" + endDate + "\"" + " 到期，请先续费！";
        }

        BaseActivity.baseAct.confirm("账号已到期",
                message,
                payStr, "稍后",
                (dialog, which) -> {
                    startActivity(new Intent(BaseActivity.baseContext, ProductPayActivity.class));
                },
                (dialog, which) -> {
                    startActivity(new Intent(BaseActivity.baseContext, DeadLineActivity.class));
                });
    }

    /**
     * Prefers RegisterTime from the stored login JSON and falls back to
     * UserLoginInfo.getRegisterTime() when the JSON is null or the value is empty.
     */
    private String getRegisterTimeStr() {
        JSONObject loginJson = UserLoginInfo.getInstances().getLoginJson();
        String raw = "";
        if (loginJson != null) { raw = loginJson.optString("RegisterTime", ""); }
        if (StringUtil.isStringEmpty(raw)) { raw = UserLoginInfo.getInstances().getRegisterTime(); }
        return raw;
    }

    /**
     * Compares calendar days, not elapsed hours. Registering at 18:30 on day D puts start at
     * midnight of D+14, so the result is true through day D+13 and false from D+14. Unparseable or
     * future registration times give false.
     */
    private boolean isRegisterWithin14Days() {
        Date registerAt = parseDateTime(getRegisterTimeStr());
        if (registerAt == null) { return false; }
        Date now = new Date();
        if (registerAt.after(now)) { return false; }
        Calendar start = Calendar.getInstance();
        start.setTime(registerAt);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.DATE, 14);
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.before(start);
    }

    /**
     * Accepts only year, month, day separated by '-' or '/', then a space or 'T', then HH:mm:ss
     * with an optional 1 to 3 digit fraction. Anything else gives null.
     */
    private Date parseDateTime(String raw) {
        if (StringUtil.isStringEmpty(raw)) { return null; }
        if (!raw.matches("^\\d{4}[-/]\\d{2}[-/]\\d{2}[ T]\\d{2}:\\d{2}:\\d{2}(?:\\.\\d{1,3})?$")) { return null; }
        String normalized = raw.replace('/', '-').replace('T', ' ');
        // The fraction is read by SSS as a plain millisecond count, so ".5" means 5 ms.
        // setLenient(false) makes an out-of-range month or day fail and return null instead of
        // rolling over.
        String pattern = normalized.contains(".") ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(normalized);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public MyFragment() {
    }
}
