/*
 * Sends one chat message to the server on a background thread and reports the reply to the
 * caller's Handler. run() posts the content through BzHTMLClient.callJson and wraps the reply
 * together with the caller's temporary id in the Message.
 */
package com.zalredex.android.platform.network;

import android.os.Handler;
import android.os.Message;

import com.zalredex.android.platform.network.html.BzHTMLClient;

import java.util.HashMap;

import org.json.JSONObject;

public class BzThreadChatSend extends Thread {
    Handler mHandler;

    String server;

    String mRoomId;
    String mTargetId;
    String mCookieVal;
    String mTmpId;
    String mMode;
    String mContent;

    public BzThreadChatSend(String server, Handler handler, String room_id,
                            String target_id, String tmp_id, String content, String mode,
                            String cookieVal) {
        super();

        this.server = server;

        mHandler = handler;
        mRoomId = room_id;
        mTargetId = target_id;
        mTmpId = tmp_id;
        mContent = content;
        mMode = mode;
        mCookieVal = cookieVal;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Thread#run()
     */
    public void run() {
        Message msg = new Message();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("room_id", mRoomId);
        // The target id is sent under the user_id key.
        param.put("user_id", mTargetId);

        param.put("content", mContent);
        param.put("mode", mMode);

        JSONObject result = BzHTMLClient.callJson(server,"_chat/addmsg", param, mCookieVal);

        // The what code is 253 whether or not the call succeeded, so the handler has to check the
        // "result" entry, which may be null.
        msg.what = 253;

        HashMap<String,Object> map = new HashMap<String,Object>();

        // Pairing tmpId with the reply lets the receiver link the server response to the message
        // it created locally before sending.
        map.put("tmpId",mTmpId);
        map.put("result",result);

        msg.obj = map;

        mHandler.sendMessage(msg);
        super.run();
    }
}
