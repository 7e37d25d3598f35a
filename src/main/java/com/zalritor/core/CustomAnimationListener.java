package com.zalritor.core;

import android.view.View;
import android.view.animation.Animation;

/**
 * Redraws the animated view once its animation ends, so a letter button shows its final state.
 */
public class CustomAnimationListener implements Animation.AnimationListener {

	private View view;
	
	public void setView(View view)
	{
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(view != null)
		{
			view.invalidate();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
