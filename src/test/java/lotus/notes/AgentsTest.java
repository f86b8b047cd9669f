/*
 * Checks that agents described by design lines are read, saved, removed, and run from class files
 * or jars attached to them. agents() compiles the agent sources into the data folder with the
 * system Java compiler. It then moves Report's class into a jar, so that class can only be loaded
 * through its attachments, and builds the mail database from DB. printed() runs an agent on the
 * server while capturing both standard streams. noAgentThreadLeft() checks after runs that no
 * agent, launcher or spawned thread is still alive. Every test calls agents() first, because it
 * needs the data folder and session that HostTest prepares.
 */
package lotus.notes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

class AgentsTest extends HostTest
{
	// The agents' sources, compiled by the test into its data folder, out of the class path.
	static final String[][] SOURCES = {
		{ "agents/Report.java", "package agents; import lotus.notes.*; public class Report extends AgentBase { public void NotesMain() { try {"
			+ " AgentContext c = getSession().getAgentContext(); java.io.PrintWriter o = getAgentOutput();"
			+ " o.println(new String(getClass().getResourceAsStream(\"/greeting.txt\").readAllBytes()).trim() + \" restricted=\" + isRestricted());"
			+ " o.println(c.getCurrentAgent().getName() + \" as \" + c.getEffectiveUserName() + \" on \" + c.getDocumentContext().getFirstItem(\"Subject\").getText()"
			+ "  + \" saved=\" + c.getSavedData().GetCppObj() + \" last=\" + (c.getLastRun() != null) + \" status=\" + c.getLastExitStatus() + \" same=\" + (c.getCurrentAgent() == c.getCurrentAgent()));"
			+ " DocumentCollection u = c.getUnprocessedDocuments();"
			+ " o.println(\"new=\" + u.getCount() + \" persons=\" + c.unprocessedSearch(\"Form = \\\"Person\\\"\", c.getLastRun(), 0).getCount()"
			+ "  + \" fair=\" + c.unprocessedFTSearch(\"fair\", 0).getCount());"
			+ " if (u.getCount() > 0) { c.updateProcessedDoc(u.getFirstDocument()); u.updateAll(); }"
			+ " } catch (Exception e) { throw new RuntimeException(e); } } }" },
		{ "Hello.java", "public class Hello extends lotus.notes.AgentBase { public void NotesMain() { getAgentOutput().println(\"hello from a class file\"); } }" },
		{ "NotAgent.java", "public class NotAgent { }" },
		{ "Spawn.java", "public class Spawn extends lotus.notes.AgentBase { public void NotesMain() {"
			+ " new Thread(() -> { while (true) try { Thread.sleep(50); } catch (InterruptedException e) { } }, \"spawned\").start(); } }" },
		{ "Fail.java", "public class Fail extends lotus.notes.AgentBase { public void NotesMain() { throw new IllegalStateException(\"no luck\"); } }" },
		{ "Loop.java", "public class Loop extends lotus.notes.AgentBase { public void NotesMain() {"
			+ " while (true) try { Thread.sleep(50); } catch (InterruptedException e) { } } }" },
	};

	/**
	 * Missing names a class with no file behind it. The view All has a sorted Subject column so
	 * that output() can find the Plans memo by key. The three docs give the first run of Report
	 * its counts: 3 unprocessed, 2 of Form Person, and 1 containing "fair".
	 */
	static final String[] DB = {
		"agent Report | class=agents.Report | files=agents.jar,greeting.txt | owner=CN=Jane Doe/O=Acme | comment=Tells | query=@All"
			+ " | server=Hub | enabled | public | restricted | output | context=1",
		"agent Hello | class=Hello.class | files=Hello.class",
		"agent Not | class=NotAgent | files=NotAgent.class",
		"agent Missing | class=Nowhere",
		"agent Spawn | class=Spawn | files=Spawn.class",
		"agent Loop | class=Loop | files=Loop.class",
		"agent Fail | class=Fail | files=Fail.class",
		"view All | select=@All",
		"column Subject | item=Subject | sorted",
		"doc Form=Memo | Subject=Plans",
		"doc Form=Person | Name=Ann | Note=the fair",
		"doc Form=Person | Name=Bob",
	};

	Database agents() throws Exception
	{
		// Sources are written under src, so the package path agents/ needs its directories created
		// first.
		Path src = dir.resolve("src");
		for (String[] s : SOURCES)
		{
			Files.createDirectories(src.resolve(s[0]).getParent());
			Files.writeString(src.resolve(s[0]), s[1]);
		}
		// There are four slots for the options, then one path per source.
		String[] args = new String[SOURCES.length + 4];
		// The compiler gets the test's own class path so the sources can resolve lotus.notes.
		args[0] = "-d"; args[1] = dir.toString(); args[2] = "-cp"; args[3] = System.getProperty("java.class.path");
		for (int i = 0; i < SOURCES.length; i++) args[i + 4] = src.resolve(SOURCES[i][0]).toString();
		// The compiler's run returns 0 only when every source compiled; the null arguments leave
		// it on the standard streams.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
		// The jar holds only Report's class, stored under its package path.
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("agents.jar"))))
		{
			jar.putNextEntry(new JarEntry("agents/Report.class"));
			jar.write(Files.readAllBytes(dir.resolve("agents/Report.class")));
		}
		// Once the loose class file is gone, Report can load only from agents.jar, which its files
		// list names.
		Files.delete(dir.resolve("agents/Report.class"));
		// This is the second file in Report's list; it is read as the resource /greeting.txt, and
		// trim drops the newline.
		Files.writeString(dir.resolve("greeting.txt"), "Hi from an attachment\n");
		return mail(DB);
	}

	// What a run prints to System.out and System.err.
	static String printed(Agent a, int[] status) throws Exception
	{
		// The original streams are kept so the finally block restores them even when runOnServer
		// throws.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Auto-flush is on so that everything printed is in b before toString reads it.
		System.setOut(new PrintStream(b, true));
		System.setErr(new PrintStream(b, true));
		// The status goes out through the array because the method's result is the captured text.
		// The tests expect 0 after a good run and 1 after a failure.
		try { status[0] = a.runOnServer(); }
		finally { System.setOut(out); System.setErr(err); }
		return b.toString();
	}

	static void noAgentThreadLeft()
	{
		// The key set of getAllStackTraces is every live thread, so a thread left running by any
		// earlier run fails here with its name as the message.
		for (Thread t : Thread.getAllStackTraces().keySet())
			assertFalse(t.getName().startsWith("AgentThread") || t.getName().startsWith("Launcher") || t.getName().equals("spawned"), t.getName());
	}

	@Test
	void agentDesignIsReadAndSaved() throws Exception
	{
		Database db = agents();
		Agent a = db.getAgent("Report");
		assertEquals("Report", a.getName());
		assertEquals("CN=Jane Doe/O=Acme", a.getOwner());
		assertEquals("Jane Doe", a.getCommonOwner());
		assertEquals("Tells", a.getComment());
		assertEquals("@All", a.getQuery());
		assertEquals("Hub", a.getServerName());
		assertTrue(a.isEnabled() && a.isPublic());
		assertNull(a.getLastRun());
		a.setEnabled(false);
		a.setServerName("Spoke");
		// Changes made through a are not seen by a fresh getAgent until save.
		assertTrue(db.getAgent("Report").isEnabled());
		a.save();
		Agent saved = db.getAgent("Report");
		assertFalse(saved.isEnabled());
		assertEquals("Spoke", saved.getServerName());
		db.getAgent("Hello").run();
		assertNotNull(db.getAgent("Hello").getLastRun());
		// After remove, getAgent no longer finds the agent and returns null.
		saved.remove();
		assertNull(db.getAgent("Report"));
	}

	// The output that the agent Report wrote to its context document.
	static String output(Database db) throws NotesException
	{
		// Report's output goes to the AgentOutput item of its context document, the memo whose
		// Subject is Plans.
		return db.getView("All").getDocumentByKey("Plans").getFirstItem("AgentOutput").getText();
	}

	@Test
	void agentsRunFromAttachedFiles() throws Exception
	{
		Database db = agents();
		int[] status = new int[1];
		assertTrue(printed(db.getAgent("Hello"), status).contains("hello from a class file"));
		assertEquals(0, status[0]);
		printed(db.getAgent("Report"), status);
		assertEquals(0, status[0]);
		assertTrue(output(db).startsWith("Hi from an attachment restricted=true"), output(db));
		noAgentThreadLeft();
	}

	@Test
	void agentContextTellsTheRun() throws Exception
	{
		Database db = agents();
		int[] status = new int[1];
		printed(db.getAgent("Report"), status);
		String[] first = output(db).split("\n");
		assertTrue(first[1].startsWith("Report as CN=Jane Doe/O=Acme on Plans saved="), first[1]);
		assertTrue(first[1].endsWith("last=false status=0 same=true"), first[1]);
		assertEquals("new=3 persons=2 fair=1", first[2]);
		printed(db.getAgent("Report"), status);
		String[] second = output(db).split("\n");
		// The second run appends its three lines to the same item, so indexes 4 and 5 hold its
		// context and count lines. The only change is that a last run now exists, and the document
		// marked processed leaves nothing new.
		assertEquals(first[1].replace("last=false", "last=true"), second[4]);
		assertEquals("new=0 persons=0 fair=0", second[5]);
	}

	@Test
	void failedRunsSayWhyAndLeaveNoThread() throws Exception
	{
		Database db = agents();
		int[] status = new int[1];
		// The class loads but is not an agent; the run prints why and ends with status 1.
		String not = printed(db.getAgent("Not"), status);
		assertTrue(not.contains("NotAgent is not derived from AgentBase."), not);
		assertEquals(1, status[0]);
		assertTrue(printed(db.getAgent("Missing"), status).contains("Error loading class Nowhere"));
		assertEquals(1, status[0]);
		// Spawn returns normally with status 0, and its spawned thread must still be gone by the
		// next noAgentThreadLeft.
		printed(db.getAgent("Spawn"), status);
		assertEquals(0, status[0]);
		assertTrue(printed(db.getAgent("Fail"), status).contains("no luck"));
		assertEquals(1, status[0]);
		noAgentThreadLeft();
		// Loop never returns, so another thread calls breakAgent after half a second. The broken
		// run then ends with status 1.
		Thread breaker = new Thread(() -> {
			try { Thread.sleep(500); } catch (InterruptedException e) { }
			lsxbe.Agents.breakAgent();
		});
		breaker.start();
		printed(db.getAgent("Loop"), status);
		assertEquals(1, status[0]);
		noAgentThreadLeft();
	}
}
