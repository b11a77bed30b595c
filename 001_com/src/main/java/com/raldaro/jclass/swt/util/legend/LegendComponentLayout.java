package com.raldaro.jclass.swt.util.legend;

import com.raldaro.jclass.swt.util.JCNumberUtil;
import com.raldaro.jclass.swt.util.JCRectUtil;

import java.util.Vector;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This special Layout for {@link LegendComponentLayoutUser} utilizes 
 * an object implementing the {@link LegendComponentLayoutUser} interface
 * to fulfill the requested calculations.
 * 
 * It positions the legend, header, footer and component area of the user,
 * honouring any layout hints the user reports.
 *
 */
public class LegendComponentLayout extends AbstractLayout {

	/**
	 * computeLayout sets these before computeComponentAreaBounds reads them. Each is 1/30 of the
	 * drawing area side.
	 */
	private int outerSpacingWidth;
	private int outerSpacingHeight;

	public LegendComponentLayout() {
		super();
		this.outerSpacingWidth = 0;
		this.outerSpacingHeight = 0;
	}
	
	/**
	 * Returns the minimum size of the Component.
	 *
	 */
	public Dimension getMinimumSize(IFigure container, int wHint, int hHint) {
		return getPreferredSize(container, wHint, hHint);
	}
	
	/**
	 * Lays out the children of the given container.
	 * 
	 * @param composite
	 *            the Figure to be laid out
	 */
	public void layout(IFigure composite) {
		// Only a LegendComponentLayoutUser is laid out. Any other figure is left untouched.
		LegendComponentLayoutUser layoutUser=null;
		if (composite instanceof LegendComponentLayoutUser) {
			layoutUser = (LegendComponentLayoutUser)composite;
		} else {
			return; 
		}
		
		Figure header = layoutUser.getHeader();
		Figure footer = layoutUser.getFooter();
		Figure jccomponentArea = layoutUser.getComponentArea();
		JCLegend legend = layoutUser.getLegend();
		
		// Current.
		Dimension ca = jccomponentArea.getSize();
		Point co = jccomponentArea.getLocation();
		Point lo = legend.getLocation();
		Point ho = (header==null) ? new Point(0,0) : header.getLocation();
		Point fo = (footer==null) ? new Point(0,0) : footer.getLocation();

		// Margins.
		Insets margins = layoutUser.getInsets();
		
		// Desired.
		Dimension legd = legend.getPreferredSize();
		// A null header or footer gives a 0x0 size.
		Dimension head = getPreferredSize(header,0,0);
		Dimension foot = getPreferredSize(footer,0,0);

		// computeLayout changes every Point and Dimension passed to it in place. The positions it
		// leaves exclude the margins, which are added back below.
		computeLayout(layoutUser,header,footer,jccomponentArea,legend, co,lo,ho,fo, ca,margins, head,foot,legd);

		//Now we will explicitly set our new bounds for each element
		int offsety = 0;
		
		// offsety is always 0 here, so only the margins shift each element.
		legend.setBounds (new Rectangle(
				lo.x + margins.left,
				lo.y + margins.top + offsety,
				legd.width,
				legd.height));

		if (header!=null) header.setBounds (new Rectangle(
				ho.x + margins.left,
				ho.y + margins.top + offsety,
				head.width,
				head.height));
		
		if (footer!=null) footer.setBounds(new Rectangle(
				fo.x + margins.left,
				fo.y + margins.top + offsety,
				foot.width,
				foot.height));
		
				jccomponentArea.setBounds (new Rectangle(
						co.x + margins.left,
						co.y + margins.top + offsety,
						ca.width,
						ca.height));
	}
	
	/**
	 * Calculates the preferred size of the Composite
	 *
	 */
	public Dimension calculatePreferredSize(IFigure control, int wHint, int hHint) {
		return getPreferredSize(control, wHint, hHint);
	}	
	/**
	 * Returns the preferred size of the given control, or an empty size for a null control.
	 */
	public Dimension getPreferredSize(IFigure control, int wHint, int hHint) {
		// The hints are ignored, and the control is always asked for its unconstrained size.
		Dimension dim=null;
		if (control == null) {
			dim = new Dimension(0,0);
		} else {
			dim = control.getPreferredSize(-1,-1);
		}
		if (control!=null 
				&& control.isVisible() 
				&& control instanceof Label) {
			JCNumberUtil.fudgeItalicLabel(control.getFont(), dim);
		}
		return dim;
	}
	
	/**
	 * Layout the legend, header, footer, and data area.
	 */
	protected  void computeLayout(LegendComponentLayoutUser jccomponent,
			Figure header,Figure footer,Figure jccomponentArea, JCLegend legend,
	                              Point co, Point lo, Point ho, Point fo, 
	                              Dimension ca, Insets margins, 
	                              Dimension head, Dimension foot, Dimension legd)
	{
		// The layout window is the size the user reports, not the figure's bounds.
		Point sz = new Point(0,0);
		sz.x = jccomponent.getDrawingAreaWidth();
		sz.y = jccomponent.getDrawingAreaHeight();

		// A hint field equal to Integer.MAX_VALUE means unset. Any other value replaces the
		// computed position or size. Hints are requested even for a null header or footer.
		Rectangle componentAreaHints = jccomponent.getLayoutHints(jccomponentArea);
		Rectangle legendHints = jccomponent.getLayoutHints(legend);
		Rectangle headerHints = jccomponent.getLayoutHints(header);
		Rectangle footerHints = jccomponent.getLayoutHints(footer);

		// use hint info if it was specified by the user
		if (legendHints.x!=Integer.MAX_VALUE)      lo.x     = legendHints.x;
		if (legendHints.y!=Integer.MAX_VALUE)      lo.y     = legendHints.y;
		if (legendHints.width!=Integer.MAX_VALUE)  legd.width   = legendHints.width;
		if (legendHints.height!=Integer.MAX_VALUE) legd.height  = legendHints.height;

		if (componentAreaHints.x!=Integer.MAX_VALUE)      co.x     = componentAreaHints.x;
		if (componentAreaHints.y!=Integer.MAX_VALUE)      co.y     = componentAreaHints.y;
		if (componentAreaHints.width!=Integer.MAX_VALUE)  ca.width   = componentAreaHints.width;
		if (componentAreaHints.height!=Integer.MAX_VALUE) ca.height  = componentAreaHints.height;

		if (headerHints.x!=Integer.MAX_VALUE)      ho.x     = headerHints.x;
		if (headerHints.y!=Integer.MAX_VALUE)      ho.y     = headerHints.y;
		if (headerHints.width!=Integer.MAX_VALUE)  head.width   = headerHints.width;
		if (headerHints.height!=Integer.MAX_VALUE) head.height  = headerHints.height;

		if (footerHints.x!=Integer.MAX_VALUE)      fo.x     = footerHints.x;
		if (footerHints.y!=Integer.MAX_VALUE)      fo.y     = footerHints.y;
		if (footerHints.width!=Integer.MAX_VALUE)  foot.width   = footerHints.width;
		if (footerHints.height!=Integer.MAX_VALUE) foot.height  = footerHints.height;
		 
		// --- do the layout ---

		co.x -= margins.left; // remove margins
		// Locations include the margins, and layout() adds them back afterwards. For example,
		// margin 5 and hint x 20 give 15 here and 20 in the final bounds.
		co.y -= margins.top;
		lo.x -= margins.left;				
		lo.y -= margins.top;	
		ho.x -= margins.left;				
		ho.y -= margins.top;	
		fo.x -= margins.left;				
		fo.y -= margins.top;	

		// For example, a 600x300 drawing area gives spacings of 20 and 10. Integer division makes
		// any side under 30 give 0.
		outerSpacingWidth  = calcOuterSpacingWidth (sz);
		outerSpacingHeight = calcOuterSpacingHeight(sz);

		Rectangle win = new Rectangle(0,0, sz.x,sz.y);

		int anchor = legend.getAnchor();

		// Set up legend area.

		if (legendHints.y==Integer.MAX_VALUE) {
			// High nibble 0x10 puts the legend at the top and 0x20 at the bottom; any other value
			// centers it vertically. At the top, a low nibble of 1 or 2 ignores the header.
			// Otherwise the legend sits below a visible header: spacing 10 and header height 30
			// give y 50.
			switch (anchor & 0xf0) {
			case 16:
				switch (anchor & 0x0f) {
				case 1:
				case 2:
					lo.y = win.y + outerSpacingHeight;
					break;
				default:
					if (header!=null && header.isVisible()) {
						lo.y = win.y + 2*outerSpacingHeight + head.height;
					} else {
						lo.y = win.y + outerSpacingHeight;
					}
				}
				break;
			case 32:
				switch (anchor & 0x0f) {
				case 1:
				case 2:
					lo.y = win.y + win.height - outerSpacingHeight - legd.height;
					break;
				default:
					if (footer!=null && footer.isVisible()) {
						// This mirrors the top case by stacking the legend above a visible footer.
						lo.y = win.y + win.height - 2*outerSpacingHeight - (legd.height + foot.height);
					} else {
						lo.y = win.y + win.height - outerSpacingHeight - legd.height;
					}
				}
				break;
			default:
				lo.y = (win.height-legd.height)/2;
			break;
			}
			lo.y = JCNumberUtil.clamp(lo.y,0,win.height);
		}

		if (legendHints.x==Integer.MAX_VALUE) {
			// Low nibble 1 puts the legend against the right edge, 2 against the left, and
			// anything else centers it.
			switch (anchor & 0x0f) {
			case 1:
				lo.x = win.x + win.width - outerSpacingWidth - legd.width;
				break;
			case 2:
				lo.x = win.x + outerSpacingWidth;
				break;
			default:
				lo.x = (win.width-legd.width)/2;
			break;
			}
			lo.x = JCNumberUtil.clamp(lo.x,0,win.width);
		}

		// Set up header and footer.
		Rectangle hdr_pos = new Rectangle(ho.x,ho.y,head.width,head.height);
		// Window-based defaults are used here to cut space from the data area. They are recentered
		// over the data area at the end.
		if (headerHints.x==Integer.MAX_VALUE) {hdr_pos.x = (win.width-hdr_pos.width)/2; hdr_pos.x = JCNumberUtil.clamp(hdr_pos.x,0,win.width);}
		if (headerHints.y==Integer.MAX_VALUE) {hdr_pos.y = win.y + outerSpacingHeight; hdr_pos.y = JCNumberUtil.clamp(hdr_pos.y,0,win.height);}
		
		Rectangle ftr_pos = new Rectangle(fo.x,fo.y,foot.width,foot.height);
		if (footerHints.x==Integer.MAX_VALUE) {ftr_pos.x = (win.width-ftr_pos.width)/2; ftr_pos.x = JCNumberUtil.clamp(ftr_pos.x,0,win.width);}
		if (footerHints.y==Integer.MAX_VALUE) {ftr_pos.y = win.y+win.height - ftr_pos.height - outerSpacingHeight; ftr_pos.y = JCNumberUtil.clamp(ftr_pos.y,0,win.height);}

		// Set up data area.

		Rectangle save_pos = new Rectangle(co.x,co.y,ca.width,ca.height);

		// The data area is computed if any of its four hints is unset. User-set parts are restored
		// afterwards.
		if (componentAreaHints.x==Integer.MAX_VALUE || 
			componentAreaHints.y==Integer.MAX_VALUE ||
			componentAreaHints.width==Integer.MAX_VALUE || 
			componentAreaHints.height==Integer.MAX_VALUE ) {
			
			// rl starts as the whole window. The visible legend, header and footer are cut out,
			// and the largest remaining rectangle becomes the data area.
			Vector rl = new Vector(); JCRectUtil.rlInit(win,rl);

			if (legend.isVisible()) {
				JCRectUtil.rlRemove(new Rectangle(lo.x,lo.y,legd.width,legd.height),rl,rl);
			}

			if ( header != null && header.isVisible() ) {
				Rectangle diff_pos = new Rectangle(hdr_pos.x,hdr_pos.y,hdr_pos.width,hdr_pos.height);
				// without a user-set x, the header spans the entire width of the drawing area
				if (headerHints.x==Integer.MAX_VALUE) {diff_pos.x = 0; diff_pos.width = win.width;}
				JCRectUtil.rlRemove(diff_pos,rl,rl);
			}

			if ( footer != null && footer.isVisible() ) {
				// same logic as above when the header was considered
				Rectangle diff_pos = new Rectangle(ftr_pos.x,ftr_pos.y,ftr_pos.width,ftr_pos.height);
				// without a user-set x, the footer spans the entire width of the drawing area
				if (footerHints.x==Integer.MAX_VALUE) {diff_pos.x = 0; diff_pos.width = win.width;}
				JCRectUtil.rlRemove(diff_pos,rl,rl);
			}

			// This overwrites co and ca.
			computeComponentAreaBounds(rl,win, co,ca);
		}

		// restore the user-specified position and size of the component area

		if (componentAreaHints.x!=Integer.MAX_VALUE) {
			// With only x set, the width shrinks by how far the user x lies right of the computed
			// x, so the right edge stays put. For example, computed x 20 with width 400 and user x
			// 50 gives width 370. The result is floored at 0.
			if (componentAreaHints.width==Integer.MAX_VALUE) {
				ca.width = ca.width - (save_pos.x - co.x) ; 
				ca.width = Math.max(0,ca.width);
			}
			co.x = save_pos.x;
		}

		if (componentAreaHints.y!=Integer.MAX_VALUE) {
			if (componentAreaHints.height==Integer.MAX_VALUE) {
				ca.height = ca.height - (save_pos.y - co.y) ; 
				ca.height = Math.max(0,ca.height);
			}					
			co.y = save_pos.y;
		}

		// An explicit width or height always wins over the computed one.
		if (componentAreaHints.height!=Integer.MAX_VALUE) ca.height = save_pos.height;
		if (componentAreaHints.width!=Integer.MAX_VALUE)  ca.width  = save_pos.width;
		
		if (ca.width < 0) ca.width = 0;					
		if (ca.height < 0) ca.height = 0;

		// For example, co.x 20, ca.width 400 and header width 100 give ho.x 170. The value is
		// floored at 0.
		if (headerHints.x==Integer.MAX_VALUE) {
			// center the header over the component area
			ho.x = co.x + (ca.width-hdr_pos.width)/2;
			ho.x = Math.max(0,ho.x);
		}
		if (headerHints.y==Integer.MAX_VALUE) ho.y = hdr_pos.y;

		if (footerHints.x==Integer.MAX_VALUE) {
			fo.x = co.x + (ca.width-ftr_pos.width)/2;
			fo.x = Math.max(0,fo.x);
		}
		if (footerHints.y==Integer.MAX_VALUE) fo.y = ftr_pos.y;	
	}

	// Width/Height to use for margins around the data area.

	/**
	 * @undocumented
	 */
	protected  int calcOuterSpacingWidth(Point drawingAreaSize) {
	    return (drawingAreaSize.x/30);
	}

	/**
	 * @undocumented
	 */
	protected int calcOuterSpacingHeight(Point drawingAreaSize) {
	    return (drawingAreaSize.y/30);
	}

	/**
	 * @undocumented
	 */
	protected  void computeComponentAreaBounds(Vector rl, Rectangle win, Point co, Dimension ca)
	{
		// Find area to use for the data area:
		// the biggest rect in the win minus a margin around edge of win and any
		// objects within it yields the data area.

		Rectangle lg_r;
		// An empty list yields a 0x0 rectangle at the origin.
		if (rl.size() > 0) lg_r = JCRectUtil.largestRect(rl);
		else lg_r = new Rectangle(0,0, 0,0);
		
		// An edge touching the window is inset by the outer spacing, and an inner edge by 1/40 of
		// the free rectangle. For example, a free rectangle at x 0 that is 400 wide in a 600-wide
		// window with spacing 20 gives co.x 20 and width 400-20-10=370.
		int x_boundary = lg_r.width/40;
		int y_boundary = lg_r.height/40;
		
		ca.width = lg_r.width;
		
		if (lg_r.x == win.x)
		{
			co.x = lg_r.x+outerSpacingWidth;
			ca.width -= (outerSpacingWidth);
		}
		else
		{
			co.x = lg_r.x + x_boundary;
			ca.width -= x_boundary;
		}

		if ((lg_r.x + lg_r.width) == (win.x + win.width))
			ca.width -= outerSpacingWidth;
		else
			ca.width -= x_boundary;
		

		ca.height = lg_r.height;

		if (lg_r.y == win.y)
		{
			co.y = lg_r.y+outerSpacingHeight;
			ca.height -= (outerSpacingHeight);
		}
		else
		{
			co.y = lg_r.y + y_boundary;
			ca.height -= y_boundary;
		}

		if ((lg_r.y + lg_r.height) == (win.y + win.height))
			ca.height -= outerSpacingHeight;
		else
			ca.height -= y_boundary;


		return;
	}
}
