/*
 * Turns referrer-node comment flags into localized display text and reads memory-view settings.
 * The single-flag lookup feeds the comma join. The unit helper reads the memory UI preference
 * store on every call instead of caching the value.
 */
package com.dratafen.eclipse.memory.ui.utils;

import com.dratafen.common.memory.snapshot.MemorySnapshot;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.session.md.graph.ReferrerNode;
import com.dratafen.eclipse.memory.ui.MemoryUI;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;

public class MemoryUtils {
	
	/**
	 * These are resolved once, when the class loads, so the CommonUI resource manager must be
	 * available before any method here is first used.
	 */
	private static final String USE_CASE_BOUNDARY_COMMENT = CommonUI.getDefault().getResourceManager().getString("UseCaseBoundaryComment");
	private static final String FROM_MY_CODE_COMMENT      = CommonUI.getDefault().getResourceManager().getString("FromMyCodeComment");
	private static final String FROM_CLASS_COMMENT        = CommonUI.getDefault().getResourceManager().getString("FromClassComment");
	private static final String FROM_ROOT_COMMENT         = CommonUI.getDefault().getResourceManager().getString("FromRootComment");
	
	/**
	 * Any constant not listed below maps to an empty string.
	 */
	public static String getComment(ReferrerNode.Comment comment) {
		
		switch (comment) {
			case USECASE_BOUNDARY:
				return USE_CASE_BOUNDARY_COMMENT;
			case FROM_MY_CODE:
				return FROM_MY_CODE_COMMENT;
			case FROM_CLASS:
				return FROM_CLASS_COMMENT;
			case FROM_ROOT:
				return FROM_ROOT_COMMENT;
			default:
				return "";
		}
		
	}	
	
	public static String getComment(ReferrerNode.Comment[] comments) {		
		
		if (comments.length == 0) {
			return "";
		}
		
		// Seeding the buffer with the first entry puts commas only between entries, so three flags
		// give "a,b,c" with no trailing comma.
		StringBuffer buf = new StringBuffer(getComment(comments[0]));
		
		for (int i = 1; i < comments.length; i++) {
			buf.append(",");
			buf.append(getComment(comments[i]));
		}
		
		return buf.toString();
		
	}
	
    /**
     * Returns a decimal divisor: "kilobytes" gives 1000, "megabytes" gives 1,000,000, and any
     * other value, including an unset preference, gives 1.
     */
    public static int getMemoryUnit() {

        IPreferenceStore prefs = MemoryUI.getDefault().getPreferenceStore();
        String unit = prefs.getString("Memory.Units");

        if (unit.equals("kilobytes")) {
            return 1000;
        } else if (unit.equals("megabytes")) {
            return 1000 * 1000;
        } else {
            return 1;
        }
    }
    
	/**
	 * A null location yields null; otherwise the new snapshot only has its physical file set.
	 */
	public static MemorySnapshot getMemorySnapshot(IPath location) {

		MemorySnapshot snapshot = null;

		if (location != null) {
			snapshot = new MemorySnapshot();
			snapshot.setPhysicalFile(location.toFile());
		}

		return snapshot;
	}	
    

}
