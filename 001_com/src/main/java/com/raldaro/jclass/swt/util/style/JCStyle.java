package com.raldaro.jclass.swt.util.style;

import com.raldaro.jclass.swt.util.Disposable;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The JCStyle class is the base class for properties objects: JCLineStyle, JCFillStyle
 *
 */
public class JCStyle implements Serializable, Disposable {

	/**
	 * Shared by every style and built on first use by getDefaultColors.
	 */
	private static Color[] defaultColors = null;

    /**
     * Default color scheme
     */
    protected static Color[] getStandardDefault() {
    	Color[] colors = new Color[12];
		// getCurrent gives a display only on the SWT UI thread, so this must run there before
		// getSystemColor can be reached.
		Display currentDisplay = Display.getCurrent();    			    	
    	//Red
    	colors[0] = currentDisplay.getSystemColor (SWT.COLOR_RED);
    	//Darkyellow
    	colors[1] = currentDisplay.getSystemColor (SWT.COLOR_DARK_YELLOW);
    	//Blue
    	colors[2] = currentDisplay.getSystemColor (SWT.COLOR_BLUE);
    	//Gray
    	colors[3] = currentDisplay.getSystemColor (SWT.COLOR_GRAY);
    	//Magenta
    	colors[4] = currentDisplay.getSystemColor (SWT.COLOR_MAGENTA);
    	//Yellow
    	colors[5] = currentDisplay.getSystemColor (SWT.COLOR_YELLOW);
    	//DARK_GRAY
    	colors[6] = currentDisplay.getSystemColor (SWT.COLOR_DARK_GRAY);
    	//Green
    	colors[7] = currentDisplay.getSystemColor (SWT.COLOR_GREEN);
    	//CYAN
    	colors[8] = currentDisplay.getSystemColor (SWT.COLOR_CYAN);
        //Black
        colors[9] = currentDisplay.getSystemColor (SWT.COLOR_BLACK);
        //Darkgreen
        colors[10] = currentDisplay.getSystemColor (SWT.COLOR_DARK_GREEN);
        //White
        colors[11] = currentDisplay.getSystemColor (SWT.COLOR_WHITE);
        
    	return colors;
    }

	/**
	 * Get An array of SWT Colors that can be used for default color filling
	 * @return An array of SWT Colors
	 */
	public static Color[] getDefaultColors() {
		if (defaultColors == null)
			defaultColors = getStandardDefault();
		return defaultColors;
	}

	/**
	 * Sets the array of SWT colors to be used for default color filling
	 * @param nc An array of SWT Colors
	 */
	public static void setDefaultColors(Color[] nc) {
		// A null or empty array restores the standard twelve colors, so getDefaultColors never
		// returns an empty set.
		if (nc == null || nc.length < 1) {
			defaultColors = getStandardDefault();
		} else {
			// The caller's array is stored as given, so later changes to its elements are seen by
			// every style.
			defaultColors = nc;
		}
	}

	/**
	 * Called when a property has been changed. The base implementation
	 * does nothing.
	 * 
	 * @param newState
	 *            A flag indicating if a the style was changed or not.
	 * @param condition
	 *            The kind of change
	 */
	protected void setChanged(boolean newState, int condition) {
	}
	
	/**
	 * This will dispose any system resources used for this style.
	 */
	public void dispose()
	{
	}
}
