package gr.valvorix.msa.goalmainapp.agent.model;

/**
 * One branch of an {@code <<if>>} block: {@code <<if>>}, {@code <<elseif>>} or {@code <<else>>}.
 * The branch holds when its enclosing branch holds, no earlier branch of the same block compares
 * true, and its own comparison is true (an else branch has none).
 */
public class YarnCondition {

	private YarnCondition parent;
	private YarnCondition previous;
	private String left;
	private String operator;
	private String right;

	/**
	 * @param parent   the branch this block lies in, or null at the top of the node
	 * @param previous the preceding branch of the same block, or null for the {@code <<if>>}
	 * @param left     operand: {@code $variable} or a literal; null for an else branch
	 * @param operator one of ==, !=, &lt;, &gt;, &lt;=, &gt;=; null for an else branch
	 * @param right    operand: {@code $variable} or a literal; null for an else branch
	 */
	public YarnCondition(YarnCondition parent, YarnCondition previous, String left, String operator, String right) {
		this.parent = parent;
		this.previous = previous;
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public YarnCondition getParent() {
		return parent;
	}

	public YarnCondition getPrevious() {
		return previous;
	}

	public String getLeft() {
		return left;
	}

	public String getOperator() {
		return operator;
	}

	public String getRight() {
		return right;
	}

	public boolean isElse() {
		return operator == null;
	}
}
