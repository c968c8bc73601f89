/*
 * Tests that SearchDropDownView keeps the id given with a picked text for getSelectValue, and
 * clears that id when the text is set to empty.
 */
package com.welsavel.qsm.app.core.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchDropDownViewTest {

    @Test
    public void aPickedConditionGivesItsIdToTheQueryUntilTheMenuIsReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchDropDownView view = new SearchDropDownView(activity, Robolectric.buildAttributeSet().build());
        // The two-argument setText sets the id and the shown text together.
        view.setText("U7", "张三");
        assertEquals("U7", view.getSelectValue());
        assertEquals("张三", view.getText());
        // an emptied field (the menu's reset) drops the picked id too
        view.setText("");
        assertEquals("", view.getSelectValue());
    }
}
