/*
 * Checks that a Log writes to wherever it was last opened: a file, the database, standard output,
 * a mail memo, or an agent's log. It also checks how its flags govern what is counted and written.
 * Newsletter turns a searched collection into a memo of doclinks, optionally with scores and
 * subjects, or copies one of its documents. Every test first builds the database from DB, because
 * database logs, mail logs and newsletters write into its views.
 */
package lotus.notes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class LogsTest extends HostTest
{
	/**
	 * The views select the forms that log documents, memos and notes use. Logger names the nested
	 * class below, found on the test class path. The three notes give the newsletter its search
	 * hits.
	 */
	static final String[] DB = {
		"view Log | select=Form = \"Log\"",
		"column Text | item=Text | sorted",
		"view Memos | select=Form = \"Memo\"",
		"column Subject | item=Subject | sorted",
		"view Notes | select=Form = \"Note\"",
		"column Title | item=Title | sorted",
		"agent Logger | class=lotus.notes.LogsTest$Logger",
		"doc Form=Note | Title=Fair | Body=the fair the fair",
		"doc Form=Note | Title=Market | Body=market and fair",
		"doc Form=Note | Title=Zoo | Body=rich:a zoo",
	};

	/** An agent that logs to its agent log. */
	public static class Logger extends AgentBase
	{
		/**
		 * The agent opens its agent log and records one action. The test finds that action on
		 * standard output, as "Logger: agent at work".
		 */
		public void NotesMain()
		{
			try
			{
				Log log = getSession().createLog("Logger");
				log.openAgentLog();
				log.logAction("agent at work");
				log.close();
			}
			catch (NotesException e) { throw new RuntimeException(e); }
		}
	}

	static String body(Document d) throws NotesException
	{
		// Passing false with 0 and 0 gives the whole body without style markers, as RichTextTest
		// shows.
		return ((RichTextItem)d.getFirstItem("Body")).getFormattedText(false, 0, 0);
	}

	@Test
	void logsWriteWhereTheyAreOpened() throws Exception
	{
		Database db = mail(DB);
		Path file = dir.resolve("run.log");
		Log log = s.createLog("Tester");
		assertEquals("Tester", log.getProgramName());
		log.openFileLog(file.toString());
		log.logAction("started");
		log.logError(7, "disk full");
		log.close();
		List<String> lines = Files.readAllLines(file);
		// Only the end of each line is checked, "program: message"; what comes before it is not
		// checked.
		assertTrue(lines.get(0).endsWith(" Tester: started"), lines.get(0));
		assertTrue(lines.get(1).endsWith(" Tester: Error 7: disk full"), lines.get(1));
		assertEquals(1, log.getNumActions());
		assertEquals(1, log.getNumErrors());

		// After reopening into the database, each action becomes a document whose Text and Program
		// items the Log view can find by key.
		log.openNotesLog(null, "test.nsf");
		log.logAction("into the database");
		assertEquals("Tester", db.getView("Log").getDocumentByKey("into the database", true).getFirstItem("Program").getText());

		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try
		{
			// Event output and the agent's log both reach standard output, so it is captured
			// around these two calls.
			log.logEvent("disk low", "Queue", Log.EV_RESOURCE, Log.SEV_WARNING1);
			db.getAgent("Logger").run();
		}
		finally { System.setOut(out); }
		assertTrue(b.toString().contains("disk low"));
		assertTrue(b.toString().contains("Logger: agent at work"), b.toString());
	}

	@Test
	void flagsDecideWhatIsCountedAndWritten() throws Exception
	{
		mail(DB);
		Path file = dir.resolve("flags.log");
		Log log = s.createLog("Flags");
		// By default actions and errors are logged and an existing file is appended to.
		assertTrue(log.isLogActions() && log.isLogErrors() && !log.isOverwriteFile());
		log.openFileLog(file.toString());
		// A call made while its kind is switched off is neither counted nor written. Of the four
		// calls, only the two "shown" lines reach the file, so each count is 1.
		log.setLogActions(false);
		log.logAction("hidden");
		log.logError(1, "shown");
		log.setLogErrors(false);
		log.setLogActions(true);
		log.logError(2, "hidden");
		log.logAction("shown");
		log.close();
		assertEquals(1, log.getNumActions());
		assertEquals(1, log.getNumErrors());
		assertEquals(2, Files.readAllLines(file).size());
		assertTrue(Files.readString(file).contains("shown") && !Files.readString(file).contains("hidden"));
	}

	@Test
	void overwriteReplacesTheFile() throws Exception
	{
		mail(DB);
		Path file = dir.resolve("over.log");
		Files.writeString(file, "old line\n");
		Log log = s.createLog("Over");
		log.openFileLog(file.toString());
		log.logAction("appended");
		log.close();
		// By default the file is appended to, so the old line plus the new one makes 2.
		assertEquals(2, Files.readAllLines(file).size());
		log.setOverwriteFile(true);
		log.openFileLog(file.toString());
		log.logAction("alone");
		log.close();
		assertEquals(1, Files.readAllLines(file).size());
		// Counting restarts with the new open: one action, not the two logged in total.
		assertEquals(1, log.getNumActions());
	}

	@Test
	void mailLogSendsOnClose() throws Exception
	{
		Database db = mail(DB);
		Log log = s.createLog("Mailer");
		log.openMailLog(new Vector<>(Arrays.asList("Ann", "Bob")), "Nightly run");
		log.logAction("one");
		log.logError(3, "two");
		// Nothing is mailed until close, so the Memos view is still empty.
		assertNull(db.getView("Memos").getLastDocument());
		log.close();
		Document memo = db.getView("Memos").getDocumentByKey("Nightly run");
		// The recipients are stored as one item that reads back joined by semicolons.
		assertEquals("Ann;Bob", memo.getFirstItem("SendTo").getText());
		String[] lines = body(memo).split("\n");
		assertTrue(lines[0].endsWith("Mailer: one") && lines[1].endsWith("Mailer: Error 3: two"), body(memo));
	}

	@Test
	void newslettersLinkOrHoldTheDocuments() throws Exception
	{
		Database db = mail(DB);
		// A blank key without exact match takes all three notes, and the search for "fair" keeps
		// the two that contain it.
		DocumentCollection c = db.getView("Notes").getAllDocumentsByKey("", false);
		c.FTSearch("fair", 0);
		Newsletter news = s.createNewsletter(c);
		Document plain = news.formatMsgWithDoclinks(db);
		// Without score or subject, each document is one doclink line.
		assertEquals("<doclink>\n<doclink>\n", body(plain));
		news.setDoScore(true);
		news.setDoSubject(true);
		news.setSubjectItemName("Title");
		assertTrue(news.isDoScore() && news.isDoSubject());
		assertEquals("Title", news.getSubjectItemName());
		// With a null database the memo goes to the mail database, where it is the last document
		// in Memos.
		Document full = news.formatMsgWithDoclinks(null);
		// The scores appear in front and the list runs from the higher score down: Fair has 3,
		// Market has 1.
		assertEquals("3 Fair <doclink>\n1 Market <doclink>\n", body(full));
		assertSame(full, DbDirectory.openMailDatabase(s).getView("Memos").getLastDocument());
		news.setDoScore(false);
		assertEquals("Fair <doclink>\nMarket <doclink>\n", body(news.formatMsgWithDoclinks(db)));

		// The index counts from 1 over the searched collection, so 2 is Market. A null database or
		// an index past 2 is refused.
		Document copy = news.formatDocument(db, 2);
		assertEquals("Market", copy.getFirstItem("Title").getText());
		assertEquals("market and fair", copy.getFirstItem("Body").getText());
		assertThrows(NotesException.class, () -> news.formatDocument(null, 1));
		assertThrows(NotesException.class, () -> news.formatDocument(db, 3));
	}
}
