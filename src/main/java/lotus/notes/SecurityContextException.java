package lotus.notes;

/**
 * This exception is thrown when a thread has no security context.
 *<p>
 * @see NotesThread
 */
public class SecurityContextException extends RuntimeException
{
	/**
	 * Creates the exception without a message.
	 */

	public SecurityContextException() {}
	/**
	 * Creates the exception with a message.
	 *
	 * @param msg exception message
	 */
	public SecurityContextException(String msg) {super(msg);}
	/**
	 * Creates the exception for a thread group without a context.
	 *
	 * @param tg thread group
	 */
	public SecurityContextException(ThreadGroup tg)
	{
		// The message is the resource text followed by the group name. A null tg makes getName
		// throw a NullPointerException.
		super(JavaString.resource.getString("no_thread_context") + " " + tg.getName());
	}
}
