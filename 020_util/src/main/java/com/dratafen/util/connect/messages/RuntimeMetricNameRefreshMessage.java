/*
 * Sent with an empty payload; the no-argument constructor installs an empty array so the reader is
 * never null.
 */
package com.dratafen.util.connect.messages;

public class RuntimeMetricNameRefreshMessage extends Message
{
	public static final int RUNTIME_METRIC_NAME_REFRESH_ID = 320;

	@Override
	public String msgName()
	{ return "Runtime_Metric_Name_Refresh"; }

	public RuntimeMetricNameRefreshMessage(byte[] data) {
		super(RUNTIME_METRIC_NAME_REFRESH_ID, data);
	}

	public RuntimeMetricNameRefreshMessage() {
		super(RUNTIME_METRIC_NAME_REFRESH_ID);
		setData(new byte[0]);
	}

}
