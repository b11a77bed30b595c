/*
 * Shows a modal dialog that edits a list of strings as rows of a one-column table, and writes the
 * result back to a text component or a list model. createTableButton makes a "..." button whose
 * TableDialogActionListener builds the dialog on each click. The constructor runs init, which
 * builds the table and panels, fills the rows with setData and shows the dialog, so it does not
 * return until the dialog is hidden or disposed. The listener then checks state; after OK it calls
 * setValues, which refills the caller's values vector with the trimmed non-empty rows, and copies
 * them either into the text as one delimited string or into the list model.
 */
package com.dratafen.common.components;

import com.dratafen.common.components.tables.BasicCellEditor;
import com.dratafen.common.components.tables.BasicTableModel;
import com.dratafen.common.components.tables.BasicTableView;
import com.dratafen.common.components.tables.FileCellEditor;
import com.dratafen.common.components.tables.TableRowHeader;
import com.dratafen.common.help.JPJavaHelp;
import com.dratafen.common.layouts.JPVerticalFlowLayout;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.utils.UIUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * Receives the action events of OK, Cancel and the four row buttons; the help button is wired
 * through JPJavaHelp instead.
 */
public class TableDialog extends JDialog implements ActionListener {

	// fields
	protected BasicTableView table;
	protected BasicTableModel model;
	protected String delimiters;
	private JButton okButton;
	private JButton cancelButton;
	private JButton insertButton;
	private JButton deleteButton;
	private JButton helpButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	protected JTextComponent text;
	/**
	 * The caller's own vector: setValues clears and refills it in place, so the caller sees the
	 * edited values through its own reference.
	 */
	protected Vector<String> values;
	protected String title;
	protected TableCellEditor editor;
	protected TableCellRenderer renderer;
	/**
	 * Read by the listener once the modal show returns; Escape disposes the dialog without
	 * touching it, so it stays false and counts as cancel.
	 */
	protected boolean state;
	protected String helpKey;
	protected JPJavaHelp help;

	public TableDialog(Frame frame, String title, JTextComponent text,
			Vector<String> values, String delimiters, TableCellEditor editor,
			TableCellRenderer renderer, String helpKey, JPJavaHelp help) {
		super(frame);
		this.help = help;
		init(title, text, values, delimiters, editor, renderer, helpKey);
	}

	public TableDialog(Dialog dialog, String title, JTextComponent text,
			Vector<String> values, String delimiters, TableCellEditor editor,
			TableCellRenderer renderer, String helpKey, JPJavaHelp help) {
		super(dialog);
		this.help = help;
		init(title, text, values, delimiters, editor, renderer, helpKey);
	}

	private void init(String title, JTextComponent text,
			Vector<String> values, String delimiters, TableCellEditor editor,
			TableCellRenderer renderer, String helpKey) {

		// state becomes true only when OK is pressed.
		this.state = false;
		// Because the dialog is modal, the setVisible call in showDialog blocks until the dialog
		// is hidden.
		this.setModal(true);
		this.delimiters = delimiters;
		this.title = title;
		this.editor = editor;
		this.text = text;
		this.values = values;
		this.renderer = renderer;
		this.helpKey = helpKey;

		// The model must exist before setData fills it, so init has to run first.
		init();
		setData(values);

		if (title != null) {
			setTitle(title);
		}

		// do ESC closing of the panel
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
				"CloseAction");
		// Escape disposes rather than hides, and state is left false.
		getRootPane().getActionMap().put("CloseAction", new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				TableDialog.this.dispose();
			}
		});

		pack();
		UIUtils.centerWindowOnScreen(this);
		setResizable(false);
		// Shown last so every component is built and sized; this call returns only after OK,
		// Cancel or Escape.
		showDialog();
	}

	// show dialog window
	protected void showDialog() {
		setVisible(true);
	}

	/**
	 * Invoked when actions occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		// complete table editing
		table.editingStopped(null);

		// The editingStopped call above commits a cell still being edited, so text typed but not
		// yet confirmed is in the model when OK is handled.
		Object component = e.getSource();
		// handle ok/cancel buttons
		if (component == okButton || component == cancelButton) {
			// OK and Cancel only hide the dialog, so the caller can still read state and the rows
			// before disposing it.
			state = (e.getSource() == okButton);
			setVisible(false);
			return;
		}

		// handle row control buttons
		int selectedRow = table.getFirstSelectedRow();
		// Row buttons need a selection, so with none they do nothing.
		if (selectedRow == -1)
			return;

		if (component == insertButton) {
			// The selection is set back to the same index, which after the insert points at the
			// row now at that position.
			table.insertRow(selectedRow);
			table.setRowSelectionInterval(selectedRow, selectedRow);
			table.scrollRectToVisible(table.getCellRect(selectedRow, 0, false));
		}

		else if (component == deleteButton) {
			table.deleteRow(selectedRow);
			table.setRowSelectionInterval(selectedRow, selectedRow);
			table.scrollRectToVisible(table.getCellRect(selectedRow, 0, false));
		}

		else if (component == moveUpButton) {
			// The first row cannot move up.
			if (selectedRow == 0)
				return;

			int toRow = selectedRow - 1;
			if (toRow < 0)
				return;

			model.moveRow(selectedRow, toRow);
			table.setRowSelectionInterval(toRow, toRow);
			table.scrollRectToVisible(table.getCellRect(toRow, 0, false));
		}

		else if (component == moveDownButton) {
			int toRow = selectedRow + 1;
			// The last row cannot move down, e.g. with 12 rows and row 11 selected, toRow 12
			// exceeds 11 and nothing moves.
			if (toRow > (table.getModel().getRowCount() - 1))
				return;
			model.moveRow(selectedRow, toRow);
			table.setRowSelectionInterval(toRow, toRow);
			table.scrollRectToVisible(table.getCellRect(toRow, 0, false));
		}
	}

	protected JPanel createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		String buttonLabel;
		okButton = new JButton();
		buttonLabel = UIUtils.removeMnemonic(ResourceManager.getInstance()
				.getLabel("ok"), okButton);
		okButton.setText(buttonLabel);
		panel.add(okButton);

		cancelButton = new JButton();
		buttonLabel = UIUtils.removeMnemonic(ResourceManager.getInstance()
				.getLabel("cancel"), cancelButton);
		cancelButton.setText(buttonLabel);
		panel.add(cancelButton);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// The help button exists only when a help key is given, and then help must not be null.
		if (helpKey != null) {
			helpButton = new JButton();
			buttonLabel = UIUtils.removeMnemonic(ResourceManager
					.getInstance().getLabel("help"), helpButton);
			helpButton.setText(buttonLabel);
			panel.add(helpButton);

			help.enableButtonHelp(helpKey, helpButton);
			help.enableDialogHelp(helpKey, this);
		}

		return panel;
	}

	protected JPanel createRowControlsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new JPVerticalFlowLayout());

		panel.add(insertButton = new JButton(ResourceManager.getInstance()
				.getString("Insert")));
		panel.add(deleteButton = new JButton(ResourceManager.getInstance()
				.getString("Delete")));
		panel.add(moveUpButton = new JButton(ResourceManager.getInstance()
				.getString("tableMoveUp")));
		panel.add(moveDownButton = new JButton(ResourceManager.getInstance()
				.getString("tableMoveDown")));

		// add listeners
		insertButton.addActionListener(this);
		deleteButton.addActionListener(this);
		moveUpButton.addActionListener(this);
		moveDownButton.addActionListener(this);

		// Both move buttons start disabled; the selection listener in init turns them on.
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);

		return panel;
	}

	protected void init() {

		getContentPane().setLayout(new BorderLayout());

		initTable();

		JPanel panel = createCentralPanel();
		getContentPane().add("Center", panel);

		getContentPane().add("South", createButtonPanel());

		// enable/disable move buttons
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					moveUpButton.setEnabled(false);
					moveDownButton.setEnabled(false);
				} else {
					int selectedRow = lsm.getMinSelectionIndex();
					// Moving is allowed only when the selected row is not a void row, as the model
					// defines it.
					boolean enable = !model.isVoidRow(selectedRow);
					moveUpButton.setEnabled(enable);
					moveDownButton.setEnabled(enable);
				}
			}
		});
	}

	protected void initTable() {
		this.model = new BasicTableModel();
		// The only column, headed by the dialog title.
		model.addColumn(this.title);

		if (this.editor == null)
			this.editor = new BasicCellEditor();

		this.table = new BasicTableView(model) {
			// Every cell uses the same editor, whatever the row or column.
			public TableCellEditor getCellEditor(int row, int col) {
				return TableDialog.this.editor;
			}

			public TableCellRenderer getCellRenderer(int row, int col) {
				return TableDialog.this.renderer != null ? TableDialog.this.renderer
						: super.getCellRenderer(row, col);
			}

			// Returning null leaves the table with no row header.
			public TableRowHeader createDefaultTableRowHeader() {
				return null;
			}
		};

		table.getColumnModel().getColumn(0).setPreferredWidth(
				text.getPreferredSize().width);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// hack for File Editor
		TableCellEditor te = table.getCellEditor(0, 0);
		if (te instanceof FileCellEditor) {
			((FileCellEditor) te).getCallback().setTable(table);
		}

		//set size
		Dimension d2 = text.getPreferredSize();
		table.getColumnModel().getColumn(0).setPreferredWidth(d2.width);
		// The viewport is as wide as the text component's preferred width and 175 pixels high.
		Dimension d = new Dimension(d2.width, 175);
		table.setPreferredScrollableViewportSize(d);
	}

	protected JPanel createCentralPanel() {

		JScrollPane pane = new JScrollPane(table);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		panel.setBorder(BorderFactory.createEtchedBorder());

		panel.add(pane, "Center");
		panel.add(createRowControlsPanel(), "East");

		return panel;
	}

	public void setData(Vector<String> values) {

		// Rows are deleted from the end so the indices still to be deleted stay valid.
		for (int i = model.getRowCount() - 1; i >= 0; i--)
			model.deleteRow(i);

		// Each value becomes a one-cell row; after the padding loop 3 values give 12 rows and 15
		// values give 16.
		for (int i = 0; i < values.size(); i++) {
			Vector<String> v = new Vector<String>();
			v.add(values.get(i));
			model.addRow(v);
		}

		// append at least one empty row, padding the table to 12 rows
		do
			model.addRow(model.createEmptyRow());
		while (model.getRowCount() < 12);
	}

	public String getString() {
		StringBuffer buff = new StringBuffer();
		// Only the first delimiter character is used, so delimiters must not be empty; with ",;"
		// the rows "a", "  " and "b" give "a,b".
		char delimiter = delimiters.charAt(0);

		for (int i = 0; i < model.getRowCount(); i++) {
			String s = table.getValueAt(i, 0).toString().trim();
			// Blank rows are skipped, and a delimiter is written only between two kept values.
			if (s.length() > 0) {
				if (buff.length() > 0)
					buff.append(delimiter);
				buff.append(s);
			}
		}

		return buff.toString();
	}

	public void setValues() {
		// Refills the caller's vector with the trimmed non-empty rows, in table order.
		values.removeAllElements();

		for (int i = 0; i < model.getRowCount(); i++) {
			String value = table.getValueAt(i, 0).toString().trim();
			if (value.length() > 0)
				values.add(value);
		}
	}

	/**
	 * Returns the same vector that was passed in, after setValues has refilled it.
	 */
	public Vector getValues() {
		return values;
	}

	/**
	 * Wraps all arguments in a TableDialogActionListener, which opens a new dialog on each action.
	 */
	public final static ActionListener createTableDialogActionListener(
			JFrame frame, JTextComponent text, Vector<String> values,
			String delimiters, String title, TableCellEditor editor,
			TableCellRenderer renderer, DefaultListModel list, String helpKey, JPJavaHelp help) {
		return new TableDialogActionListener(frame, text, values, delimiters,
				title, editor, renderer, list, helpKey, help);
	}

	public static JButton createTableButton(JFrame frame, JTextField text,
			Vector<String> values, String delimiters, String title,
			TableCellEditor editor, TableCellRenderer renderer,
			DefaultListModel list, String helpKey, JPJavaHelp help) {
		JButton button = new JButton("...");

		// The title argument is a resource key, replaced by its resource string before it reaches
		// the dialog.
		title = ResourceManager.getInstance().getString(title);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.addActionListener(createTableDialogActionListener(frame, text,
				values, delimiters, title, editor, renderer, list, helpKey, help));
		return button;
	}

	/**
	 * TableDialog's action listener
	 */
	final static class TableDialogActionListener implements ActionListener {
		/**
		 * Holds the constructor arguments so that each click can build a fresh dialog from them.
		 */
		private String delimiters;
		private JTextComponent text;
		private String title;
		private TableCellEditor editor;
		private Vector<String> values;
		private TableCellRenderer renderer;
		private DefaultListModel list;
		private String helpKey;
		private JFrame parent;
		private JPJavaHelp help;

		public TableDialogActionListener(JFrame frame, JTextComponent text,
				Vector<String> values, String delimiters, String title,
				TableCellEditor editor, TableCellRenderer renderer,
				DefaultListModel list, String helpKey, JPJavaHelp help) {
			this.text = text;
			this.delimiters = delimiters;
			this.title = title;
			this.editor = editor;
			this.values = values;
			this.renderer = renderer;
			this.list = list;
			this.helpKey = helpKey;
			this.parent = frame;
			this.help = help;
		}

		/*************************************************************************
		 * Invoked when an action occurs.
		 *************************************************************************/
		public void actionPerformed(ActionEvent e) {
			TableDialog td = null;
			// The constructor shows the dialog modally, so by the time it returns the user has
			// closed it and state tells OK from cancel.
			td = new TableDialog(parent, title, text, values, delimiters,
					editor, renderer, helpKey, help);
			if (td == null || !td.state) {
				if (td != null)
					td.dispose();
				return;
			}

			td.setValues();
			// Without a list model the text gets the delimited string; otherwise the list model's
			// contents are replaced and the text is left alone.
			if (list == null)
				text.setText(td.getString());
			else {
				list.removeAllElements();
				Vector values = td.getValues();
				for (int i = 0; i < values.size(); i++)
					list.addElement(values.get(i));
			}
			// The dialog was only hidden by OK, so it is disposed here after its data has been
			// read.
			td.dispose();
		}
	}
}
