package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.md.query.InstanceQueryExpr;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewConfig;

/**
 * The rows an instance query starts from, and the query (null for all their objects).
 */
public class InstanceQueryViewConfig extends ViewConfig {

	final DataObject[] input;
	final InstanceQueryExpr expr;

	InstanceQueryViewConfig(DataObject[] input, InstanceQueryExpr expr) {
		this.input = input;
		this.expr = expr;
	}
}
