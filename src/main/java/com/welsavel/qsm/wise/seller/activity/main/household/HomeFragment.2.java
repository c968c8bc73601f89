package com.welsavel.qsm.wise.seller.activity.main.household;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.adapter.InOutAmtViewPagerAdapter;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AnimationUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BreathingLight;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.CircleImageView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskManager;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskView;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsHouseholdView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends MainBaseFragment implements View.OnClickListener {
private NoviceTaskView.Pager noviceTaskPager;
private MainBottomBarWithFragmentsHouseholdView bottomBar;

  private View rootView;

  private TextView firstTextView;

  private TextView secondTextView;

  private LinearLayout bottomContainer;


  // 将要显示的几个View
  private  List<View> pageViews = new ArrayList<View>();

  private String cachedText = "";

  private BreathingLight breathingLight = null;
  
  private String cachedMessage="";

  private String lastTitle = "";

  private void refreshPages() {
    // Pages are rebuilt only once the pager, both page views and the host activity all exist;
    // otherwise the call does nothing.
    if (noviceTaskPager == null || noviceTaskView == null || measureView == null || getActivity() == null)
      return;
    Object currentTag = null;
    // The selected page is identified by its view tag, not its index. The index is clamped to the
    // last page because the current item can point past the end of the list.
    if (!pageViews.isEmpty()) {
      currentTag = pageViews.get(Math.min(noviceTaskPager.getCurrentItem(),
              pageViews.size() - 1)).getTag();
    }
    boolean hadNoviceTaskPage = pageViews.contains(noviceTaskView);
    boolean measureVisible = measureView.getVisibility() == View.VISIBLE;
    boolean showNoviceTaskPage = Boolean.TRUE.equals(noviceTaskManager.getState().get("visible"));
    // The list's target height follows the measure page: the measured content height while that
    // page is visible, 0 otherwise.
    noviceTaskView.setListTargetHeight(measureVisible ? measureContentHeight() : 0);

    // A fresh list is built rather than clearing the old one, which the previous adapter was
    // given.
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

    Map<String, Object> pageState = noviceTaskManager.layoutPages("household", measureVisible, false, selectedPage, 0, 0, 0);
    // The manager's layout result has the final say over the selected page.
    selectedPage = NoviceTaskManager.integer(pageState.get("selectedPage"));
    final LinearLayout dotsLayout = (LinearLayout) rootView.findViewById(R.id.novice_household_dots);
    dotsLayout.removeAllViews();
    dotsLayout.setVisibility(Boolean.TRUE.equals(pageState.get("dotsVisible")) ? View.VISIBLE : View.GONE);
    // One dot is added per page, with a 10dp gap before every dot but the first.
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

    noviceTaskPager.setPages(pageViews);
    noviceTaskPager.setOffscreenPageLimit(2);
    noviceTaskPager.setAdapter(new InOutAmtViewPagerAdapter(pageViews, getActivity()));
    noviceTaskPager.setCurrentItem(selectedPage, false);
    // The listener is replaced on each refresh so it repaints the dots in the layout rebuilt here.
    noviceTaskPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
          ((ImageView) dotsLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.report_page_indicator_focused : R.drawable.report_page_indicator);
        }
        noviceTaskPager.requestLayout();
      }
    });
    // The whole host is hidden when neither page is shown.
    rootView.findViewById(R.id.novice_household_host).setVisibility(pageViews.isEmpty() ? View.GONE : View.VISIBLE);
  }

  private void refreshNoviceTask() {
    // Skipped while the fragment is detached or hidden.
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

  @Override
  public void handleQueryClientOverdueOnSuccess(BusinessData response) throws JSONException {
    super.handleQueryClientOverdueOnSuccess(response);

    bottomBar.setManageAccountBottomButton();
  }

  public void handleQueryGift(BusinessData response) throws JSONException {
    if (response.getData().has(BusinessData.PARAM_DATA)) {

      cachedText = response.getData().getJSONObject(BusinessData.PARAM_DATA).getString("Count");
    }
  }

  public void handleQueryGiftOnSuccess(BusinessData response) throws JSONException {
    // The gift badge shows only for a positive count, and never for the DZ channel or the YYMJ
    // joint version. A response without "Data" throws before any visibility change.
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

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request 99 returning result code 1 redraws the menu.
    if (requestCode == 99 && 1 == resultCode) {
      redrawMenu();
      LogUtil.w("HomeFragment", "已执行redrawMenu()");
    }
    super.onActivityResult(requestCode, resultCode, data);
  }


  //  存放滚动提示的数据
  private JSONArray carouselItems;
  private int carouselIndex = 0;
  private Handler handler = new Handler();
  private CircleImageView clientLogo;
  private ImageView productImage;

  private TextView emptyTitleText;
private TextView actionText;


  private  NoviceTaskManager noviceTaskManager;

  private  NoviceTaskView noviceTaskView;
  private  View measureView;

  private Runnable autoScrollTask = new Runnable() {
    @Override
    public void run() {
      // Wraps around the list, e.g. with 3 items index 2 goes to 0. The list must hold at least
      // one item.
      carouselIndex=(carouselIndex+1)%carouselItems.length();
      showNextFeedItem();
    }
  };

  //绘制显示轮播效果的选项
  private void showNextFeedItem() {
    try {
      JSONObject carouselItem = carouselItems.getJSONObject(carouselIndex);
      String fbDateStr = carouselItem.getString("FBDateStr");
      String fbUserLogo = carouselItem.getString("FBUserLogo");
      String fbTypeMsg = carouselItem.getString("FBTypeMsg");
      String fbUserName = carouselItem.getString("FBUserName");
      String productImg = carouselItem.getString("ProductImg");
      // SignUrl is optional. Any other missing key throws, which skips this item but still
      // schedules the next one.
      String signUrl = carouselItem.has("SignUrl") ? carouselItem.getString("SignUrl") : "";
      String fbType = carouselItem.getString("FBType");
      String busiType = carouselItem.getString("BusiType");

      // BusiType 40 is an installation order, 41 a repair order and 2001 a product. Type 5 and
      // unlisted types keep the server's message.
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
        // The "签名" prefix is added only when a signature URL is present.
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


      // Names over 10 characters are cut to 10 plus "...".
      String userName = fbUserName.length() > 10 ? fbUserName.substring(0, 10) + "..." : fbUserName;
      emptyTitleText.setText(userName);
      Long dateStrByStr = DateUtil.getLongByDateTimeStr(fbDateStr);

      // Integer division floors the age: 59 minutes gives 0 ("刚刚"), 90 minutes gives 1. Up to 24
      // hours shows hours, and anything older shows month and day.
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

    // Re-posts itself every 5 seconds whether or not the item parsed.
    handler.postDelayed(autoScrollTask, 5000L);
  }


  public void hidePopupWindow() {
    if (contentPad != null) {
      contentPad.hidden();
    }
  }

}
