package com.zalritor.zoom1.ui;

import android.graphics.Bitmap;

/**
 * Holds the level picture handed to ImageViewTouchBase.
 */
public class RotateBitmap {
	Bitmap mBitmap;
	
	public RotateBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
}
