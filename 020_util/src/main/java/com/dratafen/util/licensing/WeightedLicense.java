package com.dratafen.util.licensing;

import com.sitraka.licensing.LicenseProperties;

/**
 * Value class that represents a license and its weight. This is intended
 * to be returned by the LicenseValidator.  If multiple licenses are found
 * in the dratafen.licenses file, then the one that validated with the highest weight
 * is to be used.
 */

public class WeightedLicense implements Comparable
{
	/**
	 * The license for this file
	 */
	private LicenseProperties mLicense;

	/**
	 * The weight for this license. higher weight == more appropriate for running DrataFen.
	 */
	private int mWeight;

	/**
	 * Constructs a new <code>WeightedLicense</code> using the input parameters
	 * @param license  The license for this file
	 * @param weight The weight for this license. 
	 */
	public WeightedLicense(LicenseProperties license, int weight)
	{
		mLicense = license;
		mWeight = weight;
	}

	/**
	 * return this license's weight
	 * @return int this license's weight
	 */
	public int getWeight()
	{
		return mWeight;
	}
	/**
	 * return the LicenseProperties associated with this license.
	 * @return LicenseProperties this license's properties
	 */
	public LicenseProperties getLicense()
	{
		return mLicense;
	}

	/**
	 * return an integer that represents the order of this license relative to the license
	 * cast from the Object passed as an argument.
	 * @return a negative value if this license has a lower weight than the object argument, 0 if
	 * the weights are equal, or a positive value if this license has a higher weight.
	 */
	public int compareTo(Object o)
	{
		// Subtraction cannot overflow, since weights from LicenseValidator lie between 20 and 90.
		WeightedLicense wl = (WeightedLicense) o;

		return (mWeight - wl.getWeight());
	}

	/**
	 * return true if this license is equivalent to the object argument.
	 * @return true if and only if the object argument is a WeightedLicense with the same weight, else false
	 */
	public boolean equals(Object obj)
	{
		// Equality depends only on weight, consistent with compareTo and hashCode. Two different
		// licenses of equal weight compare as equal.
		if (!(obj instanceof WeightedLicense))
			return false;
		WeightedLicense wl = (WeightedLicense) obj;

		return (mWeight == wl.getWeight());
	}

	/**
	 * Returns a hash code value for the object.
	 * @return a hash code value for this object.
	 * 
	 */

	public int hashCode()
	{
		int result = 17;
		// For example, weight 90 hashes to 37 * 17 + 90 = 719.
		result = 37 * result + mWeight;
		return result;
	}

	/**
	 * return a String representation of this license
	 * @return String containing info on this license
	 */
	public String toString()
	{
		// Tolerates a null license.
		return "License - Serial #: " + (mLicense == null ? "N/A" : mLicense.getSerialNumber()) + " weight: " + mWeight;
	}
}
