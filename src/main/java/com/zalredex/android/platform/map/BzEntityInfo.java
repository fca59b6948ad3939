/*
 * Holds one restaurant record as strings, built either from a JSON object or from a Parcel.
 * Getters parse coordinates into microdegree ints, trim the menu and address text, and add up
 * counts. region and the landmark coordinates are never read from JSON. The landmark values are
 * set through setRegionRestaurantInfo, and region stays null unless it arrives from a Parcel.
 */
package com.zalredex.android.platform.map;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zalredex.android.platform.exception.MaxValueLimitException;

import org.json.JSONException;
import org.json.JSONObject;

public class BzEntityInfo implements Parcelable {
	
	private String lat;
	private String lng;
	private String intro;
	private String addr;
	private String entity_id;
	private String score;
	private String img;
	private String name;
	private String review_num;
	private String blog_num;
	private String vote_num;
	private String menu;
	private String price;
	private String region;
	private String genre;
	private String convert_image;
	
	/**
	 * The "0" default makes getRegionLatitude1E6 and getRegionLongitude1E6 return 0 until the
	 * landmark is set.
	 */
	private String landmark_lat = "0";
	private String landmark_lng = "0";
	
	public BzEntityInfo(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * getString throws at the first missing key. The fields read before it keep their values, the
	 * rest stay null, and the error is only logged.
	 */
	public BzEntityInfo(JSONObject obj) {
		try {
			lat 			= obj.getString("lat");
			lng				= obj.getString("lng");
			intro			= obj.getString("intro");
			addr			= obj.getString("addr");
			entity_id		= obj.getString("entity_id");
			score			= obj.getString("score");
			img				= obj.getString("img");
			name			= obj.getString("name");
			review_num		= obj.getString("review_num");
			blog_num		= obj.getString("blog_num");
			vote_num		= obj.getString("vote_num");
			genre			= obj.getString("genre");
			convert_image	= obj.getString("convert_image");
			menu			= obj.getString("menu");
			price			= obj.getString("price");
		} catch (JSONException e) {
			Log.e(BzEntityInfo.class.toString(), "Error in converting RestInfoElement");
		}
	}
	
	/**
	 * Parcel strings are read by position, so this 18-field order must match writeToParcel
	 * exactly. Inserting or moving one field shifts every value after it.
	 */
	private void readFromParcel(Parcel in) {
		lat 					= in.readString();
		lng						= in.readString();
		intro					= in.readString();
		region					= in.readString();
		addr					= in.readString();
		entity_id				= in.readString();
		score					= in.readString();
		img						= in.readString();
		name					= in.readString();
		review_num				= in.readString();
		blog_num				= in.readString();
		vote_num				= in.readString();
		genre					= in.readString();
		landmark_lat			= in.readString();
		landmark_lng			= in.readString();
		convert_image	    	= in.readString();
		menu					= in.readString();
		price					= in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the same 18 fields in the same order that readFromParcel expects.
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(intro);
		dest.writeString(region);
		dest.writeString(addr);
		dest.writeString(entity_id);
		dest.writeString(score);
		dest.writeString(img);
		dest.writeString(name);
		dest.writeString(review_num);
		dest.writeString(blog_num);
		dest.writeString(vote_num);
		dest.writeString(genre);
		dest.writeString(landmark_lat);
		dest.writeString(landmark_lng);
		dest.writeString(convert_image);
		dest.writeString(menu);
		dest.writeString(price);
	}
	
	/**
	 * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public BzEntityInfo createFromParcel(Parcel in) {
			return new BzEntityInfo(in);
		}
		
		@Override
		public BzEntityInfo[] newArray(int size) {
			return new BzEntityInfo[size];
		}
	};
	
	/////////////////////////////////////////////////////////////
	/// Getter
	
	public int getLatitude1E6()	{
		// A value too large to fit leaves loc at 0, and so does unparseable text, through
		// convertE6IntegerFromString.
		int loc = 0;
		try {
			loc = AllenMapLib.convertE6IntegerFromString(lat);
		} catch (MaxValueLimitException e) { }
		
		return loc ;
	}
	
	public int getLongitude1E6() {
		int loc = 0;
		try {
			loc = AllenMapLib.convertE6IntegerFromString(lng);
		} catch (MaxValueLimitException e) { }
		
		return loc ;
	}
	
	public String getName() { return name; }
	
	public String getCategory() { return genre; }
	
	public String getThumbNail() { return convert_image; }
	
	public String getRestIntro() { return intro; }
	
	public String getID() { return entity_id; }
	
	/////////////////////////////////////////////////////////////
	/// Setter
	/**
	 * 해당 기준역에 대한 기준좌표(위도, 경도)를 설정한다.
	 * @param landmark_lat
	 * @param landmark_lng
	 */
	public void setRegionRestaurantInfo(String landmark_lat, String landmark_lng) 
	{
		// Both values are stored as raw strings and parsed only when the getRegion getters run.
		this.landmark_lat 	= landmark_lat;
		this.landmark_lng	= landmark_lng;
	}
	
	public int getRegionLatitude1E6()	{
		int loc = 0;
		try {
			loc = AllenMapLib.convertE6IntegerFromString(landmark_lat);
		} catch (MaxValueLimitException e) { }
		
		return loc ;
	}

	public int getRegionLongitude1E6() {
		int loc = 0;
		try {
			loc = AllenMapLib.convertE6IntegerFromString(landmark_lng);
		} catch (MaxValueLimitException e) { }
		
		return loc ;
	}
	
	// 메뉴 목록에서 앞의 두 개까지만 "," 로 이어서 돌려준다
	public String getMenu() {
		String strMenu;
		String tmpMenuString;
				
		if (menu != null) {
			strMenu = "";
			tmpMenuString = menu;
			
			// Quotes and brackets are removed and "#" becomes a separator. So
			// ["kimchi","rice","soup"] becomes kimchi,rice,soup, splits into 3 tokens and returns
			// "kimchi,rice". A menu of just "," gives no tokens, so it returns null.
			tmpMenuString = tmpMenuString.replace("\"", "");
			tmpMenuString = tmpMenuString.replace("[", "");
			tmpMenuString = tmpMenuString.replace("]", "");
			tmpMenuString = tmpMenuString.replace("#", ",");

			String delims = ",";
			String tokens[] = tmpMenuString.split(delims);
			
			try {
				if (tokens.length > 1)
					strMenu = strMenu + tokens[0] + "," + tokens[1];
				else if (tokens.length == 1)
					strMenu = strMenu + tokens[0];
				else 
					strMenu = null;
			} catch (ArrayIndexOutOfBoundsException e) {
			}
				
		} else {
			strMenu = null;
		}

		return strMenu;
	}
	
	// 주소가 길면 서울>강남>논현3동
	// 리턴 예시 => 서울>강남>논현3동 or 서울>강남 or 지방>서울 등
	public String getSnippetString() {
		String snippetString;
		
		if (addr != null) {
			String strAddress = "";
			String delims = " ";
			// Splits on single spaces. Three or more words keep the first three, e.g. "A B C D"
			// gives "A>B>C". Exactly two words gives "A>B". One word gives only that word. A null
			// address gives "".
			String tokens[] = addr.split(delims);
			
			if (tokens.length >= 3) {
				snippetString = "";
				
				try {
					snippetString = strAddress + tokens[0] +">"+tokens[1]+">"+tokens[2];
				} catch (ArrayIndexOutOfBoundsException e) {
				}
			} else if (tokens.length == 2) {
				snippetString = strAddress + tokens[0] +">"+tokens[1];
			} else {
				snippetString = tokens[0];
			}
		} else {
			snippetString = "";
		}
		
		return snippetString;
	}

	public String getReviewCount() { 
		// Returns blog_num unchanged, not review_num.
		return blog_num; 
	}
	
	public String getVoteCount() { 
		return vote_num; 
	}
	
	public int getTotalReviewCount() {
		int numFromBlogNum	= 0;
		int numFromVoteNum	= 0;
		int numFromReviewNum = 0;
		
		try {
			// If any one count fails to parse, including a null one, all three are reset to 0.
			// With blog "3", vote "x" and review "5" the total is 0, not 8.
			numFromBlogNum = Integer.valueOf(blog_num);
			numFromVoteNum = Integer.valueOf(vote_num);
			numFromReviewNum = Integer.valueOf(review_num);
			
		} catch (NumberFormatException e) {
			numFromBlogNum = 0;
			numFromVoteNum = 0;
			numFromReviewNum = 0;
		}
		
		return numFromBlogNum + numFromVoteNum + numFromReviewNum;
	}
	
	public String getPrice() {
		String strPrice;
		
		if (price != null) {
			// A price of "0" or "" becomes null, so callers treat a zero price the same as a
			// missing one.
			if (price.compareTo("0") != 0 && !price.equals("")) 
				strPrice = price;
			else
				strPrice = null;
		} 
		else {
			strPrice = null;
		}
		
		return strPrice;
	}
	
	public String getScore() { 
		String strScore;
		
		if (score != null) {
			// A score of "0" becomes null. An empty string is returned as it is.
			if (score.compareTo("0") != 0)
				strScore = score;
			else
				strScore = null;
		} 
		else {
			strScore = null;
		}
		return strScore; 
	}
}
