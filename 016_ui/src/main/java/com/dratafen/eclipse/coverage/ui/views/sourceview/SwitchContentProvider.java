package com.dratafen.eclipse.coverage.ui.views.sourceview;

import com.dratafen.datasource.model.coverage.CaseData;
import com.dratafen.datasource.model.coverage.SwitchLineData;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the switch cases table.
 *
 */
public class SwitchContentProvider implements IStructuredContentProvider {


    /**
     * Default case value.
     */
    public static final int DEFAULT_CASE = -9999;
    
    /**
     * Table rows, cells and text
     */
    private CaseData [] rows;

    /**
     * Content provider constructor
     */
    public SwitchContentProvider() {
        super();
    }
    public Object[] getElements(Object inputElement) {
        return rows;
    }

    public void dispose() {
    }

    /**
     * The input must be a SwitchLineData array; only its first entry is used.
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Clean elements
        if (newInput == null || 
            ((SwitchLineData []) newInput).length == 0) {
            rows = new CaseData [0];
            return;
        }

        SwitchLineData [] rowsSource = (SwitchLineData []) newInput;

        // There is only one switch line per line so get only
        // the first element
        SwitchLineData sourceSwitchData = rowsSource [0];
        // With no case list there are no rows, not even the default case.
        if (sourceSwitchData.getCaseData() == null) {
            rows = new CaseData [0];
            return;
        }
        // Cases source
        List<CaseData> casesLineSource = sourceSwitchData.getCaseData();
        // Copy cases to local structure, leaving room for the default case
        rows =
            sourceSwitchData.getCaseData().
                                           toArray(new CaseData [casesLineSource.size() + 1]);

        // Now add the default case
        CaseData defaultCase = 
            new CaseData(DEFAULT_CASE, 
                         sourceSwitchData.wasDefaultHit());
        // The array is one slot longer than the case list, so the default case always lands last;
        // three cases give four rows, with the default at index 3.
        rows[rows.length - 1] = defaultCase;
    }

}
