/*
 * YarnException subtype taking only a message, so a handler can catch it alone or as a
 * YarnException.
 */
package gr.valvorix.msa.goalmainapp.agent.exception;

public class YarnUnknownVariableException extends YarnException {

	private static final long serialVersionUID = 2013970128186550033L;

	public YarnUnknownVariableException(String message) {
		super(message);
	}

}
