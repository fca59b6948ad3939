/*
 * Abstract base activity that wraps the web content of BzFirstActivity in a sliding left menu and
 * keeps that menu's user header and badges current. onCreate builds the menu list from the
 * subclass's setupLeftMenu, fills the header from DataStorage, and binds to the service returned
 * by getGCMReceiverClass. Once connected, it registers its own Messenger so the service can send
 * push messages back. Each push message triggers DataStorage.refreshAllInfo, and a one-shot
 * listener then redraws the header. Subclasses supply the menu items, the click handling by
 * position, and the receiver class; onDestroy undoes the listener, binding and handler link in
 * reverse.
 */
package com.zalredex.android.platform.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.dataset.DataStorage;
import com.zalredex.android.platform.dataset.DataStorageUpdateListener;
import com.zalredex.android.platform.network.BzGCMReceiver;
import com.zalredex.android.platform.ui.BzLeftMenuItem;
import com.zalredex.android.platform.ui.BzLeftMenuMyStatus;
import com.zalredex.android.platform.ui.MenuAdapter;
import com.zalredex.android.platform.ui.MenuListView;

import java.text.DecimalFormat;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public abstract class BzLeftMenuFirstActivity extends BzFirstActivity implements DataStorageUpdateListener {

    public MenuDrawer mMenuDrawer;
    /**
     * Position of the chosen menu row, -1 while none has been chosen; it is passed to the adapter
     * and updated on each item click.
     */
    protected int mActivePosition = -1;
    protected MenuAdapter mAdapter;
    protected MenuListView mList;
    protected List<Object> mAdapterData;
    protected LinearLayout mLeftMenu;

    /**
     * Set by doBindService so that doUnbindService unbinds only once and only after a bind.
     */
    boolean mIsBound = false;
    /**
     * Null until onServiceConnected runs and again after a disconnect, in which case
     * doUnbindService skips the unregister message.
     */
    Messenger mService = null;
    final IncomingHandler mIncomingHandler = new IncomingHandler();
    /**
     * Passed as replyTo in the register and unregister messages, so replies from the service reach
     * mIncomingHandler.
     */
    final Messenger mMessenger = new Messenger(mIncomingHandler);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mMenuDrawer = MenuDrawer.attach(this, 0);
        mMenuDrawer.setTouchMode(2);
        mMenuDrawer.setContentView(R.layout.main);

        /** 반드시 MenuDrawer.attach(this) 을 super.onCreate() 보다 먼저 선언될 필요가 있다. **/
        super.onCreate(savedInstanceState);

        //메뉴 리스트 데이터 만들기
        mAdapterData = setupLeftMenu();

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mLeftMenu = (LinearLayout) inflater.inflate(R.layout.main_left_menu, null);
        mList = new MenuListView(this);
        mList.setDivider(null);
        mList.setDividerHeight(0);

        mAdapter = new MenuAdapter(mAdapterData, this, mMenuDrawer, mActivePosition);
        mList.setCacheColorHint(0);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(mItemClickListener);
        // Every scroll of the menu list invalidates the drawer so it redraws along with the list.
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mMenuDrawer.invalidate();
            }
        });
        FrameLayout menu_bar_list = (FrameLayout) mLeftMenu.findViewById(R.id.left_menu_bar_list);
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mList.setLayoutParams(listLayoutParams);
        menu_bar_list.addView(mList, 0);

        BzLeftMenuMyStatus menuMyStatus = (BzLeftMenuMyStatus) mLeftMenu.findViewById(R.id.left_menu_my_status);
        menuMyStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the status header hides the notification badge before handing off to the
                // subclass hook.
                FrameLayout layout = (FrameLayout) mLeftMenu.findViewById(R.id.notify_layout);
                layout.setVisibility(View.GONE);
                onClickLeftMenuMyStatus();
            }
        });
        updateLeftUserInfoLayout();
        DataStorage.addUpdateListener(this);

        mMenuDrawer.setMenuView(mLeftMenu);
        // After the drawer fully closes, the WebView is asked to lay itself out again.
        mMenuDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                if (newState == MenuDrawer.STATE_CLOSED) {
                    mWebView.requestLayout();
                }
            }
        });

        // The handler is linked to this activity before binding, so a push message that arrives
        // after registration can reach the header.
        mIncomingHandler.setActivity(this);
        doBindService();
    }

    @Override
    protected void onDestroy() {
        // Teardown reverses onCreate: stop listening to DataStorage, unregister and unbind from
        // the service, then unlink the handler so later messages do nothing.
        DataStorage.removeUpdateListener(this);
        doUnbindService();
        mIncomingHandler.setActivity(null);

        super.onDestroy();
    }

    @Override
    public void onUpdateUserInfo() {
        // Skips the refresh while the menu view has not been inflated yet.
        if (null != mLeftMenu)
            updateLeftUserInfoLayout();
    }

    protected void updateLeftUserInfoLayout() {
        LinearLayout layout = mLeftMenu;
        DataStorage dataStorage = DataStorage.getInstance(this);
        Bitmap bm = dataStorage.getUserPhoto();

        ImageView userImageView = (ImageView) layout.findViewById(R.id.image_user);

        DataStorage.getInstance(this).loadUserPhotoInto(userImageView);

        userImageView.setImageBitmap(bm);

        DataStorage.Data menuData = dataStorage.getLeftMenuData();
        // "#,##0" adds grouping and no decimals, so 12345 shows as "12,345".
        DecimalFormat df = new DecimalFormat("#,##0");

        TextView userNameText = (TextView) layout.findViewById(R.id.user_name_text);
        userNameText.setText(menuData.name);
        TextView userPopularityText = (TextView) layout.findViewById(R.id.user_popularity_text);
        userPopularityText.setText(df.format(menuData.popularity));
        TextView userGiftNumText = (TextView) layout.findViewById(R.id.user_gift_num_text);
        userGiftNumText.setText(df.format(menuData.gift_num) + "개");

        FrameLayout alarmNotifyLayout = (FrameLayout) layout.findViewById(R.id.notify_layout);
        // A pushNum of 0 or below -1 hides the badge. -1 shows "N", 150 shows "99+", and 7 shows
        // "7".
        if (0 == menuData.pushNum || -1 > menuData.pushNum) {
            alarmNotifyLayout.setVisibility(View.GONE);
        } else {
            alarmNotifyLayout.setVisibility(View.VISIBLE);
            TextView alarmNotifyText = (TextView) layout.findViewById(R.id.list_notify_text);
            String alarmText;
            if (-1 == menuData.pushNum) {
                alarmText = "N";
            } else if (99 < menuData.pushNum) {
                alarmText = "99+";
            } else {
                alarmText = "" + menuData.pushNum;
            }
            alarmNotifyText.setText(alarmText);
        }

        // A nonzero isGuest shows the guest settings icon; nothing here hides it again.
        if (0 != menuData.isGuest) {
            ImageView guest_setting_icon = (ImageView) layout.findViewById(R.id.left_menu_guest_setting_icon);
            guest_setting_icon.setVisibility(View.VISIBLE);
        }

        updateListViewBadgeNum();
        updateNaviBadgeNum();
    }

    /**
     * Rebuilds the items from setupLeftMenu and copies them into the same mAdapterData list that
     * was handed to the adapter in onCreate, then tells the adapter to redraw.
     */
    protected void updateListViewBadgeNum() {
        List<Object> items = setupLeftMenu();
        mAdapterData.clear();
        for (Object item : items) {
            mAdapterData.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    protected void updateNaviBadgeNum() {
        DataStorage dataStorage = DataStorage.getInstance(this);
        DataStorage.Data menuData = dataStorage.getLeftMenuData();
        // The -1 "new" marker in pushNum counts as 0. For example pushNum 3, myMovieCinemaStar 2
        // and myFriendList 1 give "6", while pushNum -1 gives "3".
        int badgeNum = Math.max(0, menuData.pushNum) + menuData.myMovieCinemaStar + menuData.myFriendList;
        showUpperLeftBadgeNum("" + badgeNum);
    }

    /**
     * Records the row, marks it active in the drawer, lets the subclass act on the position, then
     * closes the menu.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mActivePosition = position;
            mMenuDrawer.setActiveView(view, position);
            leftMenuEventHandler(position);
            mMenuDrawer.closeMenu();
        }
    };

    /**
     * The position comes from the view's mdActiveViewPosition tag. A missing tag makes the Integer
     * unboxing throw a NullPointerException, which is logged, and the menu still closes.
     */
    public void onClickNotOccurEvent(View v) {
        try {
            leftMenuEventHandler((Integer) v.getTag(R.id.mdActiveViewPosition));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        mMenuDrawer.closeMenu();
    }

    /**
     * Same handling as onClickNotOccurEvent, for the right-hand part of a category row.
     */
    public void onClickCateRight(View v) {
        try {
            leftMenuEventHandler((Integer) v.getTag(R.id.mdActiveViewPosition));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        mMenuDrawer.closeMenu();
    }

    abstract public List<Object> setupLeftMenu();
    public void onClickLeftMenuMyStatus() {}
    public void onClickLeftMenuStar() {}
    public void onClickLeftMenuShare() {}

    @Override
    public void onTryRefresh(View v) {
        super.onTryRefresh(v);
        DataStorage dataStorage = DataStorage.getInstance(this);
        dataStorage.refreshAllInfo();
    }

    @Override
    public void onLeftMenuButton() {
        if (mMenuDrawer.isMenuVisible()) {
            mMenuDrawer.closeMenu();
        } else {
            mMenuDrawer.openMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first. Otherwise it steps the WebView back, updating the UI
        // from the previous entry's URL before the navigation happens.
        if(mMenuDrawer.isMenuVisible()){
            mMenuDrawer.closeMenu();
        } else if (mWebView.canGoBack()) {
            WebBackForwardList backForwardList = mWebView.copyBackForwardList();
            String backUrl = backForwardList.getItemAtIndex (backForwardList.getCurrentIndex() - 1).getUrl();
            setUiWithURL(backUrl);

            // Index 1 means the step back lands on the first page, which gets the "my" right
            // button.
            if(backForwardList.getCurrentIndex() == 1) {
                mNavbar.setRightButton("my");
            }

            mWebView.goBack();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            switch(resultCode) {
                case 2:
                    mWebView.clearHistory();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTabButtonClick(View v) {
    }

    @Override
    public void setTabButtonStatus(String button, boolean show) {
    }

    /**
     * This activity has no tab bar: the tab hooks do nothing and no resource ids are returned.
     */
    @Override
    public int[] getTabBarResourceId() {
        return null;
    }

    abstract public void leftMenuEventHandler(int position);

    @Override
    protected void setUiWithURL(String url) {
        //leftMenu selected cancel, on the UI thread ahead of the update posted below
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int listviewChildCount = mList.getChildCount();
                for (int i = 0 ; i < listviewChildCount; i++) {
                    View v = mList.getChildAt(i);
                    if (v instanceof BzLeftMenuItem) {
                        ((BzLeftMenuItem)v).setSelectedItem(false);
                    }
                }
            }
        });

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            updateNaviBadgeNum();
            super.setUiWithURL(url);
        } else {
            // Off the main thread, posting to the list's queue places the badge and UI update
            // after the row reset queued by runOnUiThread.
            mList.post(new Runnable () {
                @Override
                public void run() {
                    updateNaviBadgeNum();
                    BzLeftMenuFirstActivity.super.setUiWithURL(url);
                }
            });
        }
    }

    abstract public Class<? extends BzGCMReceiver> getGCMReceiverClass();

    /**
     * Binds with BIND_AUTO_CREATE so the receiver service is started if it is not already running.
     */
    void doBindService() {
        bindService(new Intent(this, getGCMReceiverClass()), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Unregisters before unbinding so the service can drop this Messenger. A RemoteException is
     * ignored, and the unbind still goes ahead.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    // 클라이언트 등록 해제 요청
                    Message msg = Message.obtain(null, BzGCMReceiver.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }

            unbindService(mConnection);
            mIsBound = false;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the binder so messages can be sent to the service, then registers right away
            // with mMessenger as the reply target.
            mService = new Messenger(service);

            try {
                // 클라이언트 등록 요청
                Message msg = Message.obtain(null, BzGCMReceiver.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * Static so the handler keeps no implicit reference to the activity; it reaches the activity
     * only through mActivity, which onDestroy sets back to null.
     */
    static class IncomingHandler extends Handler {
        BzLeftMenuFirstActivity mActivity;

        public void setActivity(BzLeftMenuFirstActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // On a push message, a listener is added that redraws the header once and then removes
            // itself, and a full refresh is started. With no activity linked, the message is
            // dropped.
            switch (msg.what) {
                case BzGCMReceiver.MSG_NOTIFY_MESSAGE_VALUE: // 푸시 데이터 수신
                    final DataStorage dataStorage;
                    if (null != mActivity) {
                        dataStorage = DataStorage.getInstance(mActivity);
                        DataStorage.addUpdateListener(new DataStorageUpdateListener() {
                            @Override
                            public void onUpdateUserInfo() {
                                if (null != mActivity) {
                                    mActivity.updateLeftUserInfoLayout();
                                }
                                DataStorage.removeUpdateListener(this);
                            }
                        });
                        dataStorage.refreshAllInfo();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
