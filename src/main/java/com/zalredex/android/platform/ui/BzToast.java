/*
 * Layout-based toast that inflates the toast layout, shows text on demand and fades itself out.
 * showToast posts its work to the view's message queue, records a close time and schedules a
 * check. A check hides the view only once the latest close time has been reached, so repeated
 * calls keep the toast on screen longer.
 */
package com.zalredex.android.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalredex.android.platform.R;

public class BzToast extends RelativeLayout {
	protected Context mContext = null;
	protected int mTabIndex = 0;
	
	/**
	 * All in milliseconds: how long the toast stays up, the tolerance of the close check, and the
	 * fade length.
	 */
	protected int DELAY_TIME = 2000;
	protected int DELAY_TIME_ERROR = 100;
	protected int HIDE_DELAY = 600;
	/**
	 * Close time set by the latest showToast call; each call moves it later, which makes earlier
	 * calls' hide checks pass without hiding.
	 */
	protected long mCloseTime = 0;

	
	protected TextView mToastTextView = null;
	
	public BzToast(Context context) {
		super(context);

        mContext = context;
        init();
	}
	
	public BzToast(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
        init();
	}
	
	private void init() {
		/********************************************************************************
		 * 레이아웃 로딩
		 ********************************************************************************/
		inflate(mContext, R.layout.toast, this);
		mToastTextView = (TextView)findViewById(R.id.toast_text);
	}
	
	public void showToast(final String text) {
		post(new Runnable() {
			public void run() {
				mToastTextView.setText(text);
				mCloseTime = System.currentTimeMillis() + DELAY_TIME;
				setVisibility(View.VISIBLE);

				postDelayed(new Runnable() {
					public void run() {
						long currentTime = System.currentTimeMillis();
						// Hides only if no later call pushed the close time more than 100 ms past
						// now. Example: calls at 0 and 1500 set 2000 and then 3500; the check at
						// 2000 sees 3500 > 2100 and keeps the toast, and the check at 3500 hides
						// it.
						if (mCloseTime <= currentTime+DELAY_TIME_ERROR) {
							// Fades from opaque to transparent over 600 ms; the view is set to
							// GONE right after the animation starts.
							AlphaAnimation alpha = new AlphaAnimation(1,0);
							alpha.setFillBefore(false);
							alpha.setDuration(HIDE_DELAY);
							startAnimation(alpha);
							setVisibility(View.GONE);
						}
					}
				}, DELAY_TIME);				
			}
		});
	}
}
