/*
 * Formats dates as chart axis labels, picks readable tick increments, and rounds or steps dates by
 * a time unit given in milliseconds. One Calendar and one SimpleDateFormat per instance are shared
 * by every method; init() rebuilds both whenever the locale, time zone or a style changes. Most
 * methods move the shared calendar to a working date and then reset it to the current time. Most
 * methods also apply their own pattern to the formatter before formatting, because pattern
 * conversion overwrites it. Units are recognised by thresholds: 1000 (second), 60000 (minute),
 * 3600000 (hour), 86400000 (day), 2678400000 (31-day month) and 31536000000 (365-day year).
 */
package com.raldaro.jclass.swt.chart;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/*
 * Formats, rounds and steps dates for time-based chart axes.
 */

public class JCChartDateFormat {

	private static final String engYearSym = "y";

	private static final String engMonthSym = "M";

	/**
	 * SimpleDateFormat letters for day-level fields: day in month, day name, day in year, day of
	 * week in month, week in year and week in month.
	 */
	private static final String engDaySym = "dEDFwW";

	/**
	 * Letters that put a pattern at hour level: am/pm marker, the four hour fields and the time
	 * zone.
	 */
	private static final String engHourSym = "ahHkKz";

	private static final String engMinuteSym = "m";

	private static final String engSecondSym = "s";

	/**
	 * The localized forms of the English symbol groups, filled by init() so matchPattern compares
	 * letters in the same alphabet as a localized pattern.
	 */
	private String secondSym = null;

	private String minuteSym = null;

	private String hourSym = null;

	private String daySym = null;

	private String monthSym = null;

	private String yearSym = null;

	/**
	 * Scratch calendar built with this instance's time zone and locale; the formatters read their
	 * time zone from it.
	 */
	private Calendar calendar = null;

	private Locale locale = Locale.getDefault();

	private TimeZone timeZone = TimeZone.getDefault();

	private int dateStyle = DateFormat.SHORT;

	private int timeStyle = DateFormat.SHORT;

	/**
	 * Its pattern changes on almost every call, so a caller must apply the pattern it needs right
	 * before formatting.
	 */
	private SimpleDateFormat formatter = null;

	private SimpleDateFormat longFormatter = null;

	/**
	 * Cached widest label, valid for currentPattern only.
	 */
	private String largestTimeLabel = null;

	private String currentPattern = "";

	private String stylePattern = null;

	/**
	 * Static and computed lazily on first use, so every instance shares the same bounds, taken
	 * from a default-zone calendar.
	 */
	private static Date minTime = null;

	private static Date maxTime = null;

	private boolean skipWeekends = false;

	public JCChartDateFormat() {
		init();
	}

	/**
	 * A null locale falls back to the default, then init() rebuilds the formatters and all derived
	 * symbols for it.
	 */
	protected void setLocale(Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		this.locale = locale;
		init();
	}

	protected void setTimeZone(TimeZone timeZone) {
		if (timeZone == null) {
			timeZone = TimeZone.getDefault();
		}
		this.timeZone = timeZone;
		init();
	}

	public void setDateStyle(int dateStyle) {
		// DateFormat.FULL through DateFormat.SHORT are the consecutive constants 0 to 3, so the
		// range test accepts exactly the four standard styles.
		if (dateStyle >= DateFormat.FULL && dateStyle <= DateFormat.SHORT) {
			this.dateStyle = dateStyle;
			init();
		} else {
			throw new IllegalArgumentException("Illegal date style " + dateStyle);
		}
	}

	public int getDateStyle() {
		return dateStyle;
	}

	public void setTimeStyle(int timeStyle) {
		if (timeStyle >= DateFormat.FULL && timeStyle <= DateFormat.SHORT) {
			this.timeStyle = timeStyle;
			init();
		} else {
			throw new IllegalArgumentException("Illegal time style " + timeStyle);
		}
	}

	public int getTimeStyle() {
		return timeStyle;
	}

	private void init() {
		// The calendar must exist before the formatters, since both are handed it.
		calendar = Calendar.getInstance(timeZone, locale);
		// -- custom format
		formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);
		formatter.setCalendar(calendar);
		// Captured now, before getLocalizedPattern overwrites the formatter's pattern, so
		// timeLabel(Date) can restore the style pattern later.
		stylePattern = formatter.toPattern();
		// -- longest format for a label
		longFormatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
		longFormatter.setCalendar(calendar);

		// Clearing the cache key forces the widest label to be recomputed for the new locale or
		// style.
		currentPattern = "";
		largestTimeLabel = getLargestLocaleTimeLabel();

		// Runs last because each conversion applies a new pattern to the formatter.
		secondSym = getLocalizedPattern(engSecondSym);
		minuteSym = getLocalizedPattern(engMinuteSym);
		hourSym = getLocalizedPattern(engHourSym);
		daySym = getLocalizedPattern(engDaySym);
		monthSym = getLocalizedPattern(engMonthSym);
		yearSym = getLocalizedPattern(engYearSym);

	}

	protected String timeLabel(Date date) {
		// Reapplied on every call because other methods leave a different pattern in the
		// formatter.
		formatter.applyPattern(stylePattern);
		return formatter.format(date);
	}

	/**
	 * Any style outside FULL to SHORT falls back to Date.toString(); the calendar uses the default
	 * time zone, not an instance's zone.
	 */
	protected static String timeLabel(int style, Date date, Locale l) {
		String formattedTime = null;
		Calendar c = Calendar.getInstance(l);

		switch (style) {
			case DateFormat.FULL:
			case DateFormat.LONG:
			case DateFormat.MEDIUM:
			case DateFormat.SHORT:
				DateFormat format = DateFormat.getDateTimeInstance(style, style, l);
				format.setCalendar(c);
				formattedTime = format.format(date);
				break;
			default:
				formattedTime = date.toString();
				break;
		}
		return formattedTime;
	}

	protected String timeLabel(String pattern, Date date) {
		String parsedDate = null;
		try {
			// The English-letter pattern is converted to localized letters and applied as such; on
			// any exception the stack trace is printed and null is returned.
			formatter.applyLocalizedPattern(getLocalizedPattern(pattern));
			parsedDate = formatter.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parsedDate;
	}

	protected static Date getMinTime() {
		// Built from the smallest value of each calendar field and cached for all later calls.
		if (minTime == null) {
			Calendar c = Calendar.getInstance();

			c.set(c.getMinimum(Calendar.YEAR), c.getMinimum(Calendar.MONTH), c.getMinimum(Calendar.DATE),
					c.getMinimum(Calendar.HOUR_OF_DAY), c.getMinimum(Calendar.MINUTE), c.getMinimum(Calendar.SECOND));

			minTime = c.getTime();
		}
		return minTime;
	}

	protected static Date getMaxTime() {
		if (maxTime == null) {
			Calendar c = Calendar.getInstance();

			// -- one year below the calendar's maximum year
			c.set(c.getMaximum(Calendar.YEAR) - 1, c.getMaximum(Calendar.MONTH), c.getMaximum(Calendar.DATE),
					c.getMaximum(Calendar.HOUR_OF_DAY), c.getMaximum(Calendar.MINUTE), c.getMaximum(Calendar.SECOND));
			maxTime = c.getTime();
		}
		return maxTime;
	}

	/**
	 * Recomputes only when the pattern differs from the one last measured.
	 */
	protected String getLargestTimeLabel(String pattern) {
		calculateLargestTimeLabel(pattern);
		return largestTimeLabel;
	}

	/**
	 * Builds the widest likely label by formatting a date that combines the locale's longest full
	 * month name with its longest full weekday name. With English names, September (index 8) and
	 * Wednesday (index 4) both have nine letters, so the first Wednesday of September is
	 * formatted. Strict comparison keeps the first name on ties.
	 */
	protected void calculateLargestTimeLabel(String pattern) {
		if (pattern.compareTo(currentPattern) == 0) {
			return;
		}
		currentPattern = pattern;

		// -- find a month with the longest label
		String[] months = longFormatter.getDateFormatSymbols().getMonths();
		int longmonth = 0;
		int maxlen = 0;
		// Only twelve entries are read, because the month symbol array can hold a thirteenth
		// entry.
		for (int m = 0; m < 12; m++) {
			int len = months[m].length();
			if (maxlen < len) {
				maxlen = len;
				longmonth = m;
			}
		}

		// -- find a weekday with the longest label
		String[] weekdays = longFormatter.getDateFormatSymbols().getWeekdays();
		int longday = 0;
		maxlen = 0;
		// Weekday symbols are indexed from 1 like Calendar.DAY_OF_WEEK, so longday can be compared
		// with the calendar directly.
		for (int dy = 1; dy <= 7; dy++) {
			int len = weekdays[dy].length();
			if (maxlen < len) {
				maxlen = len;
				longday = dy;
			}
		}

		calendar.set(Calendar.MONTH, longmonth);

		// Rolling the day within the month from day 1 reaches the wanted weekday in at most six
		// steps, without changing the month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		while (calendar.get(Calendar.DAY_OF_WEEK) != longday) {
			calendar.roll(Calendar.DAY_OF_MONTH, true);
		}

		formatter.applyLocalizedPattern(getLocalizedPattern(pattern));
		largestTimeLabel = formatter.format(calendar.getTime());
		// The calendar goes back to the current time, but the month and day set above are lost.
		calendar.setTime(new Date());
	}

	protected String getLargestLocaleTimeLabel() {
		return getLargestTimeLabel(longFormatter.toPattern());
	}

	/**
	 * Zeroes every field below the unit's field and truncates that field to a multiple of the
	 * unit; adjust adds one more step, rounding up. For 18:22:32 and unit 300000, unit becomes 5,
	 * minute 22/5 is 4, plus 1 gives 4+1=5 steps, so 18:25:00. Values such as minute 60 roll into
	 * the next hour through the lenient calendar. Units below 1000 give millisecond 0, or 1000
	 * with adjust, which carries into the next second.
	 */
	protected void roundTime(Date d, long unit, boolean adjust) {
		int a = adjust ? 1 : 0;
		calendar.setTime(d);
		if (unit < 1000) {
			int val = calendar.get(Calendar.MILLISECOND);
			calendar.set(Calendar.MILLISECOND, (val / 1000 + a) * 1000);
		} else {
			calendar.set(Calendar.MILLISECOND, 0);

			if (unit < 60000) {
				unit /= 1000;
				int val = calendar.get(Calendar.SECOND);
				calendar.set(Calendar.SECOND, (int) ((val / unit + a) * unit));
			} else {
				calendar.set(Calendar.SECOND, 0);

				if (unit < 3600000) {
					unit /= 60000;
					int val = calendar.get(Calendar.MINUTE);
					calendar.set(Calendar.MINUTE, (int) ((val / unit + a) * unit));
				} else {
					calendar.set(Calendar.MINUTE, 0);

					if (unit < 86400000) {
						unit /= 3600000;
						int val = calendar.get(Calendar.HOUR_OF_DAY);
						calendar.set(Calendar.HOUR_OF_DAY, (int) ((val / unit + a) * unit));
					} else {
						calendar.set(Calendar.HOUR_OF_DAY, 0);

						// Day, month and year units are not aligned to multiples; with adjust they
						// only add unit divided by the base unit, so a two-day unit adds two days.
						if (unit < 2678400000L) {
							// -- day
							if (adjust) {
								int val = calendar.get(Calendar.DATE);
								calendar.set(Calendar.DATE, (int) (val + unit / 86400000));
							}
						} else {
							calendar.set(Calendar.DATE, 1);

							if (unit < 31536000000L) {
								// -- month
								if (adjust) {
									int val = calendar.get(Calendar.MONTH);
									calendar.set(Calendar.MONTH, (int) (val + unit / 2678400000L));
								}
							} else {
								calendar.set(Calendar.MONTH, 0);

								if (adjust) {
									int val = calendar.get(Calendar.YEAR);
									calendar.set(Calendar.YEAR, (int) (val + unit / 31536000000L));
								}
							}
						}
					}
				}
			}
		}
		// The result is written into the caller's Date in place.
		d.setTime(calendar.getTime().getTime());
		calendar.setTime(new Date());
	}

	/**
	 * Finds the finest unit the pattern displays, then walks up a ladder of readable steps until
	 * one covers incr. Groups are tested from seconds to years, so "HH:mm" matches minutes first.
	 * With a minute unit and incr 200000, the first step reached is 5 × 60000 = 300000. If no
	 * group matches, the maximum-time sentinel stays in place and becomes 1, which enters the
	 * seconds ladder; an incr beyond a ladder's top moves on to the next larger unit.
	 */
	protected long niceInc(long incr, String pattern) {
		long mult = getMaxTime().getTime();
		String localizedPattern = getLocalizedPattern(pattern);
		if (matchPattern(localizedPattern, secondSym)) {
			mult = 1000;
		} else if (matchPattern(localizedPattern, minuteSym)) {
			mult = Math.min(mult, 60000);
		} else if (matchPattern(localizedPattern, hourSym)) {
			mult = Math.min(mult, 3600000);
		} else if (matchPattern(localizedPattern, daySym)) {
			mult = Math.min(mult, 86400000);
		} else if (matchPattern(localizedPattern, monthSym)) {
			mult = Math.min(mult, 2678400000L);
		} else if (matchPattern(localizedPattern, yearSym)) {
			mult = Math.min(mult, 31536000000L);
		}
		if (mult == getMaxTime().getTime()) {
			// -- default, we have to figure it out
			mult = 1;
		}

		if (mult < 60000) {
			// -- seconds or less
			if (incr <= 1000) {
				return 1000;
			} else if (incr <= 5000) {
				return 5 * 1000;
			} else if (incr <= 10000) {
				return 10 * 1000;
			} else if (incr <= 15000) {
				return 15 * 1000;
			} else if (incr <= 30000) {
				return 30 * 1000;
			}
			mult = 60000;
		}

		if (mult < 3600000) {
			// -- minutes or less
			if (incr <= mult) {
				return mult;
			} else if (incr <= 5 * mult) {
				return 5 * mult;
			} else if (incr <= 10 * mult) {
				return 10 * mult;
			} else if (incr <= 15 * mult) {
				return 15 * mult;
			} else if (incr <= 30 * mult) {
				return 30 * mult;
			}
			mult = 3600000;
		}

		if (mult < 86400000) {
			// -- hours or less
			if (incr <= mult) {
				return mult;
			} else if (incr <= 3 * mult) {
				return 3 * mult;
			} else if (incr <= 6 * mult) {
				return 6 * mult;
			} else if (incr <= 12 * mult) {
				return 12 * mult;
			}
			mult = 86400000;
		}

		if (mult < 2678400000L) {
			// -- days or less
			if (incr <= mult) {
				return mult;
			} else if (incr <= 2 * mult) {
				return 2 * mult;
			} else {
				// Skipping weekends offers 5- and 10-day steps, a working week, instead of 7 and
				// 14; larger incr values continue to months.
				if (skipWeekends) {
					if (incr <= 5 * mult) {
						return 5 * mult;
					} else if (incr <= 10 * mult) {
						return 10 * mult;
					}
				} else {
					if (incr <= 7 * mult) {
						return 7 * mult;
					} else if (incr <= 14 * mult) {
						return 14 * mult;
					}
				}
			}
			mult = 2678400000L;
		}

		if (mult < 31536000000L) {
			// -- months or less
			if (incr <= mult) {
				return mult;
			} else if (incr <= 2 * mult) {
				return 2 * mult;
			} else if (incr <= 3 * mult) {
				return 3 * mult;
			} else if (incr <= 4 * mult) {
				return 4 * mult;
			} else if (incr <= 6 * mult) {
				return 6 * mult;
			}
			mult = 31536000000L;
		}

		// assume years otherwise
		if (incr <= mult) {
			return mult;
		} else if (incr <= 2 * mult) {
			return 2 * mult;
		} else if (incr <= 5 * mult) {
			return 5 * mult;
		} else if (incr <= 10 * mult) {
			return 10 * mult;
		}
		// Anything above ten years is capped at twenty years.
		return 20 * mult;
	}

	/**
	 * Maps an increment to its base unit, for example 5400000 (90 minutes) to 3600000.
	 */
	protected static long timeIncUnits(long inc) {
		if (inc < 60000) {
			return 1000;
		} else if (inc < 3600000) {
			return 60000;
		} else if (inc < 86400000) {
			return 3600000;
		} else if (inc < 2678400000L) {
			return 86400000;
		} else if (inc < 31536000000L) {
			return 2678400000L;
		}
		return 31536000000L;
	}

	/**
	 * Adds value whole calendar units, so months and years keep real lengths; the result is
	 * clamped to the cached minimum and maximum dates and written into d.
	 */
	protected void addToUnit(Date d, long unit, int value) {
		calendar.setTime(d);
		if (unit < 1000) {
			calendar.add(Calendar.MILLISECOND, value);
		} else if (unit < 60000) {
			calendar.add(Calendar.SECOND, value);
		} else if (unit < 3600000) {
			calendar.add(Calendar.MINUTE, value);
		} else if (unit < 86400000) {
			calendar.add(Calendar.HOUR_OF_DAY, value);
		} else if (unit < 2678400000L) {
			calendar.add(Calendar.DAY_OF_MONTH, value);
		} else if (unit < 31536000000L) {
			calendar.add(Calendar.MONTH, value);
		} else {
			calendar.add(Calendar.YEAR, value);
		}
		if (calendar.getTime().getTime() < getMinTime().getTime()) {
			calendar.setTime(getMinTime());
		}
		if (calendar.getTime().getTime() > getMaxTime().getTime()) {
			calendar.setTime(getMaxTime());
		}
		d.setTime(calendar.getTime().getTime());
		calendar.setTime(new Date());
	}

	/**
	 * Range is in milliseconds; 8035200000 is 93 days and 31536000000 one year. A ten-day range,
	 * 864000000, first exceeds the two-day threshold and gets "EE dd". The English patterns are
	 * localized later by timeLabel(String, Date).
	 */
	protected static String getDefaultTimeFormat(double range) {
		String format = null;
		if (range > 63072000000.0) { // 2 years
			format = "yyyy";
		} else if (range > 31536000000.0) {
			format = "MMM yy";
		} else if (range > 8035200000.0) {
			format = "MMM";
		} else if (range > 1209600000) { // 2 weeks
			format = "MMM dd";
		} else if (range > 172800000) { // two days
			format = "EE dd";
		} else if (range > 86400000) { // one day
			format = "EE HH:mm";
		} else if (range > 3600000) { // one hour
			format = "HH:mm";
		} else {
			format = "HH:mm:ss";
		}
		return format;
	}

	private String getLocalizedPattern(String englishUSPattern) {
		// Side effect: leaves the English pattern applied to the shared formatter.
		formatter.applyPattern(englishUSPattern);
		return formatter.toLocalizedPattern();
	}

	/**
	 * True if any single letter of specificPattern occurs anywhere in pattern; an empty
	 * specificPattern never matches.
	 */
	private boolean matchPattern(String pattern, String specificPattern) {
		boolean match = false;
		for (int i = 0; i < specificPattern.length(); i++) {
			if (pattern.indexOf(specificPattern.charAt(i)) >= 0) {
				match = true;
				break;
			}
		}
		return match;
	}

	/**
	 * Only the day ladder of niceInc reads this flag.
	 */
	public void skipWeekends(boolean skip) {
		skipWeekends = skip;
	}

	public boolean skippingWeekends() {
		return skipWeekends;
	}

	// ======================================================================
	// main
	// ======================================================================
	public static void main(String[] args) {
		// The month argument is zero-based.
		GregorianCalendar gcal = new GregorianCalendar(2004, 2, 29, 18, 22, 32);
		Date d = gcal.getTime();
		long time = d.getTime();

		// output original date/time
		System.out.println("Original Date:" + d.toString() + " msecs=" + time);

		// create a date formatter using the default locale and time zone
		JCChartDateFormat dateFormatter = new JCChartDateFormat();

		//
		// round date to seconds
		//
		boolean doUp = true;
		// Each test restores the original value because roundTime overwrites d; rounding up moves
		// 22:32 past the hour to 23:00 for minutes, and for larger units adds one day, month or
		// year after zeroing lower fields.
		d.setTime(time);
		dateFormatter.roundTime(d, 1000, doUp);
		System.out.println("Date(seconds):" + d.toString() + " msecs=" + d.getTime());

		//
		// round date to minutes
		//
		d.setTime(time);
		dateFormatter.roundTime(d, 60000, doUp);

		System.out.println("Date(minutes):" + d.toString() + " msecs=" + d.getTime());

		//
		// round date to hours
		//
		d.setTime(time);
		dateFormatter.roundTime(d, 3600000, doUp);

		System.out.println("Date(hours):" + d.toString() + " msecs=" + d.getTime());

		//
		// round date to days
		//
		d.setTime(time);
		dateFormatter.roundTime(d, 86400000, doUp);

		System.out.println("Date(days):" + d.toString() + " msecs=" + d.getTime());

		//
		// round date to months
		//
		d.setTime(time);
		dateFormatter.roundTime(d, 2678400000L, doUp);

		System.out.println("Date(months):" + d.toString() + " msecs=" + d.getTime());

		//
		// round date to years
		//
		d.setTime(time);
		dateFormatter.roundTime(d, 31536000000L, doUp);

		System.out.println("Date(years):" + d.toString() + " msecs=" + d.getTime());

	}

}
