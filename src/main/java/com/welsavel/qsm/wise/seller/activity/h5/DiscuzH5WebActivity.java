/*
 * Hosts the community web view. onCreate records the community address in the static syqUrl and
 * obtains the YYDiscuzWebView for the given account. It then detaches that view from any previous
 * parent and fills ll_main with it. onDestroy detaches it again.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.h5.YYDiscuzWebView;

/**
 * 社区(论坛)页面:承载 YYDiscuzWebView;Url 为社区地址,UserId、AccessToken 为社区账号
 */
public class DiscuzH5WebActivity extends BaseActivity {
    //社区地址
    public static String syqUrl = "";
    //当前访问的页面
    public static String nowPageUrl = "";
    //首次访问时写入社区账号
    public static boolean isFirstVisit = true;

    private YYDiscuzWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuz_h5_web);
        syqUrl = getIntent().getStringExtra("Url");
        webView = YYDiscuzWebView.getInstance(baseContext, getIntent().getStringExtra("UserId"), getIntent().getStringExtra("AccessToken"));
        // A view can have only one parent, and addView throws on a view that is still attached, so
        // it is removed from its old container first.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        ((LinearLayout) findViewById(R.id.ll_main)).addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroy() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        // Detaches only from this screen's own container, and leaves the view alone if another
        // layout has taken it since.
        if (parent != null && parent == findViewById(R.id.ll_main)) {
            parent.removeView(webView);
        }
        super.onDestroy();
    }
}
