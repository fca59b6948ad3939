/*
 * A title plus action bar and navigation bar flags; the navigation bar flag defaults to on.
 */
package com.zalredex.android.platform.dataset;

public class NavigationUnit {
	public String mTitle = null;
	public boolean isActionBar = false;
	public boolean isNavigationBar = true;
}
