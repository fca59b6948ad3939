/*
 * Formats a timestamp string for display: a morning or afternoon label when it falls on today's
 * date, otherwise "MM월dd일", followed in both cases by two spaces and HH:mm.
 */
package com.zalredex.android.platform.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static String getTimeDesc(String dateText, String format){
		
        String result = "";
        // Unparsable text or an invalid pattern is caught here and yields "".
        try{
        	SimpleDateFormat df = new SimpleDateFormat(format);
            Calendar cal = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            Date date = df.parse(dateText);
            Date today = new Date();
            cal.setTime(date);
            now.setTime(today);
            // Year, month and day must all match, so the same day in an earlier year takes the
            // else branch.
            if (cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) && 
            		cal.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)
            		&& cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            	//오늘 날짜
            	int hour = cal.get(Calendar.HOUR_OF_DAY);
            	// HOUR_OF_DAY runs 0 to 23, so 0 to 11 is labelled "오전" and 12 to 23 "오후"; 12:05
            	// today gives "오후  12:05".
            	if (hour >= 0 && hour < 12) {
            		//오전
            		result = "오전";
            	} else if(hour >= 12) {
            		//오후
            		result = "오후";
            	}
            } else {
            	result = dateToStr(cal.getTime(), "MM월dd일");
            }
            
            result += "  "+dateToStr(cal.getTime(), "HH:mm");
        }catch(Exception e){
 
        }
        return result;
	
	}
	
    /**
     * Uses the default locale and time zone.
     */
    public static String dateToStr(Date date, String format){
        DateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }
}
