/*
 * Static helpers for the chart: a colour-closeness test, pixel distances from a point to
 * rectangles, polygons and the slanted faces of 3D bars, tick-step rounding, radar and angle
 * ratios, and creation of ICalendar instances by reflection. distanceTo3dPolygon sizes a face from
 * three points and passes it to one of four face routines. Each of those falls back to
 * distanceToFrontRect when the face has no horizontal depth, and otherwise combines a horizontal
 * and a vertical gap using focus and invert. The calendar factories share getCalendarClass and
 * return null instead of throwing when loading or construction fails.
 */
package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.calendar.ICalendar;
import com.raldaro.jclass.swt.util.JCGraphicsUtil;
import com.raldaro.jclass.swt.util.JCNumberUtil;

import java.lang.reflect.Constructor;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.Color;

/**
 * Extends JCNumberUtil for internalFormat, getDecimalPointChar and fmod, which calcTik and
 * getAngleRatio call unqualified.
 */
public class JCChartUtil extends JCNumberUtil {

    /**
     * Colours are near when each channel differs by at most 15: (100,100,100) and (115,90,100) are
     * near, while a red of 116 is not. Either argument null gives false.
     */
    public static boolean colorsNear(Color c1, Color c2) {
        if (c1 == null || c2 == null) return false;
        if (    Math.abs (c1.getRed() - c2.getRed())    > 15 || 
                Math.abs (c1.getGreen() - c2.getGreen())> 15 ||
                Math.abs (c1.getBlue() - c2.getBlue())  > 15     )
            return false;
        return true;

    }
    
    
    /**
     * Computes a horizontal gap and a vertical gap from the point to the rectangle, each zero when
     * the point lies within that span. For example, left 10, top 20, width 30, height 40 and point
     * (50,70) give right 40 and bottom 60, so both gaps are 10 and focus 0 returns 20.
     */
    static int distanceToFrontRect(
            int x, int y, int left, int top, int width, int height, boolean invert, int focus)
        {
            int right = left + width;
            int bottom = top + height;
            int xtol = 0, ytol = 0, tol;
            if(x > right)
                xtol = x - right;
            else if(x < left)
                xtol = left - x;
            
            if(y < top)
                ytol = top - y;
            else if(y > bottom)
                ytol = y - bottom;
            
            // Focus 1 keeps the horizontal gap, or the vertical one when invert is set. Focus 2
            // does the reverse. Focus 0, 3 and any other value add both gaps. The four face
            // routines below end with the same switch.
            switch(focus)
            {
                case 1:
                    tol = invert? ytol : xtol;
                    break;
                case 2:
                    tol = invert? xtol : ytol;
                    break;
                default:
                case 0:
                case 3:
                    tol = xtol + ytol;
            }
    
            return tol;
        }
    /**
     * When solid is set, a point inside the polygon counts as distance 0. Otherwise, and also for
     * outside points, the result is the smallest distance to any edge, as measured by
     * JCGraphicsUtil.getDistanceToVector.
     */
    public static double getShapeDistance(Point pt, Polygon shape, boolean solid) {
        if (solid && shape.containsPoint(pt.x,pt.y)) {
            return 0.0;
        }
        PointList points = shape.getPoints();
        Point p1 = null,p2 = null;
        double distance = Double.MAX_VALUE;
        double minDist = Double.MAX_VALUE;
        
        int size = points.size();
        int maxIndex = size-1;
        for (int i = 0; i < maxIndex; i++) {
            p1 = points.getPoint(i);
            p2 = points.getPoint(i+1);
            distance = JCGraphicsUtil.getDistanceToVector(p1, p2, pt);
            if (distance < minDist) {
                minDist = distance;
            }
        }
        // Closes the loop with the edge from the last point back to the first. With a single point
        // this is a zero-length edge and the loop above is skipped.
        p1 = points.getPoint(maxIndex);
        p2 = points.getPoint(0);
        distance = JCGraphicsUtil.getDistanceToVector(p1, p2, pt);
        if (distance < minDist) {
            minDist = distance;
        }
        return minDist;
    
    }
    
    /**
     * PointList reads the array as consecutive x,y pairs, so a four-point shape needs eight ints.
     */
    public static double getShapeDistance(Point pt, int[] pointArray, boolean solid) {
        PointList pointList = new PointList(pointArray);
        Polygon shape = new Polygon();
        shape.setPoints(pointList);
        return getShapeDistance(pt, shape, solid);
    }
    
    /**
     * After the coordinate conversion, pts[0] is read as the anchor and pts[1], pts[2] as signed
     * offsets, so at least three entries are required. A null array returns Integer.MAX_VALUE,
     * which callers comparing distances will treat as farthest.
     */
    static int distanceTo3dPolygon(int x, int y, Point pts[], boolean invert, int focus)
        {
            if(pts == null)
                return Integer.MAX_VALUE;
            
            pts = JCGraphicsUtil.getRelativeCoords(pts);
            // Normalises the anchor to the face's leftmost x and lowest y. A negative depth offset
            // moves left leftward, and a positive one moves bottom downward.
            int left = pts[0].x;
            if(pts[1].x < 0)
                left += pts[1].x;
            
            int bottom = pts[0].y;
            if(pts[1].y > 0)
                bottom += pts[1].y;
            
            int delta_x = Math.abs(pts[1].x);
            int delta_y = Math.abs(pts[1].y);
            int width   = Math.abs(pts[2].x);
            int height  = Math.abs(pts[2].y);
            int tol; 
            // A zero vertical offset in pts[2] makes the face a top of the given width. Otherwise
            // it is a side of the given height, and a negative pts[2].x or positive pts[2].y
            // shifts left or bottom again.
            if(pts[2].y == 0)
            {
                if(pts[2].x < 0)
                    left += pts[2].x;
    
                // Depth offsets whose x and y share a sign slant one way and use the "2nd"
                // routines. Mixed signs, or a zero component, use the "Main" routines.
                if((pts[1].x > 0 && pts[1].y > 0) ||
                   (pts[1].x < 0 && pts[1].y < 0))
                    tol = distanceTo2ndTop(x, y, left, bottom, width, delta_x, delta_y, invert, focus);
                else
                    tol = distanceToMainTop(x, y, left, bottom, width, delta_x, delta_y, invert, focus);
            } else
            {
                if(pts[2].y > 0)
                    bottom += pts[2].y;
    
                if((pts[1].x > 0 && pts[1].y > 0) ||
                   (pts[1].x < 0 && pts[1].y < 0))
                    tol = distanceTo2ndSide(x, y, left, bottom, height, delta_x, delta_y, invert, focus);
                else
                    tol = distanceToMainSide(x, y, left, bottom, height, delta_x, delta_y, invert, focus);
            }
            return tol;
        }
    /**
     * Measures to a parallelogram with vertical edges at left and right = left + delta_x. At left
     * it spans y from bottom - height to bottom, and at right it spans from top to bottom -
     * delta_y, so the slanted edges rise to the right with slope m.
     */
    static int distanceToMainSide(
            int x, int y, int left, int bottom, int height, 
            int delta_x, int delta_y, boolean invert, int focus)
        {
            // With no horizontal depth the face collapses to a zero-width rectangle covering
            // height plus delta_y, which also avoids dividing by delta_x below.
            if(delta_x == 0)
                return distanceToFrontRect(x, y, left, (bottom - height) - delta_y, 0, height + delta_y, invert, focus);
            int tol;
            int right = left + delta_x;
            int top = (bottom - height) - delta_y;
            int left_corner = bottom - height;
            int right_corner = bottom - delta_y;
            double m = (double)delta_y / (double)delta_x;
            
            int xtol = 0, ytol = 0;
            // Above top or below bottom, only one vertical edge can be nearest. Between them, the
            // x of each slanted edge at row y is found by dividing the rise by m, and only the
            // outward excess is kept.
            if(y <= top)
                xtol = Math.abs(x - right);
            else if(y >= bottom)
                xtol = Math.abs(x - left);
            else
            {
                
                if(y < left_corner)
                    xtol = (int)Math.max(xtol, left +  Math.round((left_corner - y) / m) - x);
                else
                    xtol = Math.max(xtol, left - x);
                
                if(y <= right_corner)
                    xtol = Math.max(xtol, x - right);
                else
                    xtol = (int)Math.max(xtol, x - (left +  Math.round((bottom - y) / m))); 
            }
            
            // Inside the x span, the upper and lower edges at column x lie (x - left) * m above
            // left_corner and bottom. Example: left 0, bottom 100, height 50, delta 20 by 10 (m
            // 0.5) and point (10,30) give xtol 10 and ytol 50-5-30 = 15, so focus 0 returns 25.
            if(left < x && x < right)
            {
                ytol = (int)Math.max(ytol, left_corner -  Math.round((x - left) * m) - y);
                ytol = (int)Math.max(ytol, y - (bottom -  Math.round((x - left) * m)));
            } else
            {
                ytol = Math.max(ytol, top - y);
                ytol = Math.max(ytol, y - bottom);
            }
    
            switch(focus)
            {
                case 1:
                    tol = invert? ytol : xtol;
                    break;
                case 2:
                    tol = invert? xtol : ytol;
                    break;
                default:
                case 0:
                case 3:
                    tol = xtol + ytol;
            }
    
            return tol;
        }
    /**
     * Mirror of distanceToMainSide for faces whose slanted edges fall to the right. The left edge
     * spans top to bottom - delta_y, and the right edge spans bottom - height to bottom.
     */
    static int distanceTo2ndSide(
            int x, int y, int left, int bottom, int height, 
            int delta_x, int delta_y, boolean invert, int focus)
        {
            if(delta_x == 0)
                return distanceToFrontRect(x, y, left, (bottom - height) - delta_y, 0, height + delta_y, invert, focus);
            int tol;
            int right = left + delta_x;
            int top = (bottom - height) - delta_y;
            int left_corner = bottom - delta_y;
            int right_corner = bottom - height;
            double m = ((double)delta_y) / ((double)delta_x);
            
            int xtol = 0, ytol = 0;
            if(y <= top)
                xtol = Math.abs(x - left);
            else if(y >= bottom)
                xtol = Math.abs(x - right);
            else
            {
                // Slanted-edge x positions are measured back from right, because the edges descend
                // from left to right here.
                if(y < right_corner)
                    xtol = (int)Math.max(xtol, x - right + Math.round((right_corner - y) / m));
                else
                    xtol = Math.max(xtol, x - right);
                
                if(y <= left_corner)
                    xtol = Math.max(xtol, left - x);
                else
                    xtol = (int)Math.max(xtol, right - x - Math.round((bottom - y) / m));
            }
            
            if(left < x && x < right)
            {
                // Edge heights are offset by (right - x) * m from right_corner and bottom, the
                // reverse of the main side.
                ytol = (int)Math.max(ytol, right_corner - Math.round((right - x) * m) - y);
                ytol = (int)Math.max(ytol, y - (bottom - Math.round((right - x) * m)));
            } else
            {
                ytol = Math.max(ytol, top - y);
                ytol = Math.max(ytol, y - bottom);
            }
    
            switch(focus)
            {
                case 1:
                    tol = invert? ytol : xtol;
                    break;
                case 2:
                    tol = invert? xtol : ytol;
                    break;
                default:
                case 0:
                case 3:
                    tol = xtol + ytol;
            }
    
            return tol;
        }
    /**
     * Measures to a top face whose lower edge runs from left to left + width at y = bottom and
     * whose upper edge runs from left + delta_x to right at y = bottom - delta_y. The two are
     * joined by edges rising with slope m.
     */
    static int distanceToMainTop(
            int x, int y, int left, int bottom, int width, 
            int delta_x, int delta_y, boolean invert, int focus)
        {
            if(delta_x == 0)
                return distanceToFrontRect(x, y, left, bottom - delta_y, width, delta_y, invert, focus);
            int tol;
            int right = left + width + delta_x;
            int top = bottom - delta_y;
            int top_corner = left + delta_x;
            int bottom_corner = left + width;
            double m = (double)delta_y / (double)delta_x;
            
            int xtol = 0, ytol = 0;
            // Within the face's rows, the slanted edges' x at row y bounds the face. Outside those
            // rows, the full horizontal extent left..right is used.
            if(top < y && y < bottom)
            {
                xtol = (int)Math.max(xtol, (left +  Math.round((bottom - y) / m)) - x);
                xtol = (int)Math.max(xtol, x - (bottom_corner +  Math.round((bottom - y) / m)));
            }
            else
            {
                xtol = Math.max(xtol, left - x);
                xtol = Math.max(xtol, x - right);
            }
            
            // Left of the face only the bottom edge height applies, and right of it only the top.
            // In between, each side picks either a slanted edge or a flat edge, depending on which
            // corner x has passed.
            if(x <= left)
                ytol = Math.abs(y - bottom);
            else if(x >= right)
                ytol = Math.abs(y - top);
            else
            {
                if(x < top_corner)
                    ytol = (int)Math.max(ytol, bottom - Math.round((x - left) * m) - y);
                else
                    ytol = Math.max(ytol, top - y);
                
                if(x <= bottom_corner)
                    ytol = Math.max(ytol, y - bottom);
                else
                {
                    int yval = y - (bottom - (int)Math.round((x - bottom_corner) * m));
                    ytol = Math.max(ytol, yval);
                }
            }
    
            switch(focus)
            {
                case 1:
                    tol = invert? ytol : xtol;
                    break;
                case 2:
                    tol = invert? xtol : ytol;
                    break;
                default:
                case 0:
                case 3:
                    tol = xtol + ytol;
            }
    
            return tol;
        }
    /**
     * Mirror of distanceToMainTop. The upper edge runs from left to left + width at top, the lower
     * edge runs from left + delta_x to right at bottom, and the slants descend to the right.
     */
    static int distanceTo2ndTop(
            int x, int y, int left, int bottom, int width, 
            int delta_x, int delta_y, boolean invert, int focus)
        {
            if(delta_x == 0)
                return distanceToFrontRect(x, y, left, bottom - delta_y, width, delta_y, invert, focus);
            int tol;
            int right = left + width + delta_x;
            int top = bottom - delta_y;
            int top_corner = left + width;
            int bottom_corner = left + delta_x;
            double m = (double)delta_y / (double)delta_x;
            
            int xtol = 0, ytol = 0;
            if(top < y && y < bottom)
            {
                // Slanted-edge x at row y is measured down from top, since the edges start at the
                // upper-left corner.
                xtol = (int)Math.max(xtol, left +  Math.round((y - top) / m) - x);
                xtol = (int)Math.max(xtol, x - (top_corner + Math.round((y - top) / m)));
            }
            else
            {
                xtol = Math.max(xtol, left - x);
                xtol = Math.max(xtol, x - right);
            }
            
            if(x <= left)
                ytol = Math.abs(y - top);
            else if(x >= right)
                ytol = Math.abs(y - bottom);
            else
            {
                if(x < bottom_corner)
                    ytol = (int)Math.max(ytol, y - top -  Math.round((x - left) * m));
                else
                    ytol = Math.max(ytol, y - bottom);
                
                if(x <= top_corner)
                    ytol = Math.max(ytol, top - y);
                else 
                    ytol = (int)Math.max(ytol, bottom - y + Math.round((x - right) * m));
            }
    
            switch(focus)
            {
                case 1:
                    tol = invert? ytol : xtol;
                    break;
                case 2:
                    tol = invert? xtol : ytol;
                    break;
                default:
                case 0:
                case 3:
                    tol = xtol + ytol;
            }
    
            return tol;
        }
    
    /**
     * Copies the points in array order, so the polygon's edges follow that order, with the closing
     * edge back to the first point.
     */
    public static Polygon pointsToPolygon(Point[] points) {
        Polygon poly = new Polygon();
        PointList pointList = new PointList();
        for (int i=0; i<points.length; i++) {
            pointList.addPoint(points[i]);
        }
        poly.setPoints(pointList);
        return poly;
    }
    
    /**
     * Rounds the last formatted digit of the tick step up to 5 or to the next 10,
     * and returns the resulting step paired with twice its value.
     */
    public static DoubleCoord calcTik(double ts, int prec) {
        DoubleCoord rval = new DoubleCoord(0,0);
        
        // The formatted digits are edited as characters so that rounding happens exactly at the
        // shown precision rather than in binary floating point.
        char buffer[] = (internalFormat(ts, prec)).toCharArray();
        char oldbuff[];
        int len;
        
        if (prec > 0) {
            // Only the final character is inspected, and only when prec is positive. A last digit
            // of 0 or a non-digit leaves the value unchanged.
            switch (buffer[len = (buffer.length-1)]) {
                case '1':
                case '2':
                case '3':
                case '4':
                    buffer[len] = '5';
                    break;
                case '5':
                    break;
                case '6':
                case '7':
                case '8':
                case '9':
                    // Digits 6 to 9 round up to the next ten: the last digit becomes 0 and a carry
                    // moves left, skipping the decimal point. For example, "0.97" becomes "1.00".
                    buffer[len--] = '0';
                    for (; len >= 0; --len) {
                        if (buffer[len] != getDecimalPointChar()) {
                            if (buffer[len] != '9') {
                                ++buffer[len];
                                break;
                            }
                            buffer[len] = '0';
                        }
                    }
                    // The carry ran past the first character, so a leading 1 is prepended. For
                    // example, "9.8" becomes "10.0".
                    if (len < 0) {
                        oldbuff = buffer;
                        buffer = new char[oldbuff.length + 1];
                        for (len=(buffer.length-1); len > 0; --len) {
                            buffer[len] = oldbuff[len-1];
                        }
                        buffer[0] = '1';
                    }
                    break;
            }
        }
        double val = Double.valueOf(new String(buffer)).doubleValue();
        // A step that formats to zero is replaced by one unit of the precision, 10 to the power of
        // -prec. Prec 2 gives 0.01, and the pair becomes (0.005, 0.01) instead of the usual (val,
        // 2*val).
        if (val == 0d) {
            if (prec >= 0) {
                val = 1;
                for (len = 0; len < prec; len++) {
                    val /= 10;
                }
            } else {
                val = 1;
                prec = -prec;
                for (len = 0; len < prec; len++) {
                    val *= 10;
                }
            }
            rval = new DoubleCoord(val/2,val);
        } else
            rval = new DoubleCoord(val,(2*val));
        return rval;
    }

    /**
     * Casts the index and delegates, so integer and fractional positions share one formula.
     */
    public static double getRadarAngle(int angleUnits, int  numberPoints, int index, boolean isReversed) {
        return getRadarAngle(angleUnits, numberPoints, (double) index, isReversed);
    }
    
    /**
     * The angle is value times the circumference over numberPoints. With unit 1 the circumference
     * is 360, so 8 points and value 2 give 90, or -90 when reversed. Unit 3 uses 400, other units
     * use 2π, and a non-positive count yields 0.
     */
    public static double getRadarAngle(int angleUnits, int numberPoints, double value, boolean isReversed) {
        if (numberPoints <= 0) {
            return 0.0;
        }
        
        double circum;
        switch (angleUnits) {
            case 1 :
                circum = 360.0;
                break;
            case 3 :
                circum = 400.0;
                break;
            default:
                circum = (2 * Math.PI);
        }
        double radarAngle = 0.0;
        if (numberPoints != 0) {
            radarAngle = (value * circum) / numberPoints;
        }

        if (isReversed) {
            radarAngle *= -1;
        }

        return radarAngle;
    }
    
    protected static double getAngleRatio(int unit, double angle, double angleOrigin,
            boolean clockwise) {
        // Clockwise subtracts the angle from the origin and otherwise adds it. The sign is
        // recorded before fmod works on the magnitude.
        double dAngle = clockwise ? angleOrigin - angle : angleOrigin + angle;
        boolean negative = dAngle < 0;
        double circum;
        switch (unit) {
            case 1:
                circum = 360.0;
                break;
            case 3:
                circum = 400.0;
                break;
            default:
                circum = (2 * Math.PI);
        }

        dAngle = fmod(Math.abs(dAngle), circum);
        // A negative raw angle is wrapped to circum minus its remainder, so the result measures
        // forward from zero. An exact multiple stays 0.
        if (negative && dAngle != 0) {
            dAngle = circum - dAngle;
        }

        // Adds 0.005 and truncates to hundredths, rounding to two decimals: 0.1667 becomes 0.17,
        // and 0.996 becomes 1.0. The clamps hold the result in [0, 1].
        double ratio = (dAngle / circum) + .005;
        int i_ratio = (int) (ratio * 100);
        ratio = i_ratio / 100.0;
        ratio = Math.max(0.0, ratio);
        ratio = Math.min(1.0, ratio);
        return ratio;
    }    
    

    /**
     * Chooses one of two calendar classes by name. A missing class prints its stack trace and
     * yields null, so callers must check for null.
     */
    public static Class getCalendarClass(boolean skipWeekends) {
        Class calendarClass = null;

        try {
            if (skipWeekends) {
                calendarClass = Class.forName("com.klg.jclass.util.calendar.GregorianCalendarICU");
            } else {
                calendarClass = Class.forName("com.klg.jclass.util.calendar.JCGregorianCalendar");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return calendarClass;
    }

    /**
     * Uses the class's no-argument constructor. Any failure, including a result that is not an
     * ICalendar, is printed and yields null.
     */
    public static ICalendar getGregorianCalendar(boolean skipWeekends) {
        ICalendar calendar = null;
        try {
            Class calendarClass = getCalendarClass(skipWeekends);
            if (calendarClass != null) {
                calendar = (ICalendar) calendarClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static ICalendar getGregorianCalendar(boolean skipWeekends, Locale aLocale) {
        ICalendar calendar = null;
        Class calendarClass = getCalendarClass(skipWeekends);
        if (calendarClass != null) {
            try {
                // Looks up a public constructor taking exactly a Locale. Classes without one fail
                // here and the method returns null.
                Class[] parameterTypes = { Class.forName("java.util.Locale")};
                Constructor constructor = calendarClass.getConstructor(parameterTypes);
                Object[] initargs = { aLocale};
                calendar = (ICalendar) constructor.newInstance(initargs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return calendar;
    }

    /**
     * The time zone is applied only when construction succeeded, so a null result passes through
     * unchanged.
     */
    public static ICalendar getGregorianCalendar(boolean skipWeekends, TimeZone timeZone, Locale aLocale) {
        ICalendar calendar = getGregorianCalendar(skipWeekends, aLocale);
        if (calendar != null) {
            calendar.setTimeZone(timeZone);
        }
        return calendar;
    }
    
    /**
     * Convenience method that resets the Calendar to the start of the day
     * that the calendar is currently on.
     *
     * @param cal the Calendar to reset
     */
    public static void setToStartOfDay(ICalendar cal) {
        // fields: 1 = year, 2 = month, 5 = day of month
        int year  = cal.get(1);
        int month = cal.get(2);
        int date  = cal.get(5);
        // The year, month and day are read before clear(), because clear() discards every field.
        // set then restores only the date, so the time fields stay cleared.
        cal.clear();
        cal.set(year,month,date);
    }

}
