/*
 * Size and placement tests for JPAlignerLayout and JPVerticalFlowLayout. Each panel has its border
 * removed, so insets add nothing to the sums the asserts expect.
 */
package com.dratafen.common.layouts;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class LayoutsTest {

	@Test
	public void alignerLayoutSizesColumnsToTheirWidestComponent() {
		// Components are added as label, control, label, control. The asserts show 10 pixels
		// between the two columns and 4 pixels between the rows.
		JPanel panel = new JPanel(new JPAlignerLayout(2, 10, 4));
		panel.setBorder(null);
		JLabel shortLabel = new JLabel("A:");
		JLabel longLabel = new JLabel("A longer label:");
		JTextField field = new JTextField(20);
		JTextField other = new JTextField(5);
		panel.add(shortLabel);
		panel.add(field);
		panel.add(longLabel);
		panel.add(other);
		Dimension size = panel.getPreferredSize();
		// The expected width is the widest label, plus the gap, plus the widest control. The
		// 20-column field is wider than the 5-column one.
		assertEquals(longLabel.getPreferredSize().width + 10 + field.getPreferredSize().width, size.width);
		panel.setSize(size);
		panel.doLayout();
		// labels fill the label column and are right-aligned; controls start after it
		assertEquals(longLabel.getPreferredSize().width, shortLabel.getWidth());
		assertEquals(JLabel.RIGHT, shortLabel.getHorizontalAlignment());
		assertEquals(longLabel.getPreferredSize().width + 10, other.getX());
		assertEquals(field.getPreferredSize().height + 4, other.getY());
	}

	@Test
	public void verticalFlowStacksAtPreferredSizes() {
		// With hgap 0 and margin 0, the flow layout's preferred size is the widest width by the
		// sum of the heights plus one vgap of 3 between the two buttons.
		JPanel panel = new JPanel(new JPVerticalFlowLayout(FlowLayout.LEFT, 0, 3, 0));
		panel.setBorder(null);
		JButton wide = new JButton("A wide button");
		JButton narrow = new JButton("B");
		panel.add(wide);
		panel.add(narrow);
		Dimension size = panel.getPreferredSize();
		assertEquals(wide.getPreferredSize().width, size.width);
		assertEquals(wide.getPreferredSize().height + 3 + narrow.getPreferredSize().height, size.height);
		// The extra 50 pixels of width make the alignment visible. LEFT puts the button at
		// insets.left + hgap, which is 0 here, rather than centring it.
		panel.setSize(size.width + 50, size.height);
		panel.doLayout();
		assertEquals(0, narrow.getX());
		// The flow layout gives each component its preferred size and never stretches it to the
		// panel width.
		assertEquals(narrow.getPreferredSize().width, narrow.getWidth());
		assertEquals(wide.getPreferredSize().height + 3, narrow.getY());
	}
}
