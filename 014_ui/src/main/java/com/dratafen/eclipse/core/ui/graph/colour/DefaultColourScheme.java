/*
 * Supplies the colours a graph view draws with. For the scheme named "Default" it uses fixed SWT
 * system colours; for any other name it reads "r,g,b" strings from the CommonUI resource manager.
 * The constructor picks the source once, and afterwards every getter just returns a field, so the
 * colour set never changes after construction. loadColourScheme fills each field through
 * getResourceColour, which looks up a key built from the scheme name plus a fixed suffix and
 * parses it.
 */
package com.dratafen.eclipse.core.ui.graph.colour;

import com.dratafen.common.ui.CommonUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class DefaultColourScheme implements IColourScheme {

    /**
     * Separator between the red, green and blue parts of a resource colour string.
     */
    private final static char RGB_SEP = ',';

    /**
     * Scheme name that selects the built-in system colours instead of a resource lookup; it is
     * matched case-sensitively by String.equals.
     */
    public final static String DEFAULT_SCHEME = "Default";
    
    protected String   schemeName;

    /**
     * Each colour field is set once in the constructor; under a resource scheme a field stays null
     * when its key yields no resource string.
     */
    protected Color    graphBackgroundColour;
    protected Color    dimColour;
    protected Color    graphMaxBackgroundColour;
    protected Color    graphMinBackgroundColour;
    protected Color    graphForegroundColour;
    protected Color    borderColour;
    protected Color    selectionColour;
    protected Color    highlightColour;
    protected Color    accessoryBackgroundColour;
    protected Color    accessoryForegroundColour;
    protected Color    navigatorExpandedColour;
    protected Color    navigatorPartiallyExpandedColour;
    protected Color    navigatorCollapsedColour;
    protected Color    navigatorForegroundColour;
    protected Color    backedgeColour;
    protected Color    defaultEdgeColour;

    /**
     * name must not be null, since equals is called on it. Any other name is used as a resource
     * key prefix, so an unrecognised name raises no error here and just leaves unresolved colours
     * null.
     */
    public DefaultColourScheme(String name) {
        if (name.equals(DEFAULT_SCHEME)) {
            // System colours belong to the Display and are shared, unlike the colours
            // getResourceColour creates with new.
            Display display = Display.getDefault();
            graphBackgroundColour = display.getSystemColor(SWT.COLOR_WHITE);
            dimColour = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
            graphMaxBackgroundColour = display.getSystemColor(SWT.COLOR_MAGENTA);
            graphMinBackgroundColour = display.getSystemColor(SWT.COLOR_GRAY);
            graphForegroundColour = display.getSystemColor(SWT.COLOR_WHITE);
            borderColour = display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
            selectionColour = display.getSystemColor(SWT.COLOR_BLACK);
            highlightColour = display.getSystemColor(SWT.COLOR_YELLOW);
            accessoryBackgroundColour = display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
            accessoryForegroundColour = display.getSystemColor(SWT.COLOR_BLACK);
            navigatorExpandedColour = display.getSystemColor(SWT.COLOR_GREEN);
            navigatorPartiallyExpandedColour = display.getSystemColor(SWT.COLOR_CYAN);
            navigatorCollapsedColour = display.getSystemColor(SWT.COLOR_DARK_GREEN);
            navigatorForegroundColour = display.getSystemColor(SWT.COLOR_WHITE);
            backedgeColour = display.getSystemColor(SWT.COLOR_BLUE);
            defaultEdgeColour = display.getSystemColor(SWT.COLOR_BLACK);
        } else {
            loadColourScheme(name);
        }
        // Assigned only after the colours are loaded, so getSchemeName returns null while
        // loadColourScheme runs.
        schemeName = name;
    }
 
    @Override
    public String getSchemeName() {
        return schemeName;
    }

    @Override
    public Color getGraphBackgroundColour() {
        return graphBackgroundColour;
    }

    @Override
    public Color getDimColour() {
        return dimColour;
    }

    @Override
    public Color getGraphMaxBackgroundColour() {
        return graphMaxBackgroundColour;
    }

    @Override
    public Color getGraphMinBackgroundColour() {
        return graphMinBackgroundColour;
    }

    @Override
    public Color getGraphForegroundColour() {
        return graphForegroundColour;
    }

    @Override
    public Color getBorderColour() {
        return borderColour;
    }

    @Override
    public Color getSelectionColour() {
        return selectionColour;
    }

    @Override
    public Color getHighlightColour() {
        return highlightColour;
    }

    @Override
    public Color getAccessoryBackgroundColour() {
        return accessoryBackgroundColour;
    }

    @Override
    public Color getAccessoryForegroundColour() {
        return accessoryForegroundColour;
    }

    @Override
    public Color getNavigatorExpandedColour() {
        return navigatorExpandedColour;
    }

    @Override
    public Color getNavigatorPartiallyExpandedColour() {
        return navigatorPartiallyExpandedColour;
    }

    @Override
    public Color getNavigatorCollapsedColour() {
        return navigatorCollapsedColour;
    }

    @Override
    public Color getNavigatorForegroundColour() {
        return navigatorForegroundColour;
    }

    @Override
    public Color getBackedgeColour() {
        return backedgeColour;
    }

    @Override
    public Color getDefaultEdgeColour() {
        return defaultEdgeColour;
    }

    /**
     * Keys are the scheme name followed by a suffix: scheme "Dark" reads "DarkGraphBackground",
     * "DarkBorder" and so on. Each getResourceColour call creates a new Color, so calling this
     * again replaces the fields with fresh objects.
     */
    protected void loadColourScheme(String name) {
        graphBackgroundColour = getResourceColour(name + "GraphBackground");
        dimColour = getResourceColour(name + "DimColor");
        graphMaxBackgroundColour = getResourceColour(name + "MaxBackground");
        graphMinBackgroundColour = getResourceColour(name + "MinBackground");
        graphForegroundColour = getResourceColour(name + "Foreground");
        borderColour = getResourceColour(name + "Border");
        selectionColour= getResourceColour(name + "Selection");
        highlightColour = getResourceColour(name + "Highlight");
        accessoryBackgroundColour = getResourceColour(name + "AccessoryBackground");
        accessoryForegroundColour = getResourceColour(name + "AccessoryForeground");
        navigatorExpandedColour = getResourceColour(name + "NavigatorExpanded");
        navigatorPartiallyExpandedColour = getResourceColour(name + "NavigatorPartiallyExpanded");
        navigatorCollapsedColour = getResourceColour(name + "NavigatorCollapsed");
        navigatorForegroundColour = getResourceColour(name + "NavigatorForeground");
        backedgeColour = getResourceColour(name + "BackEdge");
        defaultEdgeColour = getResourceColour(name + "DefaultEdge");
    }
    
    /*
     * Parses a "r,g,b" resource string; missing or invalid components become 0.
     */
    protected Color getResourceColour(String colorName) {
        // Null means no string came back for this key, and the caller's field is then left null.
        String colorString = CommonUI.getDefault().getResourceManager().getResourceString(colorName, null);
        if (colorString == null) {
            return null;
        }
        int rgb[] = new int[3];
        int startIx = 0;
        // For "10,20,30", pass 0 finds the comma at 2 and parses "10", then starts at 3. Pass 1
        // parses "20" up to the comma at 5. Pass 2 finds no comma, parses the rest ("30") and sets
        // startIx to -1.
        for (int i = 0; i < 3; i++) {
            // Once no comma is left, later components are 0, so "10,20" gives blue 0; text after a
            // third comma is ignored, so "1,2,3,4" parses only up to "3".
            if (startIx < 0) {
                rgb[i] = 0;
                continue;
            }
            int sepIx = colorString.indexOf(RGB_SEP, startIx);
            try {
                if (sepIx > 0) {
                    rgb[i] = Integer.parseInt(colorString.substring(startIx, sepIx));
                } else {
                    rgb[i] = Integer.parseInt(colorString.substring(startIx));
                }
            } catch (NumberFormatException e) {
                rgb[i] = 0;
            }
            startIx = sepIx < 0 ? -1 : sepIx + 1;
        }
        // The null device makes SWT use the current or default display. Values outside 0 to 255,
        // such as "300,0,0", make the Color constructor throw IllegalArgumentException.
        return new Color(null, rgb[0], rgb[1], rgb[2]);
    }
}
