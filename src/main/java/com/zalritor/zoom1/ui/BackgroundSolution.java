package com.zalritor.zoom1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Background of one solution slot; GameActivity sizes it and hides it under a space.
 */
public class BackgroundSolution extends RelativeLayout {

	public BackgroundSolution(Context context) {
		super(context);
	}

	public BackgroundSolution(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BackgroundSolution(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
