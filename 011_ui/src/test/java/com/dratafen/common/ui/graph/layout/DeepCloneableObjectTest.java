package com.dratafen.common.ui.graph.layout;

import static org.junit.Assert.fail;

import org.junit.Test;

public class DeepCloneableObjectTest {

	/**
	 * An object that cannot be cloned fails on every attempt, not only on the first.
	 */
	@Test
	public void failedCloneFailsAgain() {
		DeepCloneableObject obj = new DeepCloneableObject() {
			protected void deepCloneInternal(DeepCloneableObject cloneInstance) throws DeepCloneException {
				throw new DeepCloneException();
			}
		};
		for (int i = 0; i < 2; i++) {
			try {
				obj.deepClone();
				fail("deepClone returned on attempt " + (i + 1));
			} catch (DeepCloneException expected) {
			}
		}
	}
}
