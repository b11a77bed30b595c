/*
 * Lays out a grid with the given column count in which column 0 holds labels. A JLabel there is
 * right-aligned unless another default was given, and is centred vertically on the component that
 * follows it. Components in other columns fill their column width, except the last column, which
 * keeps its preferred width.
 */
package com.dratafen.common.layouts;

import java.awt.Component;

import javax.swing.JLabel;

// requires that the components are added to the container in left-to-right, top-down order
public class JPAlignerLayout extends JPGridLayout {
    /**
     * -999 means no alignment was passed, so labels fall back to right alignment.
     */
    int default_alignment = -999;

    public JPAlignerLayout(int cols, int h_gap, int v_gap) {
        super(0, cols, h_gap, v_gap);
    }

    public JPAlignerLayout(int cols, int h_gap, int v_gap, int alignment) {
        super(0, cols, h_gap, v_gap);
        default_alignment = alignment;
    }

    private boolean isLabel(int col) {
        return (col == 0);
    }

    // Sets bounds of a particular component; labels are centred vertically against the following control
    protected void setBounds(int pos, int col, Component comp, int x, int y, int col_width, int row_height) {
        int comp_w = col_width;
        int comp_h = comp.getPreferredSize().height;

        if (isLabel(col) && (comp instanceof JLabel)) {
            if (default_alignment == -999) {
                ((JLabel) comp).setHorizontalAlignment(JLabel.RIGHT);
            } else {
                ((JLabel) comp).setHorizontalAlignment(default_alignment);
            }
        }

        if (!isLabel(col)) {
            // The last column keeps its preferred width instead of stretching to the column width.
            if (col >= col_widths.length - 1) comp_w = comp.getPreferredSize().width;
            comp.setBounds(x, y, comp_w, comp_h);
        } else {
            int control_h = row_height;
            // Looks at the next component in the parent's order; a label added last falls back to
            // the row height.
            if (pos < comp.getParent().getComponentCount() - 1) {
                Component control = comp.getParent().getComponents()[pos + 1];
                if (control != null) {
                    control_h = control.getPreferredSize().height;
                }
            }

            // For example, a 24-pixel control and a 16-pixel label move the label down (24 - 16) /
            // 2 = 4 pixels.
            y += (control_h - comp_h) / 2;
            comp.setBounds(x, y, comp_w, comp_h);
        }
    }
}
