/*
 * Wraps a host rich text style made by Session.createRichTextStyle. The constructor refuses a null
 * session and registers the style with it, and finalize unregisters it before the handle is
 * released.
 */
package lotus.notes;

/**
 * The RichTextStyle represents a style that can be appended to a RichTextItem.
 *
 * @see RichTextItem
 */
public class RichTextStyle extends NotesBase
{
	// The Session to which the style belongs. Non-NULL.
	private transient Session session;

	/**
	 * Constructor method for a RichTextStyle of a session.
	 * @param s The parent Session.
	 * @param h The Notes C API handle of the object being created.
	 */
	protected RichTextStyle(Session s, int h) throws NotesException
	{
		super(h, 22); // RichTextStyle object type
		if (s == null) throw new NotesException(JavaString.resource.getString("missing_session_object"));
		session = s;
		s.AddObject(this);
	}

	/**
	 * The finalizer method removes the style from its session.
	 */
	public void finalize() throws NotesException
	{
		// A failed removal is ignored; the handle is still released in the finally block.
		try { session.RemoveObject(this); }
		catch (NotesException e) {}
		finally { super.finalize(); }
	}
}
