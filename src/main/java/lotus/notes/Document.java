/*
 * Wraps one host document that belongs either to a Database or, like an agent's context document,
 * directly to a Session; only one of database and session is set, and that parent registers it. It
 * also keeps lookup lists for its items and embedded objects. getFirstItem asks the host for a
 * handle, and FindOrCreateItem returns the registered Item for it or builds a RichTextItem or a
 * plain Item. finalize unregisters the document from its parent and destroys the embedded objects
 * and items it holds.
 */
package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The Document represents a document of a database. It keeps the wrappers of its items and
 * embedded objects, so that one host handle maps to one Java object.
 */
public class Document extends NotesBase
{
	// The Database of the document, or null for a document that belongs to the session alone.
	private transient Database database;
	// The Session of a document that belongs to no Database wrapper.
	private transient Session session;
	// Items registered through AddItem.
	private transient Vector items = new Vector();
	// Embedded objects registered through AddEmbedded.
	private transient Vector embedded = new Vector();

	// Native methods
	private native int     NgetFirstItem	(String name);
	/**
	 * Tells whether the item with this handle is rich text, which decides the class that
	 * FindOrCreateItem builds.
	 */
	private native boolean NisRichTextItem	(int item);

	/**
	 * Constructor method for a Document of a database.
	 * @param db The parent Database.
	 * @param h The Notes C API handle of the object being created.
	 */
	protected Document(Database db, int h) throws NotesException
	{
		super(h, 4); // Document object type
		// A null database is refused before the document is registered anywhere.
		if (db == null) throw new NotesException(JavaString.resource.getString("missing_db_object"));
		database = db;
		db.AddObject(this);
	}

	/**
	 * Constructor method for a Document that the session holds, such as an agent's context
	 * document.
	 * @param s The parent Session.
	 * @param h The Notes C API handle of the object being created.
	 */
	protected Document(Session s, int h) throws NotesException
	{
		super(h, 4); // Document object type
		if (s == null) throw new NotesException(JavaString.resource.getString("missing_session_object"));
		session = s;
		// Registered with the session only; database stays null, and finalize uses that to pick
		// the parent to leave.
		s.AddObject(this);
	}

	/**
	 * The finalizer method removes the document from its parent and destroys its items and
	 * embedded objects.
	 */
	public void finalize() throws NotesException
	{
		try
		{
			if (database != null) database.RemoveObject(this);
			else session.RemoveObject(this);
			// Walks a copy of the embedded list, so the list may change while its entries are
			// destroyed.
			Enumeration e = ((Vector)embedded.clone()).elements();
			while (e.hasMoreElements()) DestroyObject((EmbeddedObject)e.nextElement());
			// Items are walked in place; the list is emptied in the finally block below.
			e = items.elements();
			while (e.hasMoreElements()) DestroyObject((Item)e.nextElement());
		}
		catch (NotesException e) {}
		finally
		{
			// Runs even when a removal or a destruction throws, so the item list never keeps
			// wrappers of a finalized document.
			items.removeAllElements();
			super.finalize();
		}
	}

	/**
	 * Add an Item object.  This method should only be called from the Item constructors.
	 * @param item Item object
	 */
	protected void AddItem(Item item) throws NotesException
	{
		// Items cannot be added once the document's handle is released.
		CheckObject();
		synchronized(items) { items.addElement(item); }
	}

	/**
	 * Method to find the Item of this document that has the given handle, or to create it: a
	 * RichTextItem where the item is rich text.
	 * @param h The C API handle of the item.
	 * @return The Item, or null for a zero handle.
	 */
	Item FindOrCreateItem(int h) throws NotesException
	{
		CheckObject();
		if (h == 0) return null;
		// The lock spans both the search and the construction, and the Item constructor calls
		// AddItem under the same reentrant lock, so one handle gets one Item.
		synchronized(items)
		{
			Enumeration e = items.elements();
			while (e.hasMoreElements())
			{
				Item item = (Item)e.nextElement();
				if (item.isEqual(h)) return item;
			}
			return NisRichTextItem(h) ? new RichTextItem(this, h) : new Item(this, h);
		}
	}

	/**
	 * Add an EmbeddedObject.  This method should only be called from the EmbeddedObject
	 * constructor.
	 * @param obj EmbeddedObject
	 */
	protected void AddEmbedded(EmbeddedObject obj) throws NotesException
	{
		CheckObject();
		synchronized(embedded) { embedded.addElement(obj); }
	}

	/**
	 * Remove an EmbeddedObject.  This method should only be called from EmbeddedObject.
	 * @param obj EmbeddedObject
	 */
	protected void RemoveEmbedded(EmbeddedObject obj) throws NotesException
	{
		synchronized(embedded) { embedded.removeElement(obj); }
	}

	/**
	 * Method to find the EmbeddedObject of this document that has the given handle, or to
	 * create it.
	 * @param h The C API handle of the object.
	 * @return The EmbeddedObject, or null for a zero handle.
	 */
	EmbeddedObject FindOrCreateEmbedded(int h) throws NotesException
	{
		CheckObject();
		if (h == 0) return null;
		// Same reuse-or-create pattern as FindOrCreateItem, over the embedded list.
		synchronized(embedded)
		{
			Enumeration e = embedded.elements();
			while (e.hasMoreElements())
			{
				EmbeddedObject obj = (EmbeddedObject)e.nextElement();
				if (obj.isEqual(h)) return obj;
			}
			return new EmbeddedObject(this, h);
		}
	}

	/**
	 * Method to get the first item of the given name.
	 * @param name The item name.
	 * @return Item - The item (a RichTextItem where it is rich text), or null if there is none.
	 */
	public Item getFirstItem(String name) throws NotesException
	{
		CheckObject();
		// A handle of 0 from the host, meaning no item of that name, comes back as null.
		synchronized(this) { return FindOrCreateItem(NgetFirstItem(name)); }
	}
}
