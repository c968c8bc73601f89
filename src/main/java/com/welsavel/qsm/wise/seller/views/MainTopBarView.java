/*
 * Builds the main screen's top bar and wires its tap targets. The constructor inflates the bar's
 * layout into this view and makes the ll_second area launch the scan action. The host screen then
 * uses the setters to show or hide ll_second and the two red dots, and to attach its own handlers
 * to ll_right and ll_first. The left red dot reads a per-user shared-preference flag, so the login
 * info must hold a user id before that setter runs with false.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.R;

public class MainTopBarView extends RelativeLayout {
    private Context context;

    public MainTopBarView(Context context) {
        this(context, null);
    }

    public MainTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The view must be created with an Activity context, because the scan click starts its
        // screen through this cast.
        Activity activity = (Activity) this.context;
        // Attaching with true makes the inflated views children of this layout, so every later
        // findViewById here resolves against them.
        LayoutInflater.from(this.context).inflate(R.layout.mian_top_bar, this, true);
        // 扫一扫: the overall search of products and bills
        findViewById(R.id.ll_second).setOnClickListener(v ->
                activity.startActivity(new Intent(WiseActions.Scan_Action).putExtra("IsMainActicity", true)));
    }

    public void setBarcodeVisiable(boolean con){
        if (con){
            findViewById(R.id.ll_second).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_second).setVisibility(View.GONE);
        }
    }

    public void setRedDotRightVisibility(boolean con){
        if (con){
            findViewById(R.id.tips_red_dot1).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tips_red_dot1).setVisibility(View.GONE);
        }
    }

    public void setRedDotVisibility(boolean con) {
        if (con) {
            findViewById(R.id.tips_red_dot).setVisibility(View.VISIBLE);
        } else {
            //判断是否点击过Logo，没有点过显示红点
            boolean valueBoolean = BusiUtil.
                    getSharedPreferencesValue(BaseActivity.baseContext, "Main_Logo_Is_Click_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), false);
            // When asked to hide, the dot still shows until the logo-click flag is stored for this
            // user; a missing key reads as false (not clicked). The key lowercases the user id, so
            // ids "Ab" and "ab" both use Main_Logo_Is_Click_ab.
            if (!valueBoolean) {
                findViewById(R.id.tips_red_dot).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tips_red_dot).setVisibility(View.GONE);
            }
        }
    }

    public void setRightIconListener(OnClickListener onClickListener) {
        // Replaces any listener set earlier on ll_right; a null argument leaves the area with no
        // click handler.
        findViewById(R.id.ll_right).setOnClickListener(onClickListener);
    }

    public void setSlideMenuOnClickListener(OnClickListener onClickListener){
        findViewById(R.id.ll_first).setOnClickListener(onClickListener);
    }
}
