/*
 * Holds one condition from the query dialog along with the word that joins it to earlier clauses,
 * and folds a list of clauses into one condition tree. The create methods wrap a match, count or
 * use-case condition. makeExpr walks the clauses in order and grows an and-chain until an or
 * clause starts a new one, so the tree evaluates like the parsed text form. makeExpr never reads
 * the join word of the first clause.
 */
package com.dratafen.datasource.session.md.query;

import com.dratafen.datasource.util.ClassMethodMatcher;

/**
 * One condition of a query built in the query dialog, with the word that joins it to the clauses
 * before it (none for the first).
 */
public class InstanceQueryClause {

	public static enum JoinOp {
		AND, OR
	}

	private JoinOp joinOp;
	private final InstanceQueryExpr expr;

	private InstanceQueryClause(JoinOp joinOp, InstanceQueryExpr expr) {
		this.joinOp = joinOp;
		this.expr = expr;
	}

	public static InstanceQueryClause create(JoinOp joinOp, InstanceQueryMatchExpr.Type type,
			InstanceQueryMatchExpr.Op op, ClassMethodMatcher matcher) {
		return new InstanceQueryClause(joinOp, new InstanceQueryMatchExpr(type, op, matcher));
	}

	public static InstanceQueryClause create(JoinOp joinOp, InstanceQueryCountExpr.Type type,
			InstanceQueryCountExpr.Op op, long value) {
		return new InstanceQueryClause(joinOp, new InstanceQueryCountExpr(type, op, value));
	}

	public static InstanceQueryClause create(JoinOp joinOp, boolean inUseCase) {
		return new InstanceQueryClause(joinOp, new InstanceQueryExpr.UseCase(inUseCase));
	}

	public JoinOp getJoinOp() {
		return joinOp;
	}

	public void setJoinOp(JoinOp joinOp) {
		this.joinOp = joinOp;
	}

	/**
	 * Joins the clauses in order, <code>and</code> binding closer than <code>or</code>.
	 */
	public static InstanceQueryExpr makeExpr(InstanceQueryClause[] clauses) {
		// or collects the finished and-chains; and holds the chain still being built.
		InstanceQueryExpr or = null;
		InstanceQueryExpr and = null;
		for (InstanceQueryClause clause : clauses) {
			if (and == null) {
				and = clause.expr;
			} else if (clause.joinOp == JoinOp.OR) {
				// Example: clauses A, and B, or C, and D. After B, and holds A and B. The or
				// clause moves that into or and restarts and with C. D then joins C, and the
				// return gives (A and B) or (C and D).
				or = or == null ? and : new InstanceQueryExpr.Join(JoinOp.OR, or, and);
				and = clause.expr;
			} else {
				and = new InstanceQueryExpr.Join(JoinOp.AND, and, clause.expr);
			}
		}
		// An empty array gives null instead of a condition.
		if (and == null) {
			return null;
		}
		return or == null ? and : new InstanceQueryExpr.Join(JoinOp.OR, or, and);
	}

	public String toString() {
		// A clause with no join word prints only its condition.
		return joinOp == null ? expr.toString() : joinOp.name().toLowerCase() + " " + expr; //$NON-NLS-1$
	}
}
