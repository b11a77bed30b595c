package com.dratafen.eclipse.memory.ui.views;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.util.Task;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * Runs the task on its own thread while this thread polls for progress. The 100 work units match
 * the task's percentages.
 */
public class IDVSizeLoader implements IRunnableWithProgress {

	private Task task;
	private Runnable finishedTask;
    private int amountDone;	
    private volatile Throwable errorException;
    
	public IDVSizeLoader(Task task, Runnable finishedTask) {
		this.task = task;
		this.finishedTask = finishedTask;
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		
		try {
			monitor.beginTask(CommonUI.getDefault().getResourceManager().getString("CalculateSizesInitialMsgLabel"), 100);

			// Cleared before the thread starts, so an error from an earlier run cannot end the
			// loop.
			errorException = null;
			
			// run the processor on a separate thread - report back the progress while it's running and stop if cancelled
            Runnable r = new Runnable() {
            	public void run() {
            		try {
						task.process();
	        		} catch (Throwable ex) {
	        			errorException = ex;
	        		}		
            	}
            };
			new Thread(r).start();
			
            // while the task runs, report progress and check for cancellation
			amountDone = 0;
			while (!task.complete() && !monitor.isCanceled() && errorException == null) {
				int newVal = task.getPercentageComplete();
				// worked() takes increments, not totals. For example, polls of 30 then 45 report
				// 15.
				int diff = newVal - amountDone;
				amountDone = newVal;
				monitor.worked(diff);
			}
			
			// if cancelled, cancel the task, if finished, run the finished task
			if (monitor.isCanceled()) {
				// The finished task is not run after a cancel.
				task.cancel();
			} else {
				// if there was an error, pass it out, otherwise run the finished task
				if (errorException != null) {
					// The catch below wraps this error in an InvocationTargetException.
					throw errorException;
				} else {
					// Posted to the UI thread, so run may return before the finished task
					// executes.
					Display.getDefault().asyncExec(finishedTask);
				}
			}

		} catch (Throwable e) {

			throw new InvocationTargetException(e);

		} finally {
			monitor.done();
		}	
		
	}

}
