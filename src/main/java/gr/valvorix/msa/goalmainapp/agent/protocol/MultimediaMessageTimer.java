/*
 * Multimedia attachment carrying a timer duration as an int, copied by AgentMessageFactory from a
 * Yarn timer statement together with the TIMER type.
 */
package gr.valvorix.msa.goalmainapp.agent.protocol;

import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementMultimedia;

public class MultimediaMessageTimer extends MultimediaMessage {

    /**
     * Stored as given; the constructor and setter apply no range check, so zero or negative values
     * pass through.
     */
    private int timerDuration;

    /**
     * Constructor.
     *
     * @param multimediaType Multimedia Type
     * @param timerDuration timerDuration
     */
    public MultimediaMessageTimer(
            final YarnStatementMultimedia.MultimediaType multimediaType,
            final int timerDuration
    ) {
        super(multimediaType);
        this.timerDuration = timerDuration;
    }

    /**
     * @return timerDuration
     */
    public int getTimerDuration() {
        return timerDuration;
    }

    /**
     * @param timerDuration timerDuration
     */
    public void setTimerDuration(final int timerDuration) {
        this.timerDuration = timerDuration;
    }

}
