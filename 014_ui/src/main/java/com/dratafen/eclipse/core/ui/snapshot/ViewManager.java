/*
 * Keeps a per-analysis-type registry of open views through a lazily created shared instance. When
 * the last view of a type is removed, or all of its views are closed, it closes that type's
 * snapshot.
 */
package com.dratafen.eclipse.core.ui.snapshot;

import com.dratafen.eclipse.snapshot.core.SnapshotManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ViewManager {
	private static ViewManager instance;
	
	/**
	 * Keyed by analysis type; addView keeps each list free of duplicates.
	 */
	private Hashtable<Integer,List<ViewPart>> openViews = new Hashtable<Integer,List<ViewPart>>();
	
	private ViewManager() {
		
	}
	
	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static ViewManager getInstance() {
		if (instance==null) {
			instance = new ViewManager();
		}
		return instance;
	}
	
	public void addView(Integer analysisType, ViewPart view) {
		List<ViewPart> viewList = openViews.get(analysisType);
		if (viewList==null) {
			viewList = new ArrayList<ViewPart>();
			viewList.add(view);
			openViews.put(analysisType, viewList);
		} else if (!viewList.contains(view)) {
			viewList.add(view);
		}
	}
	
	
	/**
	 * An emptied list stays in the map; the snapshot is closed once the list reaches zero views.
	 */
	public void removeView(Integer analysisType, ViewPart view) {
		List<ViewPart> viewList = openViews.get(analysisType);
		if (viewList!=null) {
			viewList.remove(view);
			if (viewList.size()==0) {
				SnapshotManager.getInstance().closeSnapshot(analysisType);
			}
		}
	}
	
	public void closeAllViews(Integer analysisType) {
		// The entry is removed before hiding so the type no longer has a registered list. Each
		// view is hidden on the active window's active page, and the snapshot is closed even if no
		// views were registered.
		List<ViewPart> viewList = openViews.remove(analysisType);
		if (viewList!=null) {
			for (int i=0; i<viewList.size(); i++) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView((IViewPart)viewList.get(i));							
			}				
		}
		SnapshotManager.getInstance().closeSnapshot(analysisType);
	}

}
