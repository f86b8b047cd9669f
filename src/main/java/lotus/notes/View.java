package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  A View represents a view or folder in a Database.
 *
 *  @see Database
 * */

public class View extends NotesBase
{
	//Variables
	//  Parent object pointer
	private transient Database database;    // The Database to which the view belongs.
	/**
	 * This holds every ViewColumn wrapper created for this view. It is guarded by its own lock,
	 * separate from the lock on this, which the native calls use.
	 */
	private transient Vector columns = null;  // Keep a list of attached view columns in this Vector

	// View-specific private methods.
	private native void Nclear();
	private native int NFTSearch(String query, int options);
	private native int NgetChild(Document document);
	private native int NgetDocumentByKey(Vector key, boolean exact);
	private native int NgetAllDocumentsByKey(Vector key, boolean exact);
	private native int NgetFirstDocument();
	private native int NgetLastDocument();
	private native int NgetNextDocument(Document document);
	private native int NgetNextSibling(Document document);
	private native int NgetNthDocument(int index);
	private native int NgetParentDocument(Document document);
	private native int NgetPrevDocument(Document document);
	private native int NgetPrevSibling(Document document);
	private native void Nrefresh();
	private native void Nremove();

	// Prevent constructing. We still need this declared for instance creation
	protected View() throws NotesException {}

	// We also have a construct available for the package. It is passed the C++ object ID of the View object.
	protected View(Database database_obj, int cppobj) throws NotesException
	{
		super(cppobj, 3);
		if (database_obj == null)
			throw new NotesException(JavaString.resource.getString("missing_db_object"));
		this.database = database_obj;
		// The list is created only here, so an instance built with the protected no-arg
		// constructor has columns set to null.
		columns = new Vector(3);
		// The view registers with its database only after both fields are set. finalize, recycle
		// and remove later undo this.
		database.AddView(this);
	}

	/**
	*  Release this object. This method should only be called from NotesBase.
	**/
	public void finalize() throws NotesException
	{
		try
		{
			// The view unregisters from the database first, then destroys each column wrapper. An
			// exception stops the loop, but the finally block still clears the list.
			database.RemoveView(this);	//If our parent goes away, let it know immediately
			Enumeration col_enum = ((Vector)columns.clone()).elements();
			while (col_enum.hasMoreElements())
				super.DestroyObject((ViewColumn)col_enum.nextElement());
		}
		catch (NotesException e)
		{
			// Ignore the NotesException here to allow the user to continue
			// processing the API Objects
		}
		finally	//But cleanup our vector if possible (ignoring any exception)
		{
			columns.removeAllElements();
			// The base finalize runs last, after the parent and the columns no longer refer to
			// this view.
			super.finalize();	// do this last
		}
	}

	/**
	* Add a ViewColumn object.  This method should only be called from the ViewColumn constructor.
	 *@param column ViewColumn object
	**/
	protected void AddColumn(ViewColumn column) throws NotesException
	{
		// AddColumn checks that the view is still live, but RemoveColumn does not, so a column can
		// still unregister while the view is being torn down.
		CheckObject();
		synchronized(columns)
		{
			columns.addElement(column);
		}
	}

	/**
	* Remove a ViewColumn object.  This method should only be called from ViewColumn.
	 *@param column ViewColumn object
	**/
	protected void RemoveColumn(ViewColumn column) throws NotesException
	{
		synchronized(columns)
		{
			columns.removeElement(column);
		}
	}

	/**
	* Find or create a ViewColumn object.  This method should only be called from getColumns().
	 *@param cppobj handle
	 *@return ViewColumn object
	**/
	protected ViewColumn FindOrCreateColumn(int cppobj) throws NotesException
	{
		CheckObject();
		// A handle of 0 means there is no column, so null is returned and no wrapper is created.
		if (cppobj == 0)
			return null;
		// The search and the creation run under one lock, and the ViewColumn constructor re-enters
		// this lock through AddColumn. So two threads cannot create two wrappers for the same
		// handle.
		synchronized(columns)
		{
			Enumeration col_enum = columns.elements();
			ViewColumn column = null;
			while (col_enum.hasMoreElements())
			{
				column = (ViewColumn)col_enum.nextElement();
				if (column.isEqual(cppobj))
					return column;
			}
			// The new column adds itself to columns from its constructor, so the next lookup finds
			// it.
			return new ViewColumn(this, cppobj);
		}
	}

	/**
	* Recycle this object.
	**/
	public void recycle() throws NotesException
	{
		try
		{
			// This mirrors finalize, but recycles the column wrappers instead of destroying them.
			database.RemoveView(this);	//If our parent goes away, let it know immediately
			Enumeration col_enum = columns.elements();
			while (col_enum.hasMoreElements())
				super.RecycleObject((ViewColumn)col_enum.nextElement());
		}
		catch (NotesException e)
		{
			// ignore
		}
		finally	//But cleanup our vector if possible (ignoring any exception)
		{
			columns.removeAllElements();
			super.Recycle();
		}
	}

	/**
	 * Return the pointer to the underlying C++ object
	 *@return Object's C++ handle
	 */
	public int GetCppObj()
	{
		return super.GetCppObj();
	}

	/**
	*  Clear the list of documents in a View.
	**/
	public void clear() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			Nclear();
		}

	}

	/**
	*  Search a view for documents meeting given criteria.
	*
	* @param query         search condition expressed as text
	* @param max           maximum number of documents
	* @return             count of documents found
	**/
	public int FTSearch(String query, int max) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return NFTSearch(query, max);
		}

	}
	/**
	 * Search a view for documents.  This is the same as:
	 * <pre>
	 * 	FTSearch(query, 0)
	 * </pre>
	 *@return Count of documents found
	 */
	public int FTSearch(String query) throws NotesException
	{
		// This is the same as passing 0 for max. The meaning of 0 is left to the native search.
		return FTSearch(query, 0);
	}


	/**
	*  Get the child document of the specified parent document.
	*
	* @param doc document in the view
	*
	* @return the child document of the specified
	*                     parent document
	**/

	public Document getChild(Document doc) throws NotesException
	{
		CheckObject();
		int cpp_obj;
		synchronized(this)
		{
			cpp_obj = NgetChild(doc);
			// Document handles from any view method are wrapped through the parent database, not
			// through the view.
			return database.FindOrCreateDocument(cpp_obj);
		}

	}

	/**
	* Locate a document in a view using a key, partial match.
	*
	* @return            the Document that matched the search key.
	**/
	public Document getDocumentByKey(Vector key) throws NotesException
	{
		// Without an exact flag, matching is partial.
		return getDocumentByKey(key, false);
	}
	/**
	* Locate a document in a view using a key, partial or full.
	*
	* @param exact
	*               True: exact match
	*   False: partial match
	* @return            the Document that matched the search key.
	**/
	public Document getDocumentByKey(Vector key, boolean exact) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return database.FindOrCreateDocument(NgetDocumentByKey(key, exact));
		}

	}
	/**
	* Locate a document in a view using a single key, partial match.
	*
	* @return Document matching the search key.
	**/
	public Document getDocumentByKey(Object key) throws NotesException
	{
		// A single key is wrapped in a one-element Vector so that it reaches the same native
		// lookup as a key list.
		Vector vec = new Vector(1);
		vec.addElement(key);
		return getDocumentByKey(vec, false);
	}

	/**
	* Locate a document in a view using a single key, partial or full.
	 *
	 * @param key key
	 * @param exact True: exact match
	 */
	public Document getDocumentByKey(Object key, boolean exact) throws NotesException
	{
		Vector vec = new Vector(1);
		vec.addElement(key);
		return getDocumentByKey(vec, exact);
	}

	/**
	* Return a document collection of the documents matching the key.
	 *
	 * @param key key
	 */
	public DocumentCollection getAllDocumentsByKey(Vector key) throws NotesException
	{
		return getAllDocumentsByKey(key, false);
	}


	/**
	* Return a document collection of the documents matching the key.
	 * @param key key
	 * @param exact True: exact match
	 */
	public DocumentCollection getAllDocumentsByKey(Vector key, boolean exact) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return database.FindOrCreateDocCollection(NgetAllDocumentsByKey(key, exact));
		}

	}
	/**
	* Return a document collection of the documents matching the key.
	 * @param key key
	 */
	public DocumentCollection getAllDocumentsByKey(Object key) throws NotesException
	{
		Vector vec = new Vector(1);
		vec.addElement(key);
		return getAllDocumentsByKey(vec, false);
	}

	/**
	* Return a document collection of the documents matching the key.
	 * @param key key
	 * @param exact True: exact match
	 */
	public DocumentCollection getAllDocumentsByKey(Object key, boolean exact) throws NotesException
	{
		Vector vec = new Vector(1);
		vec.addElement(key);
		return getAllDocumentsByKey(vec, exact);
	}
	/**
	*  Get the first document in the view.
	**/
	public Document getFirstDocument() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return database.FindOrCreateDocument(NgetFirstDocument());
		}

	}

	/**
	* Get the last document in the view.
	**/
	public Document getLastDocument() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return database.FindOrCreateDocument(NgetLastDocument());
		}

	}

	/**
	*  Get the document following the given document in the view.
	 *
	 * @param doc  A document in the same view
	**/
	public Document getNextDocument(Document doc) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return database.FindOrCreateDocument(NgetNextDocument(doc));
		}

	}

	/**
	*  Get the next document on the same level as the current document.
	*
	* @param doc  a document
	*
	* @return            the next sibling document
	*
	**/
	public Document getNextSibling(Document doc) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return database.FindOrCreateDocument(NgetNextSibling(doc));
		}

	}

	/**
	*  Get the document at the given position in the view.
	 *
	 * @param n   position of the document
	 * @return  the document at the given position in the view
	**/
	public Document getNthDocument(int n) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return database.FindOrCreateDocument(NgetNthDocument(n));
		}

	}

	/**
	*  Get the parent document of the specified child document.
	*
	* @param doc  a document in the view
	*
	* @return the parent document of the specified
	*                     child document
	**/
	public Document getParentDocument(Document doc) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return database.FindOrCreateDocument(NgetParentDocument(doc));
		}

	}

	/**
	*  Get the document preceding the given document in the view.
	*
	*  @param doc  a document in the view
	*
	*  @return the previous document
	**/
	public Document getPrevDocument(Document doc) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return database.FindOrCreateDocument(NgetPrevDocument(doc));
		}

	}

	/**
	*  Get the previous document at the same hierarchal level as
	 *	the specified document.
	 *
	 * @param doc Document
	 * @return the previous sibling
	**/
	public Document getPrevSibling(Document doc) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return database.FindOrCreateDocument(NgetPrevSibling(doc));
		}

	}

	/**
	*  Update a view index.
	**/
	public void refresh() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			Nrefresh();
		}

	}

	/**
	*  Delete a view or folder from the database.
	**/
	public void remove() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The order matters here. First the native view is deleted, then the view unregisters,
			// then the handle is zeroed so this object no longer refers to the deleted view.
			// finalize then clears the columns, which also repeats RemoveView.
			Nremove();	// Remove the underlying view
			database.RemoveView(this);	// Remove ourselves from this database
			cpp_object = 0;		// Drop our pointer since we aren't bound to a C++ object anymore
			finalize();		// finalize ourselves
		}

	}


	/**
	*  Return the date and time when the view or folder was created.
	**/
	public DateTime getCreated() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The DateTime wrapper is created through the database's parent, not through this
			// view.
			return database.getParent().FindOrCreateDateTime(PropGetDate(1282));
		}

	}

	/**
	*  Return the date and time when the view or folder was
	*     last modified.
	**/
	public DateTime getLastModified() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return database.getParent().FindOrCreateDateTime(PropGetDate(1281));
		}

	}

	/**
	*  Return the name of the view or folder.
	**/
	public String getName() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return PropGetString(1280);
		}

	}
	/**
	*  Return the view's name for display purposes
	 *
	 *@return View name, or null
	**/
	public String toString()
	{
		// toString never throws. It returns null when the name cannot be read.
		String name = null;
		try
		{
			name = getName();
		}
		catch (Exception e) {}
		return name;
	}


	/**
	*  Return the universal id of the view.
	**/
	public String getUniversalID() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return PropGetString(1283);
		}

	}

	/**
	*  Return the parent database object of the view.
	**/
	public Database getParent() throws NotesException
	{
		CheckObject();
		// This returns the stored parent directly, with no native call and no lock.
		return database;
	}

	/**
	*  Return if the view is the default view for the database.
	**/
	public boolean isDefaultView() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return PropGetBool(1285);
		}

	}

	/**
	 * Return if the view is a folder.
	 */
	public boolean isFolder() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return PropGetBool(1287);
		}

	}

	/**
	 * Get all columns in the view.
	 *@return Vector of columns in the view, or null if none
	 */
	public Vector getColumns() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{

			// An empty list returns null rather than an empty Vector, as getEmbeddedObjects does
			// in RichTextItem.
			int[] objlist = PropGetObjArray(1286);
			if (objlist.length == 0)
				return null;

			Vector cols = new Vector(objlist.length);
			for (int i = 0; i < objlist.length; i++)
				cols.addElement(FindOrCreateColumn(objlist[i]));

			return cols;
		}
	}
	/**
	 *  Return a text list of names of users allowed to use the view or folder.
	 */
	public Vector getReaders() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			Vector NewVec = null;
			String[] strlist = PropGetStringArray(1302);
			int count = 0;
			// Unlike getColumns, a null or empty list gives an empty Vector here, never null.
			if (strlist != null)
				count = strlist.length;
			if (count > 0)
			{
				NewVec = new Vector(count, 1);

				for (int i = 0; i < count; i++)
					NewVec.addElement(strlist[i]);
			}
			else
			{
				NewVec = new  Vector(1);	// empty Vector
			}

			return NewVec;

		}

	}

	/**
	* Set the list of names allowed to use the view or folder.
	*/
	public void setReaders(Vector rdrlist) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The Vector is handed to the native property setter as given.
			PropSetVector(1302, rdrlist);
		}

	}

	/**
	*  Determine whether the view or folder is updated automatically.
	 *
	 * @return true if automatically updated
	**/

	public boolean isAutoUpdate() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return PropGetBool(1303);
		}

	}

	/**
	*  Set whether the view or folder is updated automatically.
	 *
	 * @param flag true for auto update
	**/
	public void setAutoUpdate(boolean flag) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetBool(1303, flag);
		}

	}

	/**
	*  Return a list of the view's or folder's aliases.
	**/
	public Vector getAliases() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			Vector NewVec = null;
			String[] strlist = PropGetStringArray(1304);
			int count = 0;
			// A null or empty alias list yields an empty Vector, never null, just as getReaders
			// does.
			if (strlist != null)
				count = strlist.length;
			if (count > 0)
			{
				NewVec = new Vector(count, 1);
				for (int i = 0; i < count; i++)
					NewVec.addElement(strlist[i]);
			}
			else
			{
				NewVec = new  Vector(1);	// empty Vector
			}

			return NewVec;

		}

	}

	/**
	 * Determine if the view or folder is a calendar.
	 *
	 * @return true if is calendar
	 */
	public boolean isCalendar() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return PropGetBool(1305);
		}

	}

	/**
	 *  Determine whether the view or folder protects its readers list.
	 *
	 * @return true if protect readers
	 **/

	public boolean isProtectReaders() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return PropGetBool(1309);
		}

	}

	/**
	 *  Set whether the view or folder protects its readers list.
	 *
	 * @param flag true if view to have protected readers
	**/
	public void setProtectReaders(boolean flag) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetBool(1309, flag);
		}

	}

}
