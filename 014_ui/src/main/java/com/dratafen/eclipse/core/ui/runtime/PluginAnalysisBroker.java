/*
 * Connects the shared analysis broker to the Eclipse workspace. The snapshot directory is the
 * file-system location of the workspace project named by the snapshot-project preference. Each new
 * snapshot is handed to Utils.importSnapshotFile.
 */
package com.dratafen.eclipse.core.ui.runtime;

import com.dratafen.common.runtime.session.AnalysisBroker;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.Utils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

public abstract class PluginAnalysisBroker extends AnalysisBroker {

	/* (non-Javadoc)
	 * @see com.dratafen.common.runtime.session.AnalysisBroker#getSnapshotDirectory()
	 */
	public String getSnapshotDirectory() 
	{
		String projName = CoreUI.getSnapshotProjectName();
		
		IWorkspace wspace = ResourcesPlugin.getWorkspace() ;
		IWorkspaceRoot root = wspace.getRoot() ;
		// getProject only returns a handle to the project and does not create it, so the project
		// must already exist for getLocation to give a path.
		IProject project = root.getProject(projName) ;
		
		IPath path = project.getLocation() ;
		return path.toOSString();
	}

	/* (non-Javadoc)
	 * @see com.dratafen.common.runtime.session.AnalysisBroker#addSnapshot(com.dratafen.common.snapshot.Snapshot, java.lang.String)
	 */
	public void addSnapshot(Snapshot snapshot, String filePath) 
	{
		Utils.importSnapshotFile(snapshot);
	}

}
