/*
 * Declares the named colours a graph view reads from a colour scheme, with one getter per drawing
 * role plus the scheme's name; in DefaultColourScheme, resource-based schemes may return null for
 * any colour.
 */
package com.dratafen.eclipse.core.ui.graph.colour;

import org.eclipse.swt.graphics.Color;

public interface IColourScheme {

    String getSchemeName();

    Color getGraphBackgroundColour();

    Color getDimColour();

    Color getGraphMaxBackgroundColour();

    Color getGraphMinBackgroundColour();

    Color getGraphForegroundColour();

    Color getBorderColour();

    Color getSelectionColour();

    Color getHighlightColour();

    Color getAccessoryBackgroundColour();

    Color getAccessoryForegroundColour();

    Color getNavigatorExpandedColour();

    Color getNavigatorPartiallyExpandedColour();

    Color getNavigatorCollapsedColour();

    Color getNavigatorForegroundColour();

    Color getBackedgeColour();

    Color getDefaultEdgeColour();

}
