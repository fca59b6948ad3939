package com.zalredex.android.platform.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalredex.android.platform.BzGlobalDefine;
import com.zalredex.android.platform.BzSettings;
import com.zalredex.android.platform.R;
import com.zalredex.android.platform.exception.MaxValueLimitException;
import com.zalredex.android.platform.map.AllenMapLib;
import com.zalredex.android.platform.map.BzEntityInfo;
import com.zalredex.android.platform.map.BzMapMyLocationOverlay;
import com.zalredex.android.platform.map.BzMapOverlay;
import com.zalredex.android.platform.map.BzMapOverlayGestureDetector;
import com.zalredex.android.platform.map.BzMapOverlayName;
import com.zalredex.android.platform.map.BzThreadMapEventHandler;
import com.zalredex.android.platform.network.ZalredexThreadJSONRPC;
import com.zalredex.android.platform.network.BzThreadMapAddress;
import com.zalredex.android.platform.network.BzThreadMapCategory;
import com.zalredex.android.platform.network.BzThreadMapHistory;
import com.zalredex.android.platform.ui.BzMapCategoryButton;
import com.zalredex.android.platform.ui.BzNavigationBar;
import com.zalredex.android.platform.util.BzDisplayUtil;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 지도 Activity의 추상 클래스
 * 
 * 직접 사용할 수 없으므로 상속 클래스를 사용하여야 한다.
 * @see BzMapActivity#getClassReference()
 * @see BzMapActivity#getGeneralActivityClass()
 * @see BzMapActivity#getCategoryInfo()
 * @see BzMapActivity#getServiceName()
 * @see BzMapActivity#getServiceBaseURL()
 * 
 */

public abstract class BzMapActivity extends MapActivity implements BzNavigationBar.OnNavigationClick {
	
	private String mRegionMenu;
	/** 카테고리 모드, '맛집, 영화, 쇼핑, 즐길거리' 등으로 구분 된다.*/	
	protected String	mCateMode;
	
	// 지도 모드 - 0: 단일 장소, 1: 주변 검색, 2: 지역 검색, 4: 장소 선택, 5: 히스토리
	private int mMapMode = 1;
	private int mZoomLevel = 17;
	// mBaseLat, mBaseLng : 단일 장소 제외, 현재 위치 or 다른 지역 검색 기준이 되는 위치
	private int mBaseLatitudeE6, mBaseLongitudeE6;
	// mDetailLat, mDetailLng : 단일 장소, 상세 장소를 지칭
	protected int mDetailLatitudeE6, mDetailLongitudeE6;
	
	private BzMapOverlay mItemizedOverlay;
	private BzMapMyLocationOverlay mMyLocationOverlay;
	
	private MapView mMapView;
	protected BzNavigationBar	mNavbar	= null;
	
	private ProgressDialog progressDialog;
	// Threads
	private ZalredexThreadJSONRPC mThreadJSONRPC;
	private BzThreadMapAddress mThreadAddress;
	private BzThreadMapEventHandler mThreadEventHandling	= null;
	private BzThreadMapCategory mThreadCategory;
	private String mReverseGeocodingAddress;
	
	private int mMapFilter = 0;
	private boolean mIsFirst = true;
	protected boolean mIsShowCateBtn = true;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			// Codes 0 to 7 carry entity lists from the JSON-RPC thread. progressDialog was shown
			// before that thread started, so it is set by the time a result arrives.
			if( msg.what >= 0 && msg.what <= 7) {
				ArrayList<BzEntityInfo> restInfoArray = msg.getData().getParcelableArrayList("info_elements");
				showEntitiesByCategory(restInfoArray, msg.what);
				progressDialog.dismiss();
			}
		}
	};
	
	private Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			// Messages from the background threads: 99 means the map moved, 100 carries an address
			// string, and 112 carries a history entity list.
			if( msg.what == 99 )
				onMoveMap();
			else if( msg.what == 100 ) {
				String address = (String)msg.obj;
				onAddressChange(address);
			}
			else if( msg.what == 112 ) {

				ArrayList<BzEntityInfo> restInfoArray = msg.getData().getParcelableArrayList("info_elements");
				showAllEntities(restInfoArray);
			}
		}
	};
	
	private Handler mCategoryHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			BzMapCategoryButton btn = (BzMapCategoryButton)findViewById(R.id.map_filter);
			// 110 carries the server category array, and its first name becomes the button text.
			// Any other code clears the array, so later searches use the local categories.
			if( msg.what == 110 ) {
				mCategoryArray = (JSONArray)msg.obj;
				if( mCategoryArray != null ) {
					try {
						btn.setButtonText(((JSONObject)mCategoryArray.get(0)).getString("name"));
					} catch (JSONException e) { 
					}
				}
			}
			else
				mCategoryArray = null;
			
			String btnMenu = (String)btn.getText();
			// If the button is still empty, the first local category becomes its text. The button
			// is enabled whether or not categories arrived.
			if( btnMenu == null || btnMenu.equals("") ) {
				String[] menuCategory = getCategoryInfo();
				if( menuCategory != null )
					btn.setButtonText(menuCategory[0]);
			}

			btn.setEnabled(true);
		}
	};
	
	protected JSONArray mCategoryArray;
	
	/**
	 * MapActivity requires this method. No route is drawn here.
	 */
	protected boolean isRouteDisplayed () { return false; }
	
	/**
	 * 지도 화면이 생성되었을 때 이벤트를 처리한다.
	 * @param icicle 이전 상태를 담고 있는 Bundle 객체
	 * <br>실행하면서 Intent 로 부터 mode, animation 등의 값을 받고, animation 값에 따라 애니메이션을 입혀서 화면을 띄운다. 
	 * {@link #invokeCategoryThread()} 메서드를 호출한 후,
	 * mode가 5 이면 카테고리 버튼 등을 숨기고 과거 히스토리를 가져온 후 화면에 그려준다.
	 * 5가 아닐 경우 터치 이벤트 리스너를 만들고, mode에 따라 single, multiple 등 처리를 달리한다.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		Intent intent = getIntent();
		boolean isAnimation = intent.getBooleanExtra( "animation", false );
		if( isAnimation )
			overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out );

		// The transition is set before super.onCreate so it applies to this opening.
		super.onCreate(icicle);
		setContentView(R.layout.map);
		
		// Must run first: it assigns mMapView and mMapMode, which everything below reads.
		settingUpValues();
		
		invokeCategoryThread();
		// History mode creates no location overlay and starts no event thread. mMyLocationOverlay and
		// mThreadEventHandling stay null in this mode.
		if(mMapMode == 5)
		{
			BzMapCategoryButton mapFilterButton = (BzMapCategoryButton)findViewById(R.id.map_filter);
			mapFilterButton.setVisibility(View.GONE);
			
			ImageView myLocationBtn = (ImageView)findViewById(R.id.map_my_location);
			myLocationBtn.setVisibility(View.GONE);

			invokeHistoryThread();
			
		}else{
			mMapView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// On release, a zoom above 20 steps out by one level. Returning false lets the
					// MapView still handle the touch.
					if(event.getAction() == MotionEvent.ACTION_UP){
						if(mMapView.getZoomLevel() > 20)
							mMapView.getController().zoomOut();
					}
					
					// return false : 이후 이벤트를 리스너에게도 넘겨줌, return true : 이 리스너에서 이벤트 끝
					return false;
				}
			});
	
			mMyLocationOverlay = new BzMapMyLocationOverlay(this, mMapView);
			List<Overlay> overlays = mMapView.getOverlays();
			//기본 제스처 이벤트를 Overlay로 처리
			overlays.add(new BzMapOverlayGestureDetector(this));
			overlays.add(mMyLocationOverlay);
			
			setMapEventListener();
			
			// 장소 선택 모드가 아니면 주소 표시 영역을 보여준다.
			if(mMapMode != 4) {
				RelativeLayout	addressRelative = (RelativeLayout)findViewById(R.id.relative_address);
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)addressRelative.getLayoutParams();
				rlp.height = (int)BzDisplayUtil.convertDpToPixel(25, this);
				addressRelative.setLayoutParams(rlp);
				addressRelative.setVisibility(View.VISIBLE);
			}
			
			// Mode별 기본동작 차이 (뷰, 전체 동작, 스레드 등)
			if(mMapMode == 0) {
				showSingleEntityMode();
				
			}
			// Mode가 1 일 때
			else if(mMapMode == 1) {
				// The distance extra sets the zoom before the search starts. The zoom is applied
				// only after the first fix.
				mZoomLevel = AllenMapLib.getZoomByDistance(intent.getStringExtra("distance"));
				handleMassRestaurantMode(1);
				// Runs once the first location fix arrives. Without a fix the map stays where it
				// is, and no address lookup starts.
				mMyLocationOverlay.runOnFirstFix(new Runnable() {
	
					public void run() {
						mMapView.getController().animateTo(mMyLocationOverlay.getMyLocation(), 
								new Runnable() {
	                                @Override
	                                public void run() {
	                                	invokeAddressThread();
	                                }
	                        });
	                        mMapView.getController().setZoom(mZoomLevel);
					}
				});				
				
			}
			// Mode가 2 일 때
			else if( mMapMode == 2 ) 
			{
				handleMassRestaurantMode(mMapMode);
			} 
			else if( mMapMode == 4 ) 
			{
				BzMapCategoryButton mapFilterButton = (BzMapCategoryButton)findViewById(R.id.map_filter);
						mapFilterButton.setVisibility(View.INVISIBLE);
				
				ImageView centerIndicator = (ImageView)findViewById(R.id.map_center_indicator);
				centerIndicator.setVisibility(View.VISIBLE);
	
				RelativeLayout	addressRelative = (RelativeLayout)findViewById(R.id.relative_address);
				addressRelative.setVisibility(View.VISIBLE);
	
				String location = getIntent().getStringExtra("location");
				if( location != null && location.length() > 0 ) {
					// The location extra must be "lat,lng" in decimal degrees. For example,
					// "37.5,127.0" gives GeoPoint(37500000, 127000000). A value without a comma or
					// with non-numbers throws here.
					double latitude = Double.parseDouble(location.split(",")[0]);
					double longitude = Double.parseDouble(location.split(",")[1]);
					final GeoPoint point = new GeoPoint((int)(latitude*1E6), (int)(longitude*1E6));
	
					mMapView.getController().animateTo(point);
					mMapView.getController().setZoom(mZoomLevel);
	
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getReverseGeocoding(point);
						}
					});
	
				} else {			
					mMyLocationOverlay.runOnFirstFix(new Runnable() {
		
						public void run() {
							final GeoPoint point = mMyLocationOverlay.getMyLocation();
							
							mMapView.getController().animateTo(point);
							mMapView.getController().setZoom(mZoomLevel);
		
							// runOnFirstFix may run its runnable off the UI thread. Geocoding
							// shows toasts and sets a TextView, so it is posted back to the UI
							// thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getReverseGeocoding(point);
								}
							});
		
						}
					});
				}
			}
		}//end else
	}
	
	/**
	 * Intent로 전달된 값에 따라 지도의 세팅 값을 초기화 한다.
	 */
	protected void settingUpValues() {
		Intent intent = getIntent();

		mMapView	= (MapView)findViewById(R.id.mapview);

		mNavbar	= (BzNavigationBar)findViewById(R.id.nav_bar);
		// A missing mode extra gives 0, single place, which overrides the field default of 1.
		mMapMode	= intent.getIntExtra("mode", 0);
		String title	= intent.getStringExtra("title");
		mDetailLatitudeE6 = 0;
		mDetailLongitudeE6 = 0;

		// A cate_btn of "0" hides the filter button. Any other value, or no value, keeps it shown.
		if(intent.getStringExtra("cate_btn")!= null) {
			if(intent.getStringExtra("cate_btn").equals("0")) {
				mIsShowCateBtn = false;
				BzMapCategoryButton filterBtn = (BzMapCategoryButton)findViewById(R.id.map_filter);
				filterBtn.setVisibility(View.GONE);
			} else {
				mIsShowCateBtn = true;
			}
		} else
			mIsShowCateBtn = true;

		if(intent.getStringExtra("cate_mode")!= null) {
			mCateMode = intent.getStringExtra("cate_mode");
		} else mCateMode = null;

		if( title == null || title.equals("") ) title = "지도";
		if( mMapMode == 4 ) {
			mNavbar.setupPopup(title, "white_close", "ok", getSettings().ThemeMode);
		} else {
			mNavbar.setupPopup(title, "white_close", "hide", getSettings().ThemeMode);
		}
		mNavbar.setNavigationListener(this);
	}
	
	
	/**
	 * Reverse geocoding 를 하기 위한 메서드이다. 가장 먼저 지도 화면의 가운데 픽셀 값을 구하고 이 좌표를 이용해 G지도의 GeoPoint 객체를 만든다. 
	 * 다음으로 getReverseGeocoding(GeoPoint) 메서드를 호출한다.
	 */
	public void getReverseGeocoding() {
		GeoPoint centerPoint = mMapView.getProjection().fromPixels( mMapView.getWidth() / 2, mMapView.getBottom() / 2 );
		getReverseGeocoding(centerPoint);
	}
	
	/**
	 * Reverse Geocoding 을 하기 위한 메서드 이다.
	 * @param location
	 * <br>주어진 GeoPoint 객체에서 latitude 값과 longitude 값을 구한다.
	 * 이 좌표를 가지고 Geocoder 객체를 생성하고, 값을 찾기 위해 getFromLocation() 메서드를 이용하여 가능한 위치 정보를 List에 저장한다.
	 * 리스트의 첫번째 값이 표시할 address 값이 되며, Textview의 id 값이 textAddress인 엘리먼트에 표시된다.  
	 */
	public void getReverseGeocoding(GeoPoint location) {
		Geocoder coder = new Geocoder(this);
		
		double latitude = location.getLatitudeE6()/ 1E6;
		double longitude = location.getLongitudeE6()/ 1E6;

		List<Address> addr;
		try {
			// Asks for up to five matches, but only the first address line is used.
			addr = coder.getFromLocation(latitude, longitude, 5);
		} catch (IOException e) {
			Toast.makeText(this, "IO Error", Toast.LENGTH_LONG).show();
			return;
		}
		
		if( addr == null ) {
			Toast.makeText(this, "No Result", Toast.LENGTH_LONG).show();
			return;
		}
		
		// 결과가 없거나 주소에 공백이 없으면 표시하지 않는다.
		try {
			mReverseGeocodingAddress = addr.get(0).getAddressLine(0);
		} catch ( IndexOutOfBoundsException e) {
			return;
		}
		
		// The substring result is discarded. It only checks that the address contains a space.
		// When indexOf returns -1 the call throws, and the text view keeps its old address.
		try {
			mReverseGeocodingAddress.substring(mReverseGeocodingAddress.indexOf(' '));
		} catch ( StringIndexOutOfBoundsException e ) {
			return;
		}
		
		TextView addressText = (TextView)findViewById(R.id.textAddress);
		addressText.setText(mReverseGeocodingAddress);
	}
	
	public void onReturnAddress() {
		// Only place-selection mode returns a result. In other modes the caller gets no result set
		// here.
		if( mMapMode == 4 ) {
			GeoPoint centerPoint = mMapView.getProjection().fromPixels( mMapView.getWidth() / 2, mMapView.getBottom() / 2 );
			double latitude = centerPoint.getLatitudeE6() / 1E6;
			double longitude = centerPoint.getLongitudeE6() / 1E6;
			Intent intent = new Intent();
			// The address is the last one that passed the check in getReverseGeocoding, or null if
			// none has. The coordinates are read from the current center.
			intent.putExtra( "ADDRESS", mReverseGeocodingAddress );
			intent.putExtra( "MAP_LAT", latitude );
			intent.putExtra( "MAP_LNG", longitude );
			setResult( RESULT_OK, intent );
		}
	}
	
	/**
	 * 이벤트 핸들러 스레드를 생성하여 onMoveMap() 이벤트를 발생시킨다.
	 * @see onChange()
	 */
	private void setMapEventListener() {
		mThreadEventHandling = new BzThreadMapEventHandler( mEventHandler, mMapMode );
		// Daemon, so this thread never keeps the process alive. onDestroy interrupts it.
		mThreadEventHandling.setDaemon( true );
		mThreadEventHandling.start();
	}
	
	/**
	 * 지도 모드가 1 or 2일 때 주변 혹은 지역 검색 스레드를 실행하여 서버로부터 지역 정보를 얻어온다.  
	 * @param mode 지도 모드
	 * <br>mode가 1 인 경우
	 * <br>- Intent의 위치 값을 얻고, 변환할 수 없거나 0인 경우 기본 값으로 대체한다.
	 * <br>- {@link #invokeNearRestInfoThread(String, String, String, String, int, String, String, JSONObject)} 를 호출한다.
	 * <br>mode가 2 인 경우
	 * <br>- {@link #invokeRegionRestInfoThread(String, String, String, String, String, String)} 메서드를 호출한다.
	 */
	private void handleMassRestaurantMode(int mode) {
		Intent intent = getIntent();
		// Mode가 1 일 때
		if( mode == 1 ) {
			try {
				// Coordinates are kept in microdegrees: 37.5 becomes 37500000.
				mBaseLatitudeE6  = AllenMapLib.convertE6IntegerFromString(intent.getStringExtra("latitude"));
				mBaseLongitudeE6 = AllenMapLib.convertE6IntegerFromString(intent.getStringExtra("longitude"));				
			} catch (MaxValueLimitException e) {
				// 변환할 수 없으면 기본 좌표를 사용한다.
				mBaseLatitudeE6 = 37566535;
				mBaseLongitudeE6 = 127977969;
			}

			if(mBaseLatitudeE6 == 0 && mBaseLongitudeE6 == 0)
			{
				mBaseLatitudeE6  = 37541000;
				mBaseLongitudeE6 = 126986000;				
			}
			
			invokeNearRestInfoThread(intent.getStringExtra("latitude"), intent.getStringExtra("longitude"), intent.getStringExtra("distance"), intent.getStringExtra("start_page"), 0, mRegionMenu, "", null);
			
		}else if (mode == 2){
			
				if( intent.getStringExtra("menu") != null) {
					mRegionMenu = intent.getStringExtra("menu");
					if(!mRegionMenu.equals(""))
						findViewById(R.id.map_filter).setVisibility(View.INVISIBLE);
				}
			
			String province = intent.getStringExtra("province");
			final String METRO_REGION[] = BzGlobalDefine.REGION_CHILDREN[0];
		
			boolean isHit = false;
			for (int i = 0; i < METRO_REGION.length; i++) {
				if(METRO_REGION[i].compareTo(province)==0) {
					isHit = true;
					break;
				}
			}

			
			String paramProv, paramCity;

			paramCity = "";
			// A province found in the metro list is sent without a city. Any other province is
			// sent with the city extra.
			if(isHit) {
				paramProv = intent.getStringExtra("province");
			} else {
				paramProv = intent.getStringExtra("province");
				paramCity = intent.getStringExtra("city");
			}

			invokeRegionRestInfoThread(intent.getStringExtra("start_page"), paramProv, intent.getStringExtra("landmark"), intent.getStringExtra("menu"), paramCity, intent.getStringExtra("metro"));
		}
	}
	
	private void showSingleEntityMode() {
		Intent intent = getIntent();
		String entityId;
		Double lat = 37.541;
		Double longi = 126.986;
		try {
			lat = Double.valueOf(intent.getStringExtra("lat"));
			longi = Double.valueOf(intent.getStringExtra("lng"));
		} catch (NumberFormatException e) {
			Toast.makeText(this, getString(R.string.error_illegal_position), Toast.LENGTH_SHORT).show();
			return;
		}
		// Degrees become microdegrees: 37.541 becomes 37541000.
		lat *= 1E6;
		longi *= 1E6;
		mDetailLatitudeE6 = lat.intValue();
		mDetailLongitudeE6 = longi.intValue();
		entityId = intent.getStringExtra("name");		
		
		BzMapCategoryButton filterButton = (BzMapCategoryButton)findViewById(R.id.map_filter);
		filterButton.setVisibility( View.GONE );
		
		ImageView destinationBtn = (ImageView)findViewById(R.id.map_destination);
		destinationBtn.setVisibility( View.VISIBLE );

		GeoPoint point = new GeoPoint(lat.intValue(), longi.intValue());
		Drawable singleMarker = getMarkerWithCategory( intent.getStringExtra("category") );
		// The balloon marker is half size, anchored at its top-left corner.
		singleMarker.setBounds(0, 0, singleMarker.getIntrinsicWidth() / 2, singleMarker.getIntrinsicHeight() / 2);
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put( "convert_image", intent.getStringExtra("thumbnailURL") );
			jsonObj.put( "price", intent.getStringExtra("price") );
			jsonObj.put( "menu", intent.getStringExtra("menu") );
			jsonObj.put( "score", intent.getStringExtra( "score" ) );
			jsonObj.put( "addr", intent.getStringExtra("addr") );
			jsonObj.put( "name", intent.getStringExtra("name") );
			jsonObj.put( "lat", intent.getStringExtra("lat") );
			jsonObj.put( "lng", intent.getStringExtra("lng") );
			jsonObj.put( "intro", "" );
			jsonObj.put( "entity_id", "" );
			jsonObj.put( "img", "" );
			jsonObj.put( "review_num", "" );
			jsonObj.put( "blog_num", "" );
			jsonObj.put( "vote_num", "" );
			jsonObj.put( "genre", "");
		} catch (JSONException e) {
			return;
		}
		ArrayList<BzEntityInfo> restInfoArray = new ArrayList<BzEntityInfo>();
		BzEntityInfo element = new BzEntityInfo( jsonObj );
		restInfoArray.add(element);

		mItemizedOverlay = new BzMapOverlay(singleMarker, mMapView, restInfoArray);
		mItemizedOverlay.setMode(0);

		List<Overlay> overlays = mMapView.getOverlays();
		OverlayItem overlayItem = new OverlayItem(point, entityId, "");
		Drawable marker = getMarkerWithCategory("");
		// Bounds of plus or minus one third center a marker on its point at two thirds of its
		// size. For example, a 60 px pin draws in the box from -20 to 20.
		marker.setBounds(-marker.getIntrinsicWidth() / 3, -marker.getIntrinsicHeight() / 3,
						marker.getIntrinsicWidth() / 3, marker.getIntrinsicHeight() / 3);
		overlayItem.setMarker(marker);

		mItemizedOverlay.addOverlay(overlayItem);
		overlays.add(mItemizedOverlay);
		animateToGeoPoint(point);
		invokeAddressThread();
	}

	protected void onAddressChange( String address ) {
		TextView addressText = (TextView)findViewById(R.id.textAddress);
		addressText.setText(address);
	}
	
	/**
	 * 엔터티 카테고리에 따라 해당하는 마커(pin) 이미지를 리턴한다.
	 * @param category 엔터티(장소 정보)의 카테고리
	 * @return Drawable 마커이미지
	 */
	private Drawable getMarkerWithCategory( String category ) {
		Drawable marker;
		// category must be non-null. Any value other than "no_review" gives the basic pin.
		if( category.equals("no_review") ) {
			marker = this.getResources().getDrawable(R.drawable.pin_no_score);
		} else {
			marker = this.getResources().getDrawable(R.drawable.pin_basic);
		}
		
		return marker;
	}
	/**
	 * GeoPoint의 중심 위치 이동과 줌 이동을 위한 메서드
	 * 중심 위치 이동 후 현재 위치를 이용해 reverse geocoding 을 위한 스레드를 실행한다. (invokeAddressThread() 메서드 호출)
	 * @param point 이동할 중심 위치
	 */
	private void animateToGeoPoint(GeoPoint point) {
		MapController mc = mMapView.getController();
		// The address lookup starts after the animation ends, so it reads the new center. The zoom
		// is set right away.
		mc.animateTo(point, new Runnable () {
			@Override
			public void run() {
				invokeAddressThread();
			}
		});
		mc.setZoom(mZoomLevel);
	}
	
	public void onPressMapFilterButton(View v) {
		if( mItemizedOverlay != null ) {
			mItemizedOverlay.hideBalloon();
		}
		Intent intent = getIntent();
		final String startPage = intent.getStringExtra("start_page");

		String[] itemArray = getCategoryInfo();
		List<String> list = new ArrayList<String>();
		boolean isResult = true;
		
		if( mCategoryArray != null ) {
			// 카테고리 json 결과 값을 읽어들이기 위함.
			for( int i=0; i < mCategoryArray.length(); i++ ) {
				try {
					list.add( mCategoryArray.getJSONObject(i).getString("name") );					
				} catch (JSONException e) {
					isResult = false;
					break;
				}
			}
			if( isResult ) {			
				itemArray = list.toArray(new String[list.size()]);
			}
		}
		final String[] finalArray = itemArray;
		
		new AlertDialog.Builder(this)
		.setTitle(R.string.photo_action_dialog_title)
		.setItems(itemArray,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking the current filter again only closes the dialog. mMapFilter
						// indexes both the server names and getCategoryInfo(), so both lists must
						// share the same order.
						if( mMapFilter == which ) {
							dialog.dismiss();
						} else {
							mMapFilter = which;
							BzMapCategoryButton button = (BzMapCategoryButton)findViewById(R.id.map_filter);
							button.setButtonText(finalArray[mMapFilter]);

							Double lat = mBaseLatitudeE6 / 1E6;
							Double lng = mBaseLongitudeE6 / 1E6;
							JSONObject obj;
							if( mCategoryArray == null ) {
								String[] cateArray = getCategoryInfo();
								// The fallback category object is built by string concatenation. A
								// name containing a quote fails to parse, and the dialog closes
								// without a search.
								String jsonString = "{\"cate\":\"genre\", \"name\":\"" + cateArray[mMapFilter] + "\"}";
								try {
									obj = new JSONObject(jsonString);
								} catch (JSONException e) {
									dialog.dismiss();
									return;
								}
							} else {
								try {
									obj = mCategoryArray.getJSONObject(mMapFilter);
								} catch (JSONException e) {
									dialog.dismiss();
									return;
								}
							}
							int zoomLevel = mMapView.getZoomLevel();
							// The new search is centered on the last base point, not the current
							// map center. Its radius comes from the current zoom level.
							invokeNearRestInfoThread(String.valueOf(lat), String.valueOf(lng), AllenMapLib.getDistanceByZoom(zoomLevel), startPage, mMapFilter, mRegionMenu, "", obj);
							dialog.dismiss();
						}
					}
				}
		)
		.setCancelable(true)
		.create()
		.show();
	}
	
	/**
	 * 오버레이를 이용해 지도 화면에 get한 Entities를 Display하는 메서드
	 * @param entitiesArray 엔터티 데이터를 가진 배열
	 * <br>지도 줌과 중심 좌표 값을 설정한 후 BzMapOverlay를 생성한다.
	 * 다음으로 OverlayItem을 생성하여 BzMapOverlay에 add하고 mMapView의 Overlay에 붙여준다.
	 * 마지막으로 mIsFirst 변수에 false를 대입한다. 
	 */
	public void showAllEntities( ArrayList<BzEntityInfo> entitiesArray ) {
		// This zoom does not last: animateToGeoPoint applies mZoomLevel, so the map ends at zoom
		// 9.
		mMapView.getController().setZoom(11);
		// 지도 처음 시작 줌 레벨
		mZoomLevel = 9;
			
		GeoPoint pointRegion = new GeoPoint(36369412, 127996921);
		animateToGeoPoint(pointRegion);
		
		Drawable defaultMarker = getMarkerWithCategory("");
		defaultMarker.setBounds(0, 0, (int)(defaultMarker.getIntrinsicWidth()*0.6),
									(int)(defaultMarker.getIntrinsicHeight()*0.6));

		mItemizedOverlay = new BzMapOverlay(defaultMarker, mMapView, entitiesArray);
		mItemizedOverlay.setMode(mMapMode);
		List<Overlay> overlays = mMapView.getOverlays();

		int i;
		
		for( i = 0; i < entitiesArray.size(); i++ ) {
			BzEntityInfo element = entitiesArray.get(i);
			if( element == null ) continue;

			GeoPoint point = new GeoPoint(element.getLatitude1E6(), element.getLongitude1E6());
			
			BzMapOverlayName nameOverlay;
			if (element.getTotalReviewCount() == 0){
				nameOverlay = new BzMapOverlayName(point, element.getName(), (int)(defaultMarker.getIntrinsicHeight()/1.5f), this);
			}else{
				nameOverlay = new BzMapOverlayName(point, element.getName(), defaultMarker.getIntrinsicHeight(), this);
			}
				overlays.add(nameOverlay);
		}

		for( i = 0; i < entitiesArray.size(); i++ ) {
			BzEntityInfo element = entitiesArray.get(i);
			if( element == null ) continue;

			GeoPoint point = new GeoPoint(element.getLatitude1E6(), element.getLongitude1E6());	
			Drawable marker;
			if(element.getTotalReviewCount() == 0){
				marker = getMarkerWithCategory("no_review");
				marker.setBounds(-marker.getIntrinsicWidth()/2, -marker.getIntrinsicHeight()/2,
								 marker.getIntrinsicWidth()/2, marker.getIntrinsicHeight()/2);
			}else{
				marker = getMarkerWithCategory(element.getCategory());
				marker.setBounds(-marker.getIntrinsicWidth() / 3, -marker.getIntrinsicHeight() / 3,
								marker.getIntrinsicWidth() / 3, marker.getIntrinsicHeight() / 3);
			}

			OverlayItem overlayItem = new OverlayItem(point, element.getName(), element.getSnippetString());
			overlayItem.setMarker(marker);
			mItemizedOverlay.addOverlay(overlayItem);
		}
		overlays.add(mItemizedOverlay);
		mIsFirst = false;
	}
	
	/**
	 * 오버레이를 이용해 지도 화면에 get한 Entities를 Display하는 메서드
	 * @param restInfoArray 엔터티 데이터를 가진 배열
	 * @param category 엔터티의 카테고리
	 * <br>BzMapOverlay를 생성하고, 처음 표시할 때는 지도 중심 위치를 설정하고 이동한다.
	 * 다음으로 엔터티의 카테고리에 따라 마커의 종류를 결정하고 크기를 변경한다.
	 * 각 엔터티 별로 OverlayItem 을 만들고 BzMapOverlay에 Overlay를 추가한다. 
	 */
	public void showEntitiesByCategory( ArrayList<BzEntityInfo> restInfoArray, int category ) {
		if( restInfoArray != null ) {
			Drawable defaultMarker = getMarkerWithCategory("");
			defaultMarker.setBounds(0, 0, (int)(defaultMarker.getIntrinsicWidth()*0.6),
										(int)(defaultMarker.getIntrinsicHeight()*0.6));
			mItemizedOverlay = new BzMapOverlay(defaultMarker, mMapView, restInfoArray);
			mItemizedOverlay.setMode(mMapMode);

			List<Overlay> overlays = mMapView.getOverlays();
			// On every call after the first, all overlays are removed, including earlier name
			// labels and the location overlay. Only the gesture detector is put back before the
			// new overlays are added. On the first call nothing is cleared.
			if( !mIsFirst && !overlays.isEmpty() ) {
				overlays.clear();
				mMapView.removeAllViews();
				mMapView.invalidate();
				overlays.add(new BzMapOverlayGestureDetector(this));
			}

			// The first result in region mode centers the map. An empty list, or a null first
			// element, returns before any overlay is added and leaves mIsFirst true. In that case
			// the next call also skips the clear.
			if(mMapMode == 2 && mIsFirst == true) {
				if( restInfoArray.isEmpty() ) {
					return;
				}
				
				BzEntityInfo firstElement = restInfoArray.get(0);
				
				if( firstElement == null ) {
					return;
				}

				mBaseLatitudeE6  = firstElement.getRegionLatitude1E6();
				mBaseLongitudeE6 = firstElement.getRegionLongitude1E6();
				
				// Region mode needs a non-null landmark extra. With an empty landmark, mZoomLevel
				// drops by 3 (17 becomes 14) and setZoom gets 12. animateToGeoPoint then applies
				// 14.
				if(getIntent().getStringExtra("landmark").equals(""))
				{
					if( mMapMode != 1 )
					{
						mZoomLevel -= 3;
						mMapView.getController().setZoom(mZoomLevel - 2); 
					}
					else
					{
						mMapView.getController().setZoom(mZoomLevel);
					}
				}
				else
				{
					mMapView.getController().setZoom(mZoomLevel); 
				}
				
				GeoPoint pointRegion = new GeoPoint( mBaseLatitudeE6, mBaseLongitudeE6 );
				animateToGeoPoint(pointRegion);
			}

			for( int i = 0; i < restInfoArray.size(); i++ ) {
				BzEntityInfo element = restInfoArray.get(i);

				if( element == null ) continue;

				GeoPoint point = new GeoPoint(element.getLatitude1E6(), element.getLongitude1E6());

				BzMapOverlayName nameOverlay;
				if (element.getTotalReviewCount() == 0){
					nameOverlay = new BzMapOverlayName(point, element.getName(), (int)(defaultMarker.getIntrinsicHeight()/1.5f), this);
				}else{
					nameOverlay = new BzMapOverlayName(point, element.getName(), defaultMarker.getIntrinsicHeight(), this);
				}
				overlays.add(nameOverlay);		
			}	

			for( int i = 0; i < restInfoArray.size(); i++ ) {
				BzEntityInfo element = restInfoArray.get(i);
				if( element == null ) continue;

				GeoPoint point = new GeoPoint(element.getLatitude1E6(), element.getLongitude1E6());		
				Drawable marker;
				
				if(element.getTotalReviewCount() == 0){
					marker = getMarkerWithCategory("no_review");
				}else{
					marker = getMarkerWithCategory(element.getCategory());
				}	
					
				marker.setBounds(-marker.getIntrinsicWidth() / 3, -marker.getIntrinsicHeight() / 3,
								marker.getIntrinsicWidth() / 3, marker.getIntrinsicHeight() / 3);

				OverlayItem overlayItem = new OverlayItem(point, element.getName(), element.getSnippetString());
				overlayItem.setMarker(marker);

				mItemizedOverlay.addOverlay(overlayItem);
			}
			// Overlays draw in list order, so the name labels added above sit beneath the location
			// pin and the item markers.
			overlays.add(mMyLocationOverlay);
			overlays.add(mItemizedOverlay);

			mIsFirst = false;
		}
	}
	
	/**
	 * 현재 위치 표시 버튼을 누를 때 사용하는 메서드.
	 * MyLocation을 얻어와서 현재 위치로 이동하는 위치 이동 이벤트를 수행한다.
	 * 현재 위치를 얻어오는데 시간이 걸리는 경우 토스트로 현재 위치를 찾고 있는 중이라고 띄워준다.
	 */
	public void onPressMyLocationButton(View v) {
		if(mMyLocationOverlay.getMyLocation() != null) {
			mMapView.getController().animateTo(mMyLocationOverlay.getMyLocation());
		}else
		{
			Toast.makeText(this, getString(R.string.finding_mylocation), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 도착지 표시 버튼을 누를 때 이동하게 되는 장소.
	 * 도착지 위치를 기준으로 절대도수(1E6) 값인 위치를 얻어오고, 해당 위치로 이동한다.
	 */
	public void onPressDestination(View v) {
		// Works only in single-place mode, and only after showSingleEntityMode has stored a
		// non-zero position.
		if(mMapMode == 0 && mDetailLatitudeE6 != 0 && mDetailLongitudeE6 != 0) {
			GeoPoint point = new GeoPoint(mDetailLatitudeE6, mDetailLongitudeE6);
			mMapView.getController().animateTo(point);
		}
	}

	/**
	 * Intent의 user_id에 해당하는 히스토리 정보를 Background Thread를 이용하여 서버로부터 내려받는다.
	 */
	private void invokeHistoryThread() {

		BzThreadMapHistory historyThread = new BzThreadMapHistory(mEventHandler, getIntent().getStringExtra("user_id"));
		historyThread.start();
	}
	
	/**
	 * 특정 위치의 주변 정보를 카테고리 별로 내려받는다.
	 * 
	 * @param latitude 위도 값 (String)
	 * @param longitude 경도 값 (String)
	 * @param distance 반경 거리
	 * @param startPage 시작 페이지
	 * @param category 카테고리
	 * @param range 메뉴
	 * @param metro 지하철역
	 * @param categoryJson 카테고리 이름(name)과 키(cate)를 담은 JSON Object
	 * 
	 * @see BzMapActivity#getCategoryInfo()
	 * @see BzMapActivity#getServiceName()
	 */
	private void invokeNearRestInfoThread(String latitude, String longitude, String distance, String startPage, int category, String range, String metro, JSONObject categoryJson) {
		// movie 서비스는 cinema로 요청한다.
		String serviceName = null;
		// The movie service is requested under the name cinema.
		if(getServiceName().compareToIgnoreCase("movie") ==0)
			serviceName = "cinema";
		else serviceName = getServiceName();
		
		mThreadJSONRPC = new ZalredexThreadJSONRPC( mHandler, getCategoryInfo(), serviceName );
		mThreadJSONRPC.setMode(1);
		
		// A given categoryJson takes precedence over mMapFilter. If its name or cate is missing, the
		// request falls back to the index-based form with mMapFilter.
		if( categoryJson != null ) {
			boolean rv;
			try {
				String cate_value = categoryJson.getString("name");
				String cate_key   = categoryJson.getString("cate");

				// '전체' 카테고리는 빈 값으로 요청한다.
				if(cate_value.compareTo("전체") == 0) {
					cate_value = "";
				}
				rv = mThreadJSONRPC.setNearRestInfo(latitude, longitude, distance, startPage, cate_value, range, cate_key);
			} catch (JSONException e) {
				rv = mThreadJSONRPC.setNearRestInfo(latitude, longitude, distance, startPage, mMapFilter, range);
			}
			// On failure the thread is dropped without starting and no progress dialog is shown.
			// On success the dialog stays up until mHandler receives the result.
			if( rv ) {
				progressDialog = ProgressDialog.show(this, "", getString(R.string.map_loading), true);
				progressDialog.setCancelable(true);
				mThreadJSONRPC.start();
			} else {
				Toast.makeText(this, getString(R.string.error_map_illegal_nearby_info), Toast.LENGTH_LONG).show();
				mThreadJSONRPC = null;
			}
			return;
		}
		else { 
			boolean rv;
			try {
				// Throwing here sends a missing category array down the same index-based fallback
				// as a malformed entry. org.json also throws JSONException when mMapFilter is past
				// the end of the array.
				if( mCategoryArray == null ) throw new JSONException("Category is Null");
				
				JSONObject categoryObj = (JSONObject)mCategoryArray.get(mMapFilter);
				String cate_key   = categoryObj.getString("cate");
				String cate_value = categoryObj.getString("name");
				if(cate_value.equals("전체")) {
					cate_value = "";
				}				
				rv = mThreadJSONRPC.setNearRestInfo(latitude, longitude, distance, startPage, cate_value, range, cate_key);
			} catch( JSONException e) {
				rv = mThreadJSONRPC.setNearRestInfo(latitude, longitude, distance, startPage, mMapFilter, range);
			}
			if( rv ) {
				progressDialog = ProgressDialog.show(this, "", getString(R.string.map_loading), true);
				progressDialog.setCancelable(true);
				mThreadJSONRPC.start();
			} else {
				Toast.makeText(this, getString(R.string.error_map_illegal_nearby_info), Toast.LENGTH_LONG).show();
				mThreadJSONRPC = null;
			}
		}
		return;
	}

	/**
	 * BzThreadMapAddress를 이용해서 지도 중심 좌표의 Reverse Geocoding 스레드를 실행한다.
	 * mEventHandler(이벤트 핸들러)에서 100번 메시지 이벤트에 대해 주소를 받아오고 setText를 해주는 방식이다.
	 */
	private void invokeAddressThread() {
		GeoPoint centerPoint = mMapView.getProjection().fromPixels( mMapView.getWidth() / 2, mMapView.getBottom() / 2 );
		double lat = centerPoint.getLatitudeE6() / 1E6, lng = centerPoint.getLongitudeE6() / 1E6;

		mThreadAddress = new BzThreadMapAddress( mEventHandler, lat, lng );
		mThreadAddress.start();
	}

	/**
	 * 지도 카테고리 버튼에 맵이 생성되었을 때 제일 처음 위치에서 보여주는 카테고리를 변경하기 위해 사용하는 메서드
	 */
	private void invokeCategoryThread() {
		GeoPoint centerPoint = mMapView.getProjection().fromPixels( mMapView.getWidth() / 2, mMapView.getBottom() / 2 );
		double lat = centerPoint.getLatitudeE6() / 1E6, lng = centerPoint.getLongitudeE6() / 1E6;

		// Category Mode 값이 없으면 기본값을 사용한다.
		if(mCateMode == null) {
			mCateMode = "cinema";
		} else if (mCateMode.compareTo("movie") == 0) {
			mCateMode = "cinema";
		}

		mThreadCategory = new BzThreadMapCategory( mCategoryHandler, getServiceName(), mCateMode, lat, lng );
		mThreadCategory.start();
	}
	
	private void invokeRegionRestInfoThread(String startPage, String loc_prov, String landmark, String menu, String loc_city, String metro) {
		mThreadJSONRPC = new ZalredexThreadJSONRPC( mHandler, getCategoryInfo(), getServiceName() );
		mThreadJSONRPC.setMode(2);

		if( mThreadJSONRPC.setRegionRestInfo(startPage, loc_prov, landmark, menu, loc_city, metro) ) {
			progressDialog = ProgressDialog.show( this, "", getString(R.string.map_info_loading), true );
			progressDialog.setCancelable(true);
			mThreadJSONRPC.start();
		} else {
			Toast.makeText(this, getString(R.string.error_map_illegal_regional_info), Toast.LENGTH_LONG).show();
		}
	}	
	
	/**
	 * BzThreadMapEventHandler 의 mBackHandler 에 98번 메시지를 보낸다. 
	 */
	public void onChange() {
		// Needs the event thread started by setMapEventListener, which does not happen in history
		// mode.
		Message msg = Message.obtain( mThreadEventHandling.mBackHandler, 98 );
		mThreadEventHandling.mBackHandler.sendMessage(msg);
	}
	
	/**
	 * 지도가 move 했을 때 호출 되는 콜백 메소드
	 * 이동한 다음 그 시점의 현재 위치로 주소나 검색데이터 등을 갱신한다.
	 * @see {@link BzMapOverlayGestureDetector}
	 */
	public void onMoveMap() {
		// History mode never reloads or geocodes on map moves.
		if(mMapMode == 5)
			return;
		
		GeoPoint centerPoint = mMapView.getProjection().fromPixels( mMapView.getWidth() / 2, mMapView.getBottom() / 2 );
		Double lat = centerPoint.getLatitudeE6() / 1E6, lng = centerPoint.getLongitudeE6() / 1E6;
		
		// Place-selection mode geocodes directly on the UI thread. The other modes use the address
		// thread.
		if( mMapMode == 4 ) {
			getReverseGeocoding();
		} else {
			invokeAddressThread();
			// Single-place mode only refreshes the address and never searches nearby.
			if( mMapMode != 0 )
			{
				// 중심좌표와 최좌측 최우측 좌표를 읽어서 거리 환산 계산
				GeoPoint mostLeftPoint  = mMapView.getProjection().fromPixels( 0,                 0);
				GeoPoint mostRightPoint = mMapView.getProjection().fromPixels(mMapView.getWidth(),0);
						
				float[] screenDistance = new float[3];
				Location.distanceBetween(mostLeftPoint.getLatitudeE6() / 1E6, mostLeftPoint.getLongitudeE6() / 1E6,
															mostRightPoint.getLatitudeE6() / 1E6, mostRightPoint.getLongitudeE6() / 1E6, screenDistance);
				
				// 현재 중심좌표와 이전 중심좌표에 대한 거리 환산 계산
				float[] results = new float[3];
				// Compares the distance moved since the last search with the screen width. For
				// example, if the screen spans 1000 m and the center moved 300 m, the ratio is 0.3
				// and no search runs. At 500 m the ratio is 0.5, so the base point moves to the
				// center and a new search starts. The search radius is half of getMapDistance,
				// truncated to an int.
				Location.distanceBetween(mBaseLatitudeE6 / 1E6, mBaseLongitudeE6 / 1E6,
														 centerPoint.getLatitudeE6() / 1E6, centerPoint.getLongitudeE6() / 1E6, results);
				
				// 충분히 이동했을 때만 주변지역 검색. 이전 중심좌표 갱신
				if((results[0] / screenDistance[0])< 0.4)
					return;
				else {
					mBaseLatitudeE6  = centerPoint.getLatitudeE6();
					mBaseLongitudeE6 = centerPoint.getLongitudeE6();
				}
				
				invokeNearRestInfoThread(String.valueOf(lat), String.valueOf(lng), String.valueOf((int)(AllenMapLib.getMapDistance(mMapView) / 2.0f)), "2", mMapFilter, mRegionMenu, "", null);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Location and compass updates stop while paused and resume in onResume. A dialog left
		// showing would outlive the activity's window.
		if( mMyLocationOverlay != null ) {
			mMyLocationOverlay.disableMyLocation();
			mMyLocationOverlay.disableCompass();
		}
		if( progressDialog != null ) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if( mMyLocationOverlay != null ) {
			mMyLocationOverlay.enableMyLocation();
			mMyLocationOverlay.enableCompass();
		}
		mMapView.invalidate();
	}
	
	protected void onDestroy() {
		// Overlays are cleared before the event thread is interrupted.
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.clear();
		
		if( mThreadEventHandling != null ) {
			mThreadEventHandling.interrupt();
			mThreadEventHandling = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( resultCode == RESULT_OK ) {
			int responseCode = -1;
			if( data != null )
				responseCode = data.getIntExtra("ACTIVITY_REPONSE", -1);
			switch (requestCode) {
			case 1:
				switch (responseCode) {
				// Response codes 2 and 3 are passed on to this activity's caller, and this screen
				// then closes.
				case 2:
					Intent intent = new Intent();
					intent.putExtra("ACTIVITY_REPONSE", responseCode);
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(0, R.anim.slide_out_up);
					break;
				case 3:
					intent = new Intent();
					intent.putExtra("ACTIVITY_REPONSE", responseCode);
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(0, R.anim.slide_out_up);
					break;
				default:
					break;
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_up);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Local category names. Element 0 is the default button text, and indexes line up with
	 * mMapFilter.
	 */
	protected abstract String[] getCategoryInfo();

	/**
	 * 각 서비스별 하위 클래스의 지도 Activity 클래스를 리턴한다.
	 * @return 지도 Activity 클래스
	 */
	protected abstract Class<? extends BzMapActivity> getClassReference();
	
	public abstract Class<? extends BzAbstractActivity> getGeneralActivityClass();

	public abstract String getServiceName();

	public abstract String getServiceBaseURL();
	
	/**
	 * 어플리케이션 세팅 값을 리턴한다.
	 */
	public abstract BzSettings getSettings();
}
