package gr.valvorix.msa.goalmainapp.agent.model.reply;

import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointer;

/**
 * A reply the user picks by its text, written {@code [[text|Target]]}.
 */
public class YarnReplyBasic extends YarnReply {

	private String statement;

	public YarnReplyBasic(int replyId, YarnNodePointer nodePointer, boolean endsDialogue, String statement) {
		super(replyId, nodePointer, endsDialogue);
		this.statement = statement;
	}

	public String getStatement() {
		return statement;
	}
}
