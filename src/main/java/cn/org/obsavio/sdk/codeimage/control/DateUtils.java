/*
 * Static helpers that format millisecond times and parse or split date strings with
 * SimpleDateFormat in the device's default time zone. The formatters return null on any exception.
 * The parsers return an empty string or -1 when parsing fails, and the splitters return partly
 * filled arrays when a piece is not a number.
 */
package cn.org.obsavio.sdk.codeimage.control;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/**
	 * 毫秒值转换为时间字符串
	 * 
	 * @param time 毫秒值
	 * @return返回短时间格式 yyyy.MM.dd HH:mm
	 */
    public static String timeToData(long time)
	{
    	try {
    		Date date = new Date(time);
    		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
    				"yyyy.MM.dd HH:mm");
    		return  simpleDateFormat.format(date);
		} catch (Exception e) {
			return null;
		}
    	

	}
    /**
     * 毫秒值按指定格式转换为时间字符串
     * 
     * @param time 毫秒值
     * @param pattern 时间格式
     * @return 时间字符串
     */
    public static String timeToData(long time,String pattern)
    {
    	try {
    		Date date = new Date(time);
    		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
    				pattern);
    		// An invalid pattern throws inside the try, so the caller gets null instead of an
    		// exception.
    		return  simpleDateFormat.format(date);
    	} catch (Exception e) {
    		return null;
    	}
    	
    	
    }

	/**
	 * 获取日期
	 * 
	 * @param str
	 *            从网络获取日期
	 * @param fomcat
	 *            日期格式
	 * @return 日期
	 */
	public static String getDateFormat(String str, String fomcat) {
		String date = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fomcat);
		try {
			Date d = simpleDateFormat.parse(str);
			// Date's year is offset from 1900 and its month is 0-based, so both are corrected;
			// month and day are not zero-padded.
			date = (1900 + d.getYear()) + "-" + (d.getMonth() + 1) + "-"
					+ d.getDate();
		} catch (NullPointerException | ParseException e) {
		}
		// Stays empty when str is null or does not match the pattern.
		return date;
	}

	/**
	 * 获取日期
	 * 
	 * @param str
	 *            从网络获取日期
	 * @return 日期
	 */
	public static String getDateFormat(String str) {
		String date = "";
		// The second pattern is tried only when the first attempt left date empty as judged by
		// StringUtils.isEmpty.
		if (StringUtils.isEmpty(date)) {
			date += getDateFormat(str, "yyyy-MM-dd");
		}
		if (StringUtils.isEmpty(date)) {
			date += getDateFormat(str, "yyyy-MM-dd hh:mm:ss");
		}
		return date;
	}

	/**
	 * 根据 日期-时间 字符串转换成 毫秒值
	 * 
	 * @param str
	 *            字符串
	 * @return 毫秒值
	 */
	public static long getDateTime(String str) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = simpleDateFormat.parse(str);
			return d.getTime();
		} catch (NullPointerException | ParseException e) {
		}
		// -1 signals a null or unparsable string.
		return -1L;
	}

	/**
	 * 获取现在时间
	 * 
	 * @return返回短时间格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		Calendar c = Calendar.getInstance();

		int mYear;
		String mMonth, mDay, mHear, mMinute, mSecond;
		mYear = c.get(Calendar.YEAR);
		mMonth = formatTime(c.get(Calendar.MONTH) + 1);
		mDay = formatTime(c.get(Calendar.DAY_OF_MONTH));
		mHear = formatTime(c.get(Calendar.HOUR_OF_DAY));
		mMinute = formatTime(c.get(Calendar.MINUTE));
		mSecond = formatTime(c.get(Calendar.SECOND));
		// Each component is zero-padded by formatTime, so the string has a fixed width: hour 9
		// becomes 09.
		String time = mYear + "-" + mMonth + "-" + mDay + " " + mHear + ":"
				+ mMinute + ":" + mSecond;
		return time;
	}

	public static String formatTime(int time) {
		String timeStr = "";
		// Pads only values below 10 to two digits: 7 gives 07, and 12 stays 12.
		if (time < 10) {
			timeStr = "0" + String.valueOf(time);
		} else {
			timeStr = String.valueOf(time);
		}
		return timeStr;
	}

	/**
	 * 将日期字符串按 "-" 分解为数字
	 * 
	 * @param str
	 *            字符串
	 * @return 分解出的数值
	 */
	public static int[] forNums(String str) {
		// str must not be null, since the trim runs outside the try.
		String[] date = str.trim().split("-");
		int[] nums = new int[date.length];
		// Stops at the first piece that is not a number and returns the array as filled so far,
		// with the remaining slots 0: "1-x-3" gives [1, 0, 0].
		try {
			for (int i = 0; i < date.length; i++) {
				nums[i] = Integer.parseInt(date[i]);
			}
			return nums;
		} catch (Exception e) {
		}
		return nums;
	}

	/**
	 * 将时间字符串按 ":" 分解为数字
	 * 
	 * @param str
	 *            字符串
	 * @return 分解出的数值
	 */
	public static int[] forTimeNums(String str) {
		String[] date = str.trim().split(":");
		int[] nums = new int[date.length];
		// Same rule with ':' as separator: "10:05" gives [10, 5], and "10:ab" gives [10, 0].
		try {
			for (int i = 0; i < date.length; i++) {
				nums[i] = Integer.parseInt(date[i]);
			}
			return nums;
		} catch (Exception e) {
		}
		return nums;
	}
	 
}
