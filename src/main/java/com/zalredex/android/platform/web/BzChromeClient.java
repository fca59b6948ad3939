package com.zalredex.android.platform.web;

import android.app.Activity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome events of the app's WebViews: page load progress and geolocation requests.
 */
public class BzChromeClient extends WebChromeClient {

	protected Activity mActivity;
	protected ProgressBar mProgressBar = null;
	
	public BzChromeClient(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Without a progress bar, progress is ignored. BzWebViewClient hides the bar when a page finishes.
	 */
	public void setProgressbar(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if(mProgressBar != null) {
			mProgressBar.setProgress(newProgress);
			if(newProgress < 100) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
		super.onProgressChanged(view, newProgress);
	}
	
	/**
	 * Every origin may use geolocation, and the grant is not remembered.
	 */
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, true, false);
	}
}
