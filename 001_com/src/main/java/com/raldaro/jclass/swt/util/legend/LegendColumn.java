/*
 * Holds the text settings of one legend column: the maximum item text width, the text alignment
 * and the truncate mode. Each setter checks its value before storing it and throws
 * IllegalArgumentException with a message from JCLegendBundle, leaving the old value in place.
 * clone gives an independent copy, since every field is a primitive int.
 */
package com.raldaro.jclass.swt.util.legend;

import com.raldaro.jclass.swt.util.JCTypeConverter;

import java.io.Serializable;

import org.eclipse.swt.SWT;

/**
 * @hidden
 */
public class LegendColumn implements  Cloneable, Serializable {

    /**
     * Maximum width of the legend item text.
     * @undocumented
     */
    protected int maxItemTextWidth;
    protected int itemTextAlignment;
    protected int truncateMode;

    public LegendColumn(){
        super();
        maxItemTextWidth = Integer.MAX_VALUE;
        itemTextAlignment = SWT.LEFT;
        truncateMode = 5;
    }
    
    

    public int getMaxItemTextWidth() {
		return maxItemTextWidth;
	}



	public void setMaxItemTextWidth(int maxItemTextWidth) {
        // Zero is accepted and only negative widths are rejected.
        if ((maxItemTextWidth >= 0)) {
            this.maxItemTextWidth = maxItemTextWidth;
        } else {
            String err = JCLegendBundle.string("invalid_max_item_text_width");
            throw new IllegalArgumentException(err);
        }
    }


    public int getItemTextAlignment() {
		return itemTextAlignment;
	}



	public void setItemTextAlignment(int itemTextAlignment) {
        // Returns early when the value is unchanged, so the current value is not checked again
        // against the mapping.
        if(itemTextAlignment == this.itemTextAlignment) return;
        String align = JCTypeConverter.fromEnum(itemTextAlignment, JCLegendEnumMappings.align_strings, JCLegendEnumMappings.align_values);
        // A null name from the mapping lookup counts as an invalid alignment.
        if(align == null) {
            String err = JCLegendBundle.string("invalid_alignment");
            throw new IllegalArgumentException(err);
        } else {
            this.itemTextAlignment = itemTextAlignment;
        }
    }


    public int getTruncateMode() {
		return truncateMode;
	}



	public void setTruncateMode(int mode) {
        if(mode == this.truncateMode) return;
        String truncate = JCTypeConverter.fromEnum(mode, JCLegendEnumMappings.truncate_mode_strings, JCLegendEnumMappings.truncate_mode_values);
        if(truncate == null) {
            String err = JCLegendBundle.string("invalid_truncate");
            throw new IllegalArgumentException(err);
        } else {
            truncateMode = mode;
        }
    }



	public Object clone(){
        LegendColumn clone = null;
        try {
            // super.clone already copies every int field. The class implements Cloneable, so the
            // catch is not expected to run; if it did, null would be returned.
            clone = (LegendColumn)super.clone();
            clone.maxItemTextWidth = this.maxItemTextWidth;
            clone.truncateMode = this.truncateMode;
        }
        catch( CloneNotSupportedException e ) {
        }
        return clone;
    }


}
