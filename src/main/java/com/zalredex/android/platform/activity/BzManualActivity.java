/*
 * Shows the manual screen and closes it on its button; closing stores true under the intent's
 * manual_key in the "manual" preferences.
 */
package com.zalredex.android.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zalredex.android.platform.R;

public class BzManualActivity extends Activity implements View.OnClickListener {
	String mManualKey = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.setContentView(R.layout.manual);

		Intent intent = getIntent();
		if(intent != null){
			// getStringExtra gives null when manual_key is absent, and onClick then skips the
			// write.
			mManualKey = intent.getStringExtra("manual_key");
		}

		ImageButton btn = (ImageButton) findViewById(R.id.manual_close_btn);
		btn.setOnClickListener(this);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(mManualKey != null) {
			// Marks this manual as seen, synchronously via commit, before the activity finishes.
			SharedPreferences settings = getSharedPreferences("manual",0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(mManualKey, true);
			editor.commit();			
		}
		this.finish();
	}
}
