/*
 * Button that shows the current region stored in BzConfig under the "CITY" and "PROV" keys. On
 * construction it loads the config; when both keys are empty it writes a default province and
 * saves it. It then shows the city, or the province if the city is empty. setRegion normalises a
 * chosen province and city, updates the label, saves both keys and returns them as JSON, and
 * setRegionButtonText shortens and pads the label before posting it to the view.
 */
package com.zalredex.android.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalredex.android.platform.BzGlobalDefine;
import com.zalredex.android.platform.util.BzConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 지역설정을 하기위한 버튼에 대한 클래스
 *
 */
public class BzRegionButton extends Button {
	public BzRegionButton(Context context) {
		super(context);	
		/******************************************
		 * setConfig 및 UI 업데이트
		 ******************************************/
		init(context);
	}

	public BzRegionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BzRegionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		BzConfig config = BzConfig.getInstance();
		config.loadConfig(context);
		String city = config.getConfigString("CITY");
		String prov = config.getConfigString("PROV");
		
		// Both empty means no region has been saved yet: the default province is stored with an
		// empty city and saved, and the label shows the province.
		if(city.length() == 0 && prov.length() == 0){
			config.setConfig("CITY", "");
			config.setConfig("PROV", "서울");
			prov = "서울";
			city = prov;

			config.saveConfig(context);
		}
		/******************************************
		 * 텍스트 설정
		 ******************************************/
		else if (city.length() == 0) {
			// City empty but province set: the label shows the province.
			city = prov;
		}
		setRegionButtonText(city);
	}

	public void changeRegion(final Context context, String prov, String city) {

	}

	public void changeOnlyText(final Context context, String prov) {

	}
	
	public JSONObject setRegion(final Context context, String prov, String city) {
		// Returns null and changes nothing when any argument is null.
		if (context == null || prov == null || city == null) return null;
		String buttonText = city;
		String configProv = prov;
		String configCity = city;

		// When prov equals REGION_GROUPS[0], the city value is stored as the province and shown;
		// when prov is an entry of REGION_CHILDREN[0], the province is shown and stored. Both
		// cases store an empty city; otherwise the city is shown and both values are stored as
		// passed.
		if (prov.equals(BzGlobalDefine.REGION_GROUPS[0])) {
			buttonText = city;
			configProv = city;
			configCity = "";
		} else if (checkMetroCity(prov)) {
			buttonText = prov;
			configProv = prov;
			configCity = "";
		}

		setRegionButtonText(buttonText);
		BzConfig config = BzConfig.getInstance();
		config.setConfig("CITY", configCity);
		config.setConfig("PROV", configProv);
		config.saveConfig(context);
		// The JSON is built from the stored values, so it matches what was saved; a failed put
		// returns null after the config has already been saved.
		JSONObject jsonObject = new JSONObject();
	    try {
            jsonObject.put("prov", configProv);
            jsonObject.put("city", configCity);            
		} catch (JSONException e) {			
			jsonObject = null;
		}		
		return jsonObject;
	}

	private void setRegionButtonText(String text) {
		// A null text sets the label to empty at once and carries on with "".
		if(text == null) {
			text = "";
			setText(text);
		}
		try {
			// Text longer than two characters loses its last one, so "ABCD" becomes "ABC"; two
			// characters or fewer are kept.
			if(text.length() > 2) {
				text = text.substring(0,text.length()-1);
			} 
		} catch (IndexOutOfBoundsException e) {
			text = BzGlobalDefine.REGION_CHILDREN[0][0];
		}
		// Left padding, in pixels, follows the final length: 36 for two characters, 20 for three,
		// unchanged otherwise; for example, "ABC" is cut to "AB" and gets 36.
		if(text.length() == 2) {
			setPadding(36, 0,0,0);
		} else if (text.length() == 3) {
			setPadding(20, 0,0,0);
		}
		final String sText = text;
		// The text is applied later through the view's message queue, while the padding above
		// applies immediately.
		post(new Runnable(){
			public void run() {
				setText(sText);
			}
		});
	}

	/**
	 * Exact, case-sensitive linear match against the entries of REGION_CHILDREN[0].
	 */
	private boolean checkMetroCity(String cityName) {
		boolean result = false;
		int len = BzGlobalDefine.REGION_CHILDREN[0].length;
		for (int i = 0; i < len; i++) {
			if (cityName.equals(BzGlobalDefine.REGION_CHILDREN[0][i])) {
				result = true;
				break;
			}
		}
		return result;
	}
}
