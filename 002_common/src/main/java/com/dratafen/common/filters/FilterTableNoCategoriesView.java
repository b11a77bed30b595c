package com.dratafen.common.filters;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.util.GeneralUtils;

/**
 * A JTable that allows the user to enter class filters.  For
 * most parts JTable works without change, just the Model has to 
 * be different. This class inherits FilterTableView.
 */
public class FilterTableNoCategoriesView extends FilterTableView
{
	public FilterTableNoCategoriesView( FilterTableModel model )
	{
		super( model );
	}

	/**
	 * @see com.dratafen.common.filters.FilterTableView#getEmptyText
	 */
	public String getEmptyText()
	{
		return ResourceManager.getInstance().getString( "FilterRequiredPackagesOnly" );
	}

	/** 
	 * Convert the text to proper format, for example: com/something to com.something.
	 * @param value original text
	 * @param col column index
	 */
	public Object convertFormat( Object value, int col )
	{
		FilterTableModel model = ( FilterTableModel )getModel();
		if ( col != model.getColumnIndex( FilterTableModel.SPEC_COL_ID ) )
			return value;
		// Uses GeneralUtils.convertFormat, not convertClassFormat as ClassFilterTableView does.
		// Only the spec column is converted, and a null value there throws NullPointerException.
		return GeneralUtils.convertFormat( value.toString() );
	}
}
