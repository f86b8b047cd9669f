/*
 * Wraps one named value of a Document. The document constructor registers the item with its parent
 * through AddItem, while subclasses use the handle-and-type constructor and set parent themselves.
 * getText reads the value as text through the host, and toString gives null instead of throwing.
 */
package lotus.notes;

/**
 * The Item represents an item of a document: a named value.
 *
 * @see Document
 */
public class Item extends NotesBase
{
	// The Document to which the item belongs.
	protected transient Document parent;

	/**
	 * The constructor method for an Item object.  Item is not allocated through the new operator.
	 */
	protected Item() throws NotesException {}

	/**
	 * Constructor method for the subclasses, which set the parent themselves.
	 * @param cppobj The Notes C API handle of the object being created.
	 * @param type The object type code.
	 */
	protected Item(int cppobj, int type) throws NotesException
	{
		// Leaves parent unset and registers nothing; the subclass has to do both.
		super(cppobj, type);
	}

	/**
	 * Constructor method for an Item of a document.
	 * @param doc The parent Document.
	 * @param cppobj The Notes C API handle of the object being created.
	 */
	protected Item(Document doc, int cppobj) throws NotesException
	{
		super(cppobj, 5); // Item object type
		if (doc == null) throw new NotesException(JavaString.resource.getString("missing_document_object"));
		parent = doc;
		// AddItem throws NotesException when the document's handle is released, so no Item of a
		// recycled document is registered.
		parent.AddItem(this);
	}

	/**
	 * Method to get the value of the item as text; the values of a list are joined by ";".
	 * @return String - The text.
	 */
	public String getText() throws NotesException
	{
		CheckObject();
		synchronized(this) { return PropGetString(1360); } // text
	}

	/**
	 * Returns the text of the item, or null when it cannot be read.
	 */
	public String toString()
	{
		String s;
		// Any failure, such as a released handle, gives null.
		try { s = getText(); }
		catch (Exception e) { s = null; }
		return s;
	}
}
