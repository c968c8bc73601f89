/*
 * Tests the input filters of PriceFormEditText and FormEditText. Characters go in one at a time,
 * as typing does, so each one is judged against the text already in the field.
 */
package com.welsavel.qsm.app.core.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.welsavel.qsm.wise.seller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    /**
     * Appending each character on its own runs the field's filters once per key, with the text
     * typed so far.
     */
    private static String type(EditText edit, String keys) {
        for (char c : keys.toCharArray()) {
            edit.getText().append(c);
        }
        return edit.getText().toString();
    }

    @Test
    public void priceTakesUnderABillionWithThePriceDecimals() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PriceFormEditText form = new PriceFormEditText(activity);
        EditText price = (EditText) form.findViewById(R.id.et_price);
        // two price decimals by default: the third one and a second dot are refused
        assertEquals("12.34", type(price, "12.3.45"));
        price.setText("");
        // A tenth digit would make the price a billion or more, so that key is refused and nine
        // digits stay.
        assertEquals("123456789", type(price, "1234567890"));
        price.setText("");
        // The minus sign and the letter are both dropped.
        assertEquals("7", type(price, "-a7"));
        // a price from the server is shown in the same form
        form.setPFPrice("8.5");
        // 8.5 is padded out to the two price decimals.
        assertEquals("8.50", price.getText().toString());
    }

    @Test
    public void integerKeypadFormTakesDigitsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FormEditText form = new FormEditText(activity, Robolectric.buildAttributeSet().build());
        // Attaching the form as content lets the field take focus for the key events below.
        activity.setContentView(form);
        form.setIntegerKeypad();
        EditText value = form.getTxtValue();
        value.requestFocus();
        for (int code : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_5}) {
            // The keys go through onKeyDown, so the integer keypad's key handling decides, and
            // period and minus are refused.
            value.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        assertEquals("125", value.getText().toString());
    }
}
