package com.zalredex.android.platform.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the first screen with the "deviceid" extra unless it already runs
 * (BzFirstActivity.isMyServiceRunning). Its callers tell nothing of what it reports with that id,
 * so it only takes the start and keeps running.
 */
public class BzCampaignService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
