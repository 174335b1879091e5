/*
 * Carries the length given in <<timer n>>. YarnParser accepts only an integer there, and the
 * rebuilt command text is what toString returns.
 */
package gr.valvorix.msa.goalmainapp.agent.model.statement;

/**
 * The command {@code <<timer duration>>}.
 */
public class YarnStatementMultimediaTimer extends YarnStatementMultimedia {

	private int timerDuration;

	public YarnStatementMultimediaTimer(int timerDuration) {
		super("<<timer " + timerDuration + ">>");
		this.timerDuration = timerDuration;
	}

	public int getTimerDuration() {
		return timerDuration;
	}
}
