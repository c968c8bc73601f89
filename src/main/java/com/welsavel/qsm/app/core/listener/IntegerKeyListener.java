/*
 * Restricts typed characters to the ASCII digits 0 to 9 and asks for the numeric keyboard, so
 * signs and decimal points cannot be entered.
 */
package com.welsavel.qsm.app.core.listener;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Lets only the digits 0-9 into a field, with the number keypad.
 */
public class IntegerKeyListener extends NumberKeyListener {

	private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	@Override
	protected char[] getAcceptedChars() {
		return DIGITS;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}
}
