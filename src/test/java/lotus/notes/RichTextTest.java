/*
 * Checks appending to rich text and reading it back as plain or style-marked text. It also checks
 * attachments and embedded objects: how they are found, what they report, extracting, removing,
 * and verbs. body() reopens the mail database and finds an item by exact Subject key, so each test
 * calls mail(DB) before using it.
 */
package lotus.notes;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class RichTextTest extends HostTest
{
	/**
	 * The Plan document has two rich items for appending one to the other. The Zoo document's
	 * empty body takes an embedded object.
	 */
	static final String[] DB = {
		"view All | select=@All",
		"column Subject | item=Subject | sorted",
		"doc Subject=Plan | Body=rich:Dear team, | Notes=rich:See the map",
		"doc Subject=Zoo | Body=rich:",
	};

	RichTextItem body(String subject, String item) throws Exception
	{
		return (RichTextItem)DbDirectory.openMailDatabase(s).getView("All").getDocumentByKey(subject, true).getFirstItem(item);
	}

	@Test
	void richTextIsAppendedAndRead() throws Exception
	{
		mail(DB);
		RichTextItem body = body("Plan", "Body"), notes = body("Plan", "Notes");
		body.addNewLine();
		body.addTab(2);
		body.appendText("the plan");
		body.appendStyle(s.createRichTextStyle());
		body.appendText(" is set");
		// A doclink reads as its title in angle brackets, and a style appears as <style> only when
		// the first argument is true.
		body.appendDocLink(body.parent, "the plan");
		// Two new lines come before the appended item's text.
		body.addNewLine(2, false);
		body.appendRTItem(notes);
		assertEquals("Dear team,\n\t\tthe plan is set<the plan>\n\nSee the map", body.getFormattedText(false, 0, 0));
		assertEquals("Dear team,\n\t\tthe plan<style> is set<the plan>\n\nSee the map", body.getFormattedText(true, 0, 0));
		assertEquals(body.getFormattedText(false, 0, 0), body.getText());
	}

	@Test
	void formattedTextFromOffsetForLength() throws Exception
	{
		mail(DB);
		RichTextItem body = body("Plan", "Body");
		// In "Dear team," offset 5 with length 4 gives "team". Length 0 runs to the end, and an
		// offset past the end gives "".
		assertEquals("team", body.getFormattedText(false, 5, 4));
		assertEquals("team,", body.getFormattedText(false, 5, 0));
		assertEquals("", body.getFormattedText(false, 50, 3));
	}

	@Test
	void attachmentsAreFoundExtractedAndRemoved() throws Exception
	{
		mail(DB);
		Path file = dir.resolve("map.bin");
		byte[] bytes = { 1, 2, 3, 0, 42 };
		Files.write(file, bytes);
		RichTextItem body = body("Plan", "Body");
		// With nothing embedded, the result is null rather than an empty list.
		assertNull(body.getEmbeddedObjects());
		EmbeddedObject att = body.embedObject(EmbeddedObject.EMBED_ATTACHMENT, null, file.toString(), null);
		// Lookup by name ignores case, but only the file name counts.
		assertSame(att, body.getEmbeddedObject("MAP.bin"));
		assertNull(body.getEmbeddedObject("plan.bin"));
		assertEquals(List.of(att), body.getEmbeddedObjects());
		assertEquals("map.bin", att.getName());
		// The name is just the file name, while the source keeps the full path given.
		assertEquals(file.toString(), att.getSource());
		assertEquals(EmbeddedObject.EMBED_ATTACHMENT, att.getType());
		assertEquals(5, att.getFileSize());
		assertSame(body, att.getParent());
		Path out = dir.resolve("out.bin");
		att.extractFile(out.toString());
		assertArrayEquals(bytes, Files.readAllBytes(out));
		att.remove();
		assertNull(body.getEmbeddedObjects());
		assertThrows(NotesException.class, att::getName);
		assertThrows(NotesException.class, () -> body.embedObject(EmbeddedObject.EMBED_ATTACHMENT, null, dir.resolve("none.bin").toString(), null));
	}

	@Test
	void objectsTakeTheVerbsOfTheirClass() throws Exception
	{
		mail(DB);
		RichTextItem body = body("Zoo", "Body");
		// The verbs come from the OLE.Paint line of notes.ini.
		EmbeddedObject obj = body.embedObject(EmbeddedObject.EMBED_OBJECT, "Paint", null, null);
		assertEquals(List.of("Edit", "Open"), obj.getVerbs());
		assertEquals("Paint", obj.getClassName());
		assertEquals(EmbeddedObject.EMBED_OBJECT, obj.getType());
		// Verbs match regardless of case, so "open" finds Open; a verb not in the list is refused.
		obj.doVerb("open");
		assertThrows(NotesException.class, () -> obj.doVerb("Print"));
		assertNotEquals(0, obj.activate(true));
		assertEquals(obj.GetCppObj(), obj.getObject());
		assertThrows(NotesException.class, () -> body.embedObject(EmbeddedObject.EMBED_OBJECTLINK, "Sketch", null, null));
	}
}
