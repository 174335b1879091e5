package gr.valvorix.msa.goalmainapp.agent.model.statement;

/**
 * A line said by a named speaker, written {@code Speaker: text}.
 */
public class YarnStatementBasicIdentified extends YarnStatement {

	private String speaker;

	public YarnStatementBasicIdentified(String speaker, String statement) {
		super(statement);
		this.speaker = speaker;
	}

	public String getSpeaker() {
		return speaker;
	}

	public String getStatement() {
		return toFriendlyString();
	}

	public String toString() {
		return speaker + ": " + toFriendlyString();
	}
}
