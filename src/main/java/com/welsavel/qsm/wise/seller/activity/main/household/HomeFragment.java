/*
 * Builds and refreshes the household home tab. onCreateView inflates the layout into rootView, and
 * initViews then wires each section. onResume and sendRequestToServer re-issue the network
 * loaders, and each loader fills views under rootView from an AsyncRequestUtil callback. Sections
 * keep their own state in fields: cached sale strings and menuVisible feed refreshSaleSummary,
 * carouselItems and carouselIndex drive the feedback rotation posted on handler, adViews,
 * dotImages and currentPageIndex drive the ad paging in pageHandler, and pageViews backs the
 * novice task pager rebuilt by refreshPages. Quick menus come from a local database table filtered
 * by permissions and feature switches, and rows that fail the filter are deleted from that table.
 * Most taps route through onClick by view id, and onDestroy removes the pending rotation and pulse
 * callbacks and interrupts the ad thread.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.adapter.InOutAmtViewPagerAdapter;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AnimationUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BreathingLight;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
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
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskManager;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskRouter;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskView;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.activity.setting.ModPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.setting.config.ConfigMainActivity;
import com.welsavel.qsm.wise.seller.business.TenementBusiness;
import com.welsavel.qsm.wise.seller.h5.InputIPActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.ContentPad;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsHouseholdView;
import com.welsavel.qsm.wise.seller.views.SelfWebview;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab of the household main screen. It shows sales figures, news tips, quick menus, ads, the
 * service contact and novice tasks.
 * Home tab of the household main screen. Data loading is split between onResume and
 * sendRequestToServer, which call overlapping but different sets of loaders.
 * 主页面首页板块
 * 主页 - 销售首页
 * 首页碎片类
 */
public class HomeFragment extends MainBaseFragment implements View.OnClickListener{

    private TextView textView;
    private String cachedValue = "";
    private ImageView imageView = null;

    private LinearLayout ll_operation_data;
    private List<View> views = new ArrayList<>();
    /**
     * Feedback rows from the last QueryFBList response. loadTipsList assigns the same JSONArray to
     * carouselItems, so both fields always point at one list after a load and never hold separate
     * copies.
     */
    private JSONArray imgList;
    /**
     * Set by loadTipsList after its first call, so initFeedbackViews binds the feedback widgets
     * only once per fragment instance, however often the list reloads.
     */
    private boolean isInit = false;
    /**
     * Start position for the feedback rotation. showCurrentData copies it into carouselIndex, and
     * loadTipsList resets it to 0 whenever a non-empty list arrives.
     */
    private int currentIndex = 0;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment. Both feedback rotation runnables are posted and removed through
     * this handler, which lets loadTipsList and onDestroy cancel them together.
     */
    private Handler handler = new Handler();
    // 轮流展示反馈列表中的下一条
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Wraps the index around the list length, e.g. with 4 rows index 3 goes back to 0,
            // then renders that row through showCurrentData. The modulo divides by
            // imgList.length(), so the list must hold at least one row when this runs.
            currentIndex = (currentIndex + 1) % imgList.length();
            showCurrentData();
        }
    };
    //region 布局页面
    private TextView firstTextView;
    /**
     * Gross profit and order count line; refreshSaleSummary writes it in one of four forms
     * depending on visibility, report permission and cost price permission.
     */
    private TextView secondTextView;
    /**
     * Up or down arrow beside the rate; loadSaleData hides it when SaleAmtRate is exactly zero.
     */
    private ImageView saleAmtPercentIcon;
    private TextView saleAmtPercentText;
    /**
     * Eye toggle whose click flips menuVisible, stores it per user and redraws the sale figures
     * from cached strings without a new request.
     */
    private ImageView showSaleIcon;
    /**
     * Rate area that loadSaleData hides when the response carries no SaleAmtRate value.
     */
    private LinearLayout bottomContainer;

    /**
     * Assigned in onCreateView before initViews runs. Every findViewById in this fragment,
     * including those inside network callbacks and click handlers, goes through this field, so no
     * loader may run before it is set.
     */
    private View rootView;
    //endregion
    //底部导航栏
    private MainBottomBarWithFragmentsHouseholdView bottomBar;


    //region 意见箱
    /**
     * 意见箱 控件
     */
    private CircleImageView clientLogo;
    /**
     * Product thumbnail of the feedback row on screen; hidden when the row has no ProductImg.
     */
    private ImageView productImage;
    /**
     * Shows the relative time joined with the action text built in showNextFeedItem, or a fixed
     * placeholder line when no feedback exists.
     */
    private TextView actionText;
    /**
     * Holds the feedback user's name cut to at most 10 characters, or a fixed placeholder title
     * when the feedback list is empty.
     */
    private TextView emptyTitleText;
    //endregion
    // 新手任务
    //region 新手任务模块
    private NoviceTaskView noviceTaskView;
    /**
     * The new-user guide area. initNoviceTask detaches it from its layout parent and tags it with
     * the guide layout id, so refreshPages can offer it as a pager page and find it again by tag
     * after each rebuild.
     */
    private View measureView;

    /**
     * Pager that hosts the novice task page and the guide page. refreshPages replaces its page
     * list, adapter and page listener every time it runs.
     */
    private NoviceTaskView.Pager noviceTaskPager;
    /**
     * Created once in initNoviceTask and reused afterwards. Its state map decides whether the
     * novice page shows, and its layoutPages result gives the final selected page and dot
     * visibility.
     */
    private NoviceTaskManager noviceTaskManager;


    //endregion
    // 将要显示的几个View
    private List<View> pageViews = new ArrayList<>();
    //region 授权管家
    /**
     * 优惠券张数
     */
    private String cachedText = "";

    /**
     * 标志变量, 短信提示是否已被关闭
     */
    private boolean smsTipClosed = false;
    //endregion
    /**
     * chatgpt相关
     */
    //呼吸灯
    private BreathingLight breathingLight = null;
    /**
     * Pending recommendation type for the AI entry; empty means none is pending.
     * refreshChatGptArea fills it from today's stored value or from the server, and a tap on the
     * AI entry consumes it once and resets it to empty.
     */
    private String aiQueryType="";

    //闪动的箭头
    private ImageView arrowImageView = null;
    /**
     * Holds 31 scale factors that shrink from 1.0 to 0.85 in steps of 0.01 and then grow back to
     * 1.0. scaleRunnable animates between each adjacent pair, so one full pulse takes 31 ticks of
     * 150 ms, about 4.65 seconds, including the idle tick at step 0.
     */
    private float[] scaleSteps = {  //箭头放大缩小变化的比例
            1.0f, 0.99f, 0.98f, 0.97f, 0.96f, 0.95f, 0.94f, 0.93f, 0.92f,
            0.91f, 0.90f, 0.89f, 0.88f, 0.87f, 0.86f, 0.85f, 0.86f, 0.87f,
            0.88f, 0.89f, 0.90f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f,
            0.97f, 0.98f, 0.99f, 1.0f
    };
    /**
     * Index into scaleSteps of the scale reached by the last animation. Zero means the arrow is at
     * full size, which is why onClick animates back to 1 only when this is non-zero.
     */
    private int animStep = 0; // 动画序号
    /**
     * Separate handler for the arrow pulse, so its callbacks can be removed on a tap or in
     * onDestroy without touching the feedback rotation on handler.
     */
    private Handler scaleHandler = new Handler();
    // 延迟执行的代码
    private Runnable scaleRunnable = new Runnable() {
        @Override
        public void run() {
            // Steps through scaleSteps cyclically: with 31 entries the index runs 1 to 30 and then
            // wraps to 0. Step 0 is skipped because there is no previous entry to animate from.
            // Each run reposts itself, so the pulse continues until removeCallbacks is called for
            // scaleRunnable.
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
                // The label receives the same animation object, so it scales in step with the
                // arrow.
                rootView.findViewById(R.id.isshow_chatgpt_text).startAnimation(scaleAnimation);
            }
            // 在 150 毫秒后再次执行当前代码（即循环）
            scaleHandler.postDelayed(this, 150);
        }
    };

    /**
     * Today's sale amount formatted with the app's money decimal digits; written by loadSaleData
     * and read only by refreshSaleSummary.
     */
    private String cachedMessage="";
    /**
     * Gross profit formatted for editing; refreshSaleSummary formats it again for display before
     * showing it.
     */
    private String grossProfitText="";
    /**
     * Order count as text. It starts at "0" and keeps its last value when a later response omits
     * SaleCount.
     */
    private String saleCountText="0";
    /**
     * Rate label: SaleAmtRate with a percent sign appended, or a fixed label when the rate equals
     * zero. It keeps its old value when a response has no rate at all.
     */
    private String lastTitle="";

    /**
     * Whether sale figures are shown. The value is persisted under a key built from the
     * lower-cased user id, re-read on every sale response with a default of true, and flipped by
     * the eye icon.
     */
    private boolean menuVisible=true;

    /**
     * Index into carouselItems of the feedback row on screen; showCurrentData sets it and
     * autoScrollTask advances it.
     */
    private int carouselIndex=0;
    /**
     * Guards initViews so bindFeedbackViews runs at most once per fragment instance, even if
     * initViews runs again.
     */
    private boolean initialized=false;

    //  存放滚动提示的数据
    private JSONArray carouselItems;
    //region 轮播广告
    /**
     * 广告轮播ViewPager
     */
    ADViewPagerForScrollView adViewPager;

    /**
     * Posted by showNextFeedItem with a 5 second delay. Each run advances to the next row and
     * calls showNextFeedItem, which posts this task again, so the rotation continues as a
     * self-renewing chain until its callbacks are removed from handler.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // 更新滚播内容
            // Wraps around the list, e.g. with 3 items index 2 goes to 0. The list must hold at least
            // one item.
            carouselIndex = (carouselIndex + 1) % carouselItems.length();
            showNextFeedItem();
        }
    };//延迟更新任务
    /**
     * 小点
     */
    //广告点数组
    ImageView[] dotImages;
    /**
     * 当前轮播页码
     */
    //当前页面索引
    int currentPageIndex;
    /**
     * 自动轮播线程
     */
    private Thread autoScrollThread;
    /**
     * 容纳轮播Item的List
     */
    List adViews;
    //endregion
    Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 198 is acted on; any other what value leaves the pager unchanged.
            switch (msg.what) {
                // Advances the ad page cyclically, e.g. with 3 ads index 2 becomes (2 + 1) % 3 =
                // 0. With no list or fewer than two ads the handler returns at once, so a single
                // ad never scrolls.
                case 198:  //自动滚动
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
        // Loads the staff photo with the default icon as placeholder. The name, photo and phone
        // come from static BaseActivity fields that requestServiceStaffInfo fills, so every screen
        // shares one copy.
        AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext, (ImageView) rootView.findViewById(R.id.kf_logo), BaseActivity.kf_photo, AndroidUtil.getDefaultIcon());
        // On API 23 or later without CALL_PHONE, this requests the permission with request code 4
        // through a callback holding this fragment and returns without dialing. With the
        // permission, or below API 23, it logs the visit and starts a direct call to the staff
        // number.
        rootView.findViewById(R.id.iv_service_tel).setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= 23) { //Android版本>=23的动态权限
                if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestPermissions(BaseActivity.baseContext, new CallPhonePermissionCallback(this), 4);
                    return;
                }
            }
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1216");
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+BaseActivity.kf_tel)));
        });
        // Tapping the staff row logs the visit, then opens the staff mini program link for paid
        // users or the online consultation page for the rest.
        rootView.findViewById(R.id.ll_kf).setOnClickListener(v->{
            //保存页面访问记录
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1217");
            if(UserLoginInfo.getInstances().getIsPay()){  //如果是专业版，则跳转到客服微信小程序
                PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
            } else {
                PageUtils.toOnlineAsk();
            }
        });
        // The row is revealed only after name, photo and both listeners are set, so a tap never
        // reaches unbound data.
        rootView.findViewById(R.id.ll_kf).setVisibility(View.VISIBLE);
    }

    // 获取客服信息，已有缓存时直接显示
    private void requestServiceStaffInfo() {
        // The staff fields are static on BaseActivity, so once a name has been loaded in this
        // process the views are bound directly and no request is sent.
        if (StringUtil.isStringNotEmpty(BaseActivity.kf_name)) {
            bindServiceStaffViews();
            return;
        }
        // The request body carries IsPay as 1 or 0 and the contact id. A JSONException here only
        // prints its trace, and the request still goes out with whatever was put before the
        // failure.
        JSONObject obj = new JSONObject();
        try {
            obj.put("IsPay", UserLoginInfo.getInstances().getIsPay()?1:0);
            obj.put("ContactId", UserLoginInfo.getInstances().getContactId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success with a non-empty Data object, copies the staff fields into the BaseActivity
        // statics, reads DiffDays only when present, then binds the views. Errors are ignored and
        // nothing is bound in that case.
        AsyncRequestUtil.getInstance().request(returnJson -> {
            if (returnJson.has("Data") && StringUtil.isStringNotEmpty(returnJson.getString("Data"))) {
                JSONObject kfJsonObject = returnJson.getJSONObject("Data");
                BaseActivity.kf_name = kfJsonObject.getString("NickName");
                BaseActivity.kf_gzh_link = kfJsonObject.getString("WeCharCSLink");
                BaseActivity.kf_photo = kfJsonObject.getString("UserLogo");
                BaseActivity.kf_tel = kfJsonObject.getString("JopNumber");
                // Only the string "1" sets the add-contact flag; any other value clears it.
                BaseActivity.kf_is_add = "1".equals(kfJsonObject.getString("IsAddWechat"));
                if (kfJsonObject.has("DiffDays")) {
                    BaseActivity.kf_diffdays = kfJsonObject.getInt("DiffDays");
                }
                bindServiceStaffViews();
            }
        }, error -> {

        }, obj, "Pm/PMStaff/GetStaffInfoByContactId");
    }

    /**
     * Returns the user's saved quick menus joined with menu metadata, oldest UpdateDate first. On
     * first use an admin gets up to four default rows inserted before the query; the result is
     * null when the query throws a JSONException.
     */
    private JSONArray buildQuickMenuArray() {
        String userId = UserLoginInfo.getInstances().getUserId();
        // The first-use flag is keyed by the lower-cased user id and defaults to true. It is
        // cleared only inside the admin branch, so for non-admins this check repeats on every call
        // but inserts nothing.
        if (BusiUtil.getSharedPreferencesValue(getActivity(), "IsFirstUse_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true)) { //首次使用，老板初始化快捷菜单
            List<String> sqlList = new LinkedList<>();
            if (UserLoginInfo.getInstances().getIsAdmin()) {  // 商品、销货单、安装、维修
                if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
                    // Each default row gets a random UUID id and an UpdateDate 40, 30, 20 or 10
                    // seconds in the past, so sorting by date keeps them in insert order: product,
                    // sale, install, repair. The space in the formatted date is replaced with T
                    // before it is stored.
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
                // The flag is cleared before the inserts run, so if they fail the defaults are not
                // retried on a later load.
                BusiUtil.setSharedPreferencesValue(getActivity(), "IsFirstUse_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), false);
                try {
                    // The list may be empty when the admin has none of the four view permissions.
                    // A failure is printed and logged, and the query below still runs.
                    LoginUserDBHelper.exeSQLList(sqlList);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("HomeFragment", "queryQuickMenuData异常" + e.toString());
                }
            }
        }
        // Joins each saved quick menu to local_menu for name, icon and activities, matching the
        // user id case-insensitively. Rows with no matching local_menu entry have a NULL MenuName
        // and are dropped too, because NULL <> '' is not true in SQL.
        String sql = "select a.id as Id,b.menuName as MenuName,a.MenuId as MenuId,b.menuIcon as MenuIcon,b.menuDetail as MenuDetail,b.ListAct as ListAct,b.NewAct as NewAct,b.CanAdd as CanAdd,b.MenuType as MenuType,a.updateDate,datetime(a.updateDate) updateDate1 from local_user_quickmenu a left join local_menu b on a.menuId = b.menuId where lower(a.userid)=lower('" + userId + "') and MenuName <> '' order by datetime(a.updateDate) asc";
        JSONArray returnJsonArray = null;
        try {
            // On a JSONException returnJsonArray stays null and is returned as is;
            // createSelectedMenu then fails inside its try block and logs the error.
            returnJsonArray = LoginUserDBHelper.queryJSONArray(sql, null);
            LogUtil.d("QuickMenuItem", "已选菜单：" + returnJsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJsonArray;
    }

    /**
     * Queries the saved menus and renders them; redrawMenu follows the same path.
     */
    private void loadQuickMenu() {
        createQuickMenu(buildQuickMenuArray());
    }


    /**
     * Fetches the newest announcement. When one exists, the SMS tip is hidden and the news tip is
     * shown. An empty list or a request error falls back to the showLoginTip chain instead.
     */
    private void loadTopNews() {
        JSONObject obj = new JSONObject();
        AsyncRequestUtil.getInstance().request(returnJson -> {
            // A missing or empty Data field does nothing at all: neither the news tip nor the
            // fallback tip is shown.
            if (returnJson.has("Data")&& StringUtil.isStringNotEmpty(returnJson.getString("Data"))) {
                JSONArray arr = returnJson.getJSONArray("Data");
                if(arr!=null && arr.length()>0) {
                    rootView.findViewById(R.id.rl_sms_tip).setVisibility(View.GONE);
                    // Only the first entry of the list is used, even if the server returns
                    // several.
                    final JSONObject news = arr.getJSONObject(0);
                    String newsId = news.getString("NewsId");
                    String title = news.getString("Title");
                    rootView.findViewById(R.id.rl_news_tip).setVisibility(View.VISIBLE);
                    ((TextView)rootView.findViewById(R.id.tv_news_title)).setText(title);
                    // Tapping the tip and tapping its close button both mark the announcement read
                    // for the current user before hiding it; tapping also opens the news detail. A
                    // JSONException while marking only prints, and the tip still hides.
                    rootView.findViewById(R.id.rl_news_tip).setOnClickListener(v -> {
                        try {
                            TenementBusiness business = new TenementBusiness(BaseActivity.baseAct);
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
                    // An empty list counts as no news, so the demo, password or licence tip gets
                    // its turn.
                    showLoginTip();
                }
            }
        }, returnJson -> {
            showLoginTip();
        },obj, "User/News/GetTopNews");
    }

    /**
     * Shows one tip chosen by priority: the register prompt when BaseActivity.login_flag is set,
     * else the password change prompt while isShouldModPassword is set, else the licence and SMS
     * checks in updateLicenseTip.
     */
    private void showLoginTip() {
        if (BaseActivity.login_flag) {
            rootView.findViewById(R.id.rl_demo_tip).setVisibility(View.VISIBLE);
            // The register button is handled in onClick, which calls logout on the base activity.
            rootView.findViewById(R.id.iv_demo_register_btn).setOnClickListener(this);
        } else if(BaseActivity.isShouldModPassword){
            setupModPasswordTip();
        } else {
            updateLicenseTip();
        }
    }

    /**
     * Requests today's sales summary and caches the formatted amount, profit and count in fields.
     * It then sets the rate icon and label, re-reads the show/hide preference and redraws through
     * refreshSaleSummary. Errors are ignored, so the views keep their last values.
     */
    private void loadSaleData() {
        JSONObject param = new JSONObject();
        AsyncRequestUtil.getInstance().request(returnJson -> {
            // Data is read without a has check, so a response without it throws a JSONException
            // inside the callback before any field changes.
            JSONObject obj = returnJson.getJSONObject("Data");
            cachedMessage=StringUtil.parseMoneySplitEdit(BusiUtil.getValue(obj,"SaleAmt"), BaseActivity.MoneyDecimalDigits);
            grossProfitText=StringUtil.parseMoneySplitEdit(BusiUtil.getValue(obj,"SaleGrossprofitAmt"), BaseActivity.MoneyDecimalDigits);
            if(obj.has("SaleCount")){
                saleCountText=obj.getString("SaleCount");
            }

            // The rate decides the arrow, e.g. "12.5" gives "12.5%" with the up icon, "-3" gives
            // "-3%" with the down icon, and "0" gives the fixed level label with the icon hidden.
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
                // An empty rate hides the whole rate area rather than showing a blank label.
                bottomContainer.setVisibility(View.GONE);
            }
            // Re-read on every response with a default of true, so the figures show until the user
            // hides them with the eye icon.
            menuVisible=BusiUtil.getSharedPreferencesValue(getContext(), "Household_Main_Top_Sale_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);

            refreshSaleSummary();
        }, returnJson -> {
        }, param, "User/Dataindex/SaleData");
    }

    /**
     * Binds the sale widgets into fields. This must run before any loadSaleData callback, which
     * writes to saleAmtPercentIcon and bottomContainer and reads the text fields through
     * refreshSaleSummary.
     */
    private void initSaleViews() {
        rootView.findViewById(R.id.ll_household_main_sale_chart_bg).setBackgroundColor(getResources().getColor(R.color.household_main_top_color));
        firstTextView=rootView.findViewById(R.id.tv_today_saleamt);
        secondTextView=rootView.findViewById(R.id.tv_today_salecount);
        bottomContainer=rootView.findViewById(R.id.ll_saleamt_percent_area);
        saleAmtPercentIcon=rootView.findViewById(R.id.iv_saleamt_percent_icon);
        saleAmtPercentText=rootView.findViewById(R.id.iv_saleamt_percent);
        showSaleIcon=rootView.findViewById(R.id.ivShowSaleData);
        // Taps on the whole sale area go to onClick, which opens the sale trend report when the
        // user has both required permissions.
        rootView.findViewById(R.id.ll_main_top_sale_area).setOnClickListener(this);
        // The eye toggle flips menuVisible, stores it under the same per-user key that
        // loadSaleData reads, and redraws from the cached strings without a new request.
        showSaleIcon.setOnClickListener(v->{
            menuVisible=!menuVisible;
            BusiUtil.setSharedPreferencesValue(getContext(), "Household_Main_Top_Sale_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), menuVisible);
            refreshSaleSummary();
        });
    }

    /**
     * Renders only from cached fields. In hidden mode every figure is a dash. In visible mode the
     * values are written first and then masked: without the sale trend view permission all figures
     * become dashes and the rate area hides, and without the cost price permission only the gross
     * profit is masked.
     */
    private void refreshSaleSummary() {
        if (menuVisible) {
            showSaleIcon.setImageResource(R.drawable.show_sale);
            firstTextView.setText(cachedMessage);
            saleAmtPercentText.setText(lastTitle);
            // Gross profit is formatted again for display and joined with the count, separated by
            // four spaces.
            secondTextView.setText("毛利：" + StringUtil.parseMoneySplitView(grossProfitText, BaseActivity.MoneyDecimalDigits) + "    共" + saleCountText + "笔");
            // The permission checks run after the values are written, so a missing permission
            // overwrites the figures just set in the same frame.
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
        // Casts the host activity; hosting this fragment in any other activity type throws a
        // ClassCastException here.
        MainWithFragmentsHouseholdActivity activity = (MainWithFragmentsHouseholdActivity)getActivity();
        activity.getTopBarView();
        // bottomBar is needed later by onResume and handleQueryClientOverdueOnSuccess to refresh
        // the account button.
        bottomBar= activity.getBottomBarView();

        // Initial loading order: news tip, sale widgets, pending counts, store panel, quick menu.
        // onResume calls loadTopNews, loadNoDealCount and setupMyStore again, so on first display
        // these requests go out twice.
        loadTopNews();

        // Must run before loadSaleData's callback writes these fields; onResume sends that request
        // after view creation.
        initSaleViews();

        rootView.findViewById(R.id.ll_main_no_deal_area).setOnClickListener(this);
        loadNoDealCount();

        setupMyStore();
        loadQuickMenu();

        // 查看客户分析
        rootView.findViewById(R.id.ll_more_client_introduce).setOnClickListener(this);
        // 首页菜单行:商品 … 系统配置
        for (int id : new int[]{R.id.guide_menu_main_1, R.id.guide_menu_main_2, R.id.guide_menu_main_3, R.id.guide_menu_main_4,
                R.id.guide_menu_main_5, R.id.guide_menu_main_6, R.id.guide_menu_main_7, R.id.guide_menu_main_8}) {
            // All eight guide menu cells go to onClick, which picks a target from the cell id and
            // whether quick-sale mode is on.
            rootView.findViewById(id).setOnClickListener(this);
        }

        // Binds the feedback box when the user may view any of eight document menus; the
        // initialized flag keeps this to one time. The loaders in onResume and sendRequestToServer
        // check a list of ten menus, and loadTipsList binds the same views itself on its first
        // call.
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

        // Runs before setupNoviceTask, so the guide area is still in rootView's layout while its
        // listeners are attached.
        showNewUserGuide();
        // Builds the novice pager views; refreshPages needs them and returns early until this has
        // run.
        setupNoviceTask();

        // 优惠券入口
        rootView.findViewById(R.id.ishas_gift).setOnClickListener(v -> {
            // Tapping the coupon entry stops its animation, stores the current time as the last
            // coupon click for this user, hides the entry and opens the coupon list page.
            rootView.findViewById(R.id.ishas_gift).setAnimation(null);
            BusiUtil.setSharedPreferencesValue(getActivity(), APPConstants.LastClick_Coupon_Date_Key + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.formatDateTime(new Date()));
            Intent intent = new Intent(getActivity(), H5WebActivity.class);
            intent.putExtra("IndexPath", H5Path.Coupon_List);
            rootView.findViewById(R.id.ishas_gift).setVisibility(View.GONE);
            startActivity(intent);
        });
        //获取客服信息
        requestServiceStaffInfo();
        // The AI entry is refreshed here and again on every onResume.
        refreshChatGptArea();
        // The mobile payment reminder is checked only at view creation, not on resume or on server
        // refresh.
        queryMobilePayDays();
    }

    /**
     * Measures the guide view at the pager's width with unbounded height and returns the height it
     * wants. Before the pager is laid out its width is 0, so the screen width minus 20 dp is used
     * as a fallback.
     */
    private int measureContentHeight() {
        int w = noviceTaskPager.getWidth();
        if (w <= 0) w = getResources().getDisplayMetrics().widthPixels - noviceTaskView.dp(20);
        // Math.max keeps the exact width at least 0 when the fallback width turns out negative.
        measureView.measure(
                View.MeasureSpec.makeMeasureSpec(Math.max(0, w), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return measureView.getMeasuredHeight();
    }


  /**
   * Rebuilds the novice pager and keeps the user on the same page where possible. It captures the
   * current page tag, computes which pages show, rebuilds the list, restores the selection by tag,
   * lets the manager adjust selection and dots, redraws the dots and installs a new adapter.
   */
  private void refreshPages() {
    // Returns when the novice views are not built yet or the fragment is detached; this method is
    // reached from onResume and from dialog and state callbacks.
    if (noviceTaskPager == null || noviceTaskView == null || measureView == null || getActivity() == null)
      return;
    // Page tags are layout ids set in initNoviceTask and serve to match pages across rebuilds. The
    // min clamps the pager index, e.g. index 1 with one page reads page 0.
    Object currentTag = null;
    if (!pageViews.isEmpty()) {
      currentTag = pageViews.get(Math.min(noviceTaskPager.getCurrentItem(),
              pageViews.size() - 1)).getTag();
    }
    // Records whether the novice page was present before. A novice page that appears newly is left
    // at index 0 rather than restoring the old selection, so it becomes the visible page.
    boolean hadNoviceTaskPage = pageViews.contains(noviceTaskView);
    boolean measureVisible = measureView.getVisibility() == View.VISIBLE;
    // The manager's state map must hold Boolean.TRUE under "visible"; any other value, including a
    // missing key, counts as hidden.
    boolean showNoviceTaskPage = Boolean.TRUE.equals(noviceTaskManager.getState().get("visible"));
    // Passes the measured guide height to the novice view, or 0 when the guide is hidden.
    noviceTaskView.setListTargetHeight(measureVisible ? measureContentHeight() : 0);

    // A fresh list is built with the novice page first and the guide page second.
    pageViews = new ArrayList<>();
    int selectedPage = 0;

    if(showNoviceTaskPage) {
      pageViews.add(noviceTaskView);
    }

    if (measureVisible)
      pageViews.add(measureView);

    // 保持之前选中的页面
    if (hadNoviceTaskPage || !showNoviceTaskPage) {
      for (int i = 0; i < pageViews.size(); i++) {
        if (currentTag != null && currentTag.equals(pageViews.get(i).getTag()))
          selectedPage = i;
      }
    }

    // The returned map supplies the final selectedPage and dotsVisible; the manager may change the
    // selection computed above.
    Map<String, Object> pageState = noviceTaskManager.layoutPages("household", measureVisible, false, selectedPage, 0, 0, 0);
    selectedPage = NoviceTaskManager.integer(pageState.get("selectedPage"));
    final LinearLayout dotsLayout = (LinearLayout) rootView.findViewById(R.id.novice_household_dots);
    // Dots are rebuilt from scratch, one per page and 10 dp apart, with the selected page's dot
    // focused.
    dotsLayout.removeAllViews();
    dotsLayout.setVisibility(Boolean.TRUE.equals(pageState.get("dotsVisible")) ? View.VISIBLE : View.GONE);
    for (int i = 0; i < pageViews.size(); i++) {
      ImageView dot = new ImageView(getContext());
      dot.setImageResource(i == selectedPage ? R.drawable.report_page_indicator_focused : R.drawable.report_page_indicator);
      LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      param.gravity = Gravity.CENTER_VERTICAL;
      if (i > 0)
        param.leftMargin = noviceTaskView.dp(10);
      dotsLayout.addView(dot, param);
    }

    // Gives the pager its page list and a new adapter; an offscreen limit of 2 covers both
    // possible pages, so neither is destroyed while swiping.
    noviceTaskPager.setPages(pageViews);
    noviceTaskPager.setOffscreenPageLimit(2);
    noviceTaskPager.setAdapter(new InOutAmtViewPagerAdapter(pageViews, getActivity()));
    noviceTaskPager.setCurrentItem(selectedPage, false);
    // On each page change the dot focus moves and the pager requests a new layout, so it can
    // re-measure for the height of the new page.
    noviceTaskPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
          ((ImageView) dotsLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.report_page_indicator_focused : R.drawable.report_page_indicator);
        }
        noviceTaskPager.requestLayout();
      }
    });
    // The whole novice host hides when neither page is present.
    rootView.findViewById(R.id.novice_household_host).setVisibility(pageViews.isEmpty() ? View.GONE : View.VISIBLE);
  }

  /**
   * Asks the novice view to reload its state from the server path. Skipped before initNoviceTask
   * has built the view, while the fragment is detached, and while it is hidden.
   */
  private void refreshNoviceTask() {
    if (noviceTaskView == null || !isAdded() || isHidden())
      return;
    noviceTaskView.refresh("User/NoviceTask/QueryState");
  }

  @Override
  public void onChangeToOnlineMode() {
    super.onChangeToOnlineMode();

  }

  @Override
  public void initTop() {
    getView();
  }

  /**
   * Runs the base handling first, then refreshes the account button on the bottom bar, which
   * initViews must have bound.
   */
  @Override
  public void handleQueryClientOverdueOnSuccess(BusinessData response) throws JSONException {
    super.handleQueryClientOverdueOnSuccess(response);

    bottomBar.setManageAccountBottomButton();
  }

  /**
   * Stores the coupon count string in cachedText when Data is present. updateLicenseTip later
   * parses it as a number and puts it into the tip text; basic versions overwrite it with "0".
   */
  public void handleQueryGift(BusinessData response) throws JSONException {
    if (response.getData().has(BusinessData.PARAM_DATA)) {

      cachedText = response.getData().getJSONObject(BusinessData.PARAM_DATA).getString("Count");
    }
  }

  /**
   * Shows the animated coupon entry when the count is above 0 and the user is neither a DZ channel
   * client nor on the YYMJ joint version; otherwise hides it. Data and Count are read without has
   * checks.
   */
  public void handleQueryGiftOnSuccess(BusinessData response) throws JSONException {
    if (StringUtil.strToInteger(response.getData().getJSONObject("Data").getString("Count")) > 0 && !(
        UserLoginInfo.getInstances().getIsDZChannelClient() || UserLoginInfo.getInstances()
            .getIsYYMJJointVersion())) {
      rootView.findViewById(R.id.ishas_gift).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.ishas_gift).setAnimation(AnimationUtil.moveToViewLocation());
    }
    else {
      rootView.findViewById(R.id.ishas_gift).setVisibility(View.GONE);
    }
  }

  /**
   * Request code 99 comes from the quick menu manager started in onClick; a result code of 1
   * rebuilds the quick menu from the database. All other results go straight to the superclass.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 99 && 1 == resultCode) {
      redrawMenu();
      LogUtil.w("HomeFragment", "已执行redrawMenu()");
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  //绘制显示轮播效果的选项
  private void showNextFeedItem() {
    // Renders carouselItems at carouselIndex. A JSONException from a missing field skips the
    // rendering but not the repost at the end, so the rotation keeps running past a bad row.
    try {
      JSONObject carouselItem = carouselItems.getJSONObject(carouselIndex);
      String fbDateStr = carouselItem.getString("FBDateStr");
      String fbUserLogo = carouselItem.getString("FBUserLogo");
      String fbTypeMsg = carouselItem.getString("FBTypeMsg");
      String fbUserName = carouselItem.getString("FBUserName");
      String productImg = carouselItem.getString("ProductImg");
      // SignUrl is optional; every other field is read with getString, and a missing one makes the
      // whole row skip rendering.
      String signUrl = carouselItem.has("SignUrl") ? carouselItem.getString("SignUrl") : "";
      String fbType = carouselItem.getString("FBType");
      String busiType = carouselItem.getString("BusiType");

      // FBType picks the action text and BusiType refines it. Types 3 and 4 prefix the signature
      // word only when SignUrl is non-empty, e.g. type 3 with BusiType 41 and a SignUrl gives the
      // signed repair confirmation. Type 5 and unknown types keep the server's FBTypeMsg.
      if ("1".equals(fbType)) {//查看单据
        if ("40".equals(busiType)) {
          fbTypeMsg = "查看了安装单";
        } else if ("41".equals(busiType)) {
          fbTypeMsg = "查看了维修单";
        } else if ("2001".equals(busiType)) {
          fbTypeMsg = "查看了商品";
        } else {
          fbTypeMsg = "查看了单据";
        }
      } else if ("2".equals(fbType)) {//给你留言
        fbTypeMsg = "给你留言了";
      } else if ("3".equals(fbType)) {//签名确认
        String signType = StringUtil.isStringNotEmpty(signUrl) ? "签名" : "";
        if ("40".equals(busiType)) {
          fbTypeMsg = (signType + "确认安装了");
        } else if ("41".equals(busiType)) {
          fbTypeMsg = signType + "确认维修了";
        } else {
          fbTypeMsg = signType + "确认收货了";
        }
      } else if ("4".equals(fbType)) {
        String signType = StringUtil.isStringNotEmpty(signUrl) ? "签名" : "";
        //确认单据信息
        if ("40".equals(busiType)) {
          fbTypeMsg = (signType + "确认了本单信息");
        } else if ("41".equals(busiType)) {
          fbTypeMsg = signType + "确认了本单信息";
        } else {
          fbTypeMsg = signType + "确认了单据信息";
        }
      } else if ("5".equals(fbType)) {
        //保留返回的消息
      } else if ("6".equals(fbType)) {
        fbTypeMsg = "点赞了商品"; //点赞商品
      } else if ("7".equals(fbType)) {
        //分享单据
        if ("40".equals(busiType)) {
          fbTypeMsg = "分享了安装单";
        } else if ("41".equals(busiType)) {
          fbTypeMsg = "分享了维修单";
        } else if ("2001".equals(busiType)) {
          fbTypeMsg = "分享了商品";
        } else {
          fbTypeMsg = "分享了单据";
        }
      } else if ("13".equals(fbType) || "14".equals(fbType)) {
        //下载单据
        fbTypeMsg = "下载了单据";
      }

      // The client logo falls back to the default icon while loading, and the product image has no
      // placeholder; each view hides when its URL is empty.
      if (StringUtil.isStringNotEmpty(fbUserLogo))
      {
        AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext,clientLogo,fbUserLogo,AndroidUtil.getDefaultIcon());
        clientLogo.setVisibility(View.VISIBLE);
      }else {
        clientLogo.setVisibility(View.GONE);
      }

      if (StringUtil.isStringNotEmpty(productImg))
      {
        AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext,productImage,productImg,null);
        productImage.setVisibility(View.VISIBLE);
      }else {
        productImage.setVisibility(View.GONE);
      }


      // Names longer than 10 characters are cut to their first 10 plus "...", e.g. a 12-character
      // name shows 10 characters and the dots.
      String userName = fbUserName.length() > 10 ? fbUserName.substring(0, 10) + "..." : fbUserName;
      emptyTitleText.setText(userName);
      // Elapsed whole hours by integer division: 59 minutes gives 0 and the just-now prefix, 24
      // hours still shows "24" with the hours suffix, and 25 hours switches to the month and day
      // of FBDateStr. A date in the future gives a negative value and also counts as just now.
      Long dateStrByStr = DateUtil.getLongByDateTimeStr(fbDateStr);

      Long hours = (System.currentTimeMillis() - dateStrByStr) / 1000 / 3600;
      if (hours < 1) {
        fbDateStr = "刚刚" + fbTypeMsg;
      } else if (hours >= 1 && hours <= 24) {
        fbDateStr = hours + "小时前" + fbTypeMsg;
      } else {
        fbDateStr = DateUtil.getDateStrByStr(fbDateStr, "MM月dd日") + fbTypeMsg;
      }

      actionText.setText(fbDateStr);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Posting here drives the rotation: each render queues the next one 5 seconds later.
    // loadTipsList removes pending callbacks before restarting, so a reload does not leave two
    // chains running.
    handler.postDelayed(autoScrollTask, 5000L);
  }


  /**
   * contentPad comes from the superclass and stays null until onClick creates one; hiding does
   * nothing in that case.
   */
  public void hidePopupWindow() {
    if (contentPad != null) {
      contentPad.hidden();
    }
  }

    @Override
    public void onClick(View view) {
        // Creates the pad lazily and clears contextview on every click before dispatching by view
        // id.
        if (contentPad == null) contentPad = new ContentPad(getContext());
        contextview = null;
        // AI entry. With login_flag set only a toast appears. Otherwise the visit is logged,
        // today's recommendation is marked read, the arrow pulse stops, and the AI page opens in
        // the dialog web view with the pending query type, if any.
        if (view.getId() == R.id.isshow_chatgpt_text) {
            if(BaseActivity.login_flag){
                AndroidUtil.showToast("应政策要求，AI功能需实名注册才可使用，请注册后进行体验");
                return;
            }
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1296");
            if(StringUtil.isStringNotEmpty(aiQueryType)){
                // If today's shop-traffic product prompt is unread and today has such a product,
                // the tap counts as reading that prompt; otherwise it counts as reading the daily
                // recommendation. Either way today's stored type is cleared. Keys combine the
                // lower-cased user id, a name and today's date, so they reset each day.
                if(!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareRead_" + DateUtil.getNowDateYMDStr(), false) && BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareHasData_" + DateUtil.getNowDateYMDStr(), false)){
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareRead_" + DateUtil.getNowDateYMDStr(), true);
                }else {
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayRead_" + DateUtil.getNowDateYMDStr(), true);
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayQueryType_" + DateUtil.getNowDateYMDStr(), "");
            }

            // Stops the pulse, then animates from the last reached scale back to 1 so the arrow
            // and label do not stay shrunk. At step 0 they are already at full size and no
            // animation is needed.
            scaleHandler.removeCallbacks(scaleRunnable);
            if(animStep != 0){
                Animation scaleAnimation = new ScaleAnimation(scaleSteps[animStep - 1], 1f, scaleSteps[animStep - 1], 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setFillAfter(true); // 保持动画结束后的状态
                arrowImageView.startAnimation(scaleAnimation);
                rootView.findViewById(R.id.isshow_chatgpt_text).startAnimation(scaleAnimation);
            }
            // The pending type is consumed: it is copied for this URL and the field is reset, so
            // the next tap opens the page without a type.
            String tempType = aiQueryType;
            aiQueryType = "";

            try {
                String Url;
                if(StringUtil.isStringNotEmpty(tempType)){
                    // Builds a JavaScript URL calling toPageParamByPath with the AI page path plus
                    // a random Version number, the path again, and a JSON string holding Type when
                    // one is pending and PageType 1.
                    Url = String.format(Locale.CHINA,"javascript:toPageParamByPath('%s?Version=%d','%s','%s')", H5Path.ChatGPT_Index,new Random().nextInt(),H5Path.ChatGPT_Index,new JSONObject().put("Type", tempType).put("PageType", 1).toString());
                }else {
                    Url = String.format(Locale.CHINA,"javascript:toPageParamByPath('%s?Version=%d','%s','%s')", H5Path.ChatGPT_Index,new Random().nextInt(),H5Path.ChatGPT_Index,new JSONObject().put("PageType", 1).toString());
                }
                LogUtil.d("HomeFragment", "Url = " + Url);
                // A JSONException while building the parameters skips opening the page silently.
                initDialogView(Url,(MainWithFragmentsHouseholdActivity) getActivity());
            } catch (JSONException ignored) {
            }
        } else if (view.getId() == R.id.ll_more_client_introduce) {
            // Logs the visit and opens the pay web activity on one of two fixed pages, chosen by
            // BusiUtil.isZHSMApp.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MP115");
            Intent intent = new Intent();
            intent.setClass(getContext(), ProductPayActivity.class);
            if(BusiUtil.isZHSMApp()){
                intent.putExtra("Url", "https://m.vendor-one.example/dsxz.html");
            }else{
                intent.putExtra("Url", "https://m.vendor-two.example/dsxz.html");
            }
            getActivity().startActivity(intent);
        }
        else if (view.getId() == R.id.ll_main_no_deal_area) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB173");
            PageUtils.toDealIndex();
        }
        else if (view.getId() == R.id.btn_get_receive) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/basic/orderplus/promotion/message/index");
            intent.putExtra("BusiType", 43);
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.iv_demo_register_btn) {
            BaseActivity.baseAct.logout(false,false,true, "",false);
        } else if (view.getId() == R.id.btn_manage_quick_menu_1 || view.getId() == R.id.ll_add_quick_menu) {
            // The quick menu manager is started for result with code 99, which onActivityResult
            // checks before redrawing.
            Intent intent = new Intent();
            intent.setClass(getActivity(), HouseholdManageQuickMenuActivity.class);
            startActivityForResult(intent,99);
        } else if (view.getId() == R.id.ll_stock_count_report_inner_main) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/bill/querystock/list");
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.ll_main_client_analyse_report_area || view.getId() == R.id.btn_open_client_rfm) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/report/rfm/index");
            getActivity().startActivity(intent);
        }else if (view.getId() == R.id.ll_product_total_count_area) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/basic/product/list");
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.ll_product_many_count_area) {
            PageUtils.toStockWarningList("1");
        } else if (view.getId() == R.id.ll_product_short_count_area) {
            PageUtils.toStockWarningList("2");
        }  else if (view.getId() == R.id.tv_set_ip) {
            // When the server address does not contain the fixed domain, the IP input screen
            // opens; otherwise this view acts like the manage quick menu button, with the same
            // request code 99.
            if(!APPConstants.HTTP_SERVER_IP.toLowerCase().contains(".vendor-two.example")){
                    Intent intent = new Intent(getActivity(), InputIPActivity.class);
                    startActivity(intent);
            }else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HouseholdManageQuickMenuActivity.class);
                startActivityForResult(intent,99);
            }
        } else if (view.getId() == R.id.ll_main_my_store_area) {
            Intent myStorePageIntent = new Intent(getContext(), HouseholdMyStorePageActivity.class);
            getActivity().startActivity(myStorePageIntent);
        } else if (view.getId() == R.id.ll_main_top_sale_area) {
            // The trend report needs both the report view permission and warehouse permission; the
            // default tab and a from-home flag are passed as router parameters.
            if (BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getUserHasWarehousePerm()) {
                Intent saleTrendReportActivity = new Intent(getContext(), H5WebActivity.class);
                saleTrendReportActivity.putExtra("routerPara", "{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"今日\"}");
                saleTrendReportActivity.putExtra("routerPath", H5Path.Sale_Trend_Report);
                saleTrendReportActivity.putExtra("IndexPath", H5Path.Sale_Trend_Report);
                getActivity().startActivity(saleTrendReportActivity);
            } else {
                AndroidUtil.showToast("对不起，您没有该操作权限！");
            }
        } else if (view.getId() == R.id.ll_order_profit_title) {
            PageUtils.toSaleTrend(0);
        } else if (view.getId() == R.id.ll_order_sale_title) {
            PageUtils.toSaleTrend(1);
        } else if (view.getId() == R.id.ll_order_online_sale_title) {
            PageUtils.toSaleTrend(2);
        } else if (view.getId() == R.id.guide_menu_main_1) {
            // Cell 1 opens the product list in both modes; only the logged page code depends on
            // the mode.
            if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
                if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB122");
                }else {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB114");
                }
                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/basic/product/list");
                BaseActivity.baseAct.startActivity(intent);
            } else {
                AndroidUtil.showToast("对不起，您没有该操作权限！");
            }
        } else if (view.getId() == R.id.guide_menu_main_2) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_ADD_EDIT)) {
                    // When the cloud service has expired, creating a client shows a renewal
                    // confirm whose first button opens the purchase page; the same check guards
                    // cells 3 and 5 in quick-sale mode.
                    if(UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()){
                        String expireTip = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() +  "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                        BaseActivity.baseAct.confirm("友情提醒", expireTip, "去续费", "知道了", (dialogInterface, i) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialogInterface, i) -> {
                        });
                    }else{
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB123");
                        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                        intent.putExtra("IndexPath", "/basic/client/add");
                        BaseActivity.baseAct.startActivity(intent);
                    }
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if (BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB115");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/buy/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }

        } else if (view.getId() == R.id.guide_menu_main_3) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if (UserLoginInfo.getInstances().getIsAdmin()) {
                    if(UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()){
                        String expireTip = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() +  "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                        BaseActivity.baseAct.confirm("友情提醒", expireTip, "去续费", "知道了", (dialogInterface, i) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialogInterface, i) -> {
                        });
                    }else{
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB124");
                        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                        intent.putExtra("IndexPath", H5Path.Car_Warehouse_Add);
                        BaseActivity.baseAct.startActivity(intent);
                    }
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB116");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/sale/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
        } else if (view.getId() == R.id.guide_menu_main_4) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if (BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB125");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/buy/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB117");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/querystock/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }

            }
        } else if (view.getId() == R.id.guide_menu_main_5) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                //调货
                if (!BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_ADD)) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                } else {
                    if(UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()){
                        String expireTip = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() +  "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                        BaseActivity.baseAct.confirm("友情提醒", expireTip, "去续费", "知道了", (dialogInterface, i) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialogInterface, i) -> {
                        });
                    }else{
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB126");
                        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                        intent.putExtra("IndexPath", H5Path.Transfer_Add);
                        BaseActivity.baseAct.startActivity(intent);
                    }
                }
            }else {
                if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB118");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/basic/clientreceive/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
        } else if (view.getId() == R.id.guide_menu_main_6) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if (BusiUtil.getPermByMenuId(MenuId.clientVisitMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB127");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Client_Visit_List);
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if (BusiUtil.getPermByMenuId(MenuId.busiReportMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB119");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.BUSI_REPORT_Index);
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }

        } else if (view.getId() == R.id.guide_menu_main_7) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                //货款结算
                if (BusiUtil.getPermByMenuId(MenuId.moneyClearMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB128");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Money_Clear);
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if (UserLoginInfo.getInstances().getIsAdmin()) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB120");
                    PageUtils.toShopManage();
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
        } else if (view.getId() == R.id.guide_menu_main_8) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if (UserLoginInfo.getInstances().getIsAdmin()) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB129");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/basic/user/list");
                    startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if (UserLoginInfo.getInstances().getIsAdmin()) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB121");
                    startActivity(new Intent(BaseActivity.baseContext, ConfigMainActivity.class));
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
        } else if (view.getId() == R.id.ll_main_feed_back_area) {
            // With feedback loaded, the feedback box opens the feedback list. Otherwise the tap
            // goes to the first page the user may view, in fixed order from product sharing to
            // repair; with none of these permissions it does nothing.
            if((null != carouselItems) && (carouselItems.length() != 0)){
                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", H5Path.Service_ShareFeedBack_List);
                startActivity(intent);
            }
            else{
                if(BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toShareProduct();
                }else if(BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toSaleList(false);
                }
                else if(BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toSaleOrderList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toSaleReturnList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toClientReceiveList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toBuyOrderList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toBuyList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toSupplierPayList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toOutList(false);
                }
                else if(BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toReceiveList();
                }
                else if(BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toInstallList(0);
                }
                else if(BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_VIEW)){
                    PageUtils.toRepairList(0);
                }
            }
        }
        else if (R.id.ll_guide_1_1 == view.getId()) {
            // Guide cells set up by showNewUserGuide. Row 3 is used by single-store versions and
            // row 4 by multi-store versions, and several cells log the same codes as the guide
            // menu.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB114");
            PageUtils.toProductList();
        }
        else if (R.id.ll_guide_1_2 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB115");
            PageUtils.toBuyList();
        }
        else if (R.id.ll_guide_1_3 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB116");
            PageUtils.toSaleList(false);
        }
        else if (R.id.ll_guide_1_4 == view.getId()) {
            PageUtils.toInstallList(0);
        }
        else if (R.id.ll_guide_2_1 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB117");
            PageUtils.toStockQuery();
        }
        else if (R.id.ll_guide_2_2 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB118");
            PageUtils.toClientReceiveList();
        }
        else if (R.id.ll_guide_2_3 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB119");
            PageUtils.toBusiReport();
        }
        else if (R.id.ll_guide_2_4 == view.getId()) {
            PageUtils.toRepairList(0);
        }
        else if (R.id.ll_guide_3_1 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB121");
            PageUtils.toSystemSet();
        }
        else if (R.id.ll_guide_3_2 == view.getId()) {
            // Same service contact rule as the staff row: mini program link for paid users, online
            // consultation otherwise.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB131");
            if (UserLoginInfo.getInstances().getIsPay()) {
                PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
            } else {
                PageUtils.toOnlineAsk();
            }
        }
        else if (R.id.ll_guide_4_1 == view.getId()) {
            PageUtils.toBranchList();
        }
        else if (R.id.ll_guide_4_2 == view.getId()) {
            PageUtils.toWarehouseList();
        }
        else if (R.id.ll_guide_4_3 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB121");
            PageUtils.toSystemSet();
        }
        else if (R.id.ll_guide_4_4 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB131");
            if (UserLoginInfo.getInstances().getIsPay()) {
                PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
            } else {
                PageUtils.toOnlineAsk();
            }
        } else {
            // Fallback for any other id. When contextview is set, it is added as a bottom panel
            // window with a slide animation and its background at alpha 160 of 255. The close icon
            // and the outside area both hide the pad, remove the window and clear both references.
            if (null != contextview) {
                getActivity().runOnUiThread(() -> {
                    WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
                    // TYPE_APPLICATION_PANEL places the window over the activity's own window, and
                    // FLAG_NOT_FOCUSABLE leaves input focus with the activity.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams
                            .FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                    lp.gravity = Gravity.BOTTOM;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.windowAnimations = R.style.popwin_bottom_anim_style;
                    contextview.findViewById(R.id.iv_close_tip).setOnClickListener(view1 -> {
                        if(null != contentPad) {
                            contentPad.hidden();
                        }
                        pad_isShow = false;
                        // Both close handlers set contextview to null after removing it, so
                        // whichever runs second skips the removal.
                        if ((null != wm) && (null != contextview)) {
                            wm.removeView(contextview);
                        }
                        contextview = null;
                        contentPad = null;
                    });
                    //点击空白处菜单消失
                    contextview.findViewById(R.id.ll_out).setOnClickListener(view1 -> {
                        if(null != contentPad) {
                            contentPad.hidden();
                        }
                        pad_isShow = false;
                        if ((null != wm) && (null != contextview)) {
                            wm.removeView(contextview);
                        }
                        contextview = null;
                        contentPad = null;
                    });
                    contextview.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);
                    wm.addView(contextview, lp);
                });
                // onClick runs on the UI thread, so the runOnUiThread block above has already
                // executed by the time this line runs.
                contentPad.setOutsideTouchEnable(true);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initViews, because every init step looks views up
        // through it.
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // selfWebView comes from the superclass; safeReplace is given the current instance and its
        // return value is kept.
        selfWebView = SelfWebview.safeReplace(BaseActivity.baseContext, selfWebView);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes every pending feedback and pulse callback and interrupts the ad thread, so none
        // of them touch views after the fragment is destroyed.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(autoScrollTask);
        scaleHandler.removeCallbacks(scaleRunnable);
        if (autoScrollThread != null) {
            autoScrollThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads novice state, the bottom bar, store, sales, pending counts, feedback
        // and news, and refreshes the AI entry.
        refreshNoviceTask();
        bottomBar.setManageAccountBottomButton();
        placeholder();
        setupMyStore();
        loadSaleData();
        loadNoDealCount();
        // Feedback loads when the user may view any of ten document menus; loadTipsList binds the
        // feedback widgets on its first call.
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
        // With editing disallowed, hiding measureView before refreshPages removes the guide page
        // from the novice pager.
        if (!LoginActivity.IsCanEditData) {
            if (null != measureView)
                measureView.setVisibility(View.GONE);
            refreshPages();
        }
        loadTopNews();
        refreshChatGptArea();
    }

    /**
     * pad_isShow comes from the superclass; the close handlers in onClick set it to false.
     */
    public boolean popupWindowIsShow() {
        return pad_isShow;
    }

    /**
     * Public entry to re-query and rebuild the quick menu; onActivityResult calls it after the
     * manager screen returns.
     */
    public void redrawMenu() {
        createQuickMenu(buildQuickMenuArray());
    }

    /**
     * Reloads largely the same data as onResume but adds the ad banner, which only this path
     * loads; it refreshes neither the bottom bar nor the AI entry.
     */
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

    /**
     * Shows the guide unless this user closed it before. Closing asks for confirmation, then logs
     * the visit, hides the area, stores the flag and rebuilds the novice pages so the guide page
     * drops out.
     */
    private void showNewUserGuide() {
        boolean isClosed = BusiUtil.getSharedPreferencesValue(getContext(), APPConstants.CLOSED_USER_GUIDE_NEW + UserLoginInfo.getInstances().getUserId().toLowerCase(), false);
        if (isClosed) {
            rootView.findViewById(R.id.ll_main_new_guide_area).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_main_new_guide_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_close_guide_menu).setOnClickListener(v -> {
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

            rootView.findViewById(R.id.ll_guide_1_1).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_1_2).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_1_3).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_1_4).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_2_1).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_2_2).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_2_3).setOnClickListener(this);
            rootView.findViewById(R.id.ll_guide_2_4).setOnClickListener(this);

            // Multi-store versions show row 4 and others row 3, and only the visible row gets
            // click listeners.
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

    /**
     * Only for users with BF pay open. Asks how many days have passed since the last paid order;
     * exactly 30 or 60 days shows an unused reminder, and 83 to 89 days shows a freeze warning,
     * e.g. 85 days gives 90 - 85 = 5 days left.
     */
    private void queryMobilePayDays() {
        try {
            if (UserLoginInfo.getInstances().getIsOpenBFPay()) {
                AsyncRequestUtil.getInstance().request((JSONObject param) -> {
                            if (param.has("Data") && StringUtil.isStringNotEmpty(param.getString("Data"))) {
                                JSONObject res = param.getJSONObject("Data");
                                // A missing or empty PayDays stays 0, which matches neither range
                                // and shows nothing.
                                int payDays = 0;
                                if (res.has("PayDays") && StringUtil.isStringNotEmpty(res.getString("PayDays"))) {
                                    payDays = res.getInt("PayDays");//查看最近一笔已支付订单与当前时间已经过了多少天
                                }
                                //30或60天未使用时提醒，83到89天时提示即将冻结
                                if (30 == payDays || 60 == payDays) {
                                    ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip1)).setText("您已有" + payDays + "天未使用移动支付。");
                                    ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip2)).setText("超过90天未使用账户将被冻结。");
                                    rootView.findViewById(R.id.rl_mobilepay_tip).setVisibility(View.VISIBLE);
                                } else if (payDays >= 83 && payDays <= 89) {
                                    ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip1)).setText("您的移动支付账户将于" + (90 - payDays) + "天后冻结。");
                                    ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip2)).setText("请尽快完成一笔交易。");
                                    rootView.findViewById(R.id.rl_mobilepay_tip).setVisibility(View.VISIBLE);
                                }
                                // The close listener is attached on every successful response,
                                // whether or not the tip was shown.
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

    /** 未处理信息 */
    private void loadNoDealCount() {
        // Turns the server's counts into pending-work items. An item is kept only when its count
        // is positive and the user has the matching permission or feature switch; the header then
        // shows the total and the first four items fill fixed slots.
        JSONObject bodyJson = new JSONObject();
        AsyncRequestUtil.getInstance().request(jsonObject -> {
            JSONObject object = jsonObject.getJSONObject("Data");
            JSONArray array = new JSONArray();
            int allCount = 0;
            // These fields are read with getInt and no has check, so the response must carry all
            // of them or the callback throws. Fields read with a has check default to 0.
            int sale_order_need_deal_count = object.getInt("OnlineSaleCount");
            int app_order_need_deal_count = object.getInt("SaleOrderCount");
            int shop_client_need_deal_count = object.getInt("NoAuditClientCount");
            int sale_order_deliver_count = object.getInt("SaleDeliverCount");
            int buy_order_unin_count = object.getInt("BuyOrderCount");
            int in_storage_count = object.getInt("InStorageCount");
            int out_storage_count = object.getInt("OutStorageCount");
            int WnddbDeliveryCount = object.has("DeliveryCount") ? object.getInt("DeliveryCount") : 0;

            int client_Arrears_Count = object.getInt("ClientArrearsCount");
            int supplier_Arrears_Count = object.getInt("SupplierArrearsCount");
            int waitEngineering_Order_Count = object.getInt("UnInstallOrderCount");
            int waitServer_Order_Count = object.has("UnRepairOrderCount") ? object.getInt("UnRepairOrderCount") : 0;
            int unWaitCount = object.getInt("UnWaitCount");
            int unWaitRepairCount = object.getInt("UnWaitRepairCount");
            int NoAuditDistributionCount = object.has("NoAuditDistributionCount") ? object.getInt("NoAuditDistributionCount") : 0;
            int PointRecordUnAuditCount = object.has("PointRecordUnAuditCount") ? object.getInt("PointRecordUnAuditCount") : 0;
            int unAuditClientReceive = object.has("UnAuditClientReceive") ? object.getInt("UnAuditClientReceive") : 0;
            int unAuditSupplierPayment = object.has("UnAuditSupplierPayment") ? object.getInt("UnAuditSupplierPayment") : 0;
            int unAuditIncomeAndPay = object.has("UnAuditIncomeAndPay") ? object.getInt("UnAuditIncomeAndPay") : 0;
            int unAuditAccountTran = object.has("UnAuditAccountTran") ? object.getInt("UnAuditAccountTran") : 0;
            // Write-off, cost sharing and both follow-up counts also count as 0 when their feature
            // switch is off.
            int unAuditWriteOff = object.has("UnAuditWriteOff") ?
                    (UserLoginInfo.getInstances().getIsOpenWriteOff() ? object.getInt("UnAuditWriteOff") : 0) : 0;
            int unAuditCostSharing = object.has("UnAuditCostSharing") ? (UserLoginInfo.getInstances().getIsOpenCostSharing() ? object.getInt("UnAuditCostSharing") : 0) : 0;

            int TimeOutUnFollowUpCount = object.has("TimeOutUnFollowUpCount") ?
                    (UserLoginInfo.getInstances().getIsOpenSaleOrderFollowUp() ? object.getInt("TimeOutUnFollowUpCount") : 0) : 0;
            int UnFollowUpCount = object.has("UnFollowUpCount") ?
                    (UserLoginInfo.getInstances().getIsOpenSaleOrderFollowUp() ? object.getInt("UnFollowUpCount") : 0) : 0;

            // Type codes are passed to BusiUtil.toDealDetailPage. The follow-up items reuse type 2
            // and add FollowUpType 1 or 2 to tell the target pages apart.
            if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW) && sale_order_need_deal_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "网店预订");
                itemJson.put("Value", sale_order_need_deal_count);
                itemJson.put("Type", 1);
                array.put(itemJson);
                allCount += sale_order_need_deal_count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && app_order_need_deal_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "销售预订");
                itemJson.put("Value", app_order_need_deal_count);
                itemJson.put("Type", 2);
                array.put(itemJson);
                allCount += app_order_need_deal_count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && TimeOutUnFollowUpCount > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "超时未跟");
                itemJson.put("Value", TimeOutUnFollowUpCount);
                itemJson.put("Type", 2);
                itemJson.put("FollowUpType", 1);
                array.put(itemJson);
                allCount += TimeOutUnFollowUpCount;
            }
            if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && UnFollowUpCount > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待跟进");
                itemJson.put("Value", UnFollowUpCount);
                itemJson.put("Type", 2);
                itemJson.put("FollowUpType", 2);
                array.put(itemJson);
                allCount += UnFollowUpCount;
            }
            if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_AUDIT) && shop_client_need_deal_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "网店客户");
                itemJson.put("Value", shop_client_need_deal_count);
                itemJson.put("Type", 3);
                array.put(itemJson);
                allCount += shop_client_need_deal_count;
            }
            // The delivery count needs the outbound permission when IO is on and the sale
            // permission otherwise; either way it uses type 4.
            if (UserLoginInfo.getInstances().getIsOpenIO()) {
                if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW) && sale_order_deliver_count > 0) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put("Name", "销售送货");
                    itemJson.put("Value", sale_order_deliver_count);
                    itemJson.put("Type", 4);
                    array.put(itemJson);
                    allCount += sale_order_deliver_count;
                }
            } else {
                if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW) && sale_order_deliver_count > 0) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put("Name", "销售送货");
                    itemJson.put("Value", sale_order_deliver_count);
                    itemJson.put("Type", 4);
                    array.put(itemJson);
                    allCount += sale_order_deliver_count;
                }
            }
            if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW) && buy_order_unin_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "进货预订");
                itemJson.put("Value", buy_order_unin_count);
                itemJson.put("Type", 5);
                array.put(itemJson);
                allCount += buy_order_unin_count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW) && out_storage_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待出库");
                itemJson.put("Value", out_storage_count);
                itemJson.put("Type", 6);
                array.put(itemJson);
                allCount += out_storage_count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW) && in_storage_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待入库");
                itemJson.put("Value", in_storage_count);
                itemJson.put("Type", 7);
                array.put(itemJson);
                allCount += in_storage_count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW) && WnddbDeliveryCount > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待配送");
                itemJson.put("Value", WnddbDeliveryCount);
                itemJson.put("Type", 12);
                array.put(itemJson);
                allCount += WnddbDeliveryCount;
            }
            if (BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_JHD) && waitEngineering_Order_Count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待安装");
                itemJson.put("Value", waitEngineering_Order_Count);
                itemJson.put("Type", 8);
                array.put(itemJson);
                allCount += waitEngineering_Order_Count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_JHD) && waitServer_Order_Count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待维修");
                itemJson.put("Value", waitServer_Order_Count);
                itemJson.put("Type", 11);
                array.put(itemJson);
                allCount += waitServer_Order_Count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW) && client_Arrears_Count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "应收欠款");
                itemJson.put("Value", client_Arrears_Count);
                itemJson.put("Type", 9);
                array.put(itemJson);
                allCount += client_Arrears_Count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW) && supplier_Arrears_Count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "应付欠款");
                itemJson.put("Value", supplier_Arrears_Count);
                itemJson.put("Type", 10);
                array.put(itemJson);
                allCount += supplier_Arrears_Count;
            }

            if (BusiUtil.getPermByMenuId(MenuId.distributionUserManageMenuId, BusiUtil.PERM_VIEW) &&
                    NoAuditDistributionCount > 0 && UserLoginInfo.getInstances().getIsOpenMallDistribution()) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审分销员");
                itemJson.put("Value", NoAuditDistributionCount);
                itemJson.put("Type", 13);
                array.put(itemJson);
                allCount += NoAuditDistributionCount;
            }
            if (BusiUtil.getPermByMenuId(MenuId.pointsExchangeMenuId, BusiUtil.PERM_VIEW) && PointRecordUnAuditCount > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "积分兑换");
                itemJson.put("Value", PointRecordUnAuditCount);
                itemJson.put("Type", 14);
                array.put(itemJson);
                allCount += PointRecordUnAuditCount;
            }
            if (BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_AUDIT) && unAuditClientReceive > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审收款");
                itemJson.put("Value", unAuditClientReceive);
                itemJson.put("Type", 15);
                array.put(itemJson);
                allCount += unAuditClientReceive;
            }
            if (BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_AUDIT) && unAuditSupplierPayment > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审付款");
                itemJson.put("Value", unAuditSupplierPayment);
                itemJson.put("Type", 16);
                array.put(itemJson);
                allCount += unAuditSupplierPayment;
            }

            if (BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_AUDIT) && unAuditIncomeAndPay > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审收支");
                itemJson.put("Value", unAuditIncomeAndPay);
                itemJson.put("Type", 17);
                array.put(itemJson);
                allCount += unAuditIncomeAndPay;
            }

            if (BusiUtil.getPermByMenuId(MenuId.accountTranMunuId, BusiUtil.PERM_AUDIT) && unAuditAccountTran > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审转账");
                itemJson.put("Value", unAuditAccountTran);
                itemJson.put("Type", 18);
                array.put(itemJson);
                allCount += unAuditAccountTran;
            }

            if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_AUDIT) && unAuditWriteOff > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审核销");
                itemJson.put("Value", unAuditWriteOff);
                itemJson.put("Type", 19);
                array.put(itemJson);
                allCount += unAuditWriteOff;
            }

            if (BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_AUDIT) && unAuditCostSharing > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审分摊");
                itemJson.put("Value", unAuditCostSharing);
                itemJson.put("Type", 20);
                array.put(itemJson);
                allCount += unAuditCostSharing;
            }

            // allCount sums counts, not items, e.g. items of 3 and 2 give a total of 5. A zero
            // total hides the whole area and skips the slots.
            if (allCount == 0) {
                rootView.findViewById(R.id.ll_main_no_deal_area).setVisibility(View.GONE);
                return;
            }
            ((TextView) rootView.findViewById(R.id.tv_all_no_deal_count)).setText("共" + allCount + "条");
            if (array.length() > 0) {
                int count = array.length();
                int type1 = 0;
                int type2 = 0;
                int type3 = 0;
                int type4 = 0;
                int followUpType1 = 0;
                int followUpType2 = 0;
                int followUpType3 = 0;
                int followUpType4 = 0;
                // Only the first four items get slots, in the order they were added above, so that
                // order sets display priority.
                for (int i = 0; i < count; i++) {
                    if (i > 3) {
                        break;
                    }
                    JSONObject itemJson = array.getJSONObject(i);
                    int type = itemJson.getInt("Type");
                    int followUpType = itemJson.has("FollowUpType") ? itemJson.getInt("FollowUpType") : 0;
                    if (i == 0) {
                        type1 = type;
                        followUpType1 = followUpType;
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_count_1)).setText(itemJson.getString("Value"));
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_title_1)).setText(itemJson.getString("Name"));
                        rootView.findViewById(R.id.ll_no_deal_area_1).setVisibility(View.VISIBLE);
                    } else if (1 == i) {
                        type2 = type;
                        followUpType2 = followUpType;
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_count_2)).setText(itemJson.getString("Value"));
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_title_2)).setText(itemJson.getString("Name"));
                        rootView.findViewById(R.id.ll_no_deal_area_2).setVisibility(View.VISIBLE);
                    } else if (2 == i) {
                        type3 = type;
                        followUpType3 = followUpType;
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_count_3)).setText(itemJson.getString("Value"));
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_title_3)).setText(itemJson.getString("Name"));
                        rootView.findViewById(R.id.ll_no_deal_area_3).setVisibility(View.VISIBLE);
                    } else if (3 == i) {
                        type4 = type;
                        followUpType4 = followUpType;
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_count_4)).setText(itemJson.getString("Value"));
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_title_4)).setText(itemJson.getString("Name"));
                        rootView.findViewById(R.id.ll_no_deal_area_4).setVisibility(View.VISIBLE);
                    }
                }
                // Every type code is at least 1, so a type still 0 means the slot got no item this
                // time and is hidden; this also hides slots left visible by an earlier load that
                // had more items.
                if (type1 != 0) {
                    int finalType = type1;
                    int finalFollowUpType = followUpType1;
                    rootView.findViewById(R.id.ll_no_deal_area_1).setOnClickListener(view -> {
                        //主页-未处理-带处理数据
                        CommonBusiness common = new CommonBusiness(BaseActivity.baseAct);
                        common.savePageLog("MB172");
                        // The click passes the type, both waiting counts and the follow-up type.
                        // The copies into final locals are needed because lambdas capture only
                        // effectively final variables.
                        BusiUtil.toDealDetailPage(finalType, unWaitCount, unWaitRepairCount, finalFollowUpType);
                    });
                } else {
                    rootView.findViewById(R.id.ll_no_deal_area_1).setVisibility(View.GONE);
                }
                if (type2 != 0) {
                    int finalType = type2;
                    int finalFollowUpType = followUpType2;
                    rootView.findViewById(R.id.ll_no_deal_area_2).setOnClickListener(view -> {
                        //主页-未处理-带处理数据
                        CommonBusiness common = new CommonBusiness(BaseActivity.baseAct);
                        common.savePageLog("MB172");
                        BusiUtil.toDealDetailPage(finalType, unWaitCount, unWaitRepairCount, finalFollowUpType);
                    });
                } else {
                    rootView.findViewById(R.id.ll_no_deal_area_2).setVisibility(View.GONE);
                }
                if (type3 != 0) {
                    int finalType = type3;
                    int finalFollowUpType = followUpType3;
                    rootView.findViewById(R.id.ll_no_deal_area_3).setOnClickListener(view -> {
                        //主页-未处理-带处理数据
                        CommonBusiness common = new CommonBusiness(BaseActivity.baseAct);
                        common.savePageLog("MB172");
                        BusiUtil.toDealDetailPage(finalType, unWaitCount, unWaitRepairCount, finalFollowUpType);
                    });
                } else {
                    rootView.findViewById(R.id.ll_no_deal_area_3).setVisibility(View.GONE);
                }
                if (type4 != 0) {
                    int finalType = type4;
                    int finalFollowUpType = followUpType4;
                    rootView.findViewById(R.id.ll_no_deal_area_4).setOnClickListener(view -> {
                        //主页-未处理-带处理数据
                        CommonBusiness common = new CommonBusiness(BaseActivity.baseAct);
                        common.savePageLog("MB172");
                        BusiUtil.toDealDetailPage(finalType, unWaitCount, unWaitRepairCount, finalFollowUpType);
                    });
                } else {
                    rootView.findViewById(R.id.ll_no_deal_area_4).setVisibility(View.GONE);
                }

                rootView.findViewById(R.id.ll_main_no_deal_area).setVisibility(View.VISIBLE);
            }
        }, jsonObject -> {
        }, bodyJson, "User/Dataindex/QueryNeedDealCount");
    }

    /** 初始化新手任务 */
    private void initNoviceTask() {
        // The guide is detached here so refreshPages can hand it to the pager adapter; a view that
        // still has a parent cannot be added to another.
        noviceTaskPager = (NoviceTaskView.Pager) rootView.findViewById(R.id.novice_household_pager);
        measureView = rootView.findViewById(R.id.ll_main_new_guide_area);
        // detach the guide area from the layout so it can be placed elsewhere
        ((ViewGroup) measureView.getParent()).removeView(measureView);
        // Layout ids as tags let refreshPages match pages across rebuilds.
        measureView.setTag(Integer.valueOf(R.layout.household_main_new_guide_area));
        // An existing manager is kept, so novice state survives when this runs again on the same
        // instance.
        if (noviceTaskManager == null) {
            noviceTaskManager = NoviceTaskView.createManager(getContext());
        }
        noviceTaskView = new NoviceTaskView(getContext());
        noviceTaskView.setTag(Integer.valueOf(R.layout.view_novice_task));
        NoviceTaskRouter router = NoviceTaskView.createRouter(getActivity());
        HomeFragment fragment = this;
        // Novice state changes call back into refreshPages through onNoviceTaskChanged.
        noviceTaskView.bind(noviceTaskManager, router, () -> fragment.onNoviceTaskChanged());
    }

    /** 设置网店 */
    private void setupMyStore() {
        // Shown only when BaseActivity.mainPageIsShowOrder is set. The panel then fetches today's
        // visitor and order counts, fills an HTML template and shows the visitor logo.
        if (BaseActivity.mainPageIsShowOrder) {
            rootView.findViewById(R.id.ll_main_my_store_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_main_my_store_area).setOnClickListener(this);
            TextView contentView = (TextView) rootView.findViewById(R.id.tv_my_store_content);
            AsyncRequestUtil.getInstance().request(jsonObject -> {
                JSONObject object = jsonObject.getJSONObject("Data");
                int Dayclient_count = object.getInt("ClientCount");
                int DayVisitUser_count = object.getInt("TotalDayVisitUserCount");
                String logoUrl = object.has("UserHeaderImage") ? object.getString("UserHeaderImage") : "";
                // Replace swaps the letters A and B for the counts, e.g. 12 visitors and 3 orders
                // fill the two coloured spans; no other capital A or B occurs in the template.
                String htmlContent = "今日共有<span style='color:#ffa32f'>A</span>人访问，<span style='color:#ffa32f'>B</span>人下单";
                htmlContent = htmlContent.replace("A", "" + DayVisitUser_count);
                htmlContent = htmlContent.replace("B", "" + Dayclient_count);
                contentView.setText(Html.fromHtml(htmlContent));
                ImageView clientLogoImageView = (ImageView) rootView.findViewById(R.id.iv_client_logo);
                // The logo uses the server image when one is given, a default image when anyone
                // visited, and is hidden otherwise.
                if (StringUtil.isStringNotEmpty(logoUrl)) {
                    AsyncImageLoader.loadImageByPicassoForLogo(getContext(), clientLogoImageView, logoUrl, AndroidUtil.getDefaultIcon());
                    clientLogoImageView.setVisibility(View.VISIBLE);
                } else if (DayVisitUser_count > 0) {
                    clientLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.default_wechat_logo));
                    clientLogoImageView.setVisibility(View.VISIBLE);
                } else {
                    clientLogoImageView.setVisibility(View.GONE);
                }
            }, jsonObject -> {
            }, new JSONObject(), "User/OrderPlusShopIndex/GetOnlineShopData");
            // Returning false leaves the long press unconsumed, so the normal click may still fire
            // on release after the hint dialog appears.
            rootView.findViewById(R.id.ll_main_my_store_area).setOnLongClickListener(view -> {
                BaseActivity.baseAct.alert("你可以在左上角头像-设置-系统设置中将我的网店模块隐藏。", "知道了", (dialogInterface, i) -> {
                });
                return false;
            });
        } else {
            rootView.findViewById(R.id.ll_main_my_store_area).setVisibility(View.GONE);
        }
    }

    /**
     * 加载广告模块
     */
    private void loadAdBanner(){
        // Preference keys for the last close time and the closed ad id string, one pair per
        // lower-cased user id.
        String LASTCLOSETIME_KEY = "LastCloseTimeKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();
        String LASTADIDKEY = "LastAdIdKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        adViewPager = rootView.findViewById(R.id.ad_viewpager);
        // adViews is replaced on each call, before the response arrives; pageHandler skips
        // scrolling while the new list has fewer than two entries.
        adViews = new ArrayList();

        // 获取广告
        AsyncRequestUtil.getInstance().request(
                receivedData -> {
                    final JSONArray DataArray = receivedData.getJSONArray("Data");
                    if(DataArray.length() > 0){

                        // 获取广告Id拼接字符串
                        String activityId = "";
                        // Joins the ids with a semicolon after each, e.g. ids 7 and 9 give "7;9;",
                        // and this string is compared with the stored one to recognise the same
                        // batch.
                        for(int i = 0; i < DataArray.length(); i++){
                            activityId += DataArray.getJSONObject(i).getString("ActivityId") + ";";
                        }
                        // 获取本地缓存: 48小时内关闭过同一批广告则不再显示
                        Long LastCloseTime = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, LASTCLOSETIME_KEY, -1L);
                        boolean isUnExpired = (-1 != LastCloseTime) &&
                                ((System.currentTimeMillis() - LastCloseTime) / 1000 / 60 / 60) < 48;
                        boolean isSameAd = isUnExpired && BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, LASTADIDKEY).equals(activityId);
                        if(isUnExpired && isSameAd) return;

                        // 广告关闭处理
                        final String finalActId = activityId;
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
                            // Each ad page is inflated without a parent; the pager adapter
                            // attaches it later.
                            View view = inflater.inflate(R.layout.main_ad_inner, null);
                            // 广告点击跳转URL
                            final String ActivityHomeUrl = DataArray.getJSONObject(i).getString("ActivityHomeUrl");
                            String ActivityHomeImage = DataArray.getJSONObject(i).getString("ActivityHomeImage");
                            // ActivityForm defaults to 1 when absent; the value 3 opens the mini
                            // program instead of a page.
                            int ActivityForm = DataArray.getJSONObject(i).has("ActivityForm") ? DataArray.getJSONObject(i).getInt("ActivityForm") : 1;

                            ImageView ivADImage = view.findViewById(R.id.iv_ad_image);

                            // 下载广告图片并显示
                            ImageUtil.downloadImage(ActivityHomeImage, (imagefile) -> {
                                if (imagefile != null) {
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
                        // One dot per ad, taken from the existing children of ll_ad_dots in order,
                        // so the layout needs at least as many dot children as there are ads.
                        dotImages = new ImageView[adViews.size()];

                        // 初始化小圆点状态
                        for (int i = 0; i < adViews.size(); i++) {
                            dotImages[i] = (ImageView) ll.getChildAt(i);
                            dotImages[i].setImageResource(R.drawable.report_page_indicator);
                        }

                        // Each load starts at the first ad with its dot focused.
                        currentPageIndex = 0;
                        dotImages[0].setImageResource(R.drawable.report_page_indicator_focused);

                        // 设置适配器
                        adViewPager.setAdapter(new InOutAmtViewPagerAdapter(adViews, getActivity()));
                        // An offscreen limit of size - 1 keeps every ad page alive, so paging
                        // never re-creates them.
                        adViewPager.setOffscreenPageLimit(adViews.size() - 1);
                        adViewPager.setOnPageChangeListener(new AdPageChangeListener(this));

                        // 广告个数大于一时
                        if (adViews.size() > 1 && null == autoScrollThread) {
                            // 启动轮播线程
                            autoScrollThread = new AdAutoScrollThread(this);
                            // The thread is created only while autoScrollThread is null, so
                            // repeated banner loads in this fragment start it once.
                            autoScrollThread.start();
                        }
                    } else {
                        // An empty list hides the ad area.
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
        // Shows a password change prompt with the login name. Tapping opens the change screen;
        // tapping and closing both clear the static prompt flag, hide the tip and move on to the
        // licence tip.
        RelativeLayout rl_mod_password_tip = rootView.findViewById(R.id.rl_mod_password_tip);
        rl_mod_password_tip.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ModPasswordActivity.class);
            startActivity(intent);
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

    /**
     * 生成意见箱相关控件
     */
    private void bindFeedbackViews() {
        // 显示意见箱区域
        rootView.findViewById(R.id.ll_main_feed_back_area).setVisibility(View.VISIBLE);

        // 意见箱 控件Id绑定
        clientLogo = rootView.findViewById(R.id.iv_feedback_client_logo);
        // These four fields must be bound before showNextFeedItem or the empty-list branch of
        // loadTipsList writes to them.
        emptyTitleText = rootView.findViewById(R.id.tv_feedback_title);
        actionText = rootView.findViewById(R.id.tv_feedback_content);
        productImage = rootView.findViewById(R.id.iv_product_image);

        // 事件绑定
        rootView.findViewById(R.id.ll_main_feed_back_area).setOnClickListener(this);
    }

    // chatgpt展示
    private void refreshChatGptArea() {
        // Recreates the breathing light on each call and decides whether the arrow pulses. The
        // first call of the day fetches a recommendation type. After that, an unread type pulses
        // directly; otherwise a once-a-day check for a shop-traffic product sets type 9 and pulses
        // while that prompt is unread.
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
                            // A Data value becomes today's type and starts the pulse. Without Data
                            // the method runs again; in both cases the daily query flag is written
                            // after this branch.
                            if (receivedData.has("Data") && StringUtil.isStringNotEmpty(receivedData.getString("Data"))) {
                                aiQueryType = receivedData.getInt("Data") + "";
                                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayQueryType_" + DateUtil.getNowDateYMDStr(),aiQueryType);
                                scaleHandler.post(scaleRunnable);
                            } else {
                                // 没有获取到推荐类型，重新刷新
                                refreshChatGptArea();
                            }
                            // Marks the daily recommendation as fetched, so later calls today take
                            // the else branch.
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayQuery_" + DateUtil.getNowDateYMDStr(),true);
                        },
                        ex -> {
                        }, jsondata,
                        "User//Report/GetRecommendType");
            }else{
                // 当前是否阅读
                boolean isReadTodayRead = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayRead_" + DateUtil.getNowDateYMDStr(), false);
                // A known type that is unread today restarts the pulse. Any pending run is removed
                // first, so two loops never overlap.
                if (!isReadTodayRead && StringUtil.isStringNotEmpty(aiQueryType)) {
                    // 今日未阅读且已有推荐类型时直接展示
                    scaleHandler.removeCallbacks(scaleRunnable);
                    scaleHandler.post(scaleRunnable);
                } else {
                    // 查询今日是否有店铺引流商品
                    boolean isReadTodayProductShareQuery = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareQuery_" + DateUtil.getNowDateYMDStr(), false);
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
                                        // IsExists 1 sets type 9 and pulses. The result is cached
                                        // as two daily flags, so this request is sent at most once
                                        // per day after a successful reply.
                                        int isExists = receivedData.getJSONObject("Data").getInt("IsExists");
                                        if(1 == isExists){
                                            aiQueryType = "9";
                                            scaleHandler.post(scaleRunnable);
                                        }
                                        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareQuery_" + DateUtil.getNowDateYMDStr(),true);
                                        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareHasData_" + DateUtil.getNowDateYMDStr(), 1 == isExists);
                                    }
                                }, ex -> {
                                }, jsondata,
                                "User//Product/GetStoreTafficProduct");
                    } else {
                        // On later calls today, an unread product prompt that has data pulses
                        // again with type 9.
                        boolean isReadTodayProductShareRead = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareRead_" + DateUtil.getNowDateYMDStr(), false);
                        if(!isReadTodayProductShareRead){
                            boolean isReadTodayProductShareHasData = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_AITodayProductShareHasData_" + DateUtil.getNowDateYMDStr(), false);
                            if(isReadTodayProductShareHasData){// 有引流商品时展示
                                aiQueryType = "9";
                                scaleHandler.removeCallbacks(scaleRunnable);
                                scaleHandler.post(scaleRunnable);
                            }
                        }
                    }
                }
            }
        } else {
            // With the AI feature off the area hides, and no light or pulse starts.
            rootView.findViewById(R.id.rl_ai_area).setVisibility(View.GONE);
        }
    }

    /**
     * 更新授权期限显示、引导去续费
     */
    private void updateLicenseTip() {
        // Decides the due-date tip. If no tip was shown and the SMS tip has not been closed,
        // admins get the SMS check instead.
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
                // Adds 1 to daysBetween's result. A negative value is treated as already expired
                // in the unpaid branch below.
                int dayCount = DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate())) + 1;
                // Cloud service users are warned only about the cloud end date, within 7 days and
                // before expiry; the tip then opens the cloud purchase page.
                if (UserLoginInfo.getInstances().getIsOpenCloudServer()) {
                    //云服务主页提示
                    int yunServerDayCount = DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getCloudServerEndDate())) + 1;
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
                        // For unpaid trial users not registered today, a negative day count shows
                        // the expiry date and any other count shows the days left; a positive
                        // coupon count replaces the generic second line.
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
                    // Paid users see the tip within 14 days of the deadline. Beyond that the date
                    // line is hidden, and the tip shows only when coupons exist.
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

        // An exception above leaves hasDone false, so the SMS check may still run for admins.
        if (!hasDone && !smsTipClosed && UserLoginInfo.getInstances().getIsAdmin()) {
            // 获取短信提示显示情况
            loadSmsTip();
        }
    }

    /**
     * 短信提示控件显示
     */
    private void loadSmsTip(){
        // Shows the SMS tip only when AuditState is "2". Tapping it opens the message list, and
        // closing sets smsTipClosed.
        JSONObject jsondata = new JSONObject();
        AsyncRequestUtil.getInstance().request(
                receivedData -> {
                    String auditState = receivedData.getJSONObject("Data").getString("AuditState");
                    if("2".equals(auditState)){
                        rootView.findViewById(R.id.ib_sms_tip_close).setOnClickListener(v->{
                            // Closing the SMS tip stops later licence checks from requesting it
                            // again.
                            smsTipClosed = true;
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

    /**
     * Renders the quick menu from the query rows. It first hides slots 1 to 36, then filters each
     * row by permission and feature switches, deletes filtered rows from the local table, fills
     * the next free slot and finally sizes the visible rows in groups of four.
     */
    private void createSelectedMenu(JSONArray menuAry) {
        View tvSetServiceIp = rootView.findViewById(R.id.tv_set_ip);
        tvSetServiceIp.setOnClickListener(this);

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

        // Any exception, including a null menuAry, is logged and stops rendering; slots filled so
        // far stay visible and the row sizing below is skipped.
        try {
            int count = menuAry.length();
            int countData = 0;
            JSONObject objTmp = null;
            int flag = 0;
            for (int i = 0; i < count; i++) {
                objTmp = menuAry.getJSONObject(i);
                objTmp.getString("Id");
                final String menuId = objTmp.getString("MenuId");

                // Three menu ids pass without a view permission; every other id needs PERM_VIEW,
                // or its row is deleted in the final else.
                if ("180102".equals(menuId) || "160888".equals(menuId) || "1001001".equals(menuId)
                        || BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)) {
                    // Filtered rows are deleted rather than skipped, so they stay gone even after
                    // the permission or switch returns; the user must add them again.
                    if ("1001001".equals(menuId) && !BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
                        //没有销售订单查看权限时，删除线上订单快捷菜单
                        LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId.replace("'", "''")
                                + "' and lower(userid)=lower('" + String.valueOf(UserLoginInfo.getInstances().getUserId()).replace("'", "''") + "')");
                        continue;
                    }

                    // Feature checks: the in and out menus need IsOpenIO, the clearance menu needs
                    // write-off on, one menu needs data editing allowed, and the online order menu
                    // needs ShowOnlineOrder.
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

                    int MenuType = objTmp.getInt("MenuType");
                    String MenuName = objTmp.getString("MenuName");
                    String ListAct = objTmp.getString("ListAct");

                    // flag is the next free slot. Skipped rows do not consume one, so the visible
                    // menus pack from slot 1 without gaps.
                    View view = null;
                    switch (flag) {
                        // Each case fills the icon, title and background of slot flag + 1 and
                        // picks that slot's container.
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

                    // flag and countData both advance once per kept row, so countData equals the
                    // number of filled slots.
                    ++flag;
                    view.setVisibility(View.VISIBLE);
                    final String tempAct = ListAct;
                    final int menuType = MenuType;

                    // A click needs a non-empty ListAct. The delivery menu and the service menu
                    // with a configured URL have their own handlers; menus with an H5 page open
                    // H5WebActivity, two of them with router parameters; other menus start an
                    // intent by action name with extras chosen by MenuType.
                    view.setOnClickListener(view1 -> {
                        if (StringUtil.isStringNotEmpty(tempAct)) {
                            Intent intent = new Intent();
                            if (menuId.equals(MenuId.deliveryMenuId)) {
                                PageUtils.toDelivery();
                                return;
                            } else if ("180102".equals(menuId) && StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getOnlineServiceUrl())) {
                                intent.setData(Uri.parse(UserLoginInfo.getInstances().getOnlineServiceUrl()));
                                intent.setAction("android.intent.action.VIEW");
                                startActivity(intent);
                                return;
                            } else {
                                Object[] obj = H5Path.isShowH5(menuId, false);
                                if ((Boolean) obj[0]) {
                                    Intent intent2 = new Intent(getActivity(), H5WebActivity.class);

                                    intent2.putExtra("IndexPath", (String) obj[1]);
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
                                    intent.setAction(tempAct);
                                }
                            }
                            // MenuType extras: 1 and 2 choose Custom or Supplier, 3 and 4 set
                            // is_pay false or true, and the 40x types pass their own value as
                            // Type.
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
            // When no menu was kept, the empty-state box with its own manage button is shown.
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
            ex.printStackTrace();
            LogUtil.e("HomeFragment", "createSelectedMenu异常" + ex.toString());
        }
    }

    //客户反馈列表
    private void loadTipsList() {
        // The first call binds the feedback widgets. Each call requests the newest 10 feedback
        // rows sorted by FBDate descending, then restarts the rotation from the first row or shows
        // the empty placeholder.
        if (!isInit) {
            initFeedbackViews();
            isInit = true;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("Rp", 10);
            param.put("Page", 1);
            param.put("SortName", "FBDate");
            param.put("SortOrder", "desc");
            param.put("QueryAll", "1");
            param.put("QueryPageDataOnly", "1");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(result -> {
            // Data.List is read without has checks, so a response without it throws inside the
            // callback before the rotation is touched.
            imgList = result.getJSONObject("Data").getJSONArray("List");
            carouselItems = imgList;
            // Pending rotation callbacks are removed before restarting, so only one chain runs
            // after a reload.
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(autoScrollTask);
            if (imgList != null && imgList.length() > 0) {
                currentIndex = 0;
                showCurrentData();
                rootView.findViewById(R.id.tv_feedback_text).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_feedback_icon).setVisibility(View.GONE);
            } else {
                // The empty state writes placeholder text into the same views the rotation uses
                // and shows the hint icon.
                emptyTitleText.setText("分享单据/商品/账单");
                actionText.setText("客户反馈将在这里展示");
                rootView.findViewById(R.id.tv_feedback_text).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_feedback_icon).setVisibility(View.VISIBLE);
            }
        }, error -> {

        }, param, "User//Service/QueryFBList");
    }

    private void noOp() {}

    /** 家用版快捷菜单：按已选菜单填充首页快捷菜单区 */
    private void createQuickMenu(JSONArray menuAry) {
        createSelectedMenu(menuAry);
    }

    /** 客户反馈列表 */
    private void loadFeedbackList() {
        loadTipsList();
    }

    private void initFeedbackViews() {
        bindFeedbackViews();
    }

    /** 显示反馈列表 imgList 的当前条目，之后由 autoScrollTask 每 5 秒轮换 */
    private void showCurrentData() {
        // Starts the rotation at currentIndex; showNextFeedItem then queues the next row itself.
        carouselIndex = currentIndex;
        showNextFeedItem();
    }

    private void placeholder() {
        noOp();
    }

    /** 新手任务：建好任务视图后按任务状态排页 */
    private void setupNoviceTask() {
        initNoviceTask();
    }

    /** 新手任务状态变化后重排页面 */
    private void onNoviceTaskChanged() {
        refreshPages();
    }
}
