/*
 * Hosts a graph panner figure in a non-blocking top-level window whose visibility follows the
 * activation of one workbench view. The constructor subscribes to that view's part service,
 * createContents builds a canvas backed by a draw2d lightweight system, show and hide swap the
 * panner in and out of it, and close unsubscribes. show and hide need createContents to have run,
 * since lws is set only there.
 */
package com.dratafen.eclipse.core.ui.graph.panner;

import com.dratafen.common.ui.CommonUI;

import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class GraphPannerDialog extends ApplicationWindow implements IPartListener {
   private String pannerName;
   private LightweightSystem lws;
   private ViewPart viewPart;

   public GraphPannerDialog(ViewPart viewPart, Shell parentShell, String pannerName) {
      super(parentShell);
      this.viewPart = viewPart;
      this.pannerName = pannerName;
      viewPart.getSite().getWorkbenchWindow().getPartService().addPartListener(this);
      // Non-blocking, so open() returns at once.
      setBlockOnOpen(false);
   }


   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      // pannerName is used as a resource key for the title.
      newShell.setText(CommonUI.getDefault().getResourceManager().getString(pannerName));
   }


   /**
    * @see org.eclipse.jface.window.ApplicationWindow#createContents(Composite)
    */
   protected Control createContents(Composite parent) {
       Canvas graphCanvas = new Canvas(parent, SWT.NONE);
       lws = new LightweightSystem(graphCanvas);
       parent.setSize(300, 300);    // Ensure default size of panner window is big enough
       return parent;
   }


   public void setVisible(boolean visible) {
      getShell().setVisible(visible);
   }



   public void show(GraphPanner panner) {
      lws.setContents(panner);
      setVisible(true);
   }


   public void hide(GraphPanner panner) {
      setVisible(false);
      // Clearing the contents detaches the panner figure from this canvas.
      lws.setContents(null);
   }


   public boolean close() {
      // Unsubscribed first so later part events cannot reach setVisible on a closed window.
      viewPart.getSite().getWorkbenchWindow().getPartService().removePartListener(this);
      return super.close();
   }


   public void partActivated(IWorkbenchPart part) {
      // Only the view given to the constructor toggles visibility.
      if (part == viewPart) {
         setVisible(true);
      }      
   }


   public void partBroughtToTop(IWorkbenchPart part) { }


   public void partClosed(IWorkbenchPart part) { }


   public void partDeactivated(IWorkbenchPart part) {
      if (part == viewPart) {
         setVisible(false);
      }            
   }


   public void partOpened(IWorkbenchPart part) { }


}
