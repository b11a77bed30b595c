package com.dratafen.eclipse.coverage.ui.views.sourceview;

import com.dratafen.eclipse.core.ui.components.SourceCodeStripe;
import com.dratafen.eclipse.core.ui.components.StripeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * SourceCodeStripe implementation for coverage data.
 * 
 *
 */
public class CoverageSourceCodeStripe extends SourceCodeStripe {

    private final SourceView mSourceView;
    private final SourceContentProvider mSourceList;

    /** List of stripe items */
    private List<StripeItem> mStripeList;
    
    /**
     * Constructor.
     * 
     * @param sourceView
     * @param sourceList
     */
    public CoverageSourceCodeStripe(SourceView sourceView, 
                                    SourceContentProvider sourceList) {
        super();
        mSourceView = sourceView;
        mSourceList = sourceList;
        // Starts empty, so stripe items can be read before a list is set.
        mStripeList = new ArrayList<StripeItem>();
    }

    /**
     * Sets stripe items list.
     * @param stripeList List of stripe items to set.
     */
    public void setStripeList(List<StripeItem> stripeList) {
        // Keeps the given list itself, not a copy; passing null replaces the empty default.
        mStripeList = stripeList;
    }

    /**
     * @return Returns the list of stripe items. 
     */
    protected List<StripeItem> getStripeList() {
        return mStripeList;
    }

    /**
     * @return Returns number of lines in source.  
     */
    protected int getNumberOfLines() {
        // A missing provider or missing elements both count as zero lines.
        if (mSourceList == null || 
            mSourceList.getElements(null) == null) {
            return 0;
        }
        // The line count is the number of rows the source provider returns.
        return mSourceList.getElements(null).length;
    }
    /**
     * Calls for line selection.
     * @param lineNumber Number of the line 
     */
    protected void selectLine(int lineNumber) {
        // Line selection should start with 0  
        mSourceView.selectRow(lineNumber - 1);
    }
}
