/*
 * Base class for the tests. Each test runs on the test thread between sinitThread and stermThread,
 * with its own session and temporary data folder. init points lsxbe.data at the folder and writes
 * a notes.ini naming test.nsf as the mail file and giving the verbs for Paint. mail() writes its
 * lines into test.nsf and opens it as the mail database.
 */
package lotus.notes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The base of the tests: each runs on the test thread between sinitThread and stermThread, with a
 * session and a data folder of its own for the host stand-in.
 */
abstract class HostTest
{
	@TempDir
	Path dir;
	Session s;

	@BeforeEach
	void init() throws Exception
	{
		NotesThread.sinitThread();
		s = Session.newInstance();
		System.setProperty("lsxbe.data", dir.toString());
		// RichTextTest reads Paint's verbs, Edit and Open, from this line.
		Files.writeString(dir.resolve("notes.ini"), "MailFile=test.nsf\nOLE.Paint=Edit,Open\n");
	}

	@AfterEach
	void term() { NotesThread.stermThread(); }

	/** The mail database of this test's data folder, made of the lines given. */
	Database mail(String... lines) throws Exception
	{
		Files.write(dir.resolve("test.nsf"), Arrays.asList(lines));
		return DbDirectory.openMailDatabase(s);
	}
}
