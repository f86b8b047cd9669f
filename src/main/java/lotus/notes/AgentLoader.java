package lotus.notes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Defines agent classes from attachment bytes, keyed by slash-separated path such as
 * "a/b/C.class".
 */
public class AgentLoader extends ClassLoader
{

    /**
     * Default constructor.
     */
    
    AgentLoader()
    {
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
        Class class1 = findLoadedClass(name);
        if(class1 == null)
        {
            SecurityManager securitymanager = System.getSecurityManager();
            if(securitymanager != null)
            {
                int i = name.lastIndexOf('.');
                if(i >= 0)
                    securitymanager.checkPackageAccess(name.substring(0, i));
            }
            try
            {
                // System classes always win, so an attachment can never replace one.
                return findSystemClass(name);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                if(securitymanager != null)
                {
                    int j = name.lastIndexOf('.');
                    if(j >= 0)
                        securitymanager.checkPackageDefinition(name.substring(0, j));
                }
                // A name such as "a.b.C" becomes the key "a/b/C.class".
                String s = (new StringBuffer(String.valueOf(name.replace('.', '/')))).append(".class").toString();
                byte myData[] = (byte[])files.get(s);
                if(myData == null)
                    throw new ClassNotFoundException(name);
                // The bytes are dropped once defined. Later loads of the class come from
                // findLoadedClass.
                class1 = defineClass(null, myData, 0, myData.length);
                files.remove(s);
            }
        }
        if(resolve)
            resolveClass(class1);
        return class1;
    }

    /**
     * Remember a named file.  If it's a .zip or .jar file, explode it
     * and remember the contents.
	 * @param s file name
	 * @param abyte0 file contents
     */
    
    public void addAttachment(String s, byte abyte0[])
    {
        // For a duplicate name the first copy kept wins. Archives are unpacked into their entries
        // rather than stored whole.
        if(s.endsWith(".zip") || s.endsWith(".jar"))
            explodeArchive(s, abyte0);
        else
        if(!files.containsKey(s))
            files.put(s, abyte0);
    }

    private native boolean getBreakStatus();

    /**
     * l is the time limit in minutes, and 0 means no limit.
     */
    public void runAgent(String s, long l, int i, boolean flag, long l1, boolean flag1)
    {
        try
        {
            try
            {
                // If AgentBase cannot be loaded from the system loader, no agent is started.
                findSystemClass("lotus.notes.AgentBase");
            }
            catch(ClassNotFoundException classnotfoundexception1)
            {
                System.err.println(JavaString.resource.getString("error_loading_base_class"));

                return;
            }
            String s1 = ".class";
            // A name such as "a/b/C.class" becomes "a.b.C".
            if(s.endsWith(s1))
                s = s.substring(0, s.length() - s1.length());
            s = s.replace('/', '.');
            Class class1;
            try
            {
                class1 = loadClass(s);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                System.err.println((new StringBuffer(String.valueOf(JavaString.resource.getString("error_loading_base_class")))).append(" ").append(s).toString());

                classnotfoundexception.printStackTrace(System.err);
                return;
            }
            m_ai = new AgentInfo(class1, l, i, flag, l1, flag1);
            m_launcher = new AgentLauncher(m_ai);
            m_atg = new AgentThreadGroup(s);
            m_ai.newSecurityContext(m_atg);
            m_thread = new NotesThread(m_atg, m_launcher, (new StringBuffer("Launcher: ")).append(s).toString());
            // With l = 5 the deadline is now + 300000 ms.
            long l2 = System.currentTimeMillis() + l * 60000L;
            m_thread.start();
            // A time limit of 0 minutes means no limit
            while(m_thread.isAlive() && !getBreakStatus() && (l == 0L || System.currentTimeMillis() < l2)) 
                m_thread.join(1000L);
            boolean flag2 = true;
            // The limit is 0 here, unlike the launcher's check, because the calling thread is not
            // in m_atg.
            m_atg.stop();
            while(flag2) 
                if(m_atg.getActiveNotesThreadCount() > 0)
                {
                    flag2 = true;
                    try
                    {
                        Thread.sleep(250L);
                    }
                    catch(InterruptedException interruptedexception) { }
                    m_atg.stop();
                } else
                {
                    flag2 = false;
                }
            if(m_atg.activeCount() > 0)
                try
                {
                    Thread.sleep(250L);
                }
                catch(InterruptedException interruptedexception2) { }
            try
            {
                // A group that still has live threads is left in place, and the error is not
                // reported.
                m_atg.destroy();
            }
            catch(IllegalThreadStateException illegalthreadstateexception)
            {
            }
        }
        catch(Throwable throwable)
        {
            System.err.println((new StringBuffer(String.valueOf(JavaString.resource.getString("error_executing_agent")))).append(" ").append(s).toString());

            System.err.println((new StringBuffer("-->")).append(throwable).toString());
            throwable.printStackTrace(System.err);
        }
    }

    /**
     *  Explode a named .zip or .jar file, remembering each file that is
     *  found inside it.
	 * @param s attachment name
	 * @param abyte0 file contents
     */
    private void explodeArchive(String s, byte abyte0[])
    {
        try
        {
            ZipInputStream zipinputstream = new ZipInputStream(new ByteArrayInputStream(abyte0));
            for(ZipEntry zipentry = zipinputstream.getNextEntry(); zipentry != null; zipentry = zipinputstream.getNextEntry())
            {
                String s1 = zipentry.getName();
                // Directories and META-INF entries are not stored.
                if(!zipentry.isDirectory() && !s1.startsWith("META-INF/"))
                {
                    byte abyte1[];
                    int j = (int)zipentry.getSize();
                    // A size of -1 means the size is unknown, so the entry is read to its end in 1
                    // KB chunks.
                    if(j == -1)
                    {
                        byte abyte2[] = new byte[1024];
                        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                        int i;
                        while((i = zipinputstream.read(abyte2, 0, abyte2.length)) != -1) 
                            bytearrayoutputstream.write(abyte2, 0, i);
                        abyte1 = bytearrayoutputstream.toByteArray();
                    } else
                    {
                        abyte1 = new byte[j];
                        int off = 0;
                        int n;
                        // A read may return fewer bytes than asked for, so the loop continues
                        // until the declared size is reached or the stream ends.
                        while(off < j && (n = zipinputstream.read(abyte1, off, j - off)) != -1)
                            off += n;
                    }
                    // An entry keeps the first bytes stored under its name. Entries read before a
                    // ZipException or IOException stay stored.
                    if(!files.containsKey(s1))
                        files.put(s1, abyte1);
                }
                zipinputstream.closeEntry();
            }
        }
        catch(ZipException zipexception)
        {
            System.err.println((new StringBuffer(String.valueOf(JavaString.resource.getString("ZipException_reading_attachment")))).append(" ").append(s).toString());

            System.err.println((new StringBuffer("--> ")).append(zipexception).toString());
            zipexception.printStackTrace(System.err);
        }
        catch(IOException ioexception)
        {
            System.err.println((new StringBuffer(String.valueOf(JavaString.resource.getString("IOException_reading_attachment")))).append(" ").append(s).toString());

            System.err.println((new StringBuffer("--> ")).append(ioexception).toString());
            ioexception.printStackTrace(System.err);
        }
    }

    /**
     *
	 * Open a named file for input.  Simulates ClassLoader.getResourceAsStream
	 * @param s file name
     */
    @Override
	public InputStream getResourceAsStream(String s)
    {
        // System resources take priority. Stored bytes are not removed, so each call returns a new
        // stream over them.
        InputStream inputstream = ClassLoader.getSystemResourceAsStream(s);
        if(inputstream != null)
            return inputstream;
        if(files.containsKey(s))
        {
            byte abyte1[] = (byte[])files.get(s);
            return new ByteArrayInputStream(abyte1);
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
