package gr.valvorix.msa.goalmainapp.agent.protocol;

/**
 * Reply option shown as text. endsDialogue and statement are copied from the Yarn basic reply, and
 * the factory always passes ReplyType.BASIC.
 */
public class ReplyMessageBasic extends ReplyMessage {

    /**
     * endsDialogue is declared in each subclass, not in ReplyMessage, so code reading it has to
     * cast to the concrete type.
     */
    private boolean endsDialogue;
    private String statement;

    /**
     * Constructor.
     *
     * @param replyId      Reply ID
     * @param replyType    Reply Type
     * @param endsDialogue Ends Dialogue
     * @param statement    Statement
     */
    public ReplyMessageBasic(final int replyId,
                             final ReplyType replyType,
                             final boolean endsDialogue,
                             final String statement) {
        super(replyId, replyType);
        this.endsDialogue = endsDialogue;
        this.statement = statement;
    }

    /**
     * Get Ends Dialogue.
     *
     * @return Ends Dialogue
     */
    public boolean getEndsDialogue() {
        return endsDialogue;
    }

    /**
     * Get Statement.
     *
     * @return Statement.
     */
    public String getStatement() {
        return statement;
    }

    /**
     * Set Ends Dialogue.
     *
     * @param endsDialogue EndsDialogue
     */
    public void setEndsDialogue(
            final boolean endsDialogue
    ) {
        this.endsDialogue = endsDialogue;
    }

    /**
     * Set statement.
     *
     * @param statement Statement
     */
    public void setStatement(
            final String statement
    ) {
        this.statement = statement;
    }
}
