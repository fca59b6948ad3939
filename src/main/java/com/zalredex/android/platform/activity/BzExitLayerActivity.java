/*
 * Shows a web page in a WebView as an exit layer and hands one of three outcomes back to the
 * caller: RESULT_CANCELED, result code 3 from the exit button, or RESULT_OK carrying a url and
 * callback from the page. onCreate applies the WebView settings, exposes LayerWebBridge to page
 * scripts as ZalredexHybrid, and loads the next_url extra or a default address. Through the
 * bridge, page scripts can launch an installed app with a URL, check whether a package has a
 * launcher, open a store listing, or close the layer. onResume and onPause pass the lifecycle on
 * to the WebView and resume or pause its timers.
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

public class BzExitLayerActivity extends Activity 
{
	/**
	 * Holds this activity so that bridge methods, which are called from page scripts, can reach
	 * it.
	 */
	protected Activity				mActivity;
	protected WebView				mWebView;
	protected BzChromeClient		mChromeClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.exit_layer);
		
		mWebView	= (WebView)findViewById(R.id.webview);
			
		mActivity	= this;
		
		webViewPreference();

		// Registered before the first load so the page's scripts can see the bridge object.
		mWebView.addJavascriptInterface(new LayerWebBridge(), "ZalredexHybrid");

		Intent	intent	= getIntent();
		String url		= "http://mobile.service.example";

		// A missing intent or a missing extra keeps the default address.
		if( intent != null && intent.getStringExtra("next_url") != null )	url		= intent.getStringExtra("next_url");
			
		mWebView.loadUrl(url);	
		
		// onResume calls CookieSyncManager.getInstance().sync(), which needs this instance to
		// exist first.
		CookieSyncManager.createInstance(this);
	}	
	
	
	
	@Override
	protected void onResume()
	{
		CookieSyncManager.getInstance().sync();
		
		try
		{
			// WebView.onResume is looked up and called by reflection; any failure in the lookup or
			// the call is ignored, so the rest of the resume still runs.
			Class.forName("android.webkit.WebView").getMethod("onResume").invoke(mWebView);			
		}
		catch(Exception e) { }
		
		// resumeTimers acts on every WebView in the process, not just this one, and undoes the
		// pauseTimers call in onPause.
		mWebView.resumeTimers();
		super.onResume();
	}
	
	
	@Override
	protected void onPause()
	{
		try
		{
			Class.forName("android.webkit.WebView").getMethod("onPause").invoke(mWebView);			
		}
		catch(Exception e) { }
		
	    // pauseTimers stops layout, parsing and JavaScript timers for every WebView in the process
	    // until onResume restarts them.
	    mWebView.pauseTimers();
	    super.onPause();
    }
	    
	
	
	
	
	public void onClickCancel(View v)
	{
		setResult(RESULT_CANCELED);
		finish();
	}	
	
	
	public void onClickExit(View v)
	{
		// Result code 3 is the exit signal: BzFirstActivity's onActivityResult finishes itself
		// with the same code when it receives it.
		setResult(3);
		finish();
	}	
	
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void webViewPreference()
	{
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setSupportZoom(false);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		mWebView.clearFocus();
		
		mChromeClient = new BzChromeClient(this);
		mWebView.setWebChromeClient(mChromeClient);
	}	
	
	
	
	/**
	 * Each public method here is called from page JavaScript with string or JSON arguments.
	 */
	public class LayerWebBridge
	{
		/**
		 * Expects JSON with package, name and param keys, plus market_uri when the app is not
		 * installed. Unparseable JSON returns without doing anything.
		 */
		public void runApp(String jsonStr)
		{
			JSONObject	jsonObject;
			
			Intent intent = null;
			try
			{
				jsonObject	= new JSONObject(jsonStr);
			}
			catch(JSONException e)
			{
				return;
			}

			try
			{
				intent			= new Intent();
				PackageManager	pm			= mActivity.getPackageManager();
				String			packagename	= jsonObject.getString("package");
				String			app_name	= jsonObject.getString("name");
				
				// 설치되지 않은 앱이면 intent가 null이 되어 NullPointerException으로 마켓 안내 Dialog를 띄운다.
				intent		= pm.getLaunchIntentForPackage(packagename);
				
				intent.putExtra("app_name", app_name);
				String next_url		= jsonObject.getString("param");
	            
				if( next_url.startsWith("http://") == false && next_url.startsWith("https://") == false ) 
				{
					next_url		= "http://" + next_url;
				}
	            intent.putExtra("next_url", next_url);
	    		
	    		mActivity.startActivity(intent);
			}
			catch(NullPointerException e)
			{
				// Reached when the package has no launch intent; the page must then supply both
				// market_uri and name for the dialog to appear.
				String	appuri;
				String	name;
				
				try
				{
					appuri		= jsonObject.getString("market_uri");
					name		= jsonObject.getString("name");
				}
				catch(JSONException e1)
				{
					return;
				}
				
				String title	= mActivity.getString(R.string.app_not_found_title);
				// The app name is placed directly in front of the localized message text.
				String msg		= name + mActivity.getString(R.string.app_not_found);
				
				// Bridge calls arrive off the UI thread, where no dialog can be built.
				mActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						AlertDialog.Builder alert	= new AlertDialog.Builder(mActivity);
						alert.setTitle(title);
						alert.setMessage(msg);
						alert.setCancelable(true);
						alert.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
										
								// Confirming the dialog opens market_uri with ACTION_VIEW.
								Intent	goToMarket	= new Intent(Intent.ACTION_VIEW, Uri.parse(appuri));
								mActivity.startActivity(goToMarket);
							}
						}).setNegativeButton(mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						}).show();
					}
				});
				
			}
			catch(ArrayIndexOutOfBoundsException e)
			{
    			mActivity.startActivity(intent);
			}
			catch(JSONException e)
			{				
			}
    	}
		
		public int checkApp(String packageName)
		{
			PackageManager pm	= mActivity.getPackageManager();
			Intent intent		= pm.getLaunchIntentForPackage(packageName);

			// Returns 1 when the package has a launch intent and 0 otherwise, so scripts receive a
			// plain number.
			return intent == null ? 0 : 1;
		}

		
		public void installApp(String packageName) 
		{
			String marketType = "market://details?id=";
			String uri = marketType + packageName;
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			mActivity.startActivity(goToMarket);
		}
    	
		/**
		 * Needs JSON with url and callback keys. If either is missing, or url is empty, the layer
		 * is cancelled. If the JSON cannot be parsed, the method returns and the layer stays open.
		 */
		public void closeLayer(String jsonStr)
		{	
			JSONObject	jsonObject;
			String		url;
			String		callback;
            		
			try
			{
				jsonObject	= new JSONObject(jsonStr);
			}
			catch(JSONException e)
			{
				return;
			}

            try
            {
            	url		= jsonObject.getString("url");
                callback= jsonObject.getString("callback");
                
                // An empty url goes through the JSONException path, so it is handled the same way
                // as a missing key.
                if( url.compareTo("") == 0 )	throw new JSONException((String) null);
            }
            catch(JSONException e)
            {
        		mActivity.setResult(Activity.RESULT_CANCELED);
            	mActivity.finish();
            	
            	return;
            }
    
            // BzFirstActivity passes a RESULT_OK result like this one to its superclass handler,
            // because it carries no ACTIVITY_REPONSE extra.
            Intent resultIntent	= new Intent();
            resultIntent.putExtra("url", url);
            resultIntent.putExtra("callback", callback);

            // 호출된 경우라면, Result를 설정해 준다.
    		mActivity.setResult(Activity.RESULT_OK, resultIntent);
        	mActivity.finish();
    	}
	}
	
}
