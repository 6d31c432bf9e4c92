package fr.belmerix.gind.commons.utils.lang;

/**
 * Unchecked exception wrapping an error that the caller is not forced to
 * handle.
 */
public class UncheckedException extends RuntimeException {

	/**
	 * Fixed so that serialized instances stay readable while the serialized form of this class
	 * does not change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create an exception with a message.
	 * 
	 * @param message
	 *            the detail message
	 */
	public UncheckedException(String message) {
		super(message);
	}

	/**
	 * Create an exception with a message and its cause.
	 * 
	 * @param message
	 *            the detail message
	 * @param cause
	 *            the cause of this exception
	 */
	public UncheckedException(String message, Throwable cause) {
		// Keeping the cause lets stack traces show the original exception that was wrapped.
		super(message, cause);
	}
}
