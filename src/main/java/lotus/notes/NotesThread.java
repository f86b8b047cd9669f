package lotus.notes;

/**
*  <P>
*
*  A NotesThread extends the Java class <code>Thread</code>
*  to provide additional threading support. The thread is
*  initialized for Notes before its work runs and terminated
*  afterwards.
*  <P>
*  The <code>NotesThread</code>'s <code>run</code> method
*  cannot be overridden; instead, the user should override
*  the <code>runNotes</code> method or pass a <code>Runnable</code>
*  target. <code>runNotes</code> is
*  declared as throwing <code>NotesException</code> so the
*  user need not worry about trapping the <code>NotesException</code>.
*  <P>
*  Threads not created as a NotesThread can call the static
*  {@link #sinitThread() sinitThread} and
*  {@link #stermThread() stermThread} entry points.
*
*  @see Thread
**/

public class NotesThread extends Thread
{

	/**
	 * This loads the native library in threaded mode when the class is first used. Load already
	 * catches and prints every failure, so class initialization never fails here.
	 */
	static
	{
		// The program's messages are loaded here, before anything can report an error.
		new JavaString("lotus.notes.JavaStrings");
		try
		{
			load(true);
		}
		catch (Exception e) {}
	}

	/**
	 * These are static synchronized methods, so init, term and load calls are serialized on the
	 * class object across all threads.
	 */
	private synchronized native static void NnotesInitThread();
	private synchronized native static void NnotesTermThread();
	private synchronized native static void NnotesLoad(boolean threaded);

	/**
	 * This is set only by the constructors that take a Runnable. Because run is final and
	 * overridden here, the Thread superclass never runs the target, so this copy is the one used.
	 */
	Runnable target;
	/**
	 * This flag lets initThread and termThread pair up once per instance, so repeated calls do not
	 * double-count.
	 */
	boolean initialized = false;

	/**
	*  This constructor allocates a new <code>NotesThread</code>.
	*  <P>
	*  Note that the <code>runNotes</code> method in the
	*  <code>NotesThread</code> class must be overridden.
	**/
	public NotesThread() {super();}

	/**
	*  This constructor allocates a new <code>NotesThread</code>
	*  so that it has <code>target</code> as its run object.
	*
	*  @param target The target implementation that contains the
	*  implementation of the <code>run</code> method.
	**/
	public NotesThread(Runnable target)
	{
		super(target);
		this.target = target;
	}

	/**
	*  This constructor allocates a new <code>NotesThread</code>
	*  using the <code>String</code> as its name.
	*  <P>
	*  Note that the <code>runNotes</code> method in the
	*  <code>NotesThread</code> class must be overridden.
	*
	*  @param name The name to use for the new thread.
	**/
	public NotesThread(String name) {super(name);}

	/**
	*  This constructor allocates a new <code>NotesThread</code>
	*  so that it has <code>target</code> as its run object
	*  and uses the <code>String</code> as its name.
	*
	*  @param target The target implementation that contains the
	*  implementation of the <code>run</code> method.
	*  @param name The name to use for the new thread.
	**/
	public NotesThread(Runnable target, String name)
	{
		super(target, name);
		this.target = target;
	}

	/**
	*  This constructor allocates a new <code>NotesThread</code>
	*  in the given thread group.
	*  <P>
	*  Note that the <code>runNotes</code> method in the
	*  <code>NotesThread</code> class must be overridden.
	*
	*  @param group The group to which to add this thread.
	*  @param name The name to use for the new thread.
	**/
	public NotesThread(ThreadGroup group, String name) {super(group, name);}

	/**
	*  This constructor allocates a new <code>NotesThread</code>
	*  so that it has <code>target</code> as its run object
	*  and uses the <code>String</code> as its name.
	*
	*  @param group The group to which to add this thread.
	*  @param target The target implementation that contains the
	*  implementation of the <code>run</code> method.
	*  @param name The name to use for the new thread.
	**/
	public NotesThread(ThreadGroup group, Runnable target, String name)
	{
		super(group, target, name);
		this.target = target;
	}

	/**
	*  This constructor allocates a new <code>NotesThread</code>
	*  so that it has <code>target</code> as its run object.
	*
	*  @param group The group to which to add this thread.
	*  @param target The target implementation that contains the
	*  implementation of the <code>run</code> method.
	**/
	public NotesThread(ThreadGroup group, Runnable target)
	{
		super(group, target);
		this.target = target;
	}
	/**
	*  This method retrieves the current AgentThreadGroup.
	*
	*  @return The current AgentThreadGroup of the thread,
	*  or null if none.
	**/
	static AgentThreadGroup getAgentThreadGroup()
	{
		// This walks up the parent groups until it reaches the first AgentThreadGroup, or null at
		// the root.
		ThreadGroup curr_group;
		for (curr_group = Thread.currentThread().getThreadGroup();
				curr_group != null && !(curr_group instanceof AgentThreadGroup);
				curr_group = curr_group.getParent())
				{;}
		return (AgentThreadGroup)curr_group;
	}

	/**
	 * Counting is skipped when the current thread is not inside an AgentThreadGroup.
	 */
	private static void bumpActiveNotesThreadCount(int bump)
	{
		AgentThreadGroup tg = getAgentThreadGroup();
		if (tg != null)
			tg.bumpActiveNotesThreadCount(bump);
	}


	/**
	*  This method initializes the current thread to the Notes
	*  API platform.
	**/
	public void initThread()
	{
		if (!initialized)
		{
			// The count goes up before the native init. termThread undoes the two steps in the
			// reverse order.
			bumpActiveNotesThreadCount(1);
			NnotesInitThread();
			initialized = true;
		}
	}

	/**
	*  This method terminates the Notes initialization of
	*  the current thread.
	**/
	public void termThread()
	{
		if (initialized)
		{
			NnotesTermThread();
			bumpActiveNotesThreadCount(-1);
			initialized = false;
		}
	}

	/**
	*  This static method initializes the current thread to the Notes
	*  API platform.
	**/
	public static void sinitThread()
	{
		// The static forms keep no flag, so each sinitThread must be matched by exactly one
		// stermThread, or the agent count drifts.
		bumpActiveNotesThreadCount(1);
		NnotesInitThread();
	}

	/**
	*  This static method terminates the Notes initialization of
	*  the current thread.
	**/
	public static void stermThread()
	{
		NnotesTermThread();
		bumpActiveNotesThreadCount(-1);
	}

	/**
	*  Initializes the thread, runs the target or
	*  <code>runNotes</code>, and terminates the thread.
	**/
	public final void run()
	{
		if (! initialized)
			initThread();
		try
		{
			// A Runnable target takes precedence over an overridden runNotes.
			if (target != null)
			{
				target.run();
			}
			else
			{
				runNotes();
			}
		}

		catch (NotesException e)
		{
			e.printStackTrace();
		}
		finally
		{
			termThread();
		}
	}


	/**
	*  This method is called from <code>run</code> when no target
	*  is given and should be overridden when you derive NotesThread.
	**/
	public void runNotes() throws NotesException
	{
	}

	/**
	*  Reports a thread that was not terminated.
	**/
	public void finalize()
	{
		// This only reports a thread that is still initialized. It does not terminate it.
		if (initialized)
		{
			System.out.println(JavaString.resource.getString("thread_not_terminated") + " " + this.toString());
		}
	}

	/**
	 * This builds the library name from the OS and architecture. "Windows NT" on "x86" gives
	 * "nlsxbe", AIX gives "lsxbe_r", and any other OS gives "lsxbe". Every exception, including
	 * the one thrown below, is caught and printed, so this never throws.
	 */
	public static void load(boolean threaded) throws NotesException
	{
		try
		{
			String loadlibname;
			String osname = System.getProperty("os.name");
			String osarch = System.getProperty("os.arch");
			String prefix = null;
			String suffix = "";
			// Uppercasing makes the comparisons case-insensitive, so "Windows NT" matches "WINDOWS
			// NT".
			osname = osname.toUpperCase();
			osarch = osarch.toUpperCase();

			if (osname.equals("WINDOWS NT") || osname.equals("WINDOWS 95"))
			{
				if (osarch.equals("X86"))
					prefix = "n";
				else if (osarch.equals("ALPHA"))
					prefix = "a";
			}
			else if (osname.equals("WINDOWS"))
				prefix = "_";
			else if (osname.equals("AIX"))
			{
				prefix = "";
				suffix = "_r";
			}
			else if (osname.equals("SOLARIS"))
				prefix = "";
			else if (osname.equals("HPUX"))
				prefix = "";
			else  // any other system
			{
				prefix = "";
			}

			// The prefix stays null only for Windows NT or 95 on an architecture other than x86 or
			// Alpha.
			if (prefix == null)
			{
				throw new NotesException(JavaString.resource.getString("system_dll") + " " + osname);
			}

			loadlibname = prefix + "lsxbe" + suffix;

			System.loadLibrary(loadlibname);

			// NnotesLoad is itself native, so it can only be called after loadLibrary has
			// succeeded.
			NnotesLoad(threaded);
		}
		catch (Exception e)
		{
		  e.printStackTrace();
		}
	}
}
