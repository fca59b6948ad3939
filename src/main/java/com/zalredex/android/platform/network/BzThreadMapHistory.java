/*
 * Loads a user's review list on a background thread with the review_getlist_simple JSON-RPC call
 * and turns each entry's "entity" object into a BzEntityInfo. The list reaches the handler in the
 * message's Bundle under "info_elements", with what 112 on success and 113 when the reply is null
 * or a parse step fails.
 */
package com.zalredex.android.platform.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalredex.android.platform.map.BzEntityInfo;
import com.zalredex.android.platform.network.socket.json.BzJSONClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BzThreadMapHistory extends Thread {
	
	String server = "http://rpc-host.example:5400";

	Handler mHandler;
	
	String mUserId;
	
	public BzThreadMapHistory(Handler handler ,String userid) {
		mHandler = handler;
		mUserId = userid;
	}
	
	public void run(){
		Message msg = new Message();
		HashMap<String,Object> param = new HashMap<String,Object>(); 
		// Asks for the first page of up to 350 reviews by this user in "rest" mode, ordered by
		// create_date.
		param.put("target", "user");
		param.put("target_id", mUserId);
		param.put("order","create_date");
		param.put("num",350);
		param.put("mode","rest");
		param.put("type","");
		param.put("page",1);
		
		
		JSONObject result = BzJSONClient.call(server, "review_getlist_simple", param);

		JSONArray resultArray = new JSONArray();
		
		if(result == null){
			msg.what = 113;
		}else{
			try {
				resultArray = result.getJSONArray("result");
				msg.what = 112;
				ArrayList<BzEntityInfo> restInfoElements = new ArrayList<BzEntityInfo>();

				// The reply's "result" array holds another array at index 0, and each element of
				// that inner array is an item that has an "entity" object.
				for(int i=0; i<((JSONArray)resultArray.get(0)).length();i++)
				{
					JSONObject obj = ((JSONObject)((JSONArray)resultArray.get(0)).get(i)).getJSONObject("entity");
					
					BzEntityInfo element = new BzEntityInfo(obj);
					// Every element gets the same fixed pair of coordinate strings.
					element.setRegionRestaurantInfo("36.669412","127.396921");
					
					restInfoElements.add(element);
				}
				
				Bundle b = new Bundle();

				// putParcelableArrayList requires BzEntityInfo to be Parcelable. If parsing fails
				// partway through the loop, no Bundle is attached and what is 113.
				b.putParcelableArrayList("info_elements", restInfoElements);
				msg.setData(b);
				
			} catch (JSONException e) {
				msg.what = 113;
			}

		}
		
		mHandler.sendMessage(msg);
		super.run();
	}
}
