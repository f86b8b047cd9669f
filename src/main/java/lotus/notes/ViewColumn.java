package lotus.notes;

/**
 *  A ViewColumn represents a column in a View or Folder.
 *
 *  @see View
 * */

public class ViewColumn extends NotesBase
{

	// Variables
	//  Parent object pointer
	private transient View view;	// The View to which the column belongs.

	// Prevent constructing. We still need this declared for instance creation
	protected ViewColumn() throws NotesException {}

	// We also have a construct available for the package. It is passed the C++ object ID of the ViewColumn object.
	protected ViewColumn(View view_obj, int cppobj) throws NotesException
	{
		super(cppobj, 15);
		if (view_obj == null)
			throw new NotesException(JavaString.resource.getString("missing_view_object"));
		view = view_obj;
		// The column registers in the view's list, which is how FindOrCreateColumn finds it again.
		// The view must be set before this call.
		view.AddColumn(this);
	}

	/**
	*  Release this object. This method should only be called from NotesBase.
	**/
	public void finalize() throws NotesException
	{
		try
		{
			// RemoveColumn does not check that the view is live, so this also works while the view
			// is finalizing its own columns.
			view.RemoveColumn(this);	//If our parent goes away, let it know immediately
		}
		catch (NotesException e) {} // ignore exception
		finally
		{
			super.finalize();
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
	* Return the column header title
	*/
	public String getTitle() throws NotesException
	{
		CheckObject();
		// Unlike the View getters, the ViewColumn getters read properties without taking any lock.
		return PropGetString(1430);

	}

	/**
	 * Get the column title
	 * @return String column title
	 */
	public String toString()
	{
		// toString never throws. It returns null when the title cannot be read.
		String out = null;
		try
		{
			out = getTitle();
		}
		catch (Exception e) {}
		return out;
	}

	/**
	* Return the item name of the column
	*/
	public String getItemName() throws NotesException
	{
		CheckObject();
		return PropGetString(1431);
	}

	/**
	* Return the position number of the column
	*/
	public int getPosition() throws NotesException
	{
		CheckObject();
		return PropGetInt(1432);
	}

	/**
	* Return the column formula
	*/
	public String getFormula() throws NotesException
	{
		CheckObject();
		return PropGetString(1433);
	}

	/**
	*  Determine whether the column is sorted.
	**/
	public boolean isSorted() throws NotesException
	{
		CheckObject();
		return PropGetBool(1434);
	}

	/**
	*  Determine whether this is a categorized column.
	**/
	public boolean isCategory() throws NotesException
	{
		CheckObject();
		return PropGetBool(1435);
	}

	/**
	*  Determine whether the column is hidden.
	**/
	public boolean isHidden() throws NotesException
	{
		CheckObject();
		return PropGetBool(1436);
	}

	/**
	*  Determine whether it is a response column.
	**/
	public boolean isResponse() throws NotesException
	{
		CheckObject();
		return PropGetBool(1437);
	}

	/**
	*  Return the width of the column.
	**/
	public int getWidth() throws NotesException
	{
		CheckObject();
		return PropGetInt(1438);
	}
}
