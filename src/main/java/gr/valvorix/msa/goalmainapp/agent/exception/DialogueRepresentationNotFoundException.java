/*
 * Checked exception created from a message alone or from a message plus its underlying cause,
 * adding no behaviour to Exception.
 */
package gr.valvorix.msa.goalmainapp.agent.exception;

public class DialogueRepresentationNotFoundException extends Exception {
    private static final long serialVersionUID = -3386674413983132192L;

    public DialogueRepresentationNotFoundException(String message) {
        super(message);
    }

    public DialogueRepresentationNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
