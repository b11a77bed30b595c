package com.dratafen.eclipse.memory.ui.views.runtimesummary;

import com.dratafen.common.memory.ui.views.runtime.RuntimeInstanceDataHandler;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.util.GeneralUtils;
import com.dratafen.util.memory.MemoryUnitFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Column text for runtime summary rows. Indexes 0 to 6 match RuntimeSummaryTableSorter.
 */
public class RuntimeSummaryViewLabelProvider extends LabelProvider implements ITableLabelProvider {

	//
	// Members
	//
	
	// Formatter to return memory in KB, MB or GB
	private MemoryUnitFormat format;
	
	// Show classes with fully qualified names
	private boolean showPackageNames;
	
	//
	// Methods
	//
	
    /**
     * Constructor.
     * @param memoryUnit The memory unit
     */
	public RuntimeSummaryViewLabelProvider(final int memoryUnit) {
		// The first unit comes from the argument. setUnit later replaces it with the unit
		// currently returned by MemoryUtils.
		format = new MemoryUnitFormat(memoryUnit);
		setShowPackageNames();
	}

    /**
     * Set active memory unit (KB, MB, GB)
     */
    public void setUnit() {
        // Reuses the same formatter, so later size columns pick up the new unit.
        format.setMemoryUnit(MemoryUtils.getMemoryUnit());
    }

    /**
     * Show classes with fully qualified names
     */
    public void setShowPackageNames() {
        showPackageNames = Utils.getShowPackageNames();
    }

    /**
	 * {@inheritDoc}
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(final Object element, final int columnIndex) {
		// No column shows an image.
		return null;
	}
  
	/**
	 * {@inheritDoc}
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(final Object element, final int columnIndex) {
		final RuntimeInstanceDataHandler.MDClassData row = (RuntimeInstanceDataHandler.MDClassData) element;
		switch (columnIndex) {
        case 0: // Class
            if (showPackageNames) {
                return row.cMsg.getClassName();
            } else {
                return GeneralUtils.stripPackageName(row.cMsg.getClassName());
            }
        case 1: // # Live Inst
			// Counts use the numeric formatter. Size columns use the memory unit format instead.
			return GeneralUtils.formatNumericValue(row.nbrLiveInstances);
		case 2: // # Heap Inst
			return GeneralUtils.formatNumericValue(row.nbrHeapInstances);
		case 3: // Live Inst size
            return format.formatMemory(row.sizeLiveInstances);
		case 4: // In-Heap Inst size
            return format.formatMemory(row.sizeHeapInstances);
		case 5: // # Dead Inst
			return GeneralUtils.formatNumericValue(row.nbrDeadInstances);
		case 6: // Dead Inst size
            return format.formatMemory(row.sizeDeadInstances);
		default:
			// Any other index falls back to the element's own text, or null for a null element.
			return element == null ? null : element.toString();
		}
  }
}
