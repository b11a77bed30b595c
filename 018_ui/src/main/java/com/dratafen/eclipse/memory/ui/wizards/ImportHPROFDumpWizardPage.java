/*
 * Provides a wizard page that converts a heap dump file into memory snapshot files and adds them
 * to a workspace container. The user picks a dump in a FilePanel, and its name fills the new-file
 * name. convertAndImportFile then runs ConvertHPROFDumpOperation in the container, which drives a
 * conversion Task on a separate thread while it polls the task's progress. Each snapshot produced
 * is handled back on the UI thread: it is stored in convertedFile, copied into the workspace by
 * createNewFile through getInitialContents, and then deleted. Subclasses supply the settings
 * directory, how it is saved, and the operation name.
 */
package com.dratafen.eclipse.memory.ui.wizards;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.session.md.MDSnapshotSessionFactory;
import com.dratafen.datasource.util.Task;
import com.dratafen.eclipse.core.ui.panels.FilePanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.undo.CreateFileOperation;
import org.eclipse.ui.ide.undo.WorkspaceUndoUtil;

public abstract class ImportHPROFDumpWizardPage extends WizardNewFileCreationPage {
    protected FilePanel fileGroup;
    /**
     * Shared between the result loop and getInitialContents; it must point at the snapshot being
     * imported before createNewFile is called.
     */
    protected File convertedFile;

    public ImportHPROFDumpWizardPage(String pageName, IStructuredSelection selection, String descriptionKey) {
        super(pageName, selection);
        setTitle(pageName);
        setDescription(CommonUI.getDefault().getResourceManager().getString(descriptionKey));
    }

    public abstract String getCurrentDirectory();

    public abstract void saveSettings();

    public abstract String getOpNameKey();

    /**
     * Replaces the superclass's advanced section with a single-column file chooser that sits above
     * the page's other controls.
     */
    protected void createAdvancedControls(Composite parent) {
        Composite fileSelectionArea = new Composite(parent, SWT.NONE);
        GridData fileSelectionData = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL);
        fileSelectionArea.setLayoutData(fileSelectionData);

        GridLayout fileSelectionLayout = new GridLayout();
        fileSelectionLayout.numColumns = 1;
        fileSelectionLayout.marginWidth = 0;
        fileSelectionLayout.marginHeight = 0;
        fileSelectionArea.setLayout(fileSelectionLayout);

        // A null argument moves the area to the top of the drawing order, which puts it first in
        // the parent's layout.
        fileSelectionArea.moveAbove(null);

        fileGroup = new FilePanel(fileSelectionArea, CommonUI.getDefault().getResourceManager().getString("SelectFile"), CommonUI.getDefault().getResourceManager().getString("BrowseButtonText"));
        fileGroup.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Derives the workspace file name from the chosen dump: "/tmp/heap.hprof" becomes
                // "heap", while an empty path has no last segment and gives "".
                IPath path = new Path(fileGroup.getFileName());
                String name = path.removeFileExtension().lastSegment();
                setFileName(name == null ? "" : name);
            }
        });

        // Opens the chooser in the directory that the subclass last saved.
        fileGroup.setDirectory(getCurrentDirectory());
    }

    /**
     * Left empty, so the call in createNewFile creates no link target.
     */
    protected void createLinkTarget() {
    }

    /**
     * Opens the current convertedFile for CreateFileOperation, and createNewFile's finally block
     * closes the stream; if the file is missing, this shows an error and returns null.
     */
    protected InputStream getInitialContents() {
        try {
            return new FileInputStream(convertedFile);
        } catch (FileNotFoundException e) {
            MessageDialog.openError(getShell(), CommonUI.getDefault().getResourceManager().getString("Error"), e.getMessage());
            return null;
        }
    }


    /**
     * Settings are saved before the conversion runs, so the chosen directory is kept even when the
     * conversion fails.
     */
    protected void convertAndImportFile() {
        saveSettings();

        try {
            File hprofDumpFile = new File(fileGroup.getFileName());
            // Runs the operation forked and cancelable, passing the name typed on the page as the
            // prefix.
            getContainer().run(true, true, new ConvertHPROFDumpOperation(hprofDumpFile, getFileName()));
        } catch (InvocationTargetException e) {
            String msg;
            // A cause with a message gets the localized error text plus "\n\nError: " and that
            // message; otherwise the cause's toString is shown.
            if (e.getCause().getMessage() != null) {
                StringBuffer errorMsg = new StringBuffer(CommonUI.getDefault().getResourceManager().getString("ImportHprofDumpError"));
                errorMsg.append("\n\nError: ");
                errorMsg.append(e.getCause().getMessage());
                msg = errorMsg.toString();
            } else {
                msg = e.getCause().toString();
            }
            MessageDialog.openError(getContainer().getShell(), CommonUI.getDefault().getResourceManager().getString("ImportDumpErrorTitle"), msg);
            return;
        } catch (InterruptedException e) {
            // An interruption only prints the stack trace, and no dialog is shown.
            e.printStackTrace();
        }
    }

    protected String getNewFileLabel() {
        return CommonUI.getDefault().getResourceManager().getString("MemorySnapshotNamePrefix");
    }

    /**
     * Always reports OK, so no linked-resource check can block the page.
     */
    protected IStatus validateLinkedResource() {
        return new Status(IStatus.OK, "com.dratafen.eclipse.memory.ui.wizards", IStatus.OK, "", null);//$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Converts one dump file by running the task on its own thread and polling its progress on the
     * calling thread.
     */
    class ConvertHPROFDumpOperation implements IRunnableWithProgress {
        private File hprofDump;
        /**
         * Passed to the task, and read later on the UI thread as the list of snapshot file paths
         * to import.
         */
        private List<String> convertedSnapshots;
        private String prefix;
        /**
         * Declared volatile so that the polling loop sees an error set by the worker thread.
         */
        private volatile Throwable errorException;
        /**
         * Holds the last percentage reported, which is used to turn absolute percentages into the
         * increments that monitor.worked expects.
         */
        private int amountDone;

        public ConvertHPROFDumpOperation(File hprofDump, String prefix) {
            this.hprofDump = hprofDump;
            this.prefix = prefix;
        }

        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            try {
                convertedSnapshots = new ArrayList<>();
                // The task receives the dump's absolute path, the name prefix, the java.io.tmpdir
                // directory and the list it will fill.
                final Task task = MDSnapshotSessionFactory.newHprofDumpTask(hprofDump.getAbsolutePath(), prefix, System.getProperty("java.io.tmpdir"), convertedSnapshots);
                // The monitor has 100 units to match percentages, so the increments add up to the
                // task's final percentage.
                monitor.beginTask(CommonUI.getDefault().getResourceManager().getString("convertingDumpMsg"), 100);
                errorException = null;

                // the conversion runs in its own thread while this one reports progress
                Runnable r = new Runnable() {
                    public void run() {
                        try {
                            task.process();
                        } catch (Throwable e) {
                            errorException = e;
                        }
                    }
                };

                // The thread is started without a join; the loop below is what waits for it.
                new Thread(r).start();

                amountDone = 0;

                // Busy-waits with no sleep until the task completes, the user cancels or the
                // worker fails; for example, percentages 0, 40, 40 and 75 report worked(0),
                // worked(40), worked(0) and worked(35).
                while (!task.complete() && !monitor.isCanceled() && errorException == null) {
                    int newVal = task.getPercentageComplete();
                    int diff = newVal - amountDone;
                    amountDone = newVal;
                    monitor.worked(diff);
                }

                // On cancel, the task is asked to stop and run returns normally, so
                // convertAndImportFile shows no error and nothing is imported.
                if (monitor.isCanceled()) {
                    task.cancel();
                    return;
                }

                // A worker failure is rethrown here and wrapped by the catch below, and
                // convertAndImportFile turns it into an error dialog.
                if (errorException != null) {
                    throw errorException;
                }

                // This block is queued for the UI thread because it opens dialogs and calls
                // createNewFile; it can run after monitor.done in the finally block.
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        // An empty list means the task produced no snapshot from the dump.
                        if (convertedSnapshots.size() == 0) {
                            MessageDialog.openInformation(getShell(),
                                    CommonUI.getDefault().getResourceManager().getString("ImportHprofNoHeapdumpTitle"),
                                    CommonUI.getDefault().getResourceManager().getString("ImportHprofNoHeapdump"));
                        } else {
                            for (int i = 0; i < convertedSnapshots.size(); i++) {
                                // Order matters: convertedFile must be set before createNewFile
                                // reads it through getInitialContents, and the temporary file is
                                // deleted only after createNewFile returns from its container run.
                                convertedFile = new File(convertedSnapshots.get(i));
                                createNewFile(convertedFile.getName());
                                convertedFile.delete();
                            }
                        }
                    }
                });
            }
            catch (Throwable e) {
                throw new InvocationTargetException(e);
            } finally {
                monitor.done();
            }
        }
    }

    /**
     * Creates fileName inside the page's selected container from the contents of the current
     * convertedFile, using an undoable CreateFileOperation run through the container; it returns
     * the handle, or null on interruption or failure.
     */
    public IFile createNewFile(String fileName) {
        IPath containerPath = getContainerFullPath();
        IPath newFilePath = containerPath.append(fileName);

        // create the new file
        final IFile newFileHandle = createFileHandle(newFilePath);
        // The stream is opened here and closed in the operation's finally block, whether or not
        // execution succeeds.
        final InputStream initialContents = getInitialContents();

        createLinkTarget();

        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                CreateFileOperation op = new CreateFileOperation(
                        newFileHandle, null, initialContents,
                        getOpNameKey());
                try {
                    // Executing through the workbench operation history makes the creation
                    // undoable, with the shell as the UI context.
                    PlatformUI.getWorkbench().getOperationSupport()
                            .getOperationHistory().execute(op, monitor,
                            WorkspaceUndoUtil.getUIInfoAdapter(getShell()));
                } catch (final ExecutionException e) {
                    // The dialog is opened through syncExec because this code runs on the forked
                    // thread, not the UI thread.
                    getContainer().getShell().getDisplay().syncExec(
                            new Runnable() {
                                public void run() {
                                    if (e.getCause() instanceof CoreException) {
                                        ErrorDialog
                                                .openError(
                                                        getContainer()
                                                                .getShell(),
                                                        CommonUI.getDefault().getResourceManager().getString("Error"),
                                                        null, // no special message
                                                        ((CoreException) e
                                                                .getCause())
                                                                .getStatus());
                                    } else {
                                        MessageDialog.openError(getContainer().getShell(), CommonUI.getDefault().getResourceManager().getString("Error"),
                                                NLS.bind("Internal Error: {0}", e.getCause().getMessage()));
                                    }
                                }
                            });
                } finally {
                    if (initialContents != null) {
                        try {
                            initialContents.close();
                        } catch (IOException e) {
                            // nothing more to release
                        }
                    }
                }
            }
        };

        try {
            // Runs the operation forked and cancelable; an interruption returns null without a
            // dialog.
            getContainer().run(true, true, op);
        } catch (InterruptedException e) {
            return null;
        } catch (InvocationTargetException e) {
            // A CoreException target shows its status in an ErrorDialog, while other failures show
            // their message in a plain error dialog.
            if (e.getTargetException() instanceof CoreException) {
                ErrorDialog.openError(getContainer().getShell(),
                        CommonUI.getDefault().getResourceManager().getString("Error"), null, // no special message
                        ((CoreException) e.getTargetException()).getStatus());
            } else {
                MessageDialog.openError(getContainer().getShell(), CommonUI.getDefault().getResourceManager().getString("Error"),
                        NLS.bind("Internal Error: {0}", e.getTargetException().getMessage()));
            }
            return null;
        }

        return newFileHandle;
    }

}
