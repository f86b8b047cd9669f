package lotus.notes;

import java.util.Vector;

/**
 * The Log class controls miscellaneous Notes event writing in Notes and
 * external log files.
 */
public class Log extends NotesBase {

    // Reference to the parent Session. Non-NULL.
    private transient Session session;

    //------------------------------------------------------------------------
    // Internal Constants

    /**
     * These are the private event codes 0 to 9. The public EV_* constants are aliases with
     * identical values, so either set may be passed as eventType. Severity uses the separate SEV_*
     * range 0 to 5.
     */
    private static final int EVT_UNKNOWN = 0;
    private static final int EVT_COMM = 1;
    private static final int EVT_SECURITY = 2;
    private static final int EVT_MAIL = 3;
    private static final int EVT_REPLICA = 4;
    private static final int EVT_RESOURCE = 5;
    private static final int EVT_MISC = 6;
    private static final int EVT_SERVER = 7;
    private static final int EVT_ALARM = 8;
    private static final int EVT_UPDATE = 9;

    //------------------------------------------------------------------------
    // Consts

    // Constants for the severity parameter of logEvent
    /** Unknown severity */
    public static final int SEV_UNKNOWN = 0;
    /** Fatal -- needs prompt attention */
    public static final int SEV_FATAL = 1;
    /** Severe -- requires algorithmic recovery by server* */
    public static final int SEV_FAILURE = 2;
    /** Minor problem -- recovery plan may be necessary */
    public static final int SEV_WARNING1 = 3;
    /** Less serious problems */
    public static final int SEV_WARNING2 = 4;
    /** Normal operating condition */
    public static final int SEV_NORMAL = 5;

    // Constants for the eventType parameter of logEvent
    /** Unknown event */
    public static final int EV_UNKNOWN = EVT_UNKNOWN;
    /** Communications */
    public static final int EV_COMM = EVT_COMM;
    /** Security */
    public static final int EV_SECURITY = EVT_SECURITY;
    /** Mail */
    public static final int EV_MAIL = EVT_MAIL;
    /** Replicator */
    public static final int EV_REPLICA = EVT_REPLICA;
    /** Resource */
    public static final int EV_RESOURCE = EVT_RESOURCE;
    /** Miscellaneous */
    public static final int EV_MISC = EVT_MISC;
    /** Server Tasks */
    public static final int EV_SERVER = EVT_SERVER;
    /** Statistics */
    public static final int EV_ALARM = EVT_ALARM;
    /** Database Indexing */
    public static final int EV_UPDATE = EVT_UPDATE;

    //------------------------------------------------------------------------
    // Native Method Declarations

    //Opens the server log
    private native void NopenNotesLog(String server, String dbPath);
    // Opens the specified log file
    private native void NopenFileLog(String path);
    // Opens the mail log
    private native void NopenMailLog(Vector recipients, String subject);

    //Opens the log for an agent
    private native void NopenAgentLog();

    //Writes a message to the open log
    private native void NlogAction(String text);
    // Writes an error message to the log file
    private native void NlogError(int errcode, String text);
    // Writes an event message to the log file
    private native void NlogEvent(String text, String queue, int type, int severity);

    //Closes any open log file
    private native void Nclose();

    //------------------------------------------------------------------------

    /**
     * Required default constructor.
     */
    protected Log() throws NotesException {
    }

    /**
     * Constructs a Log object.
     *
     * @param sess A reference to a parent Session object.
     * @param cppObject A C++ Logger object pointer.
     */
    protected Log(Session sess, int cppObject)
        throws NotesException {
        // 12 is the object type code for a Log
        super(cppObject, 12);
        // super() runs first, so the handle is wrapped before a missing Session is rejected. A
        // rejected Log is never registered.
        if (sess == null) {
            throw new NotesException(
                    lotus.notes.JavaString.resource.getString(
                    "missing_session_object"));
        }
        session = sess;
        // Registering with the Session pairs with RemoveObject in finalize and recycle.
        sess.AddObject(this);
    }

    /**
     * Override of finalize method for garbage collection.
     */
    public void finalize() throws NotesException {
        try {
            // An unregister failure is swallowed so the base finalize always runs.
            session.RemoveObject(this);
        } catch (NotesException ne) {
            // Fall out to super.finalize()
        } finally {
            super.finalize();
        }
    }

    /**
     * Same unregister-then-release order as finalize, ending in the base Recycle.
     */
    public void recycle() throws NotesException {
        try {
            session.RemoveObject(this);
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
     * Opens the server log.
     *
     * @param serverName Name of server to contain the log database.
     * @param dbPath Path to the log database.
     */
    public void openNotesLog(String serverName, String dbPath)
        throws NotesException {
            CheckObject();
            synchronized( this ) {
                // Both arguments go to native code unchanged.
                NopenNotesLog(serverName, dbPath);
            }
    }

    /**
     * Opens the specified log file.
     *
     * @param path Path to the file to be used as the log file.
     */
    public void openFileLog(String path) throws NotesException {
        CheckObject();
        synchronized( this ) {
            NopenFileLog(path);
        }
    }

    /**
     * Opens the mail log.
     *
     * @param recipients Recipients of the mail log message.
     * @param subject Subject of mail log message.
     */
    public void openMailLog(Vector recipients, String subject)
        throws NotesException {
        CheckObject();
        synchronized( this ) {
            // The recipients Vector is passed to native code as is and is not copied here.
            NopenMailLog(recipients, subject);
        }
    }

    /**
     * Opens the log for an agent.
     */
    public void openAgentLog() throws NotesException {
        CheckObject();
        synchronized( this ) {
            NopenAgentLog();
        }
    }

    /**
     * Writes a message to the open log.
     *
     * @param msg Message to log.
     */
    public void logAction(String msg) throws NotesException {
        CheckObject();
        synchronized( this ) {
            NlogAction(msg);
        }
    }

    /**
     * Writes an error message to the log file.
     *
     * @param errId An integer error code.
     * @param msg Message to log.
     */
    public void logError(int errId, String msg) throws NotesException {
        CheckObject();
        synchronized( this ) {
            // errId is passed through without a range check.
            NlogError(errId, msg);
        }
    }

    /**
     * Writes an event message to the log file.
     *
     * @param msg Message to log.
     * @param queue Queue parameter.
     * @param eventType Event type.
     * @param severity Event severity.
     */
    public void logEvent(String msg, String queue, int eventType,
        int severity) throws NotesException {
            CheckObject();
            synchronized( this ) {
                // eventType takes the EV_* values and severity takes the SEV_* values. Neither is
                // checked before the native call.
                NlogEvent(msg, queue, eventType, severity);
            }
    }

    /**
     * Closes any open log file.
     */
    public void close() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Runs under the same lock as the write methods, so a close cannot interleave with a
            // message being written through this object.
            Nclose();
        }
    }

    /**
     * Are logged errors being saved?
     *
     * @return If true, logged errors are being saved.
     */
    public boolean isLogErrors() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Shares property id 1311 with setLogErrors.
            return PropGetBool(1311);
        }
    }

    /**
     * Set if errors are currently being logged.
     *
     * @param flag If true, errors are currently being logged.
     */
    public void setLogErrors(boolean flag) throws NotesException {
        CheckObject();
        synchronized( this ) {
            PropSetBool(1311, flag);
        }
    }

    /**
     * Are logged actions being saved?
     *
     * @return If true, logged actions are being saved.
     */
    public boolean isLogActions() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Shares property id 1312 with setLogActions.
            return PropGetBool(1312);
        }
    }

    /**
     * Sets saved actions on the log
     *
     * @param flag If true, saves actions on the log.
     */
    public void setLogActions(boolean flag) throws NotesException {
        CheckObject();
        synchronized( this ) {
            PropSetBool(1312, flag);
        }
    }

    /**
     * Number of logged actions that occurred since the log was opened.
     *
     * @return Number of logged actions that occurred since the log was
     * opened.
     */
    public int getNumActions() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // This counter and the error counter are read-only here, with no setters.
            return PropGetInt(1313);
        }
    }

    /**
     * Number of logged errors that occurred since the log was opened.
     *
     * @return Number of logged errors that occurred since the log was opened.
     */
    public int getNumErrors() throws NotesException {
        CheckObject();
        synchronized( this ) {
            return PropGetInt(1314);
        }
    }

    /**
     * Does each new log overwrite an existing log file,
     * or is it appended to the existing file?
     *
     * @return If true, overwrite the existing log file.
     */
    public boolean isOverwriteFile() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Shares property id 1315 with setOverwriteFile.
            return PropGetBool(1315);
        }
    }

    /**
     * Set to overwrite existing log file.
     *
     * @param flag If true, overwrite existing log file.
     */
    public void setOverwriteFile(boolean flag) throws NotesException {
        CheckObject();
        synchronized( this ) {
            PropSetBool(1315, flag);
        }
    }

    /**
     * The name of the program the log is opened for.
     *
     * @return The name of the program the log is opened for.
     */
    public String getProgramName() throws NotesException {
        CheckObject();
        synchronized( this ) {
            // Shares property id 1316 with setProgramName, which is also what toString shows.
            return PropGetString(1316);
        }
    }

    /**
     * Used to set the name of the program the log is opened for.
     *
     * @param progName Name of program the log is opened for.
     */
    public void setProgramName(String progName) throws NotesException {
        CheckObject();
        synchronized( this ) {
            PropSetString(1316, progName);
        }
    }

    /**
     * Never throws. A failure in getProgramName yields null.
     */
    public String toString() {
        String s = null;

        try {
            s = getProgramName();
        }
        catch (Exception e) {}

        return s;
    }
}
