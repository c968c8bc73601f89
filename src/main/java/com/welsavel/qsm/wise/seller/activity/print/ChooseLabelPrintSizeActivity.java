/*
 * Presents label paper sizes and returns the chosen one to the caller, then closes. Each size row
 * maps to an integer code from 2 to 14. Tapping a row marks it, stores the code under "printSize"
 * in resultIntent and finishes with result code 1. initViews shows or hides some rows from the
 * user's register time, product type and English printing setting, and marks the code the caller
 * passes in the "PrintSize" extra.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * @Description 选择标签自定义纸张大小
 */
public class ChooseLabelPrintSizeActivity extends BaseActivity {

    // 各纸张尺寸选项
    private LinearLayout layout57mm;
    /**
     * Rows pair with codes as their listeners set them: 2 layout57mm, 13 common 57mm, 3 foot 20mm,
     * 4 close 20mm, 5 close 80mm, 6 close 60mm, 7 50mm, 8 close 40mm, 9 zb 25mm, 10 zb 15mm, 11
     * common 80mm, 12 common 60mm and 14 the 40x30mm row.
     */
    private LinearLayout layoutCommon57mm;
    private LinearLayout layoutFoot20mm;
    private LinearLayout layoutClose20mm;
    private LinearLayout layoutClose80mm;
    private LinearLayout layoutClose60mm;
    private LinearLayout layoutCommon80mm;
    private LinearLayout layoutCommon60mm;
    private LinearLayout layout50mm;
    private LinearLayout layoutClose40mm;
    private LinearLayout layoutZb25mm;
    private LinearLayout layoutZb15mm;
    private LinearLayout layout40x30mm;

    // 各选项的选中标记
    private ImageView check57mm;
    /**
     * Each mark is shown by updateCheckVisibility only for its row's code. check57mm is also shown
     * directly in initViews before any code is applied.
     */
    private ImageView commonCheck57mm;
    private ImageView footCheck20mm;
    private ImageView closeCheck20mm;
    private ImageView closeCheck80mm;
    private ImageView closeCheck60mm;
    private ImageView commonCheck80mm;
    private ImageView commonCheck60mm;
    private ImageView check50mm;
    private ImageView closeCheck40mm;
    private ImageView check25mm;
    private ImageView check15mm;
    private ImageView check40x30mm;

    /**
     * Last chosen code. It starts at 2, the 57mm row, and each row's listener overwrites it just
     * before finishing.
     */
    private int selectedSize = 2;
    /**
     * Built in initViews with printSize 2. The caller receives it only after a row tap passes it
     * to setResult.
     */
    private Intent resultIntent;
    /**
     * Every row tap reports this same result code 1; the chosen size travels in the intent, not in
     * the code.
     */
    private int resultCode = 1;
    private TitleBarView titleBar;

    /**
     * Sets the mark for the given code VISIBLE and the other twelve GONE. Codes outside 2 to 14,
     * for example 1 or 15, match no branch and leave every mark as it was.
     */
    private void updateCheckVisibility(int size) {
        if (size == 13) {
            commonCheck57mm.setVisibility(View.VISIBLE);
            // Every branch sets all thirteen marks, so whatever mark was shown before is cleared.
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 2) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.VISIBLE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 3) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.VISIBLE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 4) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.VISIBLE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 5) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.VISIBLE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 6) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.VISIBLE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 7) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.VISIBLE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 8) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.VISIBLE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 9) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.VISIBLE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 10) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.VISIBLE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 12) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.VISIBLE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 11) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.VISIBLE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.GONE);
        } else if (size == 14) {
            commonCheck57mm.setVisibility(View.GONE);
            check57mm.setVisibility(View.GONE);
            footCheck20mm.setVisibility(View.GONE);
            closeCheck20mm.setVisibility(View.GONE);
            closeCheck80mm.setVisibility(View.GONE);
            closeCheck60mm.setVisibility(View.GONE);
            check50mm.setVisibility(View.GONE);
            closeCheck40mm.setVisibility(View.GONE);
            check25mm.setVisibility(View.GONE);
            check15mm.setVisibility(View.GONE);
            commonCheck80mm.setVisibility(View.GONE);
            commonCheck60mm.setVisibility(View.GONE);
            check40x30mm.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Runs once from onCreate after setContentView, since every view lookup here depends on that
     * layout.
     */
    private void initViews() {

        // 注册时间与 2021-06-30 比较结果为 -1 时显示该选项
        String registerTime = UserLoginInfo.getInstances().getRegisterTime();
        // Any other comparison result leaves ll_YP_20 with the visibility the layout gives it.
        if (-1 == DateUtil.compareDate(registerTime, "2021-06-30")) {
            findViewById(R.id.ll_YP_20).setVisibility(View.VISIBLE);
        }
        // 产品类型为3时不显示该选项
        if(3 == BusiUtil.getProductType()) {
            // For any other product type ll_YP_80 keeps its layout visibility.
            findViewById(R.id.ll_YP_80).setVisibility(View.GONE);
        }

        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        // Every id below must exist in activity_choose_print_size, since the fields are used later
        // without null checks.
        layout57mm = (LinearLayout) findViewById(R.id.ll_57mm);
        layoutCommon57mm = (LinearLayout) findViewById(R.id.ll_common_57mm);
        layoutFoot20mm = (LinearLayout) findViewById(R.id.ll_foot_20mm);
        layoutClose20mm = (LinearLayout) findViewById(R.id.ll_close_20mm);
        layoutClose60mm = (LinearLayout) findViewById(R.id.ll_close_60mm);
        layoutClose80mm = (LinearLayout) findViewById(R.id.ll_close_80mm);
        layoutCommon60mm = (LinearLayout) findViewById(R.id.ll_common_60mm);
        layoutCommon80mm = (LinearLayout) findViewById(R.id.ll_common_80mm);
        layout50mm = (LinearLayout) findViewById(R.id.ll_50mm);
        layoutClose40mm = (LinearLayout) findViewById(R.id.ll_close_40mm);
        layoutZb25mm = (LinearLayout) findViewById(R.id.ll_zb_25mm);
        layoutZb15mm = (LinearLayout) findViewById(R.id.ll_zb_15mm);
        layout40x30mm = (LinearLayout) findViewById(R.id.ll_40_30mm);
        check57mm = (ImageView) findViewById(R.id.iv57mm);
        commonCheck57mm = (ImageView) findViewById(R.id.common_iv57mm);
        closeCheck20mm = (ImageView) findViewById(R.id.close_iv20mm);
        closeCheck80mm = (ImageView) findViewById(R.id.close_iv80mm);
        closeCheck60mm = (ImageView) findViewById(R.id.close_iv60mm);
        commonCheck80mm = (ImageView) findViewById(R.id.common_iv80mm);
        commonCheck60mm = (ImageView) findViewById(R.id.common_iv60mm);
        footCheck20mm = (ImageView) findViewById(R.id.foot_iv20mm);
        check50mm = (ImageView) findViewById(R.id.iv50mm);
        closeCheck40mm = (ImageView) findViewById(R.id.close_iv40mm);
        check25mm = (ImageView) findViewById(R.id.iv25mm);
        check15mm = (ImageView) findViewById(R.id.iv15mm);
        check40x30mm = (ImageView) findViewById(R.id.iv4030mm);

        // 产品类型为3时不显示更多纸张
        if(BusiUtil.getProductType() == 3) {
            findViewById(R.id.ll_more_info).setVisibility(View.GONE);
        }
        // 启用英文打印时显示50mm纸张选项
        boolean isPrintEnglishSetting = UserLoginInfo.getInstances().getIsPrintEnglishSetting();
        // Otherwise the 50mm row and its line keep the visibility set in the layout.
        if(isPrintEnglishSetting) {
            layout50mm.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_50mm_line).setVisibility(View.VISIBLE);
        }

        resultIntent = new Intent();
        // The 57mm mark is shown first as the default. A handled PrintSize code below replaces it,
        // while an unhandled one, say 20, leaves 57mm marked.
        check57mm.setVisibility(View.VISIBLE);
        // selectedSize is still 2 here, so the prefilled result names the 57mm row.
        resultIntent.putExtra("printSize", selectedSize);

        titleBar.setTitle("标签模板");
        if (getIntent().hasExtra("PrintSize")) {
            // getIntExtra falls back to 2 only when the extra exists but holds no int.
            updateCheckVisibility(getIntent().getIntExtra("PrintSize", 2));
        }

        // Each listener below follows the same steps for its code: mark it, remember it, write it
        // as "printSize", set result code 1, then finish. This one reports 13.
        layoutCommon57mm.setOnClickListener(view -> {

            updateCheckVisibility(13);
            selectedSize = 13;
            resultIntent.putExtra("printSize", 13);
            // putExtra replaces the earlier printSize value, so the intent carries only the latest
            // code.
            setResult(resultCode, resultIntent);

            finish();
        });

        // Reports 2, the same code the screen starts with.
        layout57mm.setOnClickListener(view -> {

            updateCheckVisibility(2);
            selectedSize = 2;
            resultIntent.putExtra("printSize", 2);
            setResult(resultCode, resultIntent);

            finish();
        });

        // Foot 20mm row, code 3.
        layoutFoot20mm.setOnClickListener(view -> {

            updateCheckVisibility(3);
            selectedSize = 3;
            resultIntent.putExtra("printSize", 3);
            setResult(resultCode, resultIntent);

            finish();
        });

        // Close 20mm row, code 4.
        layoutClose20mm.setOnClickListener(view -> {

            updateCheckVisibility(4);
            selectedSize = 4;
            resultIntent.putExtra("printSize", 4);
            setResult(resultCode, resultIntent);

            finish();
        });

        // Close 80mm row, code 5.
        layoutClose80mm.setOnClickListener(view -> {

            updateCheckVisibility(5);
            selectedSize = 5;
            resultIntent.putExtra("printSize", 5);
            setResult(resultCode, resultIntent);

            finish();
        });

        // Close 60mm row, code 6.
        layoutClose60mm.setOnClickListener(view -> {

            updateCheckVisibility(6);
            selectedSize = 6;
            resultIntent.putExtra("printSize", 6);
            setResult(resultCode, resultIntent);

            finish();
        });

        // Common 80mm row, code 11.
        layoutCommon80mm.setOnClickListener(view -> {

            updateCheckVisibility(11);
            selectedSize = 11;
            resultIntent.putExtra("printSize", 11);
            setResult(resultCode, resultIntent);

            finish();
        });

        // Common 60mm row, code 12.
        layoutCommon60mm.setOnClickListener(view -> {

            updateCheckVisibility(12);
            selectedSize = 12;
            resultIntent.putExtra("printSize", 12);
            setResult(resultCode, resultIntent);

            finish();
        });

        // 50mm row, code 7. It can be tapped only when the row is visible, which initViews ties to
        // the English printing setting.
        layout50mm.setOnClickListener(view -> {

            updateCheckVisibility(7);
            selectedSize = 7;
            resultIntent.putExtra("printSize", 7);
            setResult(resultCode, resultIntent);

            finish();
        });

        // Close 40mm row, code 8.
        layoutClose40mm.setOnClickListener(view -> {

            updateCheckVisibility(8);
            selectedSize = 8;
            resultIntent.putExtra("printSize", 8);
            setResult(resultCode, resultIntent);

            finish();
        });

        // Zb 25mm row, code 9.
        layoutZb25mm.setOnClickListener(view -> {

            updateCheckVisibility(9);
            selectedSize = 9;
            resultIntent.putExtra("printSize", 9);
            setResult(resultCode, resultIntent);

            finish();
        });

        // Zb 15mm row, code 10.
        layoutZb15mm.setOnClickListener(view -> {

            updateCheckVisibility(10);
            selectedSize = 10;
            resultIntent.putExtra("printSize", 10);
            setResult(resultCode, resultIntent);

            finish();
        });

        // 40x30mm row, code 14.
        layout40x30mm.setOnClickListener(view -> {

            updateCheckVisibility(14);
            selectedSize = 14;
            resultIntent.putExtra("printSize", 14);
            setResult(resultCode, resultIntent);

            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_print_size);

        // No request is made here. The screen works only from the intent extra and the stored
        // login info.
        initViews();
    }
}
