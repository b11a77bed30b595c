/*
 * Supplies the text for each cell of the instance query table by column index: id, name, referrer
 * and reference counts, use-case flag, instance count, memory and two size columns. It caches two
 * preference values, the memory unit inside a MemoryUnitFormat and whether to show package names.
 * The view's preferences listener refreshes both through the two setters before it redraws.
 */
package com.dratafen.eclipse.memory.ui.views.instancequery;

import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.util.GeneralUtils;
import com.dratafen.util.memory.MemoryUnitFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides labels for the fields in InstanceQueryView.
 *
 */
public class InstanceQueryViewLabelProvider extends LabelProvider implements ITableLabelProvider
{
    private boolean showPackageNames;
    private MemoryUnitFormat format;

    /**
     * Creates the label provider; the memory unit is then taken from the preferences
     */
    public InstanceQueryViewLabelProvider(int memoryUnit)
    {
        // The argument only seeds the format; setMemoryUnit then overwrites it with the current
        // preference value.
        format = new MemoryUnitFormat(memoryUnit);
        setMemoryUnit();
        setShowPackageNames();
    }

    /**
     * Sets showing package names from preferences.
     */
    public void setShowPackageNames()
    {
        showPackageNames = Utils.getShowPackageNames();
    }

    /**
     * Sets the memory unit from the preferences
     */
    public void setMemoryUnit()
    {
        format.setMemoryUnit(MemoryUtils.getMemoryUnit());
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex)
    {
        return null;  // Should be no images in this table.
    }

    @Override
    public String getColumnText(Object element, int columnIndex)
    {
        Node row = (Node)element;

        // Indexes follow the column creation order in InstanceQueryView.addTableColumns.
        switch (columnIndex)
        {
            case 0:
                return Long.toString(row.getID());
            case 1:
            {
                if (showPackageNames)
                    return row.getName();
                // With package names turned off, only the displayed text is stripped; the node's
                // name is unchanged.
                return GeneralUtils.stripPackageName(row.getName());
            }
            case 2:
            {
                long c = row.getRfrCount();
                return GeneralUtils.formatNumericValue(c);
            }
            case 3:
            {
                long c = row.getRefCount();
                return GeneralUtils.formatNumericValue(c);
            }
            case 4:
                return row.inUseCase() ? ICoreUIConstants.TRUE : ICoreUIConstants.FALSE;
            case 5:
            {
                long c = row.getCount();
                return GeneralUtils.formatNumericValue(c);
            }
            case 6:
            {
                long c = row.getSize();
                // Only this column is formatted in the chosen memory unit; the counts and the two
                // size columns use plain numeric formatting.
                return format.formatMemory(c);
            }
            case 7:
            {
                long size = row.getCumulativeSize();
                // A value of -1 is shown as "-"; the view refreshes after a size calculation, so
                // these cells can change later.
                if (size == -1)
                    return "-";
                return GeneralUtils.formatNumericValue(size);
            }
            case 8:
            {
                long size = row.getKeepAliveSize();
                if (size == -1)
                    return "-";
                return GeneralUtils.formatNumericValue(size);
            }
            default:
                // Indexes past 8 fall back to the element's toString, or to null for a null
                // element.
                return element == null ? null : element.toString();
        }
    }
}
