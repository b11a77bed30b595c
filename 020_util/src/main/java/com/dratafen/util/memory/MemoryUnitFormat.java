/*
 * Formats a byte count in a chosen unit by dividing it by the unit divisor and printing it with
 * the default locale's number format. Bytes are shown as whole numbers and other units with one
 * fraction digit.
 */
package com.dratafen.util.memory;

import java.text.DecimalFormat;

public class MemoryUnitFormat {

	protected DecimalFormat numberFormat;
	
	protected int numDecimalPlaces = 0;
	
	protected int memoryUnit; 
	
	public MemoryUnitFormat(int unit) {
		
		numberFormat = (DecimalFormat)DecimalFormat.getInstance();
		numberFormat.setMinimumIntegerDigits(1);
		
		setMemoryUnit(unit); 
	}
	
    public String formatMemory(int memValue) {
    	
        return numberFormat.format(1.0 * memValue / memoryUnit);
    }

    public String formatMemory(long memValue) {
    	
        return numberFormat.format(1.0 * memValue / memoryUnit);
    }
	
	/**
	 * For example, unit 1000 and value 1536 give 1.536, shown as 1.5. Both fraction limits are
	 * set, so 2000 still shows as 2.0.
	 */
	public void setMemoryUnit(int unit) { 
    	
    	memoryUnit = unit;
    	
    	//bytes are shown without fraction digits
    	if (memoryUnit == ICommonConstants.I_UNITS_BYTES)
    	{
            numDecimalPlaces = 0;
    	}
    	else {
    		numDecimalPlaces = 1;
    	}

        numberFormat.setMaximumFractionDigits(numDecimalPlaces);
        numberFormat.setMinimumFractionDigits(numDecimalPlaces);
    }
	
	public int getMemoryUnit() {
		return memoryUnit;
	}
}
