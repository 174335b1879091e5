package gr.valvorix.msa.goalmainapp.agent.protocol;

/**
 * Base for one reply option. replyId is copied from the Yarn reply, and replyType tells the client
 * which subclass fields to expect. The empty constructor leaves replyId 0 and replyType null.
 */
public abstract class ReplyMessage {

    protected int replyId;
    protected ReplyType replyType;

    /**
     * Empty Constructor.
     */
    public ReplyMessage() {
    }

    /**
     * Constructor.
     *
     * @param replyId   ReplyId
     * @param replyType ReplyType
     */
    public ReplyMessage(final int replyId, final ReplyType replyType) {
        this.replyId = replyId;
        this.replyType = replyType;
    }

    /**
     * Get ReplyId.
     *
     * @return ReplyId
     */
    public int getReplyId() {
        return replyId;
    }

    /**
     * Get Reply Type.
     *
     * @return Reply Type
     */
    public ReplyType getReplyType() {
        return replyType;
    }

    /**
     * Set ReplyId.
     *
     * @param replyId ReplyId.
     */
    public void setReplyId(
            final int replyId
    ) {
        this.replyId = replyId;
    }

    /**
     * Set ReplyType.
     *
     * @param replyType ReplyType.
     */
    public void setReplyType(
            final ReplyType replyType
    ) {
        this.replyType = replyType;
    }
}
