package com.dratafen.datasource.session.md.query;

import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.util.ClassMethodMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition on one object. The text form, which {@link #parse(String)} reads and
 * {@link #toString()} writes, is (<code>and</code> binds closer than <code>or</code>):
 * <pre>
 * expr   := term ("or" term)*
 * term   := factor ("and" factor)*
 * factor := "(" expr ")"
 *         | ("class" | "refclass" | "rfrclass") ("matches" | "!matches") "filters"
 *         | ("rfrcount" | "refcount") ("&lt;" | "&gt;" | "==" | "&lt;=" | "&gt;=" | "!=") number
 *         | "inusecase" "==" ("true" | "false")
 * </pre>
 * <code>filters</code> is a filter string in double quotes, such as
 * <code>"java.util.*.*():include"</code>; <code>refclass</code> and <code>rfrclass</code> ask whether
 * some referenced object or some referrer is of a matching class.
 */
public abstract class InstanceQueryExpr {

	/**
	 * The text is no query.
	 */
	public static class ParseException extends Exception {

		private static final long serialVersionUID = 1L;

		public ParseException(String message) {
			super(message);
		}
	}

	/**
	 * @return true if the object fulfils the condition
	 */
	public abstract boolean matches(Node instance);

	/**
	 * Both or either of two conditions.
	 */
	static class Join extends InstanceQueryExpr {

		private final InstanceQueryClause.JoinOp op;
		private final InstanceQueryExpr left;
		private final InstanceQueryExpr right;

		Join(InstanceQueryClause.JoinOp op, InstanceQueryExpr left, InstanceQueryExpr right) {
			this.op = op;
			this.left = left;
			this.right = right;
		}

		public boolean matches(Node instance) {
			return op == InstanceQueryClause.JoinOp.AND ? left.matches(instance) && right.matches(instance)
					: left.matches(instance) || right.matches(instance);
		}

		public String toString() {
			return side(left) + " " + op.name().toLowerCase() + " " + side(right); //$NON-NLS-1$ //$NON-NLS-2$
		}

		private String side(InstanceQueryExpr e) {
			boolean brackets = op == InstanceQueryClause.JoinOp.AND && e instanceof Join
					&& ((Join) e).op == InstanceQueryClause.JoinOp.OR;
			return brackets ? "(" + e + ")" : e.toString(); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Whether the object was allocated during the use case.
	 */
	static class UseCase extends InstanceQueryExpr {

		private final boolean inUseCase;

		UseCase(boolean inUseCase) {
			this.inUseCase = inUseCase;
		}

		public boolean matches(Node instance) {
			return instance.inUseCase() == inUseCase;
		}

		public String toString() {
			return "inusecase == " + inUseCase; //$NON-NLS-1$
		}
	}

	public static InstanceQueryExpr parse(String text) throws ParseException {
		Parser parser = new Parser(text);
		InstanceQueryExpr expr = parser.expr();
		if (parser.pos < parser.tokens.size()) {
			throw new ParseException("Unexpected \"" + parser.tokens.get(parser.pos) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return expr;
	}

	private static class Parser {

		final List<String> tokens = new ArrayList<String>();
		int pos;

		Parser(String text) throws ParseException {
			int i = 0;
			while (i < text.length()) {
				char c = text.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (c == '(' || c == ')') {
					tokens.add(String.valueOf(c));
					i++;
				} else if (c == '"') {
					int end = text.indexOf('"', i + 1);
					if (end < 0) {
						throw new ParseException("Missing closing quote"); //$NON-NLS-1$
					}
					tokens.add(text.substring(i, end + 1));
					i = end + 1;
				} else {
					int start = i;
					while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && "()\"".indexOf(text.charAt(i)) < 0) { //$NON-NLS-1$
						i++;
					}
					tokens.add(text.substring(start, i));
				}
			}
		}

		private String next(String what) throws ParseException {
			if (pos >= tokens.size()) {
				throw new ParseException("Missing " + what); //$NON-NLS-1$
			}
			return tokens.get(pos++);
		}

		private boolean take(String word) {
			if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word)) {
				pos++;
				return true;
			}
			return false;
		}

		InstanceQueryExpr expr() throws ParseException {
			InstanceQueryExpr e = term();
			while (take("or")) { //$NON-NLS-1$
				e = new Join(InstanceQueryClause.JoinOp.OR, e, term());
			}
			return e;
		}

		InstanceQueryExpr term() throws ParseException {
			InstanceQueryExpr e = factor();
			while (take("and")) { //$NON-NLS-1$
				e = new Join(InstanceQueryClause.JoinOp.AND, e, factor());
			}
			return e;
		}

		InstanceQueryExpr factor() throws ParseException {
			String word = next("condition").toLowerCase(); //$NON-NLS-1$
			if (word.equals("(")) { //$NON-NLS-1$
				InstanceQueryExpr e = expr();
				if (!take(")")) { //$NON-NLS-1$
					throw new ParseException("Missing )"); //$NON-NLS-1$
				}
				return e;
			}
			for (InstanceQueryMatchExpr.Type type : InstanceQueryMatchExpr.Type.values()) {
				if (word.equals(InstanceQueryMatchExpr.word(type))) {
					String op = next("matches or !matches").toLowerCase(); //$NON-NLS-1$
					if (!op.equals("matches") && !op.equals("!matches")) { //$NON-NLS-1$ //$NON-NLS-2$
						throw new ParseException("Expected matches or !matches, not " + op); //$NON-NLS-1$
					}
					String pattern = next("filters"); //$NON-NLS-1$
					if (pattern.length() < 2 || !pattern.startsWith("\"")) { //$NON-NLS-1$
						throw new ParseException("Expected filters in quotes, not " + pattern); //$NON-NLS-1$
					}
					ClassMethodMatcher matcher;
					try {
						matcher = new ClassMethodMatcher(pattern.substring(1, pattern.length() - 1));
					} catch (IllegalArgumentException e) {
						throw new ParseException(e.getMessage());
					}
					return new InstanceQueryMatchExpr(type, op.equals("matches") ? InstanceQueryMatchExpr.Op.MATCHES //$NON-NLS-1$
							: InstanceQueryMatchExpr.Op.NO_MATCH, matcher);
				}
			}
			for (InstanceQueryCountExpr.Type type : InstanceQueryCountExpr.Type.values()) {
				if (word.equals(InstanceQueryCountExpr.word(type))) {
					InstanceQueryCountExpr.Op op = InstanceQueryCountExpr.op(next("operator")); //$NON-NLS-1$
					String number = next("number"); //$NON-NLS-1$
					try {
						return new InstanceQueryCountExpr(type, op, Long.parseLong(number));
					} catch (NumberFormatException e) {
						throw new ParseException("Expected a number, not " + number); //$NON-NLS-1$
					}
				}
			}
			if (word.equals("inusecase")) { //$NON-NLS-1$
				boolean value = true;
				if (take("==")) { //$NON-NLS-1$
					String b = next("true or false").toLowerCase(); //$NON-NLS-1$
					if (!b.equals("true") && !b.equals("false")) { //$NON-NLS-1$ //$NON-NLS-2$
						throw new ParseException("Expected true or false, not " + b); //$NON-NLS-1$
					}
					value = b.equals("true"); //$NON-NLS-1$
				}
				return new UseCase(value);
			}
			throw new ParseException("Unknown condition " + word); //$NON-NLS-1$
		}
	}
}
