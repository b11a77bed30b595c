package com.klg.jclass.util.graphics;

/**
 * A graphics context that records the outlines of what is drawn (for image maps): the calls between
 * beginShape and endShape form one shape.
 */
public interface DefineShape {

	public void beginShape(Object id);

	public void beginShape();

	public void endShape(boolean closed);
}
