/*
 * Menu box for a level pack that combines a button, a title, a percentage label, an inverse
 * progress bar and a lock icon. setProperties and the individual setters store the title,
 * percentage and locked flag, which appear only when updateDisplay runs. onFinishInflate finds the
 * children, applies the shared font and calls updateDisplay once. adjustToHeight scales the
 * percentage text and the lock icon from the parent's height.
 */
package com.zalritor.zoom1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.core.InverseProgressBar;
import com.zalritor.core.Utils;
import com.zalritor.zoom1.R;

public class ButtonLevelPack extends RelativeLayout {
	Button mButton;
	InverseProgressBar mProgressBar;
	TextView mTextViewTitle;
	TextView mTextViewPercent;
	ImageView mImageViewLock;
	RelativeLayout mLayoutTop;
	RelativeLayout mLayoutBottom;
	String mStrTitle;
	int mPercentCompleted;
	boolean mBLocked;
	Context mContext;
	
	public ButtonLevelPack(Context context) {
		super(context);
		mContext = context;
	}

	public ButtonLevelPack(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public ButtonLevelPack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public ButtonLevelPack(Context context, String strText, int percentCompleted, boolean bLocked) {
		super(context);
		mStrTitle = strText;
		mPercentCompleted = percentCompleted;
		mBLocked = bLocked;
	}
	
	/**
	 * The pack index goes straight onto the inner button as its tag, so a click handler can read
	 * which pack was pressed; the button must already be found by onFinishInflate.
	 */
	public void setProperties(String strText, int percentCompleted, boolean bLocked, int nPackIndex)
	{
		mStrTitle = strText;
		mButton.setTag(nPackIndex);
		mPercentCompleted = percentCompleted;
		mBLocked = bLocked;
	}
	
	public void setPercentCompleted(int nPercentCompleted)
	{
		mPercentCompleted = nPercentCompleted;
	}

	public void setLocked(boolean bLocked)
	{
		mBLocked = bLocked;
	}
	
	public void updateDisplay()
	{
		if (mProgressBar != null && mTextViewTitle != null && mTextViewPercent != null && mImageViewLock != null)
		{
			mTextViewTitle.setText(mStrTitle);
			// One value drives both the label and the bar; for example, 75 shows "75%" and sets
			// the progress to 75.
			mTextViewPercent.setText(Integer.toString(mPercentCompleted) + "%");
			mProgressBar.setProgress(mPercentCompleted);
			// A locked pack switches the track and the button to disabled backgrounds, hides the
			// percentage and shows the lock; an unlocked pack reverses all four changes.
			if (mBLocked)
			{
				mProgressBar.setBackgroundResource(R.drawable.progress_track_disabled);
				mTextViewPercent.setVisibility(View.GONE);
				mButton.setBackgroundResource(R.drawable.bg_menu_box_disabled);
				mImageViewLock.setVisibility(View.VISIBLE);
			}
			else
			{
				mProgressBar.setBackgroundResource(R.drawable.progress_track);
				mTextViewPercent.setVisibility(View.VISIBLE);
				mButton.setBackgroundResource(R.drawable.bg_menu_box);
				mImageViewLock.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mButton = (Button) findViewById(R.id.buttonGames);
		mProgressBar = (InverseProgressBar) findViewById(R.id.progressBar1);
		mTextViewTitle = (TextView) findViewById(R.id.textView2);
		mTextViewPercent = (TextView) findViewById(R.id.textView1);
		mImageViewLock = (ImageView) findViewById(R.id.imageViewLock1);
		mLayoutTop = (RelativeLayout) findViewById(R.id.RelativeLayout2);
		mLayoutBottom = (RelativeLayout) findViewById(R.id.RelativeLayout3);
		
		mTextViewPercent.setTypeface(Utils.getFont(mContext));
		mTextViewTitle.setTypeface(Utils.getFont(mContext));
		mButton.setSoundEffectsEnabled(false);
		updateDisplay();
	}
	
	public void setOnClickListener(OnClickListener listener)
	{
		if (mButton != null)
			mButton.setOnClickListener(listener);
	}
	
	public void adjustToHeight(int nParentHeight)
	{
		// Takes a quarter, then half of that, of the parent height, with a floor of 16: 200 gives
		// 50 and then 25, while 100 gives 25 and then 12, which is raised to 16.
		int percentFontSize = nParentHeight / 4;
		percentFontSize /= 2;
		if (percentFontSize < 16)
			percentFontSize = 16;
		mTextViewPercent.setTextSize(percentFontSize);
		
		// The lock is a square a third of the parent height on each side, for example 66 for a
		// parent of 200.
		int lockHeight = nParentHeight / 3;
		
		mImageViewLock.getLayoutParams().height = lockHeight;
		mImageViewLock.getLayoutParams().width = lockHeight;
	}
	
	public void setTitleFontSize(float fontSize)
	{
		mTextViewTitle.setTextSize(fontSize);
	}
}
