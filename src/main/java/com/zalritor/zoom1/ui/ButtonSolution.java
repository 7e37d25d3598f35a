/*
 * Wraps the button that shows one solution choice, using bold Arial when it is available and no
 * click sound. Text passed to the constructor or to setProperties is applied by updateDisplay,
 * which onFinishInflate calls after finding the button. setText writes straight to the button
 * instead.
 */
package com.zalritor.zoom1.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.zoom1.R;

public class ButtonSolution extends RelativeLayout {
	Button mButSolution;
	String mStrText;
	
	public ButtonSolution(Context context) {
		super(context);
		
	}

	public ButtonSolution(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ButtonSolution(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ButtonSolution(Context context, String strText) {
		super(context);
		mStrText = strText;
	}
	
	public void setProperties(String strText)
	{
		mStrText = strText;
	}
	
	public void updateDisplay()
	{
		if (mButSolution != null)
			mButSolution.setText(mStrText);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mButSolution = (Button) findViewById(R.id.buttonSolution);
		mButSolution.setSoundEffectsEnabled(false);
		Typeface tFace = Typeface.create("Arial", Typeface.BOLD);
		if (tFace != null)
			mButSolution.setTypeface(tFace);
		
		updateDisplay();
	}
	
	public void setOnClickListener(OnClickListener listener)
	{
		if (mButSolution != null)
			mButSolution.setOnClickListener(listener);
	}

	/**
	 * This method, getText, setTag and setTextSize have no null check, so they need
	 * onFinishInflate to have run.
	 */
	public void setText(String strText)
	{
		mButSolution.setText(strText);
	}
	
	public String getText()
	{
		return (String) mButSolution.getText();
	}
	
	/**
	 * The tag lives on the inner button, which is the view a click listener receives.
	 */
	public void setTag(Object tag)
	{
		mButSolution.setTag(tag);
	}
	
	public void setTextSize(float fTextSize)
	{
		mButSolution.setTextSize(fTextSize);
	}
	
	public Paint getPaint()
	{
		return mButSolution != null ? mButSolution.getPaint() : null;
	}
	
	public void setTextColor(ColorStateList color)
	{
		if (mButSolution != null)
			mButSolution.setTextColor(color);
	}
	
	/**
	 * Replaces all four paddings, so left, top and right become 0 and only the bottom keeps the
	 * given value.
	 */
	public void setBottomPadding(int nPadding)
	{
		if (mButSolution != null)
			mButSolution.setPadding(0, 0, 0, nPadding);
	}
}
