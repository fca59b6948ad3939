/*
 * Uses one shared instance: add sends "javascript:" URLs straight to a WebView once start has
 * marked the page loaded, and queues them in order before that. start flushes the queue into its
 * WebView and remembers it for later calls; stop returns to queueing but leaves already queued
 * scripts until clear.
 */
package com.zalredex.android.platform.util;

import android.util.Log;
import android.webkit.WebView;

import java.util.LinkedList;
import java.util.Queue;

/*
 * WebView의 자바스크립트 실행을 관리하는 클래스.
 * 로딩 완료 전의 스크립트는 큐로 관리해서, 로딩 완료 된 후에 실행한다.
 */
public class BzJavascriptPool {
	private static BzJavascriptPool mInstance = new BzJavascriptPool();
	
	protected WebView mWebView = null;
	protected boolean mLoaded = false;
	
	protected Queue<String> mQueue = new LinkedList<String>();
	
	public static BzJavascriptPool getInstance(){
		return mInstance;
	}
	
	private BzJavascriptPool(){
		
	}
	
	public boolean add(final WebView webView, final String script){
		String s = "javascript:" + script;
		boolean result = false;
		if( mLoaded  == true ){
			if( webView != null){
				webView.loadUrl(s);
				result = true;
			}else{
				// When loaded and no WebView is passed, the one remembered by start receives the
				// script.
				if( mWebView != null){
					mWebView.loadUrl( s );
				}
			}
		}else{
			
			try {
				result = mQueue.add( s );
			} catch (Exception e) {
				result = false;
			}
		}
		
		return result;
	}
	
	public void clear(){
		if( mQueue.size() > 0){
			mQueue.clear();
		}
	}
	
	public void start(WebView webView){
		if( webView != null){
			mWebView  =  webView;
			mLoaded = true;
			// The size is read before polling, so the loop runs exactly once per queued script.
			int length = mQueue.size();
			
			for( int i=0; i<length; i++){
				String script = mQueue.poll();
				Log.i("jspool", "Loading script" + script);
				webView.loadUrl(script);
			}
			if(mQueue.size() > 0 ) mQueue.clear();
		}
	}
	
	public void stop(){
		mLoaded  =false;
		mWebView = null;
	}
}
