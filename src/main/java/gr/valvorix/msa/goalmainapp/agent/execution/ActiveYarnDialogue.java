package gr.valvorix.msa.goalmainapp.agent.execution;

import gr.valvorix.msa.goalmainapp.agent.exception.YarnUnknownVariableException;
import gr.valvorix.msa.goalmainapp.agent.model.YarnCondition;
import gr.valvorix.msa.goalmainapp.agent.model.YarnDialogue;
import gr.valvorix.msa.goalmainapp.agent.model.YarnNode;
import gr.valvorix.msa.goalmainapp.agent.model.YarnNodeBody;
import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointer;
import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointerInternal;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReply;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReplyBasic;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReplyInput;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatement;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementBasicIdentified;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementMultimedia;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementSetVariable;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one Yarn dialogue. Entering a node carries out its set commands (stored as CORE), puts
 * variable values into its text and keeps only the lines and replies whose conditions hold; the
 * result is the current node.
 */
public class ActiveYarnDialogue {

	private static final Pattern VARIABLE = Pattern.compile("\\$(\\w+)");

	private YarnDialogue dialogue;
	private YarnVariableStore variableStore;
	private YarnNode currentNode;

	/**
	 * The comparisons made while entering the current node. Each is made once, when first
	 * reached, so a set command inside a branch doesn't change which branch is taken.
	 */
	private Map<YarnCondition, Boolean> comparisons = new HashMap<>();

	public ActiveYarnDialogue(YarnDialogue dialogue) {
		this.dialogue = dialogue;
	}

	public void setYarnVariableStore(YarnVariableStore variableStore) {
		this.variableStore = variableStore;
	}

	public YarnDialogue getDialogueDefinition() {
		return dialogue;
	}

	public String getDialogueName() {
		return dialogue.getDialogueName();
	}

	/**
	 * The current node as entered, or null before the first node is entered.
	 */
	public YarnNode getCurrentNode() {
		return currentNode;
	}

	public YarnNode startDialogue() throws YarnUnknownVariableException {
		return enterNode(dialogue.getStartNode());
	}

	public YarnNode startDialogue(String nodeTitle) throws YarnUnknownVariableException {
		return enterNode(dialogue.getNode(nodeTitle));
	}

	public YarnNode progressDialogue(YarnNodePointerInternal nodePointer) throws YarnUnknownVariableException {
		return enterNode(dialogue.getNode(nodePointer.getNodeTitle()));
	}

	/**
	 * What the user said with a reply of the current node: a basic reply's text, an input reply's
	 * texts around the stored input, nothing for an auto-forward reply.
	 */
	public String getUserStatementFromReplyId(int replyId) throws YarnUnknownVariableException {
		YarnReply reply = currentNode.getBody().getReplyById(replyId);
		if (reply instanceof YarnReplyBasic) {
			return ((YarnReplyBasic) reply).getStatement();
		} else if (reply instanceof YarnReplyInput) {
			YarnReplyInput input = (YarnReplyInput) reply;
			return (input.getBeforeInputStatement() + " " + variableStore.getValue(input.getVariableName()) + " " + input.getAfterInputStatement()).trim();
		}
		return "";
	}

	/**
	 * Null for a reply that ends the dialogue.
	 */
	public YarnNodePointer getNodePointer(int replyId) {
		return currentNode.getBody().getReplyById(replyId).getNodePointer();
	}

	/**
	 * Stores the user's input for an input reply of the current node in the reply's variable.
	 */
	public void storeReplyInput(int replyId, String input) {
		YarnReplyInput reply = (YarnReplyInput) currentNode.getBody().getReplyById(replyId);
		variableStore.setValue(reply.getVariableName(), input, YarnVariableStore.VariableSource.CORE);
	}

	private YarnNode enterNode(YarnNode node) throws YarnUnknownVariableException {
		comparisons.clear();
		YarnNodeBody body = new YarnNodeBody();
		for (YarnStatement statement : node.getBody().getStatements()) {
			if (!holds(statement.getCondition())) {
				continue;
			}
			if (statement instanceof YarnStatementSetVariable) {
				YarnStatementSetVariable set = (YarnStatementSetVariable) statement;
				variableStore.setValue(set.getVariableName(), valueOf(set.getValue()), YarnVariableStore.VariableSource.CORE);
			} else if (statement instanceof YarnStatementBasicIdentified) {
				YarnStatementBasicIdentified line = (YarnStatementBasicIdentified) statement;
				body.addStatement(new YarnStatementBasicIdentified(line.getSpeaker(), fillIn(line.getStatement())));
			} else if (statement instanceof YarnStatementMultimedia) {
				body.addStatement(statement);
			} else {
				body.addStatement(new YarnStatement(fillIn(statement.toFriendlyString())));
			}
		}
		for (YarnReply reply : node.getBody().getReplies()) {
			if (!holds(reply.getCondition())) {
				continue;
			}
			if (reply instanceof YarnReplyBasic) {
				body.addReply(new YarnReplyBasic(reply.getReplyId(), reply.getNodePointer(), reply.getEndsDialogue(),
						fillIn(((YarnReplyBasic) reply).getStatement())));
			} else if (reply instanceof YarnReplyInput) {
				YarnReplyInput input = (YarnReplyInput) reply;
				body.addReply(new YarnReplyInput(input.getReplyId(), input.getNodePointer(), input.getEndsDialogue(),
						fillIn(input.getBeforeInputStatement()), fillIn(input.getAfterInputStatement()),
						input.getInputType(), input.getVariableName(), input.getMin(), input.getMax()));
			} else {
				body.addReply(reply);
			}
		}
		currentNode = new YarnNode(node.getHeader(), body);
		return currentNode;
	}

	private boolean holds(YarnCondition branch) throws YarnUnknownVariableException {
		if (branch == null) {
			return true;
		}
		if (!holds(branch.getParent())) {
			return false;
		}
		for (YarnCondition earlier = branch.getPrevious(); earlier != null; earlier = earlier.getPrevious()) {
			if (compare(earlier)) {
				return false;
			}
		}
		return branch.isElse() || compare(branch);
	}

	private boolean compare(YarnCondition condition) throws YarnUnknownVariableException {
		Boolean result = comparisons.get(condition);
		if (result != null) {
			return result;
		}
		String left = valueOf(condition.getLeft());
		String right = valueOf(condition.getRight());
		int order;
		try {
			order = Double.compare(Double.parseDouble(left), Double.parseDouble(right));
		} catch (NumberFormatException e) {
			order = left.compareTo(right);
		}
		switch (condition.getOperator()) {
			case "==": result = (order == 0); break;
			case "!=": result = (order != 0); break;
			case "<": result = (order < 0); break;
			case ">": result = (order > 0); break;
			case "<=": result = (order <= 0); break;
			default: result = (order >= 0); break;
		}
		comparisons.put(condition, result);
		return result;
	}

	/**
	 * The value of an operand: a {@code $variable}'s value, or the literal without its quotes.
	 */
	private String valueOf(String operand) throws YarnUnknownVariableException {
		if (operand.startsWith("$")) {
			return variableStore.getValue(operand.substring(1));
		} else if (operand.length() >= 2 && operand.startsWith("\"") && operand.endsWith("\"")) {
			return operand.substring(1, operand.length() - 1);
		}
		return operand;
	}

	private String fillIn(String text) throws YarnUnknownVariableException {
		Matcher matcher = VARIABLE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, Matcher.quoteReplacement(variableStore.getValue(matcher.group(1))));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
