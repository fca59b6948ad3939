/*
 * EditText that hands keys to an optional OnKeyListener through onKeyPreIme, before the input
 * method handles them.
 */
package com.zalredex.android.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class BzSearchForm extends EditText {	
	private OnKeyListener listener = null;
	
	public BzSearchForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnIMEListener(OnKeyListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (listener != null) {
			// The listener's return value is ignored, so every key also goes on to the default
			// pre-IME handling.
			listener.onKey(this, keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);
	}	
}
