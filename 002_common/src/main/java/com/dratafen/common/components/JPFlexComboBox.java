package com.dratafen.common.components;

import com.dratafen.common.utils.UIUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * Combo box whose popup may be wider than the component itself.
 *
 * If the popup width is limited and the list is truncated, a horizontal
 * scrollbar appears.
 */

public class JPFlexComboBox extends JComboBox {

	/**
	 * The popup width is recomputed only after the model contents changed.
	 */
	public static final int POPUP_LAYOUT_BUFFERED = 1;
	/**
	 * The popup width is recomputed every time the popup is shown.
	 */
	public static final int POPUP_LAYOUT_ALWAYS = 2;

	/**
	 * 0 or less means no upper limit.
	 */
	private int _maxPopupWidth = 0;
	private int popupWidth = 0;
	/**
	 * In BUFFERED mode, a width set through setPopupWidth is kept until the model contents change.
	 */
	private int popupLayoutMode = JPFlexComboBox.POPUP_LAYOUT_BUFFERED;
	private boolean popupWidthValid = false;
	private boolean popupEnabled = true;

	/**
	 * Returns the currently set popuplayoutmode.
	 * @return int The popuplayoutmode
	 * @see JPFlexComboBox#POPUP_LAYOUT_ALWAYS
	 * @see JPFlexComboBox#POPUP_LAYOUT_BUFFERED
	 */
	public int getPopupLayoutMode() {
		return popupLayoutMode;
	}

	/**
	 * Sets the popupEnabled boolean. If popupEnabled is false, the highlight is
	 * shown, but the popup will not appear after a mouseclick on the component.
	 * @param isEnabled The new popupEnabled value
	 */
	public void setPopupEnabled(boolean isEnabled) {
		popupEnabled = isEnabled;
	}

	/**
	 * Returns the enable state of the popup.
	 * @return boolean True, if the popup is enabled
	 */
	public boolean isPopupEnabled() {
		return popupEnabled;
	}

	/**
	 * Sets the popup width. The popup is not aligned to the left border of the
	 * component, it will expand to the left if necessary. If the width is less
	 * than the width of the component, the width of the component is used.
	 * @param width The new size
	 */
	public void setPopupWidth(int width) {
		popupWidth = width;
		popupWidthValid = true;
	}

	/**
	 * Sets the maximum popup width. No matter what is set by <code>setPopupWidth()</code>, the 
	 * popup width will never be bigger than the value set here. The default (0) means: nolimit
	 * <br>
	 * Attention: If this value is changed with the JFlexComboBox already on screen, the 
	 * change is only visible if the box is shown the next time
	 * @param width The new maximum width of the popup
	 */
	public void setMaxPopupWidth(int width) {
		_maxPopupWidth = width;
	}

	/**
	 * Returns the width of the popup. If the internal width is smaller than the
	 * component width, the component width is returned.
	 * @return int The width of the popup
	 */
	public int getPopupWidth() {
		// Example: popupWidth 80 on a 120 px wide box gives 120, so the popup is never narrower
		// than the box.
		return Math.max(popupWidth, this.getWidth());
	}

	/**
	 * If the model contents change, the popup has to be recalculated
	 * @param e The new event
	 */
	public void contentsChanged(ListDataEvent e) {
		super.contentsChanged(e);
		// The next show in BUFFERED mode recomputes the width from the new contents.
		popupWidthValid = false;
	}

	public void intervalAdded(ListDataEvent e) {
		super.intervalAdded(e);
		popupWidthValid = false;
	}

	public void intervalRemoved(ListDataEvent e) {
		super.intervalRemoved(e);
		popupWidthValid = false;
	}

	/**
	 * We create the UI here, to be able to override the UI
	 */
	public void updateUI() {
		// Installs the Metal-based UI regardless of the current look and feel.
		setUI(new JPFlexComboBoxUI());
	}

	/**
	 * Changes the popup, to allow setting the popup width bigger than the
	 * component
	 */
	protected class JPFlexComboBoxUI extends MetalComboBoxUI {

		protected ComboPopup createPopup() {
			BasicComboPopup popup = new BasicComboPopup(comboBox){
				
				public void show() {
					if (!((JPFlexComboBox) comboBox).isPopupEnabled()) {
						return;
					}
					if (!((JPFlexComboBox) comboBox).isVisible()) {
						return;
					}
					int popupMode = ((JPFlexComboBox) comboBox).getPopupLayoutMode();
					switch (popupMode) {
						case POPUP_LAYOUT_BUFFERED :
							if (!((JPFlexComboBox) comboBox).popupWidthValid) {
								computePopupWidth();
							}
							break;
						case POPUP_LAYOUT_ALWAYS :
							computePopupWidth();
							break;
					}
					boolean popupTruncated = false;
					int popupWidth = ((JPFlexComboBox) comboBox).getPopupWidth();
					// Example: computed width 400 with a maximum of 250 gives 250. The height then
					// grows by the horizontal scrollbar so the last row is not covered.
					if (_maxPopupWidth > 0 && popupWidth > _maxPopupWidth) {
						popupWidth = _maxPopupWidth;
						popupTruncated = true;
					}
					// Example: 20 items with a maximum row count of 8 gives 8 rows. An empty model
					// gives 0.
					int popupRowCount = Math.min(comboBox.getModel().getSize(),comboBox.getMaximumRowCount());

					int popupHeight = getPopupHeightForRowCount(popupRowCount);
					
					if (popupTruncated 
						&& (this.scroller.getHorizontalScrollBar() != null)) {
						popupHeight +=
							this.scroller.getHorizontalScrollBar().getMaximumSize().height;
					}
						Rectangle popupBounds =
							this.computePopupBounds(popupWidth, popupHeight);

						Dimension popupSize = popupBounds.getSize();

					
						// All three sizes are pinned so the scroller takes exactly the computed
						// bounds.
						this.scroller.setMaximumSize(popupSize);
						this.scroller.setPreferredSize(popupSize);
						this.scroller.setMinimumSize(popupSize);
					
					
					list.invalidate();

					int selectedIndex = comboBox.getSelectedIndex();

					// A selected index of -1 clears the list selection instead of passing -1 to
					// setSelectedIndex.
					if (selectedIndex < 0) {
						list.clearSelection();
					} else {
						list.setSelectedIndex(selectedIndex);
					}

					list.ensureIndexIsVisible(list.getSelectedIndex());
					setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());
					
					
	
					this.show(comboBox, popupBounds.x, popupBounds.y);
				}

				/*
				 * Overriding default behavior to allow scrollbars.
			
				 * @see javax.swing.plaf.basic.BasicComboPopup#configureScroller()
				 */
				protected void configureScroller() {
					super.configureScroller();
					scroller.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
					scroller.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
				}
				

				protected Rectangle computePopupBounds(int popupWidth, int popupHeight) {
					
					Point p = new Point(0,0);
					// Converting the screen origin into combo coordinates and negating it gives
					// the combo's screen position. Example: a combo at screen (300,200) gives
					// (-300,-200), and the negation gives (300,200).
					SwingUtilities.convertPointFromScreen(p, comboBox);
					Rectangle comboBoxBounds = comboBox.getBounds();
					comboBoxBounds.x = -p.x ;
					comboBoxBounds.y = -p.y ;
					
					
					
					Rectangle desktopBounds = UIUtils.getDesktopBounds();

					Rectangle bounds = new Rectangle();

					//horizontal adjustment
					if (comboBoxBounds.x + popupWidth
						<= desktopBounds.x + desktopBounds.width) {
						bounds.x = 0;
						bounds.width = popupWidth;
					} else if (
						comboBoxBounds.x + comboBoxBounds.width >= desktopBounds.x + popupWidth) {
						// Example: desktop 0..1280, combo x=1100, width 100, popup 300. 1400 >
						// 1280, so x = 100 - 300 = -200 and both right edges line up.
						bounds.x = comboBoxBounds.width - popupWidth;
						bounds.width = popupWidth;
					} else if (
						2 * comboBoxBounds.x + comboBoxBounds.width
							> 2 * desktopBounds.x + desktopBounds.width) {
						bounds.x = desktopBounds.x - comboBoxBounds.x;
						bounds.width =
							comboBoxBounds.x + comboBoxBounds.width - desktopBounds.x;
					} else {
						bounds.x = 0;
						bounds.width = desktopBounds.x + desktopBounds.width - comboBoxBounds.x;
					}

					// vertical adjustment
					if (comboBoxBounds.y
						+ comboBoxBounds.height
						+ popupHeight
						<= desktopBounds.y + desktopBounds.height) {
						// Same order vertically: below the combo, then above it, then clipped on
						// the side with more room.
						bounds.y = comboBoxBounds.height;
						bounds.height = popupHeight;
					} else if (comboBoxBounds.y - desktopBounds.y >= popupHeight) {
						bounds.y = -popupHeight;
						bounds.height = popupHeight;
					} else if (
						2 * comboBoxBounds.y + comboBoxBounds.height
							> 2 * desktopBounds.y + desktopBounds.height) {
						bounds.y = desktopBounds.y - comboBoxBounds.y;
						bounds.height = comboBoxBounds.y - desktopBounds.y;
					} else {
						bounds.y = comboBoxBounds.height;
						bounds.height =
							desktopBounds.y
								+ desktopBounds.height
								- comboBoxBounds.y
								- comboBoxBounds.height;
					}
					return bounds;
				}

				protected void computePopupWidth() {
					JPFlexComboBox JPFlexComboBox = ((JPFlexComboBox) comboBox);
					int maxPopupWidth = 0;
					ListCellRenderer renderer = list.getCellRenderer();
					ListModel model = list.getModel();

					int rowCount = model.getSize();

					// Every row is rendered unselected to measure it, so the cost grows with the
					// model size.
					for (int i = 0; i < rowCount; i++) {

						Object cellValue = model.getElementAt(i);

						Component cellComponent =
							renderer.getListCellRendererComponent(
								list,
								cellValue,
								i,
								false,
								false);

						int width = cellComponent.getPreferredSize().width;

						if (width > maxPopupWidth) {
							maxPopupWidth = width;
						}
					}

						// Room for a vertical scrollbar is added only when the rows exceed the
						// maximum row count.
						if (JPFlexComboBox.getMaximumRowCount() < rowCount) {
						JScrollBar scrollBar = scroller.getVerticalScrollBar();
						maxPopupWidth += scrollBar.getPreferredSize().width;
					}
		
					// This also marks the width valid for BUFFERED mode.
					JPFlexComboBox.setPopupWidth(maxPopupWidth);
				}
			};
			return popup;
		}
	
	}
}
