package com.dratafen.common.filters;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.FilterActions;
import com.dratafen.datasource.util.MatcherElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelListener;

/**
 * Our special panel for handling lists of class/method filters.
 */
public class FilterListPanel extends JPanel
{
	protected FilterTableView filterTable;
	protected FilterTableModel filterModel;
	
	/**
	 * Construct a panel that displays a list of filters.
	 * @param pack the dimension display to preffer for the table
	 * @param filterAction a list filter actions define for the table
	 * @param minTableCapacity the minimal number of rows in the table
	 * @param wantEDColumn a flag indicating if an enabled column should be used
	 * @param listLabel the label of the list
	 */
	public FilterListPanel( Dimension pack, 
								FilterActions filterAction, 
								int minTableCapacity,
								boolean wantEDColumn,
								String listLabel )
	{
		// Create here panels and the model + view for the list:
		setLayout( new BorderLayout() );
		// Create the list panel
		JPanel listPanel = new JPanel();
		listPanel.setLayout( new BorderLayout() );
		// Add the label
		JLabel label = new JLabel( 
			ResourceManager.getInstance().getString( listLabel ) );
		label.setFont( new Font( "Dialog", Font.PLAIN, 14 ) );
		
		JPanel lPanel = new JPanel();
		lPanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
		lPanel.add( label );
		listPanel.add( lPanel, BorderLayout.NORTH );
		
		// Here comes the model construction
		filterModel = createModel(
							wantEDColumn,
							filterAction, 
							minTableCapacity );
				
		// The view is built on the model, so the model must exist first. Both factory methods are
		// overridable and run inside this constructor, before subclass fields are initialised.
		filterTable = createTable( filterModel );

		JScrollPane spane = new JScrollPane( filterTable );
		listPanel.add( spane, BorderLayout.CENTER );
		
		add( listPanel, BorderLayout.CENTER );
		// pack sets the visible table area; rows beyond it scroll.
		filterTable.setPreferredScrollableViewportSize( pack );
	}
	
	/**
	 * Create the listing table
	 * @param filterModel the model
	 */
	protected FilterTableView createTable( FilterTableModel filterModel )
	{
		return new FilterTableView( filterModel );
	}
	
	protected FilterTableModel createModel( boolean wantEDColumn,
								FilterActions filterAction, 
								int minTableCapacity )
	{
		// Without the enabled column every row counts as enabled.
		if( wantEDColumn )
		{
			return new FilterTableModel( 
							new Vector( 0 ), 
							filterAction,
							minTableCapacity);
		}
		else
		{
			return new FilterTableNoEDModel( 
									new Vector( 0 ), 
									filterAction,
									minTableCapacity);
		}
	}
	
	/**
	 * Enable/disable the filter table.
	 */
	public void updateUI( boolean enable )
	{
		// Takes a flag, unlike JPanel.updateUI(), and only enables or disables the table.
		filterTable.setEnabled( enable );
	}
	
	/**
	 * Add an element to table list.
	 */
	public void addElementToTable( MatcherElement elem )
	{
		filterModel.addFilterToTable(elem);
	}
	
	/**
	 * @param matcher the filter that we wan't to load into table
	 */
	public void setFilters( ClassMethodMatcher matcher )
	{
		List elementList = matcher.getElements();
		MatcherElement elem = null;
		// Appends to whatever the table already holds, filling blank rows first; nothing is
		// cleared. Use populateFilterList to replace the contents.
		for( int i=0; i<elementList.size(); i++ )
		{
			elem = ( MatcherElement )elementList.get( i );
			addElementToTable( elem );
		}
	}
	
	/**
	 * @return table matcher 
	 */
	public ClassMethodMatcher getClassMethodMatcher()
	{
		// Builds a new matcher from the current rows on every call; blank rows are left out.
		return filterModel.getMatcher();
	}
	
	/**
	 * @return true if the the filter table model is empty
	 */
	public boolean patternListIsEmpty()
	{
		return filterModel.isEmpty();
	}

	/**
	 * Clear the model, leaving only the minimum number of empty rows.
	 */
	public void clearTable()
	{
		filterModel.clearModel();
	}
	
	/**
	 * Add this component to listen for any cell changes to the table.
	 */
	public void addTableModelListener( TableModelListener tml )
	{
		// Listeners go on the model, so they also receive the events fired when filters are added.
		filterModel.addTableModelListener( tml );
	}
	
	/**
	 * Populate a table with the contents of the filter list.
	 */
	public void populateFilterList( Category category )
	{
		// Clearing first restores the minimum set of blank rows, which the loop then fills before
		// it appends more.
		filterModel.clearModel();
		MatcherElement[] elementsInList = category.getFilters();
		for( int i=0;i<elementsInList.length;i++ )
		{
			filterModel.addFilterToTable( elementsInList[ i ] );
		}
	}
}
