/*
 * Shows map markers with a balloon popup. The popup's thumbnail is downloaded on a background
 * thread and handed back through mHandler. Items live in m_overlays, which createItem and size
 * expose to the base overlay, so every add is followed by populate. mDisplayMode, set through
 * setMode, picks the behaviour. In mode 0, adding an item opens the first item's balloon, and
 * tapping the balloon finishes the activity with RESULT_OK. Modes 1, 2 and 5 open a detail page
 * built from mRestInfoArray at the tapped index. On touch release, a tap outside an open balloon
 * hides it, and outside mode 0, three or more markers under the finger bring up a chooser dialog.
 */
package com.zalredex.android.platform.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.activity.BzAbstractActivity;
import com.zalredex.android.platform.activity.BzMapActivity;
import com.zalredex.android.platform.util.BzDisplayUtil;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

public class BzMapOverlay extends BalloonItemizedOverlay<OverlayItem> {
	
	/**
	 * Positions here are also used to index mRestInfoArray, so both lists must be kept in the same
	 * order.
	 */
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private MapView myMapView;
	private BzMapActivity mMapActivity;
	/**
	 * Stays 0 until setMode is called, so addOverlay opens a balloon straight away unless setMode
	 * runs before the first add.
	 */
	private int mDisplayMode;
	/**
	 * Created with no looper argument, so it runs on the thread that built this overlay; a null
	 * obj means the download or decode gave no bitmap.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			ImageView image = (ImageView)balloonView.findViewById(R.id.balloonImageView);
			
			if(msg.obj == null){
				image.setImageResource(R.drawable.balloon_overlay_thumb_no_image);
			}else{
				Bitmap bitmap =  (Bitmap)msg.obj;
				
				// A 120x60 image exceeds 80 in width and is stretched to 80x80, and the original
				// is recycled because only the scaled copy is shown; a 60x60 image is shown
				// unchanged.
				if(bitmap.getWidth() > 80 || bitmap.getHeight() > 80){
					image.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 80, 80, true));
					bitmap.recycle();		
				}else{
					image.setImageBitmap(bitmap);
				}
			}
		}
	};	
	private String mThumbnailURL;
	
	public BzMapOverlay(Drawable defaultMarker, MapView mapView, String thumbnailURL, String menu, String price, String score, String addr) {
		super(boundCenter(defaultMarker), mapView);
		// The MapView's context must be a BzMapActivity, or this cast throws ClassCastException.
		mMapActivity = (BzMapActivity) mapView.getContext();
		myMapView = mapView;
		
		// 15 dp is converted to pixels so the balloon offset has the same physical size at any
		// screen density.
		setBalloonBottomOffset((int) BzDisplayUtil.convertDpToPixel(15, mMapActivity));

	    mThumbnailURL = thumbnailURL;
    	// This constructor stores the single place's thumbnail URL and texts and does not set
    	// mRestInfoArray, so onTap in mode 0 uses mThumbnailURL.
    	mMenu = menu;
    	mPrice = price;
    	mScore = score;
    	mAddr = addr;
		
		populate();
	}
	
	public BzMapOverlay(Drawable defaultMarker, MapView mapView, ArrayList<BzEntityInfo> restInfoArray) {
		super(boundCenter(defaultMarker), mapView);
		mMapActivity = (BzMapActivity) mapView.getContext();
		myMapView = mapView;
		
		setBalloonBottomOffset((int) BzDisplayUtil.convertDpToPixel(15, mMapActivity));
		
		mRestInfoArray = restInfoArray;
		populate();
	}

	/**
	 * In mode 0 this redraws the balloon of item 0, not of the item just added, and loads the
	 * first list entry's thumbnail when mRestInfoArray is set.
	 */
	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
        populate();
        if(mDisplayMode == 0){
        	OverlayItem item = m_overlays.get(0);
        	drawBalloon(0, item);
        	if(mRestInfoArray != null){
    			BzEntityInfo element = mRestInfoArray.get(0);
    			showBalloonThumbNail(element.getThumbNail(), false);
        	}	        
        }		
	}
	
	/**
	 * Returns true only once the download thread has started; every failure before that shows the
	 * no-image placeholder and returns false. The picture arrives later through mHandler.
	 */
	private boolean showBalloonThumbNail(String urlString, boolean showRecommendation) {
		boolean result = false;
		ImageView image = (ImageView)balloonView.findViewById(R.id.balloonImageView);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// With showRecommendation, a null URL makes getImageResizeURL throw NullPointerException,
		// which is caught here to show the placeholder.
		if(showRecommendation){	
			try {		
				urlString = getImageResizeURL(urlString, 50, 50);
			} catch (UnsupportedEncodingException e) {
				image.setImageResource(R.drawable.balloon_overlay_thumb_no_image);				
				return result;
			} catch (NullPointerException e){
				image.setImageResource(R.drawable.balloon_overlay_thumb_no_image);
				return result;
			}
		}
		
		URL url;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e1) {
			image.setImageResource(R.drawable.balloon_overlay_thumb_no_image);			
			return result;
		}
		
		ZalredexThreadLoadingThumbnail thread = new ZalredexThreadLoadingThumbnail(mHandler, url);
		try{
			thread.start();
			result = true;
		} catch(IllegalThreadStateException e){
			image.setImageResource(R.drawable.balloon_overlay_thumb_no_image);
		}
		
		return result;
	}
	
	private String getImageResizeURL(String url, int width, int height) throws UnsupportedEncodingException, NullPointerException {
		if (url == null) {
			throw new NullPointerException("URL is null");
		}
		return URLEncoder.encode(url, "utf-8").replace("%3A", ":").replace("%2F", "/").replace("%3F", "?").replace("%3D", "=").replace("%26", "&").replace("%25", "%").replace("+", "%20");
	}
	
	/**
	 * The detail button and the balloon body both lead to OnTapBalloonAndDetail.
	 */
	@Override
	protected boolean OnDetailButtonTap(int index, OverlayItem item) {
		return OnTapBalloonAndDetail(index, item);
	}
	
	@Override
	protected boolean onBalloonTap(int index, OverlayItem item) {
		return OnTapBalloonAndDetail(index, item);
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		boolean result = false;
		final int action = event.getAction();
		
		switch(action){
		case MotionEvent.ACTION_UP:
			
			// A tap outside a visible balloon only closes it and consumes the event, so no marker
			// under the finger is tapped as well.
			Rect rect = new Rect();
			if(balloonView != null && balloonView.getVisibility() == View.VISIBLE){
				balloonView.getHitRect(rect);
				if(!rect.contains((int) event.getX(), (int) event.getY())){
					hideBalloon();
					return true;
				}
			}
			
			// Mode 0 returns false here without reaching super.onTouchEvent.
			if(mDisplayMode == 0){
				return false;
			}
			
			// When more than two markers overlap the touch point, let the user pick one from a list
			Rect touchRect = new Rect();
			int count = 0, hitCount = 0;
			ArrayList<Integer> tempList = new ArrayList<Integer>();
			for(OverlayItem overlayItem : m_overlays){
				Rect bounds = overlayItem.getMarker(0).getBounds();
				Point point = myMapView.getProjection().toPixels(overlayItem.getPoint(), null);
				
				// Bounds starting left of 15 get a box twice the marker size, others a box of
				// marker size, both centred on the point. A 30x40 marker at (100,200) gets
				// (70,160)-(130,240) or (85,180)-(115,220).
				if(bounds.left < 15){
					touchRect.set(point.x - bounds.width(), point.y - bounds.height(), point.x + bounds.width(), point.y + bounds.height());
				}else{
					touchRect.set(point.x - bounds.width() / 2, point.y - bounds.height() / 2, point.x + bounds.width() / 2, point.y + bounds.height() / 2);
				}			
				
				if(touchRect.contains((int)event.getX(), (int)event.getY())){
					tempList.add(count);
					hitCount++;
				}
				count++;
			}
			
			// Only three or more hits open the chooser, which lists titles in m_overlays order;
			// picking one calls onTap with its index, and result true skips super.
			if(hitCount > 2){
				ArrayList<String> stringArray = new ArrayList<String>();
				for(Integer i : tempList){
					stringArray.add(m_overlays.get(i).getTitle());
				}
				String[] stringItems = new String[stringArray.size()];
				stringItems = stringArray.toArray(stringItems);
				new AlertDialog.Builder(mMapActivity)
							   .setTitle("선택")
							   .setItems(stringItems, new DialogInterface.OnClickListener() {				   
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   onTap(tempList.get(which));						
								   }
							   })
							   .show();
				result = true;				
			}
			break;
		}		
		
		return result || super.onTouchEvent(event, mapView);
	}
	
	/**
	 * Modes 1, 2 and 5 start the general activity with request code 1 on
	 * "<base>/e/<id>?title=<encoded name>&tabbar=action&btn=review&mapbutton=disable". Mode 0
	 * finishes the map activity, and any other mode does nothing; every path consumes the tap.
	 */
	private boolean OnTapBalloonAndDetail(int index, OverlayItem item) {
		if(mDisplayMode == 1 || mDisplayMode == 2 || mDisplayMode == 5){
            String detailURL = mMapActivity.getServiceBaseURL() + "/e/"; 
            // index is the overlay index, so mRestInfoArray must hold an entry there.
            BzEntityInfo element = mRestInfoArray.get(index);
            detailURL += element.getID();
        	String title = "";
			try {
				title = URLEncoder.encode(element.getName(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				String errorMessage = mMapActivity.getString(R.string.error_illegal_url_form);
				Toast.makeText(mMapActivity, errorMessage, Toast.LENGTH_SHORT).show();
				return true;
			}
			detailURL += "?title=" + title + "&tabbar=action&btn=review&mapbutton=disable";
			Intent intent = new Intent(mMapActivity, mMapActivity.getGeneralActivityClass());
			
			BzAbstractActivity.setupActivityIntent(mMapActivity, intent, detailURL);

			mMapActivity.startActivityForResult(intent, 1);
		}else if(mDisplayMode == 0){
			mMapActivity.setResult(Activity.RESULT_OK);
			mMapActivity.finish();
		}		
		return true;
	}
	
	@Override
	protected boolean onTap(int index) {
		// After super, modes other than 0 load the list entry's thumbnail through
		// getImageResizeURL; mode 0 uses mThumbnailURL, falling back to the first list entry.
		super.onTap(index);
		
		if(mDisplayMode != 0){
			BzEntityInfo element = mRestInfoArray.get(index);
			showBalloonThumbNail(element.getThumbNail(), true);
		}else{
			if(mThumbnailURL != null){
				showBalloonThumbNail(mThumbnailURL, false);
			}else{
				if(mRestInfoArray != null){
					BzEntityInfo element = mRestInfoArray.get(0);
					showBalloonThumbNail(element.getThumbNail(), false);
				}
			}
		}		
		return true;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	@Override
	public int size() {
		return m_overlays.size();
	}
	
	public void setMode(int mode){
		mDisplayMode = mode;
	}
	
	@Override
	public void hideBalloon() {
		// Resets the image to the loading picture before hiding, so the next balloon shows it
		// until its download completes; does nothing before a balloon view exists.
		if(balloonView != null){
			ImageView image = (ImageView)balloonView.findViewById(R.id.balloonImageView);
			image.setImageResource(R.drawable.map_thumbnail_in_loading);
			super.hideBalloon();
		}
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow flag is ignored, and super always receives false.
		super.draw(canvas, mapView, false);
	}
	
	/**
	 * Downloads and decodes one image, then posts it to the handler. It posts null when an
	 * IOException occurs or the data cannot be decoded.
	 */
	private class ZalredexThreadLoadingThumbnail extends Thread {
		
		URL mURL;
		Handler mHandler;
		ZalredexThreadLoadingThumbnail(Handler handler, URL url){
			mHandler = handler;
			mURL = url;
		}
		
		public void run() {
			Bitmap bm = null;
			
			try {
				URLConnection conn = mURL.openConnection();
				conn.connect();

				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
				
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
			} catch (IOException e) {
			}
			// what is 0 and obj carries the bitmap; handleMessage reads only obj.
			Message message = mHandler.obtainMessage(0, bm);
			mHandler.sendMessage(message);
		}
	}
}
