package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.md.graph.Edge;
import com.dratafen.datasource.session.md.graph.Heap;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.Category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of the instance query view: the objects of one class with the same use case flag and the
 * same numbers of referrers and references.
 */
public class InstanceQueryViewDataObject extends Node {

	/**
	 * How many referrers or references are of one class (or category).
	 */
	public static class EdgeCount {

		private final String className;
		private final long count;

		EdgeCount(String className, long count) {
			this.className = className;
			this.count = count;
		}

		public String getClassName() {
			return className;
		}

		public long getCount() {
			return count;
		}
	}

	InstanceQueryViewDataObject(Heap heap, int[] members) {
		super(heap, members);
	}

	/**
	 * @return the n classes most referrers are of; classes in a category count as the category
	 */
	public EdgeCount[] getRfrDescriptions(int n, Categories categories) {
		return count(getRfrs(), false, n, categories);
	}

	/**
	 * @return the n classes most references are of; classes in a category count as the category
	 */
	public EdgeCount[] getRefDescriptions(int n, Categories categories) {
		return count(getRefs(), true, n, categories);
	}

	private static EdgeCount[] count(Edge[] edges, boolean refs, int n, Categories categories) {
		Map<String, Long> counts = new LinkedHashMap<String, Long>();
		for (Edge edge : edges) {
			String name = (refs ? edge.to() : edge.from()).getName();
			Category category = InstanceViewData.categoryOf(categories, name);
			if (category != null) {
				name = category.getName();
			}
			Long c = counts.get(name);
			counts.put(name, c == null ? 1 : c + 1);
		}
		List<Map.Entry<String, Long>> sorted = new ArrayList<Map.Entry<String, Long>>(counts.entrySet());
		sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		EdgeCount[] result = new EdgeCount[Math.min(n, sorted.size())];
		for (int i = 0; i < result.length; i++) {
			result[i] = new EdgeCount(sorted.get(i).getKey(), sorted.get(i).getValue());
		}
		return result;
	}
}
