package gr.valvorix.msa.goalmainapp.agent.model.statement;

/**
 * A media command of a node body; it adds no text to the message.
 */
public abstract class YarnStatementMultimedia extends YarnStatement {

	public enum MultimediaType {
		IMAGE,
		TIMER
	}

	protected YarnStatementMultimedia(String command) {
		super(command);
	}
}
