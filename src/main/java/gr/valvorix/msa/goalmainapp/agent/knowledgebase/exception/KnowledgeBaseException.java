/*
 * Checked exception that carries only a message string, so callers must catch or declare it.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.exception;

/**
 * Exception class for knowledge-base specifically
 */
public class KnowledgeBaseException extends Exception {

    private static final long serialVersionUID = -8591019315920219483L;

    public KnowledgeBaseException(String message) {super(message);}
}
