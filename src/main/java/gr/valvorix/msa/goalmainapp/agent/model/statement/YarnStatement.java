package gr.valvorix.msa.goalmainapp.agent.model.statement;

import gr.valvorix.msa.goalmainapp.agent.model.YarnCondition;

/**
 * One line of a node body. This class itself is a text line without a speaker.
 */
public class YarnStatement {

	private String text;
	private YarnCondition condition;

	public YarnStatement(String text) {
		this.text = text;
	}

	/**
	 * The innermost {@code <<if>>} branch the line lies in, or null when it always applies.
	 */
	public YarnCondition getCondition() {
		return condition;
	}

	public void setCondition(YarnCondition condition) {
		this.condition = condition;
	}

	public String toFriendlyString() {
		return text;
	}

	public String toString() {
		return text;
	}
}
