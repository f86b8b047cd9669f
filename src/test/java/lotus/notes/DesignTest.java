/*
 * Checks the ACL and forms read from a mail database's design lines: entries in order, roles,
 * entry flags, names, removal and refusals. It also checks that ACL changes last only after save.
 * Every test builds a fresh database from DB through mail(), so no change leaks between tests.
 * count() walks the entries with getFirstEntry and getNextEntry until null.
 */
package lotus.notes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class DesignTest extends HostTest
{
	/**
	 * ACL lines give the entry name, the level, its roles and its flags. The form lines give
	 * aliases, fields, readers and protection, or mark a subform.
	 */
	static final String[] DB = {
		"role Admin", "role Reader",
		"acl -Default- | 2",
		"acl CN=Jane Doe/O=Acme | 6 | Admin | createdocuments deletedocuments",
		"acl CN=Ann Smith/O=Acme | 3 | Admin,Reader | publicreader",
		"form Memo | aliases=Mail,Note | fields=Subject,Body | readers=Jane | protectusers",
		"form Footer | subform",
	};

	@Test
	void aclEntriesAndRolesAreSaved() throws Exception
	{
		ACL acl = mail(DB).getACL();
		ACLEntry e = acl.getFirstEntry();
		assertEquals("-Default-", e.getName());
		assertEquals("CN=Jane Doe/O=Acme", (e = acl.getNextEntry(e)).getName());
		// getEntry matches an abbreviated name to the canonical entry and returns the same
		// wrapper.
		assertSame(e, acl.getEntry("Jane Doe/Acme"));
		// There are three entries, so the one after the third is null.
		assertNull(acl.getNextEntry(acl.getNextEntry(e)));
		assertNull(acl.getEntry("Bob"));
		ACLEntry bob = acl.createACLEntry("CN=Bob Brown/O=Acme", 4);
		// A new entry goes after the last existing one.
		assertSame(bob, acl.getNextEntry(acl.getEntry("CN=Ann Smith/O=Acme")));
		acl.addRole("Editor");
		// Roles held by entries follow a rename and a delete: an entry with Admin and Reader is
		// left with only Owner. The list keeps its order, so it reads Owner, then Editor.
		acl.renameRole("Admin", "Owner");
		acl.deleteRole("Reader");
		acl.setUniformAccess(true);
		acl.save();

		// Going back through the parent database reads the ACL as saved.
		ACL saved = acl.getParent().getACL();
		assertEquals(List.of("Owner", "Editor"), saved.getRoles());
		assertEquals(List.of("Owner"), saved.getEntry("CN=Ann Smith/O=Acme").getRoles());
		assertEquals(4, saved.getEntry("CN=Bob Brown/O=Acme").getLevel());
		assertTrue(saved.isUniformAccess());
	}

	@Test
	void aclEntryKeepsItsSettings() throws Exception
	{
		ACL acl = mail(DB).getACL();
		ACLEntry e = acl.getEntry("CN=Jane Doe/O=Acme");
		assertEquals(List.of("Admin"), e.getRoles());
		assertTrue(e.isRoleEnabled("Admin") && !e.isRoleEnabled("Reader"));
		e.enableRole("Reader");
		e.disableRole("Admin");
		assertEquals(List.of("Reader"), e.getRoles());
		assertTrue(e.isCanCreateDocuments() && e.isCanDeleteDocuments() && !e.isCanCreatePersonalAgent() && !e.isPublicReader());
		e.setCanCreatePersonalAgent(true);
		e.setCanCreatePersonalFolder(true);
		e.setPublicWriter(true);
		e.setLevel(5);
		assertTrue(e.isCanCreatePersonalAgent() && e.isCanCreatePersonalFolder() && e.isPublicWriter());
		assertEquals(5, e.getLevel());
		assertTrue(acl.getEntry("CN=Ann Smith/O=Acme").isPublicReader());
		// Setting a name from a Name object stores its canonical form.
		e.setName(s.createName("Jane Roe/Sales/Acme"));
		assertEquals("CN=Jane Roe/OU=Sales/O=Acme", e.getName());
		assertEquals("Jane Roe", e.getNameObject().getCommon());
		e.setName("Janet");
		assertEquals("Janet", e.toString());
		e.remove();
		assertNull(acl.getEntry("Janet"));
		// The database began with three entries and one was removed, so 2 remain.
		assertEquals(2, count(acl));
	}

	@Test
	void formsAreReadChangedAndRemoved() throws Exception
	{
		Database db = mail(DB);
		// Forms are found by alias regardless of case, so "mail" finds Memo through its alias
		// Mail.
		Form f = db.getForm("mail");
		assertEquals("Memo", f.getName());
		assertEquals(List.of("Mail", "Note"), f.getAliases());
		assertEquals(List.of("Subject", "Body"), f.getFields());
		assertEquals(List.of("Jane"), f.getReaders());
		assertTrue(f.isProtectUsers() && !f.isProtectReaders() && !f.isSubForm());
		assertTrue(db.getForm("Footer").isSubForm());
		f.setReaders(new Vector<>(Arrays.asList("Ann", "Bob")));
		f.setFormUsers(new Vector<>(Arrays.asList("Jane")));
		f.setProtectReaders(true);
		assertSame(f, db.getForm("Memo"));
		assertEquals(List.of("Ann", "Bob"), f.getReaders());
		assertEquals(List.of("Jane"), f.getFormUsers());
		assertTrue(f.isProtectReaders());
		f.remove();
		assertNull(db.getForm("Memo"));
		// A removed form refuses any further use.
		assertThrows(NotesException.class, f::getName);
	}

	@Test
	void aclRefusesWhatItCannotDo() throws Exception
	{
		ACL acl = mail(DB).getACL();
		// Adding a name that already has an entry is refused, as are enabling or renaming a role
		// that does not exist.
		assertThrows(NotesException.class, () -> acl.createACLEntry("CN=Jane Doe/O=Acme", 3));
		ACLEntry e = acl.getEntry("-Default-");
		assertThrows(NotesException.class, () -> e.enableRole("Sales"));
		assertThrows(NotesException.class, () -> acl.renameRole("Sales", "Buyers"));
		e.remove();
		assertThrows(NotesException.class, e::getLevel);
		List<ACLEntry> left = new ArrayList<>();
		for (ACLEntry x = acl.getFirstEntry(); x != null; x = acl.getNextEntry(x)) left.add(x);
		// Recycling the ACL also makes every entry taken from it refuse use.
		acl.recycle();
		for (ACLEntry x : left) assertThrows(NotesException.class, x::getName);
	}

	@Test
	void unsavedChangeIsDropped() throws Exception
	{
		Database db = mail(DB);
		ACL acl = db.getACL();
		// Neither change is saved, so a second getACL still sees the original three entries and
		// two roles.
		acl.createACLEntry("Bob", 2);
		acl.addRole("Editor");
		ACL again = db.getACL();
		assertNull(again.getEntry("Bob"));
		assertEquals(List.of("Admin", "Reader"), again.getRoles());
		assertEquals(3, count(again));
	}

	static int count(ACL acl) throws NotesException
	{
		int n = 0;
		for (ACLEntry e = acl.getFirstEntry(); e != null; e = acl.getNextEntry(e)) n++;
		return n;
	}
}
