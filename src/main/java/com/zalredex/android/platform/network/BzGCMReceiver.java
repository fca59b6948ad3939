/*
 * Turns GCM push messages into system notifications, reading the "noti" and "noti_vibe" settings
 * first. A push whose url starts with "___push_chat" is a chat push: its room id goes to
 * BzChatActivity, and if the open chat takes it, nothing is shown. When a chat push is not taken
 * and the app is running, the notification opens the subclass's chat activity; otherwise it opens
 * the push activity. Clients bound through mMessenger register a Messenger with IncomingHandler
 * and get a MSG_NOTIFY_MESSAGE_VALUE message after each notification is posted. Subclasses supply
 * the notification tag, the base url for relative links and both target activities.
 */
package com.zalredex.android.platform.network;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.activity.BzAbstractActivity;
import com.zalredex.android.platform.activity.BzChatActivity;
import com.zalredex.android.platform.util.BzCommonUtil;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BzGCMReceiver extends GCMBaseIntentService {


	/**
	 * Codes 1 and 2 arrive through mMessenger to add or remove the sender's replyTo. Code 3 goes
	 * out to every registered client after a notification.
	 */
	public static final int MSG_REGISTER_CLIENT = 1;			//클라이언트 등록
	public static final int MSG_UNREGISTER_CLIENT = 2;			//클라이언트 등록취소
	public static final int MSG_NOTIFY_MESSAGE_VALUE = 3;		//클라이언트에 push 수신을 알림.

	/*****************************************************************
	 * 클라이언트 등록/등록취소 메세지 처리.
	 ******************************************************************/	
	class IncomingHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Both cases lock mClients because sendUpdateMessageToUI walks and prunes the same
			// list. Any other code falls through to the base Handler.
			switch(msg.what){
			case MSG_REGISTER_CLIENT:
				synchronized (mClients) {
					// A client that registers twice is added twice and gets each update twice. One
					// unregister removes only one of those entries.
					mClients.add(msg.replyTo);
				}
				break;
			case MSG_UNREGISTER_CLIENT:
				synchronized (mClients) {
					mClients.remove(msg.replyTo);
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
	
	
	/**
	 * Every read and change of this list happens inside synchronized (mClients).
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	/**
	 * onBind returns this messenger's binder, so bound clients talk to IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	
	protected abstract String getServiceName();
	protected abstract String getServiceBaseUrl();
	protected abstract Class<? extends BzChatActivity> getChatServiceActivity();
	protected abstract Class<? extends Activity> getPushServiceActivity();
	
	public BzGCMReceiver(String name) {
		super(name);
	}

	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}
	
	/**********************************************************
	 * Push로 수신된 메세지를 파싱함.
	 * 
	 *@param:	
	 *@return:
	 *@typedef: protected,public
	**********************************************************/
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCM", "Received message");
		// Both settings default to true, so with nothing saved a push vibrates and is shown.
		boolean vibe = context.getSharedPreferences("setting", Activity.MODE_PRIVATE).getBoolean("noti_vibe", true);
		boolean noti = context.getSharedPreferences("setting", Activity.MODE_PRIVATE).getBoolean("noti", true);
		// With notifications off, the push is dropped before its extras are read, and bound
		// clients get no update.
		if(!noti){
			return;
		}
		Bundle bundle = intent.getExtras();
		// The title, msg and url extras may each be null. The rest of the code checks only url.
		onMessage(context,bundle.getString("title"),bundle.getString("msg"),bundle.getString("url"), vibe);
	}

	@Override
	protected void onRegistered(Context context, String regID) {
		Log.i("GCM", "Device registered");
	}

	@Override
	protected void onUnregistered(Context context, String regID) {
		Log.i("GCM", "Device unregistered");
	}

	@Override
	protected void onError(Context context, String errorID) {
		Log.i("GCM", "Device error: errorID = " + errorID);
	}

	/**********************************************************
	 * 수신된 Push메세지를 시스템상단에 출력함
	 * 
	 *@param:	context		//안드로이드 context
	 *			title		//push 제목
	 *			message		//push 내용
	 *			url			//push url
	 *			vibe		//진동설정		
	 *	
	 *@return:
	 *@typedef: public
	**********************************************************/	
	public void onMessage(Context context, String title, String message , String url, boolean vibe){
		Log.i("GCMBaseIntentService","onMessage() title::"+title);
		Log.i("GCMBaseIntentService","onMessage() message::"+message);
		Log.i("GCMBaseIntentService","onMessage() url::"+url);
		boolean takenByChat = false;
		boolean hadBuzziActivityRunning = false;
		Map<String,String> params = new HashMap<String, String>();
		boolean isChats = false;

		// Chat pushes are recognised by the url prefix. A true result from setPushData means the
		// open chat took the push, so no notification is shown.
		if (url != null && url.startsWith("___push_chat")) {
			isChats = true;
			// room_id from the url's parameters decides whether the open chat screen takes this
			// push.
			params = BzCommonUtil.urlParams(url);
			takenByChat = BzChatActivity.setPushData(params.get("room_id"));
			Log.i("GCMBaseIntentService", "if chat is " + takenByChat);
			// The app-running check happens only for chat pushes not taken by the chat. If the
			// package lookup fails, it stays false and the push activity is used.
			if (!takenByChat) {
				PackageManager pmanager = getPackageManager();
				try {
					PackageInfo packageInfo = pmanager.getPackageInfo(getPackageName(), 16512);

					hadBuzziActivityRunning = BzCommonUtil.isAppRunning(context, packageInfo.packageName);

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		} 

		if (!takenByChat) {
			//set vibrator.
			if(vibe){
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// Wait 0 ms, vibrate 300, pause 200, vibrate 300, pause 200. A repeat index of -1
				// plays the pattern once.
				long[] pattern = { 0, 300, 200, 300, 200};
				vibrator.vibrate(pattern, -1);
			}

			Intent notificationIntent ;
			// The chat intent is used only for a chat push while the app runs. A chat push with
			// the app not running opens the push activity.
			if (hadBuzziActivityRunning && isChats) {
				notificationIntent = BzCommonUtil.getChatIntent(context, this.getChatServiceActivity(), 
						params);

			} else {
				notificationIntent = new Intent(context, this.getPushServiceActivity());
			}
			if(url != null){
				String fullUrl = url.startsWith("http://") || url.startsWith("https://") ? url : getServiceBaseUrl()+"/"+url;
				BzAbstractActivity.setupActivityIntent(this, notificationIntent, fullUrl);
			}
			if (isChats) {
				notificationIntent.putExtra("show_chat_page", "yes");
			}
			//push에 따른 시간을 같이 넘김.
			notificationIntent.putExtra("push_time", System.currentTimeMillis());
			
			// FLAG_ONE_SHOT lets this PendingIntent be used once only; FLAG_UPDATE_CURRENT gives a
			// notification not yet tapped this push's url and data.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification(R.drawable.noti_zalredex,
					message, 0L);
			notification.setLatestEventInfo(context, title, message, pendingIntent);

			//notification.FLAG_AUTO_CANCEL  : 사용자가 눌렀을때only
			//notification.FLAG_ONGOING_EVENT : 이 항목은 스스로 없어지지 않음 only 
			notification.flags = Notification.FLAG_AUTO_CANCEL; 

			NotificationManager notificationManager = (NotificationManager)
					context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The tag is getServiceName() and the id is always 0, so each new push replaces this
			// service's previous notification.
			notificationManager.notify(getServiceName(), 0,
					notification);
			// Clients hear about a push only when a notification is posted, not when the open chat
			// took it.
			sendUpdateMessageToUI();
		}

	}

	//Push 수신을 등록된 클라이언트에 전달.
	private void sendUpdateMessageToUI() {

		synchronized (mClients) {
			// Walking from the end lets remove(i) drop a client whose send failed without shifting
			// the entries still to visit.
			for (int i = mClients.size() - 1; i >= 0; i--) {
				try {
					Bundle b = new Bundle();
					// The message carries only the code; its Bundle is empty.
					Message msg = Message.obtain(null, MSG_NOTIFY_MESSAGE_VALUE);

					msg.setData(b);
					mClients.get(i).send(msg);
				} catch (RemoteException e) {
					mClients.remove(i);
				}

			}
		}

	}

}
