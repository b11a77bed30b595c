package com.dratafen.common.filters;

import com.dratafen.common.components.CodeChooser;
import com.dratafen.common.components.ICode;
import com.dratafen.common.components.tables.BasicCellEditor;
import com.dratafen.common.components.tables.BasicCellRenderer;
import com.dratafen.common.components.tables.BrowseCallbackAdapter;
import com.dratafen.common.components.tables.FileCellEditor;
import com.dratafen.common.components.tables.IBrowseCallback;
import com.dratafen.common.components.trees.ClassCodeTreeModelFactory;
import com.dratafen.common.components.trees.CodeNode;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.util.GeneralUtils;

import java.awt.Graphics;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

/**
 * A JTable that allows the user to enter class filters.<p>
 * The data in this table consists of a class name, the DetailLevel and 
 * the state (enabled/disabled).<br>
 * Browsing in the specification column opens a chooser that allows a 
 * selection of packages/classes.
 */
public class ClassFilterTableView extends FilterTableNoCategoriesView
{
	public ClassFilterTableView( FilterTableModel model )
	{
		super( model );
	}

	protected final void createEditorsAndRenderers()
	{
		IBrowseCallback callback = new BrowseCallbackAdapter( new JTextField() )
		{
			public JFileChooser browseStart()
			{
				JFileChooser cc =
					new CodeChooser( 2, new ClassCodeTreeModelFactory() );
				// curDir is read through the class name, so it is static: the last browsed
				// directory is shared by every class filter table.
				cc.setCurrentDirectory( ClassFilterTableView.curDir );
				return cc;
			}

			public void browseEnd( JFileChooser fc, int state )
			{
				// Read the editing cell before editingStopped, which ends the edit and leaves no
				// editing row or column to query.
				int row = getEditingRow();
				int col = getEditingColumn();
				curDir =
					fc.getCurrentDirectory();
				ClassFilterTableView.this.editingStopped( null );
				addCode( ( ( CodeChooser )fc ).getSelectedCode(), state, row, col );
			}
		};
		fileEditor = new FileCellEditor( callback );
		font = getFont();

		FilterTableModel model = ( FilterTableModel )getModel();
		detailEditor = new BasicCellEditor( model.getFilterActions() );
		JComboBox combo = ( JComboBox )detailEditor.getComponent();
		combo.setRenderer( new ActionRenderer( true ) );

		// Get the detail action renderer
		detailRenderer = ( TableCellRenderer )combo.getRenderer();
		// Separate check boxes for rendering and editing, so painting other rows never touches the
		// one being edited.
		enabledRenderer = new BasicCellEditor( new JCheckBox() );
		enabledEditor = new BasicCellEditor( new JCheckBox() );
		renderer = new BasicCellRenderer()
		{
			public final void paint( Graphics g )
			{
				// Overrides are painted after the label so they sit on top of it.
				paintLabel( g );
				paintOverrides( this, g );
			}
		};
		fileEditor.setEmptyText( getEmptyText() );
	}

	public String getEmptyText()
	{
		return ResourceManager.getInstance().getString( "ClassFilterRequired" );
	}

	/**
	 * Replace the string in the cell with the given code.
	 * Packages get a ".*" suffix.
	 * 
	 * @param code
	 *            the code to put in cell
	 * @param path
	 *            the specification text for the code
	 * @param row
	 *            the row in the table to edit
	 * @param col
	 *            the column in the table to edit
	 */
	protected void addCode( ICode code, String path, int row, int col )
	{
		// A null path leaves the cell unchanged.
		if ( path != null )
		{
			if ( code instanceof CodeNode.PackageNode )
			{
				// For example, package com.foo becomes com.foo.*; classes are stored as given.
				path = path + ".*";
			}
			setValueAt( path, row, col );
		}
	}

	/**
	 * Convert the text to proper format, for example: com/something to
	 * com.something.
	 * 
	 * @param value
	 *            original text
	 * @param col
	 *            column index
	 */
	public Object convertFormat( Object value, int col )
	{
		FilterTableModel model = ( FilterTableModel )getModel();
		// Only the specification column is converted; other cells pass through. A null value in
		// that column throws NullPointerException.
		if ( col != model.getColumnIndex( FilterTableModel.SPEC_COL_ID ) ) return value;
		return GeneralUtils.convertClassFormat( value.toString() );
	}
}
