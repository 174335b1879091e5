package gr.valvorix.msa.goalmainapp.agent.model.statement;

/**
 * The command {@code <<set $name to value>>}; value is a literal or a {@code $variable}. It is
 * carried out when its node is entered and never shown.
 */
public class YarnStatementSetVariable extends YarnStatement {

	private String variableName;
	private String value;

	public YarnStatementSetVariable(String variableName, String value) {
		super("<<set $" + variableName + " to " + value + ">>");
		this.variableName = variableName;
		this.value = value;
	}

	public String getVariableName() {
		return variableName;
	}

	public String getValue() {
		return value;
	}
}
