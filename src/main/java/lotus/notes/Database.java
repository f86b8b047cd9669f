/*
 * Wraps one host database of a Session and keeps the lookup lists that give one wrapper per host
 * handle: views in one list, and documents, collections, forms and agents in another. The getters
 * ask the host for a handle by name and turn 0 into null. Otherwise they return the registered
 * wrapper of that class and handle, or construct a new one. The constructor registers the database
 * with its session and finalize unregisters it. AddObject and AddView refuse work once the handle
 * is released, but removals always go ahead.
 */
package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The Database represents a database of the host. It keeps the wrappers of its views, documents,
 * collections and design elements, so that one host handle maps to one Java object.
 */
public class Database extends NotesBase
{
	// The Session to which the database belongs. Non-NULL.
	private transient Session session;
	// Wrappers registered through AddObject.
	private transient Vector objects = new Vector();
	// Views registered through AddView.
	private transient Vector views = new Vector();

	// Native methods
	private native int NgetView	(String name);
	/**
	 * Each of these gives a host handle for the name; the getters below treat 0 as not found.
	 */
	private native int NgetForm	(String name);
	private native int NgetAgent	(String name);

	/**
	 * Constructor method for an instance of a Database, registered with its session.
	 * @param s The parent Session.
	 * @param h The Notes C API handle of the object being created.
	 */
	protected Database(Session s, int h) throws NotesException
	{
		super(h, 2); // Database object type
		// A null session is refused before anything is registered.
		if (s == null) throw new NotesException(JavaString.resource.getString("missing_session_object"));
		session = s;
		// Registering with the session lets Session.FindObject and FindOrCreateDatabase return
		// this wrapper for the same handle.
		s.AddObject(this);
	}

	/**
	 * The finalizer method for the Database removes it from its session.
	 */
	public void finalize() throws NotesException
	{
		// An exception from the removal is ignored, and the finally block still releases the
		// handle through NotesBase.finalize.
		try { session.RemoveObject(this); }
		catch (NotesException e) {}
		finally { super.finalize(); }
	}

	/**
	 * Method to add an object to the list of this database.
	 * @param o Object to add.
	 */
	protected void AddObject(NotesBase o) throws NotesException
	{
		// Registration is refused once this database's handle is gone; RemoveObject skips the
		// check so that finalizers can still unregister.
		CheckObject();
		synchronized(objects) { objects.addElement(o); }
	}

	/**
	 * Method to remove an object from the list of this database.
	 * @param o Object to remove.
	 */
	protected void RemoveObject(NotesBase o) throws NotesException
	{
		synchronized(objects) { objects.removeElement(o); }
	}

	/**
	 * Add a View object.  This method should only be called from the View constructor.
	 * @param v View object
	 */
	protected void AddView(View v) throws NotesException
	{
		CheckObject();
		synchronized(views) { views.addElement(v); }
	}

	/**
	 * Remove a View object.  This method should only be called from View.
	 * @param v View object
	 */
	protected void RemoveView(View v) throws NotesException
	{
		synchronized(views) { views.removeElement(v); }
	}

	// Finds the wrapper of the given class and handle in a list.
	private static NotesBase find(Vector list, Class c, int h)
	{
		synchronized(list)
		{
			Enumeration e = list.elements();
			while (e.hasMoreElements())
			{
				NotesBase o = (NotesBase)e.nextElement();
				// Both the class and the handle must match, so a wrapper of another class that
				// shares the handle is not returned.
				if (c.isInstance(o) && o.isEqual(h)) return o;
			}
		}
		return null;
	}

	/**
	 * Method to find the object of this database, such as an agent, that has the given handle.
	 * @param h The C API handle of the object.
	 * @return The object, or null if none has the handle.
	 */
	NotesBase FindObject(int h) { return find(objects, NotesBase.class, h); }

	/**
	 * Method to find the Document of this database that has the given handle, or to create it.
	 * @param h The C API handle of the document.
	 * @return The Document, or null for a zero handle.
	 */
	Document FindOrCreateDocument(int h) throws NotesException
	{
		CheckObject();
		if (h == 0) return null;
		// The lock is held over both the lookup and the construction, and the Document constructor
		// adds itself under the same reentrant lock, so two threads cannot make two Documents for
		// one handle.
		synchronized(objects)
		{
			Document doc = (Document)find(objects, Document.class, h);
			return doc != null ? doc : new Document(this, h);
		}
	}

	/**
	 * Method to find the DocumentCollection of this database that has the given handle, or to
	 * create it.
	 * @param h The C API handle of the collection.
	 * @return The DocumentCollection, or null for a zero handle.
	 */
	DocumentCollection FindOrCreateDocCollection(int h) throws NotesException
	{
		CheckObject();
		if (h == 0) return null;
		// Same reuse-or-create pattern as FindOrCreateDocument, searched in the same objects list.
		synchronized(objects)
		{
			DocumentCollection dc = (DocumentCollection)find(objects, DocumentCollection.class, h);
			return dc != null ? dc : new DocumentCollection(this, h);
		}
	}

	/**
	 * Method to get the Session that this database belongs to.
	 * @return Session - The parent Session.
	 */
	public Session getParent() throws NotesException
	{
		CheckObject();
		return session;
	}

	/**
	 * Method to get the ACL of this database, as it was last saved.
	 * @return ACL - The ACL, or null if the database has none.
	 */
	public ACL getACL() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The ACL is not looked up in either list, so each call gives a new wrapper for the
			// handle.
			int h = PropGetAdt(1200); // ACL
			return h != 0 ? new ACL(this, h) : null;
		}
	}

	/**
	 * Method to get a view or folder of this database by its name or an alias.
	 * @param name The name or alias.
	 * @return View - The view, or null if the database has none of that name.
	 */
	public View getView(String name) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			int h = NgetView(name);
			if (h == 0) return null;
			// Views are searched in their own list, not in objects.
			View v = (View)find(views, View.class, h);
			return v != null ? v : new View(this, h);
		}
	}

	/**
	 * Method to get a form of this database by its name or an alias.
	 * @param name The name or alias.
	 * @return Form - The form, or null if the database has none of that name.
	 */
	public Form getForm(String name) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			int h = NgetForm(name);
			if (h == 0) return null;
			// Forms and agents are searched in the objects list, with the class keeping them
			// apart.
			Form f = (Form)find(objects, Form.class, h);
			return f != null ? f : new Form(this, h);
		}
	}

	/**
	 * Method to get an agent of this database by its name, as it was last saved.
	 * @param name The name.
	 * @return Agent - The agent, or null if the database has none of that name.
	 */
	public Agent getAgent(String name) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			int h = NgetAgent(name);
			if (h == 0) return null;
			Agent a = (Agent)find(objects, Agent.class, h);
			return a != null ? a : new Agent(this, h);
		}
	}
}
