package gr.valvorix.msa.goalmainapp.agent.model.reply;

import gr.valvorix.msa.goalmainapp.agent.model.YarnCondition;
import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointer;

/**
 * One link of a node body. Ids are numbered from 1 in the order of the node's links.
 */
public abstract class YarnReply {

	private int replyId;
	private YarnNodePointer nodePointer;
	private boolean endsDialogue;
	private YarnCondition condition;

	/**
	 * @param nodePointer  where the reply leads; null when it ends the dialogue
	 * @param endsDialogue true for a link to {@code End}
	 */
	protected YarnReply(int replyId, YarnNodePointer nodePointer, boolean endsDialogue) {
		this.replyId = replyId;
		this.nodePointer = nodePointer;
		this.endsDialogue = endsDialogue;
	}

	public int getReplyId() {
		return replyId;
	}

	public YarnNodePointer getNodePointer() {
		return nodePointer;
	}

	public boolean getEndsDialogue() {
		return endsDialogue;
	}

	/**
	 * The innermost {@code <<if>>} branch the link lies in, or null when it is always offered.
	 */
	public YarnCondition getCondition() {
		return condition;
	}

	public void setCondition(YarnCondition condition) {
		this.condition = condition;
	}
}
