/*
 * A five-tab bottom bar that tracks the current tab in selectIndex (1 to 5) and shows a selected
 * or plain icon for each tab. A single shared click listener sets selectIndex and calls the
 * matching interface method only when the tapped tab differs from the current one, then redraws
 * every icon. performClickBottomButton simulates a tap, so it goes through the same listener. Only
 * the two-argument constructor inflates the layout and finds the buttons. After the one-argument
 * constructor the button fields stay null, so the other methods need the two-argument form.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.views.StyleableUtil;
import com.welsavel.qsm.wise.seller.R;

public class MainBottomBarWithFragmentsView extends RelativeLayout {
    private ImageButton mainButton, manageGoodsButton, manageAccountButton,
            manageCustomButton, analyseButton;

    /** 当前选中的tab，1-首页，2-商品，3-账户，4-客户，5-分析 */
    private int selectIndex = 1;

    /**
     * 按下底部按钮
     *
     * @param index
     *            1-首页，2-商品，3-账户，4-客户，5-分析
     */
    public void performClickBottomButton(int index) {
        // A callback fires only once setMenuClickListener has installed the listener and the index
        // differs from the current tab. Indexes outside 1 to 5 are ignored.
        switch (index) {
            case 1: // 首页
                mainButton.performClick();
                break;
            case 2: // 商品
                manageGoodsButton.performClick();
                break;
            case 3: // 账户
                manageAccountButton.performClick();
                break;
            case 4: // 客户
                manageCustomButton.performClick();
                break;
            case 5: // 分析
                analyseButton.performClick();
                break;
        }
    }

    /* 设置5个按钮根据selectedIndex的样式 */
    public void setAllBottomButtonBySelectedIndex() {
        setMainBottomButton();
        setManageGoodsBottomButton();
        setManageAccountBottomButton();
        setManageCustomBottomButton();
        setAnalyseBottomButton();
    }

    public void setAnalyseBottomButton() {
        if (5 == selectIndex)
            analyseButton.setImageResource(R.drawable.bottom_btn_5_s);
        else
            analyseButton.setImageResource(R.drawable.bottom_btn_5);
    }

    public void setMainBottomButton() {
        if (1 == selectIndex)
            mainButton.setImageResource(R.drawable.bottom_btn_1_s);
        else
            mainButton.setImageResource(R.drawable.bottom_btn_1);
    }

    public void setManageAccountBottomButton() {
        if (3 == selectIndex)
            manageAccountButton.setImageResource(R.drawable.bottom_btn_3_s);
        else
            manageAccountButton.setImageResource(R.drawable.bottom_btn_3);
    }

    public void setManageCustomBottomButton() {
        if (4 == selectIndex)
            manageCustomButton.setImageResource(R.drawable.bottom_btn_4_s);
        else
            manageCustomButton.setImageResource(R.drawable.bottom_btn_4);
    }

    public void setManageGoodsBottomButton() {
        if (2 == selectIndex)
            manageGoodsButton.setImageResource(R.drawable.bottom_btn_2_s);
        else
            manageGoodsButton.setImageResource(R.drawable.bottom_btn_2);
    }

    public void setMenuClickListener(final OnBottomButtonClickInterface clickInterface) {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current tab skips the callback. For example, with selectIndex 2, a
                // tap on bottom_btn_22 changes nothing but still redraws the icons.
                if (v.getId() == R.id.bottom_btn_11 && selectIndex != 1) {
                    selectIndex = 1;
                    clickInterface.onMainClick();
                } else if (v.getId() == R.id.bottom_btn_22 && selectIndex != 2) {
                    selectIndex = 2;
                    clickInterface.onMainManageGoodsClick();
                } else if (v.getId() == R.id.bottom_btn_33 && selectIndex != 3) {
                    selectIndex = 3;
                    clickInterface.onMainManageAccountClick();
                } else if (v.getId() == R.id.bottom_btn_44 && selectIndex != 4) {
                    selectIndex = 4;
                    clickInterface.onMainManageCustomClick();
                } else if (v.getId() == R.id.bottom_btn_55 && selectIndex != 5) {
                    selectIndex = 5;
                    clickInterface.onMainAnalyseClick();
                }
                setAllBottomButtonBySelectedIndex();
            }
        };

        mainButton.setOnClickListener(listener);
        manageGoodsButton.setOnClickListener(listener);
        manageAccountButton.setOnClickListener(listener);
        manageCustomButton.setOnClickListener(listener);
        analyseButton.setOnClickListener(listener);

    }

    /**
     * Selects tab 5 without calling any callback. The icons end up the same as
     * setAllBottomButtonBySelectedIndex would draw with index 5.
     */
    public void setSelectFive() {
        selectIndex = 5;
        mainButton.setImageResource(R.drawable.bottom_btn_1);
        manageGoodsButton.setImageResource(R.drawable.bottom_btn_2);
        manageAccountButton.setImageResource(R.drawable.bottom_btn_3);
        manageCustomButton.setImageResource(R.drawable.bottom_btn_4);
        analyseButton.setImageResource(R.drawable.bottom_btn_5_s);
    }

    /** @param istrue 如果传入true，显示未读提示（红点） */
    public void setServiceTabStatus(boolean istrue) {
        // Shows or hides the unread red dot. GONE also removes the dot's space.
        if (istrue)
            findViewById(R.id.iv_no_read_dot).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.iv_no_read_dot).setVisibility(View.GONE);
    }

    public MainBottomBarWithFragmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_bottom_menu_bar,
                this, true);
        context.obtainStyledAttributes(attrs,
                R.styleable.Form);
        // The "select_index" attribute sets the initial tab and defaults to 1. No callback fires
        // for this initial choice.
        selectIndex = StyleableUtil.getInt(attrs,
                "select_index", 1);

        mainButton = (ImageButton) findViewById(R.id.bottom_btn_11);
        manageGoodsButton = (ImageButton) findViewById(R.id.bottom_btn_22);
        manageAccountButton = (ImageButton) findViewById(R.id.bottom_btn_33);
        manageCustomButton = (ImageButton) findViewById(R.id.bottom_btn_44);
        analyseButton = (ImageButton) findViewById(R.id.bottom_btn_55);

        // Must come after the button lookups above, because it sets each button's icon.
        setAllBottomButtonBySelectedIndex();
    }

    public MainBottomBarWithFragmentsView(Context context) {
        // Inflates nothing and leaves every button field null.
        super(context);
    }

    /* 底部按钮点击接口 */
    public interface OnBottomButtonClickInterface {
        /**
         * Each method is called once per change to a different tab, after selectIndex has been
         * updated and before the icons are redrawn.
         */
        void onMainClick();

        void onMainManageGoodsClick();

        void onMainManageAccountClick();

        void onMainManageCustomClick();

        void onMainAnalyseClick();
    }
}
