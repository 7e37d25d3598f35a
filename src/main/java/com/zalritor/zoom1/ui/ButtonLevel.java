/*
 * Level tile built from a button, a number label, a check mark and a lock icon. setProperties or
 * the four-argument constructor store the text and the completed and locked flags. updateDisplay
 * turns them into visuals once onFinishInflate has found all four children. adjustToHeight resizes
 * the lock from a given height and keeps that height for sizing the label.
 */
package com.zalritor.zoom1.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.zoom1.R;

public class ButtonLevel extends RelativeLayout {
	Button mButLevel;
	ImageView mCheckMark;
	ImageView mLock;
	TextView mTextView;
	String mStrText;
	boolean mBCompleted;
	boolean mBLocked;
	int mHeight;
	
	public ButtonLevel(Context context) {
		super(context);
	}

	public ButtonLevel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ButtonLevel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ButtonLevel(Context context, String strText, boolean bCompleted, boolean bLocked) {
		super(context);
		mStrText = strText;
		mBCompleted = bCompleted;
		mBLocked = bLocked;
	}
	
	public void setProperties(String strText, boolean bCompleted, boolean bLocked)
	{
		mStrText = strText;
		mBCompleted = bCompleted;
		mBLocked = bLocked;
	}
	
	public void updateDisplay()
	{
		if (mButLevel != null && mCheckMark != null && mLock != null && mTextView != null)
		{
			// The level text is also stored as the button's tag, so a click handler can tell which
			// level was pressed from the view it receives.
			mButLevel.setTag(mStrText);
			mTextView.setText(mStrText);
			
			// A completed level shows the yellow background and the check mark and hides both the
			// number and the lock. Otherwise the blue background shows the number, with the lock
			// only when mBLocked is set, so completion takes precedence over the locked flag.
			if (mBCompleted)
			{
				mButLevel.setBackgroundResource(R.drawable.custom_level_yellow_selector);
				mCheckMark.setVisibility(View.VISIBLE);
				mLock.setVisibility(View.GONE);
				mTextView.setVisibility(View.INVISIBLE);
			}
			else
			{
				mButLevel.setBackgroundResource(R.drawable.custom_level_blue_selector);
				mCheckMark.setVisibility(View.INVISIBLE);
				mTextView.setVisibility(View.VISIBLE);
				if (mBLocked)
					mLock.setVisibility(View.VISIBLE);
				else
					mLock.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mButLevel = (Button) findViewById(R.id.buttonLevel);
		mCheckMark = (ImageView) findViewById(R.id.imageViewCheck);
		mLock = (ImageView) findViewById(R.id.imageViewLock);
		mTextView = (TextView) findViewById(R.id.textViewLevelNumber);
		
		mButLevel.setSoundEffectsEnabled(false);
		updateDisplay();
		
		mTextView.setTextSize((float) (0.4 * mHeight));
		Typeface tFace = Typeface.create("Arial", Typeface.NORMAL);
		if (tFace != null)
			mTextView.setTypeface(tFace);
		
		invalidate();
	}
	
	public void setOnClickListener(OnClickListener listener)
	{
		if (mButLevel != null)
			mButLevel.setOnClickListener(listener);
	}
	
	public void adjustToHeight(int newHeight)
	{
		mHeight = newHeight;
		// Lock icon keeps its 21:46 width-to-height ratio
		mLock.getLayoutParams().width = mHeight / 4;
		// Integer steps run left to right: a height of 100 gives a width of 25 and a height of 25
		// * 46 / 21 = 54.
		mLock.getLayoutParams().height = mHeight/4 * 46/21;
	}
	
	public void setTextSize(float fTextSize)
	{
		mTextView.setTextSize(fTextSize);
	}
	
	public String getText()
	{
		return (String) mButLevel.getText();
	}
}
