/*
 * Computes sizes for a selected data node behind a progress dialog. The owner calls setNode on
 * each selection change, which also enables the action only when a node is present. run takes the
 * size task from that node and wraps it in an IDVSizeLoader together with a callback that calls
 * sizesSet on the receiver, then runs the loader in a ProgressMonitorDialog. Failures are logged
 * and shown in an error dialog.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.util.Task;
import com.dratafen.eclipse.memory.ui.views.IDVSizeLoader;
import com.dratafen.eclipse.memory.ui.views.ISizeReceiver;
import com.dratafen.util.logging.CommonLogger;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that calculates the sizes of the selected node.
 */
public class CalculateSizesAction extends Action
{
    /**
     * The last value given to setNode. run casts it to Node, so only Node instances can be sized.
     */
    private DataObject node;
    
    private ISizeReceiver view;

    private Shell shell;
    
    /**
     * Constructor
     * @param shell
     * @param view
     */
    public CalculateSizesAction(Shell shell, ISizeReceiver view)
    {
        this.setText(CommonUI.getDefault().getResourceManager().getString("CalculateSizesActionText"));
        this.setToolTipText(CommonUI.getDefault().getResourceManager().getString("CalculateSizesActionTooltip"));

        this.view = view;
        this.shell = shell;
        // Disabled until setNode supplies a non-null node.
        this.setEnabled(false);
    }
    
    /**
     * Sets the node when the selection changed.
     * @param node
     */
    public void setNode(DataObject node)
    {
        this.node = node;
        this.setEnabled(node != null);
    }
    
    public void run()
    {
        try {
            Task task = ((Node)node).getSizeTask();
            // The callback handed to the loader; it signals the receiver through sizesSet().
            Runnable r = new Runnable() {
                public void run() {
                    view.sizesSet();
                }
            };
            IDVSizeLoader sizeLoader = new IDVSizeLoader(task, r);
            ProgressMonitorDialog d = new ProgressMonitorDialog(shell);
            // The first true runs the loader on a forked thread; the second makes the dialog
            // cancellable.
            d.run(true, true, sizeLoader);
            
        } catch (InterruptedException e) {
        } catch (InvocationTargetException e) {
            // A failure inside the loader arrives wrapped as an InvocationTargetException and is
            // logged, then its message is shown. An InterruptedException, as from a cancel, ends
            // run without any message.
            CommonLogger.getInstance().logException(e);
            MessageDialog.openError(
                shell, 
                CommonUI.getDefault().getResourceManager().getString("CalculateSizesTitle"), 
                e.getMessage()
            );
        }
    }
}
