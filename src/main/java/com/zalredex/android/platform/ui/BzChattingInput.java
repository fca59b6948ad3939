/*
 * A LinearLayout that inflates the chatting_bar layout into itself in both constructors;
 * onClickSend shows a short toast with fixed text.
 */
package com.zalredex.android.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalredex.android.platform.R;

public class BzChattingInput extends LinearLayout {
	public BzChattingInput(Context context) {
		super(context);
		inflate(context, R.layout.chatting_bar, this);
		setupUI(context);
	}

	public BzChattingInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.chatting_bar, this);
		setupUI(context);
	}

	/**
	 * Runs after inflation, so the bar's child views already exist here; the body is empty.
	 */
	private void setupUI(Context context) {
	}

	public void onClickSend(View v) {
		Toast.makeText(getContext(), "1234567", Toast.LENGTH_SHORT).show();
	}
}
