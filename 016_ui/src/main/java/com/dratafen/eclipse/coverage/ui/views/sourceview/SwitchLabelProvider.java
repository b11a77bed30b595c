/*
 * Labels the switch cases table, whose rows are CaseData: column 0 shows the case value, or the
 * localized default text for the sentinel row that SwitchContentProvider appends, and every other
 * column shows YES or NO for whether that case was hit.
 */
package com.dratafen.eclipse.coverage.ui.views.sourceview;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.model.coverage.CaseData;
import com.dratafen.eclipse.coverage.ui.ICoverageUIConstants;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for switch conditions
 *
 */
public class SwitchLabelProvider extends LabelProvider 
                                 implements ITableLabelProvider {

    /**
     * Default case string
     */
    private static final String DEFAULT_STRING = 
        CommonUI.getDefault().
                     getResourceManager().
                          getString("defaultString");
    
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

        CaseData caseData = (CaseData) element; 
        if (columnIndex == 0) {
            // The sentinel check comes before the numeric value: the appended default row with
            // case -9999 shows DEFAULT_STRING, while a row for case 3 shows "3".
            if (caseData.getCase() == SwitchContentProvider.DEFAULT_CASE) {
                return DEFAULT_STRING;
            }
            return String.valueOf(caseData.getCase());
        }
        if (caseData != null) {
            return caseData.wasHit() ? 
                    ICoverageUIConstants.YES :
                           ICoverageUIConstants.NO;
        }
        // Reached only when the row element is null and the column is not 0.
        return ""; //$NON-NLS-1$
    }

}
