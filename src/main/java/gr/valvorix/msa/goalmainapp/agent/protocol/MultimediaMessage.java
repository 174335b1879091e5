package gr.valvorix.msa.goalmainapp.agent.protocol;

import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementMultimedia;

/**
 * Base for the optional media part of an AgentMessage. Subclasses add the payload and pass their
 * MultimediaType up. The empty constructor leaves the type null until setMultimediaType is called.
 */
public abstract class MultimediaMessage {

    protected YarnStatementMultimedia.MultimediaType multimediaType;

    /**
     * Empty Constructor.
     */
    public MultimediaMessage() {
    }

    /**
     * Constructor.
     *
     * @param multimediaType Multimedia Type
     */
    public MultimediaMessage(final YarnStatementMultimedia.MultimediaType multimediaType) {
        this.multimediaType = multimediaType;
    }

    /**
     * Get Multimedia Type.
     *
     * @return Multimedia Type
     */
    public YarnStatementMultimedia.MultimediaType getMultimediaType() {
        return multimediaType;
    }

    /**
     * Set Multimedia Type.
     *
     * @param multimediaType Multimedia Type.
     */
    public void setMultimediaType(
            final YarnStatementMultimedia.MultimediaType multimediaType
    ) {
        this.multimediaType = multimediaType;
    }
}
