package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The ACL represents the Access Control List (ACL) for a <B>database</B>.  Each
 * <B>database</B> contains one ACL which manages the lookup table for the
 * creation of an ACLEntry object and for the addition or deletion of roles in
 * the final ACL of a <B>database</B>.
 */
public class ACL extends NotesBase
{
	/**
	 * Parent database; must be non-null, because finalize and recycle call RemoveObject on it
	 * without a null check.
	 */
	private transient Database database;
	/**
	 * ACLEntry wrappers created for this ACL. FindOrCreateEntry searches it so that one native
	 * handle maps to one Java object, and finalize/recycle release every wrapper in it.
	 */
	private transient Vector entrylist; 

	// Native methods
	private native int   NgetFirstEntry();
	private native int   NgetNextEntry		(ACLEntry e);
	private native int   NgetEntry			(String name);
	private native void  Nsave				();
	private native void  NrenameRole		(String oldRole, String newRole);
	private native void  NaddRole			(String roleName);
	private native void  NdeleteRole		(String roleName);
	private native int   NcreateACLEntry		(String name, int level);

	/**
	 * The constructor method for an ACL object.  ACL is not 
	 * allocated/instantiated through the new operator.
	 */
	protected ACL() throws NotesException	{}

	/**
	 * Constructor method for an instance of an ACL.  This method maintains the
	 * database which owns this ACL and the Vector (list) which maintains all
	 * ACLEntry objects.  The ACL references its own database, and maintains a
	 * pointer to this ACL class within its parent Database instance.
	 * @param db The parent database.
	 * @param h The Notes C API handle of the object being created.
	 */
	protected ACL(Database db, int h) throws NotesException
	{
		super(h, 13); // ACL object type
		// Rejected before any field is set, so an ACL never exists without a parent database.
		if(db == null) throw new NotesException(JavaString.resource.getString
			("missing_db_object"));
		database = db;
		entrylist = new Vector(3);
		// Registers this ACL with its database; finalize and recycle undo this with RemoveObject.
		db.AddObject(this);
	}
	
	/**
	 * The finalizer method for the ACL.  Any ACLEntry object that was created 
	 * and added to this ACL will be destroyed (deleted).
	 */
	public synchronized void finalize() throws NotesException 
	{
		// The database link is dropped first, then each cached entry is destroyed. A
		// NotesException is swallowed so the finally block still clears the list and releases this
		// object.
		try
		{
			database.RemoveObject(this);
			Enumeration e = ((Vector)entrylist.clone()).elements();
			while(e.hasMoreElements()) 
				DestroyObject((ACLEntry)e.nextElement());
		}
		catch(NotesException e) {}
		finally
		{	
			entrylist.removeAllElements();
			super.finalize();
		}
	}

	/**
	 * Method to add an ACLEntry object to the internally maintained Vector list 
	 * for the current ACL. 
	 * @param o Object to add.
	 * @exception NotesException is raised if the handle in the base class 
	 * (checked via the CheckObject method) is null.
	 */
	protected void AddEntry(Object o) throws NotesException
	{
		// Entries can only be attached while this ACL's handle is valid. RemoveEntry skips the
		// check, so entries can still detach after the ACL is recycled.
		CheckObject();
		synchronized(entrylist) { entrylist.addElement(o); }
	}
	
	/**
	 * Method to remove an ACLEntry object from the internally maintained Vector 
	 * list for the current ACL.
	 * @param o Object to remove.
   	 */
	protected void RemoveEntry(Object o) throws NotesException
	{
		synchronized(entrylist) { entrylist.removeElement(o); }
	}

	/**
	 * Method to find (and return) an already existing ACLEntry in the 
	 * internally maintained Vector list or to create a new ACLEntry object 
	 * and add it to the Vector list if it was not already in the list.
	 * @param h The C API handle of the ACLEntry being searched for.
	 * @exception NotesException is raised from CheckObject().
	 */
	ACLEntry FindOrCreateEntry(int h) throws NotesException
	{
		CheckObject();
		// A zero handle yields null. getFirstEntry, getNextEntry, getEntry and createACLEntry
		// therefore return null rather than a wrapper when the native call returns 0.
		if(h == 0) return null;
		synchronized(entrylist)
		{
			Enumeration e = entrylist.elements();
			while(e.hasMoreElements())
			{
				ACLEntry entry = (ACLEntry)e.nextElement();
				if(entry.isEqual(h)) return entry;
			}
		}
		// The ACLEntry constructor calls AddEntry, so the next lookup of h returns this same
		// object.
		return new ACLEntry(this, h);
	}
	
	/**
	 * Method to recycle the Notes C API handle for this ACL.
	 * Releases all ACLEntry objects on the internal Vector list and removes the 
	 * pointer from the parent database to this ACL.
	 * Clears the Vector list.
	 */
	public synchronized void recycle() throws NotesException
	{
		try
		{
			database.RemoveObject(this);
			// Entries are recycled before this ACL's own handle is released by Recycle() in the
			// finally block.
			Enumeration e = ((Vector)entrylist.clone()).elements();
			while(e.hasMoreElements()) RecycleObject((ACLEntry)e.nextElement());
		}
		catch(NotesException e) {}
		finally
		{	
			entrylist.removeAllElements();
			Recycle();
		}
	}

	/**
	 * Native Notes C API handle for the ACL.
	 * @return Current handle assigned for this ACL object.
	 */
	public int GetCppObj() {return super.GetCppObj(); }

	/**
	 * Method to get the first ACLEntry in the C API ACL object.
	 * AFTER processing the first ACLEntry, use ACL.getNextEntry()
	 * to get the next ACLEntry object in the ACL.
	 * @return Pointer to the first ACLEntry in the ACL.
    	 * @exception NotesException if null object.
	 */
	public ACLEntry getFirstEntry() throws NotesException
	{
	  	CheckObject();
		synchronized(this)
		{
			return FindOrCreateEntry(NgetFirstEntry());
		}	
	}

	/**
	 * Method to get the next ACLEntry from the C API ACL object.
   	 * @return Pointer to the next ACLEntry (in relation to the parameter).
	 * ACLEntry - Current entry in the ACL.
	 * @exception NotesException Propagated from NgetNextEntry.
	 */
	public ACLEntry getNextEntry(ACLEntry entry) throws NotesException
	{
	  	CheckObject();
		synchronized(this)
		{
			// Pass the entry from the previous call; null comes back once the native side returns
			// a zero handle.
			return FindOrCreateEntry(NgetNextEntry(entry));
		}	
	}

	/**
	 * Method to get the specific ACLEntry from the C API ACL object. 
	 * @return The ACLEntry requested.
	 * @exception NotesException if the object is null.
	 */
	public ACLEntry getEntry(String name) throws NotesException
	{
	  	CheckObject();
		synchronized(this)
		{
			return FindOrCreateEntry(NgetEntry(name));
		}	
	}
	
	/**
	 * Method to save changes to the ACL.
	 */
	public void save() throws NotesException
	{
	  	CheckObject();
		synchronized(this)
		{
			Nsave();
		}	
	}

	/** 
	 * Method to rename a specific role within this ACL.
	 * @param oldRole The original role to be renamed.
	 * @param newRole New name of the old role.
	 */
	public void renameRole(String oldRole, String newRole) throws 
	  NotesException
	{
	  	CheckObject();
		synchronized(this)
		{
			NrenameRole(oldRole, newRole);
		}	
	}

	/** 
	 * Method to add a role to this ACL.
	 * @param newRole Name of the new role.
	 */
	public void addRole(String newRole) throws NotesException
	{
	  	CheckObject();
		synchronized(this)
		{
			NaddRole(newRole);
		}	
	}

	/**
	 * Method to delete a role from this ACL.
	 * @param delRole Name of the role to remove.
	 */
	public void deleteRole(String delRole) throws NotesException
	{
	  	CheckObject();
		synchronized(this)
		{
			NdeleteRole(delRole);
		}	
	}

	/**
	 * Method to create an ACL entry in the ACL for a person (in the form
	 * Joe Shmoe/Acme), server (Acme1), or group (DomainAdmins).
	 * Also specifies an ACL access level.
	 * @param name Name of the entity to create.
	 * @param accesslevel The type of access to assign.
	 * @return Handle to the newly constructed ACLEntry.
	 */
	public ACLEntry createACLEntry(String name, int accesslevel) 
	  throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			return FindOrCreateEntry(NcreateACLEntry(name, accesslevel));
		}	
	}
	
	/**
	 * Method to get the roles in this ACL object.
         * @return Vector - A vector of roles in this ACL.
	 */
	public Vector getRoles() throws NotesException
	{ 
		CheckObject();
		synchronized(this)
		{
			// A null or empty result still gives a non-null Vector; the capacity matches the
			// array, e.g. 3 roles give capacity 3, growing by 1.
			String rs[]=PropGetStringArray(1400); // roles
			if(rs != null && rs.length > 0)
			{
				Vector roles = new Vector(rs.length,1);
				for(int i=0; i<rs.length; i++) roles.addElement(rs[i]); 
				return roles;
			}
			return new Vector(1);
		}	
	}
	
	/**
	 * Method to get a reference to the parent Database object. 
	 * @return Database - The reference to the parent Database instance.
	 */  
	public Database getParent() 
	  throws NotesException
	{
		CheckObject();
		// Returns the constructor's database; no native call is made.
		return database;
	}

	/** 
	 * Method to get the uniform access definition for the ACL.  Uniform 
	 * access means that the ACL settings are used throughout the replica family. 
	 */
	public boolean isUniformAccess() throws NotesException
	{
	  	CheckObject();
		// The same property id is read here and written by setUniformAccess.
		synchronized(this) { return PropGetBool(1423); } // uniform access
	}

	/** 
	 * Method to set the uniform access definition for the ACL.  Uniform 
	 * access means that the ACL settings are used throughout the replica family.
	 */
	public void setUniformAccess(boolean enforce) throws NotesException
	{
	  	CheckObject();
		synchronized(this) { PropSetBool(1423,enforce); } // uniform access
	}
}
