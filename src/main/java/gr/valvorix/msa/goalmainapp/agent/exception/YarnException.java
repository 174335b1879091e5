/*
 * Checked exception built from a message only; the other Yarn exceptions here extend it.
 */
package gr.valvorix.msa.goalmainapp.agent.exception;

public class YarnException extends Exception {

	private static final long serialVersionUID = -8591019315920219483L;

	public YarnException(String message) {
		super(message);
	}

}
