package gr.valvorix.msa.goalmainapp.agent.exception;

/**
 * Checked exception for data store failures, with optional message and cause.
 */
public class DatabaseException extends Exception {

	/**
	 * A fixed value keeps serialized forms compatible when the class changes.
	 */
	private static final long serialVersionUID = -3551210930766623185L;

	/**
	 * Creates a new {@code DatabaseException} instance without details.
	 */
	public DatabaseException() {
		super();
	}

	/**
	 * Creates a new {@code DatabaseException} instance with the specified detail
	 * message and cause.
	 *
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            the cause.
	 */
	public DatabaseException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new {@code DatabaseException} instance with the specified detail
	 * message.
	 *
	 * @param message
	 *            the detail message.
	 */
	public DatabaseException(final String message) {
		super(message);
	}

	/**
	 * Creates a new {@code DatabaseException} instance with the specified cause.
	 *
	 * @param cause
	 *            the cause.
	 */
	public DatabaseException(final Throwable cause) {
		super(cause);
	}

}
