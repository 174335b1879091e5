/*
 * Records one dialogue turn: when it happened, whether the agent or the user spoke, which dialogue
 * and node, the text and a reply id. Jackson fills it through the no-argument constructor and the
 * setters, ignoring unknown properties.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type.MessageSource;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LoggedInteraction {

    /**
     * Timestamp as supplied by the caller; no unit is applied here.
     */
    private long timestamp;
    private MessageSource messageSource;
    private String dialogueId;
    private String nodeId;
    private String statement;
    /**
     * As a primitive int this field cannot be null, so it is always written; KnowledgeBase stores
     * -1 for agent turns.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private int replyId;

   /* Jackson explicitly requires a default constructor */
    public LoggedInteraction() {
    }

    /**
     * Leaves replyId at its default of 0.
     */
    public LoggedInteraction(long timestamp, MessageSource messageSource, String dialogueId, String nodeId, String statement) {
        this.timestamp = timestamp;
        this.messageSource = messageSource;
        this.dialogueId = dialogueId;
        this.nodeId = nodeId;
        this.statement = statement;
    }

    /**
     * KnowledgeBase uses this constructor for both sources, passing -1 as replyId for agent
     * statements and the caller's id for user replies.
     */
    public LoggedInteraction(long timestamp, MessageSource messageSource, String dialogueId, String nodeId, String statement, int replyId) {
        this.timestamp = timestamp;
        this.messageSource = messageSource;
        this.dialogueId = dialogueId;
        this.nodeId = nodeId;
        this.statement = statement;
        this.replyId = replyId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public MessageSource getMessageSource() {
        return messageSource;
    }

    public String getDialogueId() {
        return dialogueId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getStatement() {
        return statement;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

}
