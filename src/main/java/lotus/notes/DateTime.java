/*
 * Wraps a host date and time that belongs to a Session. The constructor registers it there and
 * finalize unregisters it, so Session.FindOrCreateDateTime can reuse it for the same handle.
 * getLocalTime reads its text through the host's property call.
 */
package lotus.notes;

/**
 * The DateTime represents a date and time that the host gives, such as when an agent last ran.
 */
public class DateTime extends NotesBase
{
	// The Session to which the date and time belongs. Non-NULL.
	private transient Session session;

	/**
	 * Constructor method for a DateTime of a session.
	 * @param s The parent Session.
	 * @param h The Notes C API handle of the object being created.
	 */
	protected DateTime(Session s, int h) throws NotesException
	{
		super(h, 8); // DateTime object type
		if (s == null) throw new NotesException(JavaString.resource.getString("missing_session_object"));
		session = s;
		// Registration fails with NotesException when the session's handle has already been
		// released.
		s.AddObject(this);
	}

	/**
	 * The finalizer method removes the DateTime from its session.
	 */
	public void finalize() throws NotesException
	{
		try { session.RemoveObject(this); }
		catch (NotesException e) {}
		finally { super.finalize(); }
	}

	/**
	 * Method to get the date and time in the local time zone, as text.
	 * @return String - The local date and time.
	 */
	public String getLocalTime() throws NotesException
	{
		CheckObject();
		synchronized(this) { return PropGetString(1700); } // local time
	}

	/**
	 * Returns the local date and time, or null when it cannot be read.
	 */
	public String toString()
	{
		String s;
		// Any exception, including one for a released handle, gives null, so string concatenation
		// with a DateTime never throws.
		try { s = getLocalTime(); }
		catch (Exception e) { s = null; }
		return s;
	}
}
