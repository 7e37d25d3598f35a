/*
 * Wraps the inflated buy button: onFinishInflate finds it, applies the shared font from Utils and
 * turns off click sounds, and each public method forwards to it.
 */
package com.zalritor.zoom1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.core.Utils;
import com.zalritor.zoom1.R;

public class ButtonYellowBuy extends RelativeLayout {
	Context mContext;
	Button mButton;
	
	public ButtonYellowBuy(Context context) {
		super(context);
		mContext = context;
	}

	public ButtonYellowBuy(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public ButtonYellowBuy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mButton = (Button) findViewById(R.id.buttonHelpBuyCoins);
		mButton.setTypeface(Utils.getFont(mContext));
		mButton.setSoundEffectsEnabled(false);
	}
	
	public void setOnClickListener(OnClickListener listener)
	{
		if (mButton != null)
			mButton.setOnClickListener(listener);
	}
	
	/**
	 * Text set before inflation finishes is discarded, not kept for later.
	 */
	public void setText(String strButtonText)
	{
		if (mButton != null)
		{
			mButton.setText(strButtonText);
		}
	}
	
	public void setTextSize(float fontSize)
	{
		if (mButton != null)
			mButton.setTextSize(fontSize);
	}
	
	/**
	 * Returns null until onFinishInflate has found the button, and the displayed text after that.
	 */
	public String getText()
	{
		return mButton == null ? null : (String) mButton.getText();
	}
	
	/**
	 * Changes only the inner button's background; this container's own background stays as it is.
	 */
	public void setBackgroundResource(int nResId)
	{
		if (mButton != null)
			mButton.setBackgroundResource(nResId);
	}
}
