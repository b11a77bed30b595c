package com.dratafen.datasource.model.memory;

import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewData;

/**
 * The difference of two instance views: per class, the counts of the other snapshot minus those of
 * the baseline, and the change of the totals' memory in percent.
 */
public class SnapDiffViewData implements ViewData {

	private final InstanceViewDataObject[] rows;
	private final float useCase;
	private final float heap;
	private final float dead;

	SnapDiffViewData(InstanceViewDataObject[] rows, float useCase, float heap, float dead) {
		this.rows = rows;
		this.useCase = useCase;
		this.heap = heap;
		this.dead = dead;
	}

	/**
	 * @return an <code>InstanceViewDataObject[]</code>
	 */
	public DataObject[] getRows() {
		return rows.clone();
	}

	public float getDiffUseCasePercent() {
		return useCase;
	}

	public float getDiffHeapPercent() {
		return heap;
	}

	public float getDiffDeadPercent() {
		return dead;
	}

	public String getShortDescription() {
		return rows.length + " classes"; //$NON-NLS-1$
	}
}
