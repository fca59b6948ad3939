/*
 * ImageView that draws its image rotated about the view centre by an angle kept in the view, set
 * through setRotation and applied in onDraw by rotating the canvas.
 */
package com.zalredex.android.platform.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BzRotationImageView extends ImageView {
	protected float mRotation = 0;
	
	public BzRotationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Overrides View's rotation property: the angle is only stored and used for drawing, so the
	 * view's bounds and touch area stay unrotated.
	 */
	public void setRotation(float degrees) {
		mRotation = degrees;
		invalidate();
	}
	
	public float getRotation() {
		return mRotation;
	}
	
	@Override
	public void onDraw(Canvas canvas){
		// Saving and restoring keeps the rotation from affecting anything drawn on the canvas
		// after this view.
		canvas.save();
		canvas.rotate(mRotation, getWidth()/2.f, getHeight()/2.f);
		

	    super.onDraw(canvas);
	    
		canvas.restore();
	}
}
