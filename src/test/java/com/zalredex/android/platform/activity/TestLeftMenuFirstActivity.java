/*
 * Stands in as an app's first screen with the side menu on, for the tests. It hands the library
 * its settings, seven menu rows built from DataStorage's user info, and the push receiver class
 * the screens bind to. Menu callbacks only append a label to events, so a test can read back which
 * callback fired, in order. SETTINGS is shared with the inner screen and with the receiver, so all
 * three use the same base URL and service name.
 */
package com.zalredex.android.platform.activity;

import com.zalredex.android.platform.BzSettings;
import com.zalredex.android.platform.R;
import com.zalredex.android.platform.dataset.DataStorage;
import com.zalredex.android.platform.dataset.LeftMenuListItem;
import com.zalredex.android.platform.network.BzGCMReceiver;

import java.util.ArrayList;
import java.util.List;

/** An app's first screen with the side menu turned on: the library's caller in the tests. */
public class TestLeftMenuFirstActivity extends BzLeftMenuFirstActivity {
	/**
	 * Package-visible so TestLeftMenuGenericActivity and TestGCMReceiver reuse the same instance
	 * rather than building their own.
	 */
	static final BzSettings SETTINGS = new BzSettings("http://platform.example", "http://platform.example/home",
			"leftmenutest", null, TestLeftMenuGenericActivity.class, true);

	/**
	 * Filled in the order callbacks arrive; a test compares it whole, e.g. "item 5", "item 2",
	 * "share".
	 */
	public final List<String> events = new ArrayList<String>();

	/** One row of each type; the counts come from DataStorage's user info. */
	static List<Object> menuItems(android.app.Activity activity) {
		// Read on every call, so the counts reflect the user info DataStorage holds at that
		// moment.
		DataStorage.Data data = DataStorage.getInstance(activity).getLeftMenuData();
		List<Object> items = new ArrayList<Object>();
		items.add(new LeftMenuListItem(LeftMenuListItem.LIST_ITEM_NORMAL, "Races", R.drawable.left_menu_icon_movie, true, "races"));
		items.add(new LeftMenuListItem(LeftMenuListItem.LIST_ITEM_USER_INFO, data.name, 0, null, "me"));
		// The count is turned into text here: a notice count of 5 gives "5". A friend count of 150
		// gives "150", which the list shows as "99+".
		items.add(new LeftMenuListItem(LeftMenuListItem.LIST_ITEM_WITH_PLAIN_TEXT, "Notices", R.drawable.left_menu_icon_notify, false, "" + data.notice, "notice"));
		items.add(new LeftMenuListItem(LeftMenuListItem.LIST_ITEM_WITH_BALLOON, "Friends", R.drawable.left_menu_icon_gift, false, "" + data.myFriendList, "friends"));
		items.add(new LeftMenuListItem(LeftMenuListItem.LIST_ITEM_SEARCH, null, 0, "search"));
		items.add(new LeftMenuListItem(LeftMenuListItem.LIST_CATEGORY_NORMAL, "Tracks", R.drawable.left_menu_item_cate_arrow, "tracks"));
		items.add(new LeftMenuListItem(LeftMenuListItem.LIST_ITEM_TAIL, null, 0, null));
		return items;
	}

	@Override
	public BzSettings getSettings() {
		return SETTINGS;
	}

	@Override
	public List<Object> setupLeftMenu() {
		return menuItems(this);
	}

	@Override
	public void leftMenuEventHandler(int position) {
		// The position is the row's index in the list, so a tap on the Tracks category records
		// "item 5".
		events.add("item " + position);
	}

	@Override
	public void onClickLeftMenuMyStatus() {
		events.add("status");
	}

	@Override
	public void onClickLeftMenuShare() {
		events.add("share");
	}

	@Override
	public void onClickLeftMenuStar() {
		events.add("star");
	}

	@Override
	public Class<? extends BzGCMReceiver> getGCMReceiverClass() {
		return TestGCMReceiver.class;
	}

	@Override
	protected void setupNotificationManager() {
	}

	@Override
	protected boolean showRegionButton() {
		return false;
	}

	/** The app's push service; the menu screens bind to it. */
	public static class TestGCMReceiver extends BzGCMReceiver {
		public TestGCMReceiver() {
			// Uses the same service name that getServiceName returns.
			super("leftmenutest");
		}

		@Override
		protected String getServiceName() {
			return "leftmenutest";
		}

		@Override
		protected String getServiceBaseUrl() {
			// Taken from SETTINGS so the receiver talks to the same server as the screens.
			return SETTINGS.ServiceBaseURL;
		}

		@Override
		protected Class<? extends BzChatActivity> getChatServiceActivity() {
			return null;
		}

		@Override
		protected Class<? extends android.app.Activity> getPushServiceActivity() {
			return TestLeftMenuFirstActivity.class;
		}
	}
}
