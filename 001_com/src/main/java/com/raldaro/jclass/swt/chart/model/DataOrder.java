package com.raldaro.jclass.swt.chart.model;

import java.io.Serializable;

/**
 * equals is not overridden, so orders compare by identity. Compare against ORDER_RECEIVED or
 * ASCENDING, not against a new instance with the same text.
 */
public class DataOrder implements Serializable {

	/**
	 * Do not order the data, plot in the order received
	 */
	static public final DataOrder ORDER_RECEIVED = new DataOrder("Data Order Receieved");

	/**
	 * Sort the data in ascending order (low-to-high)
	 */
	static public final DataOrder ASCENDING = new DataOrder("Data Order Ascending");

	public DataOrder(String type) {
		dataOrderType = type;
	}

	public String toString() {
		return dataOrderType;
	}

	protected String dataOrderType;
	
}
