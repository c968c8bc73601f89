/*
 * Builds a slide-up entry animation for a view.
 */
package com.welsavel.qsm.app.core.common;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	/** a view sliding up from one height below into its place */
	public static Animation moveToViewLocation() {
		// Offsets are fractions of the view's own size, so a start of 1 fits any height; X stays
		// at 0.
		TranslateAnimation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		move.setDuration(300);
		return move;
	}
}
