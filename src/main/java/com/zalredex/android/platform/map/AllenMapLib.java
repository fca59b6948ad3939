/*
 * Converts between map zoom levels and distance strings, turns decimal-degree strings into
 * microdegree ints, and measures how wide a map view is on the ground. The two lookups are
 * separate tables, not inverses of each other: getZoomByDistance("2000") gives 16, but
 * getDistanceByZoom(16) gives "1200".
 */
package com.zalredex.android.platform.map;

import android.location.Location;

import com.zalredex.android.platform.exception.MaxValueLimitException;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class AllenMapLib {

	/**
	 * Only exact string matches count, so "500", "1000" and any other text (for example "750") all
	 * give zoom 17.
	 */
	public static int getZoomByDistance(String distance)
	{
		int zoom;
		
		if (distance.equals("500"))
		{
			zoom = 17;
		}
		else if (distance.equals("1000"))
		{
			zoom = 17;
		}
		else if (distance.equals("2000"))
		{
			zoom = 16;
		}
		else if (distance.equals("3000"))
		{
			zoom = 15;
		}
		else if (distance.equals("5000"))
		{
			zoom = 14;
		}
		else
		{
			zoom = 17;
		}
		
		return zoom;
	}
	
	public static String getDistanceByZoom(int zoom)
	{
		String distance;
		
		// Every zoom below 11 gives the same "28000" as zoom 11, and every zoom above 17 gives
		// "3600".
		if (zoom < 11)
			distance = "28000";
		else if (zoom == 11 )
		{
			distance = "28000";
		}
		else if (zoom == 12 )
		{
			distance = "15000";
		}
		else if (zoom == 13 )
		{
			distance = "8000";
		} else if (zoom == 14 )
		{
			distance = "4000";
		}
		else if (zoom == 15 )
		{
			distance = "1800";
		}
		else if (zoom == 16 )
		{
			distance = "1200";
		}
		else if (zoom == 17 )
		{
			distance = "600";
		}
		else
		{
			distance = "3600";
		}

		return distance;
	}
	
	public static int convertE6IntegerFromString(String loc) throws MaxValueLimitException
	{
		Double location;
		try
		{
			location = Double.valueOf(loc);
		}
		catch (NumberFormatException e)
		{
			// Text that can't be parsed turns into 0 instead of an error, so "abc" returns 0.
			location = 0.;
		}
		
		// Degrees become microdegrees here: "37.5" gives 37500000.
		location = location * 1E6;
		
		if (location > Integer.MAX_VALUE)
		{
			throw new MaxValueLimitException();
		}
		
		return location.intValue();
	}
	
	public static float getMapDistance(MapView mapview) 
	{
		// Both points lie on the view's top edge, at pixel x 0 and pixel x equal to the width. The
		// result is the horizontal ground span of the view in meters, which distanceBetween writes
		// into result[0].
		GeoPoint mostLeftPoint = mapview.getProjection().fromPixels(0, 0);
		GeoPoint mostRightPoint = mapview.getProjection().fromPixels(mapview.getWidth(), 0);
		
		float[] result = new float[3];
		
		Location.distanceBetween(mostLeftPoint.getLatitudeE6() / 1E6, 
								 mostLeftPoint.getLongitudeE6() / 1E6,
				                 mostRightPoint.getLatitudeE6() / 1E6,
				                 mostRightPoint.getLongitudeE6() / 1E6,
				                 result);
				
		return result[0];
	}
}
