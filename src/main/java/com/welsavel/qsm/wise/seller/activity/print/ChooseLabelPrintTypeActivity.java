/*
 * Lets the user choose whether the barcode row (value 1) or the number row (value 2) is printed
 * first, and hands that choice back to the caller. onCreate builds the result intent, binds the
 * two rows, then restores the saved choice from shared preferences and ticks the matching row.
 * Tapping a row sets printFirst and calls finish(). The finish override saves the value under the
 * same preference key and returns it as RESULT_OK with the LABEL_PRINT_FIRST extra.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * 打印条码：类型设定
 */
public class ChooseLabelPrintTypeActivity extends BaseActivity {

    private TitleBarView titleBar;
    /**
     * 1 selects the barcode row and 2 the number row, as the click handlers set them; the field
     * starts at 1 until loadSettings overwrites it.
     */
    private int printFirst = 1;
    /**
     * Created in onCreate; finish and saveSetting both write into it, so finish must not run
     * before onCreate.
     */
    private Intent resultIntent;
    private ImageView barcodeImage;
    private ImageView numberImage;
    private LinearLayout llProductBarcode;
    private LinearLayout llProductNumber;


    /**
     * Every call to finish, including the ones from both row clicks, saves the choice and sets the
     * result before the activity closes.
     */
    @Override
    public void finish() {
        // saveSetting runs first so the preference is written before the result is handed back.
        saveSetting();
        resultIntent.putExtra("LABEL_PRINT_FIRST", printFirst);
        LogUtil.d("ChooseLabelPrintTypeActivity", "回传的printFirst：" + printFirst);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_label_print_type);
        resultIntent = new Intent();
        initViews();
        bindClickListeners();
        // Must run after initViews, because it changes the visibility of the two check images
        // found there.
        loadSettings();

    }

    private void loadSettings() {
        // The key is the inherited suffix plus LABEL_PRINT_FIRST, with 1 as the default; any
        // stored value other than 2, for example 0, ticks the barcode row.
        printFirst = BusiUtil.getSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", 1);
        LogUtil.d("ChooseLabelPrintTypeActivity", "从本地获取到的printFirst：" + printFirst);
        if (printFirst == 2) {
            numberImage.setVisibility(View.VISIBLE);
            barcodeImage.setVisibility(View.INVISIBLE);
        } else {
            numberImage.setVisibility(View.INVISIBLE);
            barcodeImage.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("打印条码类型");

        barcodeImage = (ImageView) findViewById(R.id.ivProductBarcode);
        numberImage = (ImageView) findViewById(R.id.ivProductNumber);

        llProductBarcode = (LinearLayout) findViewById(R.id.llProductBarcode);
        llProductNumber = (LinearLayout) findViewById(R.id.ll_productNumber);
    }

    private void bindClickListeners() {

        // The check marks change just before finish closes the screen, so the row click both
        // records the choice and ends the activity.
        llProductBarcode.setOnClickListener((v) -> {
            numberImage.setVisibility(View.INVISIBLE);
            barcodeImage.setVisibility(View.VISIBLE);
            printFirst = 1;
            finish();
        });

        llProductNumber.setOnClickListener((v) -> {
            numberImage.setVisibility(View.VISIBLE);
            barcodeImage.setVisibility(View.INVISIBLE);
            printFirst = 2;
            finish();
        });


    }

    private void saveSetting() {
        resultIntent.putExtra("LABEL_PRINT_FIRST", this.printFirst);
        setResult(RESULT_OK, resultIntent);
        // Written under the same key loadSettings reads, so the next visit opens with this row
        // ticked.
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", this.printFirst);
        if (printFirst == 0) {
            LogUtil.i("ChooseLabelPrintTypeActivity", "保存用户设置的打印项：printFirst=" + this.printFirst + "用户设置的是条形码");
        } else if (printFirst == 1) {
            LogUtil.i("ChooseLabelPrintTypeActivity", "保存用户设置的打印项：printFirst=" + this.printFirst + "用户设置的是商品编号");
        }
    }
}
