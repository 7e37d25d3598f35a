package com.zalritor.zoom1.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture fitted into the view (the base matrix: whole picture, centred) and zooms it with
 * a second matrix, a scale about a point in view coordinates. The view draws base, then zoom.
 */
public class ImageViewTouchBase extends ImageView {
	// Milliseconds between two steps of an animated zoom
	static final int ZOOM_STEP_MS = 16;
	
	RotateBitmap mBitmap;
	Matrix mBaseMatrix = new Matrix();
	Matrix mZoomMatrix = new Matrix();
	float mScale = 1f;
	// The view size the base matrix was computed for
	int mBaseWidth;
	int mBaseHeight;
	Handler mHandler = new Handler();
	Runnable mZoomStep;
	
	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}
	
	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}
	
	/**
	 * Shows the picture fitted into the view, the zoom back at scale 1.
	 */
	public void setImageRotateBitmapResetBase(RotateBitmap bitmap, boolean resetZoom) {
		mBitmap = bitmap;
		setImageBitmap(bitmap.getBitmap());
		updateBaseMatrix();
		clearZoom();
	}
	
	/**
	 * Zooms to scale about the point (centerX, centerY) of the view.
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		stopZoomAnimation();
		setZoom(scale, centerX, centerY);
	}
	
	/**
	 * Like zoomTo, the scale going from the current one to the new one over durationMs.
	 */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		stopZoomAnimation();
		final float startScale = mScale;
		final long startTime = SystemClock.uptimeMillis();
		mZoomStep = new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / durationMs);
				setZoom(startScale + (scale - startScale) * t, centerX, centerY);
				if (t < 1f)
					mHandler.postDelayed(this, ZOOM_STEP_MS);
				else
					mZoomStep = null;
			}
		};
		mHandler.post(mZoomStep);
	}
	
	public void clearZoom() {
		stopZoomAnimation();
		setZoom(1f, 0f, 0f);
	}
	
	/**
	 * Drops the picture.
	 */
	public void clear() {
		stopZoomAnimation();
		mBitmap = null;
		setImageBitmap(null);
		updateBaseMatrix();
	}
	
	/**
	 * The matrix the picture is drawn with: the fit, then the zoom.
	 */
	public Matrix getImageViewMatrix() {
		Matrix matrix = new Matrix(mBaseMatrix);
		matrix.postConcat(mZoomMatrix);
		return matrix;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The fit depends on the view size, which is known only once laid out
		if (getWidth() != mBaseWidth || getHeight() != mBaseHeight) {
			updateBaseMatrix();
			setImageMatrix(getImageViewMatrix());
		}
	}
	
	void setZoom(float scale, float centerX, float centerY) {
		mScale = scale;
		mZoomMatrix.setScale(scale, scale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}
	
	void stopZoomAnimation() {
		if (mZoomStep != null) {
			mHandler.removeCallbacks(mZoomStep);
			mZoomStep = null;
		}
	}
	
	/**
	 * Scales the picture to fit the view on both sides and centres it.
	 */
	void updateBaseMatrix() {
		mBaseWidth = getWidth();
		mBaseHeight = getHeight();
		mBaseMatrix.reset();
		Bitmap bitmap = mBitmap != null ? mBitmap.getBitmap() : null;
		if (bitmap == null || mBaseWidth == 0 || mBaseHeight == 0)
			return;
		float scale = Math.min((float) mBaseWidth / bitmap.getWidth(), (float) mBaseHeight / bitmap.getHeight());
		mBaseMatrix.setScale(scale, scale);
		mBaseMatrix.postTranslate((mBaseWidth - bitmap.getWidth() * scale) / 2f, (mBaseHeight - bitmap.getHeight() * scale) / 2f);
	}
}
