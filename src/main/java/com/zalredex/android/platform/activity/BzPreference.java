/*
 * Preference screen built from R.xml.preference whose two checkboxes, setting_noti and
 * setting_noti_vibration, report changes to onPreferenceChange. Each change is mirrored as a
 * boolean into the private "setting" preferences under noti or noti_vibe, and toggling
 * notifications also registers or unregisters the device with GCM.
 */
package com.zalredex.android.platform.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.zalredex.android.platform.R;
import com.google.android.gcm.GCMRegistrar;

public class BzPreference extends PreferenceActivity implements Preference.OnPreferenceChangeListener{
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preference);
        
        CheckBoxPreference notiPref = (CheckBoxPreference)findPreference("setting_noti");
        notiPref.setOnPreferenceChangeListener(this);

        CheckBoxPreference vibrationPref = (CheckBoxPreference)findPreference("setting_noti_vibration");
        vibrationPref.setOnPreferenceChangeListener(this);
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the two checkbox keys are handled; any other preference change is accepted without
		// side effects.
		if(preference.getKey().equals("setting_noti")){
			boolean val = (Boolean)newValue;
			
			SharedPreferences.Editor editor = getSharedPreferences("setting",MODE_PRIVATE).edit();
			editor.putBoolean("noti", val);
			// Commit the edits!
			editor.commit();
			
			// The device and manifest checks run before register and throw when GCM can't be used.
			if(val){
				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}else{
				GCMRegistrar.unregister(this);
			}			
		}else if(preference.getKey().equals("setting_noti_vibration")){
			boolean val = (Boolean)newValue;
			
			SharedPreferences.Editor editor = getSharedPreferences("setting",MODE_PRIVATE).edit();
			editor.putBoolean("noti_vibe", val);
			// Commit the edits!
			editor.commit();
		}
		// Returning true lets the checkbox keep its new value.
		return true;
	}
}
