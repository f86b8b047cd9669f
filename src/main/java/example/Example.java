/*
 * Drives a sample tour of the Notes wrapper classes on its own NotesThread. main starts the thread
 * with the command-line name, or a fixed sample name, and joins it, while runNotes does all the
 * work through one Session. runNotes first prints the parts of that name and the host's
 * international settings. It then opens the mail database and walks the People view, the ACL, a
 * temporary file log, a newsletter of full-text search hits, an attachment round trip on the
 * Welcome memo and two server runs of the Tidy agent. An IOException from the file steps is
 * rethrown as a NotesException.
 */
package example;

import java.io.File;
import java.nio.file.Files;

import lotus.notes.ACL;
import lotus.notes.ACLEntry;
import lotus.notes.Agent;
import lotus.notes.Database;
import lotus.notes.DbDirectory;
import lotus.notes.Document;
import lotus.notes.DocumentCollection;
import lotus.notes.EmbeddedObject;
import lotus.notes.International;
import lotus.notes.Log;
import lotus.notes.Name;
import lotus.notes.Newsletter;
import lotus.notes.NotesException;
import lotus.notes.NotesThread;
import lotus.notes.RichTextItem;
import lotus.notes.Session;
import lotus.notes.View;

/**
 * The example: a short program on a NotesThread. It takes apart the name given on its command
 * line, prints the host's international settings, then works with the mail database of the data
 * folder: a view, the ACL, a file log, a newsletter, an attachment and an agent.
 */
public class Example extends NotesThread
{
	private final String name;

	Example(String name) { this.name = name; }

	public static void main(String[] args) throws InterruptedException
	{
		// Falls back to a sample hierarchical name when no argument is given, so the Name printout
		// always has something to take apart.
		Example e = new Example(args.length > 0 ? args[0] : "CN=Jane Doe/OU=Sales/O=Acme/C=US");
		// join makes main wait until the thread has ended, so the process stays up for the whole
		// run of runNotes.
		e.start();
		e.join();
	}

	public void runNotes() throws NotesException
	{
		// One session serves the whole run; the database and the other wrappers below are all
		// reached from it.
		Session s = Session.newInstance();

		Name n = s.createName(name);
		System.out.println("Name " + name);
		System.out.println("  canonical " + n.getCanonical() + ", abbreviated " + n.getAbbreviated() + ", hierarchical " + n.isHierarchical());
		System.out.println("  common " + n.getCommon() + ", units " + n.getOrgUnit1() + "|" + n.getOrgUnit2() + "|" + n.getOrgUnit3() + "|" + n.getOrgUnit4()
			+ ", organization " + n.getOrganization() + ", country " + n.getCountry() + ", keyword " + n.getKeyword());
		System.out.println("  given " + n.getGiven() + ", surname " + n.getSurname() + ", initials " + n.getInitials() + ", generation " + n.getGeneration()
			+ ", ADMD " + n.getADMD() + ", PRMD " + n.getPRMD());

		International i = s.getInternational();
		System.out.println("International settings");
		System.out.println("  currency " + i.getCurrencySymbol() + ", " + i.getCurrencyDigits() + " digits, suffix " + i.isCurrencySuffix()
			+ ", space " + i.isCurrencySpace() + ", zero " + i.isCurrencyZero());
		// Formats the fixed number 1234.5 with the host's own separators, e.g. 1,234.5 where the
		// thousands separator is a comma and the decimal separator a period.
		System.out.println("  numbers 1" + i.getThousandsSep() + "234" + i.getDecimalSep() + "5");
		System.out.println("  dates MDY " + i.isDateMDY() + ", DMY " + i.isDateDMY() + ", YMD " + i.isDateYMD() + ", separator " + i.getDateSep());
		System.out.println("  times 24 hour " + i.isTime24Hour() + ", separator " + i.getTimeSep() + ", " + i.getAMString() + "/" + i.getPMString()
			+ ", zone " + i.getTimeZone() + ", DST " + i.isDST());
		System.out.println("  " + i.getYesterday() + ", " + i.getToday() + ", " + i.getTomorrow());

		// A database handle that is already wrapped in this session comes back as the same
		// Database object; a handle of 0 gives null.
		Database db = DbDirectory.openMailDatabase(s);
		View view = db.getView("People");
		System.out.println("View " + view.getName() + ", sorted by " + view.getColumns().elementAt(0));
		// Walks the view in its own order: a document with a parent is a response and shows its
		// Subject, any other shows LastName, FirstName. getFirstItem gives null for a missing
		// item, so these items must exist on every document reached.
		for (Document d = view.getFirstDocument(); d != null; d = view.getNextDocument(d))
			System.out.println("  " + (view.getParentDocument(d) != null ? "  response: " + d.getFirstItem("Subject").getText()
				: d.getFirstItem("LastName").getText() + ", " + d.getFirstItem("FirstName").getText()));
		Document found = view.getDocumentByKey("Smi");
		System.out.println("  by key \"Smi\": " + (found == null ? "none" : found.getFirstItem("FirstName").getText()));

		ACL acl = db.getACL();
		System.out.println("ACL, roles " + acl.getRoles());
		// Entries are walked by passing the previous one to getNextEntry until it gives null.
		for (ACLEntry e = acl.getFirstEntry(); e != null; e = acl.getNextEntry(e))
			System.out.println("  " + e.getName() + ": level " + e.getLevel() + ", roles " + e.getRoles());

		try
		{
			File file = File.createTempFile("example", ".log");
			Log log = s.createLog("Example");
			// Set before openFileLog, the call that opens the file, so that it is in force when
			// the file is opened.
			log.setOverwriteFile(true);
			log.openFileLog(file.getPath());
			log.logAction("Opened " + db.getView("All").getName());
			log.logError(3, "No such view: Archive");
			// The log is closed before its counts are printed and its file is read back.
			log.close();
			System.out.println("File log, " + log.getNumActions() + " action and " + log.getNumErrors() + " error:");
			for (String line : Files.readAllLines(file.toPath())) System.out.println("  " + line);

			// Starts from the People view's documents for an empty key; FTSearch then narrows the
			// collection to those that match "fair" before the newsletter is built from it.
			DocumentCollection docs = view.getAllDocumentsByKey("", false);
			docs.FTSearch("fair", 0);
			printNewsletter(s, db, docs);

			Document memo = db.getView("All").getDocumentByKey("Welcome", true);
			// The cast holds only when Body is rich text, since Document.getFirstItem builds a
			// RichTextItem just for rich-text items.
			RichTextItem body = (RichTextItem)memo.getFirstItem("Body");
			body.addNewLine();
			body.appendText("The log is attached.");
			// Attaches the log file itself, so the file must still exist here; it is deleted only
			// after the copy has been compared.
			EmbeddedObject att = body.embedObject(EmbeddedObject.EMBED_ATTACHMENT, null, file.getPath(), null);
			File copy = File.createTempFile("example", ".copy");
			// Finds the attachment again by its name and extracts it to a second temp file;
			// comparing both files line by line shows whether the round trip kept the content.
			body.getEmbeddedObject(att.getName()).extractFile(copy.getPath());
			System.out.println("Attached " + att.getName() + ", " + att.getFileSize() + " bytes; extracted "
				+ (Files.readAllLines(copy.toPath()).equals(Files.readAllLines(file.toPath())) ? "the same" : "other") + " lines");
			System.out.println("  body: " + body.getFormattedText(false, 0, 0).replace("\n", " / "));
			file.delete();
			copy.delete();
		}
		catch (java.io.IOException e)
		{
			// runNotes declares only NotesException, so an I/O failure of the temp files is
			// wrapped with its text.
			throw new NotesException(e.toString());
		}

		Agent agent = db.getAgent("Tidy");
		System.out.println("Agent " + agent.getName() + " (" + agent.getComment() + "), owner " + agent.getCommonOwner());
		// Two runs show the status of each and how the last run time changes between them.
		for (int run = 1; run <= 2; run++)
		{
			int status = agent.runOnServer();
			System.out.println("  run " + run + ", status " + status + ", last run " + agent.getLastRun());
		}
		// Fetches the Welcome memo again after the agent runs and prints its AgentOutput item.
		Document context = db.getView("All").getDocumentByKey("Welcome", true);
		System.out.println("  output:\n" + context.getFirstItem("AgentOutput").getText());
	}

	// A newsletter of the documents that a search found, with their scores and subjects.
	private static void printNewsletter(Session s, Database db, DocumentCollection docs) throws NotesException
	{
		Newsletter news = s.createNewsletter(docs);
		news.setDoScore(true);
		news.setDoSubject(true);
		// The People documents carry LastName, so that item serves as the subject of each entry.
		news.setSubjectItemName("LastName");
		// The newsletter is formatted as a document of db with a link to each document of the
		// collection.
		Document msg = news.formatMsgWithDoclinks(db);
		System.out.println("Newsletter of " + docs.getCount() + " documents for \"" + docs.getQuery() + "\":");
		// The (?m)^ pattern matches at the start of every line, so each line of the body text is
		// indented by two spaces.
		System.out.print(((RichTextItem)msg.getFirstItem("Body")).getFormattedText(false, 0, 0).replaceAll("(?m)^", "  "));
	}
}
