/*
 * CDate is a mutable date-time that subclasses java.util.Date but keeps its instant in its own
 * GregorianCalendar, so every getter, setter, add and format method reads or writes that calendar.
 * Instance methods parse flexible date strings, shift fields and render compact digit strings
 * ("YYYYMMDDhhmmss"), separated strings ("YYYY-MM-DD hh:mm:ss") or Chinese-unit strings. Static
 * helpers either read fresh Calendar instances or reset a shared instance to the current time and
 * format it while holding its lock. A static diff routine breaks the gap between two millisecond
 * instants into year, month, day, hour, minute and second parts.
 */
package com.sollerio.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <p>
 * <b>Title: 自定义日期类</b>
 * </p>
 * <p>
 * <b>Description: 重新编写日期类，继承自java.util.Date类。</b>
 * </p>
 */

public final class CDate extends Date {
	
	private static final long serialVersionUID = -5319858632331833188L;
	
	/**
	 * Holds the instant for this object, starting at the moment of construction; getTime, setTime
	 * and the field accessors all go through it.
	 */
	private Calendar cal = new GregorianCalendar();
	
	/**
	 * Shared instance used by the static format helpers; callers lock on it, reset it to the
	 * current time, then read from it.
	 */
	private static CDate cdate = new CDate();

	/**
	 * The calendar field initializer has already set the instant to the current time, so nothing
	 * more is needed here.
	 */
	public CDate() {
	}
	
	/**
	 * Compares the calendar's instant, read through cal.getTime(), with the argument.
	 */
	public boolean after(Date when) {
		return cal.getTime().after(when);
	}
	
	public boolean before(Date when) {
		return cal.getTime().before(when);
	}
	
	/**
	 * Returns the calendar's milliseconds, so callers that take a Date and call getTime see this
	 * object's current value.
	 */
	@Override
	public long getTime() {
		return cal.getTimeInMillis();
	}
	
	@Override
	public int compareTo(Date anotherDate) {
		return cal.getTime().compareTo(anotherDate);
	}
	
	/**
	 * 毫秒
	 * @param miltime
	 */
	public CDate(long miltime) {
		cal.setTimeInMillis(miltime);
	}
	
	/**
	 * A null argument leaves the instant at the construction time.
	 */
	public CDate(Date d) {
		if (d != null) {
			cal.setTime(d);
			d = null;
		}
	}
	
	/**
	 * Starts from the current time, so any fields the string omits keep their current values; see
	 * setDate(String).
	 */
	public CDate(String d) {
		this();
		this.setDate(d);
	}
	
	public static CDate getInstance() {
		return new CDate();
	}
	
	/**
	 * Resets the shared instance to now; the lock is re-entrant, so callers that already hold it
	 * can call this.
	 */
	private static void initDate() {
		synchronized (cdate) {
			cdate.setDate();
		}
	}
	
	/**
	 * Packs the current date into one int, e.g. year 1234, month 5, day 6 gives 12340000 + 500 + 6
	 * = 12340506. Each component comes from its own Calendar.getInstance() call.
	 */
	public static int formatIntDate() {
		return CDate.Year() * 10000 + CDate.Month() * 100 + CDate.Date();
	}
	
	/**
	 * Same packing for the time of day, e.g. 7:08:09 gives 70000 + 800 + 9 = 70809.
	 */
	public static int formatIntTime() {
		return CDate.Hour() * 10000 + CDate.Minute() * 100 + CDate.Second();
	}
	
	/**
	 * 格式化当前日期成长日期字符串（YYYYMMDDhhMMss）。
	 * @return
	 */
	public static String formatLongDate() {
		// Holds the lock across the reset and the read, so concurrent callers cannot interleave
		// between them.
		synchronized (cdate) {
			initDate();
			return cdate.getLongDate();
		}
	}

	/**
	 * 格式化指定时间成长日期字符串（YYYYMMDDhhMMss）。 (毫秒)
	 * @param miltime
	 * @return
	 */
	public static String formatLongDate(long miltime) {
		// The given instant overwrites the shared instance inside the lock, so the earlier reset
		// to now has no effect on the result.
		initDate();
		synchronized (cdate) {
			cdate.setTime(miltime);
			return cdate.getLongDate();
		}
	}

	/**
	 * 毫秒
	 */
	@Override
	public void setTime(long miltime) {
		cal.setTimeInMillis(miltime);
	}
	
	/**
	 * 格式化当前日期成短日期字符串（YYYYMMDD）。
	 * @return
	 */
	public static String formatShortDate() {
		synchronized (cdate) {
			initDate();
			return cdate.getShortDate();
		}
	}
	
	/**
	 * 格式化指定时间成短日期字符串（YYYYMMDD）。（毫秒）
	 * @param miltime
	 * @return
	 */
	public static String formatShortDate(long miltime) {
		initDate();
		synchronized (cdate) {
			cdate.setTime(miltime);
			return cdate.getShortDate();
		}
	}

	/**
	 * 格式化当前日期成标准长日期字符串（YYYY-MM-DD hh:MM:ss）。
	 * @return
	 */
	public static String formatToLongDate() {
		synchronized (cdate) {
			initDate();
			return cdate.toLongDate();
		}
	}

	/**
	 * 格式化指定时间成标准长日期字符串（YYYY-MM-DD hh:MM:ss）。 (毫秒)
	 * @param miltime
	 * @return
	 */
	public static String formatToLongDate(long miltime) {
		initDate();
		synchronized (cdate) {
			cdate.setTime(miltime);
			return cdate.toLongDate();
		}
	}

	/**
	 * 格式化当前日期成标准短日期字符串（YYYY-MM-DD）。
	 * @return
	 */
	public static String formatToShortDate() {
		synchronized (cdate) {
			initDate();
			return cdate.toShortDate();
		}
	}
	
	/**
	 * 格式化指定时间成标准短日期字符串（YYYY-MM-DD）。（毫秒）
	 * @param miltime
	 * @return
	 */
	public static String formatToShortDate(long miltime) {
		initDate();
		synchronized (cdate) {
			cdate.setTime(miltime);
			return cdate.toShortDate();
		}
	}
	
	/**
	 * 获取当前年份（YYYY）。
	 * 
	 * @return
	 */
	public static int Year() {
		// These static getters each build a new default-zone Calendar for the current moment and
		// do not touch the shared instance.
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	/**
	 * 获取当前月份（MM）。
	 * @return
	 */
	public static int Month() {
		// Calendar months start at 0, so one is added to give 1 to 12.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}
	/**
	 * 获取当前日数（DD）。
	 * @return
	 */
	public static int Date() {
		return Calendar.getInstance().get(Calendar.DATE);
	}
	/**
	 * 获取当前星期几（1为星期日）。
	 * @return
	 */
	public static int Day() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}
	/**
	 * 获取当前日数（DD）。
	 * @return
	 */
	public static int DayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * 获取年的当前日（1~366）
	 * @return
	 */
	public static int DayOfYear() {
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}	
	/**
	 * 获取月中的星期。
	 * @return
	 */
	public static int DayOfWeekInMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK_IN_MONTH);
	}
	/**
	 * 获取月的当前周数
	 * @return
	 */
	public static int WeekOfMonth() {
		return Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
	}
	/**
	 * 获取年的当前周数
	 * @return
	 */
	public static int WeekOfYear() {
		return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	}
	
	/**
	 * 获取当前小时数(0~23)。
	 * @return
	 */
	public static int Hour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
	/**
	 * 获取当前小时数(0~11)。
	 * @return
	 */
	public static int Hour12() {
		return Calendar.getInstance().get(Calendar.HOUR);
	}
	/**
	 * 获取当前分钟数。
	 * @return
	 */
	public static int Minute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}
	/**
	 * 获取当前秒数。
	 * @return
	 */
	public static int Second() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}
	
	/**
	 * 设置为当前时间。
	 * @return
	 */
	public CDate setDate() {
		// Returns this so calls can be chained.
		cal.setTimeInMillis(System.currentTimeMillis());
		return this;
	}
	
	/**
	 * 设置日期。
	 * 
	 * @param d
	 * @return
	 */
	public CDate setDate(Date d) {
		cal.setTime(d);
		d = null;
		return this;
	}
	
	/**
	 * 设置日期。
	 * 支持的字符串日期格式: ((yyyy) (M) (D)_h:m(:s)(.ms))
	 * 注包含(xx)的为必须部分，表示用该(xx)字段替代。括号外的用于日期字段的分隔。
	 * 
	 * @param d 
	 * @return
	 */
	public CDate setDate(String d) {
		// Parses a date-time in one of two shapes, chosen by the character after the four-digit
		// year: a digit means a compact form of fixed two-digit fields (YYYYMMDDhhmmss plus up to
		// three millisecond digits), anything else means a separated form. Fields the string stops
		// before keep this object's current values. Example "1234-5-6 7:08:09.123": year 1234,
		// month 5, day 6, then 7, 8 and 9, and 123 milliseconds. A null argument fails when the
		// StringBuffer is built.
		StringBuffer buff = new StringBuffer(d);
		int year = this.getYear();
		int month = this.getMonth();
		int date = this.getDate();
		int hour = this.getHourOfDay();
		int minute = this.getMinutes();
		int second = this.getSeconds();
		int milsecond = this.getMilliSecond();
		// Number of characters to drop after each field; it stays 2 in compact mode, where every
		// field is two digits.
		int sb = 2;
		boolean isNumber = false;
		try {
			// The first four characters must be digits; a shorter string or a non-number throws at
			// this step.
			year = Integer.parseInt(buff.substring(0, 4));
			buff.delete(0, 4);
			if (buff.length() > 0) {
				char f = buff.charAt(0);
				// Compact mode: isNumber stays true for the rest of the parse and every later
				// field is read as two characters.
				if (f >= '0' && f <= '9') {
					month = Integer.parseInt(buff.substring(0, 2));
					isNumber = true;
				} else {
					// Separated mode: the month runs up to the next copy of the same separator.
					// For "-5-6..." that is index 2, so month = "5" and sb becomes 3, dropping
					// "-5-". With no repeat, the third character decides whether the month has one
					// or two digits.
					sb = buff.indexOf(String.valueOf(f), 1);
					if (sb == -1 && buff.length() > 3) {
						f = buff.charAt(2);
						if (f >= '0' && f <= '9') {
							sb = 3;
						} else sb = 2;
					} else if (sb > 3) throw new RuntimeException("字符串日期格式中(M)月数值不正确！");
					// With no separator found or an index past the end, the rest of the buffer is
					// taken as the month.
					if (sb == -1 || sb > buff.length()) sb = buff.length();
					month = Integer.parseInt(buff.substring(1, sb));
					sb++;
				}
				// The sign is dropped before the range check, so "-5" is read as 5; the value 0 is
				// later mapped to January by setMonth.
				month = Math.abs(month);
				if (month > 12) throw new RuntimeException("字符串日期格式中(M)月数值不正确！");
				// Drops the parsed field and its trailing separator, clamped so a field at the
				// very end cannot go past the buffer.
				buff.delete(0, sb > buff.length() ? buff.length() : sb);
			}
			if (buff.length() > 0) {
				if (isNumber) {
					date = Integer.parseInt(buff.substring(0, 2));
				} else {
					// The day ends at the first space. Without one, a second digit makes it a
					// two-digit day.
					sb = buff.indexOf(" ");
					if (sb == -1 && buff.length() > 1) {
						char f = buff.charAt(1);
						if (f >= '0' && f <= '9') {
							sb = 2;
						} else sb = 1;
					} else if (sb > 2) throw new RuntimeException("字符串日期格式中(D)日数值不正确！");
					if (sb == -1 || sb > buff.length()) sb = buff.length();
					date = Integer.parseInt(buff.substring(0, sb));
					sb++;
				}
				date = Math.abs(date);
				if (date > 31) throw new RuntimeException("字符串日期格式中(D)日数值不正确！");
				buff.delete(0, sb > buff.length() ? buff.length() : sb);
			}
			if (buff.length() > 0) {
				if (isNumber) {
					hour = Integer.parseInt(buff.substring(0, 2));
				} else {
					// Hour and minute each end at a colon, e.g. "7:08:09" gives 7, then "08", then
					// "09" is left for the seconds.
					sb = buff.indexOf(":");
					if (sb == -1 && buff.length() > 2) {
						char f = buff.charAt(1);
						if (f >= '0' && f <= '9') {
							sb = 2;
						} else sb = 1;
					} else if (sb > 2) throw new RuntimeException("字符串日期格式中(h)时数值不正确！");
					if (sb == -1 || sb > buff.length()) sb = buff.length();
					hour = Integer.parseInt(buff.substring(0, sb));
					sb++;
				}
				hour = Math.abs(hour);
				if (hour >= 24) throw new RuntimeException("字符串日期格式中(h)时数值不正确！");
				buff.delete(0, sb > buff.length() ? buff.length() : sb);
			}
			if (buff.length() > 0) {
				if (isNumber) {
					minute = Integer.parseInt(buff.substring(0, 2));
				} else {
					sb = buff.indexOf(":");
					if (sb == -1 && buff.length() > 2) {
						char f = buff.charAt(1);
						if (f >= '0' && f <= '9') {
							sb = 2;
						} else sb = 1;
					} else if (sb > 2) throw new RuntimeException("字符串日期格式中(m)分数值不正确！");
					if (sb == -1 || sb > buff.length()) sb = buff.length();
					minute = Integer.parseInt(buff.substring(0, sb));
					sb++;
				}
				minute = Math.abs(minute);
				if (minute >= 60) throw new RuntimeException("字符串日期格式中(m)分数值不正确！");
				buff.delete(0, sb > buff.length() ? buff.length() : sb);
			}
			if (buff.length() > 0) {
				if (isNumber) {
					second = Integer.parseInt(buff.substring(0, 2));
				} else {
					// Seconds end at a comma, or at a dot if there is no comma, so both "09,123"
					// and "09.123" work.
					sb = buff.indexOf(",");
					if (sb == -1) sb = buff.indexOf(".");
					if (sb == -1 && buff.length() > 2) {
						char f = buff.charAt(1);
						if (f >= '0' && f <= '9') {
							sb = 2;
						} else sb = 1;
					} else if (sb > 2) throw new RuntimeException("字符串日期格式中(s)秒数值不正确！");
					if (sb == -1 || sb > buff.length()) sb = buff.length();
					second = Integer.parseInt(buff.substring(0, sb));
					sb++;
				}
				second = Math.abs(second);
				if (second >= 60) throw new RuntimeException("字符串日期格式中(s)秒数值不正确！");
				buff.delete(0, sb > buff.length() ? buff.length() : sb);
			}
			if (buff.length() > 0) {
				// Whatever is left is the millisecond value, at most three characters.
				if (buff.length() > 3) throw new RuntimeException("字符串日期格式中(ms)毫秒数值不正确！");
				milsecond = Integer.parseInt(buff.toString());
				milsecond = Math.abs(milsecond);
			}
			// The values are written field by field into the calendar, so an impossible day such
			// as 31 in a 30-day month is handled by the calendar's own rules.
			setYear(year);
			setMonth(month);
			setDate(date);
			setHourOfDay(hour);
			setMinutes(minute);
			setSeconds(second);
			setMilliSecond(milsecond);
			return this;
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取当前日期的日（号）。
	 * 
	 * @return
	 */
	@Override
	public int getDate() {
		return cal.get(Calendar.DATE);
	}

	/**
	 * 设置当前日期的日（号）。
	 * 
	 * @param date
	 */
	@Override
	public void setDate(int date) {
		cal.set(Calendar.DATE, date);
	}

	/**
	 * 获取当前日期的时（12小时制）。
	 * 
	 * @return
	 */
	@Override
	public int getHours() {
		// Uses Calendar.HOUR, which is 0 to 11; getHourOfDay gives 0 to 23.
		return cal.get(Calendar.HOUR);
	}

	/**
	 * 设置当前日期的时（12小时制）。
	 * 
	 * @param hours
	 */
	@Override
	public void setHours(int hours) {
		cal.set(Calendar.HOUR, hours);
	}

	/**
	 * 获取当前日期的分。
	 * 
	 * @return
	 */
	@Override
	public int getMinutes() {
		return cal.get(Calendar.MINUTE);
	}

	/**
	 * 设置当前日期的分。
	 * 
	 * @param minutes
	 */
	@Override
	public void setMinutes(int minutes) {
		cal.set(Calendar.MINUTE, minutes);
	}

	/**
	 * 获取当前日期的秒。
	 * 
	 * @return
	 */
	@Override
	public int getSeconds() {
		return cal.get(Calendar.SECOND);
	}

	/**
	 * 设置当前日期的秒。
	 * 
	 * @param seconds
	 */
	@Override
	public void setSeconds(int seconds) {
		cal.set(Calendar.SECOND, seconds);
	}
	
	/**
	 * 获取当前日期的毫秒。
	 * 
	 * @return
	 */
	public int getMilliSecond() {
		return cal.get(Calendar.MILLISECOND);
	}

	/**
	 * 设置当前日期的毫秒。
	 * 
	 * @param millisecond
	 */
	public void setMilliSecond(int millisecond) {
		cal.set(Calendar.MILLISECOND, millisecond);
	}

	/**
	 * 获取当前日期的年。
	 * 
	 * @return
	 */
	@Override
	public int getYear() {
		return cal.get(Calendar.YEAR);
	}

	/**
	 * 设置当前日期的年。
	 * 
	 * @param year
	 */
	@Override
	public void setYear(int year) {
		cal.set(Calendar.YEAR, year);
	}

	/**
	 * 获取当前日期的月。
	 * 
	 * @return
	 */
	@Override
	public int getMonth() {
		return cal.get(Calendar.MONTH) + 1;
	}

	/**
	 * 设置当前日期的月。
	 * 
	 * @param month
	 */
	@Override
	public void setMonth(int month) {
		// Takes 1-based months, with 0 treated as 1, and converts to Calendar's 0-based value.
		if (month == 0) month = 1;
		cal.set(Calendar.MONTH, month - 1);
	}

	/**
	 * 获取当前日期的时区偏移量，以分钟表示（Minutes）。
	 * 
	 * @return
	 */
	@Override
	public int getTimezoneOffset() {
		// Minutes west of UTC, as java.util.Date reports it: a zone plus DST offset of 28800000 ms
		// gives -480.
		return -(cal.get(Calendar.ZONE_OFFSET) + cal
				.get(Calendar.DST_OFFSET))
				/ (60 * 1000);
	}

	@Override
	public int getDay() {
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 获取短期整型格式日期(YYYYmmdd)
	 * 
	 * @return
	 */
	public int getIntDate() {
		// For example year 1234, month 5, day 6 gives 12340506.
		return getYear() * 10000 + getMonth() * 100 + getDate();
	}

	/**
	 * 获取短期整型格式时间(hhMMss)
	 * 
	 * @return
	 */
	public int getIntTime() {
		return getHourOfDay() * 10000 + getMinutes() * 100 + getSeconds();
	}

	/**
	 * 获取月中的当前天(1~31)。
	 * @return
	 */
	public int getDayOfMonth() {
		return cal.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * 获取年的当前日（1~366）
	 * @return
	 */
	public int getDayOfYear() {
		return cal.get(Calendar.DAY_OF_YEAR);
	}	
	/**
	 * 获取月中的星期。
	 * @return
	 */
	public int getDayOfWeekInMonth() {
		return cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
	}
	/**
	 * 获取当前日期的时(0~23)
	 * @return
	 */
	public int getHourOfDay() {
		return cal.get(Calendar.HOUR_OF_DAY);
	}	
	public void setHourOfDay(int hour) {
		cal.set(Calendar.HOUR_OF_DAY, hour);
	}	
	/**
	 * 获取月的当前周数
	 * @return
	 */
	public int getWeekOfMonth() {
		return cal.get(Calendar.WEEK_OF_MONTH);
	}
	/**
	 * 获取年的当前周数
	 * @return
	 */
	public int getWeekOfYear() {
		return cal.get(Calendar.WEEK_OF_YEAR);
	}
	
	/**
	 * 格式化日期字符串形式。
	 * 
	 * @param format
	 *            参考: SimpleDateFormat
	 * @return
	 */
	public String dateFormat(String format) {
		// Builds a new SimpleDateFormat on each call with the default locale and zone.
		SimpleDateFormat dateformat = new SimpleDateFormat(format);
		return dateformat.format(this);
	}

	/**
	 * Calendar.add carries overflow into larger fields, e.g. adding 1 month at month 12 moves to
	 * January of the next year.
	 */
	private void add(int typ, int amount) {
		if (amount == 0) return;
		cal.add(typ, amount);
	}

	/**
	 * 添加年份，返回对象的本身。
	 * 
	 * @param amount
	 * @return
	 */
	public CDate addYear(int amount) {
		add(Calendar.YEAR, amount);
		return this;
	}

	/**
	 * 添加月份，返回对象的本身。
	 * 
	 * @param amount
	 * @return
	 */
	public CDate addMonth(int amount) {
		add(Calendar.MONTH, amount);
		return this;
	}

	/**
	 * 添加天数，返回对象的本身。
	 * 
	 * @param amount
	 * @return
	 */
	public CDate addDate(int amount) {
		add(Calendar.DATE, amount);
		return this;
	}
	
	/**
	 * 添加天数（月中的日），返回对象的本身。
	 * 
	 * @return
	 */
	public CDate addDateOfMonth(int amount) {
		add(Calendar.DAY_OF_MONTH, amount);
		return this;
	}	
	/**
	 * 添加天数（年中的日），返回对象的本身。
	 * 
	 * @return
	 */
	public CDate addDateOfYear(int amount) {
		add(Calendar.DAY_OF_YEAR, amount);
		return this;
	}	
	/**
	 * 添加天数（星期中的日），返回对象的本身。
	 * 
	 * @return
	 */
	public CDate addDateOfWeek(int amount) {
		add(Calendar.DAY_OF_WEEK, amount);
		return this;
	}
	/**
	 * 添加月中的星期数，返回对象的本身。
	 * 
	 * @return
	 */
	public CDate addDateOfWeekInMonth(int amount) {
		add(Calendar.DAY_OF_WEEK_IN_MONTH, amount);
		return this;
	}
	
	/**
	 * 添加小时，返回对象的本身。（小时12）
	 * 
	 * @return
	 */
	public CDate addHour(int amount) {
		add(Calendar.HOUR, amount);
		return this;
	}
	
	/**
	 * 添加小时，返回对象的本身。（小时24）
	 * 
	 * @return
	 */
	public CDate addHourOfDay(int amount) {
		add(Calendar.HOUR_OF_DAY, amount);
		return this;
	}	
	
	/**
	 * 添加分钟，返回对象的本身。
	 * 
	 * @return
	 */
	public CDate addMinute(int amount) {
		add(Calendar.MINUTE, amount);
		return this;
	}
	
	public CDate addSecond(int amount) {
		add(Calendar.SECOND, amount);
		return this;
	}
	
	public CDate addMilliSecond(int amount) {
		add(Calendar.MILLISECOND, amount);
		return this;
	}
	
	public CDate addWeekOfMonth(int amount) {
		add(Calendar.WEEK_OF_MONTH, amount);
		return this;
	}
	public CDate addWeekOfYear(int amount) {
		add(Calendar.WEEK_OF_YEAR, amount);
		return this;
	}	
	/**
	 * The number passed is how many fields the compact string holds: 2 ends at the month, 3 at the
	 * day, 6 at the second and 7 adds milliseconds.
	 */
	public String getMilliDate() {
		return format(7);
	}
	
	public String getLongDate() {
		return format(6);
	}
	
	public String getShortDate() {
		return format(3);
	}
	
	public String getDateToMinute() {
		return format(5);
	}
	
	public String getDateToHour() {
		return format(4);
	}
	
	public String getDateToMonth() {
		return format(2);
	}
	
	/**
	 * 无分隔符、补零的数字日期串，algth为包含的字段数(1~7)。
	 */
	private String format(int algth) {
		// The count is clamped to 1 to 7. Fields after the year are zero-padded to two digits,
		// e.g. month 5 and day 6 with 3 fields give "12340506".
		if (algth < 1) algth = 1;
		if (algth > 7) algth = 7;
		StringBuffer strReturn = new StringBuffer(0);
		int[] i_d = new int[algth];
		i_d[0] = cal.get(Calendar.YEAR);
		if (algth > 1) i_d[1] = cal.get(Calendar.MONTH) + 1;
		if (algth > 2) i_d[2] = cal.get(Calendar.DATE);
		if (algth > 3) i_d[3] = cal.get(Calendar.HOUR_OF_DAY);
		if (algth > 4) i_d[4] = cal.get(Calendar.MINUTE);
		if (algth > 5) i_d[5] = cal.get(Calendar.SECOND);
		if (algth > 6) i_d[6] = cal.get(Calendar.MILLISECOND);
		strReturn.append(i_d[0]);
		for (int _i = 1; _i < i_d.length; _i++) {
			if (i_d[_i] < 10) strReturn.append("0");
			// Milliseconds get one more zero below 100, giving three digits: 5 becomes "005" and
			// 45 becomes "045".
			if (_i == 6 && i_d[_i] < 100) strReturn.append("0");
			strReturn.append(i_d[_i]);
		}
		i_d = null;
		return strReturn.toString();
	}
	
	/**
	 * toMilliDate 获取: YYYY-M-D h:mi:s,ms（不补零）
	 * 
	 * @return
	 */
	public String toMilliDate1() {
		return format("-", 0, 7);
	}
	
	/**
	 * toMilliDate 获取: YYYY-MM-DD hh:mi:ss,ms
	 * 
	 * @return
	 */
	public String toMilliDate() {
		return format("-", 1, 7);
	}
	
	/**
	 * toMilliDate 获取: YYYY/M/D h:mi:s,ms（不补零）
	 * 
	 * @return
	 */
	public String toMilliDateInclined1() {
		return format("/", 0, 7);
	}
	
	/**
	 * toMilliDate 获取: YYYY/MM/DD hh:mi:ss,ms
	 * 
	 * @return
	 */
	public String toMilliDateInclined() {
		return format("/", 1, 7);
	}		
	
	/**
	 * toLongDate 获取: YYYY-M-D h:mi:s（不补零）
	 * 
	 * @return
	 */
	public String toLongDate1() {
		return format("-", 0, 6);
	}
	
	/**
	 * toLongDate 获取: YYYY-MM-DD hh:mi:ss
	 * 
	 * @return
	 */
	public String toLongDate() {
		return format("-", 1, 6);
	}
	
	/**
	 * toLongDate 获取: YYYY年M月D日h时mi分s秒（不补零）
	 * 
	 * @return
	 */
	public String toLongDateChina1() {
		return format(0, 6);
	}
	
	/**
	 * toLongDate 获取: YYYY年MM月DD日hh时mi分ss秒
	 * 
	 * @return
	 */
	public String toLongDateChina() {
		return format(1, 6);
	}

	/**
	 * toLongDate 获取: YYYY/M/D h:mi:s（不补零）
	 * 
	 * @return
	 */
	public String toLongDateInclined1() {
		return format("/", 0, 6);
	}
	
	/**
	 * toLongDate 获取: YYYY/MM/DD hh:mi:ss
	 * 
	 * @return
	 */
	public String toLongDateInclined() {
		return format("/", 1, 6);
	}
	
	/**
	 * toShortDate 获取: YYYY年M月D（不补零）
	 * 
	 * @return
	 */
	public String toShortDateChina1() {
		return format(0, 3);
	}	
	
	/**
	 * toShortDate 获取: YYYY年MM月DD
	 * 
	 * @return
	 */
	public String toShortDateChina() {
		return format(1, 3);
	}		
	
	/**
	 * toShortDate 获取: YYYY-M-D（不补零）
	 * 
	 * @return
	 */
	public String toShortDate1() {
		return format("-", 0, 3);
	}	
	
	/**
	 * toShortDate 获取: YYYY-MM-DD
	 * 
	 * @return
	 */
	public String toShortDate() {
		return format("-", 1, 3);
	}

	/**
	 * toShortDate 获取: YYYY/M/D（不补零）
	 * 
	 * @return
	 */
	public String toShortDateInclined1() {
		return format("/", 0, 3);
	}
	
	/**
	 * toShortDate 获取: YYYY/MM/DD
	 * 
	 * @return
	 */
	public String toShortDateInclined() {
		return format("/", 1, 3);
	}	
	
	/**
	 * 当前天的星期(英文名称)
	 * @return 
	 */
	public String getWeeks() {
		// DAY_OF_WEEK runs from 1 (Sunday), and the table's week names start at index 2, so Sunday
		// maps to wtb[2].
		return wtb[this.getDay() + 1];
	}
	
	/**
	 * 当前月值。(英文名称)
	 * @return
	 */
	public String getMonths() {
		// Month names start at index 9, so month 1 maps to wtb[9] and month 12 to wtb[20].
		return wtb[this.getMonth() + 2 + 7 - 1];
	}
	
	/**
	 * 
	 * @param l 以前毫秒数
	 * @param desc 描述数组
	 * @return
	 */
	public String getDiff(long l, String []desc) {
		// Joins each non-zero part with its unit, in year-to-second order, e.g. parts
		// {0,3,8,0,0,0} give "3月8日". When fewer units than parts are given, the extra parts are
		// left out.
		if (desc == null || desc.length == 0) desc = new String[]{"年","月","日","时","分","秒"};
		int[] _diff = diff(l);
		StringBuffer b = new StringBuffer(30);
		for(int i = 0; i < _diff.length && i < desc.length; i++) {
			if (_diff[i] > 0) b.append(_diff[i]).append(desc[i]);
		}
		return b.toString();
	}
	
	public String getDiff(long l) {
		return getDiff(l, null);
	}
	
	/**
	 * 以前毫秒数
	 * @param l
	 * @return
	 */
	public int[] diff(long l) {
		return diff(this.getTime(), l);
	}
	
	/**
	 * 计算两个毫秒时间之差。
	 * @param l1 毫秒数
	 * @param l 毫秒数
	 * @return [0]-年, [1]-月, [2]-日, [3]-时, [4]-分, [5]-秒
	 */
	public static int[] diff(long l1, long l) {
		// The arguments may come in either order; after the swap l1 is the later instant.
		if (l1 < l) {
			long _l1 = l1; l1 = l; l = _l1;
		}
		int[] _diff = new int[6];
		CDate _d1 = new CDate(l1);
		CDate _d = new CDate(l);
		// 年份差大于2时先按年折算，只保留最后2年参与精确计算
		int _Y = _d1.getYear() - _d.getYear();
		_d1=null;
		// For a gap of more than two calendar years, all but two are counted at once by moving the
		// earlier date forward. The rest is then computed from seconds and added back at the end.
		if (_Y > 2) {
			_Y -= 2;
			_d.addYear(_Y);
			l = _d.getTime();
		} else _Y = 0;
		// The remaining gap in whole seconds, split below into seconds, minutes, hours and total
		// days.
		int _l = (int)((l1 - l) / 1000);
		_diff[5] = Math.abs(_l % 60); // 秒
		_l = _l / 60;
		_diff[4] = Math.abs(_l % 60); // 分
		_l = _l / 60;
		_diff[3] = Math.abs(_l % 24); // 时
		_l = _l / 24;
		// Days left over after whole 30.4166-day months, in fixed point: 100 days gives 1000000 %
		// 304166 = 87502, then /10000 = 8.
		_diff[2] = (_l * 10000) % 304166 / 10000; // 日
		// Whole average-length months, e.g. 100 / 30.4166 gives 3, so 100 days first becomes 3
		// months and 8 days before the next correction.
		_l = (int)(_l / 30.416666666666668); // 月
		_diff[1] = _l % 12;
		_l = _l / 12;
		_diff[0] = _l;
		// 校正日期
		_d.addYear(_diff[0]);
		_d.addMonth(_diff[1]);
		_d.addDate(_diff[2]);
		_l = (int)((l1 - _d.getTime()) / 1000) / 3600 / 24;
		_diff[2] += _l;
		// 日数为负时借一个月重新校正
		if (_diff[2] < 0) {
			_diff[1]--;
			if (_diff[1] < 0) {
				_diff[1] += 12;
				_diff[0]--;
			}
			_d.setTime(l);
			_d.addYear(_diff[0]);
			_d.addMonth(_diff[1]);
			_d.addDate(_diff[2]);
			_l = (int)((l1 - _d.getTime()) / 1000) / 3600 / 24;
			_diff[2] += _l;
		}
		// Adds back the years counted before the fine calculation.
		_diff[0] += _Y;
		return _diff;
	}
	
	/**
	 * Reads all seven fields from the shared instance under one lock so they describe the same
	 * moment: year, month, day, hour (0-23), minute, second and millisecond.
	 */
	public static int[] getPropeties() {
		int[] _date = new int[7];
		synchronized (cdate) {
			initDate();
			_date[0] = cdate.getYear();
			_date[1] = cdate.getMonth();
			_date[2] = cdate.getDate();
			_date[3] = cdate.getHourOfDay();
			_date[4] = cdate.getMinutes();
			_date[5] = cdate.getSeconds();
			_date[6] = cdate.getMilliSecond();
		}
		return _date;
	}
	
	/**
	 * 获取在当前天基础上添加天数天的日期。
	 * @param day
	 * @return
	 */
	public static String getAddDate(int day) {
		// Returns a compact 14-digit "YYYYMMDDhhmmss" string for now plus the given number of
		// days. The next static call resets the shared instance to now.
		synchronized (cdate) {
			initDate();
			cdate.addDate(day);
			return cdate.getLongDate();
		}
	}
	
	private String format(String sf, int sty, int algth) {
		// Text placed before each field after the year: the given separator before month and day,
		// a space before the hour, colons before minute and second, a comma before milliseconds.
		String[] _sf = new String[]{sf,sf," ",":",":",",",""};
		return format(_sf, sty, algth);
	}
	
	private String format(int sty, int algth) {
		// Chinese unit text; each unit is placed after the field it names.
		String[] _sf = new String[]{"年","月","日","时","分","秒","毫秒"};
		return format(_sf, sty, algth);
	}
	
	/**
	 * 格式化时间输出
	 * @param sf 各字段后的分隔符
	 * @param sty 1为补零
	 * @param algth 包含的字段数(1~7)
	 * @return
	 */
	private String format(String[] sf, int sty, int algth) {
		// Puts sf[i-1] before field i. A sty of 1 pads fields 1 to 5 to two digits; the
		// millisecond field is always padded to three. Example with "-" and sty 1 over 6 fields:
		// "1234-05-06 07:08:09".
		if (algth < 1) algth = 1;
		if (algth > 7) algth = 7;
		StringBuffer strReturn = new StringBuffer(0);
		int[] i_d = new int[algth];
		i_d[0] = cal.get(Calendar.YEAR);
		if (algth > 1) i_d[1] = cal.get(Calendar.MONTH) + 1;
		if (algth > 2) i_d[2] = cal.get(Calendar.DATE);
		if (algth > 3) i_d[3] = cal.get(Calendar.HOUR_OF_DAY);
		if (algth > 4) i_d[4] = cal.get(Calendar.MINUTE);
		if (algth > 5) i_d[5] = cal.get(Calendar.SECOND);
		if (algth > 6) i_d[6] = cal.get(Calendar.MILLISECOND);
		strReturn.append(i_d[0]);
		for (int _i = 1; _i < i_d.length; _i++) {
			strReturn.append(sf[_i - 1]);
			if (_i == 6) {
				if (i_d[6] < 10) strReturn.append("00");
				else if (i_d[6] < 100) strReturn.append("0");
			} else
				if (i_d[_i] < 10 && sty == 1) strReturn.append("0");
			strReturn.append(i_d[_i]);
		}
		// Only when milliseconds are included is the last entry added after them, e.g. the "毫秒"
		// unit.
		if (i_d.length >= 7) strReturn.append(sf[i_d.length - 1]);
		i_d = null;
		return strReturn.toString();
	}

	// 数字格式化转换
	private static final String[] albNum = { "", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十",
			"百", "千", "万", "亿" };

	/**
	 * 获取当前月的中文值。
	 * @param month
	 * @return
	 */
	public static String getCMonth(int month) {
		// The month is clamped to 1 to 12. Values from 11 up are written as ten followed by the
		// unit digit, e.g. 12 is albNum[10] + albNum[2] + "月".
		if (month < 1) month = 1;
		if (month > 12) month = 12;
		if (month < 10)
			return albNum[month] + "月";
		else
			return albNum[10] + albNum[month % 10] + "月";
	}

	/**
	 * 获取带毫秒精度的中文日期描述: YYYY年MM月DD日hh时mi分ss秒ms毫秒
	 */
	@Override
	public String toString() {
		// Seven fields with Chinese units and padding, ending in the millisecond unit.
		return format(1, 7);
	}
	
	public static String getNum(int num) {
		// Any index outside the table falls back to entry 0.
		if (num >= albNum.length || num < 0) num = 0;
		return albNum[num];
	}
	
	/**
	 * Fixed layout that getWeeks and getMonths index into: AM/PM at 0 to 1, week names at 2 to 8,
	 * months at 9 to 20, then time zone abbreviations.
	 */
	private static final String[] wtb = new String[] { "AM", "PM",
		// COMMON Weeks
				"Sunday", "Monday", "Tuesday", "Wednesday",
				"Thursday", "Friday", "Saturday",
				// COMMON Months
				"January", "February", "March", "April", "May", "June",
				"July", "August", "September", "October", "November",
				"December",
				// Time zones
				"gmt", "ut", "utc", "est", "edt", "cst", "cdt", "mst",
				"mdt", "pst", "pdt",};
}
