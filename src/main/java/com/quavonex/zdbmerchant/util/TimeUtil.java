/*
 * Parses and reformats date strings and fills date TextViews for a validity period. The helpers
 * differ on failure: parseTime returns null, parseDate returns the current time, the format
 * helpers return an empty string, and TimeCompare returns true.
 */
package com.quavonex.zdbmerchant.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	public static Date parseTime(String dateTime){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date;
		try {
			date = format.parse(dateTime);
			return date;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static Date parseDate(String dateTime){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			date = format.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String formatTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			if (time != null
					&& "yyyy-MM-dd HH:mm:ss".length() == time.length()) {
				date = format.parse(time);
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				return format.format(date);
			} else {
				return time == null ? "" : time;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

	}

	public static String formatDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try {
			if (date != null
					&& "yyyy-MM-dd HH:mm:ss".length() == date.length()) {
				d = format.parse(date);
				format = new SimpleDateFormat("yyyy-MM-dd");
				return format.format(d);
			} else {
				return date == null ? "" : date;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

	}

	public static void setValidDate(Context context, TextView endDateTV,
			String date, Date today) {
		long tt = (new Date()).getTime();
		long startTime = today.getTime();
		// Accepts a start no more than a day in the past. With now at 10:00 and today at midnight,
		// endTime is tomorrow's midnight, so it is accepted; yesterday's midnight gives today's
		// midnight, which is earlier than now, so it is rejected.
		long endTime = startTime + 24 * 60 * 60 * 1000;
		if (endTime < tt) {
			Toast.makeText(context, "有效期开始时间不能小于今天", Toast.LENGTH_SHORT).show();
			return;
		} else {
			endDateTV.setText(date);
		}
	}

	public static void setValidDate(Context context, TextView startDateTV,
			TextView endDateTV, String date, Date today) {
		long tt = (new Date()).getTime();
		long startTime = today.getTime();
		long endTime = startTime + 24 * 60 * 60 * 1000;
		if (endTime < tt) {
			Toast.makeText(context, "有效期开始时间不能小于今天", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// 30L forces long math: 30 days in milliseconds is 2,592,000,000, beyond the int
			// maximum of 2,147,483,647.
			Date yxTime = new Date(startTime + 30L * 24 * 60 * 60 * 1000);// 有效期为30天
			Date endDate = new Date(startTime);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String yxDate = format.format(yxTime);
			String endDateStr = format.format(endDate);
			endDateTV.setText(yxDate);
			// The start field shows the given day and the end field shows that day plus 30 days.
			startDateTV.setText(endDateStr);
		}
	}

	/**
	 * 比较年月日,返回dateTwo是否不早于dateOne
	 * 
	 * @param dateOne 开始时间
	 * @param dateTwo 结束时间
	 * @return boolean
	 */
	public static boolean TimeCompare(String dateOne, String dateTwo) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		boolean flag = true;
		try {
			Date date1 = sdf.parse(dateOne);
			Date date2 = sdf.parse(dateTwo);
			if (date2.getTime() < date1.getTime()) {
				flag = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}

}
