/*
 * YarnException subtype built from a message only, catchable on its own or through its
 * YarnException parent.
 */
package gr.valvorix.msa.goalmainapp.agent.exception;

public class YarnInvalidStartNodeException extends YarnException {

	private static final long serialVersionUID = 4154186188933117563L;

	public YarnInvalidStartNodeException(String message) {
		super(message);
	}

}
