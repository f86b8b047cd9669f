package lotus.notes;

/**
 * This exception is thrown when the host refuses a call, or when a wrapper is used in a way that
 * the host does not allow.
 *<p>
 * @see NotesBase
 */
public class NotesException extends Exception
{
	/**
	 * Creates the exception with a message.
	 *
	 * @param msg exception message
	 */
	public NotesException(String msg) {super(msg);}
}
