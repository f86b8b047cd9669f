package lotus.notes;

/** 
 * The Agent contains the elements that encapsulate the functionality necessary
 * to manage an <B>agent</B> designated for ease of use and a consistent process handling model.
 * <P>
 * Agents are contained in a <B>database</B>.
 */
public class Agent extends NotesBase   
{

   /**
    * Parent database; must be non-null, because finalize, recycle and remove call RemoveObject on
    * it.
    */
   private transient Database database;

	// Native methods
   private native int Nrun(boolean onServer);
   private native void Nremove();
   private native void Nsave();

   /**
    * The constructor method for an Agent object.  Agent is not allocated/instantiated
    * through the new operator.
    */
   protected Agent() throws NotesException		{}

   /**
    * The constructor method for an instance of Agent.  The method maintains its parent 
    * database in a private attribute, and adds 'this' Agent to a list in the Database 
    * instance via a call to AddObject. 
    * @param db The parent Database.
    * @param h  The Notes C API handle of the object being created.
 	 * @exception NotesException Propagated from AddObject (manage list).
    */
   protected Agent(Database db, int h) throws NotesException
   {
      super(h, 9); // Agent object type
      if(db == null) throw new NotesException(JavaString.resource.getString("missing_db_object"));
      database = db;
      // Registers with the database; finalize, recycle and remove undo this.
      db.AddObject(this);
   }

   /**
    * The finalizer method for the Agent removes the object from the list in its
    * parent Database.
    */
   public void finalize() throws NotesException
   {
      // Detach failures are ignored so super.finalize always runs.
      try { database.RemoveObject(this); }
      catch(NotesException e) {}
      finally { super.finalize(); }
   }

   /**
    * Method to recycle the Notes C API handle for this Agent.
    */
   public void recycle() throws NotesException
   {
      // Takes the same path as finalize: detach from the database, then super.finalize().
      try { database.RemoveObject(this); }
      catch(NotesException e) {}
      finally { super.finalize(); }
   }

   /**
    * Native Notes C API handle for the Agent.
    * @return int
    */
   public int GetCppObj() { return super.GetCppObj(); }

   /**
    * Execute this agent locally.
 	 * @exception NotesException Propagated from Nrun.
    */
   public void run() throws NotesException
   {
      CheckObject();
      // The result of Nrun is discarded for a local run; only runOnServer returns it.
      synchronized(this) { Nrun(false); }
   }

   /**
    * Executes this agent on the server. 
 	 * @exception NotesException Propagated from Nrun.
    */
   public int runOnServer() throws NotesException
   {
      CheckObject();
      // The native result is returned as is.
      synchronized(this) { return Nrun(true); }
   }

   /**
    * Method to remove this Agent and destroy the Java object.  The agent is removed
    * from the <B>database</B> and its reference is removed from the parent Database list.
 	 * @exception NotesException propogated from Nremove().
    */
   public void remove() throws NotesException
   {
      CheckObject();
      synchronized(this)
      {
         // Native delete first: if Nremove throws, the agent stays registered with the database
         // and its handle stays set.
         Nremove();
         database.RemoveObject(this);
         // A zero handle makes later CheckObject calls fail; finalize then calls RemoveObject a
         // second time.
         cpp_object = 0;
         finalize();
      }
   }   
  
   /**
    * Method to save this Agent.
 	 * @exception NotesException propogated from Nsave().
    */
   public void save() throws NotesException
   {	
      CheckObject();
      synchronized(this) { Nsave(); }
   }

   /**
    * Method to obtain the name of this Agent.
    * @return String The agent name.
    */
   public String getName() throws NotesException
   {
      CheckObject();
      synchronized(this) { return PropGetString(1110); } // name
   }

   /**
    * Auxiliary method to print the name of this Agent as a string object.
    * @return String - Name of the Agent. 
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
    * Function to obtain the name of the owner of this Agent.
    * @return String. 
    */
   public String getOwner() throws NotesException
   {
      CheckObject();
      synchronized(this) { return PropGetString(1111); } // owner
   }


   /**
    * Method to get the time/date this entity (e.g., an agent) was last run.
    * @return DateTime object.
    * @exception NotesException if null 'this' object.
    */
   public DateTime getLastRun() throws NotesException
   {
      CheckObject();
      // The DateTime is obtained through the session's FindOrCreateDateTime rather than
      // constructed here.
      synchronized(this) { return database.getParent().FindOrCreateDateTime(PropGetDate(1112)); } // last run
   }

   /**
    * Method to set whether or not this agent is enabled. 
    * @param enabled Boolean - True to enable, False for not.
    * @exception NotesException propogated from PropSetBool.
    */
   public void setEnabled(boolean enabled) throws NotesException
   {	
      CheckObject();
      synchronized(this) { PropSetBool(1113,enabled); } // enabled
   }

   /**
    * Method to query whether or not the current Agent is enabled.
    * @return Boolean - True if enabled, False if disabled.
    * @exception NotesException propogated from PropGetBool.
    */
   public boolean isEnabled() throws NotesException
   {	
      CheckObject();
      synchronized(this) { return PropGetBool(1113); } // enabled
   }

   /**
    * Method to set the name of the server in which to execute and run the Agent.  
    *
    * @param servername String - Name of the server in which to run the agent.
    * @exception NotesException propogated from PropSetString.
    */
   public void setServerName(String servername) 
      throws NotesException
   { 
      CheckObject();
      synchronized(this) { PropSetString(1114,servername); } // server name
   }

   /**
    * Method to obtain the name of the server in which to execute and run the Agent.  
    *
    * @return String - Name of the server in which the agent will run.
    * @exception NotesException propogated from PropGetString.
    */
   public String getServerName() throws NotesException
   { 
      CheckObject();
      synchronized(this) { return PropGetString(1114); } // server name
   }

   /**
    * Method to obtain a reference to the parent Database for this Agent.
    * @return Database - Parent reference.
    */
   public Database getParent() throws NotesException
   {
      CheckObject();
      // Returns the constructor's database; no native call is made.
      return database;
   }

   /**
    * Method to obtain the query string if this type of agent is predicated by a search.
    * @return String - Search query string, if used.
 	 * @exception NotesException propogated from PropGetString.
    */
   public String getQuery() throws NotesException
   {
      CheckObject();
      synchronized(this) { return PropGetString(1115); } // query
   }

   /**
    * Method to obtain the comments for this Agent. 
    * @return String - Comments.
    */
   public String getComment() throws NotesException
   {
      CheckObject();
      synchronized(this) { return PropGetString(1116); } // comment
   }
	
   /**
    * Method to query whether or not the current Agent is a 'public' agent. 
    * @return Boolean - True if Public, False if not Public.
    * @exception NotesException propogated from PropGetBool.
    */
   public boolean isPublic() throws NotesException
   {	
      CheckObject();
      synchronized(this) { return PropGetBool(1118); } // public
   }

   /**
    * Method to obtain the common name of the owner of this Agent.
    * @return String - Common owner name.
 	 * @exception NotesException propogated from PropGetString.
    */
   public String getCommonOwner() throws NotesException
   {
      CheckObject();
      synchronized(this) { return PropGetString(1119); } // common owner
   }

}
