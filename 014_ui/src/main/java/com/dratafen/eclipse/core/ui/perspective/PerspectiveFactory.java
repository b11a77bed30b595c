/*
 * Lays out the perspective around the editor area. The project explorer goes in a folder on the
 * left, taking 0.26 of the width. A folder above the editor takes 0.66 of the height and holds
 * placeholders for the memory and coverage views. The editor area itself is hidden.
 */
package com.dratafen.eclipse.core.ui.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PerspectiveFactory implements IPerspectiveFactory{

	public void createInitialLayout(IPageLayout layout) 
	{
		
		String editorArea = layout.getEditorArea() ;
		
		//Put the navigator in it's own folder
		IFolderLayout leftFolder = layout.createFolder("left",IPageLayout.LEFT,(float)0.26,editorArea) ;
		leftFolder.addView(IPageLayout.ID_PROJECT_EXPLORER) ;

		//Put the other views in their own folder
		IFolderLayout bottomFolder = layout.createFolder("top",IPageLayout.TOP,(float)0.66,editorArea) ;
		// The trailing wildcard matches every view whose id starts with this prefix, so any such
		// view opens in this folder.
		bottomFolder.addPlaceholder("com.dratafen.eclipse.memory.ui.views.*") ;
		bottomFolder.addPlaceholder("com.dratafen.eclipse.coverage.ui.views.*") ;
		
		layout.setEditorAreaVisible(false) ;
		
	}
	
}
