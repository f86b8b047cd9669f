/*
 * Checks how threads get sessions, how names split into their parts, how International follows the
 * default locale, and how wrappers behave after recycling. All of it runs on the thread and
 * session that HostTest prepares.
 */
package lotus.notes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class CoreTest extends HostTest
{
	@Test
	void threadsOpenSessions() throws Exception
	{
		List<Object> made = new ArrayList<>();
		// There are three ways to a session: a NotesThread subclass overriding runNotes, a
		// NotesThread given a Runnable, and a plain thread between sinitThread and stermThread.
		NotesThread sub = new NotesThread() { public void runNotes() throws NotesException { made.add(Session.newInstance()); } };
		NotesThread target = new NotesThread(() -> { try { made.add(Session.newInstance()); } catch (NotesException e) { made.add(e); } });
		Thread plain = new Thread(() -> {
			NotesThread.sinitThread();
			try { made.add(Session.newInstance()); } catch (NotesException e) { made.add(e); }
			finally { NotesThread.stermThread(); }
			// After stermThread the plain thread is no longer set up, so this attempt must add an
			// exception rather than a session.
			try { made.add(Session.newInstance()); } catch (NotesException e) { made.add(e); }
		});
		// Each thread is joined before the next starts, so made fills in a fixed order: sub,
		// target, plain, then plain again after stermThread.
		for (Thread t : new Thread[] { sub, target, plain }) { t.start(); t.join(); }
		assertEquals(4, made.size());
		for (int i = 0; i < 3; i++) assertTrue(made.get(i) instanceof Session, made.get(i).toString());
		assertTrue(made.get(3) instanceof NotesException);
	}

	@Test
	void namesComeApart() throws Exception
	{
		// The first OU is the one nearest the organization, so OrgUnit1 is Sales and OrgUnit2 is
		// Team. The keyword runs from the country down to the nearest unit.
		Name n = s.createName("CN=Ann Smith/OU=Team/OU=Sales/O=Acme/C=US");
		assertEquals("Ann Smith/Team/Sales/Acme/US", n.getAbbreviated());
		assertEquals("Ann Smith", n.getCommon());
		assertEquals("Sales", n.getOrgUnit1());
		assertEquals("Team", n.getOrgUnit2());
		assertEquals("", n.getOrgUnit3());
		assertEquals("Acme", n.getOrganization());
		assertEquals("US", n.getCountry());
		assertEquals("US\\Acme\\Sales\\Team", n.getKeyword());
		assertTrue(n.isHierarchical());

		// The abbreviated form gets its labels back: four parts become CN, OU, O and C, and two
		// parts become CN and O.
		Name a = s.createName("Ann Smith/Sales/Acme/US");
		assertEquals("CN=Ann Smith/OU=Sales/O=Acme/C=US", a.getCanonical());
		assertEquals("Acme", a.getOrganization());
		assertEquals("US", a.getCountry());
		assertEquals("CN=Ann Smith/O=Acme", s.createName("Ann Smith/Acme").getCanonical());

		Name x = s.createName("G=Ann/S=Smith/I=B/Q=Jr/A=Mail/P=Acme Net/O=Acme");
		assertEquals("Ann", x.getGiven());
		assertEquals("Smith", x.getSurname());
		assertEquals("B", x.getInitials());
		assertEquals("Jr", x.getGeneration());
		assertEquals("Mail", x.getADMD());
		assertEquals("Acme Net", x.getPRMD());

		// A name with no slash keeps its text in every form, and its organization is empty.
		Name f = s.createName("Ann Smith");
		assertEquals("Ann Smith", f.getCanonical());
		assertEquals("Ann Smith", f.getAbbreviated());
		assertEquals("Ann Smith", f.getCommon());
		assertEquals("", f.getOrganization());
		assertFalse(f.isHierarchical());
	}

	@Test
	void internationalFollowsTheLocale() throws Exception
	{
		// The default locale is put back in finally so later tests are not left under Germany's.
		Locale old = Locale.getDefault();
		try
		{
			Locale.setDefault(Locale.GERMANY);
			// A new session is opened after each setDefault, and its International values are
			// checked against that locale.
			International de = Session.newInstance().getInternational();
			assertEquals(",", de.getDecimalSep());
			assertEquals(".", de.getThousandsSep());
			assertEquals(".", de.getDateSep());
			assertEquals("€", de.getCurrencySymbol());
			assertTrue(de.isCurrencySuffix() && de.isCurrencySpace() && de.isDateDMY() && de.isTime24Hour());
			assertEquals("heute", de.getToday().toLowerCase());
			Locale.setDefault(Locale.US);
			International us = Session.newInstance().getInternational();
			assertTrue(us.isDateMDY() && !us.isTime24Hour() && !us.isCurrencySuffix() && us.isCurrencyZero());
			assertEquals(2, us.getCurrencyDigits());
			assertEquals(":", us.getTimeSep());
			assertEquals("PM", us.getPMString());
			assertEquals("yesterday", us.getYesterday());
			// The DST flag is compared with the default time zone, because its value depends on
			// the machine.
			assertEquals(java.util.TimeZone.getDefault().useDaylightTime(), us.isDST());
		}
		finally { Locale.setDefault(old); }
	}

	@Test
	void recycledObjectIsRefused() throws Exception
	{
		Name n = s.createName("CN=Ann Smith/O=Acme");
		n.recycle();
		assertThrows(NotesException.class, n::getCommon);
	}

	@Test
	void sameHandleGivesSameWrapper() throws Exception
	{
		// Asking twice for the same object yields the very same wrapper.
		assertSame(s.getInternational(), s.getInternational());
	}
}
