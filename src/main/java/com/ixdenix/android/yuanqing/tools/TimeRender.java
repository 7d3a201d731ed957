/*
 * Date helpers built on SimpleDateFormat and Calendar in the device's default zone: fixed-pattern
 * formatting and parsing, a relative today/yesterday display, day and month arithmetic, ages from
 * birth-date strings, and weekday repeat logic. Every method makes its own formatter, so none is
 * shared between calls. The Date parse methods print the exception and return null on bad input.
 * getSelectedDay turns seven check boxes into an ascending list of weekday numbers; getDifferDay
 * picks the next number from that list, and compareDayNowToNext counts the days until it.
 */
package com.ixdenix.android.yuanqing.tools;

import android.widget.CheckBox;

import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeRender {

	public static final String TODAY = "";
	public static final String YESTERDAY = "昨天 ";
	public static final String BEFORE_YESTERDAY = "前天 ";

	/**
	 * 按条件格式化输出时间
	 */
	public static String format(Date date) {
		Calendar today = Calendar.getInstance();
		Calendar target = Calendar.getInstance();

		today.setTime(new Date());
		// Both times are reduced to midnight of their own day.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		target.setTime(date);
		target.set(Calendar.HOUR_OF_DAY, 0);
		target.set(Calendar.MINUTE, 0);
		target.set(Calendar.SECOND, 0);
		target.set(Calendar.MILLISECOND, 0);
		// Rounding absorbs a daylight-saving hour, so whole calendar days are counted.
		int dayDiff = (int) Math.round((double) (target.getTimeInMillis() - today.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		// An event yesterday at 08:30 gives dayDiff -1 and so "昨天 08:30:00"; today gives the bare
		// time, and anything else, tomorrow included, gives the full yyyy-MM-dd HH:mm:ss form.
		String pre = showDateDetail(dayDiff);
		SimpleDateFormat formatBuilder;
		if (pre == null) {
			formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return formatBuilder.format(date);
		} else {
			formatBuilder = new SimpleDateFormat("HH:mm:ss");
			return pre + formatBuilder.format(date);
		}
	}

	/**
	 * TODAY is a non-null prefix, so today's dates stay on the short form; only null selects the
	 * full form.
	 */
	private static String showDateDetail(int dayDiff) {
		switch (dayDiff) {
		case 0:
			return TODAY;
		case -1:
			return YESTERDAY;
		case -2:
			return BEFORE_YESTERDAY;
		default:
			return null;
		}
	}

	public static String formatToDay(Date date) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy/MM/dd");
		return formatBuilder.format(date);
	}

	public static String formatToDisplayMonth(Date date) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy年MM月");
		return formatBuilder.format(date);
	}

	public static String formatToDisplayDay(Date date) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("MM月dd日");
		return formatBuilder.format(date);
	}

	public static String formatToNetDay(Date date) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd");
		return formatBuilder.format(date);
	}

	public static Date parseNetDay(String date) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return formatBuilder.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Date parseMonth(String date) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM");
		try {
			return formatBuilder.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String formatToMonth(Date date) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM");
		return formatBuilder.format(date);
	}

	// 获取下个月
	public static Date getNextMonth(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar clamps the day, so January 31 plus one month lands on the last day of February.
		calendar.add(Calendar.MONTH, 1); // 下个月同一天,
		return calendar.getTime();
	}

	public static String formatToSecond(Date date) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatBuilder.format(date);
	}

	public static Date parseDate(String date) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return formatBuilder.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Date parseToDay(String day) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return formatBuilder.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String formatToBirthDay(Date date) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd");
		return formatBuilder.format(date);
	}

	public static int getDayDiv(Date baseDate, Date endDate) {
		long difMilisecond = endDate.getTime() - baseDate.getTime();
		// Integer division truncates toward zero: 36 hours gives 1, minus 36 hours gives -1, and a
		// 23-hour day across a clock change gives 0, unlike the rounding in format.
		return (int) (difMilisecond / (1000 * 60 * 60 * 24));
	}

	public static int getMinDiv(Date baseDate, Date endDate) {
		long difMilisecond = endDate.getTime() - baseDate.getTime();
		// Also truncated, so 119 seconds counts as 1 minute.
		return (int) (difMilisecond / (1000 * 60));
	}

	public static Date dateToDay(Date convertDate, int dayDiv) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			// Formatting to yyyy/MM/dd and parsing back drops the time of day, so 15:00 on the 3rd
			// with dayDiv -1 gives midnight on the 2nd.
			Date date = format.parse(formatToDay(convertDate));

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, dayDiv);
			return calendar.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Date dateToMonth(Date convertDate, int monthDiv) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(convertDate);
		// Unlike dateToDay, this keeps the time of day.
		calendar.add(Calendar.MONTH, monthDiv);
		return calendar.getTime();
	}

	public static int getMonthDays(String month) {
		// Expects "yyyy-MM" and returns the month's actual length, such as 29 for a leap-year
		// February.
		Date monthDate = parseMonth(month);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(monthDate);
		// An unparsable month gives a null date, and setTime then throws.
		return calendar.getActualMaximum(Calendar.DATE);
	}

	public static Date dateToMonthDay(int monthDiv) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			// The same midnight trick as dateToDay, applied to the current date and then shifted
			// by months.
			Date date = format.parse(formatToDay(new Date()));

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MONTH, monthDiv);
			return calendar.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Date parseGMTDate(String value) {
		// Locale.US keeps the HTTP date's English day and month names whatever the device locale
		// is, e.g. "Tue, 3 Jun 2014 10:00:00 GMT" (British English abbreviates September "Sept").
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		// The pattern reads GMT only as literal text, so the zone has to be set on the formatter
		// for the time to be taken as GMT rather than local time.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return sdf.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String parseAge(String date) {
		String age = null;

		if (date != null) {
			try {
				// Reads fixed positions of a yyyy-MM-dd string; a shorter or non-numeric string
				// throws, is caught, and leaves the result null.
				int birthYear = Integer.valueOf(date.substring(0, 4));
				int birthMonth = Integer.valueOf(date.substring(5, 7));
				int birthDay = Integer.valueOf(date.substring(8, 10));

				int nowYear = Calendar.getInstance().get(Calendar.YEAR);
				int nowMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
				int nowDay = Calendar.getInstance().get(Calendar.DATE);
				int realAge = 0;
				if (nowMonth < birthMonth) {
					realAge = nowYear - birthYear - 1;
				} else if (nowMonth > birthMonth) {
					// Once the birthday is reached the result is the year difference, so
					// a birth in 2000 gives 14 in 2014 on or after the birthday.
					realAge = nowYear - birthYear;
				} else {
					if (nowDay < birthDay) {
						realAge = nowYear - birthYear - 1;
					} else {
						realAge = nowYear - birthYear;
					}
				}

				// The number is inserted into the app's age string resource, so the final text
				// depends on that resource.
				age = String.format(MainApplication.getInstance().getString(R.string.age), realAge);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return age;
	}

	public static int parseIntAge(String date) {
		int age = 0;

		// Same calculation as parseAge, but null, short or malformed input returns 0, which looks
		// the same as an age of zero.
		if (date != null) {
			try {
				int birthYear = Integer.valueOf(date.substring(0, 4));
				int birthMonth = Integer.valueOf(date.substring(5, 7));
				int birthDay = Integer.valueOf(date.substring(8, 10));

				int nowYear = Calendar.getInstance().get(Calendar.YEAR);
				int nowMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
				int nowDay = Calendar.getInstance().get(Calendar.DATE);
				int realAge = 0;
				if (nowMonth < birthMonth) {
					realAge = nowYear - birthYear - 1;
				} else if (nowMonth > birthMonth) {
					realAge = nowYear - birthYear;
				} else {
					if (nowDay < birthDay) {
						realAge = nowYear - birthYear - 1;
					} else {
						realAge = nowYear - birthYear;
					}
				}

				age = realAge;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return age;
	}

	public static int getNowWeek() {
		int nowDay;
		Calendar nowCal;
		Date nowDate = new Date(System.currentTimeMillis());
		nowCal = Calendar.getInstance();
		nowCal.setTime(nowDate);
		// Uses Calendar's numbering: 1 for Sunday through 7 for Saturday.
		nowDay = nowCal.get(Calendar.DAY_OF_WEEK);
		return nowDay;
	}

	public static List<Integer> getSelectedDay(CheckBox[] view) {
		List<Integer> repeatDayNum = new ArrayList<Integer>();

		// The array needs at least seven entries; index i maps to i + 1, so the list comes out
		// ascending with no duplicates.
		if (view[0].isChecked()) {
			repeatDayNum.add(1);
		}
		if (view[1].isChecked()) {
			repeatDayNum.add(2);
		}
		if (view[2].isChecked()) {
			repeatDayNum.add(3);
		}
		if (view[3].isChecked()) {
			repeatDayNum.add(4);
		}
		if (view[4].isChecked()) {
			repeatDayNum.add(5);
		}
		if (view[5].isChecked()) {
			repeatDayNum.add(6);
		}
		if (view[6].isChecked()) {
			repeatDayNum.add(7);
		}

		return repeatDayNum;
	}

	public static int compareDayNowToNext(int nowDay, int nextDay) {
		int differDay = 0;
		if (nextDay >= nowDay) {
			differDay = nextDay - nowDay;
		} else {
			// Wraps past the end of the week: nowDay 6 and nextDay 2 give 7 - 4 = 3, and the same
			// day gives 0.
			differDay = 7 - (nowDay - nextDay);
		}
		return differDay;
	}

	/**
	 * Returns a weekday number, not a count: the first entry at or after nowDay, or else the first
	 * entry, so [2, 5] with nowDay 6 gives 2. It relies on ascending order, and an empty list
	 * throws.
	 */
	public static int getDifferDay(List<Integer> repeatDayNum, int nowDay) {
		int differDay = 0;
		for (int i = 0; i < repeatDayNum.size(); i++) {
			if (repeatDayNum.get(i) >= nowDay) {
				differDay = repeatDayNum.get(i);
				break;
			}
		}
		if (differDay == 0) {
			differDay = repeatDayNum.get(0);
		}
		return differDay;
	}

	public static long getNowTimeMinuties() {
		// Milliseconds since the epoch.
		return System.currentTimeMillis();
	}

	public static boolean differSetTimeAndNowTime(long setTime) {
		// True when the set time is now or later.
		if (setTime >= getNowTimeMinuties()) {
			return true;
		} else {
			return false;
		}
	}

	public static long getDifferMillis(int differDays) {
		// Casting before multiplying keeps the product in long: 25 days is 2,160,000,000 ms, which
		// is beyond int's 2,147,483,647.
		return (long) differDays * 24 * 60 * 60 * 1000;
	}

	public static Date getBeforeAfterDate(String datestr, int day) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		Date olddate = null;
		try {
			// Strict parsing rejects values such as month 13; a failed parse leaves olddate null,
			// and cal.setTime then throws.
			sd.setLenient(false); // 此处指定日期/时间解析是否不严格，
									// 在true是不严格，格式严格性弱
			olddate = new Date(sd.parse(datestr).getTime());// sd.parse()
															// 字符串备成日期；getTime得到毫秒数；new
															// Date()得到日期
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = new GregorianCalendar();// 日历对象
		cal.setTime(olddate);// 设置日期
		int Year = cal.get(Calendar.YEAR);// 获取年份
		int Month = cal.get(Calendar.MONTH);// 获取月份
		int Day = cal.get(Calendar.DATE);// 获取日期
		int NewDay = Day + day;// 加上 day 天，负数则向前
		cal.set(Calendar.YEAR, Year);
		cal.set(Calendar.MONTH, Month);
		// The calendar stays lenient, so a day out of range rolls over: the 30th plus 5 in a
		// 30-day month gives the 5th of the next month, and negative values move back into earlier
		// months.
		cal.set(Calendar.DATE, NewDay);// 设置日、月（月从0开始，日从1开始）、年
		return new Date(cal.getTimeInMillis());
	}
}
