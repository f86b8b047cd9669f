/*
 * Groups the threads of one agent run under "Agent: " plus the agent name, and gives them a child
 * group named "User: " plus the same name. Each thread adds to its own count through
 * bumpActiveNotesThreadCount, and getActiveNotesThreadCount sums the counts of the threads that
 * are still alive.
 */
package lotus.notes;

import java.util.HashMap;
import java.util.Map;

/**
 * The thread group of one agent run. The launcher runs in it, and the agent's own threads run in
 * its user thread group. It counts the live NotesThreads of the run that are initialized, so that
 * the launcher and the loader can wait for them to end. A thread that was stopped before it could
 * count itself out no longer counts once it has died.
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

    synchronized void bumpActiveNotesThreadCount(int bump)
    {
        // Counts are kept per thread and summed, so a thread's +1 and its later -1 cancel, leaving
        // its entry at 0.
        m_activeNotesThreads.merge(Thread.currentThread(), bump, Integer::sum);
    }

    synchronized int getActiveNotesThreadCount()
    {
        // Dead threads are dropped first, so a thread that was stopped after its +1 no longer
        // counts: with A at 1 and B at 1, and B dead, the result is 1.
        m_activeNotesThreads.keySet().removeIf(t -> !t.isAlive());
        int n = 0;
        for (int count : m_activeNotesThreads.values())
            n += count;
        return n;
    }

    private final String m_agentName;
    private final ThreadGroup m_userGroup;
    // The initializations of each thread of the run.
    private final Map<Thread, Integer> m_activeNotesThreads = new HashMap<>();
}
