/*
 * Process-wide singleton that tracks one best-known location. It starts from the last known fix of
 * the best enabled provider and is then updated by a listener registered on every provider.
 * catchCurrentLocation (or getEnableProvider) must run first to set mLocManager before stopDetect
 * is called.
 */
package com.zalredex.android.platform.map;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

public class BzLocationManager {
	public static final int NONE_PROVIDER 	= 0;
	public static final int GPS_ONLY 		= 1;
	public static final int NETWORK_ONLY 	= 2;
	public static final int ALL_PROVIDER 	= 3;
	
	private LocationManager mLocManager;
	private static BzLocationManager zalredexLocationManager = new BzLocationManager();
	
	private Location betterLocation = null;
	private static final long TWO_MINUTES = 2 * 60 * 1000;
	
	
	public static BzLocationManager get() {
		return zalredexLocationManager;
	}
	
	public void catchCurrentLocation (Context context) {
		mLocManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		// An empty Criteria with enabledOnly true picks any enabled provider. If none is enabled,
		// the result is null and the stored location is cleared.
		String bestProvider = mLocManager.getBestProvider(new Criteria(), true);
		if (bestProvider != null) {
			betterLocation = mLocManager.getLastKnownLocation(bestProvider);
		} else {
			betterLocation = null;
		}
		
		// Registers on every provider, disabled ones included, with a minimum time and distance of
		// 0 so that each fix arrives. The loop sits inside the try, so an exception stops
		// registration at that provider and the providers after it are skipped.
		try {
			List<String> providers = mLocManager.getAllProviders();
			
			for (String provider: providers) {
				mLocManager.requestLocationUpdates(provider, 0, 0, locationListener);
			}
		} catch (IllegalArgumentException e) {
			
		} catch (RuntimeException e) {
		}
	}
	
	public void stopDetect() {
		mLocManager.removeUpdates(locationListener);
	}
	
	public String getCurrentLocationString() {
		// Formats the location as "latitude,longitude", for example "37.5,127.0", or returns null
		// before any fix.
		return (betterLocation == null) ? null : betterLocation.getLatitude()+","+betterLocation.getLongitude();
	}

	public int getEnableProvider(Context context) {
		mLocManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		boolean isGps = mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetwork = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		// Maps the two enabled flags to the constants: GPS on with network off gives GPS_ONLY (1),
		// and both on gives ALL_PROVIDER (3).
		int result = 0;
		if (isGps && !isNetwork) {
			result = GPS_ONLY;
		} else if (!isGps && isNetwork) {
			result = NETWORK_ONLY;
		} else if (!isGps && !isNetwork) {
			result = NONE_PROVIDER;
		} else if (isGps && isNetwork) {
			result = ALL_PROVIDER;
		}
		
		return result;
	}
	
	
	// Keeps the most accurate recent location reported by any provider
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (betterLocation == null) {
				betterLocation = location;
			} else {
				// A smaller accuracy value means a smaller error radius. A less accurate fix
				// replaces the kept one only when it is more than two minutes newer.
				if (betterLocation.getAccuracy() > location.getAccuracy()
						|| location.getTime() - betterLocation.getTime() > TWO_MINUTES) {
					// Example: if the kept fix is 50 m, a new 80 m fix arriving 3 minutes later
					// replaces it, but the same fix arriving 1 minute later does not.
					betterLocation = location;
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	};
}
