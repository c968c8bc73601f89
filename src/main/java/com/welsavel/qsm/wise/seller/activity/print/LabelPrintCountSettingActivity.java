/*
 * Shows a screen for choosing how many copies of a label to print: either the default (printCount
 * 0) or a custom count entered in a plus/minus input limited to 1 to 1000. The starting state
 * comes from the LABEL_COUNT_SETTING intent extra: a positive value opens the custom section with
 * that count, and anything else shows the default choice. The two option rows switch the check
 * marks and update printCount. The title bar save button calls saveAndFinish, which re-reads a
 * custom count, sets result code 2 and closes.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.views.NumberAddMinusInputView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * 打印标签选择打印份数画面
 */
public class LabelPrintCountSettingActivity extends BaseActivity {

    private TitleBarView titleBar;
    private ImageView defaultCheck;
    private ImageView userDefineCheck;
    private Intent resultIntent;
    /**
     * Passed unchanged to setResult whichever option is chosen; the caller can tell a custom count
     * from the default only by whether the LABEL_COUNT_SETTING extra is present.
     */
    private int resultCode = 2;
    private LinearLayout defaultLayout;
    private LinearLayout userDefineLayout;
    private LinearLayout userDefineCountLayout;
    private NumberAddMinusInputView countInput;
    /**
     * 0 means the default setting and a positive value is a custom count; loadPrintCount sets it
     * to -1 when the extra is missing.
     */
    private int printCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_count);

        initViews();
        bindClickListeners();
        initData();
    }

    private void initViews() {
        // Created here so it exists before the save button can call saveAndFinish.
        resultIntent = new Intent();

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        defaultCheck = (ImageView) findViewById(R.id.ivDefaultSetting);
        userDefineCheck = (ImageView) findViewById(R.id.ivUserDefineSetting);
        defaultLayout = (LinearLayout) findViewById(R.id.ll_defaultCount);
        userDefineLayout = (LinearLayout) findViewById(R.id.ll_userDefine);
        userDefineCountLayout = (LinearLayout) findViewById(R.id.ll_userDefineCount);

        countInput = (NumberAddMinusInputView) findViewById(R.id.numberAddMinusInputView);

        // Values outside 1 to 1000 trigger the out-of-range listener, which shows a toast.
        countInput.setMaxNumber(1000);
        countInput.setMinNumber(1);
        countInput.setOnDataOutRangeListener(() -> AndroidUtil.showToast(getResources().getString(R.string.outOfRange)));
        titleBar.setTitle("打印份数");
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, v -> {
            saveAndFinish();
        }, "保存");
    }

    private void bindClickListeners() {
        defaultLayout.setOnClickListener(v -> {
            //默认设置被点击时份数置为0
            printCount = 0;
            // Hiding the custom section together with printCount 0 makes saveAndFinish skip
            // parsing the input and return no count extra.
            userDefineLayout.setVisibility(View.GONE);
            defaultCheck.setVisibility(View.VISIBLE);
            userDefineCheck.setVisibility(View.INVISIBLE);
            LogUtil.d("LabelPrintCountSettingActivity", "表示用户主动选择了默认设置");
            LogUtil.d("LabelPrintCountSettingActivity", "此时mPrintCount=" + printCount);
        });
        // Choosing custom shows the input and takes its current text as the count; if parsing
        // fails, a toast appears and printCount keeps its earlier value.
        userDefineCountLayout.setOnClickListener(v -> {
            userDefineLayout.setVisibility(View.VISIBLE);
            defaultCheck.setVisibility(View.INVISIBLE);
            userDefineCheck.setVisibility(View.VISIBLE);
            try {
                printCount = Integer.parseInt(countInput.getCount());
            } catch (Exception e) {
                LogUtil.e("LabelPrintCountSettingActivity", "---->" + e.toString());
                AndroidUtil.showToast("自定义份数范围 1-1000”；只允许输入数字，其他字符直接不录入");
                return;
            }
            LogUtil.d("LabelPrintCountSettingActivity", "表示用户主动选择了打印数量");
            LogUtil.i("LabelPrintCountSettingActivity", "此时mPrintCount=" + printCount);
            // At the minimum of 1 the minus button is disabled, so the count cannot go below 1.
            if (printCount == 1) {
                countInput.setMinusBtnEnabled(false);
            }
        });
    }

    private void initData() {
        loadPrintCount();
    }

    private void loadPrintCount() {
        // -1 is the fallback when the caller passed no count; zero and negative values both lead
        // to the default layout below.
        printCount = getIntent().getIntExtra("LABEL_COUNT_SETTING", -1);
        LogUtil.d("LabelPrintCountSettingActivity", "mPrintCount:" + printCount);
        if (printCount > 0) {
            defaultCheck.setVisibility(View.GONE);
            userDefineCheck.setVisibility(View.VISIBLE);
            userDefineLayout.setVisibility(View.VISIBLE);
            // Fills the input with the passed count, e.g. a caller passing 20 opens the screen
            // with 20 shown under the custom option.
            countInput.setCount(printCount);
        } else {
            //打印份数未指定的话用默认的，显示默认的布局
            defaultCheck.setVisibility(View.VISIBLE);
            userDefineCheck.setVisibility(View.INVISIBLE);
            userDefineLayout.setVisibility(View.GONE);
        }
    }

    private void saveAndFinish() {
        // Only a custom selection re-reads the input, so edits made after tapping the custom row
        // are kept; e.g. opened with 5 and changed to 12, saving returns 12.
        if (printCount > 0) {
            try {
                printCount = Integer.parseInt(countInput.getCount());
            } catch (Exception e) {
                LogUtil.e("LabelPrintCountSettingActivity", e.toString());
                AndroidUtil.showToast("自定义份数范围 1-1000；只允许输入数字，其他字符直接不录入");
                return;
            }
            // The default selection skips this, so its result intent carries no
            // LABEL_COUNT_SETTING extra.
            resultIntent.putExtra("LABEL_COUNT_SETTING", printCount);
        }
        LogUtil.i("LabelPrintCountSettingActivity", "回传mPrintCount=" + printCount);
        // Uses the fixed resultCode of 2 rather than RESULT_OK.
        setResult(resultCode, resultIntent);
        finish();
    }
}
