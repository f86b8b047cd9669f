/*
 * Serves as the root wrapper: newInstance asks the host for a session handle, and the factory
 * methods make names, logs, newsletters and styles from handles the host gives. Wrappers that
 * register in its objects list can be found by FindObject, which also searches the lists of the
 * session's databases. FindOrCreateDatabase, FindOrCreateDateTime and getInternational reuse a
 * match before they build a new wrapper. The agent context is fetched once and cached until
 * endAgentContext drops it.
 */
package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The Session is the root of the objects that a program or an agent works with. It keeps every
 * wrapper that belongs to it directly, so that one host handle maps to one Java object.
 */
public class Session extends NotesBase
{
	/**
	 * Wrappers registered with this session through AddObject.
	 */
	private transient Vector objects = new Vector();

	// The context of the agent that this session runs, or null.
	private transient AgentContext agentcontext;

	// A program may call here first, so NotesThread's loading (the messages, then the library) runs now.
	static
	{
		// Initializes the NotesThread class before any native method of this class is used; a
		// ClassNotFoundException is ignored.
		try { Class.forName("lotus.notes.NotesThread"); }
		catch (ClassNotFoundException e) {}
	}

	// Native methods
	private static native int NnewSession		(long runContext);
	private native int   NcreateName		(String name);
	private native int   NcreateLog			(String programName);
	private native int   NcreateNewsletter	(DocumentCollection collection);
	private native int   NcreateRichTextStyle	();

	/**
	 * Constructor method for an instance of a Session.
	 * @param h The Notes C API handle of the object being created.
	 */
	protected Session(int h) throws NotesException
	{
		// The session itself joins no list; it is the root that other wrappers register with.
		super(h, 1); // Session object type
	}

	/**
	 * Creates a session on the current thread, which must be initialized for Notes.
	 * @return The new Session.
	 * @exception NotesException if the thread is not initialized.
	 */
	public static Session newInstance() throws NotesException
	{
		// A run context of 0 means the session runs no agent.
		return newInstance(0);
	}

	/**
	 * Creates a session for the agent run that the host gave the run context of.
	 * @param runContext The run context, or 0 for none.
	 */
	static Session newInstance(long runContext) throws NotesException
	{
		return new Session(NnewSession(runContext));
	}

	/**
	 * Ends the context of the agent that this session ran.
	 */
	void endAgentContext()
	{
		if (agentcontext != null)
		{
			// finalize unregisters the context from this session and drops its handle.
			try { agentcontext.finalize(); }
			catch (NotesException e) {}
			// Clearing the field makes the next getAgentContext ask the host again.
			agentcontext = null;
		}
	}

	/**
	 * Method to add an object to the list of objects of this session.
	 * @param o Object to add.
	 */
	protected void AddObject(NotesBase o) throws NotesException
	{
		// Registration is refused once the session's handle is released; RemoveObject skips the
		// check so that finalizers still work.
		CheckObject();
		synchronized(objects) { objects.addElement(o); }
	}

	/**
	 * Method to remove an object from the list of objects of this session.
	 * @param o Object to remove.
	 */
	protected void RemoveObject(NotesBase o) throws NotesException
	{
		synchronized(objects) { objects.removeElement(o); }
	}

	/**
	 * Method to find the object of this session, or of one of its databases, that has the given
	 * handle.
	 * @param h The C API handle of the object.
	 * @return The object, or null if none has the handle.
	 */
	protected NotesBase FindObject(int h)
	{
		// A handle of 0 never matches, not even a wrapper that has been recycled to 0.
		if (h == 0) return null;
		synchronized(objects)
		{
			Enumeration e = objects.elements();
			while (e.hasMoreElements())
			{
				NotesBase o = (NotesBase)e.nextElement();
				if (o.isEqual(h)) return o;
				// Also searches the objects that each database registered, but not its views or
				// the items of its documents.
				if (o instanceof Database && (o = ((Database)o).FindObject(h)) != null) return o;
			}
		}
		return null;
	}

	/**
	 * Method to find the Database of this session that has the given handle, or to create it.
	 * @param h The C API handle of the database.
	 * @return The Database, or null for a zero handle.
	 */
	Database FindOrCreateDatabase(int h) throws NotesException
	{
		CheckObject();
		if (h == 0) return null;
		synchronized(objects)
		{
			// If the match is a wrapper of another class, a new Database is still created for the
			// handle.
			NotesBase o = FindObject(h);
			if (o instanceof Database) return (Database)o;
			return new Database(this, h);
		}
	}

	/**
	 * Method to find the DateTime of this session that has the given handle, or to create it.
	 * @param h The C API handle of the date and time.
	 * @return The DateTime, or null for a zero handle.
	 */
	DateTime FindOrCreateDateTime(int h) throws NotesException
	{
		CheckObject();
		if (h == 0) return null;
		synchronized(objects)
		{
			NotesBase o = FindObject(h);
			if (o instanceof DateTime) return (DateTime)o;
			return new DateTime(this, h);
		}
	}

	/**
	 * Method to take a distinguished name apart.
	 * @param name The name, canonical, abbreviated or flat.
	 * @return The Name.
	 */
	public Name createName(String name) throws NotesException
	{
		CheckObject();
		// Each call makes a new Name; names are not looked up first.
		synchronized(this) { return new Name(this, NcreateName(name)); }
	}

	/**
	 * Method to get the international settings of the host.
	 * @return The International settings.
	 */
	public International getInternational() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			int h = PropGetAdt(1800); // international settings
			NotesBase o = FindObject(h);
			// Reuses any registered wrapper with the international handle, so repeated calls give
			// the same International.
			return o != null ? (International)o : new International(this, h);
		}
	}

	/**
	 * Method to get the context of the agent that this session runs.
	 * @return The AgentContext, or null if the session runs no agent.
	 */
	public AgentContext getAgentContext() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			if (agentcontext == null)
			{
				int h = PropGetAdt(1801); // agent context
				// A handle of 0 leaves the cache empty, so a session without an agent gives null
				// and asks the host again on the next call.
				if (h != 0) agentcontext = new AgentContext(this, h);
			}
			return agentcontext;
		}
	}

	/**
	 * Method to create a Log for a program.
	 * @param programName The name of the program that logs.
	 * @return The new Log.
	 */
	public Log createLog(String programName) throws NotesException
	{
		CheckObject();
		// Each call makes a new Log from the host handle; logs are not looked up first.
		synchronized(this) { return new Log(this, NcreateLog(programName)); }
	}

	/**
	 * Method to create a Newsletter of the documents of a collection.
	 * @param collection The documents.
	 * @return The new Newsletter.
	 */
	public Newsletter createNewsletter(DocumentCollection collection) throws NotesException
	{
		CheckObject();
		synchronized(this) { return new Newsletter(this, NcreateNewsletter(collection)); }
	}

	/**
	 * Method to create a RichTextStyle, to be appended to a RichTextItem.
	 * @return The new RichTextStyle.
	 */
	public RichTextStyle createRichTextStyle() throws NotesException
	{
		CheckObject();
		synchronized(this) { return new RichTextStyle(this, NcreateRichTextStyle()); }
	}
}
