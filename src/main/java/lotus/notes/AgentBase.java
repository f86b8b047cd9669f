/*
 * Runs an agent's code on its own thread. The constructor puts the thread in the current agent
 * thread group's user group and names it after the agent. startup stores the AgentInfo and starts
 * the thread, and runNotes copies the session out of that info before calling NotesMain, which
 * subclasses override. startup must come first, because runNotes, isRestricted and getAgentOutput
 * all read the stored info.
 */
package lotus.notes;

import java.io.PrintStream;
import java.io.PrintWriter;

public class AgentBase extends NotesThread {

    private AgentInfo m_ai;
    private PrintWriter m_agentOutput;
    private boolean m_debug = false;
    
    protected Session m_session;

    /**
     * Returns null when no agent thread group is current.
     */
    private static ThreadGroup getUserThreadGroup() {
	ThreadGroup userTG = null;

	AgentThreadGroup atg = NotesThread.getAgentThreadGroup();
	if (atg != null)
	    userTG = atg.getUserThreadGroup();

	return userTG;
    }

    /**
     * Falls back to "???" so a thread name can still be built when no agent thread group exists.
     */
    private static String getAgentName() {
	AgentThreadGroup atg = NotesThread.getAgentThreadGroup();
	if (atg != null)
	    return atg.getAgentName();
	else
	    return "???";
    }

    public AgentBase() {
	super(getUserThreadGroup(), "AgentThread: " + getAgentName());
    }

    /**
     * Exceptions and errors raised here are printed to System.err and not rethrown, so the caller
     * never sees them.
     */
    public final void startup(AgentInfo ai) {
        try {
	    m_ai = ai;

            dbgMsg("m_restricted = " + m_ai.isRestricted());
            dbgMsg("m_timeout    = " + m_ai.getTimeout());
	    
	    // start the main loop of the agent life-cycle.
	    start();
	}
	catch (Exception e) {
            System.err.println(JavaString.resource.getString("agent_base_error") + " " + e);
            e.printStackTrace(System.err);
        }
	catch (Error e) {
	    System.err.println(JavaString.resource.getString("agent_base_error") + " " + e);
            e.printStackTrace(System.err);

            System.err.println(JavaString.resource.getString("agent_base_error") + " " + e);
            System.err.println(JavaString.resource.getString("agent_base_error") + " " + e);
	}
    }

    /**
     * The session is set before NotesMain runs, so getSession already returns it inside the agent
     * body.
     */
    public final void runNotes() throws NotesException {
        dbgMsg("Inside AgentBase.runNotes()...");
        m_session = m_ai.getSession();
        dbgMsg("m_session = " + m_ai.getSession());

	NotesMain();
    }

    /**
     * Empty here; subclasses override it with the agent's work.
     */
    public void NotesMain() {
    }

    public Session getSession() {
        return m_session;
    }

    public boolean isRestricted() {
	return m_ai.isRestricted();
    }

    /**
     * The writer is built on the first call and reused after that.
     */
    public PrintWriter getAgentOutput() {
	if (m_agentOutput == null)
	    m_agentOutput = AgentOutputStream.getAgentOutput(
		m_ai.redirectAgentOutput(), m_ai.getDocID());
	return m_agentOutput;
    }

    public void setDebug(boolean debug) {
        m_debug = debug;
    }

    public void setTrace(boolean trace) {
        // The JDK no longer traces method calls, so there is nothing to switch.
    }

    public void dbgMsg(String s, PrintStream out) {
        if (m_debug) {
            out.println("dbg: " + s);
        }
    }

    public void dbgMsg(String s, PrintWriter out) {
        if (m_debug) {
            out.println("dbg: " + s);
        }
    }

    /**
     * Prints to System.out only after setDebug(true).
     */
    public void dbgMsg(String s) {
        if (m_debug) {
            dbgMsg(s, System.out);
        }
    }
}
