package com.zalredex.android.platform.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeEventListener implements SensorEventListener { 

	/** Minimum movement force to consider. */ 
	private static final int MIN_FORCE = 15; 

	/** 
	* Minimum times in a shake gesture that the direction of movement needs to 
	* change. 
	*/ 
	private static final int MIN_DIRECTION_CHANGE = 2; 

	/** Maximum pause between movements. */ 
	private static final int MAX_PAUSE_BETWEEN_DIRECTION_CHANGE = 500; 

	/** Maximum allowed time for shake gesture. */ 
	private static final int MAX_TOTAL_DURATION_OF_SHAKE = 500;
	private OnShakeListener mShakeListener; 

	/** Time when the gesture started. */ 
	private long mFirstDirectionChangeTime = 0; 

	/** Time when the last movement started. */ 
	private long mLastDirectionChangeTime; 

	/** How many movements are considered so far. */ 
	private int mDirectionChangeCount = 0; 

	/** The last x position. */ 
	private float lastX = 0; 

	/** The last y position. */ 
	private float lastY = 0; 

	/** The last z position. */
	private float lastZ = 0;
	
	private float lastMovement = 9.0f;
	
	private int shaked=0;
	
	private Vibrator vibe = null;

	/** 
	* OnShakeListener can be registered to a ShakeEventListener in order to be 
	* notified of shake events. 
	*/
	public ShakeEventListener(OnShakeListener listener, Vibrator vibe) { 
		setOnShakeListener(listener);
		this.vibe = vibe;
	} 

	public interface OnShakeListener { 
		/** 
		* Called when shake gesture is detected. 
		*/ 
		void onShake();
		
		void onShakeEnd();
	} 

	public void setOnShakeListener(OnShakeListener listener) { 
	mShakeListener = listener; 
	} 

	public void onAccuracyChanged(Sensor sensor, int accuracy) { 
		// Ignore 
	} 

	public void onSensorChanged(SensorEvent se) { 
		// get sensor data 
		float x = se.values[SensorManager.DATA_X]; 
		float y = se.values[SensorManager.DATA_Y]; 
		float z = se.values[SensorManager.DATA_Z]; 

		// calculate movement 
		float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);
		
		// A step counts when the movement value changes by more than MIN_FORCE from the previous
		// reading, in either direction.
		if (Math.abs(totalMovement - lastMovement) > MIN_FORCE) { 
			// it is a shake to the extent
			 vibe.cancel();
	  		 // Each step cancels any running vibration and pulses for 50 ms. vibe must be
	  		 // non-null.
	  		 vibe.vibrate(50);
		
			// get time 
			long now = System.currentTimeMillis(); 

			// store first movement time 
			if (mFirstDirectionChangeTime == 0) { 
				mFirstDirectionChangeTime = now; 
				mLastDirectionChangeTime = now; 
			} 

			// check if the last movement was not long ago 
			long lastChangeWasAgo = now - mLastDirectionChangeTime; 
			// On the first step both times equal now, so the gap is 0 and the step always counts.
			if (lastChangeWasAgo < MAX_PAUSE_BETWEEN_DIRECTION_CHANGE) { 

				// store movement data 
				mLastDirectionChangeTime = now; 
				mDirectionChangeCount++; 

				// check how many movements are so far 
				if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) { 

					// check total duration 
					long totalDuration = now - mFirstDirectionChangeTime; 
					// Two steps within 500 ms fire onShake. shaked is set after the reset so that
					// tracking of the shake's end starts at 1.
					if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE) { 
						mShakeListener.onShake(); 
						resetShakeParameters();
						shaked =1;
					} 
				} 
			} else { 
				//it is not a shake
				resetShakeParameters(); 
			} 
		}else if( shaked >= 1){	//노이즈 방어 행동 
			// Counts quiet readings after a shake. A step after a pause of 500 ms or more resets
			// shaked to 0, and onShakeEnd is then not reached.
			shaked++;
			// Fires after nine quiet readings, counted from shaked = 1.
			if(shaked>=10){	//끝났다.
				mShakeListener.onShakeEnd();
				resetShakeParameters();
			}
						
		}

		// store acceleration values 
		lastX = x; 
		lastY = y; 
		lastZ = z;
		// Stored after any reset, so the next reading compares against this event rather than the
		// default values.
		lastMovement = totalMovement;
	} 

	/** 
	* Resets the shake parameters to their default values. 
	*/ 
	private void resetShakeParameters() { 
		mFirstDirectionChangeTime = 0; 
		mDirectionChangeCount = 0; 
		mLastDirectionChangeTime = 0; 
		lastX = 0; 
		lastY = 0; 
		lastZ = 0;
		lastMovement = 9.0f;
		shaked=0;
	} 
}
