package com.dratafen.eclipse.coverage.ui.decorators;

import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;

/**
 * This class implements coverage snapshot's file label decorator
 */
public class CoverageSnapshotDecorator implements
		ILightweightLabelDecorator {
	/**
	 * Bottom right decoration placement
	 */
	public static final String BOTTOM_RIGHT = "BOTTOM_RIGHT";//$NON-NLS-1$
	
	private int quadrant;
	private ImageDescriptor descriptor;
	private String iconPath = "icons/coverageSnapshot.gif"; //$NON-NLS-1$

	/**
	 * Only files whose name ends in ".jpc" get an overlay. The match is case-sensitive, and every
	 * other file is left undecorated.
	 */
	public void decorate(Object element, IDecoration decoration) {
		// element can only be IFile
		IFile resource = (IFile) element;
		if(resource.getName().endsWith(".jpc")) { //$NON-NLS-1$
			// FileLocator.find returns null when the icon is not in the bundle. In that case no
			// overlay is added and decorate returns quietly.
			URL url = FileLocator.find(Platform.getBundle("com.dratafen.eclipse.coverage.ui"), new Path(iconPath), null); //$NON-NLS-1$
    		if(url == null) {
    			return;
    		}
		descriptor = ImageDescriptor.createFromURL(url);
		quadrant = IDecoration.BOTTOM_RIGHT;
        decoration.addOverlay(descriptor, quadrant);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.viewers.ILabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
		// no listeners
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.viewers.ILabelProvider#dispose()
	 */
	public void dispose() {
		// nothing to dispose
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.viewers.ILabelProvider#isLabelProperty(java.lang.Object,
	 *      java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// No property change ever counts as affecting the label, so changes alone never trigger
		// re-decoration.
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.viewers.ILabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
		// no listeners
	}

}
