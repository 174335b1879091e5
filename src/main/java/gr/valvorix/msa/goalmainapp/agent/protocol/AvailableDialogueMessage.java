package gr.valvorix.msa.goalmainapp.agent.protocol;

/**
 * Pairs a dialogue id with its display name. There is no no-argument constructor, so both values
 * are given at creation.
 */
public class AvailableDialogueMessage {

    private String dialogueId;
    private String dialogueName;

    /**
     * Constructor.
     *
     * @param dialogueId   Dialogue ID
     * @param dialogueName Dialogue Name
     */
    public AvailableDialogueMessage(final String dialogueId, final String dialogueName) {
        this.dialogueId = dialogueId;
        this.dialogueName = dialogueName;
    }

    /**
     * @return dialogue ID
     */
    public String getDialogueId() {
        return dialogueId;
    }

    /**
     * @return Dialogue Name
     */
    public String getDialogueName() {
        return dialogueName;
    }

    /**
     * Set dialogue ID.
     *
     * @param dialogueId Dialogue ID
     */
    public void setDialogueId(
            final String dialogueId
    ) {
        this.dialogueId = dialogueId;
    }

    /**
     * Set dialogue name.
     *
     * @param dialogueName Dialogue Name
     */
    public void setDialogueName(
            final String dialogueName
    ) {
        this.dialogueName = dialogueName;
    }

}
