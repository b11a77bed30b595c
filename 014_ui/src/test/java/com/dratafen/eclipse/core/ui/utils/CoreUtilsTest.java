/*
 * Checks that CoreUtils.captureControl writes a control's picture to a file in the requested SWT
 * image format. A 40 by 30 canvas painted red is shown on a shell, and pending events are
 * dispatched so that it gets painted. It is then captured as PNG and as JPEG into a temporary
 * folder. Each file is loaded back and checked for its type, its size and the colour of its centre
 * pixel.
 */
package com.dratafen.eclipse.core.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratafen.eclipse.core.ui.TestPlugins;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		TestPlugins.start();
	}

	/**
	 * The saved PNG and JPEG files hold the control's picture at its size.
	 */
	@Test
	public void savesControlPictureAsPngAndJpeg() throws Exception {
		Shell shell = TestPlugins.shell();
		Canvas canvas = new Canvas(shell, SWT.NONE);
		canvas.setBounds(0, 0, 40, 30);
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_RED));
				e.gc.fillRectangle(0, 0, 40, 30);
			}
		});
		shell.open();
		Display display = shell.getDisplay();
		// Dispatches queued events, paints included, until none is left, so the canvas is red
		// before it is captured.
		while (display.readAndDispatch()) {
		}

		File png = new File(tmp.getRoot(), "control.png");
		File jpeg = new File(tmp.getRoot(), "control.jpg");
		CoreUtils.captureControl(canvas, png.getPath(), SWT.IMAGE_PNG);
		CoreUtils.captureControl(canvas, jpeg.getPath(), SWT.IMAGE_JPEG);
		shell.dispose();

		assertRed(png, SWT.IMAGE_PNG, 0);
		// JPEG is lossy, so each channel may be off by up to 16; the PNG must be exact red.
		assertRed(jpeg, SWT.IMAGE_JPEG, 16);
	}

	private static void assertRed(File file, int type, int tolerance) {
		ImageData data = new ImageLoader().load(file.getPath())[0];
		assertEquals(type, data.type);
		assertEquals(40, data.width);
		assertEquals(30, data.height);
		// Pixel (20, 15) is the centre of the 40 by 30 image; the palette turns its raw value into
		// an RGB for both direct and indexed palettes.
		RGB rgb = data.palette.getRGB(data.getPixel(20, 15));
		// The colour found is the failure message, so a failing run shows what was read.
		assertTrue(rgb.toString(), rgb.red >= 255 - tolerance && rgb.green <= tolerance && rgb.blue <= tolerance);
	}
}
