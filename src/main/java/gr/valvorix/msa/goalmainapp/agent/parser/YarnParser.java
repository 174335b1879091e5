package gr.valvorix.msa.goalmainapp.agent.parser;

import gr.valvorix.msa.goalmainapp.agent.exception.YarnInvalidNodeLinkException;
import gr.valvorix.msa.goalmainapp.agent.model.YarnCondition;
import gr.valvorix.msa.goalmainapp.agent.model.YarnDialogue;
import gr.valvorix.msa.goalmainapp.agent.model.YarnNode;
import gr.valvorix.msa.goalmainapp.agent.model.YarnNodeBody;
import gr.valvorix.msa.goalmainapp.agent.model.YarnNodeHeader;
import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointer;
import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointerExternal;
import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointerInternal;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReply;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReplyAutoForward;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReplyBasic;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReplyInput;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatement;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementBasicIdentified;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementMultimediaImage;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementMultimediaTimer;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementSetVariable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the Yarn text form: nodes separated by a line {@code ===}, each a header of
 * {@code key: value} lines ({@code title} names the node, other keys become optional tags), a
 * line {@code ---}, then the body. Body lines, one item per line:
 * <ul>
 * <li>{@code Speaker: text} or plain text; {@code $variable} is replaced by its value</li>
 * <li>{@code [[text|Target]]} a reply, {@code [[Target]]} an auto-forward reply; a text holding
 * {@code <<input numeric $var min max>>} or {@code <<input text $var>>} makes an input reply.
 * Target is a node title, {@code dialogue-id.NodeTitle} for a node of another dialogue, or
 * {@code End} to end the dialogue</li>
 * <li>{@code <<set $var to value>>}, {@code <<image name>>}, {@code <<timer seconds>>}</li>
 * <li>{@code <<if a op b>>}, {@code <<elseif a op b>>}, {@code <<else>>}, {@code <<endif>>}, with
 * op one of == != &lt; &gt; &lt;= &gt;= and a, b a {@code $variable} or a literal</li>
 * </ul>
 * The dialogue starts at the node titled {@code Start}, or else at its first node. Malformed text
 * gives an {@link IllegalArgumentException}.
 */
public class YarnParser {

	private static final String START_NODE = "Start";
	private static final String END_TARGET = "End";

	private static final Pattern LINK = Pattern.compile("^\\[\\[(?:(.*)\\|)?([^|]*)]]$");
	private static final Pattern COMMAND = Pattern.compile("^<<\\s*(\\w+)\\s*(.*?)\\s*>>$");
	private static final Pattern INPUT = Pattern.compile("^(.*?)<<input\\s+(numeric|text)\\s+\\$(\\w+)(?:\\s+(-?\\d+)\\s+(-?\\d+))?\\s*>>(.*)$");
	private static final Pattern COMPARISON = Pattern.compile("^(\\S+)\\s*(==|!=|<=|>=|<|>)\\s*(.+)$");
	private static final Pattern SET = Pattern.compile("^\\$(\\w+)\\s+(?:to|=)\\s+(.+)$");
	private static final Pattern SPEAKER_LINE = Pattern.compile("^([\\w-]+):\\s*(.*)$");

	/**
	 * @param in           the dialogue text; null when the file is missing
	 * @param dialogueName the name the dialogue is known by
	 * @throws YarnInvalidNodeLinkException when a reply leads to a node the dialogue doesn't have
	 */
	public YarnDialogue createYarnDialogue(InputStream in, String dialogueName) throws YarnInvalidNodeLinkException {
		if (in == null) {
			throw new IllegalArgumentException("No dialogue file for '" + dialogueName + "'.");
		}
		Map<String, YarnNode> nodes = new LinkedHashMap<>();
		List<String> speakers = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			List<String> nodeLines = new ArrayList<>();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().equals("===")) {
					addNode(nodes, nodeLines, speakers);
					nodeLines.clear();
				} else {
					nodeLines.add(line);
				}
			}
			addNode(nodes, nodeLines, speakers);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		for (YarnNode node : nodes.values()) {
			for (YarnReply reply : node.getBody().getReplies()) {
				if (reply.getNodePointer() instanceof YarnNodePointerInternal) {
					String target = ((YarnNodePointerInternal) reply.getNodePointer()).getNodeTitle();
					if (!nodes.containsKey(target)) {
						throw new YarnInvalidNodeLinkException("Node '" + node.getTitle() + "' of dialogue '" + dialogueName + "' links to unknown node '" + target + "'.");
					}
				}
			}
		}

		YarnNode startNode = nodes.containsKey(START_NODE) ? nodes.get(START_NODE)
				: nodes.isEmpty() ? null : nodes.values().iterator().next();
		return new YarnDialogue(dialogueName, nodes, startNode, speakers);
	}

	private void addNode(Map<String, YarnNode> nodes, List<String> lines, List<String> speakers) {
		YarnNodeHeader header = new YarnNodeHeader();
		int i = 0;
		for (; i < lines.size() && !lines.get(i).trim().equals("---"); i++) {
			String line = lines.get(i).trim();
			int colon = line.indexOf(':');
			if (line.isEmpty()) {
				continue;
			} else if (colon < 0) {
				throw malformed(header, line);
			} else if (line.substring(0, colon).trim().equals("title")) {
				header.setTitle(line.substring(colon + 1).trim());
			} else {
				header.addOptionalTag(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
		if (i == lines.size()) {
			// Only blank lines, as after the last "===", make no node.
			if (header.getTitle() == null && header.getOptionalTags().isEmpty()) {
				return;
			}
			throw malformed(header, "(no '---' after the header)");
		}

		YarnNodeBody body = new YarnNodeBody();
		Deque<YarnCondition> branches = new ArrayDeque<>();
		int replyId = 0;
		for (String rawLine : lines.subList(i + 1, lines.size())) {
			String line = rawLine.trim();
			Matcher link = LINK.matcher(line);
			Matcher command = COMMAND.matcher(line);
			if (line.isEmpty()) {
				continue;
			} else if (link.matches()) {
				YarnReply reply = createReply(++replyId, link.group(1), link.group(2).trim());
				reply.setCondition(branches.peek());
				body.addReply(reply);
			} else if (command.matches()) {
				String name = command.group(1);
				String arguments = command.group(2);
				YarnStatement statement = null;
				if (name.equals("if")) {
					branches.push(createCondition(branches.peek(), null, arguments, header, line));
				} else if (name.equals("elseif") || name.equals("else") || name.equals("endif")) {
					if (branches.isEmpty()) {
						throw malformed(header, line);
					}
					YarnCondition closed = branches.pop();
					if (name.equals("elseif")) {
						branches.push(createCondition(closed.getParent(), closed, arguments, header, line));
					} else if (name.equals("else")) {
						branches.push(new YarnCondition(closed.getParent(), closed, null, null, null));
					}
				} else if (name.equals("set")) {
					Matcher set = SET.matcher(arguments);
					if (!set.matches()) {
						throw malformed(header, line);
					}
					statement = new YarnStatementSetVariable(set.group(1), set.group(2).trim());
				} else if (name.equals("image")) {
					statement = new YarnStatementMultimediaImage(arguments);
				} else if (name.equals("timer")) {
					try {
						statement = new YarnStatementMultimediaTimer(Integer.parseInt(arguments));
					} catch (NumberFormatException e) {
						throw malformed(header, line);
					}
				} else {
					throw malformed(header, line);
				}
				if (statement != null) {
					statement.setCondition(branches.peek());
					body.addStatement(statement);
				}
			} else {
				Matcher speakerLine = SPEAKER_LINE.matcher(line);
				YarnStatement statement;
				if (speakerLine.matches()) {
					statement = new YarnStatementBasicIdentified(speakerLine.group(1), speakerLine.group(2));
					if (!speakers.contains(speakerLine.group(1))) {
						speakers.add(speakerLine.group(1));
					}
				} else {
					statement = new YarnStatement(line);
				}
				statement.setCondition(branches.peek());
				body.addStatement(statement);
			}
		}
		if (!branches.isEmpty()) {
			throw malformed(header, "(<<if>> without <<endif>>)");
		}
		nodes.put(header.getTitle(), new YarnNode(header, body));
	}

	private YarnReply createReply(int replyId, String text, String target) {
		boolean endsDialogue = target.equals(END_TARGET);
		YarnNodePointer nodePointer = null;
		int dot = target.lastIndexOf('.');
		if (!endsDialogue) {
			nodePointer = (dot < 0) ? new YarnNodePointerInternal(target)
					: new YarnNodePointerExternal(target.substring(0, dot), target.substring(dot + 1));
		}
		if (text == null) {
			return new YarnReplyAutoForward(replyId, nodePointer, endsDialogue);
		}
		Matcher input = INPUT.matcher(text);
		if (input.matches()) {
			return new YarnReplyInput(replyId, nodePointer, endsDialogue, input.group(1).trim(), input.group(6).trim(),
					input.group(2).equals("numeric") ? YarnReplyInput.InputType.NUMERIC : YarnReplyInput.InputType.TEXT,
					input.group(3),
					(input.group(4) == null) ? 0 : Integer.parseInt(input.group(4)),
					(input.group(5) == null) ? 0 : Integer.parseInt(input.group(5)));
		}
		return new YarnReplyBasic(replyId, nodePointer, endsDialogue, text.trim());
	}

	private YarnCondition createCondition(YarnCondition parent, YarnCondition previous, String comparison, YarnNodeHeader header, String line) {
		Matcher matcher = COMPARISON.matcher(comparison);
		if (!matcher.matches()) {
			throw malformed(header, line);
		}
		return new YarnCondition(parent, previous, matcher.group(1), matcher.group(2), matcher.group(3).trim());
	}

	private IllegalArgumentException malformed(YarnNodeHeader header, String line) {
		return new IllegalArgumentException("Node '" + header.getTitle() + "': cannot read " + line);
	}
}
