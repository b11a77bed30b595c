/*
 * Runs a view's builder task on a separate thread and reports its progress to a progress monitor
 * by polling the task until it completes, the user cancels, or the worker fails. A worker failure
 * is kept in a volatile field so the polling thread sees it, then rethrown wrapped in
 * InvocationTargetException. On success the finished callback is queued on the SWT display thread.
 */
package com.dratafen.eclipse.core.ui.views;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.util.Task;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class ViewLoader implements IRunnableWithProgress
{

   private IViewState viewState;

   private Runnable finishedTask;
   private volatile Throwable errorException;

   private int amountDone;

   public ViewLoader(IViewState state, Runnable finishedTask)
   {
      this.viewState = state;
      this.finishedTask = finishedTask;
   }

   public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
   {
      final Task task = viewState.getViewBuilder();

      try
      {
         monitor.beginTask(CommonUI.getDefault().getResourceManager().getString("loadingDataMsg"), 100);

         errorException = null;

         // run the task in another thread while this one reports its progress
         Runnable r = new Runnable()
         {
            public void run()
            {
               try
               {
                  task.process();
               }
               catch (Throwable e)
               {
                  errorException = e;
               }
            }
         };

         Thread processThread = new Thread(r);
         processThread.start();

         amountDone = 0;
         // Spins without sleeping. The monitor gets only the change since the last poll; for
         // example, readings of 30 then 45 report worked(15), so the total tracks the task's
         // percentage of 100 units.
         while (!task.complete() && !monitor.isCanceled() && errorException == null)
         {
            int newVal = task.getPercentageComplete();
            int diff = newVal - amountDone;
            amountDone = newVal;
            monitor.worked(diff);
         }

         if (monitor.isCanceled())
         {
            // After a cancel, finishedTask is never queued and no exception is thrown.
            task.cancel();
         }
         else if (errorException != null)
         {
            throw errorException;
         }
         else
         {
            Display.getDefault().asyncExec(finishedTask);
         }
      }
      catch (Throwable e)
      {
         throw new InvocationTargetException(e);
      }
      finally
      {
         monitor.done();
      }

   }
}
