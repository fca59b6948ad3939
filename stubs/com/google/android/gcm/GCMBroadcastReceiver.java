// Stand-in for the Google Cloud Messaging client library (com.google.android.gcm), not the real
// library. Written from the callers: only the members they use.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards the push service's REGISTRATION and RECEIVE broadcasts to the app's service
 * <package>.GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
