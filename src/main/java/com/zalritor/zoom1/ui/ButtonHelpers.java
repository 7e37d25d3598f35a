/*
 * Composite button that shows a title and an amount over an inner Button. setProperties or
 * setPrice only store the strings, and they reach the TextViews when updateDisplay runs.
 * onFinishInflate runs it once, after finding the children, setting their fonts and sizing the
 * amount text from the screen width. The listener, tag and enabled state go to the inner button,
 * so a click handler receives that button as its view.
 */
package com.zalritor.zoom1.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.core.Utils;
import com.zalritor.zoom1.R;

public class ButtonHelpers extends RelativeLayout {
	Button mButton;
	TextView mTextTitle;
	TextView mTextAmount;
	
	String mStrTitle;
	String mStrAmount;
	/**
	 * Every constructor casts the context to Activity, because its window manager is needed to
	 * read the display width.
	 */
	Activity act;
	
	public ButtonHelpers(Context context) {
		super(context);
		act = (Activity)context;
	}

	public ButtonHelpers(Context context, AttributeSet attrs) {
		super(context, attrs);
		act = (Activity)context;
	}
	
	public ButtonHelpers(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		act = (Activity)context;
	}
	
	public void setProperties(String textTitle, String textAmount)
	{
		mStrTitle = textTitle;
		mStrAmount = textAmount;
	}
	
	public void updateDisplay()
	{
		if (mTextTitle != null && mTextAmount != null && mButton != null)
		{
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
		
		// Integer division: a 1080-pixel-wide screen keeps the 460 cap and gives 460 / 34 = 13,
		// while a 320-pixel screen gives 320 / 34 = 9. The int is then passed as a float TextView
		// size in sp.
		int fontSize = backgroundSize / 34;
		mTextAmount.setTextSize(fontSize);
		
		mButton.setSoundEffectsEnabled(false);
		updateDisplay();
	}
	
	public void setOnClickListener(OnClickListener listener)
	{
		if (mButton != null)
			mButton.setOnClickListener(listener);
	}
	
	public void setTag(Object tag)
	{
		if (mButton != null)
			mButton.setTag(tag);
	}
	
	public void setTextSize(float textSize)
	{
		if (mTextTitle != null)
			mTextTitle.setTextSize(textSize);
	}
	
	public void setAmountTextSize(float textSize)
	{
		if (mTextAmount != null)
			mTextAmount.setTextSize(textSize);
	}
	
	public Paint getPaint()
	{
		return mButton != null ? mButton.getPaint() : null;
	}
	
	/**
	 * Only stores the amount; call updateDisplay afterwards to show it.
	 */
	public void setPrice(String buyOptionCost)
	{
		mStrAmount = buyOptionCost;
	}

	public void setEnabled(boolean enabled)
	{
		if (mButton != null)
		{
			mButton.setEnabled(enabled);
			if (enabled)
				mTextAmount.setTextColor(Color.parseColor("#092c4c"));
			else
				mTextAmount.setTextColor(Color.rgb(150, 150, 150));
		}
		super.setEnabled(enabled);
	}
}
