/*
 * Wraps a single inflated Button so callers can configure it through this container.
 * onFinishInflate finds the child, applies the shared font from Utils and turns off click sounds,
 * and each setter then forwards to that child.
 */
package com.zalritor.zoom1.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.core.Utils;
import com.zalritor.zoom1.R;

public class ButtonClose extends RelativeLayout {
	Context mContext;
	Button mButton;
	
	public ButtonClose(Context context) {
		super(context);
		mContext = context;
	}

	public ButtonClose(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public ButtonClose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mButton = (Button) findViewById(R.id.buttonHelpClose);
		mButton.setTypeface(Utils.getFont(mContext));
		mButton.setSoundEffectsEnabled(false);
	}
	
	/**
	 * Overrides the container's listener so clicks land on the inner button; a call made before
	 * inflation finishes is dropped because mButton is still null.
	 */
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
	
	public void setTextSize(int size)
	{
		if (mButton != null)
			mButton.setTextSize(size);
	}
	
	public void setText(String strText)
	{
		if (mButton != null)
			mButton.setText(strText);
	}
}
