package lotus.notes;

import java.util.Vector;

/**
 * The ACLEntry represents an individual entry in the ACL for a
 * database, including the roles enabled for it.
 */
public class ACLEntry extends NotesBase
{	
	/**
	 * Owning ACL; must be non-null, because finalize, recycle and remove call RemoveEntry on it.
	 */
	private transient ACL parent;

	// Native methods
	private native void NenableRole 	(String roleName);
	private native void NdisableRole	(String roleName);
	private native boolean NisRoleEnabled (String roleName);
	private native void Nremove 		();

   	/**
   	 * Allocates a new ACLEntry object.
   	 * ACLEntry is not allocated/instantiated through Java's new operator.
   	 */
	protected ACLEntry() throws NotesException {}

	/**
	 * Constructor method for an instance of an ACLEntry.  The method 
	 * references its parent ACL within the private transient attribute
	 * and adds itself to the parent's entry list.
	 * @param acl The parent ACL.
	 * @param handle The Notes C API handle of the object being created.
	 */
	protected ACLEntry(ACL acl, int handle) throws NotesException
	{
		super(handle, 14); // ACLEntry object type
		if(acl == null) throw new NotesException(JavaString.resource.getString
			("missing_acl_object"));
		parent = acl; 
		// Registers with the parent so ACL.FindOrCreateEntry reuses this object for the handle.
		// AddEntry throws if the ACL's own handle is no longer valid, even though the base
		// constructor has already run.
		acl.AddEntry(this);
	}
  
	/**
	 * The finalizer method for the ACLEntry.  The reference to this ACLEntry 
	 * is removed from the parent ACL entry list.
	 */
	public void finalize() throws NotesException
	{
		// Detach failures are ignored so super.finalize always runs.
		try { parent.RemoveEntry(this); }
		catch(NotesException e) {}
		finally { super.finalize(); }
	}

	/**
         * Method to recycle the Notes C API handle for this ACLEntry.
         */
	public void recycle() throws NotesException
	{
		// Detaches from the parent list before Recycle() releases the native handle.
		try { parent.RemoveEntry(this); }
		catch(NotesException e) {}
		finally { Recycle(); }
	}

	/**
	 * Native Notes C API handle for the ACLEntry.
	 * @return Handle assigned for this ACLEntry object.
	 */
	public int GetCppObj() { return super.GetCppObj(); } 

    	/**
    	 * Method to enable a role associated with this ACL entry.
    	 * @param role Name of the role to enable.
    	 */
	public void enableRole(String role) throws NotesException
	{
		CheckObject();
		synchronized(this) { NenableRole(role); }
	}
		  
  	 /**
	  * Method to disable a role associated with this ACL entry.
	  * @param role Name of the role to disable.
	  */  
	public void disableRole(String role) throws NotesException
	{
	  	CheckObject();
		synchronized(this) { NdisableRole(role); }
	}

  	/**
	 * Method to indicate whether or not this ACL entry has a 
  	 * specific role enabled.
         * @param role Name of the role to test.
    	 * @return Boolean value: True if enabled, false otherwise.
	 */
	public boolean isRoleEnabled(String role) throws NotesException
	{
	  	CheckObject();
		synchronized(this) { return NisRoleEnabled(role); }
	}
	
    	/**
    	 * Method to delete this ACL entry.
    	 */
	public void remove() throws NotesException
	{
	  	CheckObject();
		synchronized(this)
		{
			// Native delete first: if Nremove throws, the entry stays in the parent list and its
			// handle stays set.
			Nremove();
			parent.RemoveEntry(this);
			// A zero handle makes later CheckObject calls on this wrapper fail.
			cpp_object = 0;
			// finalize calls RemoveEntry again; Vector.removeElement on an absent element changes
			// nothing, so the second removal is harmless.
			finalize();
		}	
	}

  	/**
	 * Method to get the name of each role enabled for this ACL entry.
    	 * @return Vector of role names.
    	 */
	public Vector getRoles() throws NotesException
	{
  		CheckObject();
		synchronized(this)
	  	{
			// Same rule as ACL.getRoles: never null, empty when no roles are enabled.
			String rs[] = PropGetStringArray(1410); // roles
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
    	 * Method to get the ACLEntry name as a string.  For name objects, call the
    	 * getNameObject method.
	 * @return String - ACLEntry name as a name string.
    	 */
	public String getName() throws NotesException
  	{
      		CheckObject();
		synchronized(this) { return PropGetString(1411); } // name
  	}

	/**
	 * Method that simply returns the ACLEntry name as a string.
	 * @return String - ACL entry name as a name string.
	 */
	public String toString()
	{
		String s;
		// Any failure, including a recycled handle, makes toString return null rather than throw.
		try { s = getName(); }
		catch(Exception e) { s = null; }
		return s;
	}

    	/**
    	 * Method to set the ACLEntry name.
	 * @param name The ACLEntry name as a name string.
    	 */
	public void setName(String name) throws NotesException
	{
  	  	CheckObject();
		synchronized(this) { PropSetString(1411, name); } // name
	}

    	/**
    	 * Method to get the ACLEntry name as a name object.
	 * @return Name - ACLEntry name as a name object.
    	 */
	public Name getNameObject() throws NotesException
	{
		CheckObject();
		synchronized(this)
		{
			String s = PropGetString(1411); // name
			// Walks ACL, then Database, then its parent to build the Name. ACL.getParent checks
			// the ACL's handle, so this throws once the parent ACL is recycled.
			return parent.getParent().getParent().createName(s);
		}
  	}

 	/**
 	 * Method to set the name for this ACL entry.
   	 * @param n Name object.
 	 */
	public void setName(Name n) throws NotesException
	{
  		CheckObject();
		// Runs outside the lock; a null Name throws NullPointerException before any native call.
		// Only the canonical form is stored, in the same property as setName(String).
		String s = n.getCanonical();
		synchronized(this) { PropSetString(1411,s); } // name
	}

 	/**
 	 * Method to get the ACL level.
	 * @return Integer - Level value. 
 	 */
	public int getLevel() throws NotesException
	{
	  	CheckObject();
		// The level is passed through as a raw int, with no range check on either the get or the
		// set side.
		synchronized(this){ return PropGetInt(1412); } // level
	}

 	/**
 	 * Method to set the ACL level.
    	 * @param level ACL level.
 	 */
	public void setLevel(int level) throws NotesException
	{
	  	CheckObject();
		synchronized(this) { PropSetInt(1412,level); } // level
	}

 	/**
 	 * Method to get the ability to create personal agents
         * for the ACL entry.
    	 * @return Boolean - True if entry can create personal agents,
         * false otherwise.
 	 */
	public boolean isCanCreatePersonalAgent() throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			return PropGetBool(1413); 
		}
	}

 	/**
 	 * Method to set the ability to create personal agents for this ACL entry.
    	 * @param personalagent Boolean - True if entry can create 
         * personal agents, false  otherwise.
 	 */
	public void setCanCreatePersonalAgent(boolean personalagent) 
	  throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			PropSetBool(1413,personalagent); 
		}
	}

 	/**
 	 * Method to get the ability to create personal folders for this entry. 
    	 * @return Boolean - True if entry can create personal folders, 
         * false otherwise.
 	 */
	public boolean isCanCreatePersonalFolder() throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			return PropGetBool(1414); 
		}
	}

 	/**
 	 * Method to set the ability to create personal folders for this ACL entry.
    	 * @param personalfolder Boolean - True if entry can create personal 
         * folders, false  otherwise.
 	 */
	public void setCanCreatePersonalFolder(boolean personalfolder) 
	  throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			PropSetBool(1414,personalfolder); 
		}
	}

 	/**
 	 * Method to get the ability to create new documents for this ACL entry.
    	 * @return Boolean - True if entry can create documents, 
         * false otherwise.
 	 */
        public boolean isCanCreateDocuments() throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			return PropGetBool(1415); 
		}
	}

 	/**
 	 * Method to set the ability to create new documents for this ACL entry.
    	 * @param createdocuments Boolean - True if entry can create documents, 
         * false  otherwise.
 	 */
	public void setCanCreateDocuments(boolean createdocuments) 
	  throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			PropSetBool(1415,createdocuments); 
		}
	}

 	/**
 	 * Method to get the ability to delete documents
         * for this ACL entry.
    	 * @return Boolean - True if entry can delete documents, 
         * false otherwise.
 	 */
	public boolean isCanDeleteDocuments() throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			return PropGetBool(1416); 
		}
	}

 	/**
 	 * Method to set the ability to delete documents
         * for this ACL entry.
    	 * @param deletedocuments Boolean - True if entry can delete documents, 
         * false  otherwise.
 	 */
	public void setCanDeleteDocuments(boolean deletedocuments) 
	  throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			PropSetBool(1416,deletedocuments); 
		}
	}  

 	/**
 	 * Method to get a reference to the parent ACL object.
	 * @return ACL - The parent ACL for this entry.
 	 */  	
	public ACL getParent() throws NotesException
	{
	  	CheckObject();
		// Returns the constructor's ACL; no native call is made.
		return parent;
	}
								  
 	/**
 	 * Method to get "Public Reader" set for the ACL entry.
    	 * @return Boolean - "Public Reader" attribute of this ACL entry.
 	 */
	public boolean isPublicReader() throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			return PropGetBool(1424); 
		}
	}

 	/**
 	 * Method to set "Public Reader" for the ACL entry.
    	 * @param publicreader Boolean - "Public Reader" attribute of 
         * this ACL entry.
 	 */
	public void setPublicReader(boolean publicreader) 
	  throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			PropSetBool(1424,publicreader); 
		}
	}

 	/**
 	 * Method to get "Public Writer" set for the ACL entry. 
    	 * @return Boolean - "Public Writer" attribute of this ACL entry.
 	 */
	public boolean isPublicWriter() throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			return PropGetBool(1425); 
		}
	}

 	/**
 	 * Method to set "Public Writer" attribute for the ACL entry.
    	 * @param publicwriter Boolean - "Public Writer" attribute 
         * of this ACL entry.
 	 */
	public void setPublicWriter(boolean publicwriter) 
	  throws NotesException
	{
	  	CheckObject();
		synchronized(this) 
		{ 
			PropSetBool(1425,publicwriter); 
		}
	}
}
