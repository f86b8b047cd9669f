/*
 * Holds the host handle and type code for every wrapper class here. CheckObject refuses calls once
 * the handle is 0, and recycle, finalize and Recycle all set it to 0. Subclasses read and write
 * host properties through the native Prop methods, keyed by a numeric id. They compare handles
 * with isEqual when they look up registered wrappers.
 */
package lotus.notes;

/**
 * NotesBase is the base of every wrapper. It keeps the handle of the host object that the wrapper
 * stands for, and reaches that object's properties through the host.
 */
public class NotesBase
{
	/**
	 * The handle of the host object; 0 once the object is removed or recycled.
	 */
	protected int cpp_object;
	/**
	 * The object type code that the subclass passes to the constructor.
	 */
	private int type;

	// Native methods: the host reads and writes the object's properties by id.
	protected native String   PropGetString		(int id) throws NotesException;
	/**
	 * All property access passes the numeric id to the host; PropGetAdt gives the handle of
	 * another host object, which getACL and getInternational wrap.
	 */
	protected native int      PropGetInt		(int id) throws NotesException;
	protected native boolean  PropGetBool		(int id) throws NotesException;
	protected native int      PropGetAdt		(int id) throws NotesException;
	protected native int      PropGetDate		(int id) throws NotesException;
	protected native String[] PropGetStringArray	(int id) throws NotesException;
	protected native int[]    PropGetObjArray	(int id) throws NotesException;
	protected native void     PropSetString		(int id, String value) throws NotesException;
	protected native void     PropSetInt		(int id, int value) throws NotesException;
	protected native void     PropSetBool		(int id, boolean value) throws NotesException;
	protected native void     PropSetVector		(int id, java.util.Vector value) throws NotesException;

	/**
	 * Allocates a wrapper that stands for no host object.
	 */
	public NotesBase() {}

	/**
	 * Allocates a wrapper for a host object.
	 * @param handle The handle of the host object.
	 * @param type The object type code.
	 */
	public NotesBase(int handle, int type)
	{
		// A handle of 0 makes a wrapper that CheckObject refuses from the start.
		cpp_object = handle;
		this.type = type;
	}

	/**
	 * Refuses a call on an object that is removed or recycled.
	 * @exception NotesException if the object has no handle.
	 */
	protected void CheckObject() throws NotesException
	{
		// The type code is appended to the message, so it tells which kind of wrapper was used
		// after its release.
		if (cpp_object == 0)
			throw new NotesException(JavaString.resource.getString("object_removed") + " " + type);
	}

	/**
	 * Tells whether this wrapper stands for the host object with the given handle.
	 */
	boolean isEqual(int handle) { return cpp_object == handle; }

	/**
	 * Native Notes C API handle of the object.
	 * @return The handle, or 0 once the object is removed or recycled.
	 */
	public int GetCppObj() { return cpp_object; }

	/**
	 * Releases the handle, so that later calls on this wrapper are refused.
	 */
	protected void Recycle() { cpp_object = 0; }

	/**
	 * Method to recycle the Notes C API handle of this object.
	 */
	public void recycle() throws NotesException { Recycle(); }

	/**
	 * Releases the handle when the object is destroyed.
	 */
	public void finalize() throws NotesException { Recycle(); }

	/**
	 * Recycles an object that this one holds.
	 */
	protected void RecycleObject(NotesBase obj) throws NotesException { obj.recycle(); }

	/**
	 * Destroys an object that this one holds.
	 */
	protected void DestroyObject(NotesBase obj) throws NotesException { obj.finalize(); }
}
