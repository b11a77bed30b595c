package com.klg.jclass.util.calendar;

import java.util.Date;
import java.util.TimeZone;

/**
 * This interface mirrors the JDK's <code>Calendar</code> so
 * that different <code>Calendar</code> implementations can
 * provide the same functionality.
 */
public interface ICalendar {

  /**
   * Field and day constants, with the same values as
   * in <code>Calendar</code>.
   */
  public static int DATE              = 5;
  /**
   * These values match the java.util.Calendar fields, so a Calendar subclass can pass them
   * straight through.
   */
  public static int MONTH             = 2;
  public static int YEAR              = 1;
  public static int DAY_OF_MONTH      = DATE;
  public static int DAY_OF_WEEK       = 7;
  public static int HOUR_OF_DAY       = 11;
  public static int HOUR              = 10;
  public static int MINUTE            = 12;
  public static int SECOND            = 13;
  public static int MILLISECOND       = 14;
  public static int DST_OFFSET        = 16;
  public static int ZONE_OFFSET       = 15;
  /**
   * Day constants overlap field constants; for example, THURSDAY and DATE are both 5. Nothing
   * catches a day value passed where a field is expected.
   */
  public static int SUNDAY            = 1;
  public static int MONDAY            = 2;
  public static int TUESDAY           = 3;
  public static int WEDNESDAY         = 4;
  public static int THURSDAY          = 5;
  public static int FRIDAY            = 6;
  public static int SATURDAY          = 7;

  /**
   * Day types and weekend transition types.
   */
  public static int WEEKDAY = 0;
  /**
   * WEEKDAY and WEEKEND classify a single day. WEEKEND_ONSET and WEEKEND_CEASE mark the days a
   * weekend starts or ends.
   */
  public static int WEEKEND = 1;
  public static int WEEKEND_ONSET = 2;
  public static int WEEKEND_CEASE = 3;

  /**
   * Adds the amount to the field.
   */
  void add(int field, int amount);
  
  /**
   * Returns true if this calendar's time is before the given Object.
   */
  boolean before(Object  o);
  
  /**
   * Clears the calendar.
   */
  void clear();
  
  /**
   * Returns the field value.
   */
  int get(int field);

  /**
   * Returns the day type for the weekday passed in.
   */  
  int getDayOfWeekType(int value) throws IllegalArgumentException;

  /**
   * Gets the maximum value for the field passed in.
   */  
  int getMaximum(int field);

  /**
   * Gets the minumum value for the field passed in.
   */  
  int getMinimum(int field);

  /**
   * Return the number of days in the weekend.
   */
  int getNumberOfDaysInWeekend();

  /**
   * Returns weekend transition type for the weekday 
   * passed in.
   */  
  int getWeekendTransition(int value) throws IllegalArgumentException;

  /**
   * Returns the <code>TimeZone</code>
   * @return The <code>TimeZone</code>
   */
  TimeZone getTZone();

  /**
   * Gets the current time as a <code>Date</code>
   */  
  Date getTime();

  /**
   * Returns whether or not the given year is a leap year.
   */  
  boolean isLeapYear(int value);

  /**
   * Returns true if the current day is a weekend.
   */
  boolean isWeekend();
  
  /**
   * Returns true if the current day is a weekend 
   * for the <code>Date</code> passed in. 
   */
  boolean isWeekend(Date date);

  /**
   * Rolls the field value up or down. 
   */  
  void roll(int field, boolean up);

  /**
   * Sets the field to the given value. 
   */  
  void set(int field, int value);

  /**
   * Sets the given year, month and date. The month
   * value is a 0 based number. 
   */
  void set(int year, int month, int date);

  /**
   * Sets the given year, month, date and time. The month
   * value is a 0 based number. 
   */
  void set(int year, int month, int date, int hour, int minute, int second);

  /**
   * Sets the current time as a <code>Date</code>
   */  
  void setTime(Date date);

  /**
   * Sets the <code>TimeZone</code>
   * @param value The <code>TimeZone</code>
   */
  void setTimeZone(TimeZone value);
}
