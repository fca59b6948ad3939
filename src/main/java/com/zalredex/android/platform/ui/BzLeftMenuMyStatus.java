/*
 * A clickable LinearLayout that shows the profile_bg_on background from touch down until up or
 * cancel, then restores profile_bg; each event is still passed to the superclass, so clicks work
 * as usual.
 */
package com.zalredex.android.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zalredex.android.platform.R;

public class BzLeftMenuMyStatus extends LinearLayout {
	private boolean mIsPressed = false;

	public BzLeftMenuMyStatus(Context context) {
		super(context);
		init();
	}

	public BzLeftMenuMyStatus(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	public void init() {
		// Without this, the superclass would not consume ACTION_DOWN, the later up or cancel would
		// never arrive, and the pressed background would stay.
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventAction = event.getAction();
		if (!mIsPressed && eventAction == MotionEvent.ACTION_DOWN) {
			mIsPressed = true;
			setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_bg_on));
		}
		else if (mIsPressed && (MotionEvent.ACTION_UP == eventAction || MotionEvent.ACTION_CANCEL == eventAction)) {
			mIsPressed = false;
			setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_bg));
		}
		return super.onTouchEvent(event);
	}
}
