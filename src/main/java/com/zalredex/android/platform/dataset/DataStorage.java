/*
 * Holds the signed-in user's menu data and photo as process-wide static state behind a singleton
 * handle. getInstance must run first with an Activity context, because the default photo is
 * decoded from its resources. init then stores the device code, service name and key and starts a
 * refresh. ThreadLeftMenu fetches user info over JSON RPC and sends it to the static Handler. The
 * Handler parses it into Data, notifies listeners and starts ThreadGetImage, whose bitmap returns
 * through the same Handler. The accessors return whatever the last completed step stored.
 */
package com.zalredex.android.platform.dataset;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.network.socket.json.BzJSONClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// ============================================
// DataStorage
// --------------------------------------------
public class DataStorage {
	// ============================================
	// Singleton Variable
	// --------------------------------------------
	private static Context mContext;
	private static DataStorage storage = null;

	// ============================================
	// Static Variable
	// --------------------------------------------
	private static int THREAD_GET_USERINFO = 0;
	/**
	 * Message what codes shared by the worker threads and mHandler.
	 */
	private static int THREAD_DOWNLOAD_BITMAP = 1;

	// ============================================
	// for Storage Variable
	// --------------------------------------------
	private static Data mLeftMenuData = new Data();
	private static Bitmap mUserPhoto = null;
	private static ImageView mImageView;
	/**
	 * Seconds since the epoch when user info was last parsed; 0 until a fetch succeeds.
	 */
	private static long mTimeStamp = 0;
	private static String mDeviceCode = null;
	private static String mServiceName = null;
	private static String mKey = null;
	/**
	 * Set only after a photo downloads and decodes; failures leave it unchanged.
	 */
	private static boolean mIsInitialized = false;
	private static ArrayList<DataStorageUpdateListener> mUpdateListeners = new ArrayList<DataStorageUpdateListener>();

	// ============================================
	// System Handler
	// --------------------------------------------
	private static Handler mHandler = new Handler() {
		// Created without a looper argument, so it handles messages on the looper of the thread
		// that first loads this class. A failed user-info fetch resets Data and the photo to
		// defaults; a successful one parses, timestamps and starts the photo download. Listeners
		// are notified after user info either way, but not when the photo arrives.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == THREAD_GET_USERINFO) {
				if (msg.obj == null) {
					mLeftMenuData = new Data();
					mUserPhoto = getDefaultUserImage();
				} else {
					mLeftMenuData = parseData((JSONObject) msg.obj);
					mTimeStamp = System.currentTimeMillis() / 1000;
					downloadUserPhoto(mLeftMenuData);
				}

				notifyUpdateInfo();
			}
			if (msg.what == THREAD_DOWNLOAD_BITMAP) {
				if (msg.obj == null) {
					mUserPhoto = getDefaultUserImage();
				} else {
					mUserPhoto = (Bitmap) (msg.obj);
					mIsInitialized = true;

					// The view from loadUserPhotoInto is updated through post, which runs the
					// change on that view's UI thread.
					if (mImageView != null) {
						mImageView.post(new Runnable() {
							@Override
							public void run() {
								if (mUserPhoto == null) {
									mUserPhoto = getDefaultUserImage();
								}
								mImageView.setImageBitmap(mUserPhoto);
							}
						});
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	// ============================================
	// Constructor
	// --------------------------------------------
	public static DataStorage getInstance(Context context) {
		// Only the first call creates the instance and stores the context; later contexts are
		// ignored.
		if (storage == null) {
			storage = new DataStorage();
			mContext = context;
			mUserPhoto = getDefaultUserImage();
		}
		return storage;
	}

	public void init(String deviceCode, String serviceName, String key) {
		mDeviceCode = deviceCode;
		mServiceName = serviceName;
		mKey = key;
		refreshAllInfo();
	}

	// =============================================
	// Update Listener Method
	// ---------------------------------------------
	static public void addUpdateListener(DataStorageUpdateListener listener) {
		synchronized (mUpdateListeners) {
			mUpdateListeners.add(listener);
		}
	}

	static public void removeUpdateListener(DataStorageUpdateListener listener) {
		synchronized (mUpdateListeners) {
			mUpdateListeners.remove(listener);
		}
	}

	// =============================================
	// Static Method
	// ---------------------------------------------
	protected static Bitmap getDefaultUserImage() {
		// Casts mContext to Activity, so getInstance must have been given one.
		return BitmapFactory.decodeResource(((Activity) mContext).getResources(), R.drawable.overlay_thumb_no_user_image);
	}

	// =============================================
	// Accessor Method
	// ---------------------------------------------
	public Data getLeftMenuData() {
		return mLeftMenuData;
	}

	public Bitmap getUserPhoto() {
		return mUserPhoto;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public void loadUserPhotoInto(ImageView view) {
		// Remembers the view for later photo arrivals and downloads again from the current Data's
		// img value.
		mImageView = view;
		downloadUserPhoto(mLeftMenuData);
	}

	public void refreshAllInfo() {
		ThreadLeftMenu thread = new ThreadLeftMenu(mHandler);
		thread.start();
	}

	// ============================================
	// Update Callback Method
	// --------------------------------------------
	public static void notifyUpdateInfo() {
		// Copies the list under the lock and calls listeners outside it. A listener can then add
		// or remove listeners during its callback, and no lock is held while listener code runs.
		ArrayList<DataStorageUpdateListener> updateListeners = new ArrayList<DataStorageUpdateListener>();
		synchronized (mUpdateListeners) {
			for (DataStorageUpdateListener listener : mUpdateListeners) {
				updateListeners.add(listener);
			}
		}
		for (DataStorageUpdateListener listener : updateListeners) {
			listener.onUpdateUserInfo();
		}
	}

	// ============================================
	// Thread for download bitmap
	// --------------------------------------------
	private static class ThreadGetImage extends Thread {
		URL mURL;

		ThreadGetImage(URL url) {
			mURL = url;
		}

		/**
		 * An IOException, or a stream BitmapFactory cannot decode, sends a null bitmap, which
		 * mHandler replaces with the default image.
		 */
		public void run() {
			Bitmap bm = null;
			try {
				URLConnection conn = mURL.openConnection();
				conn.connect();
				BufferedInputStream input = new BufferedInputStream(conn.getInputStream());
				bm = BitmapFactory.decodeStream(input);
				input.close();
			} catch (IOException e) {
				bm = null;
			}
			Message msg = mHandler.obtainMessage(THREAD_DOWNLOAD_BITMAP, bm);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * An img value that is not a valid URL sets the default image directly, with no thread or
	 * message, and only when a context exists. A null Data does nothing.
	 */
	protected static void downloadUserPhoto(Data data) {
		if (data != null) {
			String urlString = data.img;
			URL url = null;
			try {
				url = new URL(urlString);
			} catch (MalformedURLException e) {
				if (mContext != null) {
					mUserPhoto = BitmapFactory.decodeResource(((Activity) mContext).getResources(),
							R.drawable.overlay_thumb_no_user_image);
				}
			}

			if (url != null) {
				ThreadGetImage thread = new ThreadGetImage(url);
				thread.start();
			}
		}
	}

	// =============================================
	// 기타 Method
	// ---------------------------------------------
	public boolean isInitialized() {
		return mIsInitialized;
	}

	// ============================================
	// Thread for get User Info
	// --------------------------------------------
	private class ThreadLeftMenu extends Thread {
		/**
		 * This field shadows the outer static mHandler; refreshAllInfo passes that same handler
		 * in.
		 */
		Handler mHandler;

		public ThreadLeftMenu(Handler handler) {
			mHandler = handler;
		}

		/**
		 * Sends the device code, service name and key to user_info_by_code and forwards only the
		 * result object. A null response or a missing result key sends a null obj, which resets
		 * the data to defaults.
		 */
		public void run() {
			JSONObject result;
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("code", mDeviceCode);
			param.put("service", mServiceName);
			param.put("key", mKey);

			result = BzJSONClient.call("http://rpc.service.example:5300", "user_info_by_code", param);

			Message msg = new Message();
			msg.what = THREAD_GET_USERINFO;
			try {
				if (result != null) {
					msg.obj = result.getJSONObject("result");
				} else {
					Log.e("MovieApp", "User info is null");
					msg.obj = null;
				}
			} catch (JSONException e) {
				msg.obj = null;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Reads fields in order and stops at the first missing or mistyped key, keeping what was
	 * already read and defaults for the rest. With no alarm_info object, for example, the
	 * top-level fields are filled and every alarm counter stays 0.
	 */
	protected static Data parseData(JSONObject obj) {
		if (obj == null)
			return new Data();

		Data result = new Data();

		try {
			result.coin = obj.getInt("point");
			result.name = obj.getString("name");
			result.img = obj.getString("img");
			result.pushNum = obj.getInt("push_num");
			result.recoNum = obj.getInt("reco_num");
			result.newMovieNum = obj.getInt("new_movie_num");
			result.popularity = obj.getInt("pop");
			result.gift_num = obj.getInt("gift_num");
			result.isGuest = obj.getInt("is_guest");
			// 종료 안내 문구 서버 연동
			result.exitAd = obj.getString("exit_ad");

			// new alert
			JSONObject alarm_info;
			alarm_info = obj.getJSONObject("alarm_info");
			result.notice = alarm_info.getInt("notice");
			result.myMovieCinemaStar = alarm_info.getInt("my_movie_cinema_star");
			result.myFriendList = alarm_info.getInt("my_friend_list");
			result.myFollower = alarm_info.getInt("my_follower");
			result.reviewRank = alarm_info.getInt("review_rank");
			result.friendFind = alarm_info.getInt("friend_find");
			result.myRank = alarm_info.getInt("my_rank");
			result.setting = alarm_info.getInt("setting");
			result.account = alarm_info.getInt("account");

		} catch (JSONException e) {
		}

		return result;
	}

	// ============================================
	// Data Class
	// --------------------------------------------
	public static class Data {
		/**
		 * These defaults remain for any field the server did not supply.
		 */
		public String name = "손님";
		public String img = "";
		public int notice = 0;
		public int myMovieCinemaStar = 0;
		public int coin = 0;
		public int pushNum = 0;
		public int recoNum = 0;
		public int newMovieNum = 0;
		public int popularity = 0;
		public int gift_num = 0;
		public int isGuest = 0;
		public String exitAd = "";
		public int myFriendList = 0;
		public int myFollower = 0;
		public int reviewRank = 0;
		public int friendFind = 0;
		public int myRank = 0;
		public int setting = 0;
		public int account = 0;
	}
}
