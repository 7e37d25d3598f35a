/*
 * Composite button with a title and an amount over an inner Button. setProperties or setPrice
 * store the strings, and they reach the TextViews only through updateDisplay. onFinishInflate
 * calls it after finding the children, setting their fonts and sizing the amount text from the
 * screen width. The class also exposes the title's Paint and switches the title's alignment for
 * right-to-left text.
 */
package com.zalritor.zoom1.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.core.Utils;
import com.zalritor.zoom1.R;

public class VungleButton extends RelativeLayout {

	Button mButton;
	TextView mTextTitle;
	TextView mTextAmount;

	String mStrTitle;
	String mStrAmount;
	Activity act;

	public VungleButton(Context context) {
		super(context);
		act = (Activity) context;
	}

	public VungleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		act = (Activity) context;
	}

	public VungleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		act = (Activity) context;
	}

	public void setProperties(String textTitle, String textAmount) {
		mStrTitle = textTitle;
		mStrAmount = textAmount;
	}

	public void updateDisplay() {
		if (mTextTitle != null && mTextAmount != null && mButton != null) {
			mTextTitle.setText(mStrTitle);
			mTextAmount.setText(mStrAmount);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mButton = (Button) findViewById(R.id.buttonHelper);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mTextAmount = (TextView) findViewById(R.id.textAmount);

		mTextTitle.setTypeface(Utils.getFont(act));
		mTextAmount.setTypeface(Utils.getFont(act));

		// Scale the amount text to the screen width, capped at 460 pixels
		int backgroundSize = 460;
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels < backgroundSize)
			backgroundSize = metrics.widthPixels;

		// With a 720-pixel screen the cap keeps 460, giving 460 / 34 = 13; a 300-pixel screen
		// gives 300 / 34 = 8.
		int fontSize = backgroundSize / 34;
		mTextAmount.setTextSize(fontSize);

		mButton.setSoundEffectsEnabled(false);
		updateDisplay();
	}

	public void setOnClickListener(OnClickListener listener) {
		if (mButton != null)
			mButton.setOnClickListener(listener);
	}

	/**
	 * The tag is set on the inner button, which is the view handed to the click listener.
	 */
	public void setTag(Object tag) {
		if (mButton != null)
			mButton.setTag(tag);
	}

	public void setTextSize(float textSize) {
		if (mTextTitle != null)
			mTextTitle.setTextSize(textSize);
	}

	public void setAmountTextSize(float textSize) {
		if (mTextAmount != null)
			mTextAmount.setTextSize(textSize);
	}

	public Paint getPaint() {
		return mButton != null ? mButton.getPaint() : null;
	}
	
	/**
	 * Paint of the title TextView, unlike getPaint, which returns the inner button's; null before
	 * inflation.
	 */
	public Paint getTextPaint()
	{
		return mTextTitle != null ? mTextTitle.getPaint() : null;
	}

	public void setPrice(String buyOptionCost) {
		mStrAmount = buyOptionCost;
	}

	/**
	 * Disables the inner button and greys the amount text, or restores the enabled colour, then
	 * brings the container's own enabled flag into line. Before inflation only the container
	 * changes.
	 */
	public void setEnabled(boolean enabled) {
		if (mButton != null) {
			mButton.setEnabled(enabled);
			if (enabled)
				mTextAmount.setTextColor(Color.parseColor("#092c4c"));
			else
				mTextAmount.setTextColor(Color.rgb(150, 150, 150));
		}
		super.setEnabled(enabled);
	}
	
	public void setArabic(boolean bArabic)
	{
		// Right-to-left titles are aligned to the right
		if (bArabic)
			mTextTitle.setGravity(Gravity.RIGHT);
		else
			mTextTitle.setGravity(Gravity.LEFT);
	}
}
