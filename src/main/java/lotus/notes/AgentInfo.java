/*
 * Carries the fixed settings of one agent run, set once by the constructor, plus the Session that
 * setSession attaches afterwards, so getSession gives null until then. newInstance makes the agent
 * object from the stored class, and the other getters hand the time limit, context document,
 * restriction, run context and output choice to the code that starts the run.
 */
package lotus.notes;

/**
 * Holds what AgentLoader.runAgent knows of one run of an agent: its class, time limit, context
 * document, restricted flag, run context and output flag, and the session that the launcher makes.
 */
final class AgentInfo
{
    AgentInfo(Class agentclass, long timeout, int docid, boolean restricted, long runcontext, boolean redirect)
    {
        m_class = agentclass;
        m_timeout = timeout;
        m_docID = docid;
        m_restricted = restricted;
        m_runContext = runcontext;
        m_redirect = redirect;
    }

    Class getAgentClass() { return m_class; }

    /**
     * A new instance of the agent class, through its public constructor without arguments.
     */
    Object newInstance() throws InstantiationException, IllegalAccessException
    {
        // Class.newInstance needs an accessible constructor without arguments, and it passes on
        // any checked exception that constructor throws even though that exception is not
        // declared.
        return m_class.newInstance();
    }

    /** The time limit in minutes; 0 means no limit. */
    long getTimeout() { return m_timeout; }

    boolean isRestricted() { return m_restricted; }

    /** The handle of the context document; 0 means none. */
    int getDocID() { return m_docID; }

    /** The host's run context; 0 means none. */
    long getRunContext() { return m_runContext; }

    boolean redirectAgentOutput() { return m_redirect; }

    Session getSession() { return m_session; }

    void setSession(Session session) { m_session = session; }

    /**
     * Makes the security context of the run's thread group. The JVM's security manager is
     * deprecated and not installed, so the group needs no context of its own: a restricted agent
     * learns its restriction from isRestricted.
     */
    void newSecurityContext(AgentThreadGroup atg) { }

    private final Class m_class;
    private final long m_timeout;
    private final int m_docID;
    private final boolean m_restricted;
    private final long m_runContext;
    private final boolean m_redirect;
    /**
     * Not final, because the session is created after this object and is attached through
     * setSession.
     */
    private Session m_session;
}
