/*
 * Blocking screen shown when the product has hit its document limit or its expiry date has passed.
 * init picks the title, text and button label from BusiUtil.getProductType, the IsMonth extra and
 * UserLoginInfo flags. It then either hides the purchase options for channel and joint-version
 * clients or loads a promotional banner from the server. The buy button, contact button and banner
 * lead to payment, introduction or online help pages. Leaving through the title back button or the
 * Back key logs the user out.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.RoundAngleImageView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeadLineActivity extends BaseActivity implements View.OnClickListener {
    private Button buyButton = null;
    /**
     * Set from the IsMonth extra. When the product type is 3, it selects the monthly-limit text
     * over the total-limit text.
     */
    private boolean isMonth = false;

    private void init() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        this.buyButton = (Button) findViewById(R.id.btn_buy);
        // Default title, kept for product type 3 with IsMonth true.
        String _title = "本月单据量已达上限";
        this.isMonth = getIntent().getBooleanExtra("IsMonth", false);
        if (BusiUtil.isZHSMApp()) {
            ((ImageView) findViewById(R.id.iv_top_logo)).setImageResource(R.drawable.zhsm_deadline_top_logo);
        }
        // For product type 3 the screen shows a document limit and offers an upgrade. Any other
        // type shows the expiry date from getDeadLineDate.
        if (3 == BusiUtil.getProductType()) {
            this.buyButton.setText("立即升级");
            if (this.isMonth) {
                ((TextView) findViewById(R.id.tv_title)).setText("本月单据量已达上限");
                ((TextView) findViewById(R.id.tv_content_1)).setText("免费版每月单据量上限100张，本月已无法继续开单，专业版不限单据量，建议升级使用。");
            } else {
                ((TextView) findViewById(R.id.tv_title)).setText("单据量已达上限");
                ((TextView) findViewById(R.id.tv_content_1)).setText("免费版上限3000张单据");
                findViewById(R.id.tv_content_2).setVisibility(View.VISIBLE);
                _title = "单据量已达上限";
            }
        } else {
            ((TextView) findViewById(R.id.tv_content_1)).setText("你的软件已于" + UserLoginInfo.getInstances().getDeadLineDate() + "到期");
            _title = "软件已到期";
            // Paid users see a renew label. Unpaid type 1 users without an open public shop get an
            // extra reminder line instead, and the button keeps its layout text.
            if (UserLoginInfo.getInstances().getIsPay()) {
                this.buyButton.setText("立即续费");
            } else if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                findViewById(R.id.tv_content_2).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_content_2)).setText("请尽快续费，以免影响正常使用");
            }
        }
        titleBarView.setTitle(_title);
        this.buyButton.setOnClickListener(this);
        findViewById(R.id.btn_contactus).setOnClickListener(this);
        // Channel and joint-version clients get a line saying whom to contact, and lose the buy,
        // contact and banner areas, so no banner request is made for them.
        if (UserLoginInfo.getInstances().getIsDZChannelClient() || UserLoginInfo.getInstances().getIsYYMJJointVersion()) {
            findViewById(R.id.tv_content_2).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_content_2)).setText(UserLoginInfo.getInstances().getIsYYMJJointVersion() ? "请联系示例家居进行续费" : "请联系代理商进行续费");
            findViewById(R.id.btn_buy).setVisibility(View.GONE);
            findViewById(R.id.btn_contactus).setVisibility(View.GONE);
            findViewById(R.id.ll_ad_area).setVisibility(View.GONE);
        } else {
            loadAdArea();
        }

        // The title back button logs out with true, while the Back key below passes false.
        titleBarView.setBtnLeftOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                logout(true);
            }
        });
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_buy) {
            // Type 3 opens the in-app page at /other/introducepage/index; other types open
            // ProductPayActivity.
            if (3 == BusiUtil.getProductType()) {
                Intent intent = new Intent(baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/other/introducepage/index");
                startActivity(intent);
                return;
            }
            startActivity(new Intent(baseContext, ProductPayActivity.class));
        } else if (view.getId() == R.id.btn_contactus) {
            PageUtils.toOnlineAsk();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deadline);
        init();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; all other keys keep default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        // Back logs out and closes this screen, and returning true stops the system from handling
        // the key again.
        logout(false);
        finish();
        return true;
    }


    public void onResume() {
        super.onResume();
    }

    private void loadAdArea() {
        // Requests User/Dataindex/QueryActivityHomeList with an empty body and uses only the first
        // entry of Data. The error callback does nothing, which leaves the banner area as the
        // layout set it.
        AsyncRequestUtil.getInstance().request(result -> {
            JSONArray advertList = result.getJSONArray("Data");
            if (advertList.length() > 0) {
                findViewById(R.id.ll_ad_area).setVisibility(View.VISIBLE);
                String activityUrl = advertList.getJSONObject(0).getString("ActivityHomeUrl");
                String adImageUrl = advertList.getJSONObject(0).getString("ActivityHomeImage");
                RoundAngleImageView iv_ad_image = (RoundAngleImageView) findViewById(R.id.iv_ad_image);
                // The image is downloaded to a file and decoded, then set through runOnUiThread so
                // the view is touched only on the UI thread. A null file leaves the view
                // unchanged.
                ImageUtil.downloadImage(adImageUrl, (File file) -> {
                    if (file != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
                        runOnUiThread(() -> iv_ad_image.setImageBitmap(bitmap));
                    }
                }, false);
                iv_ad_image.setOnClickListener((View view) -> {
                    Intent intent = new Intent();
                    // Checks run in order and the first match wins. The two qq.com routes need
                    // both the host and the extra marker, so a work.weixin.qq.com URL without kfid
                    // falls through to ProductPayActivity.
                    if (activityUrl.indexOf("专属客服") > -1) {
                        PageUtils.toOnlineAsk();
                    } else if (activityUrl.indexOf("sc.seller.example") > -1) {
                        PageUtils.toOpenBrowser(activityUrl);
                    } else if (activityUrl.indexOf("work.weixin.qq.com") > -1 && activityUrl.indexOf("kfid") > -1) {
                        PageUtils.toOnlineAsk(activityUrl);
                    } else if (activityUrl.indexOf("wpa1.qq.com") > -1 && activityUrl.indexOf("qidian=true") > -1) {
                        PageUtils.toOpenBrowser(activityUrl);
                    } else {
                        // Any unmatched URL opens ProductPayActivity, which is passed the URL and
                        // a ClickBackClosePage flag of true.
                        intent.setClass(baseContext, ProductPayActivity.class);
                        intent.putExtra("Url", activityUrl);
                        intent.putExtra("ClickBackClosePage", true);
                        startActivity(intent);
                    }
                });
            } else {
                // An empty list hides the banner area.
                findViewById(R.id.ll_ad_area).setVisibility(View.GONE);
            }
        }, result -> {
        }, new JSONObject(), "User/Dataindex/QueryActivityHomeList");
    }
}
