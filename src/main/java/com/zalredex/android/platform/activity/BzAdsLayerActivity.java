/*
 * Hosts an exit page in a WebView and reports back to whoever started the activity through
 * activity results. onCreate sets up the WebView, attaches a JavaScript bridge object and loads
 * the page, whose base address can come from the next_url extra. onResume and onPause keep the
 * WebView and its timers in step with the activity lifecycle. The layout buttons and the bridge
 * either finish the activity with a result code or hand off to the app market or another installed
 * app.
 */
package com.zalredex.android.platform.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.web.BzChromeClient;

import org.json.JSONException;
import org.json.JSONObject;

public class BzAdsLayerActivity extends Activity {

	protected BzChromeClient mChromeClient;
	protected WebView mWebView;
	/**
	 * Holds the outer activity so the inner bridge class can reach its package manager, resources
	 * and result methods.
	 */
	protected Activity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_ads_layer);
		mWebView = (WebView) findViewById(R.id.webview);
		mActivity = this;
		webViewPreference();
		this.mWebView.addJavascriptInterface(new LayerWebBridge(), "ZalredexHybrid");
		Intent intent = getIntent();
		String baseUrl = "http://mobile.example";
		// The next_url extra replaces the default base only when present, and the path
		// /reward/exit is always appended to whichever base is used.
		if(intent != null && intent.getStringExtra("next_url") != null) {
			baseUrl = intent.getStringExtra("next_url");			
		}
		this.mWebView.loadUrl(baseUrl+"/reward/exit");
		// Must exist before onResume calls getInstance().sync(), which it does because onCreate
		// always runs first.
		CookieSyncManager.createInstance(this);
	}
	
	@Override
	protected void onResume() {
		CookieSyncManager.getInstance().sync();
		// called reflectively; any failure is ignored
		try {
  			Class.forName("android.webkit.WebView").getMethod("onResume").invoke(mWebView);
  		} catch(Exception e) {
  		}
		// pauseTimers and resumeTimers act on every WebView in the process, so these calls must
		// stay paired across onPause and onResume.
		mWebView.resumeTimers();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// called reflectively; any failure is ignored
		try {
  			Class.forName("android.webkit.WebView").getMethod("onPause").invoke(mWebView);
  		} catch(Exception e) {
  		}
		mWebView.pauseTimers();
		super.onPause();
	}
	
	public void onClickCancel(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void onClickExit(View v) {
		// Code 3 differs from RESULT_CANCELED (0) and RESULT_OK (-1), letting the caller tell the
		// exit button apart from cancel or a page-driven close.
		setResult(3);
		finish();
	}
	
	public void onClickRating(View v) {
	  	Intent intent = new Intent(Intent.ACTION_VIEW);
	  	String packageName = getPackageName();
        // Opens the market listing for this app's own package.
        String uri = "market://details?id=" + packageName;
        intent.setData(Uri.parse(uri));
        startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void webViewPreference() {
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setSupportZoom(false);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		
		mWebView.clearFocus();
		mWebView.clearHistory();
			
		mChromeClient = new BzChromeClient(this);
		mWebView.setWebChromeClient(mChromeClient);
	}

	public class LayerWebBridge {
		/**
		 * Expects JSON with package, name and param, plus market_uri for the not-installed
		 * fallback; unparsable input does nothing.
		 */
		public void runApp(String jsonStr) {
			JSONObject json = null;
			try {
				json = new JSONObject(jsonStr);
			} catch (JSONException e) {
				return;
			}
			Intent intent = null;
			try {
				intent = new Intent();
				PackageManager pm = mActivity.getPackageManager();
				String pkgName = json.getString("package");
				String appName = json.getString("name");
				// Returns null when the package has no launch activity, so the putExtra on the
				// next line throws NullPointerException and control moves to the market dialog
				// branch.
				intent = pm.getLaunchIntentForPackage(pkgName);
				intent.putExtra("app_name", appName);
				String param = json.getString("param");
				if(!param.startsWith("http://") && !param.startsWith("https://"))
					param = "http://"+param;
				intent.putExtra("next_url", param);
				mActivity.startActivity(intent);
			} catch (NullPointerException e) {
				// no launch intent: the app is not installed, offer the market
				String appuri;
				String appName;
				try {
					appuri = json.getString("market_uri");
					appName = json.getString("name");
				} catch (JSONException ex) {
					return;
				}
				String notFoundTitleString = mActivity
						.getString(R.string.app_not_found_title);
				String notFoundMsgString = appName
						+ mActivity.getString(R.string.app_not_found);
				// Bridge calls arrive off the UI thread, where no dialog can be built.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
						alert.setTitle(notFoundTitleString);
						alert.setMessage(notFoundMsgString);
						alert.setCancelable(true);
						alert.setPositiveButton(mActivity
								.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										Intent goToMarket = new Intent(
												Intent.ACTION_VIEW, Uri.parse(appuri));
										mActivity.startActivity(goToMarket);
									}
								});
						alert.setNegativeButton(mActivity
								.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
					}
				});
			} catch (ArrayIndexOutOfBoundsException e) {
				// Any JSONException raised after the launch intent is found, such as a missing
				// param key, ends here with nothing launched.
				mActivity.startActivity(intent);
			} catch (JSONException e) {
			}

		}

		/**
		 * Reports 1 or 0 instead of a boolean, so the page gets a plain number, depending on
		 * whether the package has a launch activity.
		 */
		public int checkApp(String packageName) {
			PackageManager pm = mActivity.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			if (intent != null)
				return 1;
			else
				return 0;
		}

		public void installApp(String packageName) {
			String appuri = "market://details?id=" + packageName;
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appuri));
			mActivity.startActivity(goToMarket);
		}

		public void closeLayer(String jsonStr) {
			JSONObject json = null;
			try {
				json = new JSONObject(jsonStr);
			} catch (JSONException e) {
				return;
			}
			try {
				// A missing url or callback key throws JSONException and ends in the cancel branch
				// below.
				String url = json.getString("url");
				String callback = json.getString("callback");
				// an empty url is handled like a missing one
				if (url.compareTo("") == 0) {
					throw new JSONException((String) null);
				}
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("callback", callback);
				// Hands url and callback back to the caller as extras of a successful result.
				mActivity.setResult(RESULT_OK, intent);
				mActivity.finish();
			} catch (JSONException e) {
				mActivity.setResult(RESULT_CANCELED);
				mActivity.finish();
			}
		}
	}

}
