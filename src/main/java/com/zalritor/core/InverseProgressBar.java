/*
 * Flips the standard drawing horizontally about the view's centre; the canvas is saved before and
 * restored after, so later drawing is not mirrored.
 */
package com.zalritor.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar drawn mirrored, so the fill runs from right to left.
 */
public class InverseProgressBar extends ProgressBar {

	public InverseProgressBar(Context context) {
		super(context);
	}

	public InverseProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InverseProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.save();
		// Scale -1 about centre x maps x to width - x, e.g. 0 to the right edge.
		canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
