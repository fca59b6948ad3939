/*
 * Runs one chat message-list request to the server on its own thread and posts the reply to the
 * caller's Handler. The constructor captures all inputs, and run() builds the request parameters,
 * calls BzHTMLClient.callJson, and sends one Message whose obj is the parsed JSON or null. The
 * isNew flag picks between fetching newer messages and paging through older ones.
 */
package com.zalredex.android.platform.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalredex.android.platform.network.html.BzHTMLClient;

import java.util.HashMap;

import org.json.JSONObject;

public class BzThreadChatQuery extends Thread {
    Handler mHandler;

    String server;

    String mRoomId;
    String mUserId;
    String mCookieVal;
    String mEndId;

    int page;
    int num;

    boolean isNew = false;

    public BzThreadChatQuery(String server,Handler handler, String user_id, String room_id, String end_id, int page, int num, String cookieVal, boolean isNew) {

        this.server = server;

        mHandler = handler;
        mRoomId = room_id;
        mUserId = user_id;
        mEndId = end_id;

        this.page = page;
        this.num = num;

        mCookieVal = cookieVal;

        this.isNew = isNew;
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Thread#run()
	 */
    public void run() {
        Message msg = new Message();

        HashMap<String,String> param =  new HashMap<String,String>();
        param.put("room_id", mRoomId);
        param.put("user_id", mUserId);

        // New mode sends mEndId as start_id with a fixed page 1 and num 100, and ignores the page
        // and num fields. Older mode sends it as end_id with the caller's page and num.
        if(isNew){
            param.put("start_id", mEndId);
            param.put("page", "1");
            param.put("num", "100");
            param.put("read_new", "1");
        }else{
            param.put("end_id", mEndId);
            param.put("page", page + "");
            param.put("num", num + "");
        }

        try {

            JSONObject result =
            		BzHTMLClient.callJson(server, "_chat/msglist", param, mCookieVal);

            // The what code tells the handler the outcome: 255 for a null reply, 252 for new mode,
            // 251 for older mode.
            if (result == null) {
                Log.i("CHAT QUERY", "result null");
                msg.what = 255;
            } else {
                if(isNew)
                {
                    msg.what = 252;
                }else{
                    msg.what = 251;
                }
                Log.i("CHAT QUERY",result.toString());
            }

            msg.obj = result;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.run();
    }
}
