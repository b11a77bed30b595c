/*
 * Derives the allocation tree and call graph views from an MDCallStructConfig: the first builder
 * starts from the config's tree, and each prune, isolate or explode step builds a child builder
 * from its parent.
 */
package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructBuilder;
import com.dratafen.datasource.session.view.callstruct.CallStructViewData;
import com.dratafen.datasource.session.view.callstruct.CallTreeNode;

import java.util.Set;

/**
 * Builds the allocation trees and graphs of the merged allocation points and locations views.
 */
class MDCallStructBuilder extends CallStructBuilder {

	private final MDCallStructConfig config;

	MDCallStructBuilder(MDCallStructConfig config) {
		super(null, INITIAL, null);
		this.config = config;
	}

	/**
	 * The child takes its parent's config, so every builder in one chain shows the same nodes and
	 * edges.
	 */
	MDCallStructBuilder(MDCallStructBuilder parent, int operation, Object node) {
		super(parent, operation, node);
		this.config = parent.config;
	}

	protected CallTreeNode initialTree() {
		return config.tree();
	}

	protected CallStructViewData createData(CallTreeNode root, Set<CallGraphNode> visible, String description) {
		return new CallStructViewData(root, new CallStructViewData.CallGraphViewData(config.getNodes(),
				config.getEdges(), visible, description));
	}
}
