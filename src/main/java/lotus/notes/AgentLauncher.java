/*
 * Runs one agent on a thread inside an AgentThreadGroup. It opens a Session, hands it to the
 * AgentInfo, creates the agent object, starts it and waits for it to end. Whatever the outcome,
 * the finally block stops and destroys the user thread group and ends the session's agent context.
 * The cast at the top needs the launcher to run on a thread whose group is an AgentThreadGroup.
 */
package lotus.notes;

final class AgentLauncher
    implements Runnable
{

    protected AgentLauncher(AgentInfo agentinfo)
    {
        m_ai = agentinfo;
    }

    @Override
	public void run()
    {
        AgentThreadGroup atg = (AgentThreadGroup)Thread.currentThread().getThreadGroup();
        ThreadGroup userTG = atg.getUserThreadGroup();
        try
        {
            // A run context of 0 picks the no-argument Session factory; any other value is passed
            // through to it.
            if(m_ai.getRunContext() == 0)
                m_session = Session.newInstance();
            else
                m_session = Session.newInstance(m_ai.getRunContext());
            m_ai.setSession(m_session);
            // If the loaded class does not extend AgentBase, this cast throws the
            // ClassCastException reported below.
            m_agent = (AgentBase)m_ai.newInstance();
            m_agent.startup(m_ai);
            m_agent.join();
        }
        catch(InstantiationException e)
        {
            System.err.println(JavaString.resource.getString("error_instantiating") + m_ai.getAgentClass().getName());
            e.printStackTrace(System.err);
        }
        catch(IllegalAccessException e)
        {
            System.err.println(JavaString.resource.getString("illegal_access") + " " + m_ai.getAgentClass().getName());
            e.printStackTrace(System.err);
        }
        catch(ClassCastException e)
        {
            System.err.println(m_ai.getAgentClass().getName() + " " + JavaString.resource.getString("not_derived") + " AgentBase.");
            e.printStackTrace(System.err);
        }
        catch(InterruptedException e)
        {
        }
        catch(NotesException e)
        {
            System.err.println(JavaString.resource.getString("session_create_error"));
            e.printStackTrace();
        }
        finally
        {
            userTG.stop();
            // Polls every 250 ms, stopping the user group again each time, until at most one Notes
            // thread in the group is still active. AgentLoader later waits for zero, after this
            // launcher thread has also ended.
            while(atg.getActiveNotesThreadCount() > 1)
            {
                try
                {
                    Thread.sleep(250L);
                }
                catch(InterruptedException e) { }
                userTG.stop();
            }
            // One extra pause gives the remaining user threads time to end, because destroy throws
            // IllegalThreadStateException while any are still active.
            if(userTG.activeCount() > 0)
                try
                {
                    Thread.sleep(250L);
                }
                catch(InterruptedException e) { }
            try
            {
                userTG.destroy();
            }
            catch(IllegalThreadStateException e)
            {
                System.err.println(JavaString.resource.getString("thread_cleanup_error"));
            }
            // m_session stays null if creating the Session failed, so there is no agent context to
            // end.
            if(m_session != null)
            {
                m_session.endAgentContext();
            }
            m_session = null;
            m_ai.setSession(null);
        }
    }

    private AgentBase m_agent;
    private AgentInfo m_ai;
    private Session m_session;
}
