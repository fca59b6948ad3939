/*
 * Static helpers that read the mobile network's country and the locale's language, check whether a
 * package owns both ends of a running task, split a URL query into a key/value map, and build the
 * intent that opens a chat screen. getChatIntent copies five entries of the map as extras and also
 * stores the whole map in a static field of the chat activity class.
 */
package com.zalredex.android.platform.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zalredex.android.platform.activity.BzChatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BzCommonUtil {
	/**
	 * 위치 국가 코드 
	 */
	public static String getCountryCode(Context context){
		if (context == null) return "";
		
		TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Gives the country of the current mobile network, not the locale's, and "" when there is
		// no context or telephony service.
		return (mgr!=null)?mgr.getNetworkCountryIso():"";
	}
	
	public static String getLanguageCode(Context context){
		if (context == null) return "";
		// Returns the three-letter ISO 639-2 code of the configuration locale, such as "kor"
		// rather than "ko".
		return context.getResources().getConfiguration().locale.getISO3Language();
	}
	
	public static boolean isAppRunning(Context context, String pkgName) {
	    boolean isRunning = false;
	    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the first 100 tasks are scanned, and a task counts only when both its top and base
	    // activity belong to pkgName.
	    List < ActivityManager.RunningTaskInfo > taskList = activityManager.getRunningTasks(100);
	    for(ActivityManager.RunningTaskInfo task:taskList){
	        if(task.topActivity.getPackageName().equals(pkgName) && task.baseActivity.getPackageName().equals(pkgName)) {         
	            isRunning = true;
	            break;
	        }
	    }
	    return isRunning;
	}
	
	private static String truncateUrlPage(String strURL){
        String strAllParam = null;
        // With no "?" the split yields one element and null is returned; for "a?b?c" only "b" is
        // kept, so text after a second "?" is dropped.
        String[] arrSplit = strURL.split("[?]");

        if(strURL.length()  > 1){
            if(arrSplit.length > 1){
                if(arrSplit[1]!=null)
                    strAllParam = arrSplit[1];
            } 
        }

        return strAllParam;
    }


    public static Map<String, String> urlParams(String url){

        Map<String, String> mapRequest = new HashMap<String, String>();

        String strUrlParam = truncateUrlPage(url);
        if(strUrlParam != null){
            // For "p?a=1&b&c=&&a=2" the map is {a:"2", b:"", c:""}: a later duplicate overwrites,
            // "c=" splits to just ["c"] because trailing empty strings are dropped, empty segments
            // are skipped, and values stay URL-encoded.
            String[] arrSplit = strUrlParam.split("[&]");
            String[] arrSplitEqual = null;
            for(String strSplit : arrSplit){
                arrSplitEqual = strSplit.split("[=]");

                //파라미터 값이  없을 수도 있기 때문
                if(arrSplitEqual.length > 1)
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                else if(!arrSplitEqual[0].isEmpty())
                    mapRequest.put(arrSplitEqual[0], "");
            }
        }

        return mapRequest;
    }
    
    public static Intent getChatIntent(Context context, Class<? extends BzChatActivity> chatClass, Map<String, String> mapData){
    	Intent i = new Intent(context, chatClass);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		i.putExtra("room_id", mapData.get("room_id"));
		i.putExtra("title", mapData.get("title"));
		i.putExtra("user_id", mapData.get("user_id"));
		i.putExtra("user_name", mapData.get("user_name"));
		i.putExtra("user_img", mapData.get("user_img"));
		i.putExtra("animation", true);
		
		// The map is kept on the class itself, so each call replaces the map left by the previous
		// one.
		BzChatActivity.CHAT_INIT_DATA = mapData;
		
		return i;
    }
}
