package lotus.notes;

/**
 * The DbDirectory finds the databases of the host.
 */
public class DbDirectory
{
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
		return session.FindOrCreateDatabase(NopenMailDatabase(session));
	}
}
