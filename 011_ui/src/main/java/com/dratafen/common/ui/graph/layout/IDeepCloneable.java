package com.dratafen.common.ui.graph.layout;

/**
 * Defines a clone method that has the same responsability as the java clone method,
 * but creates the clone instance as a deep copy of this instance. In other words, not only the shallow
 * fields, but also the deep one (instances contained within).
 * 
 *
 */
public interface IDeepCloneable {

	/**
	 * Deep clones this instance and returns the result.
	 * @return The deep cloned IDeepCloneable; 
	 * @throws DeepCloneException If an exception occured while deep cloning.
	 * 
	 */
	 public IDeepCloneable deepClone() throws DeepCloneException;
}
