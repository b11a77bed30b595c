package com.dratafen.common.filters;

import com.dratafen.datasource.util.FilterActions;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.util.GeneralUtils;

import java.util.Vector;

/**
 * A table model to handle class filters.  The data in this table is a Pattern
 * and an action.  The overriden methods in this Model are in order to
 * accomodate an easy way to create and compare class filters.
 */
public class ClassFilterTableModel extends FilterTableNoCategoriesModel
{
	/**
	 * Constructs a new matcher table model.
	 */
	public ClassFilterTableModel ( Vector data,
		FilterActions filterAction, int minCapacity )
	{
		super( data, filterAction, minCapacity );
	}

	/**
	 * Same void-row reuse as FilterTableModel.addFilterToTable, except that the name is converted
	 * to dotted form first. Keep the two methods in step.
	 */
	public void addFilterToTable( MatcherElement filter )
	{
		String name = filter.name();
		// Here we need to convert form Com/foo/Mumu$ to com.foo.Mumu$
		name = GeneralUtils.convertClassFormat( name );

		FilterRow row = new FilterRow( name, filter.action(), filter.isEnabled() );

		// first look for a void row, to reuse
		int pos = -1;
		for ( int i = 0; i < getRowCount(); i++ )
		{
			if ( isVoidRow( i ) )
			{
				pos = i;
				break;
			}
		}

		// if no void row found, add a new one
		if ( pos == -1 )
		{
			addRow( row );
		}
		else
		{
			// Reuse existing row
			Vector data = getDataVector();
			data.set( pos, row );
		}
		// One data-changed event covers both the append and the in-place replacement.
		fireTableDataChanged();
	}
}
