package com.dratafen.eclipse.memory.ui.views.snapdiff;

import com.dratafen.common.memory.snapshot.MemorySnapshot;
import com.dratafen.common.memory.ui.views.snapdiff.SnapDiffViewState;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.eclipse.core.ui.CoreUI;

/**
 * Memory session specific view state
 */
public class EclipseSnapDiffViewState extends SnapDiffViewState {

    /**
     * Constructor.
     * @param baseline The snapshot lists the memory prior to the test 
     * @param other After the test
     */
    public EclipseSnapDiffViewState(final MemorySnapshot baseline, final MemorySnapshot other) {
        super(baseline, other);
    }

    /**
     * Constructor.
     * @param baseline The snapshot lists the memory prior to the test 
     * @param other After the test
     * @param matcher The class/method matcher
     */
    public EclipseSnapDiffViewState(final MemorySnapshot baseline, final MemorySnapshot other, final ClassMethodMatcher  matcher) {
        super(baseline, other, matcher);
    }
    
    /**
     * @see com.dratafen.common.memory.ui.views.snapdiff.SnapDiffViewState#getCategories()
     */
    public Categories getCategories() {
        // Read on every call, so changes to the category model show without a new state.
        return CoreUI.getCategoryModel().getCategories();
    }

    /**
     * @see com.dratafen.common.ui.views.IViewState#copy(com.dratafen.datasource.util.ClassMethodMatcher)
     */
    public IViewState copy(final ClassMethodMatcher newfilter) {
        // Returns a new state with the same baseline and other snapshots and only the matcher
        // replaced. This state is unchanged.
        return new EclipseSnapDiffViewState(baseline, other, newfilter);
    }
}
