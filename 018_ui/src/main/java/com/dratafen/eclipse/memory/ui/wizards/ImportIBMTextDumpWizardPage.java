/*
 * Turns an IBM text dump (.txt) picked in a file panel into a new workspace file.
 * convertAndImportFile saves the chosen directory, creates the temporary convertedFile and runs
 * ConvertIBMTextDumpOperation in the wizard container. That operation runs the conversion task on
 * a second thread and forwards its percentage to the progress monitor. On success it queues
 * createNewFile on the UI thread, which reads the temporary file via getInitialContents before the
 * file is deleted.
 */
package com.dratafen.eclipse.memory.ui.wizards;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.session.md.MDSnapshotSessionFactory;
import com.dratafen.datasource.util.Task;
import com.dratafen.eclipse.core.ui.panels.FilePanel;
import com.dratafen.eclipse.memory.ui.MemoryUI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

public class ImportIBMTextDumpWizardPage extends WizardNewFileCreationPage {

	protected FilePanel fileGroup;

	class ConvertIBMTextDumpOperation implements IRunnableWithProgress {

		private File textDump;

		/**
		 * The worker thread stores any task failure here for the polling thread; volatile makes
		 * that store visible to the loop condition.
		 */
		private volatile Throwable errorException;

		/**
		 * Previous percentage, so monitor.worked receives increments rather than totals.
		 */
		private int amountDone;

		public ConvertIBMTextDumpOperation(File textDump) {
			this.textDump = textDump;
		}

		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			try {
				final Task task = MDSnapshotSessionFactory.newTextDumpTask(
						textDump.getAbsolutePath(), convertedFile
								.getAbsolutePath(), System
								.getProperty("java.io.tmpdir"));

				monitor.beginTask(CommonUI.getDefault().getResourceManager()
						.getString("ConvertingTextDump"), 100);

				errorException = null;

				Runnable r = new Runnable() {
					public void run() {
						try {
							task.process();
						} catch (Throwable e) {
							errorException = e;
						}
					}
				};

				new Thread(r).start();

				amountDone = 0;

				// Loops until the task is complete, cancelled or failed. With readings of 0, 50
				// and 100, the monitor gets worked(0), worked(50) and worked(50), reaching the
				// total of 100.
				while (!task.complete()
						&& (!monitor.isCanceled() && errorException == null)) {
					int newVal = task.getPercentageComplete();
					int diff = newVal - amountDone;
					amountDone = newVal;

					monitor.worked(diff);
				}

				// On cancel the task is stopped and the partial output removed; the normal return
				// means convertAndImportFile shows no dialog.
				if (monitor.isCanceled()) {
					task.cancel();
					convertedFile.delete();
					return;
				}

				if (errorException != null) {
					// Rethrown so the catch below deletes the output and wraps the error.
					throw errorException;
				}

				// The container forks this operation off the UI thread, so createNewFile is posted
				// to the display; its finally removes the temporary file once the new file has
				// been created or has failed.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						try {
							ImportIBMTextDumpWizardPage.this.createNewFile();
						} finally {
							convertedFile.delete();
						}
					}
				});
			} catch (Throwable e) {
				convertedFile.delete();
				throw new InvocationTargetException(e);
			} finally {
				monitor.done();
			}
		}
	}

	/** Temporary converted file */
	protected File convertedFile;

	public ImportIBMTextDumpWizardPage(String pageName,
			IStructuredSelection selection) {
		super(pageName, selection);

		setTitle(pageName);

		setDescription(CommonUI.getDefault().getResourceManager().getString(
				"ImportIBMTextDumpEclipseDescription"));
	}

	@Override
	protected void createAdvancedControls(Composite parent) {

		Composite fileSelectionArea = new Composite(parent, SWT.NONE);
		GridData fileSelectionData = new GridData(GridData.GRAB_HORIZONTAL
				| GridData.FILL_HORIZONTAL);
		fileSelectionArea.setLayoutData(fileSelectionData);

		GridLayout fileSelectionLayout = new GridLayout();
		fileSelectionLayout.numColumns = 1;
		fileSelectionLayout.marginWidth = 0;
		fileSelectionLayout.marginHeight = 0;
		fileSelectionArea.setLayout(fileSelectionLayout);
		// Moving the area above all its siblings puts the chooser first in the page's layout.
		fileSelectionArea.moveAbove(null);

		String[] extensions = new String[] {"*.txt"};

		fileGroup = new FilePanel(fileSelectionArea, CommonUI.getDefault()
				.getResourceManager().getString("SelectFile"), CommonUI
				.getDefault().getResourceManager().getString(
						"BrowseButtonText"), extensions);

		fileGroup.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				IPath path = new Path(fileGroup.getFileName());

				// Derives the suggested name: /dumps/run1.txt becomes run1.jph.
				setFileName(path.removeFileExtension().lastSegment() + ".jph");
			};
		});

		IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();

		IDialogSettings wizardSettings = settings
				.getSection("IBMTextImportWizard");
		String dumpDirectory = wizardSettings.get("IBMTextImportDirectory");

		fileGroup.setDirectory(dumpDirectory);
	}

	@Override
	protected void createLinkTarget() {
	}

	/**
	 * Stream for createNewFile, read from the converted temporary file; on FileNotFoundException
	 * an error dialog is shown and null is returned.
	 */
	@Override
	protected InputStream getInitialContents() {
		try {
			return new FileInputStream(convertedFile);
		} catch (FileNotFoundException e) {
			MessageDialog.openError(getShell(), CommonUI.getDefault()
					.getResourceManager().getString("Error"), e.getMessage());
		}

		return null;
	}

	protected void convertAndImportFile() {
		saveSettings();

		try {
			// Created before the operation so the task is given an output path; an IOException
			// here means no conversion runs.
			convertedFile = File.createTempFile("dratafen", "tmp");
			File txtDumpFile = new File(fileGroup.getFileName());

			getContainer().run(true, true,
					new ConvertIBMTextDumpOperation(txtDumpFile));
		} catch (InvocationTargetException e) {

			String msg;

			// The cause is the error the operation wrapped; a cause with no message is shown by
			// its toString.
			if (e.getCause().getMessage() != null) {
				StringBuffer errorMsg = new StringBuffer(CommonUI.getDefault()
						.getResourceManager().getString("ImportDumpError"));
				errorMsg.append("\n\nError: ");
				errorMsg.append(e.getCause().getMessage());
				msg = errorMsg.toString();
			} else {
				msg = e.getCause().toString();
			}

			// This dialog is parented on the container's shell and titled with
			// ImportDumpErrorTitle.
			MessageDialog.openError(getContainer().getShell(), CommonUI
					.getDefault().getResourceManager().getString(
							"ImportDumpErrorTitle"), msg);
		} catch (InterruptedException e) {
			// An interrupted run is only printed.
			e.printStackTrace();
		} catch (IOException e) {

			StringBuffer errorMsg = new StringBuffer(CommonUI.getDefault()
					.getResourceManager().getString("ImportDumpError"));
			errorMsg.append("\n\nError: ");
			errorMsg.append(e.getMessage());
			MessageDialog.openError(getShell(), CommonUI.getDefault()
					.getResourceManager().getString("Error"), errorMsg
					.toString());
		}
	}

	protected String getNewFileLabel() {
		return CommonUI.getDefault().getResourceManager().getString(
				"MemorySnapshotName");
	}

	/**
	 * Stores the chooser's directory in the section the wizard's initSettings creates, for the
	 * next import.
	 */
	public void saveSettings() {
		IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();

		IDialogSettings wizardSettings = settings
				.getSection("IBMTextImportWizard");

		wizardSettings.put("IBMTextImportDirectory", fileGroup
				.getFileDirectory());
	}

	/**
	 * Returns OK in every case, so the linked-resource check never stops the page from finishing.
	 */
	@Override
	protected IStatus validateLinkedResource() {
		return new Status(Status.OK, "com.dratafen.eclipse.memory.ui.wizards",
				Status.OK, "", null);
	}
}
