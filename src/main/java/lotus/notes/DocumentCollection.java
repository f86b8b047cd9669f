package lotus.notes;

/**
 * The DocumentCollection class represents a set of Notes documents.
 */
public class DocumentCollection extends NotesBase {

    // Reference to the parent Database. Non-NULL.
    private transient Database database;

    //------------------------------------------------------------------------
    // Native Method Declarations

    // Returns the first object in the collection
    // returns the cppObject handle.
    private native int NgetFirstDocument();

    // Returns the last object in the collection
    private native int NgetLastDocument();

    // Returns the next object in the collection
    private native int NgetNextDocument(Document doc);

    // Returns the previous object in the collection
    private native int NgetPrevDocument(Document doc);

    // Returns the nth object in the collection
    private native int NgetNthDocument(int n);

    // Searches an unsorted DBC
    private native void NFTSearch(String query, int maxdocs);

    // Delete entire document collection (force, or softdelete)
    private native void NremoveAll(boolean force);

    // Updates all docs
    private native void NupdateAll();

    // Stamp all documents with field
    private native void NstampAll(String field, Object value);

    // Inserts all docs into a folder
    private native void NputAllInFolder(String folderName);

    // Removes all docs from a folder
    private native void NremoveAllFromFolder(String folderName);

    //------------------------------------------------------------------------

    /**
     * Required default constructor.
     */
    protected DocumentCollection() throws NotesException {
    }

    /**
     * Constructs a DocumentCollection object.
     *
     * @param db A reference to a parent Database object.
     * @param cppObject A C++ DBC pointer.
     */
    protected DocumentCollection(Database db, int cppObject)
        throws NotesException {
        // 11 is the object type code for a DocumentCollection
        super(cppObject, 11);
        // super() has to run first, so the native handle is already wrapped when a missing
        // Database is rejected here. Because of the exception, the object is never registered with
        // any parent.
        if (db == null) {
            throw new NotesException(
                    lotus.notes.JavaString.resource.getString(
                    "missing_db_object"));
        }
        // The parent is set only here and never reassigned, which is why getParent can read it
        // without taking the lock.
        database = db;
        // Registering with the Database pairs with RemoveObject in finalize and recycle, so each
        // collection is registered once per construction.
        db.AddObject(this);
    }

    /**
     * Override of finalize method for garbage collection.
     */
    public void finalize() throws NotesException {
        // A failure to unregister is swallowed so that the base finalize still runs.
        try {
            database.RemoveObject(this);
        } catch (NotesException ne) {
            // Fall out to super.finalize()
        } finally {
            super.finalize();
        }
    }

    /**
     * Same unregister-then-release order as finalize, but it ends in the base Recycle instead of
     * the base finalize.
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
     * Returns the first document in a specified DocumentCollection.
     *
     * @return Document object.
     */
    public Document getFirstDocument() throws NotesException {
        // CheckObject runs before the lock is taken. Only the native cursor call and the wrapping
        // of its handle are serialized on this collection.
        CheckObject();
        synchronized( this ) {
            // The native call returns an int handle, and the parent Database turns it into a
            // Document. A null result marks the end of the walk, and removeAll relies on that.
            return database.FindOrCreateDocument(NgetFirstDocument());
        }
    }

    /**
     * Returns the last document in a specified DocumentCollection.
     *
     * @return Document object.
     */
    public Document getLastDocument() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return database.FindOrCreateDocument(NgetLastDocument());
        }
    }

    /**
     * Returns the next document in a specified DocumentCollection.
     *
     * @return Document object.
     */
    public Document getNextDocument(Document doc) throws NotesException {
        CheckObject();
        synchronized( this ) {
            // doc marks the current position for the native cursor.
            return database.FindOrCreateDocument(NgetNextDocument(doc));
        }
    }

    /**
     * Returns the previous document in a specified DocumentCollection.
     *
     * @return Document object.
     */
    public Document getPrevDocument(Document doc) throws NotesException {
        CheckObject();
        synchronized( this ) {
            return database.FindOrCreateDocument(NgetPrevDocument(doc));
        }
    }

    /**
     * Returns the nth document in a specified DocumentCollection.
     *
     * @param n Ordinal offset.
     *
     * @return Document object.
     */
    public Document getNthDocument(int n) throws NotesException {
        CheckObject();
        synchronized( this ) {
            return database.FindOrCreateDocument(NgetNthDocument(n));
        }
    }

    /**
     * Searches an unsorted document collection.
     *
     * @param query String representing valid search query.
     * @param maxdocs Maximum number of documents to return.
     */
    public void FTSearch(String query, int maxdocs) throws NotesException {
        CheckObject();
        synchronized( this ) {
            // maxdocs is passed through unchanged. The search holds the same lock as the cursor
            // methods, so it cannot interleave with a walk over this collection.
            NFTSearch(query, maxdocs);
        }
    }

    /**
     * Deletes an entire document collection.
     *
     * @param force If true force deletion, otherwise do soft-delete.
     */
    public void removeAll(boolean force) throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Invalidate all Document objects in the collection
            Document doc = getFirstDocument();
            // The successor is fetched before finalize(), so the cursor step never uses a wrapper
            // that has already been finalized. The nested getters lock this object again, which is
            // allowed because Java monitors are reentrant.
            while (doc != null) {
                Document tdoc = getNextDocument(doc);
                doc.finalize();
                doc = tdoc;
            }
            // Native deletion happens only after every Document wrapper has been finalized. An
            // empty collection skips the loop and comes straight here.
            NremoveAll(force);
        }
    }

    /**
     * Updates all docs in the collection.
     */
    public void updateAll() throws NotesException {
        CheckObject();
        synchronized( this ) {
            NupdateAll();
        }
    }

    /**
     * Stamp all documents with a field and value.
     *
     * @param field Name of field being stamped.
     * @param value Object having value.
     */
    public void stampAll(String field, Object value) throws NotesException {
        CheckObject();
        synchronized( this ) {
            NstampAll(field, value);
        }
    }

    /**
     * Adds all docs into a folder.
     *
     * @param name Folder name.
     */
    public void putAllInFolder(String name) throws NotesException {
        CheckObject();
        synchronized( this ) {
            NputAllInFolder(name);
        }
    }

    /**
     * Removes all docs from a folder.
     *
     * @param name Folder name.
     */
    public void removeAllFromFolder(String name) throws NotesException {
        CheckObject();
        synchronized( this ) {
            NremoveAllFromFolder(name);
        }
    }

    /**
     * Returns the count of the documents in the collection.
     *
     * @return The count of the documents in the collection.
     */
    public int getCount() throws NotesException {
        // Count, sorted flag and query are numbered properties of the native collection, read
        // under the same lock as the cursor methods.
        CheckObject();
        synchronized( this ) {
            return PropGetInt(1330);
        }
    }

    /**
     * Returns true if the documents in the collection are sorted.
     *
     * @return If true, the collection is sorted.
     */
    public boolean isSorted() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetBool(1331);
        }
    }

    /**
     * A string that represents the query used to find the documents
     * in the collection.
     *
     * @return A string representing the query used to find the documents
     * in the collection.
     */
    public String getQuery() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetString(1332);
        }
    }

    /**
     * Get the containing Database for this DocumentCollection object.
     *
     * @return The containing Database object.
     */
    public Database getParent() throws NotesException {
        // No lock is taken because database is written only in the constructor.
        CheckObject();
        return (database);
    }
}
