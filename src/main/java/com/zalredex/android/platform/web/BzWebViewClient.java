/*
 * Routes every link the platform web view tries to open. Scheme links go to outside apps, and
 * wrapped URLs are decoded and opened externally or in a landscape screen. Some URLs load in
 * place, and service pages open in a new activity through moveToNewActivity.
 * shouldOverrideUrlLoading always returns true, so in-place loads happen only through
 * view.loadUrl. Page callbacks stop and restart the JavaScript pool, hide the progress bar, sync
 * cookies, record the last URL and launch a pending chat intent once.
 */
package com.zalredex.android.platform.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalredex.android.platform.BzGlobalDefine;
import com.zalredex.android.platform.R;
import com.zalredex.android.platform.activity.BzAbstractActivity;
import com.zalredex.android.platform.util.AllenRegEx;
import com.zalredex.android.platform.util.BzErrorToaster;
import com.zalredex.android.platform.util.BzJavascriptPool;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class BzWebViewClient extends WebViewClient {

	protected BzAbstractActivity mActivity; 
	protected ProgressBar mProgressBar;
	protected boolean mIsLoading;
	
	protected Class<? extends Activity> mRefClass;
	protected Class<? extends Activity> getLandscapeActivity() {
		return null;
	}

	/**
	 * @param refClass - 사이드바 플래그가 없을 때 새 화면으로 띄울 액티비티 클래스
	 */

	public BzWebViewClient(BzAbstractActivity context, ProgressBar progressBar, Class<? extends Activity> refClass) {
		this.mActivity = context;
		this.mProgressBar = progressBar;
		this.mIsLoading = false;
		this.mRefClass = refClass;
	}

	/** Starts the intent, or shows error toast 11 when no app on the device takes it. */
	private void startOutsideApp(Intent intent) {
		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			BzErrorToaster.showToastError(mActivity, 11);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Checks run in order and the first match wins, so a mailto: link that also contains a
		// social domain still goes to a mail app.
		if (url.startsWith("mailto:")) { // 웹내부의 mailto: 링크는 이걸로 막아버린다.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startOutsideApp(intent); // 대체 메일 프로그램 연결..
		} else if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse(url));
			startOutsideApp(intent);
		} else if (url.startsWith("market://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startOutsideApp(intent);
		} else if (url.contains("frame?url=") || url.contains("reserv/?url")
				|| url.contains("reserv?url")) {

			String[] strings = url.split("url=");
			
			String frameUrl = null;
			try {
				frameUrl = URLDecoder.decode(strings[1].split("&")[0], "utf-8");
			} catch (UnsupportedEncodingException e) {
				BzErrorToaster.showToastError(mActivity, 100);
				return true;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(frameUrl));
			mActivity.startActivity(intent);
			
		} else if (url.contains("video?url=")) {

			String[] strings = url.split("url=");
			String movieUrl = null;
			
			try {
				// Here the whole remainder after url= is decoded, including any later &
				// parameters.
				movieUrl = URLDecoder.decode(strings[1], "utf-8");
			} catch (UnsupportedEncodingException e) {
				BzErrorToaster.showToastError(mActivity, 101);
				return true;
			}				
			
			// Opened for result with request code 1, using the class from getLandscapeActivity.
			Intent intent = new Intent(mActivity, getLandscapeActivity());
			intent.putExtra("next_url", movieUrl);
			intent.putExtra("title", "예고편 보기");
			intent.putExtra("btn", "setting");
			mActivity.startActivityForResult(intent, 1);
	
		} else if (url.contains("http://www.facebook.com/platformapp")
				|| url.contains("http://twitter.com/#!/platformapp")) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			mActivity.startActivity(intent);

		} else if (url.contains("twitter.com/oauth")
				|| url.contains("facebook.com")) {

			// OAuth and social pages load in this web view without hiding the tab bar.
			view.loadUrl(url);

		} else if (url.contains("&redirect=")
				|| url.contains("?redirect=")) {

			// URLs carrying a redirect parameter also load in place.
			view.loadUrl(url);

		} else if (url.indexOf("/out/link?url=") != -1) {

			int idx = url.indexOf("/out/link?url=");
			String refineURL = url.substring(idx + "/out/link?url=".length());
			
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(refineURL));
				mActivity.startActivity(intent);
			} catch (NullPointerException e) {
	
			} catch(ActivityNotFoundException e) {
				// vnd.youtube: 형태일때 처리..
				if(refineURL.startsWith("vnd.youtube:")) {
					String videoId = refineURL.substring("vnd.youtube:".length());
					String watchUrl = "http://www.youtube.com/watch?v=" + videoId;
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(watchUrl));
					mActivity.startActivity(intent);
				}
				
				else {
					BzErrorToaster.showToastError(mActivity, 11);
				}
			}

		} else if (isHostOf(url, "naver.com")) {

			// This host and its subdomains open in a new screen with the tab bar hidden.
			moveToNewActivity(url, true);

		} else if (!isHostOf(url, "platform.example")) {

			// 서비스 페이지가 아니면 현재 웹뷰에서 띄우고 탭바를 숨긴다.
			
			view.loadUrl(url);
			mActivity.hideTabbar();

		} else {
			// The remaining URLs are on platform.example or its subdomains. They open in a new
			// screen without forcing the tab bar hidden.
			moveToNewActivity(url, false);
		}

		return true;
	}

	private static boolean isHostOf(String url, String domain) {
		// Matches the host exactly or as a dot-separated suffix. With domain d.com, host x.d.com
		// matches and xd.com does not. URLs with no host never match.
		String host = Uri.parse(url).getHost();
		if (host == null)
			return false;
		host = host.toLowerCase(Locale.US);
		return host.equals(domain) || host.endsWith("." + domain);
	}

	public void moveToNewActivity(String url, boolean isHideTabBar) {
		Intent intent = null;

		// Any non-empty sidebar parameter picks the settings' NonLeftMenuActivityClass and sets
		// the sidebar extra. An empty or absent one falls back to mRefClass.
		String flag = AllenRegEx.getURLdecodeWithParam(url, "sidebar");
		if (flag != null && !flag.equals("")) {
			intent = new Intent(mActivity,
					mActivity.getSettings().NonLeftMenuActivityClass);
			intent.putExtra("sidebar", true);
		} else {
			intent = new Intent(mActivity, mRefClass);
		}
		
		// search_flag and ad become extras only when the URL contains them and AllenRegEx returns
		// a non-null value.
		if (url.contains("&search_flag") || url.contains("?search_flag")) {
			flag = AllenRegEx.getURLdecodeWithParam(url, "search_flag");
			if (flag != null)
				intent.putExtra("search_flag", flag);
		}
		
		if (url.contains("?ad=")	|| url.contains("&ad=")) {
			flag = AllenRegEx.getURLdecodeWithParam(url, "ad");
			if (flag != null)
				intent.putExtra("ad", flag);
		}

		// Runs after the extras above; "tabbar" is set after it, so the URL's own value does not overwrite the hidden bar.
		mActivity.setupActivityIntent(mActivity, intent, url);
		if (isHideTabBar)
			intent.putExtra("tabbar", "hide");
		mActivity.startActivityForResult(intent, 1);
		// The slide animation applies to the screen just started.
		mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	@Override
	public void onReceivedError (WebView view, int errorCode, String description, 
			String failingUrl) {
		
		// 장애 화면을 보여준다.
		mActivity.showNetworkError();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// The pool is stopped at each page start and restarted with this view in onPageFinished.
		BzJavascriptPool.getInstance().stop();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if(mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		
		BzJavascriptPool.getInstance().start(view);
		
		// After every finished load, cookies are synced and the URL is stored in the global
		// FLAG_COOKIE_VALUE.
		CookieSyncManager.getInstance().sync();
		BzGlobalDefine.FLAG_COOKIE_VALUE = url;

		// 채팅화면으로 이동 하도록 셋팅 해놓은 경우에만 처리
		// 모든 페이지가 로드가 끝나면 채팅화면으로 전환
		if (mActivity.intentChat != null) {
			Intent intentChat = mActivity.intentChat;
			// 플래그 초기화. 다음페이지 이동 시 채팅화면을 띄우지 않음.
			mActivity.intentChat = null;
			mActivity.startActivity(intentChat);
			mActivity.overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out);
		}		
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Any SSL error cancels the load; no certificate error is let through.
		handler.cancel();
	}

}
