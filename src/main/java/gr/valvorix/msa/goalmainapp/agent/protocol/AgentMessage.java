/*
 * Holds one agent turn of a dialogue: a generated id, the speaker, the statement text, an optional
 * multimedia attachment, the reply options and the speakers taking part. Every constructor gives
 * the message a fresh random UUID string as its id. Replies and speakersInDialogue start as empty
 * lists unless the caller supplies a list of their own. AgentMessageFactory builds instances with
 * the no-argument constructor, then fills speaker, statement, multimedia and replies through the
 * setters and addReply.
 */
package gr.valvorix.msa.goalmainapp.agent.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AgentMessage {

    private String id;
    private String speaker;
    private String statement;
    /**
     * Stays null unless setMultimedia is called; the factory sets it only for image or timer
     * statements.
     */
    private MultimediaMessage multimedia;
    private List<ReplyMessage> replies;
    private List<String> speakersInDialogue;

    /**
     * Empty Contructor.
     */
    public AgentMessage() {
        // Each new instance gets its own random id; setId can replace it afterwards.
        this.id = UUID.randomUUID().toString();
        this.replies = new ArrayList<>();
        this.speakersInDialogue = new ArrayList<>();
    }

    /**
     * Constructor.
     *
     * @param speaker            speaker name
     * @param statement          Statements
     * @param speakersInDialogue speakersInDialogue
     */
    public AgentMessage(
            final String speaker,
            final String statement,
            final List<String> speakersInDialogue
    ) {
        this.id = UUID.randomUUID().toString();
        this.speaker = speaker;
        this.statement = statement;
        this.replies = new ArrayList<>();
        // The caller's list is stored as given, not copied, so later changes through either
        // reference are shared; it must be non-null and modifiable for addSpeakerInDialogue to
        // succeed.
        this.speakersInDialogue = speakersInDialogue;
    }

    /**
     * Constructor.
     *
     * @param statement Statements
     */
    public AgentMessage(final String statement) {
        this.id = UUID.randomUUID().toString();
        this.statement = statement;
        this.replies = new ArrayList<>();
        this.speakersInDialogue = new ArrayList<>();
    }


    /**
     * Constructor.
     *
     * @param statement statement
     * @param replies   replies
     */
    public AgentMessage(final String statement, final List<ReplyMessage> replies) {
        this.id = UUID.randomUUID().toString();
        this.statement = statement;
        // The reply list is kept by reference, so it must be non-null and modifiable for addReply
        // to work.
        this.replies = replies;
        this.speakersInDialogue = new ArrayList<>();
    }

    /**
     * Return the message id.
     *
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * @return speaker
     */
    public String getSpeaker() {
        return speaker;
    }

    /**
     * @return statement
     */
    public String getStatement() {
        return statement;
    }

    /**
     * @return multimedia
     */
    public MultimediaMessage getMultimedia() {
        return multimedia;
    }

    /**
     * @return replies
     */
    public List<ReplyMessage> getReplies() {
        return replies;
    }

    /**
     * @return speakersInDialogue
     */
    public List<String> getSpeakersInDialogue() {
        return speakersInDialogue;
    }

    /**
     * @param id id
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * @param speaker speaker
     */
    public void setSpeaker(final String speaker) {
        this.speaker = speaker;
    }

    /**
     * @param statement statement
     */
    public void setStatement(final String statement) {
        this.statement = statement;
    }

    /**
     * @param multimedia multimedia
     */
    public void setMultimedia(final MultimediaMessage multimedia) {
        this.multimedia = multimedia;
    }

    /**
     * @param replies replies
     */
    public void setReplies(final List<ReplyMessage> replies) {
        this.replies = replies;
    }

    /**
     * @param message message
     */
    public void addReply(final ReplyMessage message) {
        // Appends to whatever list replies currently references, including one passed in through a
        // constructor or setReplies.
        this.replies.add(message);
    }

    /**
     * @param speakersInDialogue speakersInDialogue
     */
    public void setSpeakersInDialogue(final List<String> speakersInDialogue) {
        this.speakersInDialogue = speakersInDialogue;
    }

    /**
     * @param speakerName speakerName
     */
    public void addSpeakerInDialogue(final String speakerName) {
        // Appends to the list currently held, which may be the caller's own list from the
        // three-argument constructor or setSpeakersInDialogue.
        speakersInDialogue.add(speakerName);
    }
}
