package com.raldaro.jclass.swt.util.legend;

import java.io.Serializable;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An item in the Legend
 * 
 * JCLegendItem is class that currently Groups together 3 points-- symbolPos,
 * textPos, and pos. Additionally, the drawType, pickRect and an itemInfo Property are maintined
 * 
 * The layout manager needs to know where to place the legend items. The renderer needs access
 * to the legend item's draw type, location, and user-data so that the item can be rendered.
 *
 */
public class JCLegendItem implements Serializable {

    /* position of legend AND position of symbol AND position of text */
    public Point pos;
    public Point symbolPos;
    public Point textPos;
    public Dimension dim;
    public Dimension symbolDim;
    public Dimension textDim;

    public int drawType;
    public Rectangle pickRectangle;
    public Object itemInfo;

    /* Fields for renderers to have access to data from populator */
    public Object symbol;
    public Object contents;

    public int column;
    public int maxContentsWidth;

    public boolean itemTextTruncated;
    
    /**
     * Positions start at the origin, while the sizes and the pick rectangle stay null until
     * something assigns them. maxContentsWidth starts at Integer.MAX_VALUE, the same value
     * LegendColumn uses as its default maximum text width.
     */
    public JCLegendItem(){
    	this.pos = new Point(0,0);
    	this.symbolPos = new Point(0,0);
    	this.textPos = new Point(0,0);
    	this.dim = null;
    	this.symbolDim = null;
    	this.textDim = null;
        this.drawType = 0;
        this.pickRectangle = null;
        this.itemInfo = null;

        this.symbol = null;
        this.contents = null;

        this.column = 0;
        this.maxContentsWidth = Integer.MAX_VALUE;

        this.itemTextTruncated = false;    	
    }
    
	/**
	 * A null shell yields a default item. Points, dimensions and the pick rectangle are copied
	 * into new objects, so moving the copy leaves the shell alone. itemInfo, symbol and contents
	 * are shared references. A null geometry field in the shell keeps this item's default value.
	 */
	public JCLegendItem(JCLegendItem shell) {
		this();
		if (shell == null) return;
        if (shell.pos!=null) this.pos = new Point(shell.pos.x,shell.pos.y);
        if (shell.symbolPos!=null) this.symbolPos = new Point(shell.symbolPos.x,shell.symbolPos.y);
        if (shell.textPos!=null) this.textPos = new Point(shell.textPos.x,shell.textPos.y);
    	if (shell.dim!=null) this.dim = new Dimension(shell.dim.width,shell.dim.height);
    	if (shell.symbolDim!=null) this.symbolDim = new Dimension(shell.symbolDim.width,shell.symbolDim.height);
    	if (shell.textDim!=null) this.textDim = new Dimension(shell.textDim.width,shell.textDim.height);
        this.drawType = shell.drawType;
        if (shell.pickRectangle!=null) this.pickRectangle = new Rectangle(shell.pickRectangle.x,shell.pickRectangle.y,shell.pickRectangle.width,shell.pickRectangle.height);
        this.itemInfo = shell.itemInfo;

        this.symbol = shell.symbol;
        this.contents =shell.contents;

        this.column = shell.column;
        this.maxContentsWidth = shell.maxContentsWidth;

        this.itemTextTruncated = shell.itemTextTruncated;
	}

	/**
	 * The getters return the item's own objects, not copies, so changing a returned Point moves
	 * the item.
	 */
	public Point getPos() {
		return pos;
	}

	public Point getSymbolPos() {
		return symbolPos;
	}

	public Point getTextPos() {
		return textPos;
	}

	public Dimension getDim() {
		return dim;
	}

	public Dimension getSymbolDim() {
		return symbolDim;
	}

	public Dimension getTextDim() {
		return textDim;
	}

	public int getDrawType() {
		return drawType;
	}

	public Rectangle getPickRectangle() {
		return pickRectangle;
	}

	public Object getItemInfo() {
		return itemInfo;
	}

	public Object getSymbol() {
		return symbol;
	}

	public Object getContents() {
		return contents;
	}

	public int getColumn() {
		return column;
	}

	public int getMaxContentsWidth() {
		return maxContentsWidth;
	}

	public boolean isItemTextTruncated() {
		return itemTextTruncated;
	}
    
    
}
