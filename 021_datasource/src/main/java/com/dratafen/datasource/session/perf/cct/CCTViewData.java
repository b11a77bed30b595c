package com.dratafen.datasource.session.perf.cct;

import com.dratafen.datasource.session.perf.PerfData;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.callstruct.CallGraphEdge;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A call structure view of a performance snapshot: the calling context tree and the call graph.
 */
public class CCTViewData extends CallStructViewData {

	/**
	 * The call graph, limited to the top methods by one criteria. Its rows are the methods shown,
	 * without the thread nodes.
	 */
	public static class CCTGraphModel extends CallStructViewData.CallGraphViewData {

		private final int numTopGraphNodes;
		private final PerfData.Criteria criteria;

		/**
		 * @param numTopGraphNodes the number of methods the graph is limited to, 0 for all
		 */
		public CCTGraphModel(CallGraphNode[] nodes, CallGraphEdge[] edges, Set<CallGraphNode> visible,
				String description, int numTopGraphNodes, PerfData.Criteria criteria) {
			super(nodes, edges, visible, description);
			this.numTopGraphNodes = numTopGraphNodes;
			this.criteria = criteria;
		}

		/**
		 * @return the number of methods the graph is limited to, 0 for all
		 */
		public int getNumTopGraphNodes() {
			return numTopGraphNodes;
		}

		public PerfData.Criteria getNumTopGraphNodesCriteria() {
			return criteria;
		}

		public DataObject[] getRows() {
			List<DataObject> rows = new ArrayList<DataObject>();
			for (DataObject row : super.getRows()) {
				if (((CCTGraphNode) row).getMethodInfo() != null) {
					rows.add(row);
				}
			}
			return rows.toArray(new CCTGraphNode[rows.size()]);
		}
	}

	public CCTViewData(CCTNode root, CCTGraphModel graph) {
		super(root, graph);
	}
}
