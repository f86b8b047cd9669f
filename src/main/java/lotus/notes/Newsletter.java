package lotus.notes;

/**
 *  A Newsletter object summarizes the content of multiple documents
 *  and formats the summary into a document.
 *
 * @see Database
 **/

public class Newsletter extends NotesBase
{
	/**
	 * The owning session. The constructor registers this object with it, and finalize and recycle
	 * unregister it, so the field must be set before either can run.
	 */
	private transient Session session;	//  Session to which the Newsletter object belongs.

	private native int	NformatMsgWithDoclinks(Database database);
	private native int	NformatDocument(Database database, int docID);

	// Prevent constructing.
	protected Newsletter() throws NotesException {}

	// But allow constructing in the package
	protected Newsletter(Session session, int cpp_object) throws NotesException
	{
		super(cpp_object, 7);
		// Java requires the base constructor to run first, so a null session is only rejected
		// after the native handle has been handed to the base class.
		if (session == null)
			throw new NotesException(JavaString.resource.getString("missing_session_object"));
		this.session = session;
		// Registration is undone by finalize and recycle, which both call RemoveObject on this
		// same session.
		session.AddObject(this);
	}

	/**
	*  Release this object. This method should only be called from NotesBase.
	**/
	public void finalize() throws NotesException
	{
		// An unregister failure is swallowed so the base finalize in the finally block always
		// runs.
		try
		{
			session.RemoveObject(this);
		}
		catch (NotesException e)
		{
			// Ignore the NotesException here to allow the user to continue
			// processing the API Objects
		}
		finally
		{
			super.finalize();
		}
	}

	/**
	*  Recycle an object.
	**/
	public void recycle() throws NotesException
	{
		// As in finalize, the base Recycle runs even when RemoveObject throws.
		try
		{
			session.RemoveObject(this);
		}
		catch (NotesException e)
		{
			// ignore
		}
		finally
		{
			super.Recycle();
		}
	}


	/**
	*  Return the pointer to the underlying C++ object.
	**/
	public int GetCppObj()
	{
		return super.GetCppObj();
	}


	/**
	*  Creates a new message containing doclinks to the
	*  documents of this newsletter.
	*
	*  @param database
	*			The database in which the new message is created.
	*			If null, the user's mail database is used.
	*
	*  @return  The newly created Document.
	**/

	public Document formatMsgWithDoclinks(Database database) throws NotesException
	{
		CheckObject();
		int cpp_obj;

		// The native call and the wrapping of its result share one lock on this newsletter, so two
		// threads formatting at once cannot interleave.
		synchronized(this)
		{
			cpp_obj = NformatMsgWithDoclinks(database);
			// A null database is passed to the native call first, and the returned handle is then
			// looked up in the mail database opened from the session.
			if (database == null)
			{
				return DbDirectory.openMailDatabase(session).FindOrCreateDocument(cpp_obj);
			}
			else
			{
				return database.FindOrCreateDocument(cpp_obj);
			}

		}
	}


	/**
	*  Creates a mail message containing the contents of a document
	*
	*  @param mailfile
	*			The database in which the new message is created.
	*			Must not be null.
	*
	*  @param docID
	*			Specifies which document of the newsletter
	*			is to be formatted.
	*
	*  @return  The newly created Document.
	**/

	public Document formatDocument(Database mailfile, int docID) throws NotesException
	{
		CheckObject();
		int cpp_obj;

		// A null mailfile is rejected before any native call is made.
		if (mailfile == null)
			throw new NotesException(JavaString.resource.getString("missing_db_object"));
		synchronized(this)
		{
			cpp_obj = NformatDocument(mailfile, docID);
			return mailfile.FindOrCreateDocument(cpp_obj);
		}

	}

	/**
	*  Determine whether to create a message subject line for a message with doclinks.
	*  The equivalent is
	*  <pre>  NewsLetter.DoSubject   = {True | False} </pre>
	*
	*  @return  Boolean
	*/
	public boolean isDoSubject()
	   throws NotesException
	{
		CheckObject();

		synchronized(this)
		{
			// The getter and setter both use 1220, so a change to one must be made to the other.
			return PropGetBool(1220);
		}

	}

	/**
	*  Determine whether to create a message subject line for a message with doclinks.
	*  The equivalent is
	*  <pre>  NewsLetter.DoSubject   = {True | False} </pre>
	*
	*  @param flag   Boolean
	*/
	public void setDoSubject(boolean flag)
	   throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetBool(1220, flag);
		}

	}

	/**
	 *  Include the relevance score of each document at the beginning
	 *  of the documents title in the message.
	 *  The equivalent is
	 *  <pre>  NewsLetter.DoScore   = {True | False} </pre>
	 *
	 *  @return  Boolean
	 */
	public boolean isDoScore()
	   throws NotesException
	{
		CheckObject();

		synchronized(this)
		{
			return PropGetBool(1221);
		}

	}

	/**
	 *  Include the relevance score of each document at the beginning
	 *  of the documents title in the message.
	 *  The equivalent is
	 *  <pre>  NewsLetter.DoScore   = {True | False} </pre>
	 *
	 *  @param flag   Boolean
	 */
	public void setDoScore(boolean flag)
	   throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetBool(1221, flag);
		}

	}

	/**
	 *  Determine the name of the item used for the subject line.
	 *
	 *  The equivalent for this method is
	 *  <pre>  String = NewsLetter.SubjectItemName</pre>
	 *
	 *  @return  A string
	 */
	public String getSubjectItemName()
		 throws NotesException
	{
		CheckObject();

		synchronized(this)
		{
			return PropGetString(1222);
		}

	}

	/**
	 *  Set the name of the item used for the subject line.
	 *
	 *  The equivalent for this method is
	 *  <pre>  NewsLetter.SubjectItemName = String</pre>
	 *
	 *  @param name  A string
	 */
	public void setSubjectItemName(String name)
	   throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			PropSetString(1222, name);
		}

	}

}
