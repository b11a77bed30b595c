package com.raldaro.jclass.swt.util.legend;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;

/**
 * A subclass of JCLegend to provide support for legends
 * which are laid out in a regular grid.
 */

public class JCGridLegend extends JCLegend {

    /*
    * Heights of rows of the table, that is, heights of rows that
    * combine symbol and text elements. If rendered vertically,
    * this is the height of rows of the entire legend (instead of columns).
    * The length of this array is equal to getNumRows().
    */
    public int rowHeights[], rowFirstLineHeights[];

    /*
    * Widths of the columns of the table including both title and data items.
    * The length of this array is equal to getNumColumns().
    */
    public int titleColWidths[], colWidths[];

    /*
    * Widths of the symbol items of the columns.
    * The length of this array is equal to getNumColumns().
    */
    public int symWidths[];

    /*
    * Widths of the string items of the columns.
    * The length of this array is equal to getNumColumns().
    */
    public int strWidths[];


    /**
     * Gaps use the same units as the item dimensions. marginGap is added on both sides of each
     * axis, itemGap goes between the items of one view, and groupGap goes between views (see
     * calcLegendSize).
     */
    protected int marginGap = 2; /* space on edges */
    protected int itemGap = 2;   /* space between related items */
    protected int insideItemGap = 2; /* space between symbol and text in an item */
    protected int groupGap = 5;  /* space between non-related items */

    public JCGridLegend(IFigure parent) {
        super(parent);
    }

    /**
     * The gap setters store the value without a range check and flag the legend through
     * setChanged.
     */
    public void setMarginGap(int gap) {
        marginGap = gap;
        setChanged(true, 2);
    }

    public int getMarginGap() {
        return marginGap;
    }

    public void setItemGap(int gap) {
        itemGap = gap;
        setChanged(true, 2);
    }

    public int getItemGap() {
        return itemGap;
    }

    public void setInsideItemGap(int gap) {
        insideItemGap = gap;
        setChanged(true, 2);
    }

    public int getInsideItemGap() {
        return insideItemGap;
    }

    public void setGroupGap(int gap) {
        groupGap = gap;
        setChanged(true, 2);
    }

    public int getGroupGap() {
        return groupGap;
    }

    /**
     * Extends inherited method to layout grid-based legend.
     */
    public Dimension layoutLegend(List itemList,
                                  boolean vertical,
                                  Font useFont) {

        // A null list yields an empty size and leaves the size arrays from the previous layout in
        // place, so getNumRows and getNumColumns still report the old grid.
        if (itemList == null)
            return new Dimension(0, 0);

        // create arrays that keep track of how much size the rows and columns need
        fillSizeArrays(itemList, vertical, useFont); // row/col sizes based on fixed widths

        // Adjustment must run after fillSizeArrays and before calcLegendSize, because it rewrites
        // the strWidths and colWidths that the size and the item positions are computed from.
        if (isAdjustable()) {
            adjustStringWidths(itemList, vertical, useFont);  // possibly modify string widths (incl text entries)
        }

        // determine size for legend
        Dimension dim = calcLegendSize(vertical);

        // layout items into columns/rows
        layoutLegendItems(itemList, vertical);

        return dim;
    }

    /**
     * Returns the number of rows.
     * Returns zero if the legend has not been laid out.
     */
    public int getNumRows() {
        return (rowHeights == null) ?
                0 : rowHeights.length;
    }

    /**
     * Returns the number of columns.
     * Returns zero if the legend has not been laid out.
     */
    public int getNumColumns() {
        return (colWidths == null) ?
                0 : colWidths.length;
    }

    /**
     * Returns the width of a column.
     */
    public int getColumnWidth(int column) {
        // Before any layout (colWidths null) only negative indexes throw, and any non-negative
        // index returns 0. The message is the bundle text with the index appended.
        if (column < 0 || (colWidths != null && column >= colWidths.length)) {
            String err = JCLegendBundle.string("invalid_column_index");
            throw new IllegalArgumentException(err + column);
        }
        return (colWidths == null) ?
                0 : colWidths[column];
    }

    /**
     * Copy current string widths to columns widths, to make sure that they
     * are right (it should be from layout, but may not be if there
     * is no adjustability). Also updates the contents max width parameters
     * of the items.
     */
    protected void updateColumnWidths(List itemList,
                                      boolean vertical,
                                      int strWidths[],
                                      boolean useTitles) {

        // init with title stuff
        checkLegendColumnsArraySize(colWidths.length);
        // A column starts at its title width only when useTitles is set. The shrinking pass passes
        // false, so a wide title cannot undo the shrink.
        for (int i = 0; i < colWidths.length; i++)
            colWidths[i] = useTitles ? titleColWidths[i] : 0;


        // now pick up max non-title widths based on rules
        for (int i = 0; i < colWidths.length; i++) {
            // For example, symbol 12, text 40 and inside gap 2 give 54. The gap is added only when
            // both parts are non-zero, so a missing symbol or text adds no space.
            int effColWidth =
                    symWidths[i] + strWidths[i];
            if (symWidths[i] != 0 && strWidths[i] != 0)
                effColWidth += getInsideItemGap();

            if (colWidths[i] < effColWidth)
                colWidths[i] = effColWidth;
        }


        // update max items widths, using final column sizes based on adjustment
        int numViews = itemList.size();
        for (int i = 0; i < numViews; i++) {
            List viewItems = (List) itemList.get(i);
            for (int j = 0; j < viewItems.size(); j++) {

                JCLegendItem thisItem = (JCLegendItem) viewItems.get(j);

                // set widths of item components
                if (isTitleItem(thisItem)) {
                    // Titles may span the whole column, while other items get only the string part
                    // so their text stays beside the symbol. Index i is the view (the column when
                    // vertical) and j is the item (the column when horizontal).
                    thisItem.maxContentsWidth = vertical ? colWidths[i] : colWidths[j];
                } else {
                    thisItem.maxContentsWidth = vertical ? strWidths[i] : strWidths[j];
                }
            }
        }
    }

    /**
     * Takes itemList structure and:
     * - fills in rowSizes and colWidths and
     * - manages separate array of title column sizes.
     * - sets each item's column index
     */
    public void fillSizeArrays(List itemList,
                               boolean vertical,
                               Font useFont) {

        //init
        int numViews = itemList.size();
        // Each view is a column and its items are rows when vertical; the reverse holds when
        // horizontal. For example, 3 views whose longest holds 4 items give 4 rows by 3 columns
        // vertically and 3 rows by 4 columns horizontally. Shorter views leave their trailing
        // cells empty.
        int maxItemsPerView = 0;
        for (int i = 0; i < numViews; i++) {
            maxItemsPerView = Math.max(maxItemsPerView, ((List) (itemList.get(i))).size());
        }
        rowHeights = new int[vertical ? maxItemsPerView : numViews];
        for (int tr = 0; tr < rowHeights.length; tr++)
            rowHeights[tr] = 0;

        rowFirstLineHeights = new int[vertical ? maxItemsPerView : numViews];
        for (int tr = 0; tr < rowFirstLineHeights.length; tr++)
            rowFirstLineHeights[tr] = 0;

        titleColWidths = new int[vertical ? numViews : maxItemsPerView];
        colWidths = new int[vertical ? numViews : maxItemsPerView];
        for (int tc = 0; tc < colWidths.length; tc++)
            titleColWidths[tc] = colWidths[tc] = 0;

        symWidths = new int[vertical ? numViews : maxItemsPerView];
        for (int tc = 0; tc < symWidths.length; tc++)
            symWidths[tc] = 0;

        strWidths = new int[vertical ? numViews : maxItemsPerView];
        for (int tc = 0; tc < strWidths.length; tc++)
            strWidths[tc] = 0;


        // init with non-title stuff
        for (int i = 0; i < numViews; i++) {

            List viewItems = (List) itemList.get(i);

            for (int j = 0; j < viewItems.size(); j++) {

                JCLegendItem thisItem = (JCLegendItem) viewItems.get(j);

                // keep sizes of items
                Dimension textDim = thisItem.textDim;
                Dimension symbolDim = thisItem.symbolDim;
                Dimension lineDim = null;


                // String contents give the font ascent as their first-line height, which later
                // lines the symbol up with the first text line. Other contents use their full text
                // height.
                if (thisItem.contents instanceof String) {

                    if (textDim != null) {
                        String contents = (String) thisItem.contents;

                        // use the font ascent as the height of the first line
                        lineDim = new Dimension(textDim.width, ascent);
                    }

                } else {
                    if (textDim != null)
                        lineDim = new Dimension(textDim.width, textDim.height);
                }


                if (vertical) {

                    // keep track of which column this items belong to
                    thisItem.column = i;

                    if (isTitleItem(thisItem)) {

                        // Title text only widens the title width, capped at getMaxItemTextWidth
                        // for that column. When vertical, titles never feed symWidths or
                        // strWidths.
                        if (textDim != null && titleColWidths[i] < textDim.width)
                            titleColWidths[i] = Math.min(textDim.width, this.getMaxItemTextWidth(i));

                    } else {
                        if (symbolDim != null && symWidths[i] < symbolDim.width)
                            symWidths[i] = symbolDim.width;
                        if (textDim != null && strWidths[i] < textDim.width)
                            strWidths[i] = textDim.width;
                    }

                    // A row's height is the largest symbol or text height among all items in that
                    // row, titles included.
                    if (symbolDim != null && rowHeights[j] < symbolDim.height)
                        rowHeights[j] = symbolDim.height;
                    if (textDim != null && rowHeights[j] < textDim.height)
                        rowHeights[j] = textDim.height;

                    if (lineDim != null && rowFirstLineHeights[j] < lineDim.height)
                        rowFirstLineHeights[j] = lineDim.height;

                } else {

                    // keep track of which column this items belong to
                    thisItem.column = j;

                    // When horizontal, titles are not handled separately, so their text counts
                    // toward strWidths like any other item.
                    if (symbolDim != null && rowHeights[i] < symbolDim.height)
                        rowHeights[i] = symbolDim.height;
                    if (textDim != null && rowHeights[i] < textDim.height)
                        rowHeights[i] = textDim.height;
                    if (lineDim != null && rowFirstLineHeights[i] < lineDim.height)
                        rowFirstLineHeights[i] = lineDim.height;

                    if (symbolDim != null && symWidths[j] < symbolDim.width)
                        symWidths[j] = symbolDim.width;
                    if (textDim != null && strWidths[j] < textDim.width)
                        strWidths[j] = textDim.width;
                }
            }
        }

        // Compute widths of columns based on fixed widths
        updateColumnWidths(itemList, vertical, strWidths, true);
    }

    // A column is "variable" if its string width can be any size (i.e.,
    // infinite).
    protected boolean isVariableColumn(int column, boolean vertical) {
        // Only a column whose max text width is Integer.MAX_VALUE counts as variable, and column 0
        // of a horizontal legend never does.
        int maxItemTextWidth = getMaxItemTextWidth(column);
        if (maxItemTextWidth == Integer.MAX_VALUE) {

            // if horizontally laid out, the first column is never variable...
            if (!vertical && column <= 0)
                return false;

            // ...otherwise, it can be any column
            return true;

        } else
            return false;
    }


    /**
     * Adjusts strWidths column values (possibly setting them to zero)
     * based on getMaxItemTextWidth(). If any changes made to that
     * array, also recomputes column widths (by copying from strWidths,
     * and taking text max widths into consideration).
     */
    protected void adjustStringWidths(List itemList, boolean vertical, Font useFont) {

        // ensure that column widths fall under the max
        boolean colWidthsOK = true;
        int nCols = colWidths.length;
        for (int i = 0; i < nCols; i++) {

            // get current max of string-based column
            int maxItemTextWidth = getMaxItemTextWidth(i);

            // if value set narrower than setting, reduce column width...
            if (strWidths[i] > maxItemTextWidth) {

                // Each column's text is first clamped to its own max width. Column widths are
                // recomputed only if something was clamped.
                strWidths[i] = maxItemTextWidth;

                colWidthsOK = false;
            }
        }

        // if we changed the strWidth data (i.e., because we found a maxWidth
        // too narrow), we need to recomp the widths prior to adjustment.
        if (!colWidthsOK)
            updateColumnWidths(itemList, vertical, strWidths, true);


        // check width against widest allowed
        Insets insets = getInsets();
        // The preferred size is measured after clamping, so the overflow check sees the clamped
        // widths.
        Dimension prefLegendSize = calcLegendSize(vertical);

        // determine maximum from layout hints
        IFigure parent = getParent();
        Rectangle layoutHints = null;
        if (parent instanceof LegendComponentLayoutUser) {
            LegendComponentLayoutUser user = (LegendComponentLayoutUser) parent;
            layoutHints = user.getLayoutHints(this);
        }
        // Without layout hints from the parent the width is unbounded and nothing shrinks. A hint
        // width is reduced by the left and right insets.
        int maxLegendWidth = (layoutHints == null) ?
                Integer.MAX_VALUE :
                layoutHints.width - insets.left - insets.right;

        // if too wide...prefer to decrease variable columns, else all string columns
        if (prefLegendSize.width > maxLegendWidth) {

            // compute width and total width to adjust
            int diffWidth = prefLegendSize.width - maxLegendWidth;
            int nVariableCols = 0;
            int totalVariableWidth = 0, totalStringWidth = 0;
            int gapVariableWidth = 0, gapStringWidth = 0;
            for (int c = 0; c < nCols; c++) {

                // Variable totals cover only variable columns, while string totals cover every
                // column. Inside gaps count as width that can be freed, since text shrunk to zero
                // drops its gap.
                if (isVariableColumn(c, vertical)) {
                    nVariableCols++;
                    totalVariableWidth += strWidths[c];
                    if (symWidths[c] != 0 && strWidths[c] != 0)
                        gapVariableWidth += getInsideItemGap();
                }

                totalStringWidth += strWidths[c];
                if (symWidths[c] != 0 && strWidths[c] != 0)
                    gapStringWidth += getInsideItemGap();
            }
            int nFixedCols = nCols - nVariableCols;

            // see if we can take the diff from just the variable columns...
            // if so, set the string widths of those columns
            boolean variableOK = (nVariableCols > 0 &&
                    totalVariableWidth + gapVariableWidth >= diffWidth);

            // if not, we're shrinking all non-fixed ones, but need at least
            // one column not to have zero width...if so, set the string
            // widths of those columns
            boolean stringsOK =
                    (!variableOK &&
                            nFixedCols > 0 &&
                            totalStringWidth + gapStringWidth >= diffWidth);


            // Now split the difference among the appropriate columns.
            int widthPerCol = 0, remainder = 0;
            if (variableOK) {

                // For example, variable widths 50 and 41 with an overflow of 30 leave 61, giving
                // 30 per column and a remainder of 1. The first variable column gets 31 and the
                // second gets 30.
                int leftover = totalVariableWidth - diffWidth;
                widthPerCol = leftover / nVariableCols;
                remainder = leftover % nVariableCols;

            } else if (stringsOK) {

                int leftover = totalStringWidth - diffWidth;
                widthPerCol = leftover / nFixedCols;
                remainder = leftover % nFixedCols;
            }

            // Adjust string columns. If variable ok, set itm value
            // to new adjusted width, else set all adjustable best-fit
            // strings to 0.
            int ind = 0;
            // ind counts only the columns receiving a share, so the remainder pixels go to the
            // first of those columns.
            for (int c = 0; c < nCols; c++) {

                boolean variable = isVariableColumn(c, vertical);

                if (variableOK) {

                    if (variable) {
                        strWidths[c] = widthPerCol + ((ind < remainder) ? 1 : 0);
                        ind++;
                    }

                } else if (stringsOK) {

                    if (variable) {
                        strWidths[c] = 0;
                    } else {
                        strWidths[c] = widthPerCol + ((ind < remainder) ? 1 : 0);
                        ind++;
                    }

                } else {
                    // When neither strategy covers the overflow, every string width becomes zero
                    // and only symbols keep their space.
                    strWidths[c] = 0;
                }
            }


            // update column widths and contents widths array based on with adjusted
            updateColumnWidths(itemList, vertical, strWidths, false);
        }
    }

    // calcs size of legend (incl columns etc) based on widths/heights already
    // set up.
    public Dimension calcLegendSize(boolean vert) {
        // For example, vertical with column widths 40, 50 and 60, groupGap 5 and marginGap 2 gives
        // 150 + 2·5 + 2·2 = 164. Gaps go only between cells, and margins go on both sides.
        Dimension dim = new Dimension(0, 0);

        // determine x sizes
        for (int wl = 0; wl < colWidths.length; wl++) {
            dim.width += colWidths[wl];
        }

        // determine y sizes
        for (int hl = 0; hl < rowHeights.length; hl++) {
            dim.height += rowHeights[hl];
        }

        // add in space for inter-element gap etc
        if (vert) {

            dim.width += (colWidths.length - 1) * getGroupGap(); // add space group items
            dim.width += 2 * getMarginGap();

            dim.height += (rowHeights.length - 1) * getItemGap(); // add space for each item
            dim.height += 2 * getMarginGap();

        } else {

            dim.width += (colWidths.length - 1) * getItemGap(); // add space for each item
            dim.width += 2 * getMarginGap();

            dim.height += (rowHeights.length - 1) * getGroupGap(); // add space group items
            dim.height += 2 * getMarginGap();
        }

        return dim;
    }

    // actually places the symbol/text item elements of the legend into final
    // .pos and .dim locations (and .pickRectangle's). Calculates sizes based on
    // final determination of widths/heights
    public void layoutLegendItems(List itemList, boolean vert) {
        // major advances across views (x when vertical, y when horizontal). minor advances across
        // the items of one view and restarts at the margin for each view.
        int major = getMarginGap();

        // Go through list of items and set position
        for (int i = 0; i < itemList.size(); i++) {

            List viewItems = (List) itemList.get(i);

            // calc x,y based on width and height
            int minor = getMarginGap();

            // layout each item in one view
            for (int j = 0; j < viewItems.size(); j++) {

                JCLegendItem thisItem = (JCLegendItem) viewItems.get(j);

                thisItem.pos = new Point(vert ? major : minor, vert ? minor : major);
                thisItem.dim = new Dimension(vert ? colWidths[i] : colWidths[j],
                        vert ? rowHeights[j] : rowHeights[i]);

                // Titles are positioned within the full cell. Other items align symbol and text
                // against the row's first-line height, with the text shifted past the column's
                // symbol width plus the inside gap.
                if (isTitleItem(thisItem)) {
                    thisItem.textPos = positionItemText(vert, thisItem, thisItem.dim, new Point(0, 0));
                } else {

                    int height = vert ? rowFirstLineHeights[j] : rowFirstLineHeights[i];
                    thisItem.symbolPos = positionItemSymbol(vert, thisItem, new Dimension(0, height), new Point(0, 0));
                    thisItem.textPos = positionItemText(vert, thisItem, new Dimension(0, height),
                            new Point(getInsideItemGap() + (vert ? symWidths[i] : symWidths[j]), 0));
                }

                // calculate pick rectangle
                thisItem.pickRectangle = new Rectangle(thisItem.pos.x, thisItem.pos.y, thisItem.dim.width, thisItem.dim.height);
                // The pick rectangle grows by the gap that follows it, so a click in that gap
                // selects the preceding item. The last item of a view and the items of the last
                // view get no such extension.
                if (j != (viewItems.size() - 1)) {
                    if (vert)
                        thisItem.pickRectangle.height += getItemGap();
                    else
                        thisItem.pickRectangle.width += getItemGap();
                }
                if (i != (itemList.size() - 1)) {
                    if (vert)
                        thisItem.pickRectangle.width += getGroupGap();
                    else
                        thisItem.pickRectangle.height += getGroupGap();
                }

                // advance to the next item in this view
                minor += (vert ? rowHeights[j] : colWidths[j]) + getItemGap();
            }

            // advance to the next view
            major += (vert ? colWidths[i] : rowHeights[i]) + getGroupGap();
        }
    }

    /**
     * Performs symbol positioning computations for legend item.
     */
    public Point positionItemSymbol(boolean vertical, JCLegendItem thisItem, Dimension boxDim, Point startPos) {

        // When vertical, the symbol is centred in boxDim only if it is shorter than boxDim. When
        // horizontal, boxDim is ignored and the symbol is centred in the item's full cell height.
        if (vertical) {

            if (thisItem.symbolDim.height < boxDim.height) {

                // center symbol if symbol smaller than row height
                return centerItemComponentVertically(vertical, thisItem.symbolDim, boxDim.height, startPos);

            } else
                // symbol top aligned
                return startPos;

        } else {

            // center symbol if symbol smaller than row height
            return centerItemComponentVertically(vertical, thisItem.symbolDim, thisItem.dim.height, startPos);
        }
    }

    /**
     * Performs text positioning computations for legend item.
     */
    public Point positionItemText(boolean vertical, JCLegendItem thisItem, Dimension boxDim, Point startPos) {

        if (vertical) {

            if (thisItem.textDim.height < boxDim.height) {

                // center text cell if text smaller than row height
                return centerItemComponentVertically(vertical, thisItem.textDim, boxDim.height, startPos);

            } else {

                // text top aligned
                return startPos;
            }

        } else {

            // center text cell if text smaller than row height
            return centerItemComponentVertically(vertical, thisItem.textDim, thisItem.dim.height, startPos);
        }
    }

    /**
     * Computes the vertical centering position of a legend inside a box.
     */
    protected Point centerItemComponentVertically(boolean vertical, Dimension compDim,
                                                  int boxHeight, Point startPos) {
        // center text cell if text smaller than row height
        Point p = new Point(startPos.x, startPos.y);

        // For example, box 20, start y 0 and component 15 give y += ceil(5 / 2) = 3. A component
        // as tall as the remaining box or taller keeps the start position, and startPos itself is
        // never modified.
        if (boxHeight - startPos.y > compDim.height)
            p.y += (int) Math.ceil((boxHeight - startPos.y - compDim.height) / 2.0);

        return p;
    }
}
