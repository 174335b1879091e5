/*
 * Checked exception carrying a message, optionally with its cause; it adds no state of its own.
 */
package gr.valvorix.msa.goalmainapp.agent.exception;

public class DialogueNotFoundException extends Exception {
    private static final long serialVersionUID = -3386674413983132192L;

    public DialogueNotFoundException(String message) {
        super(message);

    }

    public DialogueNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
