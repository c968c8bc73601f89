package com.welsavel.qsm.wise.seller.activity.main.household;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.adapter.InOutAmtViewPagerAdapter;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BreathingLight;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.ADViewPagerForScrollView;
import com.welsavel.qsm.app.core.views.CircleImageView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskManager;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskView;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.activity.setting.ModPasswordActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页 - 销售首页
 */
public class HomeFragment extends MainBaseFragment implements View.OnClickListener {

    //region 布局页面
    private View rootView;
    //endregion

    //region 轮播广告
    /**
     * 广告轮播ViewPager
     */
    ADViewPagerForScrollView adViewPager;

    /**
     * 小点
     */
    ImageView[] dotImages;

    /**
     * 自动轮播线程
     */
    private Thread autoScrollThread;

    /**
     * 容纳轮播Item的List
     */
    List adViews;

    /**
     * 当前轮播页码
     */
    int currentPageIndex;
    //endregion


    //region 新手任务模块
    private LinearLayout bottomContainer;
    private NoviceTaskManager noviceTaskManager;         // 任务逻辑管理器
    private List<View> pageViews = new ArrayList<>();
    private NoviceTaskView noviceTaskView;               // 新手任务视图
    private NoviceTaskView.Pager noviceTaskPager;         // 新手任务pager
    //endregion

    /**
     * 加载广告模块
     */
    private void loadAdBanner(){
        // Both preference keys are scoped per user and lowercased, so user ids that differ only in
        // case share the same entries.
        String LASTCLOSETIME_KEY = "LastCloseTimeKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();
        String LASTADIDKEY = "LastAdIdKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();

        LayoutInflater from = LayoutInflater.from(getContext());
        adViewPager = rootView.findViewById(R.id.ad_viewpager);
        adViews = new ArrayList();

        // 获取广告
        AsyncRequestUtil.getInstance().request(
                receivedData -> {
                    final JSONArray DataArray = receivedData.getJSONArray("Data");
                    if(DataArray.length() > 0){

                        // 获取广告Id拼接字符串
                        String activityId = "";
                        for(int i = 0; i < DataArray.length(); i++){
                            // Ids are joined in server order with a trailing separator, so ids 12
                            // and 15 give "12;15;". This exact string is what gets compared with
                            // the stored one.
                            activityId += DataArray.getJSONObject(i).getString("ActivityId") + ";";
                        }
                        // 获取本地缓存: 48小时内关闭过同一批广告则不再显示
                        Long LastCloseTime = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, LASTCLOSETIME_KEY, -1L);
                        // The close time is stored in milliseconds and integer division truncates
                        // to whole hours. 47h59m gives 47 and the banner stays hidden, while
                        // 48h01m gives 48 and it shows again. A stored value of -1 is the default
                        // and means the banner was never closed.
                        boolean isUnExpired = (-1 != LastCloseTime) &&
                                ((System.currentTimeMillis() - LastCloseTime) / 1000 / 60 / 60) < 48;
                        // The banner is skipped only when both conditions hold and the joined id
                        // string matches exactly. Adding, removing or reordering any ad therefore
                        // shows the banner again, even inside the 48 hours.
                        boolean isSameAd = isUnExpired && BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, LASTADIDKEY).equals(activityId);
                        if(isUnExpired && isSameAd) return;

                        // 广告关闭处理
                        final String finalActId = activityId;
                        // Closing stores the current time together with this batch's id string.
                        // Only that batch is suppressed for the next 48 hours.
                        rootView.findViewById(R.id.tv_close_ad).setOnClickListener(v -> {
                            rootView.findViewById(R.id.rl_ad_area).setVisibility(View.GONE);
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, LASTCLOSETIME_KEY, System.currentTimeMillis());
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, LASTADIDKEY, finalActId);
                        });
                        rootView.findViewById(R.id.rl_ad_area).setVisibility(View.VISIBLE);

                        // 按广告个数显示小圆点
                        if (DataArray.length() == 1) {
                            rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.GONE);
                            rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.GONE);
                            rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.GONE);
                        } else if (DataArray.length() == 2) {
                            rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.GONE);
                            rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.GONE);
                        } else {
                            rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.GONE);
                        }

                        for (int i = 0; i < DataArray.length(); i++) {
                            View view = from.inflate(R.layout.main_ad_inner, null);
                            // 广告点击跳转URL
                            final String ActivityHomeUrl = DataArray.getJSONObject(i).getString("ActivityHomeUrl");
                            String ActivityHomeImage = DataArray.getJSONObject(i).getString("ActivityHomeImage");
                            // When ActivityForm is absent it defaults to 1. Only the value 3 is
                            // treated as a mini program in the click handler.
                            int ActivityForm = DataArray.getJSONObject(i).has("ActivityForm") ? DataArray.getJSONObject(i).getInt("ActivityForm") : 1;

                            ImageView ivADImage = view.findViewById(R.id.iv_ad_image);

                            // 下载广告图片并显示
                            ImageUtil.downloadImage(ActivityHomeImage, (imagefile) -> {
                                if (imagefile != null) {
                                    // Decoding runs inside the download callback, and only
                                    // setImageBitmap is posted to the UI thread because views must
                                    // be touched there. A null file or an image that cannot be
                                    // decoded leaves the view without a picture.
                                    final Bitmap bt = BitmapFactory.decodeFile(imagefile.toString());
                                    if (bt != null) {
                                        getActivity().runOnUiThread(() -> {
                                            ivADImage.setImageBitmap(bt);
                                        });
                                    }
                                }
                            }, false);

                            final int formType = ActivityForm;
                            view.setOnClickListener(view1 -> {
                                if(3 == formType){// 小程序
                                    PageUtils.openMiniProgram(ActivityHomeUrl);
                                    return;
                                }
                                // 根据点击Item的url判别跳转的页面
                                Intent intents = new Intent();
                                if (ActivityHomeUrl.startsWith("vue://")) {
                                    PageUtils.toH5Page(ActivityHomeUrl.substring(ActivityHomeUrl.indexOf("vue://") + 5));
                                } else if (ActivityHomeUrl.indexOf("专属客服") > -1) {
                                    // 专属客服
                                    PageUtils.toOnlineAsk();
                                } else if (ActivityHomeUrl.indexOf("sc.seller-service.example") > -1) {
                                    // 在线客服，浏览器打开
                                    PageUtils.toOpenBrowser(ActivityHomeUrl);
                                } else if (ActivityHomeUrl.indexOf("work.weixin.qq.com") > -1 && ActivityHomeUrl.indexOf("kfid") > -1) {
                                    // 在线客服——在线咨询
                                    PageUtils.toOnlineAsk(ActivityHomeUrl);
                                } else if (ActivityHomeUrl.indexOf("wpa1.qq.com") > -1 && ActivityHomeUrl.indexOf("qidian=true") > -1) {
                                    // 在线客服——在线咨询 跳转qq
                                    PageUtils.toOpenBrowser(ActivityHomeUrl);
                                } else if (ActivityHomeUrl.indexOf("anxins.cn") > -1 || ActivityHomeUrl.indexOf("aixin7.cn") > -1 ||
                                        ActivityHomeUrl.indexOf("openinbrowser=1") > -1) {  // 安心授权等链接用浏览器打开
                                    PageUtils.toOpenBrowser(ActivityHomeUrl);
                                } else {
                                    // Any link that matches none of the rules above opens in
                                    // ProductPayActivity. The ClickBackClosePage extra is set on
                                    // that page.
                                    intents.setClass(getContext(), ProductPayActivity.class);
                                    intents.putExtra("Url", ActivityHomeUrl);
                                    intents.putExtra("ClickBackClosePage", true);
                                    getActivity().startActivity(intents);
                                }
                            });
                            adViews.add(view);
                        }
                        // 底部小点图片
                        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.ll_ad_dots);
                        // The dot array is sized to the ad count and filled by index from the
                        // children of ll_ad_dots. All dots are reset to the plain indicator first,
                        // then the first one is focused to match currentPageIndex 0.
                        dotImages = new ImageView[adViews.size()];

                        // 初始化小圆点状态
                        for (int i = 0; i < adViews.size(); i++) {
                            dotImages[i] = (ImageView) ll.getChildAt(i);
                            dotImages[i].setImageResource(R.drawable.report_page_indicator);
                        }

                        currentPageIndex = 0;
                        dotImages[0].setImageResource(R.drawable.report_page_indicator_focused);

                        // 设置适配器
                        adViewPager.setAdapter(new InOutAmtViewPagerAdapter(adViews, getActivity()));
                        // This keeps every ad page in memory, so swiping never re-inflates a page.
                        // With a single ad the limit is 0, which ViewPager raises to its minimum
                        // of 1.
                        adViewPager.setOffscreenPageLimit(adViews.size() - 1);
                        adViewPager.setOnPageChangeListener(new AdPageChangeListener(this));

                        // 广告个数大于一时
                        if (adViews.size() > 1 && null == autoScrollThread) {
                            // 启动轮播线程
                            autoScrollThread = new AdAutoScrollThread(this);
                            // autoScrollThread is assigned only here and checked for null first,
                            // so auto-scroll starts at most once per fragment instance. It never
                            // starts for a single ad.
                            autoScrollThread.start();
                        }
                    } else {
                        // An empty ad list hides the whole banner area.
                        rootView.findViewById(R.id.rl_ad_area).setVisibility(View.GONE);
                    }
                },
                ex -> {
                },
                new JSONObject(),
                "User/Dataindex/QueryActivityHomeList");
    }

    /**
     * 设置修改密码提醒
     */
    private void setupModPasswordTip(){
        RelativeLayout rl_mod_password_tip = rootView.findViewById(R.id.rl_mod_password_tip);
        rl_mod_password_tip.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ModPasswordActivity.class);
            startActivity(intent);
            // Tapping the password tip and closing it both clear the static flag and re-run the
            // licence tip check, so the due tip can appear once the password tip is gone.
            updateLicenseTip();
            BaseActivity.isShouldModPassword = false;
            rl_mod_password_tip.setVisibility(View.GONE);
        });
        rootView.findViewById(R.id.ib_mod_password_tip_close).setOnClickListener(v -> {
            rl_mod_password_tip.setVisibility(View.GONE);
            updateLicenseTip();
            BaseActivity.isShouldModPassword = false;
        });
        TextView tv_mod_password_label = rootView.findViewById(R.id.tv_mod_password_label);
        tv_mod_password_label.setText(UserLoginInfo.getInstances().getUserLoginName());
        rl_mod_password_tip.setVisibility(View.VISIBLE);
    }

    //region 意见箱
    /**
     * 意见箱 控件
     */
    private CircleImageView clientLogo;
    private TextView emptyTitleText;
    private ImageView productImage;
    private TextView actionText;

    /**
     * 生成意见箱相关控件
     */
    private void bindFeedbackViews() {
        // 显示意见箱区域
        rootView.findViewById(R.id.ll_main_feed_back_area).setVisibility(View.VISIBLE);

        // 意见箱 控件Id绑定
        clientLogo = rootView.findViewById(R.id.iv_feedback_client_logo);
        emptyTitleText = rootView.findViewById(R.id.tv_feedback_title);
        actionText = rootView.findViewById(R.id.tv_feedback_content);
        productImage = rootView.findViewById(R.id.iv_product_image);

        // 事件绑定
        rootView.findViewById(R.id.ll_main_feed_back_area).setOnClickListener(this);
    }
    //endregion

    /**
     * chatgpt相关
     */
    private BreathingLight breathingLight = null;
    private ImageView arrowImageView = null;
    private Handler handler2 = new Handler();
    private String aiQueryType = "";

    // chatgpt展示
    private void refreshChatGptArea() {
        arrowImageView = rootView.findViewById(R.id.isshow_chatgpt);
        if (BaseActivity.mainPageIsShowChatGPT) {
            rootView.findViewById(R.id.rl_ai_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.isshow_chatgpt_text).setOnClickListener(this);
            breathingLight = new BreathingLight(arrowImageView);
            breathingLight.start();
            // 每天获取一次推荐类型
            aiQueryType = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayQueryType_" + DateUtil.getNowDateYMDStr());
            boolean isReadTodayQuery = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayQuery_" + DateUtil.getNowDateYMDStr(), false);
            // 请求获取推荐类型的数据
            if (!isReadTodayQuery){
                JSONObject jsondata = new JSONObject();
                AsyncRequestUtil.getInstance().request(
                        receivedData -> {
                            if (receivedData.has("Data") && StringUtil.isStringNotEmpty(receivedData.getString("Data"))) {
                                aiQueryType = receivedData.getInt("Data") + "";
                                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayQueryType_" + DateUtil.getNowDateYMDStr(),aiQueryType);
                                handler2.post(scaleRunnable);
                            } else {
                                // 没有获取到推荐类型，重新刷新
                                refreshChatGptArea();
                            }
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayQuery_" + DateUtil.getNowDateYMDStr(),true);
                        },
                        ex -> {
                        }, jsondata,
                        "User//Report/GetRecommendType");
            }else{
                // 当前是否阅读
                boolean isReadTodayRead = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayRead_" + DateUtil.getNowDateYMDStr(), false);
                // The cached recommend type is shown only if it has not yet been read today.
                // Otherwise the code falls through to the store product check.
                if (!isReadTodayRead && StringUtil.isStringNotEmpty(aiQueryType)) {
                    // 今日未阅读且已有推荐类型时直接展示
                    handler2.post(scaleRunnable);
                } else {
                    // 查询今日是否有店铺引流商品
                    boolean isReadTodayProductShareQuery = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareQuery_" + DateUtil.getNowDateYMDStr(), false);
                    // The product check also runs once per day. The HasData key stores its result,
                    // so later visits read it from preferences without a request. Neither flag is
                    // written when Data is empty.
                    if (!isReadTodayProductShareQuery) {
                        JSONObject jsondata = new JSONObject();
                        try {
                            jsondata.put("IsReturnProductInfo", 0);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        AsyncRequestUtil.getInstance().request(
                                receivedData -> {
                                    if (receivedData.has("Data") && StringUtil.isStringNotEmpty(receivedData.getString("Data"))) {
                                        int isExists = receivedData.getJSONObject("Data").getInt("IsExists");
                                        if(1 == isExists){
                                            // In this branch aiQueryType is always set to "9",
                                            // both here and on the cached path below.
                                            aiQueryType = "9";
                                            handler2.post(scaleRunnable);
                                        }
                                        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareQuery_" + DateUtil.getNowDateYMDStr(),true);
                                        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareHasData_" + DateUtil.getNowDateYMDStr(), 1 == isExists);
                                    }
                                }, ex -> {
                                }, jsondata,
                                "User//Product/GetStoreTafficProduct");
                    } else {
                        boolean isReadTodayProductShareRead = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareRead_" + DateUtil.getNowDateYMDStr(), false);
                        // The cached product result is shown only while today's read flag is still
                        // unset.
                        if(!isReadTodayProductShareRead){
                            boolean isReadTodayProductShareHasData = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareHasData_" + DateUtil.getNowDateYMDStr(), false);
                            if(isReadTodayProductShareHasData){// 有引流商品时展示
                                aiQueryType = "9";
                                handler2.post(scaleRunnable);
                            }
                        }
                    }
                }
            }
        } else {
            rootView.findViewById(R.id.rl_ai_area).setVisibility(View.GONE);
        }
    }

    //region 授权管家
    /**
     * 优惠券张数
     */
    private String cachedText = "";

    /**
     * 标志变量, 短信提示是否已被关闭
     */
    private boolean hasInitialized = false;

    /**
     * 更新授权期限显示、引导去续费
     */
    private void updateLicenseTip() {
        // hasDone records whether any licence tip was made visible. The SMS tip below loads only
        // when this stays false.
        boolean hasDone = false;
        try{
            // 抖店渠道、已关闭提示或联合版用户不校验授权日期
            if(!(UserLoginInfo.getInstances().getIsDZChannelClient() ||
                    BaseActivity.isShowDeadLine ||
                    UserLoginInfo.getInstances().getIsYYMJJointVersion())){

                //获取当前授权期限
                RelativeLayout rl_due_tip = rootView.findViewById(R.id.rl_due_tip);
                // 基础版不显示优惠券张数
                if(UserLoginInfo.getInstances().getIsBasicVersion()) {
                    // Basic version users get "0", so the coupon sentence never appears for them.
                    cachedText = "0";
                }
                rl_due_tip.setOnClickListener(v->{
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
                    startActivity(intent);
                });
                rootView.findViewById(R.id.ib_due_tip_close).setOnClickListener(v->{
                    rl_due_tip.setVisibility(View.GONE);
                    BaseActivity.isShowDeadLine = true;
                });
                // dayCount is daysBetween plus one. A daysBetween of 13 gives 14 and still shows
                // the tip below, while 14 gives 15 and does not.
                int dayCount = DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate())) + 1;
                if (UserLoginInfo.getInstances().getIsOpenCloudServer()) {
                    //云服务主页提示
                    int yunServerDayCount = DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getCloudServerEndDate())) + 1;
                    // The cloud tip shows only within 7 days of the end date and only while the
                    // service has not expired. Its click listener replaces the purchase page with
                    // the cloud-server purchase.
                    if (yunServerDayCount <= 7 && !UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                        TextView tv_due_tip = rootView.findViewById(R.id.tv_due_tip);
                        tv_due_tip.setText("您的云服务将于" + yunServerDayCount + "天后到期，到期后将无法登录");
                        TextView tv_purchasing_tip = rootView.findViewById(R.id.tv_purchasing_tip);
                        tv_purchasing_tip.setText("请尽快续费，以免影响正常使用");
                        rl_due_tip.setVisibility(View.VISIBLE);
                        hasDone = true;
                        rl_due_tip.setOnClickListener(v->{
                            PageUtils.toBuyCloudServer();
                        });
                    }
                } else if (!UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getLoginFlag() && !UserLoginInfo.getInstances().getRegisterTime().equals(DateUtil.format(new Date()))) {
                    //未付款且不是当天注册的用户
                    if (dayCount < 0) {
                        // A negative dayCount means the deadline has passed, so the text shows the
                        // date instead of a day count.
                        TextView tv_due_tip = rootView.findViewById(R.id.tv_due_tip);
                        tv_due_tip.setText(String.format(Locale.CHINA, "您的账户已于%s到期。", UserLoginInfo.getInstances().getDeadLineDate()));
                        if (StringUtil.strToDouble(cachedText) > 0) {
                            TextView tv_purchasing_tip = rootView.findViewById(R.id.tv_purchasing_tip);
                            tv_purchasing_tip.setText("您有" + cachedText + "张优惠券，现在购买立享优惠！");
                        } else {
                            TextView tv_purchasing_tip = rootView.findViewById(R.id.tv_purchasing_tip);
                            tv_purchasing_tip.setText("请尽快购买！");
                        }
                    } else {
                        TextView tv_due_tip = rootView.findViewById(R.id.tv_due_tip);
                        tv_due_tip.setText("您的账号将于" + dayCount + "天后到期。");
                        if (StringUtil.strToDouble(cachedText) > 0) {
                            TextView tv_purchasing_tip = rootView.findViewById(R.id.tv_purchasing_tip);
                            tv_purchasing_tip.setText("您有" + cachedText + "张优惠券，现在购买立享优惠！");
                        } else {
                            TextView tv_purchasing_tip = rootView.findViewById(R.id.tv_purchasing_tip);
                            tv_purchasing_tip.setText("试用期账户，请尽快购买！");
                        }
                    }
                    hasDone = true;
                    rl_due_tip.setVisibility(View.VISIBLE);
                }else if (UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getLoginFlag()) {
                    if (dayCount <= 14) {
                        TextView tv_due_tip = rootView.findViewById(R.id.tv_due_tip);
                        tv_due_tip.setText("您的账号将于" + dayCount + "天后到期。");
                        if (StringUtil.strToDouble(cachedText) > 0) {
                            TextView tv_purchasing_tip = rootView.findViewById(R.id.tv_purchasing_tip);
                            tv_purchasing_tip.setText("您有" + cachedText + "张优惠券，现在购买立享优惠！");
                        } else {
                            TextView tv_purchasing_tip = rootView.findViewById(R.id.tv_purchasing_tip);
                            tv_purchasing_tip.setText("请尽快续费，以免影响使用！");
                        }
                        hasDone = true;
                        rl_due_tip.setVisibility(View.VISIBLE);
                    } else {
                        // Beyond 14 days only the coupon line can appear. The due text is hidden,
                        // and the tip shows only when cachedText is above zero.
                        rootView.findViewById(R.id.tv_due_tip).setVisibility(View.GONE);
                        if (StringUtil.strToDouble(cachedText) > 0) {
                            hasDone = true;
                            rl_due_tip.setVisibility(View.VISIBLE);
                            TextView tv_purchasing_tip = rootView.findViewById(R.id.tv_purchasing_tip);
                            tv_purchasing_tip.setText("您有" + cachedText + "张优惠券即将到期,现在续费立享优惠！");
                        }
                    }
                }
            }
        }catch (Exception ex){

        }

        // Exceptions above are swallowed, so hasDone keeps whatever value it had when the
        // exception was thrown. The SMS tip is requested only for admins, only when no licence tip
        // is showing, and only until the user closes it in this fragment instance.
        if (!hasDone && !hasInitialized && UserLoginInfo.getInstances().getIsAdmin()) {
            // 获取短信提示显示情况
            loadSmsTip();
        }
    }

    /**
     * 短信提示控件显示
     */
    private void loadSmsTip(){
        JSONObject jsondata = new JSONObject();
        AsyncRequestUtil.getInstance().request(
                receivedData -> {
                    String auditState = receivedData.getJSONObject("Data").getString("AuditState");
                    // Only AuditState "2" shows the SMS tip. Any other value leaves its visibility
                    // unchanged.
                    if("2".equals(auditState)){
                        rootView.findViewById(R.id.ib_sms_tip_close).setOnClickListener(v->{
                            // hasInitialized is set only here, so closing the SMS tip stops later
                            // licence checks from requesting it again.
                            hasInitialized = true;
                            rootView.findViewById(R.id.rl_sms_tip).setVisibility(View.GONE);
                        });
                        rootView.findViewById(R.id.rl_sms_tip).setOnClickListener(v->{
                            PageUtils.toMessageList();
                        });
                        rootView.findViewById(R.id.rl_sms_tip).setVisibility(View.VISIBLE);
                    }
                }, ex -> {
                }, jsondata,
                "User//MarketSms/GetSmsInfo");
    }
    //endregion
}
