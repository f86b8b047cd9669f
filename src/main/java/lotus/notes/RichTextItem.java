package lotus.notes;

import java.util.Vector;

/**
 *  A RichTextItem is an item containing formatted content such as
 *  text, doclinks and embedded objects.
 *
 *  @see Document
 *  @see Item
 *  @see RichTextStyle
 *
 * */

public class RichTextItem extends Item
{
	/**
	 *  Embed the object as an object link.
	 **/
	public final static int EMBED_OBJECTLINK = 1452;

	/**
	 *  Embed the object as an object.
	 **/
	public final static int EMBED_OBJECT = 1453;

	/**
	 *  Embed the object as an attachment.
	 **/
	public final static int EMBED_ATTACHMENT = 1454;



	private native void NaddNewLine(int n, boolean font_transfer);
	private native void NaddTab(int n);
	private native void NappendDocLink(NotesBase docOrDb, String linkCommentText);
	private native void NappendRTItem(RichTextItem rtitem);
	private native void NappendText(String text);
	private native String NgetFormattedText(boolean style_prefix, int offset, int length);
	private native int NgetEmbeddedObject(String objname);
	private native int NembedObject(int type, String name, String file, String unused);
	private native void NappendStyle(RichTextStyle obj);


	// Prevent constructing. We still need this declared for instance creation
	protected RichTextItem() throws NotesException {}

	// We also have a construct available for the package. It is passed the C++ object ID of the Item object.
	protected RichTextItem(Document document_obj, int cppobj) throws NotesException
	{
		// The parent field is inherited from Item. It is set only after the null check, and the
		// item then registers itself with that document.
		super(cppobj, 6);
		// Java requires the base constructor to run first, so a null document is rejected only
		// after the handle has been passed up.
		if (document_obj == null)
			throw new NotesException(JavaString.resource.getString("missing_document_object"));
		parent = document_obj;
		parent.AddItem(this);
	}

	/**
	*  Release this object. This method should only be called from NotesBase.
	**/

	public void finalize() throws NotesException
	{
		// Unlike View and ViewColumn, this does not unregister from its parent. It only delegates
		// to the base class.
		super.finalize();
	}

	/**
	*  Release this object.
	**/

	public void recycle() throws NotesException
	{
		super.Recycle();
	}

	/**
	*  Return the pointer to the underlying C++ object.
	**/

	public int GetCppObj()
	{
		return super.GetCppObj();
	}


	/**
	*  Add n new lines at the current cursor location.
	*
	*  @param		n   Number of lines.
	*  @param		font_transfer   Whether to transfer the style of the
	*				current paragraph to the new paragraph.
	**/
	public void addNewLine(int n, boolean font_transfer) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The value of n is passed to the native call without any range check here.
			NaddNewLine(n, font_transfer);
		}
	}
	/**
	*  Add n new lines at the current cursor location.
	*
	*  @param		n   Number of lines.
	**/

	public void addNewLine(int n) throws NotesException
	{
		// The overloads without font_transfer default to true, which carries the current paragraph
		// style into the new lines.
		addNewLine(n, true);
	}

	/**
	*  Add one new line at the current cursor location.
	*
	**/
	public void addNewLine() throws NotesException
	{
		addNewLine(1, true);
	}


	/**
	*  Adds n tabs at the current cursor location.
	*
	*  @param		n   Number of tabs to add.
	**/
	public void addTab(int n) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			NaddTab(n);
		}
	}

	/**
	*  Adds one tab at the current cursor location.
	**/
	public void addTab() throws NotesException
	{
		addTab(1);
	}

	/**
	*  Inserts a doclink into the Rich Text Item.
	*
	*  @param			docOrDb  the Document to link to.
	*  @param	linkCommentText The comment to identify the link
	**/

	public void appendDocLink(Document docOrDb, String linkCommentText) throws NotesException
	{
		// All three appendDocLink overloads share one native method that takes NotesBase. The
		// overloads only restrict the argument to a Document, Database or View.
		CheckObject();
		synchronized(this)
		{
			NappendDocLink(docOrDb, linkCommentText);
		}
	}
	/**
	*  Inserts a doclink into the Rich Text Item.
	*
	*  @param			docOrDb  the Document to link to.
	**/
	public void appendDocLink(Document docOrDb) throws NotesException
	{
		// Omitting the comment passes null through to the native call.
		appendDocLink(docOrDb, null);
	}

	/**
	*  Inserts a doclink into the Rich Text Item.
	*
	*  @param			dbOrViewOrDoc  the Database to link to.
	*  @param	linkCommentText The comment to identify the link
	**/
	public void appendDocLink(Database dbOrViewOrDoc, String linkCommentText) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			NappendDocLink(dbOrViewOrDoc, linkCommentText);
		}
	}

	/**
	*  Inserts a doclink into the Rich Text Item.
	*
	*  @param			dbOrViewOrDoc  the Database to link to.
	**/
	public void appendDocLink(Database dbOrViewOrDoc) throws NotesException
	{
		appendDocLink(dbOrViewOrDoc, null);
	}

	/**
	*  Inserts a doclink into the Rich Text Item.
	*
	*  @param			dbOrViewOrDoc  the View to link to.
	*  @param	linkCommentText The comment to identify the link
	**/
	public void appendDocLink(View dbOrViewOrDoc, String linkCommentText) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			NappendDocLink(dbOrViewOrDoc, linkCommentText);
		}
	}

	/**
	*  Inserts a doclink into the Rich Text Item.
	*
	*  @param			dbOrViewOrDoc  the View to link to.
	**/
	public void appendDocLink(View dbOrViewOrDoc) throws NotesException
	{
		appendDocLink(dbOrViewOrDoc, null);
	}

	/**
	*  Copies all of the content from a RichTextItem at the current cursor location.
	*
	*  @param			rtitem RichTextItem to copy from
	**/
	public void appendRTItem(RichTextItem rtitem) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			NappendRTItem(rtitem);
		}
	}

	/**
	*  Appends a RichTextStyle object to the current rich text item.
	*
	*  @param			rtstyle	RichTextStyle to append
	**/
	public void appendStyle(RichTextStyle rtstyle) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			NappendStyle(rtstyle);
		}
	}

	/**
	*  Adds a text string to the rich text item.
	*
	*  @param text String that is to be appended
	**/
	public void appendText(String text) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			NappendText(text);
		}
	}

	/**
	*  Returns text and optional style tags
	*
	*  @param style	Turns on (true) and off (false) text attribute tags.
	*  @param offset position within the object to start formatting
	*  @param length amount to format from the starting location
	**/
	public String getFormattedText(boolean style, int offset, int length) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The offset and length are not validated here. They go straight to the native call.
			return NgetFormattedText(style, offset, length);
		}
	}


	/**
	*  Returns the embedded object specified by name
	*
	*  @param name	The name of the embedded object
	*  @return An embedded object
	**/
	public EmbeddedObject getEmbeddedObject(String name) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The native handle is turned into a wrapper through the parent document, not through
			// this item.
			int cpp_obj = NgetEmbeddedObject(name);
			return parent.FindOrCreateEmbedded(cpp_obj);
		}
	}


	/**
	*  Embed the object specified by the parameters
	*
	*  @param type  one of the EMBED_ constants
	*  @param name  Name of the embedded object
	*  @param file  Name of the file
	*  @param unused  Passed on to the native call
	*
	*  @return An embedded object representing the created embedded object
	**/

	public EmbeddedObject embedObject(int type, String name, String file, String unused) throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			// The unused argument is forwarded to the native call unchanged.
			int cpp_obj = NembedObject(type, name, file, unused);
			return parent.FindOrCreateEmbedded(cpp_obj);
		}

	}

	/**
	*  Returns all the embedded objects
	*
	*  @return A Vector of all the embedded objects in the rich text item, or null if none
	**/

	public Vector getEmbeddedObjects() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{

			// A null or empty handle array returns null, not an empty Vector, so callers must test
			// for null.
			int[] objlist = PropGetObjArray(1352);
			if (objlist == null || objlist.length == 0)
				return null;

			Vector objects = new Vector(objlist.length);

			for (int i = 0; i < objlist.length; i++)
			{
				// Each handle is wrapped through the parent document, in the same order the native
				// list returns them.
				EmbeddedObject emb = parent.FindOrCreateEmbedded(objlist[i]);
				objects.addElement(emb);
			}

			return objects;
		}
	}

}
