/*
 * Formats today's date in the default time zone as a zero-padded eight-digit yyyymmdd string, and
 * as that string parsed to an int.
 */
package com.zalredex.android.platform.util;

import java.util.Calendar;

public class BzCalendar{
	public static String getTodayYYYYMMDD(){
	    Calendar cal = Calendar.getInstance();
	    
	    int year =cal.get(Calendar.YEAR);
	    int month =cal.get(Calendar.MONTH);
	    int day = cal.get(Calendar.DAY_OF_MONTH);
	    
	    // Calendar.MONTH counts from 0, so one is added; month index 2 with day 5 gives "0305".
	    month = month+1;
	    
	    String sMonth = "";
	    String sDay = "";
	    if(day< 10) sDay = "0";
	    if(month< 10) sMonth = "0";
	    
	    sMonth += month;
	    sDay += day; 
	    
	    return year+sMonth+sDay;
	}
	
	public static int getTodayYYYYMMDDint(){
		String num = getTodayYYYYMMDD();
		return  Integer.parseInt(num);
	}
}
