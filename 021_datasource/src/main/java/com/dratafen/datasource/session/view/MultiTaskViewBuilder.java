package com.dratafen.datasource.session.view;

import java.util.Vector;

/**
 * Runs several builders one after the other, in list order; a later builder may read the data of
 * the earlier ones. Its data is the data of the last builder.
 */
public class MultiTaskViewBuilder extends ViewBuilder {

	private final Vector<ViewBuilder> builders;

	public MultiTaskViewBuilder(Vector<ViewBuilder> builders) {
		this.builders = builders;
	}

	public void process() throws Exception {
		reset();
		for (ViewBuilder builder : builders) {
			builder.process();
		}
		setComplete();
	}

	/**
	 * @return the average progress of the builders
	 */
	public int getPercentageComplete() {
		if (builders.isEmpty()) {
			return complete() ? 100 : 0;
		}
		int sum = 0;
		for (int i = 0; i < builders.size(); i++) {
			sum += builders.get(i).getPercentageComplete();
		}
		return sum / builders.size();
	}

	public void cancel() {
		super.cancel();
		for (int i = 0; i < builders.size(); i++) {
			builders.get(i).cancel();
		}
	}

	public ViewData getData() {
		return builders.isEmpty() ? null : builders.lastElement().getData();
	}

	public void dispose() {
		for (ViewBuilder builder : builders) {
			builder.dispose();
		}
	}
}
