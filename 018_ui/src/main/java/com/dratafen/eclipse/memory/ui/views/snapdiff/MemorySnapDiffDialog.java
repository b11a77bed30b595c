/*
 * Snapshot diff dialog for memory snapshots. It attaches a context help id to the dialog contents,
 * loads snapshots through MemoryUtils and decides whether two snapshots hold the same kinds of
 * data. That check reads the snapshot info for each file's absolute path and requires the
 * use-case, heap-dump and dead-class-count flags to agree.
 */
package com.dratafen.eclipse.memory.ui.views.snapdiff;

import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.SnapshotSessionFactory;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.core.ui.views.snapdiff.SnapDiffDialog;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class MemorySnapDiffDialog extends SnapDiffDialog {

    public MemorySnapDiffDialog(final Shell parentShell, final IFile selectedFile) {
        super(parentShell, selectedFile);
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(final Composite parent) {
    	// The superclass builds the controls first, and help is attached to the root control it
    	// returns.
    	final Control control = super.createContents(parent);
        final IWorkbench wb = PlatformUI.getWorkbench();
        final IWorkbenchHelpSystem help = wb.getHelpSystem();
        // The help id is the fixed prefix followed by whatever CoreUtils.getHelpString returns for
        // this dialog's key.
        help.setHelp(control, new StringBuilder("com.dratafen.eclipse.memory.doc.").append(CoreUtils.getHelpString("MemorySnapshotDiffDialog")).toString());
        return control;
    }

    /**
     * @see com.dratafen.eclipse.core.ui.views.snapdiff.SnapDiffDialog#containsSameData(com.dratafen.common.snapshot.Snapshot, com.dratafen.common.snapshot.Snapshot)
     */
    protected boolean containsSameData(final Snapshot baseline, final Snapshot other) throws SnapshotSessionException {
        // The cast expects the factory to return MDSnapshotInfo for both files. A failure to read
        // either file's info propagates as SnapshotSessionException.
        final MDSnapshotSession.MDSnapshotInfo info1 = (MDSnapshotSession.MDSnapshotInfo) SnapshotSessionFactory.getSnapshotInfo(baseline.getPhysicalFile().getAbsolutePath());
        final MDSnapshotSession.MDSnapshotInfo info2 = (MDSnapshotSession.MDSnapshotInfo) SnapshotSessionFactory.getSnapshotInfo(other.getPhysicalFile().getAbsolutePath());
        // One differing flag is enough to return false. For example, a baseline with a heap dump
        // and an other without one gives false, while two snapshots that both lack a use case
        // count as matching.
        if (info1.hasUseCase() != info2.hasUseCase() 
        		|| info1.hasHeapDump() != info2.hasHeapDump()
        		|| info1.hasDeadClassCounts() != info2.hasDeadClassCounts()) {
        	return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     * @see com.dratafen.eclipse.core.ui.views.snapdiff.SnapDiffDialog#getSnapshot(org.eclipse.core.runtime.IPath)
     */
    protected Snapshot getSnapshot(final IPath location) {
        // Loading is delegated entirely to MemoryUtils, so its result is returned as is.
        return MemoryUtils.getMemorySnapshot(location);
    }

}
