package gr.valvorix.msa.goalmainapp.agent.protocol;

/**
 * Reply with no text of its own. It carries only its id, its type and whether choosing it ends the
 * dialogue. The factory always passes ReplyType.AUTOFORWARD.
 */
public class ReplyMessageAutoForward extends ReplyMessage {

    private boolean endsDialogue;

    /**
     * Constructor.
     *
     * @param replyId      Reply ID
     * @param replyType    Reply Type
     * @param endsDialogue Ends Dialogue
     */

    public ReplyMessageAutoForward(final int replyId, final ReplyType replyType, final boolean endsDialogue) {
        super(replyId, replyType);
        this.endsDialogue = endsDialogue;
    }

    /**
     * @return Ends Dialogue
     */
    public boolean getEndsDialogue() {
        return endsDialogue;
    }

    /**
     * Set Ends Dialogue.
     *
     * @param endsDialogue Ends Dialogue;
     */
    public void setEndsDialogue(final boolean endsDialogue) {
        this.endsDialogue = endsDialogue;
    }
}
