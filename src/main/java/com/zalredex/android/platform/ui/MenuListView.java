package com.zalredex.android.platform.ui;

import android.content.Context;
import android.widget.ListView;

/**
 * List of the left drawer menu, filled by MenuAdapter.
 */
public class MenuListView extends ListView {
	public MenuListView(Context context) {
		super(context);
	}
}
