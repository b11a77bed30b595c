/*
 * Compares an object's referrer or reference count with a fixed number; for a group node the count
 * is summed over its members. The class also maps between the operators and their text symbols. op
 * is used when the text form is parsed, and toString writes the same words back, so both follow
 * the symbols listed in Op.
 */
package com.dratafen.datasource.session.md.query;

import com.dratafen.datasource.session.md.graph.Node;

/**
 * Compares the number of referrers or references of the object with a number.
 */
public class InstanceQueryCountExpr extends InstanceQueryExpr {

	public static enum Type {
		RFR_COUNT, REF_COUNT
	}

	public static enum Op {
		/**
		 * Each symbol here is the exact text that op looks up and toString prints.
		 */
		LT("<"), GT(">"), EQ("=="), LE("<="), GE(">="), NE("!="); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

		final String symbol;

		private Op(String symbol) {
			this.symbol = symbol;
		}
	}

	private final Type type;
	private final Op op;
	private final long value;

	InstanceQueryCountExpr(Type type, Op op, long value) {
		this.type = type;
		this.op = op;
		this.value = value;
	}

	static String word(Type type) {
		return type == Type.RFR_COUNT ? "rfrcount" : "refcount"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The symbol must match exactly; any other text raises ParseException.
	 */
	static Op op(String symbol) throws ParseException {
		for (Op op : Op.values()) {
			if (op.symbol.equals(symbol)) {
				return op;
			}
		}
		throw new ParseException("Unknown operator " + symbol); //$NON-NLS-1$
	}

	public boolean matches(Node instance) {
		long count = type == Type.RFR_COUNT ? instance.getRfrCount() : instance.getRefCount();
		switch (op) {
		case LT:
			return count < value;
		case GT:
			return count > value;
		case EQ:
			return count == value;
		case LE:
			return count <= value;
		case GE:
			return count >= value;
		// NE is the only operator left for the default branch.
		default:
			return count != value;
		}
	}

	public String toString() {
		return word(type) + " " + op.symbol + " " + value; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
