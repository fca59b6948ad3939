// Stand-in for the Localytics Android client (com.localytics.android), not the real library.
// Written from the callers: only the members they use. Analytics are not collected or sent.
package com.localytics.android;

import android.content.Context;

public final class LocalyticsSession {

	public LocalyticsSession(Context context, String applicationKey) {
	}

	public void open() {
	}

	public void close() {
	}

	public void upload() {
	}

	public void tagEvent(String event) {
	}
}
