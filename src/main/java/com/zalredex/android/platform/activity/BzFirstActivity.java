/*
 * Base for the app's first screen. It builds a device and app registration payload and posts it to
 * the service's /first page in the WebView, and it handles push registration. It also sets up the
 * navigation bar and the optional region button, forwards a next_url extra to a general or chat
 * screen, and reports the install referral to Localytics once. The mIsFirstRunning flag is kept
 * across instance state; it lets onStart skip refreshing the region on the first start and refresh
 * it on later starts. On back press, a non-blank getExitLayerUrl opens BzExitLayerActivity and
 * anything else shows a confirm dialog. Result code 3 from a child finishes this activity with the
 * same code.
 */
package com.zalredex.android.platform.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.zalredex.android.platform.BzSettings;
import com.zalredex.android.platform.R;
import com.zalredex.android.platform.service.BzCampaignService;
import com.zalredex.android.platform.service.ReferralReceiver;
import com.zalredex.android.platform.ui.BzRegionButton;
import com.zalredex.android.platform.util.BzCommonUtil;
import com.zalredex.android.platform.util.BzConfig;
import com.zalredex.android.platform.util.BzPhoneInfoInvestigator;
import com.google.android.gcm.GCMRegistrar;
import com.localytics.android.LocalyticsSession;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.util.EncodingUtils;

/**
 * Main 또는 First와 같은 최초로 호출되는 Activity에서 사용할 수 있는 Abstract Activity 클래스임.<br>
 * 
 *  @see BzAbstractActivity
 * */
public abstract class BzFirstActivity extends BzAbstractActivity 
{	
	/** 첫번째 Activity가 한번만 실행되도록 확인하는 변수 */
	protected boolean 		mIsFirstRunning = true;
	/** 서버로 전송할때 처리되는 String임. POST방식으로 전송됨.*/
	private static String	mPostData		= null;
	/** NavBar를 팝업시점에 보여줄 버튼이름 (My or '내지역') */
	protected String		mFirstNavBarButton = null;
	
	/**
	 * Returns the payload saved by the most recent initialFirstActivity call made with isfirst
	 * true, or null before any such call. It is static so other screens can read it.
	 */
	public static String getPostData()
	{
		return mPostData;
	}

	    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
        // Android calls this after onStart during recreation, so the saved value replaces the one
        // onStart has just set.
        mIsFirstRunning 	= savedInstanceState.getBoolean("first_running");
        super.onRestoreInstanceState(savedInstanceState);
    }
 
    
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
    	outState.putBoolean("first_running", mIsFirstRunning);
        super.onSaveInstanceState(outState);
    }
    
    
	/**
	 * pushon flag 는 buzzni에 push기능을 사용할 것인가 아닌가를 처리하는 변수임<br>
	 * 
	 * @param	service_name	서비스의 이름(request Key)을 나타내는 String
	 * @param	pushon			Push 기능을 사용하는지에 대한 Flag Boolean Value
	 * @param	key 			사용자의 K 값을 나타내는 String임.
	 * @param	isfirst			최초 호출이면 true, 이외는 false
	 * @return					성공하면 true, 아니면 false
	 */	
	protected boolean initialFirstActivity( 
			String service_name, 
			boolean isTstore, 
			boolean pushon, 
			String serviceBaseURL,
			String key, 
			boolean isfirst )
	{
		// Fails only when service_name or serviceBaseURL is null, and nothing is loaded in that
		// case. A failed version lookup falls back to "Unknown" instead.
		boolean success = true;
		
		if( service_name == null || serviceBaseURL == null )	
		{
			success = false;
		}
		else
		{
			String package_name = null;
			String app_ver = "Unknown";

			/** APP version 정보를 가져오는 부분 */
			try
			{
				package_name = getPackageName();
				PackageInfo thisPackage = getPackageManager().getPackageInfo(package_name, 0);
				app_ver = thisPackage.versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
			
			/**
			 * GCM PUSH 부분 
			 */
			if( pushon )
			{
				/** Check if user disabled connection from notification */
				SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
				// The "noti" flag in the "setting" preferences defaults to true. Only an explicit
				// false unregisters from push.
				boolean setting_on = sp.getBoolean("noti", true);
				if( setting_on )
				{
					GCMRegistrar.checkDevice(this);
		    		GCMRegistrar.checkManifest(this);
			    	
					// An empty registration id means the device is not registered yet, so register
					// is called; an existing id is left as it is.
					final String regId = GCMRegistrar.getRegistrationId(this);
					
					/** Check if already registered */
					if ( regId.equals("") ) 
					{
						Log.e("GCM", "Register");
						GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
					} 
					else 
					{
						Log.e("GCM", "Already registered");
					}					
				}
				else
				{
					GCMRegistrar.unregister(this);
				}
			}
			
			/**
			 * 서버로 Push를 위해서 발송할 정보들
			 */
			TimeZone tz = TimeZone.getDefault();
	        Date now = new Date();
	        // Whole hours only: UTC+9 gives 32400000 / 3600000 = 9, and UTC+5:30 gives 19800000 /
	        // 3600000 = 5 after integer division.
	        int offsetFromUtc = tz.getOffset(now.getTime()) / (60*60*1000);
	 
	        Map<String,String> referralInfo = ReferralReceiver.retrieveReferralParams(getApplicationContext()); 
	        String from = referralInfo.get("utm_source");
	        
	        // A missing utm_source sends an empty from value instead of "null".
	        from = (from != null)? from : "";
			BzPhoneInfoInvestigator pi = BzPhoneInfoInvestigator.getInstance(this);
	        String postData = 
	        				"device_code=" 		+ pi.getDeviceCode() +
	        				"&phone_code=" 		+ pi.getPhoneID() +
	        				"&device_os=" 		+ pi.getOS() + 
	        				"&device_type=" 	+ pi.getDeviceType() + 
	        				"&app_name=" 		+ package_name + 
	        				"&app_version=" 	+ app_ver + 
	        				"&tstore=" 			+ isTstore + 
	        				"&service=" 		+ service_name + 
	        				"&aes_code="		+ pi.getDeviceCodeAES() +
	        				"&country=" 		+ BzCommonUtil.getCountryCode(this) +
	        				"&language=" 		+ BzCommonUtil.getLanguageCode(this) +
	        				"&t_zone=" 			+ offsetFromUtc +
	        				"&from=" 			+ from 
	        				;
					
			if( key != null )
			{
				// The key is also stored on the phone-info singleton.
				postData 	+= "&key=" + key;		// return KEY가 NULL이 아닐때 KEY값을 붙임.
				pi.setKey(key);
			}
			
			// The first call POSTs the payload to /first and keeps it in mPostData. Later calls
			// load the base URL with no payload. mLoadURL records which URL was loaded.
			if( isfirst )
			{
				mPostData = postData;
				mWebView.postUrl(serviceBaseURL + "/first", EncodingUtils.getBytes(postData, "BASE64"));
				mLoadURL = serviceBaseURL + "/first";
			}
			else
			{
				mWebView.loadUrl(serviceBaseURL);
				mLoadURL = serviceBaseURL;
			}					
		}
		return success;
	}


    	
	
    private LocalyticsSession localyticsSession;
    /**
     * The preference file name and the key inside it are the same string.
     */
    private final String IS_FIRST_FIRED = "is_first_fired";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		String tabMode		= getIntent().getStringExtra("tabbar");
		String nextUrl		= getIntent().getStringExtra("next_url");
    	
		// The tabbar extra is removed from the intent when both extras are present. The local
		// tabMode keeps the value, and it is appended to next_url further down.
		if( tabMode != null && nextUrl != null )
		{
			getIntent().removeExtra("tabbar");				// Intent를 지워주고 호출해야 한다.
		}
	
		super.onCreate(savedInstanceState);		
		
		BzSettings settings = getSettings();
		
		String show_head = null;
		// Only ShowHead "first" passes "show" to the navbar; any other value passes null.
		if( settings.ShowHead.equals("first") )
		{
			show_head = "show";
		}
		
		// A subclass can set mFirstNavBarButton before calling super.onCreate to replace the
		// default "my" button.
		if( mFirstNavBarButton == null )
		{
			mNavbar.setupNavibar(null, "my", false, false, settings.ThemeMode, show_head);						
		}
		else
		{
			mNavbar.setupNavibar(null, mFirstNavBarButton, false, false, settings.ThemeMode, show_head);			
		}
		
		setupNotificationManager();
		
		
		// The region button is set up here while the flag is still true; onStart then clears the
		// flag.
		if( mIsFirstRunning )
		{
			if( showRegionButton() )		setRegionButton(true, true);
		}

		String next_url = getIntent().getStringExtra("next_url");
		
		if( next_url != null && next_url.length() > 0 ) 
		{
			Intent intent			= new Intent(this, getSettings().GeneralActivityClass);
			
			// Push chat URLs only prepare intentChat and start nothing here. Every other next_url
			// starts GeneralActivityClass at once.
			if( next_url.startsWith(getSettings().ServiceBaseURL + "/___push_chat") ) 
			{
				Map<String, String> params	= BzCommonUtil.urlParams(next_url);
				intentChat					= BzCommonUtil.getChatIntent(this, getSettings().chatActivityClass, params);
			} 
			else
			{
				if( tabMode != null )
				{
					next_url			= (next_url.contains("?")) ? (next_url + "&tabbar=" + tabMode) : (next_url + "?tabbar=" + tabMode);						
				}
				
				setupActivityIntent(this, intent, next_url);
				startActivity(intent);
			}
		}
		
		
		// A null session id skips all Localytics work; localyticsSession then stays null, so
		// onResume and onPause skip it too.
		String session = getLocalyticsSessionId();
		
		if( session != null )
		{
	        localyticsSession = new LocalyticsSession(this.getApplicationContext(), session);
	        
			localyticsSession.open();
			localyticsSession.upload();
	
			SharedPreferences storage = getSharedPreferences(IS_FIRST_FIRED, 0);
			boolean isFirstFire = storage.getBoolean(IS_FIRST_FIRED, false);
			
	        // let's report the referral event if this is indeed FIRST fire
			if( isFirstFire == false ) 
			{
				Map<String,String> referralInfo = ReferralReceiver.retrieveReferralParams(getApplicationContext());
				String referral = referralInfo.get("utm_source");
				
				if( referral != null )
				{
					localyticsSession.tagEvent(referral);
				}
				
				SharedPreferences.Editor editor = storage.edit();
				editor.putBoolean(IS_FIRST_FIRED, true);
				editor.commit();
			}
		}		
	}
	
	/**
	 * 반드시 오버라이드하여 마켓의 키를 리턴하게 한다.<br>
	 * null 을 리턴하면 사용하지 않는 것으로 간주한다.
	 */
	protected String getLocalyticsSessionId()
	{
		return null;
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if( localyticsSession != null )
		{
			localyticsSession.open();
		}		
	}
	
	
	@Override
	protected void onPause()
	{	
		if( localyticsSession != null )
		{
	        // The session is closed before upload so the finished session is included.
	        localyticsSession.close();
	        localyticsSession.upload();
		}
		super.onPause();
	}	

	/**
	 * Called from onCreate after the navbar has been set up.
	 */
	abstract protected void setupNotificationManager();
	
	protected boolean isMyServiceRunning() 
	{
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    // Scans every running service for BzCampaignService by class name and returns true on the
	    // first match.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
	    {
	        if( BzCampaignService.class.getName().equals(service.service.getClassName()) ) 
	        {
	            return true;
	        }
	    }
	    return false;
	}	
	
	
	@Override
	protected void onStart()
	{
		// On the first start, onCreate has already set up the region button, so the flag is only
		// cleared. Later starts reload CITY and PROV from BzConfig and refresh the button.
		if( mIsFirstRunning )
		{
			mIsFirstRunning = false;
		}
		else
		{
			if( showRegionButton() )	
			{
				BzConfig config = BzConfig.getInstance();
				config.loadConfig(this);

				String city = config.getConfigString("CITY");
				String prov = config.getConfigString("PROV");
				
				BzRegionButton btnRegion = (BzRegionButton)findViewById(R.id.region_button);
				
				// If the layout has no region button view, the update is skipped.
				if( btnRegion != null )	btnRegion.setRegion(mContext, prov, city);				
			}
		}
		super.onStart();
	}	

	
	@Override
	public boolean onCreateOptionsMenu( Menu menu)
	{
		menu.add(getString(R.string.menu_about)).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(getString(R.string.menu_refresh)).setIcon(android.R.drawable.ic_menu_rotate);
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Under RESULT_OK, an ACTIVITY_REPONSE of 3 propagates exit; any other data may trigger a
		// refresh and then goes to the superclass. Among the other result codes, only 3 finishes
		// this screen. Either way, an exit from a deeper screen unwinds up to here.
		if( resultCode == RESULT_OK )	// 자기가 호출한 Activiy가 가져온 인자를 이용하여 처리해준다.
		{	
			if( data == null )			// Back버튼에 의해서 종료된 경우에는 동작을 취하지 않는다.		
			{
			}			
			else if( data.getIntExtra("ACTIVITY_REPONSE", -1) == 3 )	// Exit passed up from a general screen
			{
				setResult(3);
				finish();
			}
			else
			{
				boolean doRefresh	= data.getBooleanExtra("DOREFRESH", false);
				if (doRefresh && mWebView != null)
				{
					// Reloads the current page through script instead of reloading mLoadURL.
					mWebView.loadUrl("javascript:location.reload(true)");
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		else	// 내가 호출한 Activiy를 보이지 않도록 종료 시킨다.
		{
			switch( resultCode )
			{
			case 3:
				setResult(3);
				finish();	
				break;
			default: break;
			}
		}
	}	

	
	@Override
	public void onBackPressed()
	{
		// A null or whitespace-only URL uses the native dialog. Otherwise the exit layer opens
		// with request code 123, and its result comes back through onActivityResult.
		String url = getExitLayerUrl();
		
		if( url != null && url.trim().equals("") == false )
		{
			Intent intent = new Intent(this, BzExitLayerActivity.class);
			intent.putExtra("next_url", url);
			
			startActivityForResult(intent, 123);
		}
		else
		{
			showExitDialog();
		}		
	}

	
	protected void showExitDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.exit));
		alert.setMessage(getString(R.string.is_exit));
		alert.setCancelable(true);
		alert.setPositiveButton(
				getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						
						// 3 is the exit code also used by BzExitLayerActivity and
						// BzGeneralActivity.
						setResult(3);
						finish();
					}
				})
				.setNegativeButton(
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();	
	}	
	
	
	@Override
	public void onLeftMenuButton() {		
	}
	
	@Override
	public void updateDialog(final String uri, final String tstoreMsg)
	{
		String msg;
		boolean tstore = false;
		// A null or empty uri shows the not-found message; confirming it sends tstoreMsg to a
		// store client. Otherwise, confirming opens uri with ACTION_VIEW.
		if( uri == null || uri.equals("") )
		{
			msg = new String(getString(R.string.TSTORE_NOT_FOUND));
			tstore = true;
		}
		else
		{
			msg = new String(getString(R.string.UPDATE_NOTICE));
		}
		
		AlertDialog.Builder alert = new AlertDialog.Builder( this );
		
		final boolean fTstore = tstore;
		alert.setTitle(getString(R.string.app_name))
		.setMessage(msg)
		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if( fTstore )
				{
					Intent intent = new Intent();
                    intent.addFlags(0x400000);
                    intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
                    intent.setAction("COLLAB_ACTION");
                    intent.putExtra("com.skt.skaf.COL.URI", tstoreMsg.getBytes());
                    intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
                    startActivity(intent);
				}
				else
				{
					Intent goIntent = new Intent(Intent.ACTION_VIEW);
					goIntent.setData(Uri.parse(uri));
					startActivity(goIntent);
					dialog.dismiss();
				}
			}
		})
		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
				
		alert.create().show();
	}
	
	
	@Override
	protected void onDestroy()
	{
		// The application cache is cleared only when this first screen is destroyed.
		clearApplicationCache(null);
		
		super.onDestroy();
	}	
	
	/**
	 * Checked both in onCreate and on every later onStart.
	 */
	protected abstract boolean showRegionButton();
}
