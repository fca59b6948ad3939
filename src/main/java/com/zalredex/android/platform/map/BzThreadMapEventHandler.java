/*
 * Debounces map events. Each what 98 sent to mBackHandler records its time and bumps a count. run
 * polls every 200 ms and, once 500 ms pass with no new event, sends one message 99 to mMainHandler
 * and clears the count.
 */
package com.zalredex.android.platform.map;

import android.os.Handler;
import android.os.Message;

public class BzThreadMapEventHandler extends Thread {
	Handler mMainHandler;
	long mLastEventTime = 0, mEventCount = 0;
	int mMode;
	
	public BzThreadMapEventHandler(Handler mainHandler, int mode) {
		this.mMainHandler = mainHandler;
		this.mMode = mode;
	}
	/**
	 * Built during construction, so it runs on the constructing thread's looper, not inside run.
	 */
	public Handler mBackHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 98){
				mLastEventTime = System.currentTimeMillis();
				mEventCount++;
			}
	 	}
	};
	// Sends message 99 to the main handler once no event 98 has arrived for 500 ms
	@Override
	public void run() {
		long now, gap; 
		
		while (true) {
			try {
				if (mEventCount > 0) {					
					now = System.currentTimeMillis();
					gap = now - mLastEventTime;
					if (gap > 500) {						
						Message msg = Message.obtain(mBackHandler, 99);
						// Clearing the count sends one 99 per burst: events at 0 and 300 ms, with
						// polls every 200 ms, yield one message at the 1000 ms poll.
						mEventCount = 0;
						mMainHandler.sendMessage(msg);						
					}
				}
				sleep(200);
			} catch (InterruptedException e) {
				// Interrupting the thread is the only way out of the loop.
				break;
			}
		}
	}
}
