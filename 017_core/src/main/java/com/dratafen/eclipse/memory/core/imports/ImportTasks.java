/*
 * Creates import jobs for IBM text and portable heap dumps: each factory method passes the
 * absolute paths of the dump and the converted file, plus a directory, to the snapshot session
 * factory and wraps the returned task.
 */
package com.dratafen.eclipse.memory.core.imports;

import com.dratafen.datasource.session.md.MDSnapshotSessionFactory;
import com.dratafen.datasource.util.Task;

import java.io.File;

public class ImportTasks {

	public static ImportTask getIBMTextDumpTask(File textDump,File convertedFile,String dir){
		Task task = MDSnapshotSessionFactory.newTextDumpTask(textDump.getAbsolutePath(), convertedFile.getAbsolutePath(), dir);
		return new ImportTask(task);
	}

	public static ImportTask getIBMPHDDumpTask(File phdDump,File convertedFile,String dir){
		Task task = MDSnapshotSessionFactory.newPortableHeapDumpTask(phdDump.getAbsolutePath(), convertedFile.getAbsolutePath(), dir);
		return new ImportTask(task);
	}
	
	public static class ImportTask {
		private Task task;
		
		public ImportTask(Task task) {
			this.task = task;
		}
		
		/**
		 * Delegates straight to the wrapped task, so any failure it raises propagates unchanged to
		 * the caller.
		 */
		public void process() throws Exception {
			task.process();
		}
	}
	
	
}
