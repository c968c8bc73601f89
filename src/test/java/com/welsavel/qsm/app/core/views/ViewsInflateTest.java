/*
 * Builds the shared form widgets in a plain Robolectric activity from attribute sets. It checks
 * how each widget reads its attributes and reacts to clicks or typing, then lays it out and draws
 * it. draw is the common last step for most of them.
 */
package com.welsavel.qsm.app.core.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsInflateTest {

    /**
     * Measures at exactly 480 px wide with free height, then lays out at the measured size. It
     * draws into a bitmap of that size and fails if the widget measured zero high.
     */
    private static void draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        assertTrue(view.getMeasuredHeight() > 0);
        view.draw(new Canvas(Bitmap.createBitmap(480, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void formViewsTakeTheirOwnAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SelectView select = new SelectView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.inputLabel, "仓库").addAttribute(R.attr.isMustInput, "true").build());
        assertEquals("仓库", ((TextView) select.findViewById(R.id.tv_label)).getText().toString());
        draw(select);

        // SwitchView reads its labels with the SelectView indexes
        SwitchView switchView = new SwitchView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.inputLabel, "启用批次").addAttribute(R.attr.switchState, "1").build());
        assertEquals("启用批次", ((TextView) switchView.findViewById(R.id.tv_label)).getText().toString());
        assertTrue(switchView.getSwitchState());
        draw(switchView);

        // The lower limit is 1 and the upper limit 9; a click on add at 9 must leave the count at
        // 9.
        NumberAddMinusInputView number = new NumberAddMinusInputView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lower, "1").addAttribute(R.attr.upper, "9").build());
        EditText count = (EditText) number.findViewById(R.id.et_count);
        count.setText("9");
        number.findViewById(R.id.ll_add).performClick();
        assertEquals("9", count.getText().toString());
        draw(number);

        // under a lower limit of 10, 12 can be typed digit by digit
        NumberAddMinusInputView fromTen = new NumberAddMinusInputView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lower, "10").addAttribute(R.attr.upper, "99").build());
        EditText tens = (EditText) fromTen.findViewById(R.id.et_count);
        // Typing starts from an empty field. The lone 1 lies under the lower limit of 10 and must
        // not be corrected before the 2 arrives.
        tens.setText("");
        tens.append("1");
        tens.append("2");
        assertEquals("12", tens.getText().toString());
    }

    @Test
    public void selectRankSortsByOneColumnAndFlipsItsOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectRank rank = new SelectRank(activity, null);
        int[] calls = {0};
        // The listener counts its calls in a one-element array so the lambda can change it.
        rank.setrank(() -> calls[0]++);
        // A new SelectRank sorts the first of its four columns descending.
        assertArrayEquals(new String[]{"desc", "", "", ""}, rank.getstate());

        // Clicking another column clears the others and starts that column descending; clicking it
        // again flips it to ascending.
        rank.findViewById(R.id.rank_item_2).performClick();
        assertArrayEquals(new String[]{"", "", "desc", ""}, rank.getstate());
        rank.findViewById(R.id.rank_item_2).performClick();
        assertArrayEquals(new String[]{"", "", "asc", ""}, rank.getstate());
        // The listener ran once per click and not when setrank was called.
        assertEquals(2, calls[0]);
        draw(rank);
    }
}
