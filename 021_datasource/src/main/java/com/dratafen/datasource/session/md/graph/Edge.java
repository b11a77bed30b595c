package com.dratafen.datasource.session.md.graph;

import com.dratafen.datasource.session.view.DataEdge;

/**
 * All the references from one node (the referrer) to another. Two edges are equal when they join
 * the same nodes.
 */
public class Edge implements DataEdge {

	/**
	 * One reference: its type and the field name, array index or root kind.
	 */
	public static class Detail {

		private final EdgeType type;
		private final String description;

		Detail(EdgeType type, String description) {
			this.type = type;
			this.description = description;
		}

		public EdgeType getType() {
			return type;
		}

		public String getDescription() {
			return description;
		}
	}

	private final Node from;
	private final Node to;
	private final Detail[] details;

	Edge(Node from, Node to, Detail[] details) {
		this.from = from;
		this.to = to;
		this.details = details;
	}

	public Node from() {
		return from;
	}

	public Node to() {
		return to;
	}

	/**
	 * @return the descriptions of the details, separated by commas
	 */
	public String getDescription() {
		StringBuilder sb = new StringBuilder();
		for (Detail detail : details) {
			if (sb.length() > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(detail.getDescription());
		}
		return sb.toString();
	}

	/**
	 * @return at least one detail
	 */
	public Detail[] getDetails() {
		return details.clone();
	}

	public boolean equals(Object o) {
		return o instanceof Edge && ((Edge) o).from.equals(from) && ((Edge) o).to.equals(to);
	}

	public int hashCode() {
		return from.hashCode() * 31 + to.hashCode();
	}
}
