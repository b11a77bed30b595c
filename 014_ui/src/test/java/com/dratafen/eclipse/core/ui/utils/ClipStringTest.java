package com.dratafen.eclipse.core.ui.utils;

import static org.junit.Assert.assertEquals;

import com.dratafen.eclipse.core.ui.TestPlugins;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClipStringTest {

	@BeforeClass
	public static void start() throws Exception {
		TestPlugins.start();
	}

	/**
	 * When even the clip marker is wider than the room left, only the marker is returned.
	 */
	@Test
	public void clipRightNarrowerThanMarkerGivesMarker() {
		Font font = Display.getDefault().getSystemFont();
		int width = StringUtils.getStringWidth("ii", font);

		assertEquals(ClipString.CLIP_STRING, ClipString.clipRight("ii", font, width - 1));
	}
}
