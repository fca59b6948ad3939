/*
 * Base Activity for a screen built around one WebView, with a navigation bar, a bottom bar (tab
 * bar, action bar or hidden) and an optional chat input, each chosen from the launching Intent's
 * extras and the subclass's BzSettings. onCreate picks the layout and bar mode, configures the
 * WebView, then attaches the JavaScript bridge and the web clients. onResume re-fetches the
 * WebView, syncs cookies, refreshes badges, initializes DataStorage and resumes WebView timers;
 * onPause closes open dialogs and pauses the timers. Results from child activities (speech
 * recognition, map address, URL callbacks, chat, photo upload) return through onActivityResult and
 * reach page JavaScript via BzJavascriptPool, with string arguments passed through escapeJsString.
 * Subclasses supply settings, tab resources, tab clicks and tab button state.
 */
package com.zalredex.android.platform.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CacheManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalredex.android.platform.BzGlobalDefine;
import com.zalredex.android.platform.BzSettings;
import com.zalredex.android.platform.R;
import com.zalredex.android.platform.dataset.DataStorage;
import com.zalredex.android.platform.map.BzLocationManager;
import com.zalredex.android.platform.network.BzThreadXmlRPCImage;
import com.zalredex.android.platform.ui.BzBottomBar;
import com.zalredex.android.platform.ui.BzChattingInput;
import com.zalredex.android.platform.ui.BzExpandableListAdapter;
import com.zalredex.android.platform.ui.BzNavigationBar;
import com.zalredex.android.platform.ui.BzRegionButton;
import com.zalredex.android.platform.util.AllenRegEx;
import com.zalredex.android.platform.util.BzConfig;
import com.zalredex.android.platform.util.BzJavascriptPool;
import com.zalredex.android.platform.util.BzPhoneInfoInvestigator;
import com.zalredex.android.platform.web.BzChromeClient;
import com.zalredex.android.platform.web.BzWebBridge;
import com.zalredex.android.platform.web.BzWebViewClient;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the geolocation callback and the click interfaces of BzNavigationBar and BzBottomBar,
 * so those views call straight back into the screen that owns them.
 */
public abstract class BzAbstractActivity extends Activity implements GeolocationPermissions.Callback, BzNavigationBar.OnNavigationClick, BzBottomBar.OnBottomBarClick {
	
	/**
	 * Height gap in pixels between the root view and the main layout; a gap larger than this is
	 * treated as the soft keyboard being open.
	 */
	protected static final int KEYBOARD_LAYOUT_SIZE = 150;

	protected ProgressBar mProgressBar;
	protected WebView mWebView;
	protected BzNavigationBar mNavbar = null;
	protected BzBottomBar mBottomBar = null;
	
	/**
	 * Progress dialog shown during a photo upload. It is null whenever nothing is showing, because
	 * both onPause and the upload handler dismiss it and set it to null.
	 */
	protected ProgressDialog mImageProgressDialog = null;
	/**
	 * Receives the upload thread's result messages. It is created in onActivityResult on the UI
	 * thread, so its messages are handled there.
	 */
	protected Handler mImageRPCHandler;
	/**
	 * URL to load on retry when the WebView has none; showNetworkError saves it.
	 */
	protected String mLoadURL;
	protected int mVoiceMode; // 0: not candidate, 1:candidate
	protected Context mContext;
	/**
	 * Request code used when opening the system location settings.
	 */
	static protected int REQUEST_LOCATION = 50;
	/**
	 * Set from outside through setProgressDialog; onPause dismisses it and clears the field.
	 */
	protected ProgressDialog mMapLoadingProgressDialog = null;
    protected ProgressDialog mCurrentLocationProgress=null;
    
    /**
     * Content frame that is re-anchored above the bottom bar or the chat bar, depending on the
     * mode.
     */
    protected FrameLayout mMainSwitcher = null;
    
    public Intent intentChat = null;
    
    
	/**
	 * Called many times over the lifecycle. onCreate dereferences its IsLeftMenuUse and ThemeMode
	 * right away, so it must return a non-null value by then.
	 */
	abstract public BzSettings getSettings();
	
	@Override
    protected void onCreate(Bundle icicle) {
		boolean isAnimation = false;
		
		Intent intent = getIntent();
		// The animation extra switches the entry transition to a slide-up. The same extra later
		// chooses the slide-up exit in finish and onBackPressed.
		isAnimation = intent.getBooleanExtra("animation", false);
		
		if(isAnimation){
			overridePendingTransition (R.anim.slide_in_up, android.R.anim.fade_out);
		}
		
        super.onCreate(icicle);
        BzSettings settings = getSettings();
        
        // 시작 레이아웃 설정  
        if(settings.IsLeftMenuUse){
        	if(intent.getBooleanExtra("sidebar", false)){
        		setContentView(R.layout.main);
        	}
        }
        else{
            setContentView(R.layout.main);
        }
        
        mContext = this;
        
		// The progress bar must be found before webViewPreference runs, because that method hands
		// it to the chrome client.
		mProgressBar = (ProgressBar)findViewById(R.id.loadingProgressbar);
		// JavaScript 활성화 및 브릿지 연결
		webViewPreference(); 
		
		// Exposes BzWebBridge to page scripts as ZalredexHybrid. It depends on mWebView, which
		// webViewPreference has just assigned.
		mWebView.addJavascriptInterface(new BzWebBridge(this, mWebView), "ZalredexHybrid");
		
		// WebViewClient 설정
		mProgressBar.setVisibility(View.VISIBLE);
		mWebView.setWebViewClient(new BzWebViewClient(this, mProgressBar, getSettings().GeneralActivityClass));
		// 네비게이션 바 설정
		setupNavBar();
		// 좌측 메뉴 설정
        if(settings.IsLeftMenuUse){
        	if(intent.getBooleanExtra("sidebar", false)){
        		// Must come after setupNavBar, which assigns mNavbar.
        		mNavbar.setLeftButton("hide");
        	}
        }
        // Creates the CookieSyncManager instance that onResume and onRegionChange later reach
        // through getInstance().sync().
        CookieSyncManager.createInstance(this);
        // 텝바 설정
        
        mBottomBar = (BzBottomBar)findViewById(R.id.bottom_bar);
        // The bottom bar is set up only when the layout contains it. The tabbar extra selects the
        // mode: "hide", "action", "talk", or any other value (null included) for a normal tab bar.
        if(mBottomBar != null){
        	mMainSwitcher = (FrameLayout) findViewById(R.id.mainSwitcher);
            //Tab Bar 
            String tabMode = getIntent().getStringExtra("tabbar");
            if(tabMode != null && tabMode.equals("hide")){
            	mBottomBar.setVisibility(View.GONE);
            }
            //Action Bar
            else if(tabMode != null && tabMode.equals("action")){
            	mBottomBar.setupActionBar(this, R.layout.bottom_action_bar);
            }
            //Chat Mode
            else if(tabMode != null && tabMode.equals("talk")){
            	mBottomBar.setVisibility(View.GONE);
            	BzChattingInput chatBox = (BzChattingInput)findViewById(R.id.chatting_bar);
                if(chatBox != null){
                	chatBox.setVisibility(View.VISIBLE);
                }
                
                // In talk mode the content frame is placed above the chat input so the input does
                // not cover the page.
                RelativeLayout.LayoutParams param =  (RelativeLayout.LayoutParams)mMainSwitcher.getLayoutParams(); 
                param.addRule(RelativeLayout.ABOVE, R.id.chatting_bar);
                
                mMainSwitcher.setLayoutParams(param);
                mMainSwitcher.invalidate();
                
            }
            else{
	            // The tab index stays -1 when the extra is missing or not numeric.
	            // Integer.parseInt(null) also throws NumberFormatException, so a missing extra
	            // falls through the same catch.
	            int tab_idx = -1;
	            try{
	            	tab_idx = Integer.parseInt(intent.getStringExtra("tab"));
	            }
	            catch (NumberFormatException e) {
				}   
	           
	            mBottomBar.setupTabBar(this, tab_idx, getTabBarResourceId(), settings.ThemeMode);
	            
	            // Only theme mode 0 stacks the content above the tab bar; other themes leave the
	            // frame's layout params as they are.
	            if(settings.ThemeMode == 0 ){
	            	RelativeLayout.LayoutParams param =  (RelativeLayout.LayoutParams)mMainSwitcher.getLayoutParams(); 
	                param.addRule(RelativeLayout.ABOVE, R.id.bottom_bar );
	                
	                mMainSwitcher.setLayoutParams(param);
	                mMainSwitcher.invalidate();
	            }
	            updateTabBar();
            }
            
            
            //키보드 활성화 시점 조절
            final View activityRootView = findViewById(R.id.rootMainView);
            
            if(activityRootView != null){
	            // Fires on every layout pass. Example: root 1280 px and layout 800 px gives a gap
	            // of 480, which is over 150, so the bar is hidden. A gap of 0 shows it again, unless
	            // something other than the keyboard hid it.
	            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				    new ViewTreeObserver.OnGlobalLayoutListener() {
		            // Per-listener memory of whether the keyboard, rather than a tab mode or
		            // hideTabbar, took the bar away.
		            boolean hiddenByKeyboard = false;
		            @Override
		            public void onGlobalLayout() {
		            	int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
		            	if (heightDiff > KEYBOARD_LAYOUT_SIZE) { 
		            		// The OR keeps the flag set across repeated layout passes while the
		            		// keyboard stays open, after the first pass has already made the bar
		            		// GONE.
		            		hiddenByKeyboard |= mBottomBar.getVisibility() == View.VISIBLE;
		            		mBottomBar.setVisibility(View.GONE);
		            		
		            		
		            	}else if (hiddenByKeyboard){		 
		            		hiddenByKeyboard = false;
		            		mBottomBar.setVisibility(View.VISIBLE);
		            		
		            	}
		            }
					});
        	}
        }
        	        
    }
    
    /**
     * Initializes the DataStorage singleton once, using the device code and the service name,
     * which is passed for both name arguments. Nothing happens when storage is already initialized
     * or settings are null. onResume calls it on each resume that has connectivity.
     */
    protected void initDataStorage() {
        DataStorage storage = DataStorage.getInstance(this);
        if (!storage.isInitialized()) {
            BzSettings setting = getSettings();
            if (setting != null) {
                String deviceCode = BzPhoneInfoInvestigator.getInstance(this).getDeviceCode();
                storage.init(deviceCode, setting.ServiceName, setting.ServiceName);
            }
        }
    }
    
	/**
	 * Configures the navigation bar from extras: title, nav (defaults to true), popup, head,
	 * left_btn, right_btn, btn and region. A popup uses separate left and right buttons; otherwise
	 * the standard bar uses btn, region and head.
	 */
	protected void setupNavBar() {
		BzSettings settings = getSettings();
		mNavbar = (BzNavigationBar)findViewById(R.id.nav_bar);
		
		String navbarTitle = getIntent().getStringExtra("title");
		if(navbarTitle != null)
			Log.i("Alex navbarTitle", navbarTitle);
		
		if(getIntent().getBooleanExtra("nav", true)){
			//set up navigation bar & popup 
			
			String head = getIntent().getStringExtra("head");
			
			if(getIntent().getBooleanExtra("popup",false)){ //bz_popup.xml 
				mNavbar.setupPopup(navbarTitle, 
						getIntent().getStringExtra("left_btn"), 
						getIntent().getStringExtra("right_btn"), 
						settings.ThemeMode);
			}
			else{
				mNavbar.setupNavibar(navbarTitle, 
						getIntent().getStringExtra("btn"), 
						getIntent().getBooleanExtra("region",false), 
						settings.IsLeftMenuUse,
						settings.ThemeMode,
						head);
			}
			//set navigation listener
			mNavbar.setNavigationListener(this);
			
		}else{
			// With nav=false the bar is still set up, with a null head, before being hidden. It
			// therefore already has a title and buttons if setUiWithURL makes it visible later.
			mNavbar.setupNavibar(navbarTitle, 
					getIntent().getStringExtra("btn"), 
					getIntent().getBooleanExtra("region",false), 
					settings.IsLeftMenuUse, 
					settings.ThemeMode,
					null);
			mNavbar.setVisibility(View.GONE);
		}
		
		
	}	
	
    /**
     * Checks the internet connection and resumes the web view if connected
     */
    @Override
    protected void onResume() {
    	// With no connection only super.onResume runs. The WebView is not re-fetched and its
    	// timers, paused in onPause, stay paused.
    	if (!checkInternetConnection()) {	    	
			super.onResume();
		} else {
	        mWebView = (WebView)findViewById(R.id.webview);
	        // Needs the instance created in onCreate.
	        CookieSyncManager.getInstance().sync();
	        
	        updateTabBar();
	        initDataStorage();
	        
	    	resumeWebView();
	    	
	    	super.onResume();
		}
    }
    
    @Override
    protected void onPause() {
    	// Dialogs are dismissed and cleared before the WebView is paused; the upload handler
    	// checks for null before it touches its dialog.
    	if(mMapLoadingProgressDialog != null){
    		mMapLoadingProgressDialog.dismiss();
    		mMapLoadingProgressDialog = null;
    	}
    	if (mImageProgressDialog != null) {
    		mImageProgressDialog.dismiss();
    		mImageProgressDialog = null;
    	}
    	pauseWebView();
    	super.onPause();
    }
    
    @Override
    protected void onDestroy(){
		// Releases the WebView's resources. mWebView must already be assigned, which onCreate does
		// through webViewPreference.
		mWebView.destroy();
		super.onDestroy();
    }
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void webViewPreference(){
		// Must run after setContentView, since it looks up the WebView in the inflated layout.
		mWebView = (WebView)findViewById(R.id.webview);
		
		//3.0 버전대 이상에서 HW Acc 처리 
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getSettings().IsLeftMenuUse ){
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 개별 처리
		}
		
		
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings webSetting = mWebView.getSettings();        
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setLightTouchEnabled(false);
        webSetting.setDomStorageEnabled(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(false);
        
        String deviceType = android.os.Build.MODEL;
        
		// Models whose name contains one of these prefixes run with caching turned off. This
		// includes a reflective call to CacheManager.setCacheDisabled, and any failure of that
		// call is ignored.
		if(deviceType.contains("SHW-") || deviceType.contains("SHV-") || deviceType.contains("IM-")){
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            try{ // setCacheDisabled
	            Method m = CacheManager.class.getDeclaredMethod("setCacheDisabled", boolean.class);
	            m.setAccessible(true);
	            m.invoke(null, true);
            }catch (Throwable e) {}
        }
        else{
	        webSetting.setAppCacheEnabled(true);
            // 1024 * 1024 * 2 = 2,097,152 bytes, the app cache limit.
            webSetting.setAppCacheMaxSize(1024 * 1024 * 2); // setAppCacheMaxSize       
            webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
        }
	
        mWebView.clearFocus();
		mWebView.clearHistory();
        
		// The chrome client receives the progress bar only after it has been attached to the
		// WebView.
		BzChromeClient client = new BzChromeClient(this);
		mWebView.setWebChromeClient(client);
		client.setProgressbar(mProgressBar);
		
		client.onGeolocationPermissionsShowPrompt("", this);
	}
	
	/**
	 * Returns true only when an active network exists and is connected or connecting; it returns
	 * false when there is no active network.
	 */
	protected boolean checkInternetConnection()
	{
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
	
	/**
	 * The only button sets result 3 and finishes. Code 3 is the same full-exit result that
	 * onOptionsItemSelected sends.
	 */
	protected void showInternetNotConnectDialog(){
		AlertDialog.Builder alert_internet_status = new AlertDialog.Builder(this);
		
		alert_internet_status.setTitle(getString(R.string.internet_no_use_title));
		alert_internet_status.setMessage(getString(R.string.internet_no_use_notice));
		alert_internet_status.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		        setResult(3);
		        finish();
		    }        
		});        
		alert_internet_status.show();
	}
	
	public void setLocationProv2(String prov, String city) {
		// String.valueOf turns a null argument into the text "null", so escapeJsString never
		// receives null.
		BzJavascriptPool.getInstance().add(mWebView, "setLocationProv2('"+escapeJsString(String.valueOf(prov))+"','"+escapeJsString(String.valueOf(city))+"')");
    }

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003C"); break;
				case '%': sb.append("\\u0025"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Allows only non-empty names made of letters, digits, '_', '$' and '.'. For example,
	 * app.onDone passes and alert(1) fails at '('. This check guards the callback names taken from
	 * results before "(...)" is appended to them.
	 */
	private static boolean isJsFunctionName(String name) {
		if (name == null || name.length() == 0) return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '.') return false;
		}
		return true;
	}

    
	/**
	 * GeolocationPermissions.Callback 
	 */
	@Override
	public void invoke(String origin, boolean allow, boolean retain) {}
	
	
	/**
	 * Click event of changing region
	 * @param v
	 */
	public void onRegionChange(View v) {
	    // Builds a region picker dialog that wraps an expandable list.
	    AlertDialog.Builder builder =  new AlertDialog.Builder(this);
	    builder.setTitle("변경할 지역 선택");

		ExpandableListView regionList = new ExpandableListView(this);
		
		ExpandableListAdapter regionAdapter = new BzExpandableListAdapter(this);
		regionList.setAdapter(regionAdapter);
		regionList.setMinimumHeight(35);
		builder.setView(regionList);
		
		final AlertDialog dialog = builder.create();

		regionList.setOnChildClickListener(
		    new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick( ExpandableListView parent, 
		                                     View view, 
		                                     final int groupPosition,
		                                     final int childPosition, 
		                                     long id)
		        {			    
			    	// Assumes the adapter lays out its groups and children like REGION_GROUPS and
			    	// REGION_CHILDREN, since list positions index straight into these arrays.
			    	final String region = BzGlobalDefine.REGION_CHILDREN[groupPosition][childPosition];
			    	
					// The child click already runs on the UI thread, so runOnUiThread runs the
					// update right away, before the cookie sync and the dismiss.
					BzAbstractActivity.this.runOnUiThread(new Runnable() {
					    public void run() {
					    	setProvRegion(BzGlobalDefine.REGION_GROUPS[groupPosition], region);
					    	
					}});
					CookieSyncManager.getInstance().sync();
						
			        dialog.dismiss();
		
			        // Returning true marks the click as handled.
			        return true;
		        }
		 	}
		);
		
		dialog.show();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are matched by their title text in onOptionsItemSelected, not by item id.
		menu.add(getString(R.string.menu_exit))
			.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		return super.onCreateOptionsMenu(menu);
	}
	
	public void setProvRegion(String prov, String city) {
		// A null province or city ends the call with no change to the button and no JavaScript
		// call.
		if(prov == null || city == null ) return;

		BzRegionButton button = (BzRegionButton)findViewById(R.id.region_button);
		
		// The region button returns the values to forward as a JSON object. If its prov or city
		// key is missing, the method returns without calling the page.
		JSONObject obj = button.setRegion(mContext, prov, city);
		
		String provToCall;
		String cityToCall;
		try{
			provToCall = obj.getString("prov");
			cityToCall = obj.getString("city");
		}
		catch(JSONException e){
			return;
		}
	
		setLocationProv2(provToCall, cityToCall);
		
	}
		
	
	/**
	 * Opens the general activity with request code 1. Its result comes back through the
	 * requestCode 1 branch of onActivityResult.
	 */
	protected void startActivityWithURLnIndent(String url){
		Intent intent = new Intent(mContext, getSettings().GeneralActivityClass);
		setupActivityIntent(this, intent, url);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
	}
	
	/**
	 * Copies values that AllenRegEx.getURLdecodeWithParam extracts from the URL into the extras
	 * read by onCreate and setupNavBar. An empty or null title falls back to main_title. For
	 * region and nav only presence counts: a value such as "1" gives region=true and nav=false
	 * (bar hidden), while null or "" gives region=false and nav=true.
	 */
	public static void setupActivityIntent(Context context, Intent intent, String url){
		intent.putExtra("next_url", url);
		
		// title
		String title = AllenRegEx.getURLdecodeWithParam(url, "title");
		if (title == null || title.compareTo("") == 0) {
			title = context.getString(R.string.main_title);
		}
		intent.putExtra("title", title);
		
		// tab bar
		intent.putExtra("tabbar", AllenRegEx.getURLdecodeWithParam(url, "tabbar"));
		
		// nav bar
		intent.putExtra("btn", AllenRegEx.getURLdecodeWithParam(url, "btn"));
		intent.putExtra("head", AllenRegEx.getURLdecodeWithParam(url, "head"));
		
		// tab
		intent.putExtra("tab", AllenRegEx.getURLdecodeWithParam(url, "tab"));
		
		// region
		String regionFlag = AllenRegEx.getURLdecodeWithParam(url, "region");
		if (regionFlag == null || regionFlag.compareTo("") == 0)
			intent.putExtra("region", false);		
		else
			intent.putExtra("region", true);
		
		// Navigation Bar
		String navigationHiddenFlag = AllenRegEx.getURLdecodeWithParam(url, "nav");
		if (navigationHiddenFlag == null || navigationHiddenFlag.compareTo("") == 0)
			intent.putExtra("nav", true);		
		else
			intent.putExtra("nav", false);
	}

	
	/**
	 * Does nothing, and leaves mVoiceMode unchanged, when no installed activity handles speech
	 * recognition. Otherwise it records the mode and starts recognition with request code 20,
	 * using Locale.KOREA ("ko_KR").
	 */
	public void invokeVoiceRecognizer(int mode){
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			mVoiceMode = mode;
			
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.KOREA.toString());
			startActivityForResult(intent, 20);
		}
	}
	
	
	/**
	 * Starts the chat screen with request code 200 and FLAG_ACTIVITY_CLEAR_TOP. The animation
	 * extra asks a target that reads it, as onCreate does here, for the slide-up entry and exit.
	 */
	public void invokeChat(String user_id, String user_name, String user_img ,String room_id, String title){
		Intent intent = new Intent(mContext, getSettings().chatActivityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("room_id", room_id);
		intent.putExtra("title", title);
		intent.putExtra("user_id",user_id);
		intent.putExtra("user_name",user_name);
		intent.putExtra("user_img",user_img);
		intent.putExtra("animation", true);
		
		overridePendingTransition (R.anim.slide_in_up, R.anim.fadeout);
		
		startActivityForResult(intent, 200);
		overridePendingTransition (R.anim.slide_in_up, R.anim.fadeout);
	}
		
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Voice Recognition
		if (requestCode == 20 && resultCode == RESULT_OK) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// ArrayList.toString gives a bracketed list; for example, matches hi and high become
			// "[hi, high]". Mode 0 sends that whole string to the page.
			final String returnall = matches.toString();
			// No candidates shows a toast and passes the result on to super.
			if(matches.isEmpty()){
				Toast.makeText(mContext, getString(R.string.error_voice_no_recognize),Toast.LENGTH_SHORT).show();
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			final String[] voice_candidate = matches.toArray(new String[0]);
				// Mode 0 returns without calling super. Other modes let the user pick one
				// candidate from a dialog.
				if(mVoiceMode == 0){
				BzJavascriptPool.getInstance().add(mWebView, "setVoiceRecognition('" + escapeJsString(returnall) + "')");
				return;
			}
			else{
				AlertDialog.Builder voice_builder = new AlertDialog.Builder(this);
				voice_builder.setTitle(R.string.voice_select).setItems(voice_candidate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try{
							// Sends only the chosen candidate. Any exception here becomes an error
							// toast instead of a crash.
							BzJavascriptPool.getInstance().add(mWebView, "setVoiceRecognition('" + escapeJsString(String.valueOf(voice_candidate[which])) + "')");
						}
						catch(Exception e){
							Toast.makeText(mContext, 
									mContext.getString(R.string.error_voice_recognize),
									Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}
					
				}).setCancelable(true).create().show();
			}
		}
		// Map address
		else if (requestCode == 4 && resultCode == RESULT_OK) {
			// Map address result (request code 4). Null data sends an empty address. Otherwise it
			// sends "address,lat,lng", for example "Seoul,37.5,127.0"; missing coordinates default
			// to 0 and give ",0.0,0.0".
			if(mWebView != null){
				if(data == null){
					BzJavascriptPool.getInstance().add(mWebView, "setAddress('')");
				}
				else{
					String result_address = data.getStringExtra("ADDRESS");
					double result_lat = data.getDoubleExtra("MAP_LAT", 0);
					double result_lng = data.getDoubleExtra("MAP_LNG", 0);
					
					BzJavascriptPool.getInstance().add(mWebView, 
							"setAddress('"+escapeJsString(result_address+","+result_lat+","+result_lng)+"')");
					}	
			}
		}
		else if (requestCode == 1 && resultCode == RESULT_OK) {
			if(mWebView != null && data != null){
				String nextUrl = data.getStringExtra("url");
				String callback = data.getStringExtra("callback");
				
				if (isJsFunctionName(callback))
					BzJavascriptPool.getInstance().add(mWebView, callback+"('"+escapeJsString(String.valueOf(nextUrl))+"')");
			}
		}
		else if (requestCode == 40 && resultCode == RESULT_OK) {
			if(mWebView != null && data != null){
				String nextUrl = data.getStringExtra("url");
				String callback = data.getStringExtra("callback");
				
				if (isJsFunctionName(callback))
					BzJavascriptPool.getInstance().add(mWebView, callback+"('"+escapeJsString(String.valueOf(nextUrl))+"')");
			}
		}
		else if (requestCode == 200 && resultCode == RESULT_OK) {
			if(mWebView != null && data != null){
				data.getStringExtra("user_id");
				String callback = data.getStringExtra("callback");
				// Chat result: the named callback is called with no arguments.
				if (isJsFunctionName(callback))
					BzJavascriptPool.getInstance().add(mWebView, callback+"()");
			}
		}
		// Photo upload
		else if (9 == requestCode && resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			String imagePath = data.getStringExtra("PHOTO_FILE_PATH");
			mImageProgressDialog = ProgressDialog.show(BzAbstractActivity.this,
					"", getString(R.string.loading_upload_photo));
			mImageProgressDialog.setCancelable(true);
	
			mImageRPCHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
	
					// Message what 70 carries IMAGE, WIDTH and HEIGHT; 71 means failure. Every
					// message closes the progress dialog.
					if (msg.what == 70) {
						Bundle b = msg.getData();
						if (b != null) {
							String imageName = b.getString("IMAGE");
							int width = b.getInt("WIDTH");
							int height = b.getInt("HEIGHT");
							
							((BzAbstractActivity)mContext).setPictureInfo(imageName, width, height);
						}
					} else if (msg.what == 71) {
						Toast.makeText(mContext, "Fail", Toast.LENGTH_SHORT).show();
					}
					// onPause may have closed the dialog already.
					if (mImageProgressDialog != null) {
						mImageProgressDialog.dismiss();
						mImageProgressDialog = null;
					}
				}
			};
	
			File uploadFile = new File(imagePath);
			// The upload runs on its own thread and reports back through mImageRPCHandler.
			BzThreadXmlRPCImage xmlRPCThread = new BzThreadXmlRPCImage(mImageRPCHandler);
			xmlRPCThread.setUploadFile(uploadFile);
			xmlRPCThread.start();
		}
		super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 애플리케이션 임시 저장공간 삭제
     * 
     */
	protected void clearApplicationCache(File dir){
        // Recursively deletes files under dir, starting at the app cache directory when dir is
        // null. Subdirectories are emptied but not removed. Any exception, including listFiles
        // returning null, silently ends the loop at that level.
        if(dir==null)
            dir = getCacheDir();
        if(dir==null)
            return;
        
        File[] children = dir.listFiles();
        try{
            for(int i=0;i<children.length;i++)
                if(children[i].isDirectory())
                    clearApplicationCache(children[i]);
                else children[i].delete();
        }
        catch(Exception e){}
    }
    
	/**
	 * 네트워크 오류가 발생하면 재시도 버튼 클릭시 호출
	 * 
	 * @param view
	 */
    public void onTryRefresh(View view) {
        // Swaps the error layout back for the web layout. It reloads the current URL, or loads the
        // URL saved by showNetworkError when the WebView has none.
        View subview = findViewById(R.id.main_network_error_layout);
        if (subview != null)
            subview.setVisibility(View.GONE);
        subview = findViewById(R.id.main_webview_layout);
        if (subview != null)
            subview.setVisibility(View.VISIBLE);
        if (mWebView.getUrl() != null) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(mLoadURL);
        }
        mWebView.clearView();
    }

    public void showNetworkError() {
    	// The saved URL is replaced only by a non-null one, so an earlier saved value survives a
    	// page that has no URL.
    	String currentUrl = mWebView.getUrl();
    	if (currentUrl != null)
    		mLoadURL = currentUrl;
    		
    	View subview = findViewById(R.id.main_network_error_layout);
    	if (subview != null)
    		subview.setVisibility(View.VISIBLE);
    	subview = findViewById(R.id.main_webview_layout);
    	if (subview != null)
    		subview.setVisibility(View.GONE);
    }
    
    public void setPictureInfo(String imageName, int width, int height) {
		// For example, a.jpg, 640 and 480 become "a.jpg,640,480", escaped and sent to
		// setPictureUrl.
		String param = imageName+","+width+","+height;
		BzJavascriptPool.getInstance().add(mWebView, "setPictureUrl('"+escapeJsString(param)+"')");
	}
   
    /*-------------------------------------
     * 네비게이션 관련 
     ---------------------------------------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    
       // Handle item selection
    	if (item.getTitle().equals(getString(R.string.menu_home))) {
    		// Result 2 asks the caller to go home; result 3, below, asks for a full exit.
    		setResult(2); //홈으로 이동
        	finish();
        } else if (item.getTitle().equals(getString(R.string.exit))){
            setResult(3); // 완전 종료
            finish();
        } else if (item.getTitle().equals(getString(R.string.menu_about))){
        	BzPhoneInfoInvestigator phoneInfo = new BzPhoneInfoInvestigator(this);
        	
        	String message = "버전 " + phoneInfo.getAppVersion() + "\n";
        	message += getString(R.string.app_name) + " " + getString(R.string.menu_about_message);
            new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle("정보")
            .setMessage(message)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .show();
        }
  
        // Refresh is tested separately from the chain above.
        if (item.getTitle().equals(getString(R.string.menu_refresh))){
        	String base_url = mWebView.getUrl(); 
    		// A null URL or a URL containing "/first" reloads the service base URL instead of the
    		// current page.
    		if(base_url == null || base_url.contains("/first")){
    			// nextInt() % 1000 can be negative and ranges from -999 to 999; for example,
    			// -1234567 % 1000 = -567 gives refresh=-567.
    			mWebView.loadUrl(getSettings().ServiceBaseURL + "?refresh="+(new Random()).nextInt() % 1000);
    		}
    		else{
    			// Appends with '&' when the URL already has a query and with '?' when it does not.
    			if (base_url.contains("?")){
    				mWebView.loadUrl(base_url+"&refresh="+(new Random()).nextInt() % 1000);
    			} else{
    				mWebView.loadUrl(base_url+"?refresh="+(new Random()).nextInt() % 1000);
    			}
    		}
        }
       
        
        // Every item is reported as handled.
        return true;
        
    }
    
    /**
     * Shows the region button using PROV and CITY from the loaded BzConfig. When isExecuteJSCall
     * is false, the button text is updated but the page is not called. When isShow is false, the
     * button is only hidden.
     */
    public void setRegionButton(boolean isShow, boolean isExecuteJSCall) {
		if(isShow){
			// 지역 버튼의 텍스트를 저장된 설정을 기반으로 설정
			BzConfig config = BzConfig.getInstance();
			config.loadConfig(this);
			String city = config.getConfigString("CITY");
			String prov = config.getConfigString("PROV");
			
			BzRegionButton button = (BzRegionButton)findViewById(R.id.region_button);
			button.setVisibility(View.VISIBLE);
			
			// prov, city를 JS로 전달
			JSONObject obj = button.setRegion(mContext, prov, city);
			
			String provToCall;
			String cityToCall;
			try {
				provToCall = obj.getString("prov");
				cityToCall = obj.getString("city");
				if(!isExecuteJSCall){
					return;
				}
			}
			catch (JSONException e) {
				return;
			}
			setLocationProv2(provToCall, cityToCall);
		}
		else{
			BzRegionButton button = (BzRegionButton)findViewById(R.id.region_button);
			button.setVisibility(View.GONE);
		}
	}
    
    /*
	 * Navigation button click control
	 */
	protected void navigationButtonClick(String type){
		
		if (type.equals("setting")) {
			mWebView.loadUrl("javascript:view_setting()");
		}else if (type.equals("review")) {
			mWebView.loadUrl("javascript:review_add()");
		}else if (type.equals("photo")) {
			mWebView.loadUrl("javascript:photo_add()");
		}
		else if (type.equals("help")) {
			mWebView.loadUrl("javascript:view_help()");
		}
		else if (type.equals("ok")) {
			mWebView.loadUrl("javascript:upload()");
		}
		else if (type.equals("upload")) {
			mWebView.loadUrl("javascript:upload()");
		}
		else if (type.equals("download")) {
			mWebView.loadUrl("javascript:view_download()");
		}
		else if (type.equals("my")) {
			mWebView.loadUrl("javascript:view_my()");
		}
		else if (type.equals("map")) {
			mWebView.loadUrl("javascript:view_map()");
		}
		else if (type.equals("friend")) {
			mWebView.loadUrl("javascript:view_friend()");
		}
		else if (type.equals("chatting")) {
			mWebView.loadUrl("javascript:view_chatting()");
		}
		else if (type.equals("alarm")) {
			mWebView.loadUrl("javascript:view_alarm()");
		}
		else if (type.equals("write")) {
			mWebView.loadUrl("javascript:view_write()");
		}
		else if (type.equals("home")) {
			// Reports RESULT_OK with ACTIVITY_REPONSE=2 as the home signal, unlike the menu's
			// plain result code 2.
			Intent intent = new Intent();
			intent.putExtra("ACTIVITY_REPONSE", 2); //홈으로 이동
			setResult(RESULT_OK, intent);
			finish();
		}
		else if (type.equals("close")) {
			boolean isAnimation = false;
			Intent intent = getIntent();
			isAnimation = intent.getBooleanExtra("animation", false);
			if(isAnimation){
				overridePendingTransition(0, R.anim.slide_out_up);
			}

			finish();
		}
		else if (type.equals("link")) {
			mWebView.loadUrl("javascript:view_link()");
		}
		else if (type.equals("white_my")) {
			mWebView.loadUrl("javascript:view_my()");
		}
		else if (type.equals("white_ok")) {
			mWebView.loadUrl("javascript:upload()");
		}
		
		// Runs after every type, including home and close after finish, so mNavbar must be
		// non-null.
		mNavbar.setRightButtonBadge("0");
		
	}
	
	@Override
	public void onButton(String type) {	
		navigationButtonClick(type);
	}
	
	@Override
	public void onBackPressed (){
		
		// Sets RESULT_OK with no data. Result branches that require non-null data therefore do
		// nothing for a back press.
		setResult(RESULT_OK);
        finish();		
		boolean isAnimation = false;
		Intent intent = getIntent();
		isAnimation = intent.getBooleanExtra("animation", false);
		if(isAnimation){
			overridePendingTransition(0, R.anim.slide_out_up);
		}
		
		super.onBackPressed();
	}
	
	//*********************************************************************
	public void setBadgeCount(int index, int badgeCount){
		
		// Stores the count in the "tab" preferences under "badge" plus the index; for example,
		// index 1 writes "badge1".
		SharedPreferences settings = getSharedPreferences("tab",0);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("badge"+index, badgeCount);
	    // commit writes synchronously, so the stored value is in place before updateTabBar reads
	    // preferences.
	    editor.commit();
		
		updateTabBar();
	}
	
	public void updateTabBar(){
		// Posted to the UI thread so that it can be called from other threads.
		runOnUiThread(new Runnable() {
		    public void run() {
				if(mBottomBar != null){
					mBottomBar.setBadge(getBadgeCount());
				}
			}
		});
	}
	
	public int getBadgeCount(){
		SharedPreferences settings = getSharedPreferences("tab", 0);
		// Reads the key "badge", with no index suffix, from the same "tab" preferences, and
		// returns 0 when the key is absent.
		return settings.getInt("badge", 0); // 값이 없으면 0
	}
	//*********************************************************************
	
	@Override
	public void finish(){
		// Every plain finish call goes through finish(false), so it gets the exit transition
		// chosen there.
		finish(false);
	}
	
	public void finish(boolean popup){
		super.finish();
		boolean isAnimation = false;
		Intent intent = getIntent();
		isAnimation = intent.getBooleanExtra("animation", false);
		// The slide-up exit is used when the screen was launched with animation or popup is true;
		// otherwise the screen slides back to the right.
		if(isAnimation || popup){
			overridePendingTransition(0, R.anim.slide_out_up);
		}
		else{
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		
	}
	/*************************************************************************/
    /*                                                                       */
    /* TabBar Action                                                         */
    /*                                                                       */
   /*************************************************************************/
	// tab button click control
		@Override
		abstract public void onTabButtonClick(View v);
		
		@Override
		public void onActionButtonClick(View v){
			
			// Each of the three action bar buttons runs its own page function; any other id does
			// nothing.
			int id = v.getId();
			
			if (id == R.id.action_btn_tab_01) {
				mWebView.loadUrl("javascript:review_add()");
			} else if (id == R.id.action_btn_tab_02) {
				mWebView.loadUrl("javascript:vote_add()");
			} else if (id == R.id.action_btn_tab_03) {
				mWebView.loadUrl("javascript:share_add()");
			} 
		}	
		
		// tab button style change in runOnUiThread
		public void setTabBarMode(final String button, final boolean show){
			// Posted to the UI thread because the subclass's setTabButtonStatus changes views.
			runOnUiThread(new Runnable() {
			    public void run() {
					setTabButtonStatus(button, show);
				}
			});
		}
		
		public void setActionBarMode(final String button, final boolean show){
			runOnUiThread(new Runnable() {
			    public void run() {
					setActionButtonStatus(button, show);
				}
			});
		}
		
		abstract public int[] getTabBarResourceId();
		
		abstract public void setTabButtonStatus(String button, boolean show);
		
		/**
		 * Only show=true is handled, switching the review or vote icon to its "on" image. A null
		 * button, or a layout without these buttons, throws inside the try, and the exception is
		 * printed.
		 */
		public void setActionButtonStatus(String button, boolean show){
			if (show) {
				try {
					if (button.equals("review")) {
						ImageButton review_button = (ImageButton) findViewById(R.id.action_btn_tab_01);
						review_button.setImageResource(R.drawable.actionbar_btn_review_on);
					} else if (button.equals("vote")) {
						ImageButton vote_button = (ImageButton) findViewById(R.id.action_btn_tab_02);
						vote_button.setImageResource(R.drawable.actionbar_btn_vote_on);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}

		
		/**
		 * 웹뷰 리줌 - 안드로이드 버전별 구분없이 호출
		 */
		public void resumeWebView(){
			try {
				// WebView.onResume is looked up by reflection so the call also runs where the
				// method is missing; any failure is ignored.
				WebView.class.getMethod("onResume").invoke(mWebView);
			} catch (Exception ignored) {}
			// resumeTimers applies to every WebView in the process, not only this one.
			mWebView.resumeTimers();
		}
		
		/**
		 * 웹뷰 포즈 - 안드로이드 버전별 구분없이 호출
		 */
		public void pauseWebView(){
			try {
				// Mirrors resumeWebView: reflective onPause, then timers paused process-wide.
				WebView.class.getMethod("onPause").invoke(mWebView);
			} catch (Exception ignored) {}
			mWebView.pauseTimers();
		}

		// 네비게이션바 클릭시 
		public void onClickNullArea(View v) {
		}
		
		// 탑버튼 클릭시
		public void onClickGoTopBtn(View v) { 
			if(mWebView != null){
				mWebView.scrollTo(0, 0);
			}
		}
		
		// go top btn show/hide
		public void showGoTopBtn(final boolean isShow) {
			// Runs on the UI thread, so it can be called from other threads.
			runOnUiThread(new Runnable() {
			    public void run() {
						ImageView goTopBtn = ((ImageView)findViewById(R.id.btn_go_top1));
						if(isShow){
							goTopBtn.setVisibility(View.VISIBLE);
						}
						else{
							goTopBtn.setVisibility(View.GONE);
						}
					}
				});
		}
		
		/**
		 * The dialog stored here is dismissed and cleared in onPause.
		 */
		public void setProgressDialog(ProgressDialog dialog) {
			mMapLoadingProgressDialog = dialog;
		}
		
		public void showUpperRightBadge(final String badgeNumber){
			// The badge setters post to the UI thread so they can be called from other threads.
			runOnUiThread(new Runnable() {
			    public void run() {
					mNavbar.setRightButtonBadge(badgeNumber);
				}
			});
		}
		public void showUpperLeftBadge(final String badgeNumber){
			runOnUiThread(new Runnable() {
			    public void run() {
					mNavbar.setLeftButtonBadge(badgeNumber);
				}
			});
		}
		
		//채팅 뱃지 설정
		public void showUpperLeftBadgeNum(final String badgeNumber){
			runOnUiThread(new Runnable() {
			    public void run() {
					mNavbar.setLeftButtonBadgeNum(badgeNumber);
				}
			});
		}
		
		/**
		 * Not posted to the UI thread, so callers must already be on it.
		 */
		public void hideTabbar() {
			if(mBottomBar != null){
				mBottomBar.setVisibility(View.GONE);
			}
		}

		//Send btn event
		public void onClickSend(View v){
			// Reads the chat text, sends it to send_msg as a double-quoted string, then clears the
			// input and keeps focus on it. For example, He said "hi" 50% is sent as He said \"hi\"
			// 50%25.
			EditText chatEdit = (EditText)findViewById(R.id.talk_edit);
			if(chatEdit != null){
				String msg = chatEdit.getText().toString();
				// escape the message for the JS string literal
				msg = msg.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
				// loadUrl percent-decodes javascript: URLs, so a literal % is sent as %25
				msg = msg.replace("%", "%25");
				mWebView.loadUrl("javascript:send_msg(\""+msg+"\")");
				chatEdit.setText("");
				chatEdit.requestFocus();
				mWebView.invalidate();
			}
		}
		
		public void updateDialog(final String updateVersion, final String tstoreMsg){}
		
		public void getCurrentLocation(){    
	        
			// You should ensure, GPS Module is ON before retrieve Location info 
			final int result = BzLocationManager.get().getEnableProvider(BzAbstractActivity.this);
	        
	        if(result == BzLocationManager.NONE_PROVIDER){ // 위치 제공자 사용 불가
	        	// With no provider, page loading stops and the user is offered the location
	        	// settings, opened with REQUEST_LOCATION (50).
	        	mWebView.stopLoading();
	        	
	            AlertDialog.Builder alert = new AlertDialog.Builder(BzAbstractActivity.this);
	            alert.setTitle(getString(R.string.app_name))
	                .setMessage(getString(R.string.location_question_not_available))
	                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION);
				            dialog.dismiss();
						}
					})
				    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int whichButton) {
				    		dialog.cancel();
				        }
				    })
	                .create()
	                .show();
	        }
	        else{
	        	// Shows a progress dialog and starts detection. The result is read once, 7000 ms
	        	// later, whether or not a location arrived earlier.
	        	mCurrentLocationProgress = ProgressDialog.show(this,"", getString(R.string.getting_current_location));
                BzLocationManager.get().catchCurrentLocation(BzAbstractActivity.this);
                
    			// 위치가 감지되지 않는 상태를 처리하기 위해 7초 후 이벤트를 받을 핸들러 생성
                new Handler(){
        		    @Override 
        		    public void handleMessage(Message msg) {
        		    	/************* 7초 경과 후 처리 */
        		    	BzLocationManager.get().stopDetect();
        				
                        mCurrentLocationProgress.dismiss();
                        mCurrentLocationProgress = null;

        				final String locationStr = BzLocationManager.get().getCurrentLocationString();
        				if(locationStr == null){ // 감지된 위치 정보 없음

       						// With GPS only and no location found, the user is offered the
       						// settings; Cancel sends '0,0' to the page.
       						if(result == BzLocationManager.GPS_ONLY){ // gps만 사용 상태이면 네트워크 설정 권장
     			    			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
     					    	
     					    	alert.setTitle(getString(R.string.app_name))
     					        	.setMessage(getString(R.string.location_question_only_gps))
     					        	.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
     					        		public void onClick(DialogInterface dialog, int whichButton) {
     				    	    			mWebView.stopLoading();
     				    	    			startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION);
     				    	    			dialog.dismiss();
     				                    }
     					    		})
     			    		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
     					    		public void onClick(DialogInterface dialog, int whichButton) {
     					    			BzJavascriptPool.getInstance().add(mWebView, "refreshLocation('0,0');");
     					    			
     		 				        	dialog.cancel();
     				                }
     					        })
     					        .create()
     					        .show();						 
     						}
     						else{
     							// Any other provider state with no location found sends '0,0'
     							// right away.
     							BzJavascriptPool.getInstance().add(mWebView, "refreshLocation('0,0');");
     						}
        				}
        				else{
        					// A found location string is escaped before it is passed to
        					// refreshLocation.
        					BzJavascriptPool.getInstance().add(mWebView, "refreshLocation('"+ escapeJsString(String.valueOf(BzLocationManager.get().getCurrentLocationString())) +"');");
        				}
        		    }
        		}.sendEmptyMessageDelayed(0, 7000);
		    }
		}

		/**
		 * Reconfigures the current screen from URL parameters, the same parameters that
		 * setupActivityIntent copies for a new screen. It needs mNavbar, mBottomBar and
		 * mMainSwitcher to be non-null.
		 */
		protected void setUiWithURL(String url){
			// title
			String title = AllenRegEx.getURLdecodeWithParam(url, "title");
			if(title == null || title.compareTo("") == 0){
				title = getString(R.string.main_title);
			}
			mNavbar.setTitle(title, true);
			
			// Clears the tab buttons with a null button, so the subclass's setTabButtonStatus must
			// accept null.
			setTabButtonStatus(null, false);
			// tab bar 변경
			String tabbarFlag = AllenRegEx.getURLdecodeWithParam(url, "tabbar");
			// The bar is made visible first. Only a non-empty tabbar value other than "action"
			// hides it again; "talk" is hidden too.
			mBottomBar.setVisibility(View.VISIBLE);
			if(tabbarFlag == null || tabbarFlag.compareTo("") == 0){		
				BzSettings settings = getSettings();
				
				int tab_idx = -1;
	            try{
	            	// As in onCreate, a missing or non-numeric tab value leaves the index at -1.
	            	tab_idx = Integer.parseInt(AllenRegEx.getURLdecodeWithParam(url, "tab"));
	            }
	            catch (NumberFormatException e) {
				}   
	            mBottomBar.setupTabBar(this, tab_idx, getTabBarResourceId(), settings.ThemeMode);
	            
	            if(settings.ThemeMode == 0 ){
	            	RelativeLayout.LayoutParams param =  (RelativeLayout.LayoutParams)mMainSwitcher.getLayoutParams(); 
	                param.addRule(RelativeLayout.ABOVE, R.id.bottom_bar );
	                mMainSwitcher.setLayoutParams(param);
	                mMainSwitcher.invalidate();
	            }
				
				updateTabBar();
			}
			else{
				if(tabbarFlag.compareTo("action") == 0){
					mBottomBar.setVisibility(View.VISIBLE);
				}
				else{
					mBottomBar.setVisibility(View.GONE);
				}
			}
			
			
			// go top btn 초기화
			showGoTopBtn(false);
			// Navigation Bar hide or show with right button
			String navigationHiddenFlag = AllenRegEx.getURLdecodeWithParam(url, "nav");
			// No nav value shows the bar and sets its right button from btn; any value hides the
			// bar.
			if(navigationHiddenFlag == null || navigationHiddenFlag.compareTo("") == 0){
				mNavbar.setVisibility(View.VISIBLE);
				String btnFlag = AllenRegEx.getURLdecodeWithParam(url, "btn");
				mNavbar.setRightButton(btnFlag);
				// clear screen
				mWebView.clearView();
			}
			else{
				mNavbar.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Returns the exitAd field of the left-menu data held by DataStorage.
		 */
		public String getExitLayerUrl() {
	        
	        DataStorage.Data obj = DataStorage.getInstance(this).getLeftMenuData();
	        return obj.exitAd; 
	    }

}
