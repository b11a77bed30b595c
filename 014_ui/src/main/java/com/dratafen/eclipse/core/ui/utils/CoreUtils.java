package com.dratafen.eclipse.core.ui.utils;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.ui.CommonUI;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Static helpers shared by the console views and dialogs.
 */
public class CoreUtils {

	/**
	 * Two-step lookup: key to help topic, then topic to its mapped "ID". A missing entry gives
	 * the key back.
	 */
	public static String getHelpString(String key) {
		ResourceManager mgr = CommonUI.getDefault().getResourceManager();
		return mgr.getHelpMappingString(mgr.getHelp(key), "ID");
	}

	/**
	 * Draws the control into an image of its size and saves it to the file in the given SWT image
	 * type (SWT.IMAGE_PNG, SWT.IMAGE_JPEG, ...).
	 */
	public static void captureControl(Control control, String fileName, int swtImageType) {
		Point size = control.getSize();
		Image image = new Image(control.getDisplay(), size.x, size.y);
		GC gc = new GC(image);
		try {
			control.print(gc);
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { image.getImageData() };
			loader.save(fileName, swtImageType);
		} finally {
			gc.dispose();
			image.dispose();
		}
	}
}
