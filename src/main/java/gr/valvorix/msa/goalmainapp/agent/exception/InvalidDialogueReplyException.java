/*
 * Checked exception that wraps a message, and optionally a cause, adding nothing beyond what
 * Exception provides.
 */
package gr.valvorix.msa.goalmainapp.agent.exception;

public class InvalidDialogueReplyException extends Exception {

    private static final long serialVersionUID = 1987476926304416075L;

    public InvalidDialogueReplyException(String message) {
        super(message);
    }

    public InvalidDialogueReplyException(String message, Throwable cause) {
        super(message, cause);
    }
}
