package gr.valvorix.msa.goalmainapp.agent.model;

import java.util.List;
import java.util.Map;

/**
 * A parsed Yarn dialogue: its nodes by title, the node it starts at and the speakers its lines name.
 */
public class YarnDialogue {

	private String dialogueName;
	private Map<String, YarnNode> nodes;
	private YarnNode startNode;
	private List<String> speakersList;

	public YarnDialogue(String dialogueName, Map<String, YarnNode> nodes, YarnNode startNode, List<String> speakersList) {
		this.dialogueName = dialogueName;
		this.nodes = nodes;
		this.startNode = startNode;
		this.speakersList = speakersList;
	}

	public String getDialogueName() {
		return dialogueName;
	}

	/**
	 * Gives null when no node has this title.
	 */
	public YarnNode getNode(String title) {
		return nodes.get(title);
	}

	public YarnNode getStartNode() {
		return startNode;
	}

	/**
	 * Each speaker once, in the order of first appearance in the file.
	 */
	public List<String> getSpeakersList() {
		return speakersList;
	}
}
