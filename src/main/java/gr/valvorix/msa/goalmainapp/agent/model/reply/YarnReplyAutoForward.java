package gr.valvorix.msa.goalmainapp.agent.model.reply;

import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointer;

/**
 * A reply without text that only moves on, written {@code [[Target]]}.
 */
public class YarnReplyAutoForward extends YarnReply {

	public YarnReplyAutoForward(int replyId, YarnNodePointer nodePointer, boolean endsDialogue) {
		super(replyId, nodePointer, endsDialogue);
	}
}
