package com.klg.jclass.util.calendar;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A <code>GregorianCalendar</code> tagged as an
 * <code>ICalendar</code>. The weekend related methods
 * are stubs and do not do anything useful.
 */
public class JCGregorianCalendar extends GregorianCalendar implements ICalendar {

  /**
   * Constructor
   */  
  public JCGregorianCalendar(Locale loc) { 
    // GregorianCalendar(Locale) starts at the current time in the default time zone.
    super(loc);
  }

  /**
   * Stub; always returns 0.
   */  
  public int getDayOfWeekType(int field) throws IllegalArgumentException { 
    // Returns 0, which equals WEEKDAY, for every input, and never throws.
    return 0; 
  }

  /**
   * Stub; always returns 0.
   */  
  public int getWeekendTransition(int field) throws IllegalArgumentException { 
    return 0; 
  }

  /**
   * Return the number of days in the weekend. Note 
   * this is a fixed value. 
   */
  public int getNumberOfDaysInWeekend() { 
    // This is fixed at two whatever the locale.
    return 2; 
  }

  /**
   * Returns the <code>TimeZone</code>
   * @return The <code>TimeZone</code>
   */
  public TimeZone getTZone() {
    // The interface uses a separate name, so this forwards to the inherited Calendar method.
    return getTimeZone();
  }

  /**
   * Stub; always returns false.
   */
  public boolean isWeekend() { 
    return false; 
  }
  
  /**
   * Stub; always returns false.
   */
  public boolean isWeekend(Date d) { 
    return false; 
  }
  
}
