package gr.valvorix.msa.goalmainapp.agent.model.reply;

import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointer;

/**
 * A reply in which the user enters a value, written
 * {@code [[before <<input numeric $variable min max>> after|Target]]} or
 * {@code [[before <<input text $variable>> after|Target]]}. The value is stored in the variable.
 */
public class YarnReplyInput extends YarnReply {

	public enum InputType {
		NUMERIC,
		TEXT
	}

	private String beforeInputStatement;
	private String afterInputStatement;
	private InputType inputType;
	private String variableName;
	private int min;
	private int max;

	public YarnReplyInput(int replyId, YarnNodePointer nodePointer, boolean endsDialogue,
						  String beforeInputStatement, String afterInputStatement,
						  InputType inputType, String variableName, int min, int max) {
		super(replyId, nodePointer, endsDialogue);
		this.beforeInputStatement = beforeInputStatement;
		this.afterInputStatement = afterInputStatement;
		this.inputType = inputType;
		this.variableName = variableName;
		this.min = min;
		this.max = max;
	}

	public String getBeforeInputStatement() {
		return beforeInputStatement;
	}

	public String getAfterInputStatement() {
		return afterInputStatement;
	}

	public InputType getInputType() {
		return inputType;
	}

	public String getVariableName() {
		return variableName;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
