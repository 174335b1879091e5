/*
 * Names a node in another dialogue by dialogue id and node title. YarnParser builds one from a
 * link target that contains a dot, splitting the target at its last dot.
 */
package gr.valvorix.msa.goalmainapp.agent.model.nodepointer;

/**
 * A node of another dialogue, written {@code [[text|dialogue-id.NodeTitle]]}.
 */
public class YarnNodePointerExternal extends YarnNodePointer {

	private String dialogueId;
	private String nodeId;

	public YarnNodePointerExternal(String dialogueId, String nodeId) {
		this.dialogueId = dialogueId;
		this.nodeId = nodeId;
	}

	public String getDialogueId() {
		return dialogueId;
	}

	public String getNodeId() {
		return nodeId;
	}
}
