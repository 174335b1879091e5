/*
 * YarnException subtype taking only a message, so callers can catch it alone or as a
 * YarnException.
 */
package gr.valvorix.msa.goalmainapp.agent.exception;

public class YarnInvalidNodeLinkException extends YarnException {

	private static final long serialVersionUID = 5226522886864212830L;

	public YarnInvalidNodeLinkException(String message) {
		super(message);
	}

}
