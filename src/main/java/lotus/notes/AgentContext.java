package lotus.notes;

 /**
  * AgentContext instances expose methods and properties to agents written in Java 
  * and programmed to run on a Domino or Notes server.
 */
public class AgentContext extends NotesBase 
{

	// handle to the enclosing session 
	private transient Session session;

	// handle of context document
	private transient Document contextdoc;

	// handle to save context
	private transient Document saveddata;

	// native methods

	// update the processed list.
	private native void 					NupdateProcessedDoc(Document doc);
	private native int 					NunprocessedFTSearch(String query, int maxdocs, int options, int fuzzythresh);
	private native int 					NunprocessedSearch(String formula, DateTime cutoff, int maxdocs);

   /**
    * Constructor method for an AgentContext instance.  Do not construct an AgentContext 
    * object through Java's new operator.
    */

	public AgentContext() throws NotesException 	{}

   /**
    * Constructor method for AgentContext.  The method maintains the enclosing session 
    * within a private attribute and a tie-up (list) to that session. 
    * @param h  The Notes C API handle of the object being created.
    */

	protected AgentContext(Session s, int h) throws NotesException
	{
		super(h, 23); // AgentContext object type
		session = s;
		// Registers with the session, and finalize removes it again. There is no null check, so a
		// null session throws NullPointerException here.
		s.AddObject(this);
	}
	
	public void finalize() throws NotesException
	{
		session.RemoveObject(this);
		// Drops the cached Documents so this context no longer references them.
		saveddata = null;
		contextdoc = null;
		super.finalize();
	}

   /**
    * Method to update the unprocessed document list to keep track of each document 
    * processed by this agent.
    *
    * @param doc {@link lotus.notes.Document}- The document to mark as processed. 
	 * @exception NotesException Propagated from the native NupdateProcessedDoc method.
    */

	public void updateProcessedDoc(Document doc) 
		throws NotesException
   {
		CheckObject();
		synchronized(this) { NupdateProcessedDoc(doc); }
	}

   /**
    * Method to perform a full-text search of all unprocessed documents in a 
    * <B>database</B>.
    * This method returns a collection of all documents that match the search criteria,
    * or null if there is no current database.
    *
    * @param query The full-text query.
    * @param maxDocs The maximum number of documents to add to the collection.
 	 * @exception NotesException propagated from the native NunprocessedFTSearch.
    */

	public DocumentCollection unprocessedFTSearch(String query, int maxDocs) throws NotesException
	{
		CheckObject();
		int ptr;
		DocumentCollection dc = null ;
		// With no current database, the search is skipped and null is returned.
		Database db = getCurrentDatabase();
		if (db != null)
		{
			synchronized(this)
			{
				// This overload passes 0 for both of the last two native arguments.
				ptr = NunprocessedFTSearch(query, maxDocs, 0, 0);
				// FindOrCreateDocCollection attaches the result handle to the current database.
				dc = db.FindOrCreateDocCollection(ptr);
			}	
		}
		return dc;
	}

   /**
    * Method to perform a full-text search of all unprocessed documents in a 
    * <B>database</B>.
    * This method returns a collection of all documents that match the search criteria,
    * or null if there is no current database.
    *
    * @param query The full-text query.
    * @param maxDocs The maximum number of documents to add to the collection.
    * @param sortOpts Sort options.
    * @param otherOpts Other search options.
    */

	public DocumentCollection unprocessedFTSearch(String query, int maxDocs, int sortOpts, int otherOpts) throws NotesException
	{
		CheckObject();
		int ptr;
		DocumentCollection dc = null ;
		Database db = getCurrentDatabase();
		if (db != null)
		{
			synchronized(this)
			{
				ptr = NunprocessedFTSearch(query, maxDocs, sortOpts, otherOpts);
				dc = db.FindOrCreateDocCollection(ptr);
			}
		}
		return dc;
	}

   /**
    * Method to obtain all unprocessed documents in a <B>database</B> that match 
    * the selection formula parameter.
    * @param query The criteria for the search.
    * @param since The search <I>cutoff</I> date.
    * @param maxDocs The maximum number of documents to add to the collection.
 	 * @exception NotesException propagated from the native NunprocessedSearch.
    */

	public DocumentCollection unprocessedSearch(String query, DateTime since, int maxDocs) throws NotesException
	{
		CheckObject();
		int ptr;
		DocumentCollection dc = null ;
		Database db = getCurrentDatabase();
		if (db != null)
		{	
			synchronized(this)
			{
				ptr = NunprocessedSearch(query, since, maxDocs);
				dc = db.FindOrCreateDocCollection(ptr);
			}
		}
		return dc;
	}

   /**
    * Method to get the effective user name of this AgentContext.
    * @return String The effective user name of the AgentContext.
    * @exception NotesException Propagated from PropGetString.
    */

	public String getEffectiveUserName() throws NotesException
   {
		CheckObject();
		synchronized(this) { return PropGetString(1850); } // effective user name
	}

   /**
    * Method that returns the effective user name as a string.
    * @return String - Effective user name.
    */

	public String toString()
   {
		String s;
		try { s = getEffectiveUserName(); }
		catch(Exception e) { s = null; }
		return s;
	}

   /**
    * Method to return the current Agent (i.e., the agent that is running when the 
    * AgentContext object was created).
    * @return Agent - Currently running Agent.
    */

	public Agent getCurrentAgent() throws NotesException
	{
		CheckObject();
		Agent retobj = null;
		synchronized(this)
		{
			int ptr = PropGetAdt(1851); // current agent
			// A wrapper already registered with the session is reused. Otherwise a new Agent is
			// created, and the result is null when there is no current database.
			retobj = (Agent) session.FindObject(ptr);
			if (retobj == null)
			{
				Database db = getCurrentDatabase();
				if (db != null)
				{
					retobj = new Agent(db, ptr);
				}
			}
		}
		return retobj;
	}


   /**
    * Method that returns the database currently associated with this agent.
    * @return Database - Database associated with this agent.
    */

	public Database getCurrentDatabase() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			int h = PropGetAdt(1852); // current database
			// Reuses the session's wrapper for this handle when one exists.
			return session.FindOrCreateDatabase(h);
		}
	}

   /**
    * Method to return the document context of the agent.
    * @return The Document context of the AgentContext, or null if there is none.
    */

	public Document getDocumentContext() throws NotesException
	{
		CheckObject();
		// Cached after the first non-zero handle. A zero handle leaves it null, so later calls
		// query again.
		if (contextdoc == null)
		{
			synchronized(this)
			{
				int ptr = PropGetAdt(1853); // context document
				// The context document is attached to the session, not to a database.
				if (ptr != 0) contextdoc = new Document(session, ptr);
			}
		}
		return contextdoc;
	}

   /**
    * Method to return the exit code of the last run.
    * @return int The latest exit code.
    */

	public int getLastExitStatus() throws NotesException
	{
		CheckObject();
		synchronized(this) { return PropGetInt(1854); } // last exit status
	}

   /**
    * Method to obtain the time/date this Agent was last run. 
    * @return DateTime - The time/date the Agent was last run.
    */

	public DateTime getLastRun() throws NotesException
	{
		CheckObject();
		// The DateTime comes from the session's FindOrCreateDateTime.
		synchronized(this) { return session.FindOrCreateDateTime(PropGetDate(1855)); } // last run
	}

   /**
    * Method to obtain the saved data document, which is used to save values for the next 
    * execution of the agent.
    * @return Document - Container in which to store variable values.
    */

	public Document getSavedData() throws NotesException
	{
		CheckObject();
		// Created once and cached. Unlike getDocumentContext, h is not checked for zero, and the
		// document is attached to the current database.
		if (saveddata == null)
		{
			synchronized(this)
			{
				int h = PropGetAdt(1856); // saved data document
				saveddata = new Document(getCurrentDatabase(), h);
			}
		}
		return saveddata;
	}

   /**
    * Method to obtain the collection of documents not yet processed by this agent.
    * @return DocumentCollection - The unprocessed documents.
    */

	public DocumentCollection getUnprocessedDocuments() throws NotesException
	{
		CheckObject();
		Database db = getCurrentDatabase();
		synchronized(this)
		{
			int h = PropGetAdt(1857); // unprocessed documents
			// db is used without a null check, unlike the search methods.
			return db.FindOrCreateDocCollection(h);
		}
	}

}
