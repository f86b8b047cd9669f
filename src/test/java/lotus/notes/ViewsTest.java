/*
 * Checks views, columns and document collections over a database of people and their responses.
 * The tests cover walking in view order and by tree, keys, full-text searches, and view
 * properties. They also cover auto-update and refresh, collections being stamped, foldered and
 * deleted, and item values. walk() follows getFirstDocument and getNextDocument until null and
 * reads each document through text(). text() shows Last for a person and Note for a response.
 */
package lotus.notes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ViewsTest extends HostTest
{
	/**
	 * $REF=n makes a document a response to the nth document line, counting from 1. Both Note docs
	 * with $REF=1 answer Smith, and the one with $REF=3 answers the first reply.
	 */
	static final String[] DB = {
		"view People | aliases=Staff | select=SELECT Form = \"Person\" | default | readers=Jane",
		"column Last | item=Last | sorted | width=20",
		"column First | item=First | category | formula=@Left(First; 1)",
		"column Note | item=Note | hidden | response",
		"view All | select=@All",
		"folder Keep",
		"doc Form=Person | Last=Smith | First=Ann | Note=fair fair",
		"doc Form=Person | Last=Brown | First=Bob | Tags=east;west",
		"doc Form=Note | $REF=1 | Note=first reply about the fair",
		"doc Form=Note | $REF=1 | Note=second reply",
		"doc Form=Note | $REF=3 | Note=reply to the reply",
		"doc Form=Person | Last=Smithers | First=Al | Age=42",
	};

	static List<String> walk(View v) throws NotesException
	{
		List<String> l = new ArrayList<>();
		for (Document d = v.getFirstDocument(); d != null; d = v.getNextDocument(d)) l.add(text(d));
		return l;
	}

	static String text(Document d) throws NotesException
	{
		Item i = d.getFirstItem("Last");
		return i != null ? i.getText() : d.getFirstItem("Note").getText();
	}

	@Test
	void viewIsWalkedInOrder() throws Exception
	{
		View v = mail(DB).getView("People");
		// Top-level docs are sorted on Last, and each one's responses follow it depth-first. So
		// "reply to the reply" comes before "second reply", and Smithers comes after all of
		// Smith's responses.
		assertEquals(List.of("Brown", "Smith", "first reply about the fair", "reply to the reply", "second reply", "Smithers"), walk(v));
		Document last = v.getLastDocument();
		assertEquals("Smithers", text(last));
		assertEquals("second reply", text(v.getPrevDocument(last)));
		// Positions count from 1 over every row, responses included, so 2 is Smith and 5 is
		// "second reply".
		assertEquals("Smith", text(v.getNthDocument(2)));
		Document smith = v.getNthDocument(2), first = v.getChild(smith);
		assertEquals("first reply about the fair", text(first));
		assertSame(smith, v.getParentDocument(first));
		assertEquals("second reply", text(v.getNextSibling(first)));
		assertSame(first, v.getPrevSibling(v.getNextSibling(first)));
		// Siblings are on the same level, so Smith's next sibling skips its responses and lands on
		// Smithers.
		assertEquals("Smithers", text(v.getNextSibling(smith)));
	}

	@Test
	void branchEndsGiveNull() throws Exception
	{
		View v = mail(DB).getView("People");
		Document brown = v.getFirstDocument(), second = v.getNthDocument(5);
		assertNull(v.getPrevDocument(brown));
		assertNull(v.getNextDocument(v.getLastDocument()));
		// There are six rows, so 7 and 0 are both out of range and give null.
		assertNull(v.getNthDocument(7));
		assertNull(v.getNthDocument(0));
		assertNull(v.getChild(brown));
		assertNull(v.getParentDocument(brown));
		assertNull(v.getPrevSibling(brown));
		assertNull(v.getNextSibling(second));
		// Row 4, "reply to the reply", is an only child, so it has no previous sibling.
		assertNull(v.getPrevSibling(v.getNthDocument(4)));
		assertNull(v.getNextSibling(v.getLastDocument()));
	}

	@Test
	void keysSearchesAndProperties() throws Exception
	{
		Database db = mail(DB);
		View v = db.getView("Staff");
		// Keys match the first sorted column regardless of case. Without exact match "Smith" finds
		// both Smith and Smithers.
		assertEquals("Smith", text(v.getDocumentByKey("smith", true)));
		assertEquals(2, v.getAllDocumentsByKey("Smith").getCount());
		assertEquals("Smithers", text(v.getDocumentByKey(new Vector<>(Arrays.asList("Smith", "Al")))));
		// A vector key matches column by column; required exact, "Smith" no longer matches
		// Smithers.
		assertNull(v.getDocumentByKey(new Vector<>(Arrays.asList("Smith", "Al")), true));

		// A search returns its hit count and narrows the view to the hits, and 0 sets no limit.
		// With a limit of 2, the three replies drop to the two kept, the best first.
		assertEquals(2, v.FTSearch("fair", 0));
		assertEquals(List.of("Smith", "first reply about the fair"), walk(v));
		assertEquals(2, v.FTSearch("REPLY", 2));
		assertEquals(List.of("reply to the reply", "first reply about the fair"), walk(v));
		// clear undoes the search, bringing back all six rows.
		v.clear();
		assertEquals(6, walk(v).size());

		assertEquals("People", v.getName());
		assertEquals(List.of("Staff"), v.getAliases());
		assertEquals(List.of("Jane"), v.getReaders());
		assertTrue(v.isDefaultView() && !v.isFolder() && !v.isCalendar() && v.isAutoUpdate());
		assertEquals(32, v.getUniversalID().length());
		assertNotNull(v.getCreated().getLocalTime());
		v.setReaders(new Vector<>(Arrays.asList("Ann")));
		v.setProtectReaders(true);
		assertEquals(List.of("Ann"), v.getReaders());
		assertTrue(v.isProtectReaders());
		assertTrue(db.getView("Keep").isFolder());
		v.remove();
		assertNull(db.getView("People"));
	}

	@Test
	void keyMatchingAndEmptySearch() throws Exception
	{
		View v = mail(DB).getView("People");
		assertEquals(2, v.getAllDocumentsByKey("smi", false).getCount());
		assertEquals(0, v.getAllDocumentsByKey("smi", true).getCount());
		assertNull(v.getDocumentByKey("Smit", true));
		// A search with no hits leaves the view empty.
		assertEquals(0, v.FTSearch("fair dragons", 0));
		assertNull(v.getFirstDocument());
	}

	@Test
	void autoUpdateOffKeepsEntriesUntilRefresh() throws Exception
	{
		Database db = mail(DB);
		View v = db.getView("People");
		// A blank key without exact match takes the three people.
		DocumentCollection people = v.getAllDocumentsByKey("", false);
		v.setAutoUpdate(false);
		people.stampAll("Form", "Gone");
		// With auto-update off the view keeps its six rows, even though no person now matches the
		// selection. After refresh it is empty, responses included.
		assertEquals(6, walk(v).size());
		v.refresh();
		assertNull(v.getFirstDocument());
		v.setAutoUpdate(true);
		people.stampAll("Form", "Person");
		// With auto-update back on, the view follows the change without a refresh.
		assertEquals(6, walk(v).size());
	}

	@Test
	void columnsAreRead() throws Exception
	{
		View v = mail(DB).getView("People");
		Vector cols = v.getColumns();
		ViewColumn last = (ViewColumn)cols.get(0), first = (ViewColumn)cols.get(1), note = (ViewColumn)cols.get(2);
		assertEquals("Last", last.getTitle());
		assertEquals("Last", last.getItemName());
		// Positions count from 1 in column order.
		assertEquals(1, last.getPosition());
		assertEquals(20, last.getWidth());
		assertTrue(last.isSorted() && !last.isCategory() && !last.isHidden() && !last.isResponse());
		assertEquals("@Left(First; 1)", first.getFormula());
		assertEquals(2, first.getPosition());
		assertTrue(first.isCategory());
		assertTrue(note.isHidden() && note.isResponse());
		assertEquals(3, note.getPosition());
		v.remove();
		// Removing the view makes every column taken from it refuse use.
		for (Object c : cols) assertThrows(NotesException.class, ((ViewColumn)c)::getTitle);
	}

	@Test
	void collectionsAreWalkedSearchedStampedAndFoldered() throws Exception
	{
		Database db = mail(DB);
		DocumentCollection c = db.getView("People").getAllDocumentsByKey("", false);
		assertEquals(3, c.getCount());
		assertEquals("Brown", text(c.getFirstDocument()));
		assertEquals("Smith", text(c.getNextDocument(c.getFirstDocument())));
		assertEquals("Smith", text(c.getPrevDocument(c.getLastDocument())));
		assertEquals("Smithers", text(c.getNthDocument(3)));
		// A collection from keys is not sorted, and it becomes sorted once a search has ranked it.
		assertFalse(c.isSorted());

		c.stampAll("Status", "seen");
		assertEquals("seen", c.getLastDocument().getFirstItem("Status").getText());
		c.putAllInFolder("Keep");
		// The folder New does not exist yet, so putAllInFolder creates it.
		c.putAllInFolder("New");
		assertEquals(3, walk(db.getView("New")).size());
		// The search narrows the collection to the two Smith names and keeps "smith" as its query.
		c.FTSearch("smith", 0);
		assertTrue(c.isSorted());
		assertEquals("smith", c.getQuery());
		assertEquals(2, c.getCount());
		// Only the two remaining hits leave Keep, so Brown stays. removeAll then deletes them,
		// leaving People with Brown alone.
		c.removeAllFromFolder("Keep");
		assertEquals(List.of("Brown"), walk(db.getView("Keep")));
		c.removeAll(true);
		assertEquals(0, c.getCount());
		assertEquals(List.of("Brown"), walk(db.getView("People")));
	}

	@Test
	void folderIsMadeWhenMissingButNotOverAView() throws Exception
	{
		Database db = mail(DB);
		DocumentCollection c = db.getView("People").getAllDocumentsByKey("Brown", true);
		assertNull(db.getView("Later"));
		c.putAllInFolder("Later");
		assertTrue(db.getView("Later").isFolder());
		assertEquals(List.of("Brown"), walk(db.getView("Later")));
		// An existing view that is not a folder is refused rather than filled.
		assertThrows(NotesException.class, () -> c.putAllInFolder("All"));
	}

	@Test
	void resultsAreRead() throws Exception
	{
		View v = mail(DB).getView("People");
		Document brown = v.getFirstDocument();
		// A multi-value item reads back joined by semicolons.
		assertEquals("east;west", brown.getFirstItem("Tags").getText());
		assertEquals("42", v.getLastDocument().getFirstItem("Age").getText());
		assertNull(brown.getFirstItem("Age"));
		DateTime created = v.getLastModified();
		// The view's last-modified time is checked against the file's modified time, formatted the
		// same way in the short style of the default locale.
		assertEquals(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT)
			.format(new java.util.Date(dir.resolve("test.nsf").toFile().lastModified())), created.toString());
	}
}
