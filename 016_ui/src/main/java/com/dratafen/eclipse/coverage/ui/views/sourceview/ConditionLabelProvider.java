/*
 * Gives the text for each cell of the condition table, one ConditionData per row: column 0 is the
 * opcode rendered by GeneralCovUtils, and columns 1 and 2 are YES or NO for whether the condition
 * was hit true and hit false; no column has an image.
 */
package com.dratafen.eclipse.coverage.ui.views.sourceview;

import com.dratafen.datasource.model.coverage.GeneralCovUtils;
import com.dratafen.datasource.session.cov.ConditionData;
import com.dratafen.eclipse.coverage.ui.ICoverageUIConstants;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for conditions
 *
 */
public class ConditionLabelProvider extends LabelProvider 
                                        implements ITableLabelProvider {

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

        // The cast assumes rows come from a ConditionData content provider; any other element type
        // throws ClassCastException here.
        ConditionData conditionData = (ConditionData) element; 
        switch (columnIndex) {
        case 0:
            return GeneralCovUtils.getOpCodeString(conditionData.getOpcode());
        case 1:
            return (conditionData.wasTrueHit() ?
                       ICoverageUIConstants.YES :
                       ICoverageUIConstants.NO);
        case 2:
            return (conditionData.wasFalseHit() ? 
                       ICoverageUIConstants.YES :
                       ICoverageUIConstants.NO);
        // Any other column index, including a negative one, gets an empty string instead of an
        // error.
        default:
            return ""; //$NON-NLS-1$
        }
        
    }

}
