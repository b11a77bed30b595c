package com.dratafen.common.filters;

import com.dratafen.common.categories.CategoryModel;
import com.dratafen.common.components.tables.CodeTableModel;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.FilterActions;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.datasource.util.PatternAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A table model to handle filters.  The data in this table is a Pattern
 * and an action.  This class in order to accomodate an easy way to create
 * and compare filters.
 */
public class FilterTableModel
	extends CodeTableModel
{
	/** Identifiers of our columns */
	public static final Integer ENABLED_COL_ID = Integer.valueOf( 0 ),
		SPEC_COL_ID = Integer.valueOf( 1 ), ACTION_COL_ID = Integer.valueOf( 2 );
	/** Column names */
	private static final String ACTION_NAME =
		ResourceManager.getInstance().getString( "DetailLevel" );
	/** The filter actions */
	protected FilterActions filterAction;
	/** Minimum capacity of the table model */
	protected int minCapacity;
	/** Our flag signalling if the model useses an enabled column */
	protected boolean hasEnabledCol;
	
	/**
	 * Constructs a new matcher table model.
	 */
	public FilterTableModel( Vector data, 
							FilterActions filterAction, 
							int minCapacity )
	{
		super( data );
		// Must be set before the padding below, since createEmptyRow reads the default action from
		// it.
		this.filterAction = filterAction;
		this.minCapacity = minCapacity;
		// check if the number of data rows is less than the minimum
		// number of rows required for the table to be displayed.
		if ( data.size() <= minCapacity )
		{
			// Pads with blank rows up to minCapacity. For example, 2 data rows with minCapacity 5
			// adds 3 rows; a larger data vector is left as is.
			int diff = minCapacity - data.size();
			for ( int i = 0; i < diff; i++ )  addRow( createEmptyRow() );
		}
	}
	
	/**
	 * Get the name of the column with the class/method specification.
	 */
	protected String getSpecColumnName()
	{
		return ResourceManager.getInstance().getString( "PCM" );
	}
	/**
	 * Add columns to the model.
	 */
	protected void addColumns()
	{
		addColumn( "" );
		addColumn( getSpecColumnName() );
		addColumn( ACTION_NAME );
		Vector ids = new Vector( 3 );
		ids.add( ENABLED_COL_ID );
		ids.add( SPEC_COL_ID );
		ids.add( ACTION_COL_ID );
		setColumnIdentifiers( ids );
		// FilterRow reads this flag to decide whether a row starts with the Boolean enabled cell.
		// It must therefore be set before any row is created.
		hasEnabledCol = true;
	}
	
	
	/*
	 * @see javax.swing.table.TableModel#getColumnName
	 */
	public String getColumnName( int col )
	{
		Integer id = getColumnID( col );
		if ( id.equals( SPEC_COL_ID ) ) return getSpecColumnName();
		if ( id.equals( ACTION_COL_ID ) ) return ACTION_NAME;
		// The enabled column has no header text.
		return "";
	}

	/**
	 * Return the identifier of the column at the given index.
	 */
	public Integer getColumnID( int col )
	{
		// Identifiers are not indexes. Without the enabled column the spec column sits at index 0,
		// although SPEC_COL_ID is 1.
		return ( Integer )columnIdentifiers.get( col );
	}

	/**
	 * Convert a string name of an Action into a PatternAction.
	 * In case the given action string is incorrect we return the default action.
	 */
	public PatternAction toAction( String action )
	{
		try
		{
			// An unknown action name falls back to the default action instead of propagating the
			// exception.
			return filterAction.find( action );
		}
		catch( IllegalArgumentException iae )
		{
			return filterAction.getDefault();
		}
	}
	
	/**
	 * Search for the column with the given identifier and return it's index.
	 * @return the column index or -1 if not found.
	 */
	public int getColumnIndex( Integer colID )
	{
		// Returns -1 for ENABLED_COL_ID in models built without the enabled column.
		for ( int i = 0; i < columnIdentifiers.size(); i++ )
		{
			if ( columnIdentifiers.get( i ).equals( colID ) ) return i;
		}
		return -1;
	}
	
	/**
	 * Create a MatcherElement from the data in the given row and add it to the 
	 * list of elements if the data is valid, otherwise just return.
	 */
	private void addMatcher( FilterRow row, List elementList )
	{
		MatcherElement elm = getMatcher( row );
		if (elm == null)
			return;

		elementList.add( elm );
	}
	/**
	 * Return a matcher element created for the current filter row:
	 */
	protected MatcherElement getMatcher( FilterRow row ) throws IllegalArgumentException
	{
		if ( row == null ) return null;

		// The spec cell must hold a String. A blank or whitespace-only spec yields no element.
		String spec = row.getSpec().trim();

		if ( spec.length() == 0 ) return null;

		// A spec equal to an existing category name is created with 2 as the first argument, and
		// any other spec with 1.
		Category cat = CategoryModel.getInstance().getCategoryByName( spec );

		MatcherElement elm;
		// If category don't exist then we take it as specification
		if( cat == null )
		{
			elm = MatcherElement.create( 1,
				spec,
				row.getAction(),
				row.isEnabled() );
		}
		else
		{
			elm = MatcherElement.create( 2,
				spec,
				row.getAction(),
				row.isEnabled() );
		}
		
		return elm;
	}

	/**
	 * Return an empty data Vector.
	 */
	public Vector createEmptyRow()
	{
		// A blank spec makes the row void, so addFilterToTable will reuse it.
		return new FilterRow( "", filterAction.getDefault(), true );
	}
	
	/**
	 * Create a vector with the given data cell.
	 */
	public Vector createRow( Object cell )
	{
		if ( cell instanceof MatcherElement )
		{
			return new FilterRow( ( MatcherElement )cell );
		}
		else
		{
			return super.createRow( cell );
		}
	}
	
	/**
	 * Create a vector from the combination of a spec name and an action.
	 * @param spec the specification string
	 * @param action the filter action
	 * @param enabled flag describing if this spec action pair is enabled
	 */
	public FilterRow createFilterRow( String spec, PatternAction action, boolean enabled )
	{
		return new FilterRow( spec, action, enabled );
	}
	/**
	 * Return the filter actions associated with the filter table.
	 */
	public PatternAction[] getFilterActions()
	{
		return filterAction.getActions();
	}

	/**
	 * Clear the model, leaving only the minimum number of empty rows.
	 */
	public void clearModel()
	{
		// clear the filter list
		for ( int i = getRowCount() - 1; i >= 0; i-- ) deleteRow( i );
		// add the minimum number of rows required for the table to be displayed.
		for ( int i = 0; i < minCapacity; i++ )
			addRow( createEmptyRow() );
	}

	/**
	 * Add a filter to the table model. Try to find a void row to use.
	 * The model will automatically broadcast a table changed event.
	 */
	public void addFilterToTable( MatcherElement elm )
	{
		// The name is stored unconverted; ClassFilterTableModel converts it first.
		FilterRow row = new FilterRow( elm );
		// first look for a void row, to reuse
		int pos = -1;
		for ( int i = 0; i < getRowCount(); i++ )
		{
			// The first void row wins, so filters fill the padding rows from the top before the
			// table grows.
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
		// One event covers both the append and the in-place replacement.
		fireTableDataChanged();
	}
	
	/*
	 * @see com.dratafen.common.components.tables.BasicTableModel#isVoidRow
	 */
	public boolean isVoidRow( int row )
	{
		// A null or whitespace-only spec marks the row as void.
		Object cell = getValueAt( row, getColumnIndex( SPEC_COL_ID ) );
		if ( cell == null ) return true;
		return cell.toString().trim().length() <= 0;
	}
	
	/**
	 * @return a flag describing if this table has active filters; always false here
	 */
	public boolean tableHasActiveFilters( int ignoreAction )
	{
		// Returns false whatever ignoreAction is.
		return false;
	}
	
	/**
	 * Return a ClassMethodMatcher object constructed from the current
	 * data set in the table.
	 */
	public ClassMethodMatcher getMatcher()
	{
		List elementList = new ArrayList();
		FilterRow row;
		Vector data = getDataVector();
		for ( int i = 0; i < data.size(); i++ )
		{
			// Void rows are skipped. Every other entry in the data vector must be a FilterRow, or
			// the cast fails.
			if ( !isVoidRow( i ) )
			{
				row = ( FilterRow )data.get( i );
				addMatcher( row, elementList );
			}
		}
		// The matcher receives all known categories along with the elements.
		ClassMethodMatcher m = new ClassMethodMatcher( CategoryModel.getInstance().getCategories() );
		m.addElements( elementList );
		return m;
	}
	
	/**
	 * Class that models a filter data row. Columns:
	 * Enabled (optional), Spec, Action.
	 */
	public class FilterRow extends CodeRow
	{
		public FilterRow( String spec, PatternAction action, boolean enabled )
		{
			// Cell order must match addColumns: the enabled flag (only when an enabled column
			// exists), then spec, then action.
			if( hasEnabledCol )
				add( enabled ? Boolean.TRUE : Boolean.FALSE );
			add( spec );
			add( action );
		}

		public FilterRow( MatcherElement elm )
		{
			String spec = elm.name();
			if( hasEnabledCol )
				add( elm.isEnabled() ? Boolean.TRUE : Boolean.FALSE );
			add( spec );
			add( elm.action() );
		}

		/**
		 * Return the cell containing the filter action.
		 */
		public PatternAction getAction()
		{
			return ( PatternAction )elementAt( getColumnIndex( ACTION_COL_ID ) );
		}

		/** @inherit */
		public int getSpecCol()
		{
			return getColumnIndex( SPEC_COL_ID );
		}
		
		public boolean isEnabled()
		{
			// Without an enabled column, every row counts as enabled.
			if( hasEnabledCol )
				return get( getColumnIndex( ENABLED_COL_ID ) ).equals( Boolean.TRUE );
			else
				return true;	
		}
	}
}
