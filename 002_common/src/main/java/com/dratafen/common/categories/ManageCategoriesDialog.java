package com.dratafen.common.categories;

import com.dratafen.common.help.JPJavaHelp;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.datasource.util.CircularCategoryRefException;
import com.dratafen.datasource.util.InvalidCategoryException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Dialog for managing the various categories
 */
public class ManageCategoriesDialog extends JDialog {

	/** panel to actually manage the categories */
	private ManageCategoriesPanel managePanel;
	
	/** buttons for completing a category manipulation session */
	private JButton okButton, cancelButton, restoreButton;

	/**
	 * Constructor. Sets up all the gui elements.
	 * 
	 * @param owner
	 * 	parent frame of this dialog
	 * 
	 * @param help
	 * 	help system to initialize help for the new dialog	 
	 */
	public ManageCategoriesDialog(JFrame owner, JPJavaHelp help) {
		super(owner);

		// create the button panel first also gets help setup
		JPanel buttonPanel = buildButtonPanel(help);
		
		// The buttons already exist when the manage panel is built, so enableButtons can be used
		// from then on.
		managePanel = new ManageCategoriesPanel(this);
		add(managePanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		// Application modal, so setVisible blocks until the dialog is disposed.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);	

		setTitle(ResourceManager.getInstance().getString("ManageCategoriesDialogTitle"));

		// set to treat closing through the window as a cancel button push
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				cancel();
			}
		});

		// setup escape key to cancel the dialog
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CloseAction");
		// The Escape key mapping goes through the same cancel path.
		getRootPane().getActionMap().put("CloseAction", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				cancel();
			}
		});
	}
	
	/**
	 * Build all the buttons and controls for the bottom panel
	 * 
	 * @param help
	 * 	help system to listen to help requests from the buttons 
	 * 
	 * @return
	 * 	the bottom panel
	 */
	private JPanel buildButtonPanel(JPJavaHelp help) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		restoreButton = new JButton(ResourceManager.getInstance().getString("RestoreDefaultsButton"));
		restoreButton.setToolTipText(ResourceManager.getInstance().getString("RestoreDefaultsButtonTooltip"));
		panel.add(restoreButton);
		restoreButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				try {
					// Any IOException is shown to the user, and the dialog stays open.
					managePanel.restoreDefaults();
				} catch (IOException e) {
					JOptionPane.showMessageDialog(managePanel, ResourceManager.getInstance().getMessage("RestoreDefaultsFailed", e.getMessage()), ResourceManager.getInstance().getString("RestoreDefaultsFailedTitle"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});			
		
		okButton = new JButton(ResourceManager.getInstance().getString("OkButton"));
		panel.add(okButton);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// All four failures are handled the same way: the message goes into one error
				// dialog.
				boolean error = false;
				String errorMsg = "";
				try {
					CategoryModel.getInstance().commitEdit();
					// The dialog is disposed only after a successful commit. On failure it stays
					// open so the user can retry or cancel.
					dispose();
				} catch (FileNotFoundException ex) {
					error = true;
					errorMsg = ex.getMessage();
				} catch (IOException ex) {
					error = true;
					errorMsg = ex.getMessage();
				} catch (InvalidCategoryException ex) {
					error = true;
					errorMsg = ex.getMessage();
				} catch (CircularCategoryRefException ex) {
					error = true;
					errorMsg = ex.getMessage();
				}
				if (error) {
					JOptionPane.showMessageDialog(managePanel, ResourceManager.getInstance().getMessage("SaveCategoriesFailed", errorMsg), ResourceManager.getInstance().getString("SaveCategoriesFailedTitle"), JOptionPane.ERROR_MESSAGE);						
				}
			}
		});			
		
		cancelButton = new JButton(ResourceManager.getInstance().getString("CancelButton"));
		panel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				cancel();
			}
		});		
		
		JButton helpButton = new JButton(ResourceManager.getInstance().getString("HelpButton"));
		panel.add(helpButton);
		
		// The same help id is used for dialog help and for the help button.
		help.enableDialogHelp("ManageCategories", this);
		help.enableButtonHelp("ManageCategories", helpButton);
		return panel;
	}

	/**
	 * Cancels the editing of categories and destroys the dialog.
	 */
	private void cancel() {
		// The dialog is disposed first, then the model's edits are thrown away by restoring the
		// pre-edit categories.
		dispose();
		CategoryModel.getInstance().cancelEdit();
	}
	
	/**
	 * Enables or disables all of the buttons on the bottom panel. 
	 *  
	 * @param enable
	 * 	true to enable the buttons, false to disable them
	 */
	public void enableButtons(boolean enable) {
		// The help button is not affected and stays usable.
		okButton.setEnabled(enable);
		cancelButton.setEnabled(enable);
		restoreButton.setEnabled(enable);
	}
}
