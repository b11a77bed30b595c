/*
 * Lets the user enter a host name and pick or type a port, then returns them joined as host:port.
 * createDialogArea builds a text field and an editable combo and then calls initContent, which
 * fills them from a named section of the plug-in's dialog settings or from defaults. Modify
 * listeners copy each widget's text into hostString and portString as it changes. Pressing OK
 * saves the host and a semicolon-separated port history back to the same section before the dialog
 * closes.
 */
package com.dratafen.eclipse.core.ui.dialogs;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.CoreUI;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AttachToRunningSessionDialog extends Dialog
{
	private Text hostField;
	private Combo portCombo;
	private String hostString;
	private String portString;
	/**
	 * Section holding the saved "Host" and "Port" values; initContent assigns it, so saveContent
	 * depends on createDialogArea having run first.
	 */
	private IDialogSettings dialogSettings;

	public AttachToRunningSessionDialog(Shell parentShell)
	{
		super(parentShell);
	}
	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite)super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		area.setLayout(gridLayout);
		
		Label label = new Label(area, SWT.NONE);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		label.setText(CommonUI.getDefault().getResourceManager().getLabel("hostName"));
		
		hostField = new Text(area, SWT.BORDER);
		hostField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Copying the text on every change keeps hostString current, so getHostPortString still
		// works after the dialog has closed and its widgets are disposed.
		hostField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent ev)
			{
				hostString = hostField.getText();
			}
		
			});
		
		label = new Label(area, SWT.NONE);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		label.setText(CommonUI.getDefault().getResourceManager().getLabel("portNumber"));
		
		portCombo = new Combo(area, SWT.BORDER);
		portCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		portCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent ev)
			{
				portString = portCombo.getText();
			}
		
			});
		
		initContent();
		
		return area;
	}
	private void initContent()
	{
		IDialogSettings settings = CoreUI.getDefault().getDialogSettings();
		// On the first use no section exists yet, so one is added and the built-in defaults are
		// shown instead.
		dialogSettings = settings.getSection("AttachToRunningSessionDialog");
		String host = null;
		String port = null;
		if ( dialogSettings == null )
		{
			dialogSettings = settings.addNewSection("AttachToRunningSessionDialog");
			host = "localhost";
			port = "52991";
		}
		else
		{
			host = dialogSettings.get("Host");
			port = dialogSettings.get("Port");
		}
		hostField.setText(host == null ? "localhost" : host);
		hostString = hostField.getText();
		if ( port != null )
		{
			// The stored list puts the last-used port first, so entry 0 becomes the current port
			// and matches the select(0) below.
			String[] ports = port.split(";");
			for ( int i = 0; i < ports.length; i++ )
				portCombo.add(ports[i]);
			portString = ports[0];
		}
		else
		{
			portCombo.add("52991");
			portString = "52991";
		}
		portCombo.select(0);
	}
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(CommonUI.getDefault().getResourceManager().getString("attachRCMDialogTitle"));
	}
    protected Point getInitialSize()
    {
        // Width is fixed at 300 pixels; height is the computed height, but never less than 150 (a
        // computed 120 gives 150).
        return new Point(300, Math.max(150, super.getInitialSize().y));
    }
	public String getHostPortString()
	{
		// With the defaults this yields "localhost:52991".
		return hostString + ':' + portString;
	}
	
	private void saveContent()
	{
		dialogSettings.put("Host", hostString);
		String[] items = portCombo.getItems();
		StringBuffer sb = new StringBuffer();
		// current port first, followed by the other known ports
		sb.append(portString);
		// For items {"52991","6000"} with 6000 chosen, this writes "6000;52991"; a newly typed
		// "7000" would give "7000;52991;6000".
		for ( int i = 0; i < items.length; i++ )
			if ( !items[i].equals(portString) )
			{
				sb.append(';');
				sb.append(items[i]);
			}
		dialogSettings.put("Port", sb.toString());
	}
	protected void okPressed()
	{
		// Saving must come first, because super.okPressed closes the dialog and disposes the combo
		// whose items saveContent reads.
		saveContent();
		super.okPressed();
	}
}
