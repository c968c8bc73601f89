/*
 * Pulses one view's opacity endlessly once start runs.
 */
package com.welsavel.qsm.app.core.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Makes a view fade out and in again and again, like a breathing light, to draw the eye.
 */
public class BreathingLight {

	private final View view;

	public BreathingLight(View view) {
		this.view = view;
	}

	public void start() {
		// Fades from full opacity to 30% over one second, and REVERSE plays it back up, so each
		// breath takes two seconds and never stops by itself.
		AlphaAnimation breath = new AlphaAnimation(1f, 0.3f);
		breath.setDuration(1000);
		breath.setRepeatMode(Animation.REVERSE);
		breath.setRepeatCount(Animation.INFINITE);
		view.startAnimation(breath);
	}
}
