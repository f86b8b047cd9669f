package lotus.notes;

/**
 * The thread group of one agent run. The launcher runs in it, and the agent's own threads run in
 * its user thread group. It counts the NotesThreads of the run that are initialized, so that the
 * launcher and the loader can wait for them to end.
 */
class AgentThreadGroup extends ThreadGroup
{
    AgentThreadGroup(String agentname)
    {
        super("Agent: " + agentname);
        m_agentName = agentname;
        m_userGroup = new ThreadGroup(this, "User: " + agentname);
    }

    String getAgentName() { return m_agentName; }

    ThreadGroup getUserThreadGroup() { return m_userGroup; }

    synchronized void bumpActiveNotesThreadCount(int bump) { m_activeNotesThreads += bump; }

    synchronized int getActiveNotesThreadCount() { return m_activeNotesThreads; }

    private final String m_agentName;
    private final ThreadGroup m_userGroup;
    private int m_activeNotesThreads;
}
