package com.raldaro.jclass.swt.chart;

import java.util.Comparator;

/***********************************************************************************
 *	PieSortAscending:														 	   *
 *		Implements the Comparator as a sorting routine to sort the pie  	      *
 *		percentages in ascending order.										 	  *
 *		If the secondary sort is enabled and the percentages are identical,     *
 *		the ordering is based on the index. The two objects are assumed to be *
 *		PieSortPoint objects which contain a percent/index value pair.          *
 ***********************************************************************************/

public class PieSortAscending implements Comparator
{
	/* Determines whether or not this class will perform a secondary sort
	 * by index when the percentages are equal. */ 
	protected boolean doSecondarySort = false;
	
	/**
	 * Package-private, so only classes in this package create the comparator.
	 */
	PieSortAscending(boolean doSecondarySort)
	{
		this.doSecondarySort = doSecondarySort;
	}
			
	/**
	 * Compares two objects for order. The objects should only be of
	 * the type PieSortPoint. The routine will perform a secondary
	 * sort of the objects if they share the same
	 * percentage in the PieSortPoint object's y value.
	 * 
	 * @param o1				Source object to compare.
	 * @param o2				Destination object to compare.
	 * 
	 * @return 					Returns a positive value if the first object has 
	 * 							a greater numerical value, a negative value if
	 * 							the first object has a smaller numerical value, 
	 * 							or 0 if the objects are equal.
	 */	
	public int compare(Object o1, Object o2)
	{
		// Both arguments must be PieSortPoint, or the cast throws ClassCastException. On equal
		// percentages the lower index returns 1, so index 4 sorts before index 2.
		if(doSecondarySort) 
		{
			PieSortPoint psp1 = (PieSortPoint)o1;
			PieSortPoint psp2 = (PieSortPoint)o2;
			if (psp1.y > psp2.y)
			{
				return 1;
			}
			if (psp1.y < psp2.y) 
			{
				return -1;
			}
			if (psp1.index < psp2.index) 
			{
				return 1;
			}
			if (psp1.index > psp2.index)
			{
				return -1;
			}
			return 0;
		}
		else
		{
			// Equal percentages compare as 0. A stable sort such as Arrays.sort on objects then
			// keeps their input order. NaN percentages also compare as 0.
			PieSortPoint psp1 = (PieSortPoint)o1;
			PieSortPoint psp2 = (PieSortPoint)o2;
			if (psp1.y > psp2.y)
			{
				return 1;
			}
			if (psp1.y < psp2.y) 
			{
				return -1;
			}
			return 0;
		} 
	}		
}
