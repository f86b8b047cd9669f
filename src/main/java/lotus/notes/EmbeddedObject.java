package lotus.notes;

import java.util.Vector;

/**
 * The EmbeddedObject class represents an object embedded inside
 * a RichTextItem. The object may represent an OLE object, an Object Link,
 * or a file attachment.
 */
public class EmbeddedObject extends NotesBase {
    // Reference to the parent Document. Non-NULL.
    private transient Document parent;

    //------------------------------------------------------------------------
    // Consts

    // Constants for EmbeddedObject.type
    /** Object link */
    public static final int EMBED_OBJECTLINK = 1452;
    /** Embedded object */
    public static final int EMBED_OBJECT = 1453;
    /** Attachment */
    public static final int EMBED_ATTACHMENT = 1454;

    //------------------------------------------------------------------------
    // Native Method Declarations

    // Opens the EmbeddedObject
    // returns an editor cppObject handle.
    private native int Nactivate(boolean bActivate);

    // Writes data attached to the object to a file
    public native void NextractFile(String path);

    // Performs an operation on the object
    public native void NdoVerb(String verb);

    // Removes the embedded object from the document
    public native void Nremove();

    //------------------------------------------------------------------------

    /**
     * Required default constructor.
     */
    protected EmbeddedObject() throws NotesException {
    }

    /**
     * Required constructor.
     *
     * @param doc The containing document.
     * @param cppObject A pointer to the underlying C++ EmbeddedObject object.
     */
    protected EmbeddedObject(Document doc, int cppObject)
        throws NotesException {
        // 16 is the object type code for an EmbeddedObject
        super(cppObject, 16);
        // super() runs first, so the native handle is already wrapped when a missing Document is
        // rejected. Such an object is never registered.
        if (doc == null) {
            throw new NotesException(
                    lotus.notes.JavaString.resource.getString(
                    "missing_document_object"));
        }
        parent = doc;
        // Registering with the parent Document pairs with RemoveEmbedded in finalize, recycle and
        // remove.
        doc.AddEmbedded(this);
    }

    /**
     * Finalize method for garbage collection.
     */
    public void finalize() throws NotesException {
        try {
            // An unregister failure is swallowed so the base finalize always runs.
            parent.RemoveEmbedded(this);
        } catch (NotesException ne) {
            // Fall out to super.finalize()
        } finally {
            super.finalize();
        }
    }

    public void recycle() throws NotesException {
        try {
            parent.RemoveEmbedded(this);
        } catch (NotesException ne) {
            // Fall out to super.Recycle()
        } finally {
            super.Recycle();
        }
    }

//----------------------------------------------------------------------------
// Additional methods
//

    /**
     * Returns the cppObject token for the object.
     *
     * @deprecated Implementation-specific API not for use by Notes
     * applications.
     */
    public int GetCppObj() { return super.GetCppObj(); }

    /**
     * Opens the EmbeddedObject.
     *
     * @param bReadOnly Flag passed to the native activation.
     *
     * @return A cppObject pointer to the editor.
     */
    public int activate(boolean bReadOnly) throws NotesException {
        CheckObject();
        synchronized( this ) {
            // The handle produced by the native activation is returned as a raw int, without
            // wrapping it.
            return Nactivate(bReadOnly);
        }
    }

    /**
     * Extracts the data attached to the object to the specified path.
     *
     * @param path A fully qualified path where the extracted data should
     * be written.
     */
    public void extractFile(String path) throws NotesException {
        CheckObject();
        synchronized( this ) {
            NextractFile(path);
        }
    }

    /**
     * Performs an operation on the object. The list of valid
     * operations for a particular object can be found by
     * calling the getVerbs method.
     *
     * @param verb Operation to be performed.
     */
    public void doVerb(String verb) throws NotesException {
        CheckObject();
        synchronized( this ) {
            NdoVerb(verb);
        }
    }

    /**
     * Removes the embedded object from the document.
     */
    public void remove() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Native removal runs first. If it throws, the wrapper stays registered with the
            // Document and keeps its handle.
            Nremove();
            parent.RemoveEmbedded(this);
            // Clearing cpp_object before finalize() means the base class receives a zero handle,
            // not the one Nremove just disposed of. finalize() calls RemoveEmbedded a second time,
            // and any exception from that call is swallowed.
            cpp_object = 0;
            finalize();
        }
    }

    /**
     * Returns the name of the object.
     *
     * @return The name of the object.
     */
    public String getName() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetString(1440);
        }
    }

    /**
     * Never throws. Any failure in getName yields null.
     */
    public String toString() {
        String s = null;

        try {
            s = getName();
        }
        catch (Exception e) {}

        return s;
    }

    /**
     * Returns the object class name.
     *
     * @return Object class name.
     */
    public String getClassName() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetString(1441);
        }
    }

    /**
     * Returns the source of the object.
     *
     * @return Full path to the object.
     */
    public String getSource() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetString(1442);
        }
    }

    /**
     * Type of object: object link, embedded object or file
     * attachment.
     *
     * @return Object type.
     */
    public int getType() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Compare the result with the EMBED_* constants.
            return PropGetInt(1443);
        }
    }

    /**
     * Size of the object in bytes.
     *
     * @return Object size in bytes.
     */
    public int getFileSize() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetInt(1444);
        }
    }

    /**
     * The parent RichTextItem object.
     *
     * @return Parent RichTextItem object.
     */
    public RichTextItem getParent() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // The owning item comes back as a handle and is resolved through the parent Document.
            // The cast throws ClassCastException if that item is not a RichTextItem.
            int rtitem = PropGetAdt(1445);
            return (RichTextItem)parent.FindOrCreateItem(rtitem);
        }
    }

    /**
     * Gets the list of verbs registered for this object.
     *
     * @return A list of verb names.
     */
    public Vector getVerbs() throws NotesException {
        CheckObject();
        synchronized( this ) {
            String verbs[] = PropGetStringArray(1446);
            Vector vec = null;
            // Null and empty arrays both give an empty Vector, so callers never receive null.
            if (verbs == null || verbs.length <= 0) {
                vec = new Vector(1);
            }
            else {
                // Initial capacity equals the array length, for example 3 verbs give capacity 3,
                // and the Vector grows by one element at a time.
                vec = new Vector(verbs.length, 1);
                // Build the Vector.
                for (int i = 0; i < verbs.length; i++) {
                    vec.addElement(verbs[i]);
                }
            }
            return (vec);
        }
    }

    /**
     * Native object handle for the embedded object.
     *
     * @return Native object handle for the embedded object.
     */
    public int getObject() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetInt(1447);
        }
    }
}
