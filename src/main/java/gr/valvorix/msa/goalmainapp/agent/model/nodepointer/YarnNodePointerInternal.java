package gr.valvorix.msa.goalmainapp.agent.model.nodepointer;

/**
 * A node of the same dialogue, written {@code [[text|NodeTitle]]}.
 */
public class YarnNodePointerInternal extends YarnNodePointer {

	private String nodeTitle;

	public YarnNodePointerInternal(String nodeTitle) {
		this.nodeTitle = nodeTitle;
	}

	public String getNodeTitle() {
		return nodeTitle;
	}
}
