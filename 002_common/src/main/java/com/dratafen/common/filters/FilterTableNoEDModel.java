/*
 * Filter model with only specification and action columns; once addColumns has run, rows carry no
 * enabled cell and FilterRow.isEnabled reports true.
 */
package com.dratafen.common.filters;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.datasource.util.FilterActions;

import java.util.Vector;

/**
 * A table that handles filters and filter actions without a matcher 
 * enabld action
 */
public class FilterTableNoEDModel extends FilterTableModel
{
	public FilterTableNoEDModel( Vector data,
									FilterActions filterAction,
									int minCapacity )
	{
		super( data, filterAction, minCapacity );
	}

	/**
	 * @see com.dratafen.common.filters.FilterTableModel#addColumns
	 */
	protected void addColumns() 
	{
		addColumn( ResourceManager.getInstance().getString( "PCM" ) );
		addColumn( ResourceManager.getInstance().getString( "DetailLevel" ) );
		// The identifiers keep the values 1 and 2 but sit at indexes 0 and 1 here, so column
		// lookups must go through getColumnIndex.
		Vector ids = new Vector( 2 );
		ids.add( SPEC_COL_ID );
		ids.add( ACTION_COL_ID );
		setColumnIdentifiers( ids );
		// Clearing the flag makes FilterRow skip the enabled cell, so each row holds just spec
		// then action, matching these two identifiers.
		hasEnabledCol = false;
	} 
}
