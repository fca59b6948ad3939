/*
 * A horizontal zoom slider. Touches on the inflated layout move the slider image and report a zoom
 * fraction from 0 to 1 to a listener.
 */
package com.zalredex.android.platform.camera.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalredex.android.platform.R;

public class ZoomIndicator extends LinearLayout implements View.OnTouchListener {
	private View inflateView = null;
	private OnZoomChangeListener mListener = null;
	private ImageView mIndicator = null;

	public ZoomIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflateView = inflater.inflate(R.layout.zoom_indicator, null);
		inflateView.setOnTouchListener(this);
		addView(inflateView);
		mIndicator = (ImageView) inflateView.findViewById(R.id.slider);
	}

	public interface OnZoomChangeListener {
		public void onZoomChanged(float zoom);
	}

	public void setOnZoomChangeListener(OnZoomChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touch x is shifted by 40 and accepted only within 0..560. The result becomes both
		// the slider's absolute x and a fraction: a touch at 320 gives x 280 and zoom 0.5. Touches
		// outside that band are still consumed but change nothing. The slider must sit in an
		// AbsoluteLayout for the params cast to hold.
		int x = (int) event.getX() - 40;
		if (x >= 0 && x <= 560) {
			AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) mIndicator.getLayoutParams();
			params.x = x;
			mIndicator.setLayoutParams(params);
			mListener.onZoomChanged(x / 560.0f);
		}
		return true;
	}
}
