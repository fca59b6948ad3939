/*
 * Splash screen that shows the splash drawable with the tab bar left visible, and names
 * RacingFirstActivity as refClass for the base splash.
 */
package com.veldatec.android.racing;

import android.os.Bundle;

import com.zalredex.android.platform.activity.BzSplashActivity;

public class MainActivity extends BzSplashActivity  {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate so the value is already in place when the base setup
    	// runs.
    	mIsHideTabBar = false;
        super.onCreate(savedInstanceState);
    }

	@Override
	protected void setImageView () {
		mImageView.setImageDrawable(getResources().getDrawable(R.drawable.splash));
	}
	
	@Override
	protected void setActivity() {
		refClass = RacingFirstActivity.class;
	}
}
