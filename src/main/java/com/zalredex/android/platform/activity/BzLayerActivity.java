/*
 * Shows one web page in a full-screen WebView and closes with a result when the page asks it to.
 * On the first onResume, webViewPreference sets up the view, the URL from the "next_url" intent
 * extra is loaded, and a LayerWebBridge is exposed to the page's JavaScript as "ZalredexHybrid".
 * When the page calls closeLayer, the bridge hands a url and callback back to the caller through
 * setResult and finishes the activity. onResume and onPause pair the WebView's own resume and
 * pause with its timers.
 */
package com.zalredex.android.platform.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CacheManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.web.BzChromeClient;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class BzLayerActivity extends Activity {

    /**
     * Stays null until the first onResume sets it, so it doubles as the first-run flag; it is also
     * the activity the bridge finishes.
     */
    protected Activity mActivity;
    protected WebView mWebView;
    protected BzChromeClient mChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_activity);
    }

    @Override
    protected void onResume() {
        // The page is set up on the first resume only; later resumes keep it where the user left it.
        if (mActivity == null) {
            // 이동할 URL 설정.
            String nextUrl = getIntent().getStringExtra("next_url");

            // 웹뷰 세팅.
            mWebView = (WebView) findViewById(R.id.webview);
            webViewPreference();
            mActivity = this;
            mWebView.loadUrl(nextUrl);
            mWebView.addJavascriptInterface(new LayerWebBridge(), "ZalredexHybrid");
        }

        // WebView.onResume is looked up by reflection, and any failure to find or call it is
        // dropped, so only the timers below get resumed.
        try {
            Method m;
            m = WebView.class.getMethod("onResume");
            m.invoke(mWebView);
        } catch (Exception e) {
        }
        // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
        mWebView.resumeTimers();

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: a reflection failure is ignored and the timers are still paused.
        try {
            Method m;
            m = WebView.class.getMethod("onPause");
            m.invoke(mWebView);
        } catch (Exception e) {
        }
        mWebView.pauseTimers();

        super.onPause();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void webViewPreference() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setGeolocationEnabled(true); //geo정보
        webSetting.setLoadsImagesAutomatically(true); //image로드
        webSetting.setLightTouchEnabled(false);
        webSetting.setDomStorageEnabled(true); //localStorage 사용을 위해
        webSetting.setAllowFileAccess(true);

        webSetting.setBuiltInZoomControls(false);   // zoom 기능

        // Device models whose name contains "SHW-", "SHV-" or "IM-" load with no cache and also
        // get CacheManager.setCacheDisabled(true) by reflection; any failure there is swallowed so
        // setup goes on.
        if(Build.MODEL.contains("SHW-") || Build.MODEL.contains("SHV-") || Build.MODEL.contains("IM-")){ //해당 모델에서는 캐시 사용 안 함
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            try
            {
                Class<?> cacheManagerClass = CacheManager.class;
                Method     disableMethod       = cacheManagerClass.getDeclaredMethod( "setCacheDisabled", new Class[] { boolean.class } );
                disableMethod.setAccessible( true );
                disableMethod.invoke( null, new Object[] { true } );
            }
            catch( Throwable e )
            {
            }
        }else{
            // All other models use the app cache, capped at 2*1024*1024 = 2,097,152 bytes, with
            // normal cache mode.
            webSetting.setAppCacheEnabled(true);
            webSetting.setAppCacheMaxSize(2*1024*1024);
            webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
        }

        mWebView.clearFocus();
        mWebView.clearHistory();

        // WebSettings 설정 끝.

        // 웹뷰 브라우저의 Chrome 이벤트를 처리하기 위한 WebChromeClient.
        mChromeClient = new BzChromeClient(this);

        // 브라우저 Chrome 함수 설정.
        mWebView.setWebChromeClient(mChromeClient);
    }

    public class TestWebViewClient extends WebViewClient {}

    public class LayerWebBridge{
        /**
         * Text that isn't valid JSON returns at once, leaving the activity open and setting no
         * result.
         */
        public void closeLayer(String jsonStr){
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(jsonStr);
            } catch (JSONException e) {
                return;
            }

            // For example {"url":"a","callback":"b"} finishes with RESULT_OK and both values as
            // extras; a missing "url" or "callback" key, or a url of "", reaches the catch and
            // finishes with RESULT_CANCELED and no data.
            try {
                String url = jObj.getString("url");
                String callback = jObj.getString("callback");
                if(url.compareTo("") == 0) {
                    throw new JSONException((String) null);
                }
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("callback", callback);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            } catch (JSONException e) {
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();
            }
        }
    }
}
