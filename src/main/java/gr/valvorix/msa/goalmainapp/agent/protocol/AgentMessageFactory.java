/*
 * Converts a parsed Yarn node into an AgentMessage in two passes over the node body. The first
 * pass walks the statements: image and timer statements become the message's multimedia,
 * identified statements supply the speaker and their text, and any other statement contributes its
 * friendly string. The collected texts are then joined into one statement. The second pass maps
 * each Yarn reply to the matching ReplyMessage subtype and appends it in node order.
 * speakersInDialogue is left as the empty list from the no-argument constructor.
 */
package gr.valvorix.msa.goalmainapp.agent.protocol;

import gr.valvorix.msa.goalmainapp.agent.model.YarnNode;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReply;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReplyAutoForward;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReplyBasic;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReplyInput;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatement;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementBasicIdentified;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementMultimedia;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementMultimediaImage;
import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementMultimediaTimer;

import java.util.ArrayList;
import java.util.List;

public class AgentMessageFactory {

    /**
     * Generates an {@link AgentMessage} depending on Node contents.
     *
     * @param node Yarn node
     * @return agent message
     */
    public static AgentMessage generateAgentMessage(final YarnNode node) {
        final AgentMessage message = new AgentMessage();

        // Texts are gathered in statement order and joined after the loop, so multimedia
        // statements add no line to the text.
        List<String> statements = new ArrayList<String>();
        for (YarnStatement statement : node.getBody().getStatements()) {
            // A later multimedia statement overwrites an earlier one, so only the last image or
            // timer is kept; other multimedia subtypes are skipped without effect.
            if (statement instanceof YarnStatementMultimedia) {
                if (statement instanceof YarnStatementMultimediaImage) {
                    message.setMultimedia(
                            new MultimediaMessageImage(
                                    YarnStatementMultimedia.MultimediaType.IMAGE,
                                    ((YarnStatementMultimediaImage) statement).getResourceName()
                            )
                    );
                } else if (statement instanceof YarnStatementMultimediaTimer) {
                    message.setMultimedia(
                            new MultimediaMessageTimer(
                                    YarnStatementMultimedia.MultimediaType.TIMER,
                                    ((YarnStatementMultimediaTimer) statement).getTimerDuration()
                            )
                    );
                }
            } else if (statement instanceof YarnStatementBasicIdentified) {
                YarnStatementBasicIdentified identifiedStatement =
                        (YarnStatementBasicIdentified) statement;
                // Each identified statement overwrites the speaker, so the last one in the body
                // wins.
                message.setSpeaker(identifiedStatement.getSpeaker());
                statements.add(identifiedStatement.getStatement());
            } else {
                statements.add(statement.toFriendlyString());
            }
        }

        // Falls back to "UNKNOWN" when no identified statement set a speaker.
        if (message.getSpeaker() == null) {
            message.setSpeaker("UNKNOWN");
        }

        String finalStatement = "";
        // Separators go only between entries: ["Hi", "Ready?"] gives "Hi\nReady?", a single entry
        // gives itself, and no entries give "".
        for (int i = 0; i < statements.size(); i++) {
            if (i != 0) {
                finalStatement += "\n";
            }
            finalStatement += statements.get(i);
        }
        message.setStatement(finalStatement);

        for (YarnReply reply : node.getBody().getReplies()) {
            ReplyMessage replyMessage;
            if (reply instanceof YarnReplyBasic) {
                YarnReplyBasic yarnReplyBasic = (YarnReplyBasic) reply;
                replyMessage = new ReplyMessageBasic(
                        yarnReplyBasic.getReplyId(),
                        ReplyType.BASIC,
                        yarnReplyBasic.getEndsDialogue(),
                        yarnReplyBasic.getStatement()
                );
            } else if (reply instanceof YarnReplyAutoForward) {
                YarnReplyAutoForward yarnReplyAutoForward = (YarnReplyAutoForward) reply;
                replyMessage = new ReplyMessageAutoForward(
                        yarnReplyAutoForward.getReplyId(),
                        ReplyType.AUTOFORWARD,
                        yarnReplyAutoForward.getEndsDialogue()
                );
            } else {
                // Every reply that is neither basic nor auto-forward is treated as an input reply;
                // a different YarnReply subtype would throw ClassCastException here.
                YarnReplyInput yarnReplyInput = (YarnReplyInput) reply;
                // Only NUMERIC maps to NUMERICINPUT; any other input type becomes TEXTINPUT.
                ReplyType replyType = (yarnReplyInput.getInputType() == YarnReplyInput.InputType.NUMERIC)
                        ? ReplyType.NUMERICINPUT : ReplyType.TEXTINPUT;
                replyMessage = new ReplyMessageInput(
                        yarnReplyInput.getReplyId(),
                        replyType,
                        yarnReplyInput.getEndsDialogue(),
                        yarnReplyInput.getBeforeInputStatement(),
                        yarnReplyInput.getAfterInputStatement(),
                        yarnReplyInput.getMin(),
                        yarnReplyInput.getMax()

                );
            }
            // Replies keep the order in which the node body lists them.
            message.addReply(replyMessage);
        }

        return message;
    }
}
