package com.klg.jclass.util.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A <code>GregorianCalendar</code> that knows the weekend: Saturday and Sunday. Time axes that
 * skip weekends load it by name.
 */
public class GregorianCalendarICU extends GregorianCalendar implements ICalendar {

	public GregorianCalendarICU() {
		super();
	}

	public GregorianCalendarICU(Locale loc) {
		super(loc);
	}

	private static boolean isWeekendDay(int day) {
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}

	/**
	 * WEEKEND for Saturday and Sunday, WEEKDAY for the other days.
	 */
	public int getDayOfWeekType(int day) throws IllegalArgumentException {
		if (day < Calendar.SUNDAY || day > Calendar.SATURDAY)
			throw new IllegalArgumentException("Invalid day of week: " + day);
		return isWeekendDay(day) ? WEEKEND : WEEKDAY;
	}

	/**
	 * The time of day in milliseconds at which the weekend starts (on Saturday) or ends (on
	 * Monday): always midnight.
	 */
	public int getWeekendTransition(int day) throws IllegalArgumentException {
		if (day != Calendar.SATURDAY && day != Calendar.MONDAY)
			throw new IllegalArgumentException("Not a weekend transition day: " + day);
		return 0;
	}

	public int getNumberOfDaysInWeekend() {
		return 2;
	}

	public TimeZone getTZone() {
		return getTimeZone();
	}

	public boolean isWeekend() {
		return isWeekendDay(get(Calendar.DAY_OF_WEEK));
	}

	public boolean isWeekend(Date d) {
		GregorianCalendar c = new GregorianCalendar(getTimeZone());
		c.setTime(d);
		return isWeekendDay(c.get(Calendar.DAY_OF_WEEK));
	}
}
