package com.raldaro.jclass.swt.util;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * The JCGraphicsUtil class provides basic geometric calculations
 * useful for all shapes.
 *
 */
public class JCGraphicsUtil {
    /**
     * Angle unit codes. convertAngle treats any other target code as radians and any other source
     * code as already in the target unit.
     */
    public static final int DEGREES = 1;
    public static final int RADIANS = 2;
    public static final int GRADS = 3;

    /**
     * Gets the width of a char in pixels.
     * @param character The character
     * @param font The font used to display the char
     * @return Returns the char width in pixels.
     */
    public static int getCharWidth(char character, Font font) {
    	return FigureUtilities.getTextWidth(String. valueOf(character), font);
    }

    /**
     * Gets the width of a String in pixels.
     * @param text The String
     * @param font The font used to display the char
     * @return Returns the String width in pixels.
     */
    public static int getStringWidth(String text, Font font) {
    	return FigureUtilities.getTextWidth(text, font);
    }

    /**
     * Fudges the Dimension for Font Labels.
     * NOTE: widens the given dimension to make room for italic text.
     */
    public static void fudgeItalicLabel(Font font, Dimension dim) {
        // Only the first FontData entry is read. The width grows in place by a sixth of the point
        // height, at least 1: 12pt italic adds 2, 5pt adds 1.
        FontData[] fdata= font.getFontData();
        int style= fdata[0].getStyle();    
        if ((style & SWT.ITALIC) != 0) {
            int size= fdata[0].getHeight();
            dim.width+= Math.max(1, size / 6);
        }
    }

    /**
     * Counts the occurances of a token in a String.
     * @param token The token to search for
     * @param target The String to search in
     * @return Returns the number of occurances of <I>token</I> in <I>target</I>.
     */    
    public static int countInString(String token, String target) {
        int count= 0;
        int tmpIndex;
        int textIndex= 0;
        // Searching resumes one character past each match start, so overlapping matches count:
        // "aa" in "aaa" gives 2. An empty token gives target.length() + 1.
        while (textIndex <= target.length() && (tmpIndex= target.indexOf(token, textIndex)) >= 0) {
            count++;
            textIndex= tmpIndex + 1;
        }
        return count;
    }

    /**
     * Convert degrees to radians
     * @param d angle in degrees
     * @return radians
     */
    public static double degToRad(double d) {
        return (Math.PI * d) / 180.0;
    }
    
    /**
     * Convert radians to degrees.
     * @param r angle in radians
     * @return angle in degrees
     */
    public static double radToDeg(double r) {
        return (r * 180.0) / Math.PI;
    }

    /**
     * Converts an angle from one unit to another
     * @param oldUnit The old measurement unit
     * @param newUnit The new measurement unit
     * @param angle The angle to convert
     * @return Returns the new angle
     */
    public static double convertAngle(int oldUnit, int newUnit, double angle) {
        double newAngle;
        // 1 grad is 0.9 degrees; pi radians equal 180 degrees or 200 grads.
        switch (newUnit) {
            case DEGREES:
                switch (oldUnit) {
                    case RADIANS:
                        newAngle= (180.0 * angle) / Math.PI;
                        break;
                    case GRADS:
                        newAngle= .9 * angle;
                        break;
                    default:
                        newAngle= angle;
                        break;
                }
                break;
            case GRADS:
                switch (oldUnit) {
                    case DEGREES:
                        newAngle= angle / .9;
                        break;
                    case RADIANS:
                        newAngle= (200.0 * angle) / Math.PI;
                        break;
                    default:
                        newAngle= angle;
                        break;
                }
                break;
            case RADIANS:
            default:
                switch (oldUnit) {
                    case DEGREES:
                        newAngle= (Math.PI * angle) / 180.0;
                        break;
                    case GRADS:
                        newAngle= (Math.PI * angle) / 200.0;
                        break;
                    default:
                        newAngle= angle;
                        break;
                }
                break;
        }
        return newAngle;
    }

    /**
     * Calculates the distance between two points, does not account for an offset
     * @param x1 X point 1
     * @param y1 Y point 1
     * @param x2 X point 2
     * @param y2 Y point 2
     * @return Distance between point 1 and point 2
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        // The root is truncated, not rounded: (0,0) to (1,1) gives 1.
        int srun= x2 - x1;
        int srise= y2 - y1;
        return (int)Math.sqrt(srun * srun + srise * srise);
    }

     /**
      * Calculates the distance between an x,y point and a rectangle.
      * @param x X coordinate of the point
      * @param y Y coordinate of the point
      * @param rect Rectangle to caluate the distance to
      * @return Distance between point and closest point on the rectangle
      */
    public static int distance(int x, int y, Rectangle rect) {
        // Each axis gap is zero within the rectangle's span, so a point inside or on the edge
        // gives 0. Point (0,0) and a rectangle at (3,4) give gaps 3 and 4, distance 5.
        int xdist= distance(x, rect.x, rect.width);
        int ydist= distance(y, rect.y, rect.height);
        int sqr= xdist * xdist + ydist * ydist;
        if (sqr <= 0) {
            return 0;
        }
        return (int)Math.sqrt(sqr);
    }
    
     /**
      * Calculate distance of a point to the range from start to start + width.
      * @param p Point to search for
      * @param start Starting position of the range
      * @param width Width of the rectangle
      * @return Distance between point and closest edge point, or zero if contained in rectangle
      */
    public static int distance(int p, int start, int width) {
	    // The range is closed: p equal to start + width counts as inside.
	    if (p < start) {
	        return start - p;
	    }
	    int end= start + width;
	    if (p > end) {
	        return p - end;
	    }
	    return 0;
    }

    /**
     * Calculates the distance between two points, does not account for an offset
     * @param x1 X point 1
     * @param y1 Y point 1
     * @param x2 X point 2
     * @param y2 Y point 2
     * @return Distance between point 1 and point 2
     */
    public static double distance(double x1, double y1, double x2, double y2) {
	    double srun= x2 - x1;
	    double srise= y2 - y1;
	    return Math.sqrt(srun * srun + srise * srise);
    }

    public static double magnitude(Point pt1, Point pt2) {
      double dx= pt2.x-pt1.x;
      double dy= pt2.y-pt1.y;
      return Math.sqrt(dx*dx+dy*dy);
    }

    public static double magnitude(double x1, double y1, double x2, double y2) {
      double dx= x2-x1;
      double dy= y2-y1;
      return Math.sqrt(dx*dx+dy*dy);
    }

    /**
     * Distance to the segment, not the infinite line. A zero-length segment falls back to point
     * distance, which also avoids dividing by zero below.
     */
    public static double getDistanceToVector(Point lineStart, Point lineEnd, Point pt) {
      double lineMag= magnitude(lineStart, lineEnd);
      if (lineMag==0) return magnitude(pt,lineStart);
      
      // u places the projection of pt along the segment, 0 at lineStart and 1 at lineEnd. Segment
      // (0,0)-(10,0) and pt (5,3) give u = 0.5, foot (5,0), distance 3.
      double u= ((pt.x-lineStart.x)*(lineEnd.x-lineStart.x)
                 +(pt.y-lineStart.y)*(lineEnd.y-lineStart.y))
                 /(lineMag*lineMag);
                 
      // Past either end the nearest point is an endpoint.
      if ((u<0.0) || (u>1.0)) {
        double d1= magnitude(pt,lineStart);
        double d2= magnitude(pt,lineEnd);
        return Math.min(d1,d2);
      }
      return magnitude(pt.x, pt.y, 
                       lineStart.x+u*(lineEnd.x-lineStart.x),
                       lineStart.y+u*(lineEnd.y-lineStart.y));
    }
    
    /**
     * Finds out whether an x coordinate lies to the left or to the right of a line
     * between two points.
     * @param double x - x-coordinate to test
     * @param double lx - lower x value
     * @param double ux - upper x value
     * @returns 2 if x lies to the right of line
     * 1 if x lies to the left of line
     * 0 if x lies in the line
     */
    public static int locateX(double x, double lx, double ux) {
        // Value 2 means x > ux, 1 means x < lx; a value equal to a bound counts as inside. These
        // low bits leave 4 and 8 free for locateY.
        return ((x > ux) ? 1 : 0) << 1 | (x < lx ? 1 : 0);
    }

    /**
     * Finds out whether an y coordinate lies above or below of a line
     * between two points.
     * @param double y - y-coordinate to test
     * @param double ly - lower y value
     * @param double uy - upper y value
     * @returns 8 if y lies above the line
     * 4 if y lies below the line
     * 0 if y lies in the line
     */
    public static int locateY(double y, double ly, double uy) {
        // Value 8 means y > uy, 4 means y < ly; bounds are inclusive.
        return ((y > uy) ? 1 : 0) << 3 | (y < ly ? 1 : 0) << 2;
    }

    /**
     * The OR is 0 only inside the box; x > ux with y < ly gives 2 | 4 = 6.
     */
    public static int locateXY(double x, double y, double lx, double ux, double ly, double uy) {
        return (locateY(y, ly, uy) | locateX(x, lx, ux));
    }
    
    /**Converts relative coordinates to absolute coordinates. Useful if each point
     * is relative to the previous point. The return array will have the same
     * number of points as the relativeCoords array.
     * @param relativeCoords  Relative coordinates array to transform.
     * @return Absolute coordinates array corresponding to the relativeCoords
     */
    public static Point[] getAbsoluteCoords(Point[] relativeCoords) {
        // Each input is an offset from the previous result, the first from the origin: (1,1),(2,0)
        // become (1,1),(3,1).
        Point[] absCoords= new Point[relativeCoords.length];
        Point previousPoint= new Point(0, 0);
        for (int i= 0; i < absCoords.length; i++) {
            absCoords[i]= relativeCoords[i].getTranslated(previousPoint);
            previousPoint= absCoords[i];
        }
        return absCoords;
    }
    
    /**Converts absolute coordinates to relative coordinates. Useful if each point
     * is relative to the previous point. The return array will have the same
     * number of points as the absoluteCoords array.
     * @param absoluteCoords  Absolute coordinates array to transform.
     * @return Relative coordinates array corresponding to the absolute coordinates
     */
    public static Point[] getRelativeCoords(Point[] absoluteCoords) {
        // Each point minus the previous absolute point, inverting getAbsoluteCoords: (1,1),(3,1)
        // become (1,1),(2,0).
        Point[] relCoords= new Point[absoluteCoords.length];
        Point previousPoint= new Point(0, 0);
        for (int i= 0; i < relCoords.length; i++) {
            relCoords[i]= new Point(absoluteCoords[i].x - previousPoint.x, absoluteCoords[i].y
                - previousPoint.y);
            previousPoint= absoluteCoords[i];
        }
        return relCoords;
    }
    
    /**Utility method that returns a coordinates Array containing as many elements as
     * there are coordinates in the pointsArray array.
     * @param pointsArray  Array of Point objects.
     * @return Coordinates array
     */
    public static int[] getCoordinatesArray(Point[] pointsArray) {
        // Interleaved x,y pairs: x0, y0, x1, y1, and so on.
        int[] coords=new int[pointsArray.length*2];
        for (int i=0,j=0;i<pointsArray.length;i++) {
            coords[j++]=pointsArray[i].x;
            coords[j++]=pointsArray[i].y;
        }
        return coords;
    }
    
}
