/*
 * Tests an object's class name against a ClassMethodMatcher, or the class names of the nodes it
 * refers to or that refer to it. NO_MATCH negates the result. word and toString produce the text
 * form that the query parser reads back.
 */
package com.dratafen.datasource.session.md.query;

import com.dratafen.datasource.session.md.graph.Edge;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.util.ClassMethodMatcher;

/**
 * Whether the class of the object, of some object it refers to, or of some referrer matches a
 * filter.
 */
public class InstanceQueryMatchExpr extends InstanceQueryExpr {

	public static enum Type {
		CLASS, REF_CLASS, RFR_CLASS
	}

	public static enum Op {
		MATCHES, NO_MATCH
	}

	private final Type type;
	private final Op op;
	private final ClassMethodMatcher matcher;

	InstanceQueryMatchExpr(Type type, Op op, ClassMethodMatcher matcher) {
		this.type = type;
		this.op = op;
		this.matcher = matcher;
	}

	static String word(Type type) {
		switch (type) {
		case REF_CLASS:
			return "refclass"; //$NON-NLS-1$
		case RFR_CLASS:
			return "rfrclass"; //$NON-NLS-1$
		default:
			return "class"; //$NON-NLS-1$
		}
	}

	public boolean matches(Node instance) {
		boolean found;
		if (type == Type.CLASS) {
			found = matcher.matchesClass(instance.getName());
		} else {
			found = false;
			// The search stops at the first neighbour whose class matches. A node with no edges
			// finds nothing, so it fails MATCHES and passes NO_MATCH.
			for (Edge edge : type == Type.REF_CLASS ? instance.getRefs() : instance.getRfrs()) {
				Node other = type == Type.REF_CLASS ? edge.to() : edge.from();
				if (matcher.matchesClass(other.getName())) {
					found = true;
					break;
				}
			}
		}
		// Comparing the two booleans inverts the result for NO_MATCH: found true with NO_MATCH
		// gives false.
		return found == (op == Op.MATCHES);
	}

	public String toString() {
		return word(type) + (op == Op.MATCHES ? " matches \"" : " !matches \"") + matcher.toFilters() + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
