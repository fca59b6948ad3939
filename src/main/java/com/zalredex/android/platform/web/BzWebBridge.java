/*
 * Gives the page loaded in mWebView a set of native calls: device and app details, region
 * settings, the push registration id, result-returning navigation between activities, SMS, email
 * and KakaoLink sharing, map screens, photo upload, shake detection, the clipboard and a date
 * picker. Nearly every method goes through mActivity, so those need the two-argument constructor.
 * Answers reach the page in two ways: as return strings, often JSON, or as script calls handed to
 * BzJavascriptPool for mWebView, as the shake and date handlers do. Screens are started with
 * request codes 1, 4, 9 and 40, and their results come back to mActivity.
 */
package com.zalredex.android.platform.web;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.activity.BzAbstractActivity;
import com.zalredex.android.platform.activity.BzFirstActivity;
import com.zalredex.android.platform.activity.BzGeneralActivity;
import com.zalredex.android.platform.activity.BzLayerActivity;
import com.zalredex.android.platform.camera.BzPhotoHandler;
import com.zalredex.android.platform.dataset.DataStorage;
import com.zalredex.android.platform.extend.KakaoLink;
import com.zalredex.android.platform.util.BzCommonUtil;
import com.zalredex.android.platform.util.BzConfig;
import com.zalredex.android.platform.util.BzJavascriptPool;
import com.zalredex.android.platform.util.BzPhoneInfoInvestigator;
import com.zalredex.android.platform.util.ShakeEventListener;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BzWebBridge {

	/**
	 * The accelerometer listener currently registered by this bridge. registerShakeSensor replaces
	 * it on each call and onShakeEnd unregisters it, so this bridge has at most one registered at
	 * a time.
	 */
	ShakeEventListener shaker = null;

	/**
	 * Counts shakes until the gesture ends, then reports the count and the last known position to
	 * the page. Every new ShakeEventListener reuses this one object, so shakeCount is shared
	 * across registrations and only onShakeEnd resets it.
	 */
	ShakeEventListener.OnShakeListener listener = new ShakeEventListener.OnShakeListener() {
		private int shakeCount = 0;

		@Override
		public void onShakeEnd() {
			SensorManager sensor = (SensorManager) mActivity.getSystemService(mActivity.SENSOR_SERVICE);
			LocationManager location = (LocationManager) mActivity.getSystemService(mActivity.LOCATION_SERVICE);
			// Unregisters before reporting, so one gesture produces one report; the page must call
			// registerShakeSensor again to get another.
			sensor.unregisterListener(shaker);

			// With enabledOnly set to true, getBestProvider returns null when no provider is
			// enabled; loc then stays null and the page receives 0, 0 as coordinates.
			String provider = location.getBestProvider( new Criteria(), true );
			Location loc = provider != null ? location.getLastKnownLocation( provider ) : null;
			
			// For example, three shakes with no location fix queue returnShakeAction(0, 0, 3); for
			// the page.
			BzJavascriptPool.getInstance().add(mWebView, "returnShakeAction(" + (loc != null ? loc.getLatitude() + ", " + loc.getLongitude() : "0, 0") + ", " + shakeCount + ");");
			// Resets the count so that the next gesture starts again from zero.
			shakeCount = 0;
		}
		
		@Override
		public void onShake() {
			shakeCount++;
		}
	};


	/**
	 * The host activity. Most methods dereference it without a check, so it has to be set through
	 * the two-argument constructor.
	 */
	protected BzAbstractActivity mActivity;
	protected WebView mWebView;

    /**
     * Leaves mActivity null, so only methods that never touch the activity, such as getPostData,
     * work with a bridge built this way.
     */
    public BzWebBridge(WebView webView) {
        mWebView = webView;
    }

	public BzWebBridge(BzAbstractActivity activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
	}
	
	public String getDeviceID() {
		BzPhoneInfoInvestigator investigator = BzPhoneInfoInvestigator.getInstance(mActivity);
        return investigator.getDeviceCode();
	}
	
	
	/**
	 * Returns JSON with the device code, OS, device type, service name, package name and version
	 * name. A JSONException returns an empty string. A missing package record keeps the device
	 * fields already put and substitutes a fixed package name with version Unknown.
	 */
	public String getDeviceInfo() {
		JSONObject json = new JSONObject();
		BzPhoneInfoInvestigator phoneInfo = BzPhoneInfoInvestigator.getInstance(mActivity);
		try {
			json.put("device_code", phoneInfo.getDeviceCode());
			json.put("device_os",	phoneInfo.getOS());
			json.put("device_type", phoneInfo.getDeviceType());
			json.put("service",		mActivity.getSettings().ServiceName);
			
			String packageName = mActivity.getPackageName();
			PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(packageName, 0);
			String appVersion = packageInfo.versionName;
			
			json.put("app_name",	packageName);
			json.put("app_version", appVersion);
			
			// key is included only when the investigator has one, so the page must treat it as
			// optional.
			if(phoneInfo.getKey() != null){
				json.put("key",		phoneInfo.getKey());
			}
		} catch (JSONException e) {
			return "";
		} catch (PackageManager.NameNotFoundException e) {
			try {
				json.put("app_name",	"com.zalredex.android");
				json.put("app_version", "Unknown");
			} catch (JSONException e2) {
			}
		} 
		
		return json.toString();
	}

    /**
     * Runs on the UI thread because bridge calls arrive off it. Shows the custom toast layout
     * centred on screen, with msg written into toast_text.
     */
    public void sendToast(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                View toastView = View.inflate(mActivity, R.layout.toast, null);
                TextView toastText = (TextView)toastView.findViewById(R.id.toast_text);
                toastText.setText(msg);
                toast.setView(toastView);
                toast.show();
            }
        });
    }
	
	/**
	 * Reloads the config on every call and returns "PROV,CITY". For example, province A and city B
	 * give "A,B". If either value is missing, the result is an empty string.
	 */
	public String getRegionInfo() {
		BzConfig config = BzConfig.getInstance();
		
		config.loadConfig(mActivity);
		
		String city = config.getConfigString("CITY");
		String prov = config.getConfigString("PROV");
		
		if ((city == null)||(prov == null)) {
			return "";
		} else {
			return prov + "," + city;
		}
	}
	
	public void changeLocation() {
		mActivity.onRegionChange(null);
	}
	
	/**
	 * The error-level log line is only a trace; the registration id is returned exactly as
	 * GCMRegistrar gives it.
	 */
	public String getPushCode() {
		String regid = GCMRegistrar.getRegistrationId(mActivity);
		Log.e("GCM", "get regID");
		return regid;
	}
	
	
	/**
	 * msg has the form "count[,true]". For example, "2,true" returns BACKCOUNT 2 with DOREFRESH
	 * true, while "x" keeps the default count of 1 and no refresh. Both values are sent as extras
	 * of an OK result just before the activity finishes.
	 */
	public void moveBack(String msg) {
		String[] splitText = msg.split(",");
		
		int backCount = 1;
		boolean doRefresh = false;
		
		try {
			backCount = Integer.valueOf(splitText[0]).intValue();
		} catch (NumberFormatException e) {
		}
		
		// Only an exact match counts: "2, true" yields " true" with a leading space, so doRefresh
		// stays false.
		if (splitText.length > 1 && splitText[1].equals("true")) {
			doRefresh = true;
		}
		
		Intent intent = new Intent();
		intent.putExtra("BACKCOUNT", backCount);
		intent.putExtra("DOREFRESH", doRefresh);
		mActivity.setResult(BzFirstActivity.RESULT_OK, intent);
		mActivity.finish();
	}
	
	/**
	 * Finishes without setting a result, so the caller receives none of the BACKCOUNT or DOREFRESH
	 * extras.
	 */
	@Deprecated
	public void moveBack() {
		mActivity.finish();
	}
	
	/**
	 * Expects JSON with number and msg and opens an SMS composer through an smsto: URI, with
	 * sms_body filled in. Malformed JSON or a missing field returns without launching anything.
	 */
	public void sendSMS(String msg) {
		JSONObject obj;
		Uri uri;
		Intent intent;
		
		try {
			obj = new JSONObject(msg);
			uri = Uri.parse("smsto:" + obj.getString("number"));
		} catch (JSONException e) {
			return;
		} 
		intent = new Intent(Intent.ACTION_SENDTO, uri);

		try {
			intent.putExtra("sms_body", obj.getString("msg"));
		} catch (JSONException e) {
			return;
		}
		mActivity.startActivity(intent);
	}
	
	//New Feed kakaotalk
	public void sendKakaoNew(String arg){
		
		// All six string fields are required; getString throws on a missing key, which makes the
		// method return silently. The link always carries this app's own package name and version
		// from the investigator.
		BzPhoneInfoInvestigator investigator = BzPhoneInfoInvestigator.getInstance(mActivity);
		JSONObject obj;
		try {
			obj = new JSONObject(arg);
		}catch(JSONException e){
			return;
		}

		String pkgName = investigator.getPackageName();
		String appVer = investigator.getAppVersion();
		String installUrliOS = null;
		String installUrlAndroid = null;
		String messageText = null;
		String androidExecuteurl = null;
		String iosExecuteUrl = null;
		String appName = null;
		try {
			installUrliOS = obj.getString("ios_installurl");
			installUrlAndroid = obj.getString("android_installurl");
			messageText = obj.getString("message_text");
			androidExecuteurl = obj.getString("android_executeurl");
			iosExecuteUrl = obj.getString("ios_executeurl");
			appName = obj.getString("app_name");
		} catch (JSONException e1) {
			return;
		}
		
		KakaoLink kakaoLink = KakaoLink.getLink(mActivity);
		
		// When the KakaoLink intent is unavailable, the user sees a long toast and nothing is
		// sent; the other Kakao senders follow the same rule.
		if (!kakaoLink.isAvailableIntent()) {
			Toast.makeText(mActivity, mActivity.getString(R.string.error_send_kakao_not_install), Toast.LENGTH_LONG).show();
		}else{

			ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();

			Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
			metaInfoAndroid.put("os", "android");
			metaInfoAndroid.put("devicetype", "phone");
			if(installUrlAndroid != null){
				metaInfoAndroid.put("installurl", installUrlAndroid);
			}
			metaInfoAndroid.put("executeurl",androidExecuteurl);
			// The iOS entry is added only when both iOS URLs are non-empty. Because missing keys
			// already abort the method, an empty string is how the page leaves iOS out. When
			// present, the iOS entry comes before the Android one in the list.
			if (("".equals(installUrliOS) || "".equals(iosExecuteUrl))) {
				//pass
			}else{

				Map<String, String> metaInfoiOS = new Hashtable<String, String>(1);
				metaInfoiOS.put("os", "ios");
				metaInfoiOS.put("devicetype", "phone");
				if(installUrliOS != null){
					metaInfoiOS.put("installurl", installUrliOS);
				}
				metaInfoiOS.put("executeurl", iosExecuteUrl);
				metaInfoArray.add(metaInfoiOS);
			}
			metaInfoArray.add(metaInfoAndroid);
			kakaoLink.openKakaoAppLink(mActivity, messageText, pkgName, appVer, appName, "UTF-8", metaInfoArray);			
        }
	}
	
	/**
	 * Maps app_type to a target package. "movie" and "rest" also get an iOS scheme and store links
	 * for both platforms, and "game" gets only an Android install link. Any other type becomes the
	 * fixed package prefix plus app_type, with no install links and no iOS entry.
	 */
	@Deprecated
	public void sendKakao(String app_type, String app_name, String text, String url_meta) {
		BzPhoneInfoInvestigator investigator = BzPhoneInfoInvestigator.getInstance(mActivity);		
		
		String pkgName = investigator.getPackageName();
		String appVer = investigator.getAppVersion();
		String iOSScheme = null;
		String installUrliOS = null;
		String installUrlAndroid = null;

		if (app_type.compareTo("movie") == 0) {
			pkgName = "com.andro.moviereview";
			iOSScheme = "buzznimovieguide";
			installUrliOS = "https://itunes.apple.com/us/app/beojeuni-yeonghwa-gaideu-v2/id426335057?mt=8";
			installUrlAndroid = "https://play.google.com/store/apps/details?id=com.andro.moviereview";
		}
		else if (app_type.compareTo("rest") == 0) {
			pkgName = "com.zalredex.android.restguide";
			iOSScheme = "restguide";
			installUrliOS = "https://itunes.apple.com/us/app/beojeuni-masjib-sinloedo-nop/id467296717?mt=8";
			installUrlAndroid = "https://play.google.com/store/apps/details?id=com.zalredex.android.restguide";
		}
		else if (app_type.compareTo("game") == 0) {
			pkgName = "com.zalredex.android.gamecokcok";
			installUrlAndroid = "https://play.google.com/store/apps/details?id=com.zalredex.android.gamecokcok";
		}
		else {
			pkgName = "com.zalredex.android." + app_type;
		}
		
		KakaoLink kakaoLink = KakaoLink.getLink(mActivity);
		
		if (!kakaoLink.isAvailableIntent()) {
			Toast.makeText(mActivity, mActivity.getString(R.string.error_send_kakao_not_install), Toast.LENGTH_LONG).show();
		}
        else {
        	
        	Log.i("DevTag", "app_type: " + app_type + " / " + pkgName);
        	
			ArrayList<Map<String,String>> metaInfoArray = new ArrayList<Map<String,String>>();

			Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
			metaInfoAndroid.put("os", "android");
			metaInfoAndroid.put("devicetype", "phone");
			if(installUrlAndroid != null){
				metaInfoAndroid.put("installurl", installUrlAndroid);
			}
			// The Android execute URL is a fixed scheme prefix joined with app_type, then "://",
			// the package name, and url_meta appended as is as the next_url query value.
			metaInfoAndroid.put("executeurl",
					"zalredex" + app_type + "://" + pkgName + "?next_url=" + url_meta);

			if (iOSScheme != null) {

				Map<String, String> metaInfoiOS = new Hashtable<String, String>(1);
				metaInfoiOS.put("os", "ios");
				metaInfoiOS.put("devicetype", "phone");
				if(installUrliOS != null){
					metaInfoiOS.put("installurl", installUrliOS);
				}
				metaInfoiOS.put("executeurl", iOSScheme + "://" + url_meta.replace("http://",""));
				Log.i("KakaoDebug", "URL_META : " + url_meta.replace("http://","") + " and scheme : " + iOSScheme);
				metaInfoArray.add(metaInfoiOS);
			}

			metaInfoArray.add(metaInfoAndroid);
	        kakaoLink.openKakaoAppLink(mActivity, text, pkgName, appVer, app_name, "UTF-8", metaInfoArray);
        }
	}
	
	/**
	 * Puts fakeUrl as both the install and the execute URL for each platform. Unlike the other
	 * senders, this one places the Android entry before the iOS entry.
	 */
	public void sendKakaoFake(String app_type, String app_name, String text, String url_meta, String fakeUrl, String os) {
		BzPhoneInfoInvestigator investigator = BzPhoneInfoInvestigator.getInstance(mActivity);		
		
		String pkgName = investigator.getPackageName();
		String appVer = investigator.getAppVersion();

		KakaoLink kakaoLink = KakaoLink.getLink(mActivity);
		
		if (!kakaoLink.isAvailableIntent()) {
			Toast.makeText(mActivity, mActivity.getString(R.string.error_send_kakao_not_install), Toast.LENGTH_LONG).show();
		}
        else {
        	
        	Log.i("DevTag", "app_type: " + app_type + " / " + fakeUrl);
        	
			ArrayList<Map<String,String>> metaInfoArray = new ArrayList<Map<String,String>>();

			Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
			metaInfoAndroid.put("os", "android");
			metaInfoAndroid.put("devicetype", "phone");
			metaInfoAndroid.put("installurl", fakeUrl);
			metaInfoAndroid.put("executeurl", fakeUrl);

			Map<String, String> metaInfoiOS = new Hashtable<String, String>(1);
			metaInfoiOS.put("os", "ios");
			metaInfoiOS.put("devicetype", "phone");
			metaInfoiOS.put("installurl", fakeUrl);
			metaInfoiOS.put("executeurl", fakeUrl);
			
			metaInfoArray.add(metaInfoAndroid);
			metaInfoArray.add(metaInfoiOS);
	        kakaoLink.openKakaoAppLink(mActivity, text, pkgName, appVer, app_name, "UTF-8", metaInfoArray);
        }
	}
	
	/**
	 * Sends a plain URL and message through openKakaoLink instead of the app-link form, so no
	 * per-platform entries are built.
	 */
	public void sendKakaoUrl(String app_type, String app_name, String url, String message) {
		BzPhoneInfoInvestigator investigator = BzPhoneInfoInvestigator.getInstance(mActivity);
		
		String pkgName = investigator.getPackageName();
		String appVer = investigator.getAppVersion();
		
		KakaoLink kakaoLink = KakaoLink.getLink(mActivity);
		
		if (!kakaoLink.isAvailableIntent()) {
			Toast.makeText(mActivity, mActivity.getString(R.string.error_send_kakao_not_install), Toast.LENGTH_LONG).show();
		}
        else {
        	kakaoLink.openKakaoLink(mActivity, url, message, pkgName, appVer, app_name, "UTF-8");
        }
	}
	
	/**
	 * text and subject are both required. The message/rfc822 type limits the chooser to
	 * mail-capable apps, and since no recipient is set, the user enters one in the client.
	 */
	public void sendEmail(String msg) {
		JSONObject obj;
		Intent intent;
		
		try {
			obj = new JSONObject(msg);
		} catch (JSONException e) {
			return;
		}
		
		intent = new Intent(Intent.ACTION_SEND);
		try {
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_TEXT, obj.getString("text"));
			intent.putExtra(Intent.EXTRA_SUBJECT, obj.getString("subject"));
			
		} catch (JSONException e) {
			return;
		}
		mActivity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
	}
	
	/**
	 * A null, empty or "select" argument requests mode 1 and "take_first" requests mode 0. Any
	 * other value does nothing.
	 */
	public void invokeVoiceRecognizer(String arg) {
		if (arg == null || arg.equals("") || arg.equals("select")) {
			mActivity.invokeVoiceRecognizer(1);
		} else if (arg.equals("take_first")) {
			mActivity.invokeVoiceRecognizer(0);
		}
	}
	
	public String getPostData() {
        return BzFirstActivity.getPostData();
	}
	
	public void runApp(String arg) {
		JSONObject obj;
		Intent intent = null;
		
		try {
			obj = new JSONObject(arg);
		} catch (JSONException e) {
			return;
		}
		
		
		try {
			intent = new Intent();
			PackageManager pm = mActivity.getPackageManager();
			
			String packageName = obj.getString("package");
			String appName = obj.getString("name");
			
			// getLaunchIntentForPackage returns null for a package with no launcher entry. The
			// putExtra call that follows is what moves control into the NullPointerException
			// branch below.
			intent = pm.getLaunchIntentForPackage(packageName);
			intent.putExtra("app_name", appName);
			String param = obj.getString("param");
			String next_url;
			
			if(!param.startsWith("http://") && !param.startsWith("https://")){
				next_url = "http://" + param;
			} else {
				next_url = param;
			}
			
			intent.putExtra("next_url", next_url);
			mActivity.startActivity(intent);
			
		} catch (NullPointerException e) {
			// App not installed: offer to open its market page
			final String marketUri;
			// These are final so the dialog's click listener can capture them; market_uri and name
			// must both be present, or no dialog appears.
			final String appName;
			try {
				marketUri = obj.getString("market_uri");
				appName = obj.getString("name");
			} catch (JSONException e2) {
				return;
			}
			
			String notFoundTitleString = mActivity.getString(R.string.app_not_found_title);
			String notFoundMsgString = appName + mActivity.getString(R.string.app_not_found);

			// Bridge calls arrive off the UI thread, where no dialog can be built.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
			
					alert.setTitle(notFoundTitleString);
					alert.setMessage(notFoundMsgString);
					alert.setCancelable(true);
					// OK opens market_uri in a viewer; Cancel only closes the dialog.
					alert.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
				        @Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
							mActivity.startActivity(goToMarket);
				        }
			        }).setNegativeButton(mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			        	public void onClick(DialogInterface dialog, int which) {
			        		dialog.cancel();
			        	}
			        }).show();
				}
			});
			
		} catch (ArrayIndexOutOfBoundsException e) {
			mActivity.startActivity(intent);
		} catch (JSONException e) {
		}
	}

	/**
	 * Returns 1 when the package has a launch intent and 0 otherwise, so an installed package
	 * without a launcher activity also reports 0.
	 */
	public int checkApp(String packageName) {
		PackageManager pm = mActivity.getPackageManager();
		
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		
		if (intent == null)
			return 0;
		else
			return 1;
	}
	
	/**
	 * arg holds ten comma-separated fields in this order: app_mode, name, lat, lng, thumbnail URL,
	 * category, menu, price, score, addr. With fewer fields, an error toast appears and nothing
	 * opens. A comma inside any value shifts every later field, and fields past the tenth are
	 * ignored.
	 */
	public void showMapDetail(String arg) {
		Intent intent = new Intent(mActivity, mActivity.getSettings().MapActivityClass);
		
		String delimiter = ",";
		// String.split drops trailing empty strings, so "a,b,,," yields two fields; empty values
		// at the end therefore count as missing.
		String[] splitText = arg.split(delimiter);
		
		try {
			intent.putExtra("mode", 0);
			intent.putExtra("app_mode", splitText[0]);
			intent.putExtra("name", splitText[1]);
			intent.putExtra("lat", splitText[2]);
			intent.putExtra("lng", splitText[3]);
			intent.putExtra("thumbnailURL", splitText[4]);
			intent.putExtra("category", splitText[5]);
			intent.putExtra("menu", splitText[6]);
			intent.putExtra("price", splitText[7]);
			intent.putExtra("score", splitText[8]);
			intent.putExtra("addr", splitText[9]);
			intent.putExtra("title", "지도");
			intent.putExtra("popup", true);
		} catch (ArrayIndexOutOfBoundsException e) {
			Toast.makeText(mActivity, "지도 표시중 에러가 발생했습니다. 관리자에게 문의해주세요", Toast.LENGTH_LONG).show();
			return;
		} catch (Exception e) {
			Toast.makeText(mActivity, "지도 표시중 에러가 발생했습니다. 관리자에게 문의해주세요", Toast.LENGTH_LONG).show();
			return;
		}
		
		intent.putExtra("animation", true);
		// Request code 1 with the slide-up animation; the map screen's result returns to
		// mActivity.
		mActivity.startActivityForResult(intent, 1);
		mActivity.overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out);
	}
	
	/**
	 * The first field picks the mode. A value containing "region" gives mode 2 and reads eleven
	 * more fields (twelve in total). A value containing "nearby" gives mode 1 and reads six more
	 * (seven in total). Anything else returns without opening.
	 */
	public void showMapList(String arg) {
		Intent intent = new Intent(mActivity, mActivity.getSettings().MapActivityClass);
		
		String delimiter = ",";
		String[] splitText = arg.split(delimiter);
		
		try {
			// region is tested first, so a first field that contains both words takes the region
			// path.
			if (splitText[0].contains("region") == true) {
				intent.putExtra("mode", 2);
				intent.putExtra("start_page", splitText[1]);
				intent.putExtra("landmark", splitText[2]);
				intent.putExtra("menu", splitText[3]);
				intent.putExtra("province", splitText[4]);
				intent.putExtra("city", splitText[5]);
				intent.putExtra("metro", splitText[6]);
				intent.putExtra("coupon", splitText[7]);
				intent.putExtra("latitude", splitText[8]);
				intent.putExtra("longitude", splitText[9]);
				intent.putExtra("cate_btn", splitText[10]);
				
				intent.putExtra("cate_mode", splitText[11]);
				
				intent.putExtra("title", mActivity.getString(R.string.map_title_region));
			} else if (splitText[0].contains("nearby") == true) {
				intent.putExtra("mode", 1);
				intent.putExtra("start_page", splitText[1]);
				intent.putExtra("latitude", splitText[2]);
				intent.putExtra("longitude", splitText[3]);
				intent.putExtra("distance", splitText[4]);
				intent.putExtra("cate_btn", splitText[5]);
				intent.putExtra("cate_mode", splitText[6]);
				intent.putExtra("title", mActivity.getString(R.string.map_title_near));
			} else {
				// 데이터 확인
				return;
			}
		} catch (IndexOutOfBoundsException e) {
			
			// When the fields run out, the launch still goes ahead only with exactly 10 region
			// fields or 6 nearby fields, carrying the extras put before the failure. For example,
			// 10 region fields open without cate_btn, cate_mode and title. Other counts show a
			// toast and return.
			if (splitText[0].contains("region")) {
				if (splitText.length != 10) {
					Toast.makeText(mActivity, mActivity.getString(R.string.error_map_run_fail), Toast.LENGTH_LONG).show();
					return;
				}
			}
			else if (splitText[0].contains("nearby")) {
				if (splitText.length != 6) {
					Toast.makeText(mActivity, mActivity.getString(R.string.error_map_run_fail), Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		
		intent.putExtra("popup", true);
		
		// The progress dialog is handed to the activity through a cast to BzGeneralActivity, so
		// this path requires that activity type.
		ProgressDialog dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.map_loading));
		((BzGeneralActivity)mActivity).setProgressDialog(dialog);
		
		
		intent.putExtra("animation", true);
		mActivity.startActivityForResult(intent, 1);
		mActivity.overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out);
	}
	
	/**
	 * Opens the map in mode 5 for userId's history, using the page's title. Here the progress
	 * dialog goes through the base activity's setter, without a cast.
	 */
	public void showMapHistory(String title, String userId) {
		Intent intent = new Intent(mActivity, mActivity.getSettings().MapActivityClass);
		
		intent.putExtra("mode", 5);
		intent.putExtra("user_id", userId);
		intent.putExtra("title", title);
		intent.putExtra("popup", true);
		
		ProgressDialog dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.map_loading));
		mActivity.setProgressDialog(dialog);
		
		
		intent.putExtra("animation", true);
		mActivity.startActivityForResult(intent, 1);
		mActivity.overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out);
	}
	
	/**
	 * Reads the asset in a single read whose buffer is sized by available(), then decodes it with
	 * the platform default charset. On an IOException, the dialog shows empty text.
	 */
	public void showOpenSourceLicense() {
		LinearLayout linear = (LinearLayout)View.inflate(mActivity, R.layout.opensource, null);
		TextView view = (TextView)linear.findViewById(R.id.editText);
		String licenseText = "";
		
		try {
			InputStream stream = mActivity.getAssets().open("opensourcelicense.txt");
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			
			licenseText = new String(buffer);
		} catch (IOException e) {
		}
		view.setText(licenseText);
		new AlertDialog.Builder(mActivity)
		.setTitle("오픈소스 라이센스")
		.setView(linear)
        .setCancelable(true)
        .show();
	}
	
	public void getCurrentLocation() {
		mActivity.getCurrentLocation();
	}
	
	/**
	 * Map mode 4 with request code 4, which keeps this result apart from the code 1 map screens;
	 * no progress dialog is shown.
	 */
	public void getAddress(String arg) {
		Intent intent = new Intent(mActivity, mActivity.getSettings().MapActivityClass);
		intent.putExtra("mode", 4);
		intent.putExtra("location", arg);
		intent.putExtra("title", "주소찾기");
		intent.putExtra("popup", true);
		
		mActivity.startActivityForResult(intent, 4);
		mActivity.overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out);
	}
	
	/**
	 * Index 0 of R.array.photo_dialog starts BzPhotoHandler with PHOTO_MODE_CAMERA_NORMAL and
	 * index 1 with PHOTO_MODE_ALBUM_NORMAL. Both use request code 9 and pass msg through as
	 * MESSAGE; any other index only closes the dialog.
	 */
	public void uploadPhoto(String msg) {
		final String parameter = msg;
		AlertDialog uploadDialog = new AlertDialog.Builder(mActivity)
        .setTitle(R.string.photo_action_dialog_title)
        .setItems(R.array.photo_dialog, 
			new DialogInterface.OnClickListener() {
		        @Override
				public void onClick(DialogInterface dialog, int which) {
		           if (which == 0) {
		           	   Intent intent = new Intent(mActivity, BzPhotoHandler.class);
		           	   intent.putExtra("MESSAGE", parameter);
		           	   intent.putExtra("IMAGEMODE", BzPhotoHandler.PHOTO_MODE_CAMERA_NORMAL);
		           	   mActivity.startActivityForResult(intent, 9);
		           }
		           else if (which == 1) {
		           	   Intent intent = new Intent(mActivity, BzPhotoHandler.class);
		           	   intent.putExtra("MESSAGE", parameter);
		           	   intent.putExtra("IMAGEMODE", BzPhotoHandler.PHOTO_MODE_ALBUM_NORMAL);
		           	   mActivity.startActivityForResult(intent, 9);
		           }
		           
		           dialog.dismiss();
		        }
			}).create();
			uploadDialog.show();
	}
	
	/**
	 * Skips the choice dialog and goes straight to album mode with the same request code 9, so the
	 * result is handled the same way as in uploadPhoto.
	 */
	public void uploadPhotoFromAlbum(String msg) {
		Intent intent = new Intent(mActivity, BzPhotoHandler.class);
         intent.putExtra("MESSAGE", msg);
         intent.putExtra("IMAGEMODE", BzPhotoHandler.PHOTO_MODE_ALBUM_NORMAL);
         mActivity.startActivityForResult(intent, 9);
	}
	/**
	 * All four JSON fields are required. When left-menu use is on, the non-left-menu activity
	 * class opens, otherwise the general one. It opens as a popup with the tab bar hidden,
	 * animation and sidebar flags set, and request code 1.
	 */
	public void showPopupWindowNew(String args){
		String nextUrl, navbarTitle,leftBtn, rightBtn;
		try{
			JSONObject obj = new JSONObject(args);
			nextUrl = obj.getString("next_url");
			navbarTitle = obj.getString("navbar_title");
			leftBtn = obj.getString("left_btn");
			rightBtn = obj.getString("right_btn");
		}catch(JSONException e){
			return;
		}
		
		Intent intent;
		if(mActivity.getSettings().IsLeftMenuUse) {
			intent = new Intent(mActivity, mActivity.getSettings().NonLeftMenuActivityClass);
		} else {
			intent = new Intent(mActivity, mActivity.getSettings().GeneralActivityClass);
		}
		
		intent.putExtra("next_url", nextUrl);
		intent.putExtra("title", navbarTitle);
		intent.putExtra("left_btn", leftBtn);
		intent.putExtra("right_btn", rightBtn);
		intent.putExtra("tabbar", "hide");
		intent.putExtra("animation", true);
		intent.putExtra("popup", true);
		intent.putExtra("sidebar", true);
		
		mActivity.startActivityForResult(intent, 1);
		mActivity.overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out);
	}
	/**
	 * Expects "url,title": fewer than two fields does nothing, and any extra fields are ignored.
	 * The right button is always "upload".
	 */
	@Deprecated
	public void showPopupWindow(String msg) {
		String[] splitMsg = msg.split(",");
		
		if (splitMsg.length >= 2) {
			
			Intent intent = new Intent(mActivity, mActivity.getSettings().GeneralActivityClass);
			intent.putExtra("next_url", splitMsg[0]);
			intent.putExtra("title", splitMsg[1]);
			intent.putExtra("tabbar", "hide");
			intent.putExtra("right_btn", "upload");
			intent.putExtra("animation", true);
			intent.putExtra("popup", true);
			
			mActivity.startActivityForResult(intent, 1);
			mActivity.overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out);
			
		}
	}
	
	/**
	 * Returns OK with the refresh and do-not-go-home flags, then closes through the activity's
	 * finish(boolean) overload.
	 */
	public void closePopupWindow() {

        Intent intent = new Intent();
        intent.putExtra("DOREFRESH", true);
        intent.putExtra("DONOTGOHOME", true);
        intent.putExtra("animation", true);
        mActivity.setResult(BzFirstActivity.RESULT_OK, intent);
        mActivity.finish(true);

	}

    /**
     * Malformed JSON returns with nothing done. Valid JSON missing url or callback finishes with
     * RESULT_CANCELED and no data. With both present, they are returned as OK extras.
     */
    public void closePopupWindowNew(String args){
        String url, callback;
        JSONObject obj;
        try{
            obj = new JSONObject(args);
        }catch(JSONException e) {
            return;
        }

        try{
            url = obj.getString("url");
            callback = obj.getString("callback");
        }catch (JSONException e){
            mActivity.setResult(BzFirstActivity.RESULT_CANCELED);
            mActivity.finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("animation", true);
        intent.putExtra("url", url);
        intent.putExtra("callback", callback);
        mActivity.setResult(BzFirstActivity.RESULT_OK, intent);
        mActivity.finish(true);
    }

	/**
	 * Unregisters any earlier listener before creating a new one, so repeated calls leave only one
	 * registered. Readings arrive at the SENSOR_DELAY_UI rate, and a short toast prompts the user
	 * to shake.
	 */
	public void registerShakeSensor() {
		SensorManager sensor = (SensorManager) mActivity.getSystemService(mActivity.SENSOR_SERVICE);
		if (shaker != null)
			sensor.unregisterListener(shaker);
		shaker = new ShakeEventListener(listener, (Vibrator)mActivity.getSystemService(mActivity.VIBRATOR_SERVICE));
		
		sensor.registerListener(shaker, sensor.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		
		Toast.makeText(mActivity, "흔들어 주세요", Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Returns a JSON array with name, package_name and target_sdk for each installed application.
	 * One JSONException discards the whole list and returns an empty string.
	 */
	public String getAppList(String arg) {
		
	    PackageManager pm = mActivity.getPackageManager();
	    List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES);
	    JSONArray jsonArray = new JSONArray();
	    
		try {
		    for (ApplicationInfo aInfo : apps) {
		    	JSONObject json = new JSONObject();
		    	json.put("name", pm.getApplicationLabel(aInfo).toString());
		    	json.put("package_name", aInfo.packageName);
		    	json.put("target_sdk", aInfo.targetSdkVersion);
		    	jsonArray.put(json);
		    }
		} catch (JSONException e) {
			return "";
		}
	    
		return jsonArray.toString();
	}


	/**
	 * arg caps how many recent tasks are requested, 30 by default; a null or non-numeric value
	 * keeps 30.
	 */
	public String getRecentList(String arg) {
        int maxRecentTasks = 30;
        if(arg != null)
            try{
                maxRecentTasks = Integer.parseInt(arg);
            }catch(Exception e){

            }

		List<ActivityManager.RecentTaskInfo> recentTaskList;
		ActivityManager activityManager = null;

		activityManager = (ActivityManager) mActivity.getSystemService(mActivity.ACTIVITY_SERVICE);

        try {
            // A SecurityException shows a toast and returns null instead of an array, so callers
            // must handle both null and JSON.
            recentTaskList = activityManager.getRecentTasks(maxRecentTasks, ActivityManager.RECENT_WITH_EXCLUDED);
        }catch (SecurityException e){
            Toast.makeText(mActivity, mActivity.getString(R.string.error_do_not_support), Toast.LENGTH_SHORT).show();
            return null;
        }
		
	    PackageManager pm = mActivity.getPackageManager();
	    JSONArray jsonArray = new JSONArray();
		// Skips tasks without a base intent or component, and tasks of this app. Each remaining
		// task is rebuilt as a launch intent, using origActivity when present, and is listed only
		// if resolveActivity still finds it.
		for(int i = 0; i < recentTaskList.size(); i++) {
			if(recentTaskList.get(i).baseIntent != null) {
				if(recentTaskList.get(i).baseIntent.getComponent() != null) {
					Intent intent = new Intent(recentTaskList.get(i).baseIntent);
					if (recentTaskList.get(i).origActivity != null) {
						intent.setComponent(recentTaskList.get(i).origActivity);
					}
					// Clears FLAG_ACTIVITY_RESET_TASK_IF_NEEDED and sets FLAG_ACTIVITY_NEW_TASK,
					// keeping every other flag bit unchanged.
					intent.setFlags((intent.getFlags()&~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) | Intent.FLAG_ACTIVITY_NEW_TASK);
					if(!intent.getComponent().getPackageName().equals(mActivity.getPackageName())){
						ResolveInfo info = pm.resolveActivity(intent, 0);
						if(info != null){
                            Log.i("DevTag", info.activityInfo.loadLabel(pm).toString() + " / " + info.activityInfo.packageName);
							JSONObject json = new JSONObject();
							try {
								json.put("name", info.activityInfo.loadLabel(pm).toString());
								json.put("package_name", info.activityInfo.packageName);
								jsonArray.put(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

		}

		return jsonArray.toString();
	}
	
	/**
	 * Ignores a null package; otherwise it opens the system uninstall prompt for the package: URI.
	 */
	public void removeApp(String packageName) {
		if(packageName != null) {
			Uri packageURI = Uri.parse("package:"+packageName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			mActivity.startActivity(uninstallIntent);
		}
	}
	
	public void installApp(String packageName) {
		String marketUri = "market://details?id=" + packageName;
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
		mActivity.startActivity(goToMarket);
	}
	
	/**
	 * url is required; the layer screen opens with request code 40.
	 */
	public void showLayer(String args) {
		String nextUrl;
		
		try{
			JSONObject obj = new JSONObject(args);
			nextUrl = obj.getString("url");
		} catch (JSONException e) {
			return;
		}
		
		Intent intent = new Intent(mActivity, BzLayerActivity.class);
		intent.putExtra("next_url", nextUrl);
		mActivity.startActivityForResult(intent, 40);
	}
	
	
	/**
	 * A count that does not parse as an integer, including null, is ignored. For example, "5" sets
	 * the badge at index to 5, while "5a" changes nothing.
	 */
	public void setBadgeCount(int index, String countStr) {
		int badgeCount;
		try {
			badgeCount = Integer.parseInt(countStr);
		} catch (NumberFormatException e) {
			return;
		}
		Log.d("badge", "Index:"+index +"badge count : " + badgeCount );		
		mActivity.setBadgeCount(index,badgeCount);
	}

	/**
	 * This method and the ones up to showUpperRightBadge forward their arguments to the matching
	 * activity method unchanged.
	 */
	public void setTabBarMode(String name, boolean show){
		mActivity.setTabBarMode(name, show);
	}
	public void setActionBarMode(String name, boolean show){
		mActivity.setActionBarMode(name, show);
	}

	public void showUpdateDialog(String updateVersion, String tstoreMsg){
		mActivity.updateDialog(updateVersion, tstoreMsg);
	}

	public void showGoTopBtn(){
		mActivity.showGoTopBtn(true);
	}
	public void hideGoTopBtn(){
		mActivity.showGoTopBtn(false);
	}

	public void showUpperLeftBadge(String number){
		mActivity.showUpperLeftBadge(number);
	}

	public void showUpperLeftBadgeNum(String number){
		mActivity.showUpperLeftBadgeNum(number);
	}

	public void showUpperRightBadge(String number){
		mActivity.showUpperRightBadge(number);
	}

	/**
	 * Same investigator as getDeviceID, but returns its AES form of the device code.
	 */
	public String getDeviceIdAes(){
		BzPhoneInfoInvestigator investigator = BzPhoneInfoInvestigator.getInstance(mActivity);
		return investigator.getDeviceCodeAES();
	}

	public String getCountryCode(){
		return BzCommonUtil.getCountryCode(mActivity);
	}

	public String getLanguageCode(){
		return BzCommonUtil.getLanguageCode(mActivity);
	}

	public void reloadUserInfo(){
		DataStorage storage = DataStorage.getInstance(mActivity);
		storage.refreshAllInfo();
	}

	/**
	 * All five fields are required, or a short error toast appears. Note that invokeChat takes
	 * them in a different order from the one they are read in: user_id, user_name, user_img,
	 * room_id, title.
	 */
	public void showChat(String arg){
		try{
			JSONObject jsonObj = new JSONObject(arg);
			String user_id = jsonObj.getString("user_id");
			String title = jsonObj.getString("title");
			String user_name = jsonObj.getString("user_name");
			String user_img = jsonObj.getString("user_img");
			String room_id = jsonObj.getString("room_id");
			mActivity.invokeChat(user_id,user_name,user_img,room_id,title);
		}catch (JSONException e){
			Toast.makeText(mActivity,"Param error - chat",Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * setupActivityIntent fills the intent from url. It uses request code 1 like the popups, but
	 * with a horizontal slide instead of the slide-up.
	 */
	public void openWithoutLeftMenu(String url){
		Intent intent = new Intent(mActivity, mActivity.getSettings().NonLeftMenuActivityClass);
        BzAbstractActivity.setupActivityIntent(mActivity, intent, url);
		mActivity.startActivityForResult(intent, 1);
		mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

    /**
     * The SDK check keeps the newer clipboard API on devices that have it, and the lint
     * suppression allows that reference to build. Older devices use the text ClipboardManager.
     */
    @SuppressLint("NewApi")
	public void copyToClipboard(String text){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
            // The ClipData label is a fixed string; only text is copied.
            android.content.ClipData clip = android.content.ClipData.newPlainText("kakao id", text);
            clipboard.setPrimaryClip(clip);
        }else{
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }

        Toast.makeText(mActivity,"클립보드에 해당 내용을 복사했습니다.",Toast.LENGTH_LONG).show();
    }

	public void showDatePicker(String msg){
		int year;
		int month;
		int day;

		try{
			JSONObject obj = new JSONObject(msg);
			// Values are parsed as floats and then truncated, so numbers sent as strings such as
			// "3.9" still work and give 3.
			year = (int)Float.parseFloat(obj.getString("year"));
			month =(int)Float.parseFloat(obj.getString("month"));
			day = (int)Float.parseFloat(obj.getString("day"));
		}catch(JSONException e){
			return;
		}

        // The dialog has to be built on the UI thread, since bridge calls arrive off it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DatePickerDialog(
                        mActivity,
                        new DatePickerDialog.OnDateSetListener() {
                            // Guards against onDateSet firing more than once for one dialog, so
                            // the page gets at most one date_picker call per dialog.
                            private boolean isCalled = false;
                            @Override
                            public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                if(!isCalled){
                                    isCalled = true;
                                    // The picker uses zero-based months, which is why month-1 goes
                                    // in and monthOfYear+1 comes out. For example, picking month
                                    // index 2 and day 5 queues date_picker(year, 3, 5);
                                    BzJavascriptPool.getInstance().add(mWebView, "date_picker(" + year + ", " + (monthOfYear+1) + ", " + dayOfMonth + ");");
                                }
                            }
                        },
                        year,
                        month-1,
                        day
                ).show();
            }
        });
	}
}
