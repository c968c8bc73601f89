/*
 * Tests PinEntryEditText built with pinLength 6. A shorter text reports nothing, while a longer
 * one is cut to six characters and reported once to the OnPinEnteredListener.
 */
package com.welsavel.qsm.app.core.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welsavel.qsm.wise.seller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinEntryEditTextTest {

    @Test
    public void codeIsCutToPinLengthAndReportedOnceWhenFull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinEntryEditText pin = new PinEntryEditText(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.pinLength, "6").build());
        List<String> entered = new ArrayList<>();
        pin.setOnPinEnteredListener(str -> entered.add(str.toString()));

        pin.setText("12345");
        // Five of six characters: the pin is not full, so nothing is reported.
        assertEquals(0, entered.size());
        pin.setText("1234567");
        // The seventh character is dropped, and the listener gets the cut text rather than the
        // text that was set.
        assertEquals("123456", pin.getText().toString());
        assertEquals(1, entered.size());
        assertEquals("123456", entered.get(0));
    }
}
