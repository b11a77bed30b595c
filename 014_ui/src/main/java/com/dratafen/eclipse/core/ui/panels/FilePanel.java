/*
 * Wraps a labelled text field and a browse button in one four-column row, so the user can type a
 * file path or pick one through a native open dialog. The button's listener reads the optional
 * extension filters and start directory held in this object, and writes the chosen path back into
 * the text field. Callers read the result with getFileName or getFileDirectory.
 */
package com.dratafen.eclipse.core.ui.panels;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FilePanel {
	
	// the text field for entering the file
	private Text fileField;
	
	/**
	 * Start folder for the dialog. It must not be null, because the button handler calls length()
	 * on it.
	 */
	private String fileDirectory ;
	
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;

	/**
	 * Stays null unless the four-argument constructor is used; null leaves the dialog unfiltered.
	 */
	private String [] extensions ;
	
	public FilePanel(Composite parent, String labelString,
			String buttonLabelString) {
		
		createContents(parent, labelString, buttonLabelString);
		// Safe to set after createContents because the handler reads this field only when the
		// button is clicked.
		fileDirectory = "" ;
	}

	public FilePanel(Composite parent,String labelString,String buttonLabelString,String [] filterExtensions)
	{
		this(parent,labelString,buttonLabelString) ;
		extensions = filterExtensions ;
	}
	
	private void createContents(Composite parent, String labelString,
			String buttonLabelString) {
		
		final Composite fileGroup = new Composite(parent, 16);

		// grid layout with 4 columns
		GridLayout layout = new GridLayout();
		// One column for the label, two for the text field (horizontalSpan 2) and one for the
		// button: 1 + 2 + 1 = 4.
		layout.numColumns = 4;

		layout.marginWidth = 0;
		layout.marginHeight = 0;

		fileGroup.setLayout(layout);
		fileGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label label = new Label(fileGroup, SWT.NONE);       
		label.setText(labelString);
		
		fileField = new Text(fileGroup, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = SIZING_TEXT_FIELD_WIDTH;
		gd.horizontalSpan = 2 ;
		fileField.setLayoutData(gd);
		
		Button fileButton=new Button(fileGroup,SWT.PUSH) ;
		fileButton.setText(buttonLabelString) ;
		fileButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				FileDialog dialog = new FileDialog(fileGroup.getShell(),SWT.OPEN) ;
				if(extensions != null) dialog.setFilterExtensions(extensions) ;
				// An empty string means no start folder was given, so the dialog uses its own
				// default.
				if(fileDirectory.length()>0) dialog.setFilterPath(fileDirectory) ;
				String filename = dialog.open() ;
				// open() returns null when the user cancels, which leaves the existing text
				// unchanged.
				if(filename!=null)
				{
					fileField.setText(filename) ;
				}
			}
		}
		);
				
		fileField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			}
		});				   
	}
	
	/**
	 * Adds a modify listener to the field entries display in this component.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addModifyListener(ModifyListener listener) {
		fileField.addModifyListener(listener);
	}

	public void setDirectory(String fileDir)
	{
		fileDirectory = fileDir ;
	}
	
	public String getFileName()
	{
		return fileField.getText() ;
	}

	/**
	 * Returns the file directory
	 * @return the absolute path of the directory containing the entered file
	 */
	public String getFileDirectory()
	{
		String fileName = fileField.getText() ;
		File file = new File(fileName) ;
		File dir = file.getParentFile() ;
		// A bare name such as "data.csv", or an empty field, has no parent, so the current working
		// directory's absolute path is returned. For "/tmp/a.csv" the result is "/tmp".
		if(dir == null) return new File("").getAbsolutePath() ;
		return dir.getAbsolutePath() ;
	}
}
