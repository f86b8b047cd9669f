package lotus.notes;

import java.util.Vector;

/**
 * The Form represents special Note documents that define how information
 * is displayed and entered in UI documents.
 */
public class Form extends NotesBase {
    // Reference to the parent Database. Non-NULL.
    private transient Database database;

    //------------------------------------------------------------------------
    // Native Method Declarations

    // Remove this Form
    private native void Nremove();

    //------------------------------------------------------------------------

    /**
     * Required default constructor.
     */
    protected Form() throws NotesException {
    }

    /**
     * Constructs a Form object.
     *
     * @param db A reference to a parent Database object.
     * @param cppObject A C++ form pointer.
     */
    protected Form(Database db, int cppObject)
        throws NotesException {
        // 20 is the object type code for a Form
        super(cppObject, 20);
        // super() runs first, so the handle is wrapped before a missing Database is rejected. A
        // rejected Form is never registered.
        if (db == null) {
            throw new NotesException(
                    lotus.notes.JavaString.resource.getString(
                    "missing_db_object"));
        }

        database = db;
        // Registering with the Database pairs with RemoveObject in finalize, recycle and remove.
        db.AddObject(this);
    }

    /**
     * Override of finalize method for garbage collection.
     */
    public void finalize() throws NotesException {
        try {
            // An unregister failure is swallowed so the base finalize always runs.
            database.RemoveObject(this);
        } catch (NotesException ne) {
            // Fall out to super.finalize()
        } finally {
            super.finalize();
        }
    }

    /**
     * Same order as finalize, ending in the base Recycle.
     */
    public void recycle() throws NotesException {
        try {
            database.RemoveObject(this);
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
     * Deletes a database form from the parent database.
     */
    public void remove() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // The form is deleted natively before it is unregistered. If Nremove throws, the Form
            // stays registered and keeps its handle.
            Nremove();
            database.RemoveObject(this);
            // The handle is zeroed before finalize(), so the base class never sees the deleted
            // handle. finalize() unregisters a second time and swallows any exception from that.
            cpp_object = 0;
            finalize();
        }
    }

    /**
     * Is this form a sub-form?
     *
     * @return True if this is a sub-form, false otherwise.
     */
    public boolean isSubForm() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetBool(1640);
        }
    }

    /**
     * The (first) form name.
     *
     * @return The (first) form name.
     */
    public String getName() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetString(1641);
        }
    }

    /**
     * Never throws. A failure in getName yields null.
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
     * A list containing all the form's aliases (alternate names).
     *
     * @return A list containing all the form's aliases (alternate names).
     */
    public Vector getAliases() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Null and empty arrays both become an empty Vector, so callers never get null. The
            // same rule applies to readers, users and fields below.
            String aliases[] = PropGetStringArray(1642);
            Vector vec = null;
            if (aliases == null || aliases.length <= 0) {
                vec = new Vector(1);
            }
            else {
                vec = new Vector(aliases.length, 1);
                // Build the Vector.
                for (int i = 0; i < aliases.length; i++) {
                    vec.addElement(aliases[i]);
                }
            }
            return (vec);
        }
    }

    /**
     * A list containing all the form's readers names.
     *
     * @return A list containing all the form's readers names.
     */
    public Vector getReaders() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Same property id as setReaders, so this reads what that method writes.
            String readers[] = PropGetStringArray(1643);
            Vector vec = null;
            if (readers == null || readers.length <= 0) {
                vec = new Vector(1);
            }
            else {
                vec = new Vector(readers.length, 1);
                // Build the Vector.
                for (int i = 0; i < readers.length; i++) {
                    vec.addElement(readers[i]);
                }
            }
            return (vec);
        }
    }

    /**
     * Sets the list containing all the form's readers names.
     *
     * @param vec A list containing all the form's readers names.
     */
    public void setReaders(Vector vec) throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Writes the property id that getReaders reads. The Vector is handed over as is.
            PropSetVector(1643, vec);
        }
    }

    /**
     * A list containing all the  users specified for this form.
     *
     * @return A list containing all the  users specified for this form.
     */
    public Vector getFormUsers() throws NotesException {
        CheckObject();
        synchronized( this ) {
            String users[] = PropGetStringArray(1644);
            Vector vec = null;
            if (users == null || users.length <= 0) {
                vec = new Vector(1);
            }
            else {
                vec = new Vector(users.length, 1);
                // Build the Vector.
                for (int i = 0; i < users.length; i++) {
                    vec.addElement(users[i]);
                }
            }
            return (vec);
        }
    }

    /**
     * Set the  users specified for this form.
     *
     * @param vec A list containing all the  users specified for this form.
     */
    public void setFormUsers(Vector vec) throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Writes the property id that getFormUsers reads.
            PropSetVector(1644, vec);
        }
    }

    /**
     * Get the fields specified in the form design.
     *
     * @return A list of the fields specified in the form design.
     */
    public Vector getFields() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Read-only here, because no setter uses this property id.
            String fields[] = PropGetStringArray(1646);
            Vector vec = null;
            if (fields == null || fields.length <= 0) {
                vec = new Vector(1);
            }
            else {
                vec = new Vector(fields.length, 1);
                // Build the Vector.
                for (int i = 0; i < fields.length; i++) {
                    vec.addElement(fields[i]);
                }
            }
            return (vec);
        }
    }

    /**
     * Are readers protected on this form?
     *
     * @return True if readers protected, false otherwise.
     */
    public boolean isProtectReaders() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetBool(1647);
        }
    }

    /**
     * Set if readers are protected on this form.
     *
     * @param flag If true, set readers protected.
     */
    public void setProtectReaders(boolean flag) throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Same property id as isProtectReaders.
            PropSetBool(1647, flag);
        }
    }

    /**
     * Are proper users specified on this form?
     *
     * @return True if proper users specified, false otherwise.
     */
    public boolean isProtectUsers() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetBool(1648);
        }
    }

    /**
     * Set if proper users are specified for this form.
     *
     * @param flag If true, proper users are specified for this form.
     */
    public void setProtectUsers(boolean flag) throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Same property id as isProtectUsers.
            PropSetBool(1648, flag);
        }
    }
}
