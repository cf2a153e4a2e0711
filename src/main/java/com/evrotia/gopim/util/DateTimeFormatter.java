package com.evrotia.gopim.util;

import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.evrotia.gopim.R;
import com.evrotia.gopim.main.GOPimApp;

import java.util.Calendar;
import java.util.Date;

public class DateTimeFormatter {
	
	/**
	 * Format to date according to the specified format
	 * 
	 * @param dateInMilliseconds: The date in milliseconds
	 * @param typeOfFormat: The type of format
	 * 		MM-dd : 0 
	 * 		dd.MM.yy : 1 
	 * 		MM.dd.yy : 2
	 * 		M dd,yyyy : 3
	 * 		MMM.dd : 4
	 * 		d-M-yyyy : 5
	 * 		dd.MM.yyyy : 6
	 *      MM.dd.yyyy : 7
	 *      MM/dd/yyyy : 8
	 *      MM dd yyyy : 9
	 *      yyyy/MM/dd : any other value
	 * @param relativeDayAlias if using alias, such as today or yesterday
	 * @return an formated date string
	 */
	public static String formatDate(long dateInMilliseconds, int typeOfFormat, boolean relativeDayAlias) {
		if (relativeDayAlias) {
			String aliasDate = getRelativeDayAlias(dateInMilliseconds);
			if (aliasDate != null) {
				return aliasDate;
			}
		}
		String pattern = "yyyy/MM/dd";
		switch (typeOfFormat) {
		case 0:
			pattern = "MM-dd";
			break;

		case 1:
			pattern = "dd.MM.yy";
			break;

		case 2:
			pattern = "MM.dd.yy";
			break;

		case 3:
			pattern = "M dd,yyyy";
			break;
		case 4:
			pattern = "MMM.dd";
			break;
		case 5:
			pattern = "d-M-yyyy";
			break;
		case 6:
			pattern = "dd.MM.yyyy";
			break;
		case 7:
			pattern = "MM.dd.yyyy";
			break;
		case 8:
			pattern = "MM/dd/yyyy";
			break;
		case 9:
			pattern = "MM dd yyyy";
			break;
		default:
			break;
		}		
		return DateFormat.format(pattern, dateInMilliseconds).toString();
	}

	
	/**
	 * To format time
	 * 
	 * @return
	 *   If use24hoursFormat is true to return the time format like "kk:mm"
	 *   else return the time like "hh:mm AM/PM"
	 */
	public static String formatTime(long timeInMiliseconds, boolean use24hoursFormat){
		String result = null;
		if(use24hoursFormat){
			result =  DateFormat.format("kk:mm", timeInMiliseconds).toString();
		}else{
			result =  DateFormat.format("hh:mm A", timeInMiliseconds).toString();
			if(result == null){
				return null;
			}else{
				result = result.toString();
				if(result != null){
					if(result.contains("am")){
						result = result.replace("am", "AM");
					}else if(result.contains("pm")){
						result = result.replace("pm", "PM");
					}
				}
			}
		}
		return result;
	}
	
	// Convert the duration to the format(00:00),
	public static String formatDuration(int duration) {
		if (duration < 0) {
			duration = 0;
		}
		int min = duration / 60;		
		int sec = duration % 60;
		
		// Conditionally add leading zeros
		String sMin = String.format("%02d", min);	
		String sSec = String.format("%02d", sec);
		
		return sMin+":"+sSec;
	}
	
	/**
	 * To get alias for special day, such as today or yesterday
	 * @return the alias, or null if the day has none
	 */
	public static String getRelativeDayAlias(long originalTime) {
		Date currTime = new Date();
		Date originalDate = new Date(originalTime);
		int currDay = 0;
		int currYear = 0;
		int originalDay = 0;
		int originalYear = 0;
		Calendar calendar;		
		try {
			calendar = Calendar.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		currDay = calendar.get(Calendar.DAY_OF_YEAR);
		currYear = calendar.get(Calendar.YEAR);
		calendar.setTime(originalDate);
		originalDay = calendar.get(Calendar.DAY_OF_YEAR);
		originalYear = calendar.get(Calendar.YEAR);
		int currDaySubtractOriginalDay = currDay - originalDay;
		Resources res = GOPimApp.getInstances().getResources();
		String[] relativeDayAlias = res.getStringArray(R.array.date_alias);
		
		if (currYear == originalYear && currDaySubtractOriginalDay == 0 && currTime.getTime()
			- originalDate.getTime() < DateUtils.DAY_IN_MILLIS) {								
			return relativeDayAlias[1]; // today
		} else if (isPreviousDay(currTime, originalYear, originalDay) && currTime.getTime()
			- originalDate.getTime() < 172800000) {			
			return relativeDayAlias[2]; // yesterday
		}
		return null;
	}
	
	private static boolean isPreviousDay(Date currTime, int year, int dayOfYear) {
		Calendar previous = Calendar.getInstance();
		previous.setTime(currTime);
		previous.add(Calendar.DAY_OF_YEAR, -1);
		return previous.get(Calendar.YEAR) == year && previous.get(Calendar.DAY_OF_YEAR) == dayOfYear;
	}
	
	/**
	 * Format timestamp value as the time of day when the timestamp is today,
	 * or format timestamp value as 'Yesterday' when the timestamp
	 * is the previous day to today, or format timestamp value as
	 * 'MM-dd' for other days
	 * 
	 * @return formated string
	 */
	public static String formatRelative(long timestamp, boolean use24hoursFormat) {
		boolean isToday = false;
		boolean isYesterday = false;
		
	    Calendar c = Calendar.getInstance();
	    c.set(Calendar.HOUR_OF_DAY, 0);
	    c.set(Calendar.MINUTE, 0);
	    c.set(Calendar.SECOND, 0);
	    c.set(Calendar.MILLISECOND, 0);
			
	    long difference = c.getTimeInMillis() - timestamp;	              
	    if (difference <= 0) {
	    	isToday = true;
	    } else if (difference > 0 && difference < DateUtils.DAY_IN_MILLIS) {
	    	isYesterday = true;
	    }
	    
	    Resources res = GOPimApp.getInstances().getResources();
	    
	    String relativeTime = null;
	    if (isToday) {
	    	relativeTime = DateTimeFormatter.formatTime(timestamp, use24hoursFormat);
	    } else if (isYesterday) {
	    	relativeTime = res.getString(R.string.yesterday);
	    } else {
	    	relativeTime = DateTimeFormatter.formatDate(timestamp, 0, false);
	    }
	    
	    return relativeTime;
	}
}
