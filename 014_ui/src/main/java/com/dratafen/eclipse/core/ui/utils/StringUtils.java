/*
 * Measures text width in pixels for a font through draw2d FigureUtilities; ClipString makes every
 * width comparison with these methods.
 */
package com.dratafen.eclipse.core.ui.utils;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.graphics.Font;

public class StringUtils {

	public static int getCharWidth(char ch, Font f)
    {
        return FigureUtilities.getTextExtents(String.valueOf(ch), f).width;
    }

    public static int getStringWidth(String s, Font f)
    {
        return FigureUtilities.getTextWidth(s, f);
    }

	
}
