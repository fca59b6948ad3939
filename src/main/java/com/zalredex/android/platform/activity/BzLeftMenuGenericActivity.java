/*
 * Wraps the main screen in a sliding left menu drawer, fills it with a subclass-supplied item list
 * and a user-info header, and keeps the badges current. onCreate attaches the drawer, builds the
 * list and header, registers for DataStorage user-info updates and binds the service class given
 * by getGCMReceiverClass; onDestroy undoes these. Push messages from that service reach
 * IncomingHandler through the replyTo Messenger and start a DataStorage refresh, whose update
 * callback redraws the header, list badges and navigation-bar badge. Menu clicks close the drawer
 * and go to the abstract leftMenuEventHandler, and back presses close an open drawer before
 * stepping back in the web view.
 */
package com.zalredex.android.platform.activity;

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

import com.zalredex.android.platform.BzSettings;
import com.zalredex.android.platform.R;
import com.zalredex.android.platform.dataset.DataStorage;
import com.zalredex.android.platform.dataset.DataStorageUpdateListener;
import com.zalredex.android.platform.dataset.NavigationUnit;
import com.zalredex.android.platform.network.BzGCMReceiver;
import com.zalredex.android.platform.ui.BzLeftMenuItem;
import com.zalredex.android.platform.ui.BzLeftMenuMyStatus;
import com.zalredex.android.platform.ui.BzNavigationBar;
import com.zalredex.android.platform.ui.MenuAdapter;
import com.zalredex.android.platform.ui.MenuListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public abstract class BzLeftMenuGenericActivity extends BzGeneralActivity implements DataStorageUpdateListener{
	protected MenuDrawer mMenuDrawer;
	/**
	 * Position of the selected menu row, -1 while nothing is selected; it is handed to MenuAdapter
	 * at creation and updated on each row click.
	 */
	protected int mActivePosition = -1;
	//navigation 좌표
	protected ArrayList<NavigationUnit> mNavigationArray = null;
	protected int mTitleArrayIndex = 0;
	protected LinearLayout mLeftMenu;
	protected MenuListView mList;
	protected MenuAdapter mAdapter;
	/**
	 * The same list instance the adapter was built with; updateListViewBadgeNum refills it in
	 * place rather than replacing it, so the adapter keeps seeing current items.
	 */
	protected List<Object> mAdapterData;
	
	/** *******************************************************************
	 *                         Local Private Methods
	 ******************************************************************* */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// Records the row, marks it active in the drawer and closes the drawer before handing
        	// the position to the subclass.
        	mActivePosition = position;
            mMenuDrawer.setActiveView(view, position);
            mMenuDrawer.closeMenu();

            leftMenuEventHandler(position);
        }
    };
	
	/** *******************************************************************
	 *                       Service Methods
	 ******************************************************************* */
	boolean mIsBound = false;
    /**
     * Stays null until onServiceConnected and returns to null on disconnect; doUnbindService only
     * sends the unregister message while it is non-null.
     */
    Messenger mService = null;
    
    final IncomingHandler mIncomingHandler = new IncomingHandler();
    /**
     * Sent to the service as replyTo so the service can post messages back into mIncomingHandler.
     */
    final Messenger mMessenger = new Messenger(mIncomingHandler);
    
    /**
     * Static, so it holds no implicit reference to the activity; the activity is attached and
     * detached explicitly through setActivity, and a null activity makes push messages a no-op.
     */
    static class IncomingHandler extends Handler {
    	BzLeftMenuGenericActivity mActivity;
    	
    	public void setActivity(BzLeftMenuGenericActivity activity){
    		mActivity = activity;
    	}
    	
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BzGCMReceiver.MSG_NOTIFY_MESSAGE_VALUE:
                	//서버에서 push가 왔음. 그런데 이때 화면이 켜져 있을 때는 화면이 갱신된 정보로 바뀌게 해야 한다.
                	if(mActivity != null ){
    	                DataStorage ds = DataStorage.getInstance(mActivity);
    	            	// One-shot listener: it redraws the header once the refresh below reports
    	            	// new user info, then unregisters itself so repeated pushes don't pile up
    	            	// listeners.
    	            	DataStorage.addUpdateListener(new DataStorageUpdateListener() {
    						public void onUpdateUserInfo() {
    							//user 정보가 바뀌면 화면을 업데이트 한다.
    							if(mActivity != null)
    								mActivity.updateLeftUserInfoLayout();
    							
    							DataStorage.removeUpdateListener(this);
    						}
    					});
        				// The listener is added before the refresh starts so it can't miss the
        				// update the refresh produces.
        				ds.refreshAllInfo();
                	}
                	break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
    
    /** *******************************************************************
     *                       Local Private Service Methods
     ******************************************************************* */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
        	// Registers this activity's Messenger with the service right after binding; a
        	// RemoteException just leaves the activity unregistered.
        	mService = new Messenger(service);

            try {
                    // 서비스에 메신저 등록 요청
                    Message msg = Message.obtain(null, BzGCMReceiver.MSG_REGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };
	
	/** *******************************************************************
	 *                       Superclass Overriding Methods
	 ******************************************************************* */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The drawer and its main content layout are in place before the superclass's onCreate
		// runs.
		mMenuDrawer = MenuDrawer.attach(this, 0);
		mMenuDrawer.setTouchMode(2);
		mMenuDrawer.setContentView(R.layout.main);
		
		super.onCreate(savedInstanceState);

        mNavigationArray = new ArrayList<NavigationUnit>();

        // setupLeftMenu must return a mutable list, since updateListViewBadgeNum clears and
        // refills it.
        mAdapterData = setupLeftMenu();
		
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLeftMenu = (LinearLayout)inflater.inflate(R.layout.main_left_menu, null);
        
		mList = new MenuListView(this);
        mList.setDivider(null);
        mList.setDividerHeight(0);
        
		mAdapter = new MenuAdapter(mAdapterData, this, mMenuDrawer, mActivePosition);
		
        mList.setCacheColorHint(0);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(mItemClickListener);
        
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                mMenuDrawer.invalidate(); // Invalidate the menu area so that the indicator is redrawn
            }
        });
        
        FrameLayout menu_bar_list = (FrameLayout)mLeftMenu.findViewById(R.id.left_menu_bar_list);
        
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mList.setLayoutParams(listLayoutParams);
        
        // Inserted at index 0 so the list sits beneath any other children already in the frame.
        menu_bar_list.addView(mList, 0);
        
        BzLeftMenuMyStatus menuMyStatus = (BzLeftMenuMyStatus)mLeftMenu.findViewById(R.id.left_menu_my_status);
        menuMyStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrameLayout notify_layout = (FrameLayout)mLeftMenu.findViewById(R.id.notify_layout);
				// Tapping the status area hides the notification badge before the subclass hook
				// runs.
				notify_layout.setVisibility(View.GONE);
				onClickLeftMenuMyStatus();
			}
		});
        
        //나의 정보
        updateLeftUserInfoLayout();
        
    	//왼쪽 메뉴 유저 정보 업데이트 감지 리스너
    	DataStorage.addUpdateListener(this);
        
        mMenuDrawer.setMenuView(mLeftMenu);
        
        mMenuDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
			@Override
			public void onDrawerStateChange(int oldState, int newState) {
				// Once the drawer fully closes, the web view is asked to lay itself out again.
				if (newState == MenuDrawer.STATE_CLOSED)
					mWebView.requestLayout();
			}
		});

        // The handler gets the activity before binding, so any message arriving after registration
        // can reach it.
        mIncomingHandler.setActivity(this);
        
        //서비스 연동
        doBindService();
	}
	
	@Override
	protected void onDestroy() {
    	//왼쪽 메뉴 유저 정보 업데이트 감지 리스너
    	DataStorage.removeUpdateListener(this);

		//서비스 해제사키기
		doUnbindService();

		// Detached after unbinding so a message still queued on the handler finds a null activity
		// and is ignored.
		mIncomingHandler.setActivity(null);
		
		super.onDestroy();
	}
	
	/** *******************************************************************
	 *                       Implemented Methods
	 ******************************************************************* */
	@Override
	public void onUpdateUserInfo() {
		if(mLeftMenu != null)
			updateLeftUserInfoLayout();
	}
	
	protected void updateLeftUserInfoLayout(){
		// Reads photo, name and counters from DataStorage and writes them into the header views,
		// then refreshes both badge sets.
		LinearLayout leftMenuView = mLeftMenu;
		DataStorage ds = DataStorage.getInstance(this);
		Bitmap user_photo_image = ds.getUserPhoto();
		
		ImageView image_user = (ImageView)leftMenuView.findViewById(R.id.image_user);
		
		DataStorage.getInstance(this).loadUserPhotoInto(image_user);
		
		image_user.setImageBitmap(user_photo_image);
		
		DataStorage.Data data = ds.getLeftMenuData();
		
		// Groups thousands with commas, e.g. 1234567 becomes "1,234,567" and 0 becomes "0".
		DecimalFormat df = new DecimalFormat("#,##0");
		
		TextView user_name_text = (TextView)leftMenuView.findViewById(R.id.user_name_text);
		user_name_text.setText(data.name);
		TextView user_popularity_text = (TextView)leftMenuView.findViewById(R.id.user_popularity_text);
		user_popularity_text.setText(df.format(data.popularity));
		TextView user_gift_num_text = (TextView)leftMenuView.findViewById(R.id.user_gift_num_text);
		user_gift_num_text.setText(df.format(data.gift_num)+"개");
		
		FrameLayout notify_layout = (FrameLayout)leftMenuView.findViewById(R.id.notify_layout); 
		// The badge shows only for pushNum -1 or any positive value; 0 and values below -1 hide
		// it.
		if(data.pushNum != 0 && -1 <= data.pushNum){
			notify_layout.setVisibility(View.VISIBLE);

			TextView list_notify_text = (TextView)leftMenuView.findViewById(R.id.list_notify_text);
			String notiStr;
			// -1 shows "N"; above 99 shows "99+", so 150 becomes "99+" while 7 stays "7".
			if(-1 == data.pushNum){
				notiStr = "N";
			}else{
				if(99 < data.pushNum)
					notiStr = "99+";
				else
					notiStr = data.pushNum+"";
			}
			list_notify_text.setText(notiStr);
		}else{
			notify_layout.setVisibility(View.GONE);
		}
		
		//왼쪽 메뉴 아이템에 숫자 버지 업데이트
		updateListViewBadgeNum();
		
		//navi bar 숫자 버지 업데이트
		updateNaviBadgeNum();
	}
	
	/**
	 * Rebuilds the items through setupLeftMenu and copies them into mAdapterData; setupLeftMenu
	 * must return a new list each call, since returning mAdapterData itself would leave it empty
	 * after the clear.
	 */
	protected void updateListViewBadgeNum(){
		//왼쪽 메뉴 아이템에 숫자 버지 업데이트
		List<Object> itemList = setupLeftMenu();
		mAdapterData.clear();
		for(Object item : itemList){
			mAdapterData.add(item);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	protected void updateNaviBadgeNum(){
		//navi bar 숫자 버지 업데이트
		DataStorage ds = DataStorage.getInstance(this);
		DataStorage.Data data = ds.getLeftMenuData();
		//이 값들이 변화될 때 호출하자.
		int naviNum = Math.max(0, data.pushNum) + data.myMovieCinemaStar + data.myFriendList;
		
		showUpperLeftBadgeNum(naviNum+"");
	}
	
	/** *******************************************************************
	 *                       UI Event methods
	 ******************************************************************* */
	public void onClickNotOccurEvent(View view){
		//좌측 메뉴에서 사건이 발생하지 않는  것들
		try{
			// Reads the row position stored in the view's tag; a missing tag unboxes null and the
			// NullPointerException is printed, but the drawer still closes. Unlike a row click,
			// mActivePosition is left unchanged.
			int tempPosition = (Integer)view.getTag(R.id.mdActiveViewPosition);
			leftMenuEventHandler(tempPosition);
		}catch(NullPointerException nl){
			nl.printStackTrace();
		}
		mMenuDrawer.closeMenu();
	}
	
	public void onClickCateRight(View view) {
	}
	
	public void onClickLeftMenuShare() {
	}
	
	public void onClickLeftMenuStar() {
	}
	
	public void onClickLeftMenuMyStatus() {
		// 나의 상태 부분을 선택
	}
	
	public abstract void leftMenuEventHandler(int clickedLeftIndex);
	
	@Override
	public void onLeftMenuButton() {
        // Toggles the drawer open or closed.
        if (mMenuDrawer.isMenuVisible()) 
        	mMenuDrawer.closeMenu();
        else 
        	mMenuDrawer.openMenu();
	}
	
	@Override
	public void onTryRefresh(View v) {
		super.onTryRefresh(v);
		
		DataStorage ds = DataStorage.getInstance(this);
		// Reloads everything from DataStorage; the resulting update callback redraws the header
		// and badges.
		ds.refreshAllInfo();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// An open drawer takes the back press first; the page or activity only moves back when the
		// drawer is closed.
		if(mMenuDrawer.isMenuVisible()){
			mMenuDrawer.closeMenu();
		}else{
			if(mWebView.canGoBack()) {
        		WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        		// canGoBack guarantees an entry at currentIndex - 1, so the UI is set for the
        		// destination URL before goBack navigates there.
        		String backUrl = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl(); // 백으로 갈 url
        		setUiWithURL(backUrl);
        		mWebView.goBack();
			}else{
				super.onBackPressed();
			}
		}
	}


	public abstract List<Object> setupLeftMenu();

	/** *******************************************************************
	 *                           Method
	 ******************************************************************* */
	//navigation 설정
	@Override
	protected void setupNavBar(){
        // Reads title, nav, btn, region, head, popup, left_btn and right_btn from the launching
        // intent; nav defaults to true, popup and region to false.
        BzSettings settings = getSettings();
        mNavbar = (BzNavigationBar) findViewById(R.id.nav_bar);
        
        String title = getIntent().getStringExtra("title");
        boolean nav = getIntent().getBooleanExtra("nav", true);
        
        if(nav){
        	String btn = getIntent().getStringExtra("btn");
        	boolean isRegion = getIntent().getBooleanExtra("region", false);
        	boolean isLeftMenu = settings.IsLeftMenuUse;
        	int navColor = settings.ThemeMode;
        	
        	String head = getIntent().getStringExtra("head");
        	boolean popup = getIntent().getBooleanExtra("popup", false);
            // Popup mode uses its left and right button labels instead of the btn and head values.
            if(popup) {
            	String left_btn = getIntent().getStringExtra("left_btn");
            	String right_btn = getIntent().getStringExtra("right_btn");
            	mNavbar.setupPopup(title, left_btn, right_btn, navColor);
        	} else
        		mNavbar.setupNavibar(title, btn, isRegion, isLeftMenu, navColor, head);
        	
        	mNavbar.setNavigationListener(this);
        }else{
        	// With nav false the bar is still configured, without a head, and then hidden.
        	String btn = getIntent().getStringExtra("btn");
        	boolean isRegion = getIntent().getBooleanExtra("region", false);
        	boolean isLeftMenu = settings.IsLeftMenuUse;
        	int navColor = settings.ThemeMode;
        	mNavbar.setupNavibar(title, btn, isRegion, isLeftMenu, navColor, null);
        	mNavbar.setNavigationListener(this);
        	mNavbar.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onTabButtonClick(View view) {}
	
	@Override
	public void setTabButtonStatus(String button, boolean show) {}
	
	@Override
	public int[] getTabBarResourceId() { return null;}
	
	
	/**
	 * Clears the selected state of the currently laid-out menu rows, then updates the badge and
	 * calls the superclass on the UI thread.
	 */
	@Override
	protected void setUiWithURL(final String url){
		// The list is cleared on the UI thread, ahead of the update posted below.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int childCount = mList.getChildCount();
				for(int i = 0; i < childCount; i++){
					View v = mList.getChildAt(i);
					if(v instanceof BzLeftMenuItem){
						((BzLeftMenuItem)v).setSelectedItem(false);
					}
				}
			}
		});
		
		// On the main thread runOnUiThread above has already run the reset, so the superclass can
		// be called directly; otherwise both steps are posted through mList to the UI thread.
		if(Looper.getMainLooper().getThread() == Thread.currentThread()){
			updateNaviBadgeNum();
			super.setUiWithURL(url);
		}else{
			mList.post(new Runnable() {
				@Override
				public void run() {
					updateNaviBadgeNum();
					// The qualified super call reaches the superclass implementation from inside
					// the Runnable.
					BzLeftMenuGenericActivity.super.setUiWithURL(url);
				}
			});
		}
	}

	/** *******************************************************************
	 *                       Abstract Methods
	 ******************************************************************* */
	public abstract Class<? extends BzGCMReceiver> getGCMReceiverClass();

	/** *******************************************************************
	 *                       Service Methods
	 ******************************************************************* */
	void doBindService() {
		// BIND_AUTO_CREATE starts the service if needed; the returned connection arrives later in
		// onServiceConnected.
		bindService(new Intent(this, getGCMReceiverClass()), mConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
    }

	void doUnbindService() {
	    if (mIsBound) {
	    	// Asks the service to drop this Messenger before unbinding so it stops posting to the
	    	// handler.
	    	if (mService != null) {
	            try {
	                    // 서비스에 메신저 해제 요청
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
}
