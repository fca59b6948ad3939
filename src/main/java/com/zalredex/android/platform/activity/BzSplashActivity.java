/*
 * Shows a splash image for two seconds, then starts the subclass's target activity for result and
 * finishes once that activity returns. The subclass hooks setImageView and setActivity run in
 * onCreate before the delay is scheduled, and refClass names the activity started when it fires.
 * The next_url extra, or the next_url and tabbar query parameters when the intent action check
 * passes, are passed on to that activity. A saved-state flag makes a re-created splash finish at
 * once instead of relaunching, and the static mIsShowed lets other code ask whether a splash is
 * currently up.
 */
package com.zalredex.android.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zalredex.android.platform.R;

public abstract class BzSplashActivity extends Activity {
	protected Context mContext;
	protected ImageView mImageView = null;
	/**
	 * Static target activity read when the delayed message fires, so it must be set by then.
	 */
	protected static Class<? extends Activity> refClass;
	boolean mFlagExecutedBefore = false;
	
	// 다음 화면의 탭바를 숨기는 부분
	protected boolean mIsHideTabBar = false;
	/**
	 * True from onCreate's normal path until finish; read through isSplashShowed.
	 */
	private static boolean mIsShowed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set by onSaveInstanceState; a recreated splash finishes at once instead of starting the
		// next activity again.
		if(savedInstanceState != null && savedInstanceState.getBoolean("execute_before", false)) {
			finish();
			return;
		} else {
			mIsShowed = true;
			
	        setContentView(R.layout.splash);
	        mImageView = (ImageView) findViewById(R.id.splashImage);
	        setImageView();
			setActivity();
	        mContext = this;
	        
	        String get_next_url = "";
	        String get_tabbar = null;
	        
	        final String next_url = getIntent().getStringExtra("next_url");
	        get_next_url = next_url;
	        
	        // 매니페스트에 ACTION_VIEW 를 포함할 경우 (즉, 외부에서 URL 쿼리스트링이 있는 인텐트로 웹사이트 열 수 있도록 설정된 경우)
	        if(getIntent().getAction() == Intent.ACTION_VIEW) {
	        	Uri uri = getIntent().getData();
				// An opaque URI makes getQueryParameter throw UnsupportedOperationException, which
				// drops next_url to null.
				try {
					get_next_url = uri.getQueryParameter("next_url");
					get_tabbar = uri.getQueryParameter("tabbar");
				} catch (UnsupportedOperationException e) {
					get_next_url = null;
				}
	        }
	        
	        final String url = get_next_url;
			final String tabbar = get_tabbar;
			
	    	// The Handler belongs to the creating thread's looper; message 0 is delivered after
	    	// 2000 ms.
	    	new Handler(){
	            @Override
	            public void handleMessage(Message msg) {
	                Intent intent = new Intent(BzSplashActivity.this, refClass);
	                if(url != null) {
		            	intent.putExtra("next_url", url);
		            	// next_url is removed from this activity's own intent once it is handed
		            	// on.
		            	getIntent().removeExtra("next_url");
	                }
	                if(tabbar != null) {
		                intent.putExtra("tabbar", tabbar);
	                }
	                if(mIsHideTabBar){
	                	// Set after the tabbar parameter, so mIsHideTabBar overrides it with
	                	// "hide".
	                	intent.putExtra("tabbar", "hide");
	                }
	                ((Activity)mContext).startActivityForResult(intent, 1);
	                mImageView.setImageDrawable(null);
	            }
	        }.sendEmptyMessageDelayed(0, 2000);
			
		}
	}
	
	// 백버튼 무시
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the launched activity, request code 1, ends the splash.
		finish();
	}
	
	protected abstract void setActivity();
	protected abstract void setImageView();

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Records that this splash already ran, for the check in onCreate.
		outState.putBoolean("execute_before", true);
		super.onSaveInstanceState(outState);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mFlagExecutedBefore = savedInstanceState.getBoolean("execute_before");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// Clears the shown flag on every finish path, including the early one in onCreate.
		mIsShowed = false;
		super.finish();
	}
	
	public static boolean isSplashShowed() {
		return mIsShowed;
	}
}
