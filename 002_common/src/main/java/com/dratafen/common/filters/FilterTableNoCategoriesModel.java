package com.dratafen.common.filters;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.datasource.util.FilterActions;
import com.dratafen.datasource.util.MatcherElement;

import java.util.Vector;

/**
 * A table model to handle class filters.  The data in this table is a Pattern
 * and an action.  The overriden methods in this Model are in order to
 * accomodate an easy way to create and compare class filters.
 */
public class FilterTableNoCategoriesModel extends FilterTableModel
{
	/**
	 * Constructs a new matcher table model.
	 */
	public FilterTableNoCategoriesModel( Vector data,
		FilterActions filterAction, int minCapacity )
	{
		// Keeps the inherited three-column layout, enabled column included.
		super( data, filterAction, minCapacity );
	}

	/**
	 * We have now a custom column name that reflects our
	 * current context.
	 */
	public String getSpecColumnName()
	{
		return ResourceManager.getInstance().getString( "SpecNamePackagesOnly" );
	}
	
	
	/**
	 * Return a matcher element created for the current filter row:
	 */
	protected MatcherElement getMatcher( FilterRow row ) throws IllegalArgumentException
	{
		// Unlike the base class, this does no category lookup. Every non-blank spec, even one
		// naming a category, gets 1 as the first argument.
		if ( row == null ) return null;

		String spec = row.getSpec().trim();

		if ( spec.length() == 0 ) return null;

		return MatcherElement.create( 1,
				spec,
				row.getAction(),
				row.isEnabled() );
	}
	
}
