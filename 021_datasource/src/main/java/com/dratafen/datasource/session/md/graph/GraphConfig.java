package com.dratafen.datasource.session.md.graph;

import com.dratafen.datasource.session.view.ViewConfig;

import java.util.Collections;
import java.util.Set;

/**
 * The nodes a heap graph starts from, and the graph its views showed last, shared by all graphs
 * derived from one.
 */
public class GraphConfig extends ViewConfig {

	final Node[] targets;
	Set<Node> lastShown = Collections.emptySet();

	public GraphConfig(Node[] targets) {
		this.targets = targets;
	}
}
