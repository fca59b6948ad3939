/*
 * Runs one entity-list search on its own thread and sends the parsed results to a handler. A
 * caller picks the mode with setMode (1 nearby, 2 region), then fills in the matching setter. Each
 * setter returns false and changes nothing when the mode does not match. run builds the request
 * for the mode, calls "entity_getlist_resultinfo" through BzJSONClient, and wraps each "data"
 * entry as a BzEntityInfo tagged with one shared coordinate pair. The elements go back as the
 * "info_elements" parcelable list, with what set to the category index when the category array is
 * used.
 */
package com.zalredex.android.platform.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalredex.android.platform.map.BzEntityInfo;
import com.zalredex.android.platform.network.socket.json.BzJSONClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** JSONRPC Interface class
 * 
 * 
 *
 */
public class ZalredexThreadJSONRPC extends Thread{
	private String mCity;
	private String mLandmark;
	private String mMetro;
	private String mProvince;
	
	// 1 : 주변 검색, 2 : 지역 검색
	private int mMode = 1;
	
	/**
	 * Used only to size the request; every call asks for page 1. Example: nearby page "3" requests
	 * 30 items at once.
	 */
	private int mPages = 1;					// 현재 로딩되어 있는 페이지 수
	private int mRequestListCount = 10;

	Handler mHandler;

	//요청 변수.
	private String mLatitude = "37.335835";			// 주변 검색시 중심 Latitude
	/**
	 * Defaults used until setNearRestInfo replaces the centre and distance.
	 */
	private String mLongitude = "126.584030";		// 주변 검색시 중심 Longitude
	private String mDistance = "500";				// 주변 검색시 거리
	private int mCategoryIndex = 0;

	private String JSON_RPC_CALL = "entity_getlist_resultinfo";

	/**
	 * When both are set by the genre overload, the pair is sent as its own parameter in place of
	 * "genre" in nearby mode.
	 */
	private String mCateKey = null;
	private String mCateValue = null;

	private String[] mCategoryArray = null;
	private String mServiceName = null;


	public ZalredexThreadJSONRPC(Handler handler, String[] cateArray, String serviceName){
		super();
		this.mHandler = handler;
		this.mCategoryArray = cateArray;
		this.mServiceName = serviceName;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try{
			// Stays empty, and what stays 0, when the index is 0 or a key/value pair is set.
			String category = "";
			//카테고리 지정.
			if( (this.mCateKey == null ) && (this.mCateValue == null) ) {
				if(mCategoryIndex != 0){
					category = mCategoryArray[mCategoryIndex];
					msg.what = mCategoryIndex;
				}
			}
			// JSON RPC
			HashMap<String,Object> param = new HashMap<String,Object>();
			if(mMode == 1){
				param.put("page",		1);
				param.put("num",		mRequestListCount);
				param.put("mode",		mServiceName);	
				param.put("lat", 		mLatitude);
				param.put("lng", 		mLongitude);
				param.put("dist",		mDistance);
				param.put("order",		"score");
				param.put("lang",		"ko");
				if( (this.mCateKey != null) && (this.mCateValue != null )){
					param.put(mCateKey, mCateValue);
				}else{
					param.put("genre", 		category);
				}
			}else if(mMode == 2){
				param.put("page",		1);
				param.put("num",		mRequestListCount);
				param.put("mode",		mServiceName);	
				param.put("genre",		category);
				// Region mode sends the distance as an integer. A non-numeric string throws here,
				// the catch blocks run, and the handler gets a message with null data.
				param.put("dist",		Integer.valueOf(mDistance));
				param.put("order",		"score");
				param.put("area",		this.mLandmark);
				param.put("prov",		this.mProvince);
				param.put("metro1",		this.mMetro);
				param.put("city",		this.mCity);
				param.put("lang",		"ko");
			}

			//JSON 날림
			JSONObject result = BzJSONClient.call(		
					"http://rpc.service.example:5400", 
					JSON_RPC_CALL 
					, param
			);

			// With a null result, run returns without sending the handler any message.
			if(result == null){
				return;
			}

			//리턴받은 JSON의 분리.
			JSONObject resultInResult = result.getJSONObject("result");				// 결과 객체 분리
			JSONArray resultArray =  resultInResult.getJSONArray("data");			// 데이터 객체 분리
			JSONObject resultInInfo = resultInResult.getJSONObject("info");			// 정보 객체 분리
			ArrayList<BzEntityInfo> restelements = new ArrayList<BzEntityInfo>();	//ListView에 넘겨줄 Elements

			String latitude = "";
			String longitude = "";

			if(resultInInfo != null){
				latitude = resultInInfo.getString("lat");
				longitude = resultInInfo.getString("lng");				
			}

			//지역 검색에서 info 좌표가 없으면 각 좌표의 대략 중간값을 구해서 넣어줌.
			if( ((resultInInfo == null) || (latitude.equals("0.0") || latitude.equals("0"))) && (mMode == 2)  ){
				// Region fallback uses the mean of all entries. Example: lat 37.0 and 37.2 give
				// 37.1.
				double latSum = 0;
				double lngSum = 0;
				for (int i = 0;  i < resultArray.length();  i++) {
					JSONObject obj = (JSONObject) resultArray.get(i);
					latSum += obj.getDouble("lat");
					lngSum += obj.getDouble("lng");
				}
				latitude = String.valueOf((latSum / resultArray.length()));
				longitude = String.valueOf((lngSum / resultArray.length()));
			}

			//Parsing the return json object
			for (int i = 0;  i < resultArray.length();  i++) {
				JSONObject obj = (JSONObject) resultArray.get(i);
				BzEntityInfo element = new BzEntityInfo(obj);
				// Every element gets the same coordinate pair, from info or from the mean above.
				element.setRegionRestaurantInfo(latitude, longitude);
				restelements.add(element);	//ListView에 넘겨줄 Elements에 추가
			}

			Bundle b = new Bundle();
			b.putParcelableArrayList("info_elements", restelements);	//json array값을 넣음.
			msg.setData(b);

		}catch(JSONException e){
			// On any failure the message is still sent, with null data. Its what may already hold
			// the category index.
			msg.setData(null);
		}catch(Exception e){
			msg.setData(null);
		}

		//데이터 처리 끝. 핸들러로 결과 전송
		mHandler.sendMessage(msg);

		super.run();
	}


	/**
	 * startpage must parse as an integer, or valueOf throws after the centre and distance are
	 * already stored. Example: "2" requests 20 items.
	 */
	public boolean setNearRestInfo(	String inlatitude, String inlongitude, String indistance, String startpage, int inCategoryIndex, 
			String mapmode){


		if(this.mMode != 1){
			return false;
		}

		this.mLatitude = inlatitude;
		this.mLongitude = inlongitude;
		this.mDistance = indistance;
		this.mPages = Integer.valueOf(startpage);
		this.mRequestListCount = mPages * 10;
		this.mCategoryIndex = inCategoryIndex;

		return true;
	}


	public boolean setRegionRestInfo(String startpage, String inProvince, 
			String inLandmark, String inMode, String inCity, String metro){
		if(this.mMode != 2){
			return false;
		}

		mPages = Integer.valueOf(startpage);
		// Region search always asks for 20 items, whatever the page.
		mRequestListCount = 20;

		this.mLandmark = inLandmark;
		this.mProvince = inProvince;
		this.mCity	= inCity;
		this.mMetro = metro;
		return true;
	}

	//Set searching area mode 
	public void setMode(int mode) {
		// Changing the mode keeps any values already set for either mode.
		this.mMode =  mode;
	}


	/**
	 * strGenre becomes the parameter name and inCate its value. With both non-null, run skips the
	 * category array entirely.
	 */
	public boolean setNearRestInfo(	String inlatitude, String inlongitude, String indistance, String startpage, String inCate, 
			String mapmode, String strGenre){

		if(this.mMode != 1)
			return false;

		this.mLatitude = inlatitude;
		this.mLongitude = inlongitude;
		this.mDistance = indistance;
		this.mPages = Integer.valueOf(startpage);
		this.mRequestListCount = mPages * 10;
		this.mCateKey = strGenre;
		this.mCateValue = inCate;
		return true;
	}
}
