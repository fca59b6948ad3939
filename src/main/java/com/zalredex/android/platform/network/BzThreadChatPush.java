/*
 * Keeps a socket connection to a chat push server for the room shown by the chat screen.
 * getChatPush closes the previous instance's client and returns a new thread. Its run builds a
 * PushClient, which connects a non-blocking channel and sends "client<bzi>room<bzi>user" to
 * register. It then polls a Selector while BzChatActivity reports itself showing. Received text is
 * split on "<bzi>", and pushes for a real room go to the handler as message 254 with a map of
 * type, time, room and user. When the server closes the socket, the client starts a fresh thread
 * through getChatPush.
 */
package com.zalredex.android.platform.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalredex.android.platform.activity.BzChatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;

public class BzThreadChatPush extends Thread {
	
	String mRoomId;
	Handler mHandler;
	PushClient mPushClient = null;
	String mUserId;
	int mPort;
	String server;
	
	/**
	 * Private, so new threads come only from getChatPush, which also tracks the latest one.
	 */
	private BzThreadChatPush(String server, Handler handler, int port, String roomId, String userId) {
		this.server = server;
		mHandler = handler;
		mRoomId = roomId;
		mUserId = userId;
		mPort = port;
	}
	
	
	/**
	 * Holds the thread most recently returned by getChatPush.
	 */
	private static BzThreadChatPush instance = null;
	public static BzThreadChatPush getChatPush(String server, Handler handler, int port, String roomId, String userId){
		Log.i("Sam", "getChatPush");
		// mPushClient is null before run and after close, so only a live client is closed. Closing
		// it sets its closing flag, which ends its loop at the next check.
		if ( (instance != null) && (instance.mPushClient != null) ) {
			instance.mPushClient.close();
		}
		instance = new BzThreadChatPush(server, handler, port, roomId, userId);
		return instance;
	}
	
	@Override
	public void run() {
		// PushClient.start blocks in its read loop, so run returns and logs "thread stop" only
		// after that connection ends.
		if (mPushClient == null) {
			mPushClient = new PushClient(mHandler,server, mPort, mRoomId);
			mPushClient.start();
		}
		super.run();
		Log.i("Sam", "thread stop");
	}
	
	class PushClient {
        private Selector selector = null;
        private SocketChannel client = null;
        private volatile boolean closing = false;
        private String host;
        private int port;
        /**
         * Separator used both in the registration line sent and in the pushes received.
         */
        private String FLAG_SPLIT = "<bzi>";
        private String mRoomId ;
        Handler mHandler;
        public PushClient(Handler handler, String host,int port,
                String roomId) {
            mHandler = handler;
            this.host = host;
            this.port = port;
            mRoomId = roomId;
        }

        // connect to
        private SocketChannel getSocket() throws IOException {
            SocketChannel channel = client;
            // A new Selector is opened with every reconnect and stored in the field. This way the
            // select loop always polls the selector the current channel is registered with.
            if (channel == null || !channel.isConnected()
                    || !channel.isOpen()) {
                selector = Selector.open();
                channel = connect(selector);
            }
            return channel;
        }

        /**
         * 启动Socket
         */
        public void start() {
            boolean restart = false;
            try {
                client = getSocket();

                //client room_id userid
                String sendData = "client"+FLAG_SPLIT+mRoomId+FLAG_SPLIT+mUserId;
                // The buffer is sized to the encoded bytes, so after flip, write sees the whole
                // registration line.
                ByteBuffer sendbuffer = ByteBuffer.allocate(sendData.getBytes().length);
                // Reused for every read; incoming data is drained in chunks of at most 40 bytes.
                ByteBuffer readBuffer = ByteBuffer.allocate(40);
                sendbuffer.put(sendData.getBytes());
                sendbuffer.flip();
                client.write(sendbuffer);
                Thread.sleep(2000);
                // The loop ends when close() sets closing, or when the chat screen is no longer
                // showing.
                while ((!closing) && isChatRunning()) {
               		client = getSocket();
                    // select waits up to 1000 ms. With nothing ready, a further 1500 ms sleep
                    // follows, so an idle loop turns about every 2.5 s.
                    int readyCount = selector.select(1000);
                    if (readyCount == 0) {
                        Thread.sleep(1500);
                        continue;
                    }
                    Iterator<SelectionKey> iter = selector.selectedKeys()
                            .iterator();
                    while (iter.hasNext()) {
                        SelectionKey key = iter.next();
                        // The key is removed from the selected set so it is reported again only
                        // when new data arrives.
                        selector.selectedKeys().remove(key);
                        if (key.isReadable()) {
                            SocketChannel sc = (SocketChannel) key.channel();
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            readBuffer.clear();
                            int count;
                            // read returns 0 once nothing more is waiting and -1 at end of stream.
                            // Example: 95 waiting bytes arrive as 40, 40 and 15, then 0 ends the
                            // loop.
                            while ((count = sc.read(readBuffer)) > 0) {
                                bos.write(readBuffer.array(), 0, count);
                                readBuffer.clear();
                            }
                            if (bos.size() > 0) {
                                byte[] b = bos.toByteArray();
                                // Everything drained in this pass is decoded as one string with
                                // the platform charset and handled as a single push.
                                afterGetData(new String(b));
                                log("Recive from server: "
                                        + new String(b));
                            }
                            // The server closed the connection: a new client connects and
                            // registers again, and this one is closed.
                            if (count < 0) {
                                restart();
                            }
                        }
                    }
                    Thread.sleep(1000);
                }
                // On a normal exit the client is closed here; an exception leads to close() in
                // finally.
                close();
                if (restart == false) return;
            } catch (Exception e) {
                e.printStackTrace();
                // The local restart flag only makes finally call close(); it does not call
                // restart().
                restart = true;
            } finally {
                if (restart) {
                	close();
                }
            }
        }

        public void restart() {
            Log.i("Sam", "restart chat push client");
            // getChatPush closes the current instance's client and returns a new thread. start()
            // runs that thread, which connects and registers again with the same server, port,
            // room and user.
            BzThreadChatPush chatPush = BzThreadChatPush.getChatPush(server, mHandler, mPort, mRoomId, mUserId);
            chatPush.start();
        }

        public void close() {
            // Set first, so the read loop ends even if closing the channel throws.
            closing = true;
            if (client != null) {
                try {
                    client.close();
                } catch (IOException e) {
                    // ignore
                }
                log("Connection closed!");
            }
            if (selector != null) {
                try {
                    selector.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            // Clearing the outer field lets getChatPush skip closing this client again, and lets
            // run build a new one.
            mPushClient = null;
            log("close push client!");
        }

        private SocketChannel connect(Selector selector) throws IOException {
            SocketAddress address = new InetSocketAddress(host,
                    port);
            // open(address) connects in blocking mode. Only then is the channel made non-blocking,
            // which register requires.
            SocketChannel client = SocketChannel.open(address);
            client.configureBlocking(false);
            client.register(selector, SelectionKey.OP_READ);
            return client;
        }

        // 处理数据
        private void afterGetData(String receivedData) {
            if (receivedData == null || receivedData.equals("")) {
                return;
            }
            boolean isRunning = isChatRunning();
            // Example: "msg<bzi>t1<bzi>12<bzi>u7" gives type msg, time t1, room 12 and user u7.
            // Text with fewer than four fields is dropped without a log.
            String[] fields = receivedData.split(FLAG_SPLIT);
            if (fields.length >= 4) {
                String push_type = fields[0];
                String push_time = fields[1];
                String room_id = fields[2];
                String user_id = fields[3];
                String[] uidTmps = user_id.split(FLAG_SPLIT);
                user_id = uidTmps[0];
                // A push is handed on only while the chat screen shows, and only for a room that
                // is neither empty nor "1".
                if ( (isRunning) && (room_id != null) && (!room_id.equals("")) && (!room_id.equals("1"))) {
                    Message msg = new Message();
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("push_type", push_type);
                    param.put("push_time", push_time);
                    param.put("room_id", room_id);
                    param.put("user_id", user_id);
                    // The handler tells this message apart by code 254; obj carries the four-entry
                    // map.
                    msg.what = 254;
                    msg.obj = param;
                    mHandler.sendMessage(msg);
                } else {
                	Log.i("Sam", "ignore");
                }
            }
        }

        private boolean isChatRunning() {
            // The same check ends the read loop in start and gates delivery in afterGetData.
            return BzChatActivity.isActivityShowing();
        }
        
        private void log(Object msg) {
            Log.i("CHAT PUSH::", msg.toString());
        }
    }
}
