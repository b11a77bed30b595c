package com.dratafen.common.filters;

import com.dratafen.datasource.util.FilterActions;

import java.awt.Dimension;
import java.util.Vector;

/**
 * Our special panel for filter lists without categories. 
 */
public class FilterListNoCategoriesPanel
	extends FilterListPanel
{
	/**
	 * Construct a panel that displays a list of filters.
	 * @param pack the dimension display to preffer for the table
	 * @param filterAction a list filter actions define for the table
	 * @param minTableCapacity the minimal number of rows in the table
	 * @param wantEDColumn a flag indicating if an enabled column should be used
	 * @param listLabel the label of the list
	 */
	public FilterListNoCategoriesPanel(
		Dimension pack,
		FilterActions filterAction,
		int minTableCapacity,
		boolean wantEDColumn, String listLabel )
	{
		super( pack, filterAction, minTableCapacity, wantEDColumn, listLabel );
		
	}
	
	/**
	 * @see com.dratafen.common.filters.FilterListPanel#createTable
	 */
	protected FilterTableView createTable( FilterTableModel filterModel )
	{
		// Called from the FilterListPanel constructor, before any fields of this subclass are
		// initialised.
		return new FilterTableNoCategoriesView( filterModel );
	}
	
	/**
	 * @see com.dratafen.common.filters.FilterListPanel#createModel
	 */
	protected FilterTableModel createModel( boolean wantEDColumn,
								FilterActions filterAction,
								int minTableCapacity )
	{
		// wantEDColumn is ignored here. This model uses the inherited addColumns, so the enabled
		// column is always present.
		return new FilterTableNoCategoriesModel( 
						new Vector( 0 ), 
						filterAction,
						minTableCapacity);
	}
}
