/*
 * Turns a latitude/longitude pair into a text address on a background thread through the gps2addr
 * JSON-RPC call. If the reply parses, the handler gets one message with what 100 and a string made
 * of prov, city and area.
 */
package com.zalredex.android.platform.network;

import android.os.Handler;
import android.os.Message;

import com.zalredex.android.platform.network.socket.json.BzJSONClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BzThreadMapAddress extends Thread {

    double mLatitude = 0;
    double mLongitude = 0;

    Handler mHandler;

    public BzThreadMapAddress(Handler handler, double latitude, double longitude) {
        super();

        this.mHandler = handler;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    public void run() {
        Message msg = new Message();
        String prov = "";
        String area = "";
        String city = "";

        HashMap<String, Object> param = new HashMap<String, Object>();
        // The doubles are autoboxed to Double, since the parameter map holds Objects.
        param.put("lat", mLatitude);
        param.put("lng", mLongitude);

        JSONObject result = BzJSONClient.call("http://rpc-host.example:5400","gps2addr",param);

        try
        {
            if (result != null)
            {
                // The address fields sit inside a nested "result" object. A missing field throws
                // JSONException, which is caught below.
                JSONObject resultInResult = result.getJSONObject("result");

                prov = resultInResult.getString("prov");
                area = resultInResult.getString("area");
                city = resultInResult.getString("city");

                if (prov == null || area == null || city == null)
                {

                    // Every failure path returns without sending a message, so the handler only
                    // hears about successful lookups.
                    return;

                }
            } else {

                return;
            }
        } catch (JSONException e) {
            return;
        }

        // The parts are joined with spaces in the order prov, city, area. For example, "P", "A",
        // "C" becomes "P C A".
        String totalString = prov + " " + city + " " + area;
        msg.what = 100;
        msg.obj = totalString;
        mHandler.sendMessage(msg);

        super.run();
    }
}
