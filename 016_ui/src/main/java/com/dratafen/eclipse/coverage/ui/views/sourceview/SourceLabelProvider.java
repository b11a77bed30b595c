/*
 * Renders one SourceData per row of the source listing in four columns: line number, a marker for
 * instrumented lines that were never hit, a summary of the line's condition coverage, and the
 * source text. Both coverage columns look up data through the row's node by line number, and they
 * stay blank when the row has no node; the marker column is also blank when the line has no line
 * data. No column has an image.
 */
package com.dratafen.eclipse.coverage.ui.views.sourceview;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.model.coverage.GeneralCovUtils;
import com.dratafen.datasource.model.coverage.JPLineData;
import com.dratafen.eclipse.coverage.ui.ICoverageUIConstants;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for source view
 *
 */
public class SourceLabelProvider extends LabelProvider 
                                    implements ITableLabelProvider  {

    /**
     * Separator handed to GeneralCovUtils.getConditionsString, built once when the class loads
     * from the resource string SRCOf with a space added on each side.
     */
    private static final String OF_TEXT = 
        ' ' + 
        CommonUI.getDefault().getResourceManager().getString("SRCOf") + 
        ' ';                                                 
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {
        
        SourceData sourceData = (SourceData) element;
        switch (columnIndex) {
            // Line column
            case 0:
                return Integer.toString(sourceData.getLine());
            // Column marking lines that were not hit
            case 1:
                if (sourceData.getNode() == null) {
                    return ""; //$NON-NLS-1$
                }
                JPLineData lineData = 
                    sourceData.getNode().
                               getLineData(sourceData.getLine());
                // Line is not instrumented
                if (lineData == null) {
                    return ""; //$NON-NLS-1$
                }            
                // The marker is inverted: YES means the line is instrumented but was never hit,
                // and a hit line gets an empty cell.
                return (! lineData.wasHit() ?
                           ICoverageUIConstants.YES :
                           ""); //$NON-NLS-1$
            // Cond column     
            case 2:
                if (sourceData.getNode() == null) {
                    return "";          
                }
                return GeneralCovUtils.getConditionsString(
                                   sourceData.getNode().
                                        getConditionData(
                                            sourceData.getLine()),
                                   OF_TEXT);
                
            // Source column    
            case 3:
                return sourceData.getSource();

        }
    // Reached for any column index outside 0 to 3.
    return ""; //$NON-NLS-1$
    }

}
