/*
 * Class loader that serves agent classes and resources from attachment bytes held in memory, and
 * runs one agent under a time limit. addAttachment stores plain files under their names and
 * unpacks .zip or .jar archives into the same table; the first data stored for a name is kept.
 * loadClass and getResourceAsStream try the system loader first and use that table only as a
 * fallback. runAgent should therefore be called after the attachments are added. It loads the
 * class, starts an AgentLauncher on a NotesThread in a new AgentThreadGroup, waits for the thread
 * to end, for a break or for the deadline, then stops and destroys the group.
 */
package lotus.notes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class AgentLoader extends ClassLoader
{

    /**
     * Default constructor.
     */
    
    AgentLoader()
    {
        // Maps slash-separated paths such as "pkg/Agent.class" to their bytes.
        files = new Hashtable();
    }

    /**
     * Find and load a named Java class.
	 * @param name class name, using "." as a delimiter
	 * @param resolve true to call ClassLoader.resolveClass()
	 * @return Class object representing the class
     */
    @Override
	public synchronized Class loadClass(String name, boolean resolve)
        throws ClassNotFoundException
    {
        // Returns a class this loader has already defined. This matters because its bytes are
        // removed from the table once it is defined.
        Class c = findLoadedClass(name);
        if(c == null)
        {
            SecurityManager securitymanager = System.getSecurityManager();
            if(securitymanager != null)
            {
                // The package is the text before the last dot. A class in the default package has
                // no dot and skips this check.
                int i = name.lastIndexOf('.');
                if(i >= 0)
                    securitymanager.checkPackageAccess(name.substring(0, i));
            }
            try
            {
                // System classes win, so an attachment cannot replace a class found on the system
                // class path.
                return findSystemClass(name);
            }
            catch(ClassNotFoundException e)
            {
                if(securitymanager != null)
                {
                    int j = name.lastIndexOf('.');
                    if(j >= 0)
                        securitymanager.checkPackageDefinition(name.substring(0, j));
                }
                // For example, "pkg.Agent" becomes "pkg/Agent.class", matching the entry names
                // stored from archives.
                String path = name.replace('.', '/') + ".class";
                byte myData[] = (byte[])files.get(path);
                if(myData == null)
                    throw new ClassNotFoundException(name);
                // A null name lets defineClass take the class name from the bytes themselves.
                c = defineClass(null, myData, 0, myData.length);
                // After this, getResourceAsStream no longer finds this path in the table; later
                // loadClass calls are served by findLoadedClass.
                files.remove(path);
            }
        }
        if(resolve)
            resolveClass(c);
        return c;
    }

    /**
     * Remember a named file.  If it's a .zip or .jar file, explode it
     * and remember the contents.
	 * @param name file name
	 * @param data file contents
     */
    
    public void addAttachment(String name, byte data[])
    {
        // An archive is stored only as its entries, never under its own name.
        if(name.endsWith(".zip") || name.endsWith(".jar"))
            explodeArchive(name, data);
        else
        if(!files.containsKey(name))
            files.put(name, data);
    }

    private native boolean getBreakStatus();

    /**
     * timeout is the time limit in minutes, and 0 means no limit.
     */
    public void runAgent(String className, long timeout, int docID, boolean restricted, long runContext, boolean redirect)
    {
        try
        {
            try
            {
                // Confirms that the system loader can see AgentBase before the agent class is
                // loaded.
                findSystemClass("lotus.notes.AgentBase");
            }
            catch(ClassNotFoundException e)
            {
                System.err.println(JavaString.resource.getString("error_loading_base_class"));

                return;
            }
            String suffix = ".class";
            // For example, "pkg/Agent.class" becomes "pkg.Agent".
            if(className.endsWith(suffix))
                className = className.substring(0, className.length() - suffix.length());
            className = className.replace('/', '.');
            Class c;
            try
            {
                c = loadClass(className);
            }
            catch(ClassNotFoundException e)
            {
                System.err.println(JavaString.resource.getString("error_loading_base_class") + " " + className);

                e.printStackTrace(System.err);
                return;
            }
            m_ai = new AgentInfo(c, timeout, docID, restricted, runContext, redirect);
            m_launcher = new AgentLauncher(m_ai);
            m_atg = new AgentThreadGroup(className);
            m_ai.newSecurityContext(m_atg);
            m_thread = new NotesThread(m_atg, m_launcher, "Launcher: " + className);
            // With a timeout of 5 the deadline is now plus 300000 ms. With 0 the deadline is now,
            // but the loop ignores it.
            long deadline = System.currentTimeMillis() + timeout * 60000L;
            m_thread.start();
            // A time limit of 0 minutes means no limit
            while(m_thread.isAlive() && !getBreakStatus() && (timeout == 0L || System.currentTimeMillis() < deadline)) 
                m_thread.join(1000L);
            // Runs however the wait ended: the agent finished, a break was requested, or time ran
            // out.
            m_atg.stop();
            // Unlike the launcher, this waits until no Notes thread in the group is active.
            while(m_atg.getActiveNotesThreadCount() > 0)
            {
                try
                {
                    Thread.sleep(250L);
                }
                catch(InterruptedException e) { }
                m_atg.stop();
            }
            // One extra pause, so that destroy is less likely to find threads that are still
            // active.
            if(m_atg.activeCount() > 0)
                try
                {
                    Thread.sleep(250L);
                }
                catch(InterruptedException e) { }
            try
            {
                // If threads are still active, destroy throws and the group is left as it is, with
                // nothing reported.
                m_atg.destroy();
            }
            catch(IllegalThreadStateException e)
            {
            }
        }
        catch(Throwable t)
        {
            // Any Throwable, including one from thread handling, is reported with the class name
            // it concerns.
            System.err.println(JavaString.resource.getString("error_executing_agent") + " " + className);

            System.err.println("-->" + t);
            t.printStackTrace(System.err);
        }
    }

    /**
     *  Explode a named .zip or .jar file, remembering each file that is
     *  found inside it.
	 * @param name attachment name
	 * @param data file contents
     */
    private void explodeArchive(String name, byte data[])
    {
        try
        {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            for(ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
            {
                String entryName = entry.getName();
                if(!entry.isDirectory() && !entryName.startsWith("META-INF/"))
                {
                    byte entryData[];
                    // ZipInputStream reports -1 when the entry's size is not known from its
                    // header, so that case is read until the end of the entry.
                    int size = (int)entry.getSize();
                    if(size == -1)
                    {
                        byte buffer[] = new byte[1024];
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        int n;
                        while((n = zip.read(buffer, 0, buffer.length)) != -1) 
                            out.write(buffer, 0, n);
                        entryData = out.toByteArray();
                    } else
                    {
                        entryData = new byte[size];
                        int off = 0;
                        int n;
                        // Reads until size bytes arrive or the entry ends early. In the early case
                        // the rest of the array stays zero.
                        while(off < size && (n = zip.read(entryData, off, size - off)) != -1)
                            off += n;
                    }
                    // Across all attachments, the first entry stored under a name wins.
                    if(!files.containsKey(entryName))
                        files.put(entryName, entryData);
                }
                zip.closeEntry();
            }
        }
        catch(ZipException e)
        {
            // ZipException is a subclass of IOException, so it must be caught first to get its own
            // message.
            System.err.println(JavaString.resource.getString("ZipException_reading_attachment") + " " + name);

            System.err.println("--> " + e);
            e.printStackTrace(System.err);
        }
        catch(IOException e)
        {
            System.err.println(JavaString.resource.getString("IOException_reading_attachment") + " " + name);

            System.err.println("--> " + e);
            e.printStackTrace(System.err);
        }
    }

    /**
     *
	 * Open a named file for input.  Simulates ClassLoader.getResourceAsStream
	 * @param name file name
     */
    @Override
	public InputStream getResourceAsStream(String name)
    {
        // Resources from the system class path take precedence over attachments.
        InputStream in = ClassLoader.getSystemResourceAsStream(name);
        if(in != null)
            return in;
        if(files.containsKey(name))
        {
            // Each call returns a new stream over the same stored array.
            return new ByteArrayInputStream((byte[])files.get(name));
        } else
        {
            return null;
        }
    }

    private AgentInfo m_ai;
    private AgentLauncher m_launcher;
    private AgentThreadGroup m_atg;
    private Thread m_thread;
    private Hashtable files;
}
