/*
 * Adds an overlay icon at the bottom-right corner of workspace files whose names end in ".jph".
 * Each decorate call finds the icon inside the bundle, builds an image descriptor from its URL and
 * passes it to the decoration; if the icon cannot be found, the file is left undecorated.
 */
package com.dratafen.eclipse.memory.ui.decorators;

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
 * This class aims to decorate resources with the given icon
 * in the workspace
 */
public class MemorySnapshotDecorator implements ILightweightLabelDecorator {

    /**
     * Path relative to the bundle root, looked up again on every matching decorate call.
     */
    private String iconPath = "icons/memorySnapshot.gif";

    public static final String BOTTOM_RIGHT = "BOTTOM_RIGHT";

    /**
     * Overwritten on each matching decorate call, so it only holds the most recently built
     * descriptor.
     */
    private ImageDescriptor descriptor;

    private int quadrant;

    public MemorySnapshotDecorator(){
    }

    public void decorate(Object element, IDecoration decoration) {
        // Expects every decorated element to be an IFile.
        IFile resource = (IFile)element;


        // The suffix match is case-sensitive, so "dump.JPH" gets no overlay.
        if (resource.getName().endsWith(".jph")) {

            URL url = FileLocator.find(Platform
                    .getBundle("com.dratafen.eclipse.memory.ui"), new Path(iconPath),
                    null);

            // find returns null when the bundle has no file at iconPath; returning here leaves the
            // label unchanged.
            if(url == null){
                return;
            }

            descriptor = ImageDescriptor.createFromURL(url);
            quadrant = IDecoration.BOTTOM_RIGHT;

            decoration.addOverlay(descriptor,quadrant);
        }
    }

    public void addListener(ILabelProviderListener listener) {
    }

    public void dispose() {

    }

    /**
     * Returning false means no property change ever asks for this decoration to be recomputed.
     */
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    public void removeListener(ILabelProviderListener listener) {

    }
}
