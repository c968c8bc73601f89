/*
 * Four-column sort bar that keeps exactly one sort direction active at a time. Tapping an item
 * calls onItemClick, which toggles that column between desc and asc and blanks the others. refresh
 * then redraws every label's selected state and arrow icon, and only after that is the
 * RankListener told to act. Callers read the new order through getstate and can relabel or hide
 * columns. Index i of states always matches ITEM_IDS[i] and TEXT_IDS[i].
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

/**
 * 列表排序栏：日期、第二至第四列共四项，每次只按一项排序。点一项在 desc/asc 间切换，其余清空，
 * getstate() 按列返回 "desc"、"asc" 或 ""；默认按日期 desc。
 */
public class SelectRank extends LinearLayout {
    private static final int[] ITEM_IDS = {R.id.rank_item_0, R.id.rank_item_1, R.id.rank_item_2, R.id.rank_item_3};
    private static final int[] TEXT_IDS = {R.id.rank_text_0, R.id.rank_text_1, R.id.rank_text_2, R.id.rank_text_3};
    /**
     * Column 0 starts descending, so the refresh in the constructor draws that default.
     */
    private final String[] states = {"desc", "", "", ""};
    private RankListener rankListener;

    public SelectRank(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.select_rank, this, true);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // Copied to a final local so each click lambda captures its own column index.
            final int index = i;
            findViewById(ITEM_IDS[i]).setOnClickListener(v -> onItemClick(index));
        }
        refresh();
    }

    private void onItemClick(int index) {
        // Anything other than desc, including a blank column, becomes desc. Example: with column 0
        // on desc, tapping column 0 gives asc and tapping it again gives desc; tapping column 2
        // instead gives column 2 desc and column 0 blank.
        String next = "desc".equals(states[index]) ? "asc" : "desc";
        for (int i = 0; i < states.length; i++) {
            states[i] = i == index ? next : "";
        }
        // The redraw happens before the listener fires, so a getstate call inside rank() already
        // sees the new order.
        refresh();
        if (rankListener != null) {
            rankListener.rank();
        }
    }

    private void refresh() {
        for (int i = 0; i < states.length; i++) {
            TextView tv = (TextView) findViewById(TEXT_IDS[i]);
            tv.setSelected(states[i].length() > 0);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, "asc".equals(states[i]) ? R.drawable.rank_asc
                    : "desc".equals(states[i]) ? R.drawable.rank_desc : 0, 0);
        }
    }

    /**
     * Returns a copy, so a caller cannot change the bar's state except through a tap.
     */
    public String[] getstate() {
        return states.clone();
    }

    public void setrank(RankListener listener) {
        this.rankListener = listener;
    }

    /** 隐藏第 index 列（0 起） */
    public void setViewGone(int index) {
        // index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        findViewById(ITEM_IDS[index]).setVisibility(View.GONE);
    }

    public void setNumTxt(String text) {
        ((TextView) findViewById(TEXT_IDS[1])).setText(text);
    }

    public void setNameTxt(String text) {
        ((TextView) findViewById(TEXT_IDS[2])).setText(text);
    }

    /** 核销列表的列名：供应商、金额 */
    public void setPurchaseTxt() {
        ((TextView) findViewById(TEXT_IDS[2])).setText("供应商");
        ((TextView) findViewById(TEXT_IDS[3])).setText("金额");
    }

    /** 搜索框有关键字时在搜索图标上显示红点 */
    public void showSearchRed(boolean show) {
        findViewById(R.id.iv_search_red).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface RankListener {
        void rank();
    }
}
