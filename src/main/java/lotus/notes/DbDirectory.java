/*
 * Opens the mail database of a session through a native call and hands the handle to the session,
 * so a database that is already wrapped is reused. The static block makes sure the NotesThread
 * class is initialized before the native method is used.
 */
package lotus.notes;

/**
 * The DbDirectory finds the databases of the host.
 */
public class DbDirectory
{
	// A program may call here first, so NotesThread's loading (the messages, then the library) runs now.
	static
	{
		// A ClassNotFoundException is ignored here.
		try { Class.forName("lotus.notes.NotesThread"); }
		catch (ClassNotFoundException e) {}
	}

	// Native methods
	private static native int NopenMailDatabase(Session session);

	/**
	 * Method to open the mail database of the session's user.
	 * @param session The Session.
	 * @return Database - The mail database.
	 */
	public static Database openMailDatabase(Session session) throws NotesException
	{
		if (session == null) throw new NotesException(JavaString.resource.getString("missing_session_object"));
		// A handle of 0 from the host gives null rather than a wrapper.
		return session.FindOrCreateDatabase(NopenMailDatabase(session));
	}
}
