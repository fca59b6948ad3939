/*
 * Checked exception thrown when a coordinate string, once scaled by a million, is larger than an
 * int can hold.
 */
package com.zalredex.android.platform.exception;

public class MaxValueLimitException extends Exception {
	private static final long serialVersionUID = 5703435698809853835L;

	public MaxValueLimitException() {
		super("");
	}
	
	@Override
	public String getMessage() {
		// The constructor passes no detail, so callers only ever see this fixed sentence.
		return "too big or too small value to convert. Please check it out" + super.getMessage();
	}
}
