/*
 * Shows a long toast whose text is the error-number string resource formatted with error_num.
 */
package com.zalredex.android.platform.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.zalredex.android.platform.R;

public class BzErrorToaster {
	public static void showToastError(Context context, int error_num){
		Resources res = context.getResources();
		
		String message = String.format(res.getString(R.string.error_encoding_error_no), error_num);
		
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
