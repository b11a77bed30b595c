package com.klg.jclass.util;

/**
 * An object that records whether, and in which parts (flags), it has changed since it was last
 * recalculated.
 */
public interface Changeable {

	public boolean getChanged();

	public boolean getChanged(int flags);

	public boolean isChanged();

	public boolean isChanged(int flags);

	public void setChanged(boolean changed, int flags);

	public void setChanged(boolean changed, int flags, boolean update);

	public boolean isBatched();
}
