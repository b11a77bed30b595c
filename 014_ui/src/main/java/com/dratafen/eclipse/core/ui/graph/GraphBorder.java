package com.dratafen.eclipse.core.ui.graph;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Color;

/**
 * This is a small class that is used to draw different types of 
 * border modes (in, out, etched, etc). 
 */
public class GraphBorder
{
    /** etched mode is "inset in". */
    public static final int ETCHED_IN = 1;
    
    /** etched mode is "inset out". */
    public static final int ETCHED_OUT = 2;
    
    /** etched mode is "in". */
    public static final int IN = 3;

    /** etched mode is "out". */
    public static final int OUT = 4;
    
    /** etched mode is "plain". */
    public static final int PLAIN = 5;
    
    /** etched mode is "frameIn" which is In with a plain inner frame. */
    public final static int FRAME_IN = 6;
    
    /** etched mode is "frameOut" which is Out with a plain inner frame. */
    public final static int FRAME_OUT = 7;
    
    /** etched mode is "inset" controlled by size of 1 or 2 pixels. */
    public final static int CONTROL_IN = 8;

    /** etched mode is "inset" controlled by size of 1 or 2 pixels. */
    public final static int CONTROL_OUT = 9;
    
    /**
     * Draw a pentagon shape (5 sided polygon). The coordinate arrays are
     * modified while drawing.
     * 
     * @param g the graphics surface.
     * @param width the width of the lines.
     * @param x0 the left coordinates of the pentagon's peaks. 
     * @param y0 the top coordinates of the pentagon's peaks.
     * @param top color of the top lines.
     * @param bottom color of the bottom lines. 
     */
    public static void drawPentagon(Graphics g, int width, int[] x0, int[] y0, Color top, Color bottom)
    {
        // Only five-point arrays are drawn; any other x length silently draws nothing. The length
        // of y0 is not checked.
        if (x0.length != 5 )
        {
            return;
        }
        
        // These are aliases, not copies, so the caller's arrays come back with every point moved
        // by width steps.
        int[] x = x0;
        int[] y = y0;
        
        // Each pass draws one outline and then nudges the points by one pixel, so width passes
        // give a border width pixels thick. Point 2 moves only up, point 3 only right and point 4
        // only down.
        for (int i = 0; i < width; i++) 
        {
            g.setForegroundColor(top); 

            for (int j = 1; j < x.length; j++)
            {
                g.drawLine(x[j - 1], y[j - 1], x[j], y[j]);
                // Segments 0-1, 1-2 and 2-3 use the top colour; segment 3-4 and the closing
                // segment 4-0 use the bottom colour.
                if (j == 3)
                {
                    g.setForegroundColor(bottom); 
                }
            }

            g.drawLine(x[4], y[4], x[0], y[0]);     
               
            // change pentagon edge length for next line.
            x[0]--; y[0]++;
            x[1]--; y[1]--;
            y[2]--; 
            x[3]++; y[4]++; 
        }
    }
    
    /**
     * Draw the top normal line shapes.
     * 
     * @param g the graphics surface.
     * @param size the border size. 
     * @param x the left coordinate of the surface.
     * @param y the top coordinate of the surface.
     * @param width the width of the surface.
     * @param height the height of the surface.
     * @param top color of the top lines.
     */
    public static void drawTopLines(Graphics g, int size, int x, int y, 
            int width, int height, Color top)
    {
        g.setForegroundColor(top);
        for (int i = 0; i < size; i++)
        {
            // Ring i is drawn from the outside in. With x = y = 0, width 10 and size 2, the top
            // lines run (0,0)-(9,0) and (1,1)-(8,1). Each left line starts one row below its top
            // line.
            g.drawLine(x + i, y + i, x + width - (i + 1), y + i);  
            g.drawLine(x + i, y + i + 1, x + i, y + height - (i + 1));  
        }        
    }
    
    /**
     * Draw the bottom normal line shapes.
     * 
     * @param g the graphics surface.
     * @param size the border size. 
     * @param x the left coordinate of the surface.
     * @param y the top coordinate of the surface.
     * @param width the width of the surface.
     * @param height the height of the surface.
     * @param bottom color of the bottom lines.
     */
    public static void drawBottomLines(Graphics g, int size, int x, int y, 
            int width, int height, Color bottom)
    {
        g.setForegroundColor(bottom);
        for (int i = 1; i <= size; i++)
        {
            // Bottom rings start at i = 1, so with width 10 the right columns are x = 9 and then x
            // = 8.
            g.drawLine(x + i - 1, y + height - i, x + width - i, y + height - i);  
            g.drawLine(x + width - i, y + i - 1, x + width - i, y + height - i);  
        }        
    }

    /**
     * Draw the top and bottom line shapes.
     * 
     * @param g the graphics surface.
     * @param size the border size. 
     * @param x the left coordinate of the surface.
     * @param y the top coordinate of the surface.
     * @param width the width of the surface.
     * @param height the height of the surface.
     * @param top color of the top lines.
     * @param bottom color of the bottom lines. 
     */
    public static void drawNormal(Graphics g, int size, int x, int y, int width, int height, 
            Color top, Color bottom)
    {
        drawTopLines(g, size, x, y, width, height, top);
        // The bottom lines are drawn second, so pixels shared with the top lines at the top-right
        // and bottom-left corners end up in the bottom colour.
        drawBottomLines(g, size, x, y, width, height, bottom);
    }

        /**
         * These colours are not tied to a device and are shared by every call. WHITE and BLACK
         * serve only for equality checks, apart from BLACK's direct use in the CONTROL styles.
         */
        private static final Color BLACK = new Color(null, 0, 0, 0);
        private static final Color WHITE = new Color(null, 0xFF, 0xFF, 0xFF);
        private static final Color WHITE_BRIGHTER = new Color(null, 200, 200, 200);
        private static final Color WHITE_DARKER = new Color(null, 140, 140, 140);
        private static final Color BLACK_BRIGHTER = new Color(null, 125, 125, 125);
        private static final Color BLACK_DARKER = new Color(null, 75, 75, 75);
        private static final double FACTOR = .50;
        
    /**
     * Return a brighter version of this color.
     *
     * @param c a given color.
     * @return a brighter version of the color.
     */
    public static Color brighter(Color c)
    {
        return brighter(c, FACTOR);
    }

    /**
     * Return a brighter version of this color.
     *
     * @param c a given color.
     * @param factor the factor to brighten the color with (expected in range 0 - 1).
     * @return a brighter version of the color.
     */
    public static Color brighter(Color c, double factor)
    {
        // The formula would leave pure white unchanged, so fixed greys are returned for white and
        // black instead.
        if (c.equals(WHITE))
        {
            return WHITE_BRIGHTER;
        }

        if (c.equals(BLACK))
        {
            return BLACK_BRIGHTER;
        }

        // Each channel moves the given fraction of the way toward 255. For example, r = 100 at
        // factor 0.5 gives 100 + (int)(155 * 0.5) = 177. Every call except the two fixed cases
        // allocates a new Color.
        int r = c.getRed();
        r += (int) ((255 - r) * factor);
        
        int b = c.getBlue();
        b += (int) ((255 - b) * factor);

        int g = c.getGreen();
        g += (int) ((255 - g) * factor);

        return new Color(null, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }

    /**
     * Return a darker version of this color.
     *
     * @param c a given color.
     * @return a darker version of the color.
     */
    public static Color darker(Color c)
    {
        if (c.equals(WHITE))
        {
            return WHITE_DARKER;
        }

        if (c.equals(BLACK))
        {
            return BLACK_DARKER;
        }

        return FigureUtilities.darker(c);
    }

    /**
     * Draw an etched border around the shape.
     *
     * @param gc The Graphics object to use for drawing.
     * @param type a constant corresponding to the Etched mode style.
     * @param border the thickness of the border.
     * @param x x coordinate of left side of object to be drawn.
     * @param y y coordinate of top of object to be drawn.
     * @param width the width of the object.
     * @param height the height of the object.
     * @param bg the background color.
     * @param plain the plain color.
     */
    public static void draw(Graphics gc, int type, int border, int x, int y, int width, int height, Color bg, Color plain)
    {
        // brighter and darker may allocate new Colors on each call.
        draw(gc, type, border, x, y, width, height, brighter(bg), darker(bg), plain);
    }

    /**
     * Draw an etched border around the shape.
     *
     * @param gc The Graphics object to use for drawing.
     * @param type a constant corresponding to the Etched mode style.
     * @param border the thickness of the border.
     * @param x x coordinate of left side of object to be drawn.
     * @param y y coordinate of top of object to be drawn.
     * @param width the width of the object.
     * @param height the height of the object.
     * @param bright the brighter color.
     * @param dark the darker color.
     * @param plain the plain color.
     */
    public static void draw(Graphics gc, int type, int border, int x, int y, int width, int height, Color bright, Color dark,
        Color plain)
    {
        // The caller's foreground colour is restored at the end, even for an unknown type, which
        // draws nothing.
        Color old_color = gc.getForegroundColor();

        switch (type)
        {
            case ETCHED_IN :
                int r, s2, s3;
                r = border % 2;
                // The outer ring takes the larger half of an odd border, and r shrinks the inner
                // box to match. With border 5: r = 1, s2 = 3 and s3 = 2, and the inner rings start
                // 3 px in with width - 6. With border 4, both halves are 2 px and the inner width
                // is width - 4.
                s2 = (r == 0 ? border / 2 : border / 2 + 1);
                s3 = border - s2;
                drawNormal(gc, s2, x, y, width, height, dark, bright);
                drawNormal(gc, s3, x + s2, y + s2, width - border - r, height - border - r, bright, dark);

                break;

            case ETCHED_OUT :

                r = border % 2;
                s2 = (r == 0 ? border / 2 : border / 2 + 1);
                s3 = border - s2;
                drawNormal(gc, s2, x, y, width, height, bright, dark);
                drawNormal(gc, s3, x + s2, y + s2, width - border - r, height - border - r, dark, bright);
                
                break;

            case IN :

                drawNormal(gc, border, x, y, width, height, dark, bright);

                break;

            case OUT :
                drawNormal(gc, border, x, y, width, height, bright, dark);

                break;

            case PLAIN :

                drawNormal(gc, border, x, y, width, height, plain, plain);

                break;

            case FRAME_IN :

                drawNormal(gc, border, x, y, width, height, dark, bright);
                // Plain colour repaints the outer border - 1 rings, leaving only the innermost
                // ring bevelled. With border 1, nothing is overdrawn.
                drawNormal(gc, border - 1, x, y, width, height, plain, plain);

                break;

            case FRAME_OUT :

				drawNormal(gc, border, x, y, width, height, bright, dark);
                drawNormal(gc, border - 1, x, y, width, height, plain, plain);

                break;
                
            case CONTROL_IN :
				// Only border 2 gets the two-tone look: an inner ring with a black top and an
				// outer ring using dark and brighter(bright).
				if (border == 2)
				{
					drawNormal(gc, 1, x + 1, y + 1, width - 2, height - 2, BLACK, bright);
					drawNormal(gc, 1, x, y, width, height, dark, brighter(bright));                    
				}
				else
				{
					drawNormal(gc, border, x, y, width, height, dark, bright);
				}
				
				break;

			case CONTROL_OUT :
				if (border == 2)
				{
					drawNormal(gc, 1, x, y, width, height, brighter(bright), dark);
					drawNormal(gc, 1, x + 1, y + 1, width - 2, height - 2, bright, BLACK);                    
				}
				else
				{
					drawNormal(gc, border, x, y, width, height, bright, dark);
				}
				
				break;                
        }

        gc.setForegroundColor(old_color);
    }
}
