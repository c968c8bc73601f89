/*
 * Lets the seller share a promotion link for the shop, a product or an activity to WeChat friends,
 * WeChat Moments, QQ or QQ Zone, or copy it to the clipboard, or open a QR-code page. onCreate
 * picks the layout, title text and thumbnail from intent extras ("FromMain", "IsFromPromotion",
 * "IsFromClient", "ProductName"). It then requests either a QR-code lookup or a short URL. The
 * replies come back through handle(), which fills shareUrl and qrCodeImageUrl. Each share button
 * checks the title (and for the four share targets, connectivity), then sends the current title,
 * shareUrl and contactLogo. The four share methods then call ReportBusiness.getContactPoint.
 */
package com.welsavel.qsm.wise.seller.order.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.CustomBusiness;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: (发送网店信息给客户)
 */
@SuppressWarnings("deprecation")
public class InviteCustomOpenInternetShopDialog extends BaseActivity implements Handler.Callback {
    private TextView wxButton = null;
    private TextView pyqButton = null;
    private TextView qqButton = null;
    private TextView linkButton = null;
    private TextView qqZoneButton = null;
    private CustomBusiness customBusiness;
    private FormRemarkEditText titleEdit = null;
    /**
     * Starts as "". It is overwritten in handle() with either the invitation URL or a short URL,
     * and every share action reads it at click time.
     */
    private String shareUrl = "";
    private TextView topTitle;
    /**
     * Image URL used as the share thumbnail. It is the user's contact logo unless a promotion or
     * product image replaces it in onCreate.
     */
    private String contactLogo;
    /**
     * Passed to the QR-code page. It stays "" until a successful QR query reply sets it.
     */
    private String qrCodeImageUrl = "";

    // 粘贴分享的内容到剪贴板
    @SuppressWarnings("deprecation")
    public void copyContent() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Title and URL are joined directly. If shareUrl has not been filled yet, only the title
        // is copied.
        cmb.setText(titleEdit.getText() + shareUrl);
        AndroidUtil.showToastMessage(this, "复制成功", Toast.LENGTH_LONG);
    }

    @Override
    public void handle(Object obj, MessageType msgType) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData busiData = (BusinessData) obj;
                // Replies that report failure are ignored, leaving shareUrl and qrCodeImageUrl
                // unchanged.
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("CustomBusiness.ACT_QueryQRCodeImg".equals(busiData.getActionName())) { // 如果是从商品详情页打开页面,则不用请求二维码图片
                        // Product and promotion screens take their link from the short-URL reply.
                        // Returning here keeps a QR reply from overwriting it.
                        if (getIntent().hasExtra("ProductName") || getIntent().hasExtra("IsFromPromotion")) {
                            return;
                        }
                        JSONObject json = busiData.getData().getJSONObject("Data");
                        // json.get throws JSONException for a missing key, which is caught below.
                        // If "QRCodeImageUrl" is the one missing, shareUrl has already been
                        // updated but qrCodeImageUrl keeps its old value.
                        shareUrl = json.get("InvitationUrl").toString();
                        qrCodeImageUrl = json.get("QRCodeImageUrl").toString();
                    } else if ("ACT_GenShortUrlByUrl".equals(busiData.getActionName())) {
                        // A short-URL reply replaces shareUrl entirely. Whichever reply is handled
                        // last wins.
                        shareUrl = busiData.getData().getString("Data");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AsyncImageLoader async = new AsyncImageLoader(this, isHidePicture);
        // Opened from the main screen: this uses the alternate layout, the app icon as logo and a
        // short link to the shop view.
        if (getIntent().hasExtra("FromMain")) // 如果是从主页打开的,则换了一下布局
        {
            setContentView(R.layout.invite_open_internet_shop_dialog_2);
            ((FormRemarkEditText) findViewById(R.id.title)).hideBottomLine();
            ((FormRemarkEditText) findViewById(R.id.title)).hideTopLine();
            ((TitleBarView) findViewById(R.id.titleBar)).setTitle("店铺推广");
            ((ImageView) findViewById(R.id.iv_logo)).setImageBitmap(AndroidUtil.getIcon(this, this));
            // The shop link has the form <OrderShopShareUrl>?View=3&UserId=<current user id>.
            String url = UserLoginInfo.getInstances().getOrderShopShareUrl() + "?View=3&UserId="
                    + UserLoginInfo.getInstances().getUserId();
            ReportBusiness reportBusi = new ReportBusiness(this);
            try {
                // The short URL arrives later in handle() under the action name
                // "ACT_GenShortUrlByUrl".
                reportBusi.getGenShortUrlByUrl(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Default layout. Tapping the top area closes the screen.
            setContentView(R.layout.invite_open_internet_shop_dialog);
            findViewById(R.id.ll_top).setOnClickListener(l -> finish());
            if (!getIntent().hasExtra("ProductName") && !getIntent().hasExtra("IsFromPromotion")) { // 商品或者活动推广的时候不需要logo
                // 显示用户logo
                async.loadDrawableByPicasso(((ImageView) findViewById(R.id.iv_logo)),
                        UserLoginInfo.getInstances().getContactLogo(), R.drawable.icon_logo);
            }
        }
        contactLogo = UserLoginInfo.getInstances().getContactLogo();
        // 判断是否显示二维码推广
        if (!getIntent().hasExtra("ProductName") && !getIntent().hasExtra("IsFromPromotion") && !getIntent().hasExtra("FromMain")) {
            customBusiness = new CustomBusiness(this);
            customBusiness.queryQRCodeImg();
        }
        wxButton = (TextView) findViewById(R.id.wx_btn);
        pyqButton = (TextView) findViewById(R.id.pyq_btn);
        qqButton = (TextView) findViewById(R.id.qq_btn);
        linkButton = (TextView) findViewById(R.id.link_btn);
        qqZoneButton = (TextView) findViewById(R.id.qqkj_btn);
        titleEdit = (FormRemarkEditText) findViewById(R.id.title);
        // Caps the editable share title at 50 characters.
        titleEdit.setMaxLength(50);
        topTitle = (TextView) findViewById(R.id.top_title);
        // Promotion path: it hides the official-account button, prefills the title from
        // "ActivityName" when present, shows the activity image and requests a short URL for the
        // activity page.
        if (getIntent().hasExtra("IsFromPromotion")) // 如果是从营销进来的
        {
            topTitle.setText("活动推广");
            findViewById(R.id.gzh_invite_btn).setVisibility(View.GONE);
            String ActivityId = getIntent().getStringExtra("ActivityId");
            String ActivityType = getIntent().getStringExtra("ActivityType");
            String url;
            titleEdit.setText("月末冲刺，特惠扫货，赶快围观!");
            if (getIntent().hasExtra("ActivityName")) {
                titleEdit.setText(getIntent().getStringExtra("ActivityName") + ",赶快围观");
            }
            titleEdit.requestFocus();
            // 显示活动图片
            async.loadDrawableByPicasso(((ImageView) findViewById(R.id.iv_logo)), getIntent().getStringExtra("ActivityImage"),
                    R.drawable.no_photo);
            // The two URLs are identical except for the ShareType suffix: "activitydetail_tj" for
            // type "1" and "activitydetail_tc" for any other type.
            if (ActivityType.equals("1")) {
                url = UserLoginInfo.getInstances().getOrderShopShareUrl() + "?View=2&UserId="
                        + UserLoginInfo.getInstances().getUserId() + "&Rqurl=home/?IsShare=1&UserId="
                        + UserLoginInfo.getInstances().getUserId() + "&ActivityId=" + ActivityId + "&LoginUserid="
                        + UserLoginInfo.getInstances().getUserId() + "&GestModeLogin=1&ShareType=activitydetail_tj";
            } else {
                url = UserLoginInfo.getInstances().getOrderShopShareUrl() + "?View=2&UserId="
                        + UserLoginInfo.getInstances().getUserId() + "&Rqurl=home/?IsShare=1&UserId="
                        + UserLoginInfo.getInstances().getUserId() + "&ActivityId=" + ActivityId + "&LoginUserid="
                        + UserLoginInfo.getInstances().getUserId() + "&GestModeLogin=1&ShareType=activitydetail_tc";
            }
            ReportBusiness reportBusi = new ReportBusiness(this);
            try {
                reportBusi.getGenShortUrlByUrl(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The activity image becomes the share thumbnail. If it is empty, the logo view is
            // hidden as well.
            contactLogo = getIntent().getStringExtra("ActivityImage");
            if (StringUtil.isStringEmpty(contactLogo)) {
                findViewById(R.id.iv_logo).setVisibility(View.GONE);
            }
        } else if (getIntent()
                .getBooleanExtra("IsFromClient",
                        false) && BusiUtil.getProductType() == 51) {
            // Client path, used only when "IsFromClient" is true and the product type is 51. It
            // hides the link, QQ Zone and Moments buttons, leaving WeChat friend, QQ and the QR
            // page.
            contactLogo = UserLoginInfo.getInstances().getContactLogo();
            topTitle.setText("发送网店和账号");
            linkButton.setVisibility(View.GONE);
            qqZoneButton.setVisibility(View.GONE);
            pyqButton.setVisibility(View.GONE);
            // The wording depends on whether a login name was passed in.
            if (StringUtil.isStringNotEmpty(getIntent().getStringExtra("UserLoginName"))) {
                titleEdit.setText("嗨，我已为您开通网店账号！");
            } else {
                titleEdit.setText("嗨，我已开通线上订货，大家可以来我网店看看哦！");
            }
        } else {
            titleEdit.setText("嗨，我已开通线上订货，大家可以来我网店看看哦！");
        }
        // The hint is cleared because every branch above has already filled in the title.
        titleEdit.setTextHint("");

        // 微信好友分享
        wxButton.setOnClickListener(v -> {
            // Each share listener runs the same two checks in order: a non-empty title, then
            // server connectivity. Either failure shows a toast and stops.
            String  text = titleEdit.getText();
            if (StringUtil.isStringEmpty(text)) {
                AndroidUtil.showToastMessage(this, "标题不能为空",
                        Toast.LENGTH_SHORT);
                return;
            }

            if (!JoyinWiseApplication.isServer_can_connection()) {
                AndroidUtil.showToastMessage(this,
                        "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
                return;
            }

            shareToWeChatFriend();
        });

        // qq分享
        qqButton.setOnClickListener(v -> {
            String  text = titleEdit.getText();
            if (StringUtil.isStringEmpty(text)) {
                AndroidUtil.showToastMessage(this, "标题不能为空",
                        Toast.LENGTH_SHORT);
                return;
            }

            if (!JoyinWiseApplication.isServer_can_connection()) {
                AndroidUtil.showToastMessage(this,
                        "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
                return;
            }
            shareMarketingToQQ();
        });

        // 粘贴到剪贴板
        linkButton.setOnClickListener(v -> {
            // Copying skips the connectivity check because nothing is sent over the network.
            String  text = titleEdit.getText();
            if (StringUtil.isStringEmpty(text)) {
                AndroidUtil.showToastMessage(InviteCustomOpenInternetShopDialog.this, "标题不能为空",
                        Toast.LENGTH_SHORT);
                return;
            }
            copyContent();
        });

        // qq空间分享
        qqZoneButton.setOnClickListener(v -> {
            String  text = titleEdit.getText();
            if (StringUtil.isStringEmpty(text)) {
                AndroidUtil.showToastMessage(InviteCustomOpenInternetShopDialog.this, "标题不能为空",
                        Toast.LENGTH_SHORT);
                return;
            }

            if (!JoyinWiseApplication.isServer_can_connection()) {
                AndroidUtil.showToastMessage(InviteCustomOpenInternetShopDialog.this,
                        "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
                return;
            }

            shareToQQZone();
        });

        // 微信朋友圈分享
        pyqButton.setOnClickListener(v -> {
            String  text = titleEdit.getText();
            if (StringUtil.isStringEmpty(text)) {
                AndroidUtil.showToastMessage(InviteCustomOpenInternetShopDialog.this, "标题不能为空",
                        Toast.LENGTH_SHORT);
                return;
            }

            if (!JoyinWiseApplication.isServer_can_connection()) {
                AndroidUtil.showToastMessage(InviteCustomOpenInternetShopDialog.this,
                        "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
                return;
            }

            shareToWeChatMoments();
        });

        // 微信公众号
        findViewById(R.id.gzh_invite_btn).setOnClickListener(v -> {
            // This button checks only connectivity, not the title. It opens the QR page with
            // qrCodeImageUrl, which may still be "", and closes this screen.
            if (!JoyinWiseApplication.isServer_can_connection()) {
                AndroidUtil.showToastMessage(InviteCustomOpenInternetShopDialog.this,
                        "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("PhotoUrl", qrCodeImageUrl);
            intent.setClass(InviteCustomOpenInternetShopDialog.this, QRcodeOpenInternetShopActivity.class);
            startActivity(intent);
            finish();
        });
        // This runs after the branches above, so on a product share its title, image and short-URL
        // request override earlier settings. For example, "ProductName" "Tea" gives the title
        // "Tea，新品上架，赶快围观！".
        if (getIntent().hasExtra("ProductName")) {
            topTitle.setText("商品推广");
            findViewById(R.id.gzh_invite_btn).setVisibility(View.GONE);
            // 显示商品logo
            ((ImageView) findViewById(R.id.iv_logo)).setImageResource(R.drawable.no_photo);
            titleEdit.setText(getIntent().getStringExtra("ProductName") + "，新品上架，赶快围观！");
            async.loadDrawableByPicasso(((ImageView) findViewById(R.id.iv_logo)), getIntent().getStringExtra("ProductImageUrl"),
                    R.drawable.no_photo);
            String productUrl = getIntent().getStringExtra("ProductUrl");
            ReportBusiness reportBusi = new ReportBusiness(this);
            try {
                reportBusi.getGenShortUrlByUrl(productUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The product image replaces the logo as the share thumbnail.
            contactLogo = getIntent().getStringExtra("ProductImageUrl");
            LogUtil.d("分享地址", shareUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Back closes the screen with a slide-out animation, and the key is still passed on to
            // the superclass.
            baseAct.overridePendingTransition(R.anim.push_bottom_out, 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 推广商品到qq好友
     */
    public void shareMarketingToQQ() {
        // The description depends on which login extras are non-empty. Name and WeChat id both
        // give "账号：… 密码：… 微信：…". Name only gives account and password. WeChat id only gives
        // "微信：…". Neither gives a fixed fallback line.
        String content = "";
        String loginName = getIntent().getStringExtra("UserLoginName");
        String password = getIntent().getStringExtra("UserLoginPassword");
        String wx = getIntent().getStringExtra("UserLoginWX");
        //只有账号密码和微信号共存
        if (StringUtil.isStringNotEmpty(loginName) && StringUtil.isStringNotEmpty(wx))
            content = "账号：" + loginName + " 密码：" + password + " 微信：" + wx;
        else if (StringUtil.isStringEmpty(wx) && StringUtil.isStringNotEmpty(loginName)) {//只有账号密码
            content = "账号：" + loginName + " 密码：" + password;
        } else if (StringUtil.isStringNotEmpty(wx) && StringUtil.isStringEmpty(loginName)) {//只有微信号
            content = "微信：" + wx;
        } else content = "来自星河ERP的分享";

        // Sends the edited title, the composed description, the current shareUrl and the
        // thumbnail.
        ShareUtil.shareToQQFriend(titleEdit.getText(), content, shareUrl, contactLogo, null);

        // Called after the share is started. A JSON error here is only printed and does not stop
        // anything.
        ReportBusiness reportBusi = new ReportBusiness(this);
        try {
            reportBusi.getContactPoint();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享到qq空间
     */
    private void shareToQQZone() {
        // QQ Zone gets the title with an empty summary.
        ShareUtil.shareByQQZone(titleEdit.getText(), "", shareUrl, contactLogo, "", "");
        ReportBusiness reportBusi = new ReportBusiness(this);
        try {
            reportBusi.getContactPoint();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享到微信好友
     */

    private void shareToWeChatFriend() {
        // Built the same way as the QQ text, except with no fallback: when neither name nor WeChat
        // id is present, the description stays "".
        String content = "";
        String loginName = getIntent().getStringExtra("UserLoginName");
        String password = getIntent().getStringExtra("UserLoginPassword");
        String wx = getIntent().getStringExtra("UserLoginWX");
        //只有账号密码和微信号共存
        if (StringUtil.isStringNotEmpty(loginName) && StringUtil.isStringNotEmpty(wx))
            content = "账号：" + loginName + " 密码：" + password + " 微信：" + wx;
        else if (StringUtil.isStringEmpty(wx) && StringUtil.isStringNotEmpty(loginName)) {//只有账号密码
            content = "账号：" + loginName + " 密码：" + password;
        } else if (StringUtil.isStringNotEmpty(wx) && StringUtil.isStringEmpty(loginName)) {//只有微信号
            content = "微信：" + wx;
        }
        ShareUtil.shareToWeChartFriend(titleEdit.getText(), content, shareUrl, contactLogo, null);
        ReportBusiness reportBusi = new ReportBusiness(this);
        try {
            reportBusi.getContactPoint();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWeChatMoments() {
        // Moments gets the title only, with an empty description.
        ShareUtil.shareToWeChartMFriend(titleEdit.getText(), "", shareUrl, contactLogo, null);
        ReportBusiness reportBusi = new ReportBusiness(this);
        try {
            reportBusi.getContactPoint();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message arg0) {
        // Returns false for every message, so no Handler message is consumed here.
        return false;
    }
}
