/*
 * Fetches a menu-category list for a location on a background thread with the get_menucate
 * JSON-RPC call and posts it to a Handler. Either constructor can be used; the one that takes a
 * server replaces the default endpoint. The message obj is always a JSONArray.
 */
package com.zalredex.android.platform.network;

import android.os.Handler;
import android.os.Message;

import com.zalredex.android.platform.network.socket.json.BzJSONClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BzThreadMapCategory extends Thread {
    String server = "http://rpc-host.example:5400";

    Handler mHandler;

    String mCate;
    String mMode;

    double mLat;
    double mLng;

    public BzThreadMapCategory(Handler handler, String mode, String cate, double lat, double lng) {
        mHandler = handler;
        mCate = cate;

        mLat = lat;
        mLng = lng;
        mMode = mode;
    }

    /**
     * Delegates to the other constructor, which must come first, and then replaces the default
     * server.
     */
    public BzThreadMapCategory(String server,Handler handler, String mode, String cate, double lat,
                               double lng) {

        this(handler, mode, cate, lat, lng);

        this.server = server;
    }

    @Override
    public void run() {
        Message msg = new Message();

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("cate", mCate);
        param.put("mode", mMode);
        param.put("lat", mLat);
        param.put("lng", mLng);

        JSONObject result = BzJSONClient.call(server, "get_menucate", param);
        // Starts as an empty array, so the handler receives an empty array when the reply is null
        // or has no "result" array.
        JSONArray resultArray = new JSONArray();


        // Every path sets what to 110, so success and failure differ only in whether the array has
        // contents.
        if (result == null) {
            msg.what = 110;
        } else {

            try {
                resultArray = result.getJSONArray("result");
                msg.what = 110;

            } catch (JSONException e) {
                msg.what = 110;

            }
        }

        msg.obj = resultArray;

        mHandler.sendMessage(msg);
        super.run();
    }

}
