/*
 * Turns an IBM portable heap dump (.phd) picked in a file panel into a new workspace file. On
 * finish, convertAndImportFile saves the chosen directory, creates the temporary convertedFile and
 * runs ConvertIBMPHDDumpOperation in the wizard container, which drives the conversion task on its
 * own thread while polling its progress. On success, createNewFile is queued on the UI thread; it
 * reads the temporary file through getInitialContents, and the file is then deleted.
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

public class ImportIBMPHDDumpWizardPage extends WizardNewFileCreationPage {

	protected FilePanel fileGroup;

	class ConvertIBMPHDDumpOperation implements IRunnableWithProgress {

		private File phdDump;

		/**
		 * Written by the worker thread when the task throws and read by the polling loop; volatile
		 * so the loop sees that write.
		 */
		private volatile Throwable errorException;

		private int amountDone;

		public ConvertIBMPHDDumpOperation(File phdDump) {
			this.phdDump = phdDump;
		}

		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			try {
				final Task task = MDSnapshotSessionFactory.newPortableHeapDumpTask(phdDump
						.getAbsolutePath(), convertedFile.getAbsolutePath(), System
						.getProperty("java.io.tmpdir"));

				monitor.beginTask(CommonUI.getDefault().getResourceManager()
						.getString("ConvertingPHDDump"), 100);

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

				// Polls until the task completes, the user cancels or the worker records an error,
				// passing only the increase since the last poll: readings of 0, 35 and 70 give
				// worked(0), worked(35) and worked(35), matching the total of 100 set above.
				while (!task.complete()
						&& (!monitor.isCanceled() && errorException == null)) {
					int newVal = task.getPercentageComplete();
					int diff = newVal - amountDone;
					amountDone = newVal;

					monitor.worked(diff);
				}

				// Cancelling stops the task and discards its partial output, then returns normally
				// so no error is reported.
				if (monitor.isCanceled()) {
					task.cancel();
					convertedFile.delete();
					return;
				}

				if (errorException != null) {
					throw errorException;
				}

				// The forked run is off the UI thread, so creating the workspace file is queued on
				// the display thread; the temporary file is deleted only after createNewFile has
				// read it.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						try {
							ImportIBMPHDDumpWizardPage.this.createNewFile();
						} finally {
							convertedFile.delete();
						}
					}
				});

			} catch (Throwable t) {
				// Covers the rethrown task error too; wrapping lets getContainer().run hand it to
				// convertAndImportFile.
				convertedFile.delete();
				throw new InvocationTargetException(t);
			} finally {
				monitor.done();
			}
		}
	}

	/** Temporary converted file */
	protected File convertedFile;

	public ImportIBMPHDDumpWizardPage(String pageName,
			IStructuredSelection selection) {
		super(pageName, selection);

		setTitle(pageName);

		setDescription(CommonUI.getDefault().getResourceManager().getString(
				"ImportIBMPHDDumpEclipseDescription"));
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
		// moveAbove(null) makes this area the parent's first child, so the chooser sits above the
		// page's other controls.
		fileSelectionArea.moveAbove(null);

		String[] extensions = new String[] {"*.phd"};

		fileGroup = new FilePanel(fileSelectionArea, CommonUI.getDefault()
				.getResourceManager().getString("SelectFile"), CommonUI
				.getDefault().getResourceManager().getString(
						"BrowseButtonText"), extensions);

		fileGroup.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				IPath path = new Path(fileGroup.getFileName());

				// Suggests the workspace name: /dumps/heap.phd drops its extension and folders and
				// becomes heap.jph.
				setFileName(path.removeFileExtension().lastSegment() + ".jph");
			};
		});

		IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();

		IDialogSettings wizardSettings = settings
				.getSection("IBMPHDImportWizard");
		String dumpDirectory = wizardSettings.get("IBMPHDImportDirectory");

		fileGroup.setDirectory(dumpDirectory);
	}

	/**
	 * Left empty, so creating the file sets no link target.
	 */
	@Override
	protected void createLinkTarget() {
	}

	/**
	 * createNewFile fills the new workspace file from this stream; a missing temporary file shows
	 * an error dialog and yields null.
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
			// The temporary file has to exist before run() starts, because the operation passes
			// its path to the task. With suffix "tmp" and no dot, names look like dratafen123tmp.
			convertedFile = File.createTempFile("dratafen", "tmp");
			File txtDumpFile = new File(fileGroup.getFileName());

			// Forked and cancelable: the container blocks here, showing progress, until the
			// operation returns.
			getContainer().run(true, true,
					new ConvertIBMPHDDumpOperation(txtDumpFile));
		} catch (InvocationTargetException e) {
			StringBuffer errorMsg = new StringBuffer();

			// A missing class is reported with its name, followed by the importPHDMissingJar text.
			if (e.getCause() instanceof NoClassDefFoundError) {
				errorMsg.append(CommonUI.getDefault().getResourceManager()
						.getString("importMissingClass"));
				errorMsg.append(' ');
				errorMsg.append(e.getCause().getMessage());

				errorMsg.append("\n\n");
				errorMsg.append(CommonUI.getDefault().getResourceManager()
						.getString("importPHDMissingJar"));
			} else {
				// the operation wraps the real failure as the cause
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				if (cause.getMessage() != null) {
					errorMsg.append(CommonUI.getDefault().getResourceManager()
							.getString("ImportDumpError"));
					errorMsg.append("\n\nError: ");
					errorMsg.append(cause.getMessage());
				} else {
					// A cause without a message falls back to toString, which still names the
					// exception type.
					errorMsg.append(cause.toString());
				}
			}

			MessageDialog.openError(getShell(), CommonUI.getDefault()
					.getResourceManager().getString("Error"), errorMsg
					.toString());
		} catch (InterruptedException e) {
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
	 * Stores the chooser's directory so the next import starts there.
	 */
	public void saveSettings() {
		IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();

		IDialogSettings wizardSettings = settings
				.getSection("IBMPHDImportWizard");

		wizardSettings.put("IBMPHDImportDirectory", fileGroup
				.getFileDirectory());
	}

	/**
	 * Always OK, so linked-resource validation never blocks finishing.
	 */
	@Override
	protected IStatus validateLinkedResource() {
		return new Status(Status.OK, "com.dratafen.eclipse.memory.ui.wizards",
				Status.OK, "", null);
	}
}
