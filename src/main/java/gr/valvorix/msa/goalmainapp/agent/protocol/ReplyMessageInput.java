package gr.valvorix.msa.goalmainapp.agent.protocol;

/**
 * Reply where the user enters a value, with text shown before and after the input. Serves both
 * TEXTINPUT and NUMERICINPUT; the factory picks the type from the Yarn input type.
 */
public class ReplyMessageInput extends ReplyMessage {

    private boolean endsDialogue;
    private String beforeInputStatement;
    private String afterInputStatement;
    /**
     * min and max are stored as given. Nothing here checks that min <= max or ties them to the
     * numeric type.
     */
    private int min;
    private int max;

    /**
     * Constructor.
     *
     * @param replyId              Reply ID
     * @param replyType            Reply Type
     * @param endsDialogue         Ends Dialogue
     * @param beforeInputStatement Statement before input
     * @param afterInputStatement  Statement after input
     * @param min                  Min Value
     * @param max                  Max Value
     */
    public ReplyMessageInput(
            final int replyId,
            final ReplyType replyType,
            final boolean endsDialogue,
            final String beforeInputStatement,
            final String afterInputStatement,
            final int min,
            final int max) {
        super(replyId, replyType);
        this.endsDialogue = endsDialogue;
        this.beforeInputStatement = beforeInputStatement;
        this.afterInputStatement = afterInputStatement;
        this.min = min;
        this.max = max;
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
     * Get Before Statement.
     *
     * @return Before Statement
     */
    public String getBeforeStatement() {
        return beforeInputStatement;
    }

    /**
     * Get After Statement.
     *
     * @return After Statement
     */
    public String getAfterStatement() {
        return afterInputStatement;
    }


    /**
     * Get Min Value.
     *
     * @return Min Value
     */
    public int getMin() {
        return min;
    }

    /**
     * Get Max Value.
     *
     * @return Max Value
     */
    public int getMax() {
        return max;
    }

    /**
     * Set Ends Dialogue.
     *
     * @param endsDialogue Ends Dialogue
     */
    public void setEndsDialogue(
            final boolean endsDialogue
    ) {
        this.endsDialogue = endsDialogue;
    }

    /**
     * Set Before Statement.
     *
     * @param beforeInputStatement Before Statement
     */
    public void setBeforeStatement(
            final String beforeInputStatement
    ) {
        this.beforeInputStatement = beforeInputStatement;
    }

    /**
     * Set After Statement.
     *
     * @param afterInputStatement After Statement
     */
    public void setAfterStatement(
            final String afterInputStatement
    ) {
        this.afterInputStatement = afterInputStatement;
    }

    /**
     * Set Min Value.
     *
     * @param min Min Value
     */
    public void setMin(
            final int min
    ) {
        this.min = min;
    }

    /**
     * Set Max Value.
     *
     * @param max Max Value
     */
    public void setMax(
            final int max
    ) {
        this.max = max;
    }

}
