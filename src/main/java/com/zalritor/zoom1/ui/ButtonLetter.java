/*
 * Wraps one inflated letter Button, giving it bold Arial when the platform returns that typeface
 * and turning off click sounds. Each accessor forwards to the inner button. Before onFinishInflate
 * has found it, the setters do nothing and getText and getTag return null.
 */
package com.zalritor.zoom1.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.zoom1.R;

public class ButtonLetter extends RelativeLayout {
	Button mButton;
	
	public ButtonLetter(Context context) {
		super(context);
		
	}

	public ButtonLetter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ButtonLetter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mButton = (Button) findViewById(R.id.buttonLetter);
		mButton.setSoundEffectsEnabled(false);
		Typeface tFace = Typeface.create("Arial", Typeface.BOLD);
		if (tFace != null)
			mButton.setTypeface(tFace);
	}
	
	public void setOnClickListener(OnClickListener listener)
	{
		if (mButton != null)
			mButton.setOnClickListener(listener);
	}
	
	public void setTypeface(Typeface tface)
	{
		if (mButton != null)
			mButton.setTypeface(tface);
	}
	
	public void setTextSize(float textSize)
	{
		if (mButton != null)
			mButton.setTextSize(textSize);
	}
	
	public String getText()
	{
		return mButton != null ? (String) mButton.getText() : null;
	}
	
	public void setText(String strText)
	{
		if (mButton != null)
			mButton.setText(strText);
	}
	
	public void setTextColor(ColorStateList color)
	{
		if (mButton != null)
			mButton.setTextColor(color);
	}
	
	/**
	 * The tag is kept on the inner button rather than on this container, so a click listener can
	 * read it from the view it receives, and getTag reads it back from the same place.
	 */
	public void setTag(Object tag)
	{
		if (mButton != null)
			mButton.setTag(tag);
	}
	
	public Object getTag()
	{
		return mButton != null ? mButton.getTag() : null;
	}
	
	/**
	 * Only the inner button's visibility changes and this layout keeps its own. getVisibility
	 * reports the button's value once it exists and the container's value before that.
	 */
	public void setVisibility(int visibility)
	{
		if (mButton != null)
			mButton.setVisibility(visibility);
	}
	
	public int getVisibility()
	{
		return mButton != null ? mButton.getVisibility() : super.getVisibility();
	}
	
	public void setTextColor(int color)
	{
		if (mButton != null)
			mButton.setTextColor(color);
	}
	
	public void setBackgroundResource(int resId)
	{
		if (mButton != null)
			mButton.setBackgroundResource(resId);
	}
}
