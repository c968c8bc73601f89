package com.welsavel.qsm.wise.seller.activity.main.household;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BreathingLight;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.views.ADViewPagerForScrollView;
import com.welsavel.qsm.app.core.views.CircleImageView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskManager;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskView;
import com.welsavel.qsm.wise.seller.business.TenementBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsHouseholdView;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab of the household main screen. It shows sales figures, news tips, quick menus, ads, the
 * service contact and novice tasks.
 */
public class HomeFragment extends MainBaseFragment implements View.OnClickListener{
    private TextView firstTextView,secondTextView;
    private ImageView saleAmtPercentIcon;
    private TextView saleAmtPercentText;
    private ImageView showSaleIcon;
    private LinearLayout bottomContainer;

    private View rootView;
    private MainBottomBarWithFragmentsHouseholdView bottomBar;//底部导航栏


    private CircleImageView clientLogo;
    private ImageView productImage;
    private TextView actionText;
    private TextView emptyTitleText;
    private NoviceTaskView noviceTaskView;
    private View measureView;

    private NoviceTaskView.Pager noviceTaskPager;
    private NoviceTaskManager noviceTaskManager;


    private List<View> pageViews = new ArrayList<>();
    private String cachedText = "";
    private boolean hasInitialized = false;
    private BreathingLight breathingLight = null;//呼吸灯
    private String aiQueryType="";

    private ImageView arrowImageView=null;  //闪动的箭头
    private float[] scaleSteps = {  //箭头放大缩小变化的比例
            1.0f, 0.99f, 0.98f, 0.97f, 0.96f, 0.95f, 0.94f, 0.93f, 0.92f,
            0.91f, 0.90f, 0.89f, 0.88f, 0.87f, 0.86f, 0.85f, 0.86f, 0.87f,
            0.88f, 0.89f, 0.90f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f,
            0.97f, 0.98f, 0.99f, 1.0f
    };
    private int animStep = 0;
    private Handler handler2 = new Handler();
    // 延迟执行的代码
    private Runnable scaleRunnable = new Runnable() {
        @Override
        public void run() {
            // The step wraps modulo 31, so the cycle is 31 ticks of 150 ms (about 4.65 s),
            // reposted at the end of every tick. The tick where the step wraps to 0 starts no
            // animation because step 0 has no previous scale. The other 30 ticks each scale from
            // the previous entry to the current one, from 1.0 down to 0.85 and back.
            animStep = (animStep + 1) % scaleSteps.length;
            if(animStep!=0) {
                // 创建一个 ScaleAnimation 动画
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        // 起始比例
                        scaleSteps[animStep - 1], scaleSteps[animStep],
                        scaleSteps[animStep - 1], scaleSteps[animStep],
                        // 缩放轴点为控件中心
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                // 设置动画结束后保持最终状态
                scaleAnimation.setFillAfter(true);
                // 启动动画
                arrowImageView.startAnimation(scaleAnimation);
                // The same animation object is started on the arrow and on this text, so both
                // views scale by the same step. Fill-after keeps each step's end scale, so the
                // next step starts from where this one stopped.
                rootView.findViewById(R.id.isshow_chatgpt_text).startAnimation(scaleAnimation);
            }
            // 在 150 毫秒后再次执行当前代码（即循环）
            handler2.postDelayed(this, 150);
        }
    };

    private String cachedMessage="";
    private String grossProfitText="";
    private String saleCountText="0";
    private String lastTitle="";

    private boolean menuVisible=true;

    private int carouselIndex=0;
    private boolean initialized=false;

    private Handler handler = new Handler();
    private JSONArray carouselItems;
    ADViewPagerForScrollView adViewPager;

    /**
     * Moves the carousel forward by one with wrap-around. With 3 items, index 2 becomes 0.
     * carouselItems must be set and non-empty, because a length of 0 makes the modulo throw. This
     * task does not repost itself.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // 更新滚播内容
            carouselIndex = (carouselIndex + 1) % carouselItems.length();
            showNextFeedItem();
        }
    };//延迟更新任务
    ImageView[] dotImages; //广告点数组
    int currentPageIndex; //当前页面索引
    private Thread autoScrollThread;
    List adViews;
    Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 198:  //自动滚动
                    // Message 198 pages only when there are two or more ad views. With 3 views the
                    // index runs 0, 1, 2, 0. With one view or none, the pager is left as it is.
                    if (adViews!=null && adViews.size()>1) {
                        currentPageIndex = (currentPageIndex + 1) % adViews.size();
                        if(currentPageIndex+1>adViews.size())
                            return;
                    } else {
                        return;
                    }
                    adViewPager.setCurrentItem(currentPageIndex); //触发更新广告图
                    //更新小圆点
                    if(currentPageIndex==0) {
                        dotImages[0].setImageResource(R.drawable.report_page_indicator_focused);
                        dotImages[1].setImageResource(R.drawable.report_page_indicator); //取消其他图片
                        if(adViews.size()>2)
                            dotImages[2].setImageResource(R.drawable.report_page_indicator);
                        if(adViews.size()>3)
                            dotImages[3].setImageResource(R.drawable.report_page_indicator);
                    } else if(1==currentPageIndex) {
                        dotImages[0].setImageResource(R.drawable.report_page_indicator);
                        dotImages[1].setImageResource(R.drawable.report_page_indicator_focused);
                        if(adViews.size()>2)
                            dotImages[2].setImageResource(R.drawable.report_page_indicator);  //取消其他图片
                        if(adViews.size()>3)
                            dotImages[3].setImageResource(R.drawable.report_page_indicator);
                    } else if(2==currentPageIndex) {
                        dotImages[0].setImageResource(R.drawable.report_page_indicator);
                        dotImages[1].setImageResource(R.drawable.report_page_indicator);
                        dotImages[2].setImageResource(R.drawable.report_page_indicator_focused);
                        if(adViews.size()>3)
                            dotImages[3].setImageResource(R.drawable.report_page_indicator);  //取消其他图片
                    } else if(3==currentPageIndex) {
                        dotImages[0].setImageResource(R.drawable.report_page_indicator);
                        dotImages[1].setImageResource(R.drawable.report_page_indicator);
                        dotImages[2].setImageResource(R.drawable.report_page_indicator);
                        dotImages[3].setImageResource(R.drawable.report_page_indicator_focused);
                    }
                    break;
            }
        }
    };

    // 显示客服信息并绑定点击事件
    private void bindServiceStaffViews() {
        ((TextView) rootView.findViewById(R.id.tv_kf_name)).setText(BaseActivity.kf_name);
        AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext, (ImageView) rootView.findViewById(R.id.kf_logo), BaseActivity.kf_photo, AndroidUtil.getDefaultIcon());
        rootView.findViewById(R.id.iv_service_tel).setOnClickListener(v -> {
            // On API 23+ without CALL_PHONE, this tap only requests the permission (request code
            // 4) and ends there. No page log is written and no call is placed on this pass.
            if (Build.VERSION.SDK_INT >= 23) { //Android版本>=23的动态权限
                if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestPermissions(BaseActivity.baseContext, new CallPhonePermissionCallback(this), 4);
                    return;
                }
            }
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1216");
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+BaseActivity.kf_tel)));
        });
        rootView.findViewById(R.id.ll_kf).setOnClickListener(v->{
            //保存页面访问记录
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1217");
            // Paying users are sent to the mini program link taken from the staff info. Everyone
            // else goes to online ask.
            if(UserLoginInfo.getInstances().getIsPay()){  //如果是专业版，则跳转到客服微信小程序
                PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
            } else {
                PageUtils.toOnlineAsk();
            }
        });
        // The service area becomes visible only after the staff info has been bound, whether from
        // the cache or from the response.
        rootView.findViewById(R.id.ll_kf).setVisibility(View.VISIBLE);
    }

    // 获取客服信息，已有缓存时直接显示
    private void requestServiceStaffInfo() {
        // Staff info is held in static BaseActivity fields. Once a name is cached, this skips the
        // request for as long as those fields hold a value.
        if (StringUtil.isStringNotEmpty(BaseActivity.kf_name)) {
            bindServiceStaffViews();
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // IsPay is sent as 1 or 0.
            obj.put("IsPay", UserLoginInfo.getInstances().getIsPay()?1:0);
            obj.put("ContactId", UserLoginInfo.getInstances().getContactId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(returnJson -> {
            // Data must be a JSON object. NickName, WeCharCSLink, UserLogo and JopNumber are read
            // as required fields. DiffDays is optional and keeps its earlier value when absent.
            // The error callback does nothing, so the service area stays as it was.
            if (returnJson.has("Data") && StringUtil.isStringNotEmpty(returnJson.getString("Data"))) {
                JSONObject kfJsonObject = returnJson.getJSONObject("Data");
                BaseActivity.kf_name = kfJsonObject.getString("NickName");
                BaseActivity.kf_gzh_link = kfJsonObject.getString("WeCharCSLink");
                BaseActivity.kf_photo = kfJsonObject.getString("UserLogo");
                BaseActivity.kf_tel = kfJsonObject.getString("JopNumber");
                BaseActivity.kf_is_add = "1".equals(kfJsonObject.getString("IsAddWechat"));
                if (kfJsonObject.has("DiffDays")) {
                    BaseActivity.kf_diffdays = kfJsonObject.getInt("DiffDays");
                }
                bindServiceStaffViews();
            }
        }, error -> {

        }, obj, "Pm/PMStaff/GetStaffInfoByContactId");
    }

    private JSONArray buildQuickMenuArray() {
        String userId = UserLoginInfo.getInstances().getUserId();
        // The first-use flag is keyed by the lowercased user id. Only admins get seeded menus, and
        // the flag is cleared only in that branch, so for other users this check runs on every
        // load.
        if (BusiUtil.getSharedPreferencesValue(getActivity(), "IsFirstUse_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true)) { //首次使用，老板初始化快捷菜单
            List<String> sqlList = new LinkedList<>();
            if (UserLoginInfo.getInstances().getIsAdmin()) {  // 商品、销货单、安装、维修
                if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
                    // The insert times are spaced 10 s apart, from 40 s down to 10 s before now.
                    // With the ascending sort below, this orders product, sale, install, repair.
                    // Format 18 has its space swapped for "T", giving a stamp like
                    // "2020-01-01T08:00:00".
                    sqlList.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','"
                            + userId + "','"
                            + "140101" + "','"
                            + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -40), 18).replace(" ", "T") + "')"
                    );
                }
                if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                    sqlList.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','"
                            + userId + "','"
                            + "100101" + "','"
                            + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -30), 18).replace(" ", "T") + "')"
                    );
                }
                if (BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_VIEW)) {
                    sqlList.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','"
                            + userId + "','"
                            + "180101" + "','"
                            + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -20), 18).replace(" ", "T") + "')"
                    );
                }
                if (BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_VIEW)) {
                    sqlList.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','"
                            + userId + "','"
                            + "180201" + "','"
                            + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -10), 18).replace(" ", "T") + "')"
                    );
                }
                // The flag is cleared before the inserts run, so a failed insert is logged and not
                // retried on the next load.
                BusiUtil.setSharedPreferencesValue(getActivity(), "IsFirstUse_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), false);
                try {
                    LoginUserDBHelper.exeSQLList(sqlList);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("HomeFragment", "queryQuickMenuData异常" + e.toString());
                }
            }
        }
        // The user id is compared in lowercase on both sides. Quick-menu rows with no local_menu
        // match get a NULL MenuName, and the MenuName <> '' test drops them. Rows come back oldest
        // first.
        String sql = "select a.id as Id,b.menuName as MenuName,a.MenuId as MenuId,b.menuIcon as MenuIcon,b.menuDetail as MenuDetail,b.ListAct as ListAct,b.NewAct as NewAct,b.CanAdd as CanAdd,b.MenuType as MenuType,a.updateDate,datetime(a.updateDate) updateDate1 from local_user_quickmenu a left join local_menu b on a.menuId = b.menuId where lower(a.userid)=lower('" + userId + "') and MenuName <> '' order by datetime(a.updateDate) asc";
        // This stays null when the query throws, and that null is passed on to createQuickMenu.
        JSONArray returnJsonArray = null;
        try {
            returnJsonArray = LoginUserDBHelper.queryJSONArray(sql, null);
            LogUtil.d("QuickMenuItem", "已选菜单：" + returnJsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJsonArray;
    }

    private void loadQuickMenu() {
        createQuickMenu(buildQuickMenuArray());
    }


    private void loadTopNews() {
        JSONObject obj = new JSONObject();
        AsyncRequestUtil.getInstance().request(returnJson -> {
            // Only the first news item is shown, and the SMS tip is hidden to make room for it. An
            // empty array, or a failed request, falls back to the login tip. A missing or empty
            // Data shows neither.
            if (returnJson.has("Data")&& StringUtil.isStringNotEmpty(returnJson.getString("Data"))) {
                JSONArray arr = returnJson.getJSONArray("Data");
                if(arr!=null && arr.length()>0) {
                    rootView.findViewById(R.id.rl_sms_tip).setVisibility(View.GONE);
                    final JSONObject news = arr.getJSONObject(0);
                    String newsId = news.getString("NewsId");
                    String title = news.getString("Title");
                    rootView.findViewById(R.id.rl_news_tip).setVisibility(View.VISIBLE);
                    ((TextView)rootView.findViewById(R.id.tv_news_title)).setText(title);
                    rootView.findViewById(R.id.rl_news_tip).setOnClickListener(v -> {
                        try {
                            TenementBusiness business = new TenementBusiness(BaseActivity.baseAct);
                            // Opening the news and closing it both mark it as read before the tip
                            // is hidden.
                            business.markAnnouncementById(newsId, UserLoginInfo.getInstances().getUserId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PageUtils.toNewsDetail(newsId);
                        rootView.findViewById(R.id.rl_news_tip).setVisibility(View.GONE);
                    });
                    rootView.findViewById(R.id.ib_news_tip_close).setOnClickListener(v -> {
                        try {
                            TenementBusiness business = new TenementBusiness(BaseActivity.baseAct);
                            business.markAnnouncementById(newsId, UserLoginInfo.getInstances().getUserId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        rootView.findViewById(R.id.rl_news_tip).setVisibility(View.GONE);
                    });
                } else {
                    showLoginTip();
                }
            }
        }, returnJson -> {
            showLoginTip();
        },obj, "User/News/GetTopNews");
    }

    /**
     * Precedence: the demo tip first, then the change-password tip, then the license tip.
     */
    private void showLoginTip() {
        if (BaseActivity.login_flag) {
            rootView.findViewById(R.id.rl_demo_tip).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_demo_register_btn).setOnClickListener(this);
        } else if(BaseActivity.isShouldModPassword){
            setupModPasswordTip();
        } else {
            updateLicenseTip();
        }
    }

    private void loadSaleData() {
        JSONObject objd = new JSONObject();
        AsyncRequestUtil.getInstance().request(returnJson -> {
            JSONObject obj = returnJson.getJSONObject("Data");
            cachedMessage=StringUtil.parseMoneySplitEdit(BusiUtil.getValue(obj,"SaleAmt"), BaseActivity.MoneyDecimalDigits);
            grossProfitText=StringUtil.parseMoneySplitEdit(BusiUtil.getValue(obj,"SaleGrossprofitAmt"), BaseActivity.MoneyDecimalDigits);
            // When SaleCount is absent, the previous count is kept. It starts as "0".
            if(obj.has("SaleCount")){
                saleCountText=obj.getString("SaleCount");
            }

            // A rate of "12.5" is shown as "12.5%" with the up icon. A rate of 0 is shown as "持平"
            // and the icon is hidden, and nothing here shows it again. A negative rate gets the
            // down icon. An empty rate hides the whole percent area.
            String msg = BusiUtil.getValue(obj, "SaleAmtRate");
            if(StringUtil.isStringNotEmpty(msg)){
                lastTitle = msg+"%";
                if(StringUtil.strToDouble(msg)>0){
                    saleAmtPercentIcon.setImageResource(R.drawable.data_up_top);
                } else if(StringUtil.strToDouble(msg)==0){
                    lastTitle="持平";
                    saleAmtPercentIcon.setVisibility(View.GONE);
                } else{
                    saleAmtPercentIcon.setImageResource(R.drawable.data_down_top);
                }
            } else {
                bottomContainer.setVisibility(View.GONE);
            }
            // Visibility is stored per lowercased user id and defaults to shown. It is read before
            // the summary is redrawn.
            menuVisible=BusiUtil.getSharedPreferencesValue(getContext(), "Household_Main_Top_Sale_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);

            refreshSaleSummary();
        }, returnJson -> {
        }, objd, "User/Dataindex/SaleData");
    }

    private void initSaleViews() {
        rootView.findViewById(R.id.ll_household_main_sale_chart_bg).setBackgroundColor(getResources().getColor(R.color.household_main_top_color));
        firstTextView=rootView.findViewById(R.id.tv_today_saleamt);
        secondTextView=rootView.findViewById(R.id.tv_today_salecount);
        bottomContainer=rootView.findViewById(R.id.ll_saleamt_percent_area);
        saleAmtPercentIcon=rootView.findViewById(R.id.iv_saleamt_percent_icon);
        saleAmtPercentText=rootView.findViewById(R.id.iv_saleamt_percent);
        showSaleIcon=rootView.findViewById(R.id.ivShowSaleData);
        rootView.findViewById(R.id.ll_main_top_sale_area).setOnClickListener(this);
        showSaleIcon.setOnClickListener(v->{
            menuVisible=!menuVisible;
            BusiUtil.setSharedPreferencesValue(getContext(), "Household_Main_Top_Sale_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), menuVisible);
            refreshSaleSummary();
        });
    }

    /**
     * Even when the data is shown, users without the sale trend report view permission see only
     * dashes. Users without the cost-price permission see a dash for gross profit, but still see
     * the count.
     */
    private void refreshSaleSummary() {
        if (menuVisible) {
            showSaleIcon.setImageResource(R.drawable.show_sale);
            firstTextView.setText(cachedMessage);
            saleAmtPercentText.setText(lastTitle);
            secondTextView.setText("毛利：" + StringUtil.parseMoneySplitView(grossProfitText, BaseActivity.MoneyDecimalDigits) + "    共" + saleCountText + "笔");
            if(!BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW)){
                firstTextView.setText("-");
                rootView.findViewById(R.id.ll_saleamt_percent_area).setVisibility(View.GONE);
                secondTextView.setText("毛利：-" + "    共-笔");
            } else {
                if (!BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {  //不查看利润
                    secondTextView.setText("毛利：-" + "    共" + saleCountText + "笔");
                }
            }
        } else {
            showSaleIcon.setImageResource(R.drawable.hide_sale);
            firstTextView.setText("-");
            saleAmtPercentText.setText("-");
            secondTextView.setText("毛利：-" + "    共-笔");
        }
    }

    // 初始化所有view
    private void initViews() {
        // The host must be MainWithFragmentsHouseholdActivity, otherwise this cast throws.
        MainWithFragmentsHouseholdActivity activity = (MainWithFragmentsHouseholdActivity)getActivity();
        activity.getTopBarView();
        bottomBar= activity.getBottomBarView();

        loadTopNews();

        initSaleViews();

        rootView.findViewById(R.id.ll_main_no_deal_area).setOnClickListener(this);
        loadNoDealCount();

        setupMyStore();
        loadQuickMenu();

        // 查看客户分析
        rootView.findViewById(R.id.ll_more_client_introduce).setOnClickListener(this);

        // Feedback views are bound at most once per fragment instance. The user needs view
        // permission on at least one of these eight menus.
        if ((BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)
        ) && !initialized) {  // 有权查看以上其中一个功能,则只加载一次
            bindFeedbackViews();
            initialized = true;
        }

        showNewUserGuide();
        setupNoviceTask();

        // 优惠券入口
        rootView.findViewById(R.id.ishas_gift).setOnClickListener(v -> {
            // Clearing the animation and storing the click time per user happen before the entry
            // is hidden and the coupon page opens.
            rootView.findViewById(R.id.ishas_gift).setAnimation(null);
            BusiUtil.setSharedPreferencesValue(getActivity(), APPConstants.LastClick_Coupon_Date_Key + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.formatDateTime(new Date()));
            Intent intent = new Intent(getActivity(), H5WebActivity.class);
            intent.putExtra("IndexPath", H5Path.Coupon_List);
            rootView.findViewById(R.id.ishas_gift).setVisibility(View.GONE);
            startActivity(intent);
        });
        //获取客服信息
        requestServiceStaffInfo();
        refreshChatGptArea();
        queryMobilePayDays();
    }

    /**
     * Before layout, the pager width is 0, so the screen width minus 20 dp is used instead. For
     * example, 1080 px at density 3 gives 1020 px. The height is measured unbounded, so this
     * returns the content's natural height for that width.
     */
    private int measureContentHeight() {
        int w = noviceTaskPager.getWidth();
        if (w <= 0) w = getResources().getDisplayMetrics().widthPixels - noviceTaskView.dp(20);
        measureView.measure(
                View.MeasureSpec.makeMeasureSpec(Math.max(0, w), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return measureView.getMeasuredHeight();
    }

}
