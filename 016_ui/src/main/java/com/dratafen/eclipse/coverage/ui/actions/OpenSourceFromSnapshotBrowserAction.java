/*
 * Opens the source file of a selected class or method in the coverage source view. run reads the
 * file into one SourceData per line. Then, for every class in the state's model built from that
 * same file, it assigns lines to covering methods and collects the class's methods. The line data,
 * selected node and method list are stored in the CoverageViewState given through setState, which
 * must be called before run, and that state is then handed to the source view.
 */
package com.dratafen.eclipse.coverage.ui.actions;

import com.dratafen.common.coverage.ui.views.CoverageViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.model.coverage.ClassNode;
import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.coverage.ui.ICoverageUIConstants;
import com.dratafen.eclipse.coverage.ui.views.sourceview.SourceData;
import com.dratafen.eclipse.coverage.ui.views.sourceview.SourceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class OpenSourceFromSnapshotBrowserAction extends Action {
	
	private Shell shell;
	private CoverageNode selectedNode;
	private CoverageViewState state;
	private List<MethodNode> methodList;
	
	public OpenSourceFromSnapshotBrowserAction(CoverageNode node, Shell shell) {
		super();
		this.shell = shell;
		this.methodList = new ArrayList<MethodNode>();
		final ImageDescriptor image = CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.core.ui", "icons/source.gif");
        setImageDescriptor(image);
        setText(CommonUI.getDefault().getResourceManager().getString("OpenSnapshotSourceViewActionText"));  //$NON-NLS-1$
        setToolTipText(CommonUI.getDefault().getResourceManager().getString("OpenSnapshotSourceViewActionTooltip")); //$NON-NLS-1$
        this.selectedNode = node;
        // Enabled only for a non-null node that reports having source; setSelection applies the
        // same rule when the selection changes.
        this.setEnabled(node != null && node.hasSource());
	}
	
	public void run() {
		ClassNode classNode;
		if (selectedNode instanceof ClassNode) {
			classNode = (ClassNode)selectedNode;
		} else {
			// A node that is not a class is cast on the assumption that it is a method whose
			// parent is its ClassNode.
			classNode = (ClassNode)selectedNode.getParent();
		}
		String sourceFile = classNode.getSourceForEclipseSearch();
		// An empty path means no source was located; the error goes to the StatusManager and no
		// view is opened.
		if (sourceFile.length() == 0) {
			IStatus status = new Status(Status.ERROR, "com.dratafen.eclipse.coverage.ui", "Cannot find source file.");
			StatusManager.getManager().handle(status);
			return;
		}
		List<String> lines = Utils.readSourceFile(sourceFile, shell);
		if (lines == null) {
			return;
		}
		// Cleared so that methods from an earlier run do not pile up in this reused list.
		this.methodList.clear();
		try {
			SourceData[] sdata = new SourceData[lines.size()];
			for (int i = 0; i < lines.size(); i++) {
				SourceData data = new SourceData();
				sdata[i] = data;
				// Removing carriage returns keeps CRLF files from leaving a stray return character
				// on each line before tabs are expanded.
				lines.set(i, lines.get(i).replace("\r", "")); //$NON-NLS-1$ //$NON-NLS-2$
				data.setSource(replaceTabs(lines.get(i)));
				// Line numbers are 1-based so that they match the method line data looked up in
				// loadClassData.
				data.setLine(i + 1);
			}
			for (Iterator<ClassNode> classes = this.state.getModel().getClasses(); classes.hasNext();) {
				ClassNode clazz = classes.next();
				if (clazz == null) {
					continue;
				}
				// Matching on the source path rather than on the selected class pulls in every
				// class built from the same file, such as nested ones with $ in their names.
				if (!clazz.hasSource() || !clazz.getSourceForEclipseSearch().equals(sourceFile)) {
					continue;
				}
				loadClassData(clazz, sdata);
				for (Iterator<CoverageNode> methods = clazz.getMethods(); methods.hasNext();) {
					MethodNode method = (MethodNode)methods.next();
					if (method == null) {
						continue;
					}
					this.methodList.add(method);
				}
			}
			SourceView view = (SourceView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(ICoverageUIConstants.SOURCE_VIEW_ID);
			state.setViewData(sdata);
			state.setNodeOfInterest(selectedNode);
			state.setMethodList(this.methodList);
			view.setState(state, true);
		} catch (final PartInitException e) {
			final IStatus status = new Status(Status.ERROR, "com.dratafen.eclipse.coverage.ui", IStatus.OK, "Error opening Source View.", e);
			StatusManager.getManager().handle(status, StatusManager.BLOCK);	
		}
	}
	public void setSelection(CoverageNode node) {
		selectedNode = node;
		this.setEnabled(node != null && node.hasSource());
	}
	
	public void setState(CoverageViewState state) {
		this.state = state;
	}
	
    /**
     * Replaces every tab with exactly four spaces, without aligning to tab stops. For a, tab, b,
     * the tab at index 1 appends a, moves lasttab to 2 and appends four spaces; the tail then
     * appends b, giving a followed by four spaces and b.
     */
    public static String replaceTabs(String inStr) {
        StringBuffer out = new StringBuffer();

        char[] in = new char[inStr.length()];
        inStr.getChars(0, in.length, in, 0);

        int lasttab = 0;
        int len = in.length;
        for (int i = 0; i < len; i++) {
            char c = in[i];
            if (c == '\t') {
                out.append(in, lasttab, i - lasttab);
                lasttab = i + 1;
                out.append("    "); //$NON-NLS-1$
            }
        }
        
        // Appends the text after the last tab, or the whole string when there was no tab.
        out.append(in, lasttab, in.length - lasttab); 

        return out.toString();
    }
    
	private void loadClassData(ClassNode clazz, SourceData[] sdata) {
		// assign each source line the method that holds data for it
		for (int line = 0; line < sdata.length; line++) {
			SourceData data = sdata[line];
			for (Iterator<CoverageNode> methods = clazz.getMethods(); methods.hasNext();) {
				MethodNode method = (MethodNode)methods.next();
				if (!method.containsLine(data.getLine())) {
					continue;
				}
				if (method.getLineData(data.getLine()) != null) {
					if (data.getNode() == null) {
						data.setNode(method);
					} else if (!data.getNode().getParent().equals(clazz) && clazz.getName().indexOf("$") != -1) { //$NON-NLS-1$
						if (data.getNode().getParent().getName().indexOf("$") != -1) { //$NON-NLS-1$
							//prefer the method with fewest num of lines
							if ((method.getNumLines()) < (data.getNode().getNumLines())) {
								data.setNode(method);
							}
						} else {
							data.setNode(method);
						}
					} else if (data.getNode().getParent().equals(clazz)) {
						if (data.getNode().getFirstLine() < method.getFirstLine()) {
							data.setNode(method);
						}
					}
					break;
				}
			}
		}
	}

}
