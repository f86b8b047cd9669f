package example;

import lotus.notes.International;
import lotus.notes.Name;
import lotus.notes.NotesException;
import lotus.notes.NotesThread;
import lotus.notes.Session;

/**
 * The example: a short program on a NotesThread. It takes apart the name given on its command
 * line and prints the host's international settings.
 */
public class Example extends NotesThread
{
	private final String name;

	Example(String name) { this.name = name; }

	public static void main(String[] args) throws InterruptedException
	{
		Example e = new Example(args.length > 0 ? args[0] : "CN=Jane Doe/OU=Sales/O=Acme/C=US");
		e.start();
		e.join();
	}

	public void runNotes() throws NotesException
	{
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
		System.out.println("  numbers 1" + i.getThousandsSep() + "234" + i.getDecimalSep() + "5");
		System.out.println("  dates MDY " + i.isDateMDY() + ", DMY " + i.isDateDMY() + ", YMD " + i.isDateYMD() + ", separator " + i.getDateSep());
		System.out.println("  times 24 hour " + i.isTime24Hour() + ", separator " + i.getTimeSep() + ", " + i.getAMString() + "/" + i.getPMString()
			+ ", zone " + i.getTimeZone() + ", DST " + i.isDST());
		System.out.println("  " + i.getYesterday() + ", " + i.getToday() + ", " + i.getTomorrow());
	}
}
