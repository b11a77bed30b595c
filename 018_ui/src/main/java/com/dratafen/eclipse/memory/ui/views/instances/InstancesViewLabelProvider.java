/*
 * Turns InstanceViewDataObject rows into column text for the instances table. Column 0 shows the
 * class name, either full or without its package according to a cached preference. Columns 1 to 6
 * show live, heap and dead counts and byte sizes, each printed only when the row reports the
 * matching kind of data and shown as "--" otherwise. Counts go through the general numeric
 * formatter, and byte sizes go through a MemoryUnitFormat whose unit is set at construction and
 * can be reset from the current memory-unit setting. No column has an image.
 */
package com.dratafen.eclipse.memory.ui.views.instances;

import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.util.GeneralUtils;
import com.dratafen.util.memory.MemoryUnitFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label Provider for the {@link InstancesView}.
 */
public class InstancesViewLabelProvider extends LabelProvider implements ITableLabelProvider {
	private MemoryUnitFormat format;
	
	private boolean showPackageNames;
	
	public InstancesViewLabelProvider(int memoryUnit) {
		this.format = new MemoryUnitFormat(memoryUnit);
	    this.setShowPackageNames();
	}
	
	/**
	 * Call after the memory-unit preference changes; the same format object is reused, so later
	 * formatMemory calls use the new unit.
	 */
	public void setUnit() {
		this.format.setMemoryUnit(MemoryUtils.getMemoryUnit());
	}
	
	/**
	 * Refreshes the cached preference; labels already shown change only when the viewer asks for
	 * text again.
	 */
	public void setShowPackageNames() {
	    this.showPackageNames = Utils.getShowPackageNames();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		String columnText = null;
		InstanceViewDataObject row = (InstanceViewDataObject)element;
		switch (columnIndex) {
		case 0:
		    if (showPackageNames) {
		        columnText = row.getName();
		    } else {
		        columnText = GeneralUtils.stripPackageName(row.getName());
		    }
			break;
		case 1:
			// Live count and live bytes (column 3) both depend on use-case data, heap columns 2
			// and 4 depend on heap data, and dead columns 5 and 6 depend on dead data.
			if (row.hasUseCaseData()) {
				long count = row.getLiveCount();
				columnText = GeneralUtils.formatNumericValue(count);
			} else {
				columnText = "--";
			}
			break;
		case 2:
			if (row.hasHeapData()) {
				long count = row.getHeapCount();
				columnText = GeneralUtils.formatNumericValue(count);
			} else {
				columnText = "--";
			}
			break;
		case 3:
			if (row.hasUseCaseData()) {
				long memory = row.getLiveBytes();
				columnText = this.format.formatMemory(memory);
			} else {
				columnText = "--";
			}
			break;
		case 4:
			if (row.hasHeapData()) {
				long memory = row.getHeapBytes();
				columnText = this.format.formatMemory(memory);
			} else {
				columnText = "--";
			}
			break;
		case 5:
			if (row.hasDeadData()) {
				long count = row.getDeadCount();
				columnText = GeneralUtils.formatNumericValue(count);
			} else {
				columnText = "--";
			}
			break;
		case 6:
			if (row.hasDeadData()) {
				long memory = row.getDeadBytes();
				columnText = this.format.formatMemory(memory);
			} else {
				columnText = "--";
			}
			break;
		default:
			// Any index beyond 6 falls back to the element's toString, or null for a null element.
			columnText = (element == null) ? null : element.toString();
			break;
		}
		return columnText;
	}
}
