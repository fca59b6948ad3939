/*
 * Callback run after each user-info fetch, successful or not.
 */
package com.zalredex.android.platform.dataset;

public interface DataStorageUpdateListener {
	public void onUpdateUserInfo();
}
