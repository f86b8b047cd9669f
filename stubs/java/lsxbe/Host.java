/*
 * The host stand-in's Java side: no part of the product. liblsxbe.so (stubs/lsxbe.c) forwards
 * every native method of lotus.notes to call() below. The host's objects live here in memory, by
 * int handle (0: none); their databases are read from the plain text files of the data folder.
 */
package lsxbe;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import com.ibm.icu.text.RelativeDateTimeFormatter;
import com.ibm.icu.util.ULocale;

import lotus.notes.NotesBase;
import lotus.notes.NotesException;

public final class Host
{
	/** A native method's work: the receiver's host object (or null), the receiver, the arguments. */
	interface Fn { Object f(Obj o, Object self, Object[] a) throws Exception; }

	/** A host object: its handle and its properties by id. */
	static class Obj
	{
		final int h;
		final Map<Integer, Object> p = new HashMap<>();
		Obj() { synchronized (objs) { h = objs.size(); objs.add(this); } }
		/** A property; the kinds of object that compute one override this. */
		Object get(int id) { return p.get(id); }
		void set(int id, Object v) throws NotesException { p.put(id, v); }
	}

	/** A date and time, kept as a Java time. */
	static final class DT extends Obj
	{
		final long t;
		DT(long t) { this.t = t; }
		/**
		 * Every property id gives the same short local date-and-time text here, while Domino's
		 * DateTime keeps separate date-only, time-only, GMT and time-zone values.
		 */
		Object get(int id) { return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(t)); }
	}

	/** A session, with the agent run that it was made for, if any. */
	static final class Sess extends Obj
	{
		final Agents.Run run;
		Obj intl;
		Sess(Agents.Run run) { this.run = run; }
		Object get(int id)
		{
			if (id == 1800) return intl != null ? intl : (intl = international());
			return id == 1801 && run != null ? run.context : null;
		}
	}

	static final List<Obj> objs = new ArrayList<>(Collections.singletonList(null));
	static final Map<String, Fn> fns = new HashMap<>();
	// The NotesThread initializations of each thread that has any.
	static final Map<Thread, Integer> inits = new HashMap<>();

	static void on(String name, Fn f) { fns.put(name, f); }

	static Obj obj(Object wrapper)
	{
		return wrapper instanceof NotesBase ? obj(((NotesBase)wrapper).GetCppObj()) : null;
	}

	static Obj obj(int h) { synchronized (objs) { return h > 0 && h < objs.size() ? objs.get(h) : null; } }

	static int h(Obj o) { return o == null ? 0 : o.h; }

	/** The entry that liblsxbe.so calls for each native method, named "Class.method". */
	public static Object call(String name, Object self, Object[] a) throws Throwable
	{
		Fn f = fns.get(name);
		if (f == null) throw new NotesException("The host does not serve " + name);
		try { return f.f(obj(self), self, a); }
		catch (IOException e) { throw new NotesException(e.toString()); }
	}

	/** The data folder: the system property lsxbe.data, else stubs/data. */
	static File data() { return new File(System.getProperty("lsxbe.data", "stubs/data")); }

	/** The key=value lines of notes.ini in the data folder. */
	static Map<String, String> ini() throws IOException
	{
		Map<String, String> m = new LinkedHashMap<>();
		File f = new File(data(), "notes.ini");
		if (f.exists())
			for (String l : Files.readAllLines(f.toPath()))
				if (l.indexOf('=') > 0 && !l.startsWith("#")) m.put(l.substring(0, l.indexOf('=')).trim(), l.substring(l.indexOf('=') + 1).trim());
		return m;
	}

	/** A value as text: a number without a needless fraction, a list joined by ";". */
	static String text(Object v)
	{
		if (v == null) return "";
		if (v instanceof Double && (Double)v == Math.rint((Double)v) && !((Double)v).isInfinite()) return Long.toString(((Double)v).longValue());
		if (v instanceof List)
		{
			StringBuilder b = new StringBuilder();
			for (Object e : (List<?>)v) b.append(b.length() > 0 ? ";" : "").append(text(e));
			return b.toString();
		}
		if (v instanceof Obj) return text(((Obj)v).get(0));
		return v.toString();
	}

	static boolean bool(Obj o, int id) { return Boolean.TRUE.equals(o.get(id)); }

	static List<String> strings(Object v)
	{
		List<String> l = new ArrayList<>();
		if (v instanceof List) for (Object e : (List<?>)v) l.add(text(e));
		else if (v != null) l.add(text(v));
		return l;
	}

	static
	{
		// The stand-in serves threaded and unthreaded callers alike, so loading has nothing to set up.
		on("NotesThread.NnotesLoad", (o, s, a) -> null);
		on("NotesThread.NnotesInitThread", (o, s, a) -> {
			synchronized (inits) { inits.merge(Thread.currentThread(), 1, Integer::sum); }
			Agents.started();
			return null;
		});
		on("NotesThread.NnotesTermThread", (o, s, a) -> {
			synchronized (inits) { inits.computeIfPresent(Thread.currentThread(), (t, n) -> n > 1 ? n - 1 : null); }
			return null;
		});
		on("Session.NnewSession", (o, s, a) -> {
			synchronized (inits)
			{
				if (!inits.containsKey(Thread.currentThread()))
					throw new NotesException("The thread is not initialized for Notes: " + Thread.currentThread().getName());
			}
			return new Sess((Agents.Run)obj((int)(long)(Long)a[0])).h;
		});
		on("Session.NcreateName", (o, s, a) -> name((String)a[0]).h);
		on("Session.NcreateRichTextStyle", (o, s, a) -> new Obj().h);

		on("NotesBase.PropGetString", (o, s, a) -> text(o.get((Integer)a[0])));
		on("NotesBase.PropGetInt", (o, s, a) -> { Object v = o.get((Integer)a[0]); return v instanceof Number ? ((Number)v).intValue() : 0; });
		on("NotesBase.PropGetBool", (o, s, a) -> bool(o, (Integer)a[0]));
		on("NotesBase.PropGetAdt", (o, s, a) -> { Object v = o.get((Integer)a[0]); return v instanceof Obj ? ((Obj)v).h : 0; });
		on("NotesBase.PropGetDate", (o, s, a) -> { Object v = o.get((Integer)a[0]); return v instanceof DT ? ((DT)v).h : 0; });
		on("NotesBase.PropGetStringArray", (o, s, a) -> strings(o.get((Integer)a[0])).toArray(new String[0]));
		on("NotesBase.PropGetObjArray", (o, s, a) -> {
			Object v = o.get((Integer)a[0]);
			return (v instanceof List ? (List<?>)v : Collections.emptyList()).stream().mapToInt(e -> ((Obj)e).h).toArray();
		});
		on("NotesBase.PropSetString", (o, s, a) -> { o.set((Integer)a[0], a[1]); return null; });
		on("NotesBase.PropSetInt", (o, s, a) -> { o.set((Integer)a[0], a[1]); return null; });
		on("NotesBase.PropSetBool", (o, s, a) -> { o.set((Integer)a[0], a[1]); return null; });
		on("NotesBase.PropSetVector", (o, s, a) -> { o.set((Integer)a[0], strings(a[1] == null ? null : new ArrayList<>((Vector<?>)a[1]))); return null; });
		Db.serve();
		Agents.serve();
		Texts.serve();
	}

	/** A new Name of the host. */
	static Obj name(String s)
	{
		Obj n = new Obj();
		n.p.putAll(parts(s));
		return n;
	}

	/** A name taken apart: canonical ("CN=Ann Smith/OU=Sales/O=Acme"), abbreviated ("Ann Smith/Sales/Acme") or flat. */
	static Map<Integer, Object> parts(String s)
	{
		Map<Integer, Object> n = new HashMap<>();
		String[] c = s.split("/");
		boolean keyed = c[0].matches("[A-Za-z]{1,2}=.*"), hier = keyed || c.length > 1;
		// An abbreviated name has its common name first and its organization last, but for a
		// country of two letters after it.
		boolean country = !keyed && c.length > 2 && c[c.length - 1].length() == 2;
		Map<String, String> k = new HashMap<>();
		List<String> ous = new ArrayList<>(), values = new ArrayList<>(), canon = new ArrayList<>();
		for (int i = 0; i < c.length; i++)
		{
			int eq = keyed ? c[i].indexOf('=') : -1;
			String key = eq > 0 ? c[i].substring(0, eq).toUpperCase() : keyed ? "OU" : i == 0 ? "CN"
				: i == c.length - 1 ? (country ? "C" : "O") : i == c.length - 2 && country ? "O" : "OU";
			String v = c[i].substring(eq + 1);
			if (key.equals("OU")) ous.add(0, v);  // the unit nearest the organization is level 1
			else k.putIfAbsent(key, v);
			values.add(v);
			canon.add(key + "=" + v);
		}
		List<String> keyword = new ArrayList<>();
		for (String v : new String[] { k.get("C"), k.get("O") }) if (v != null) keyword.add(v);
		keyword.addAll(ous);
		String[] ids = { "A", null, "C", null, "CN", "G", "I", "O", null, null, null, null, "P", "Q", "S" };
		for (int i = 0; i < ids.length; i++) n.put(1620 + i, ids[i] == null ? "" : k.getOrDefault(ids[i], ""));
		for (int i = 0; i < 4; i++) n.put(1628 + i, i < ous.size() ? ous.get(i) : "");
		n.put(1621, String.join("/", values));
		n.put(1623, hier ? String.join("/", canon) : s);
		n.put(1635, hier ? String.join("\\", keyword) : "");
		n.put(1636, hier);
		return n;
	}

	/** The international settings of the JVM's default locale and time zone. */
	static Obj international()
	{
		Obj o = new Obj();
		Locale loc = Locale.getDefault();
		TimeZone tz = TimeZone.getDefault();
		String cur = ((DecimalFormat)NumberFormat.getCurrencyInstance(loc)).toPattern().split(";")[0];
		int sym = cur.indexOf('\u00a4'), num = cur.replaceAll("[^#0,.]", " ").indexOf('#') >= 0 ? cur.indexOf('#') : cur.indexOf('0');
		DecimalFormatSymbols ds = DecimalFormatSymbols.getInstance(loc);
		String date = ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, loc)).toPattern();
		String time = ((SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT, loc)).toPattern();
		int y = date.indexOf('y'), m = date.indexOf('M'), d = date.indexOf('d');
		RelativeDateTimeFormatter rel = RelativeDateTimeFormatter.getInstance(ULocale.forLocale(loc));
		o.p.put(1660, sym > num);
		o.p.put(1661, sym > num ? Character.isSpaceChar(cur.charAt(sym - 1)) : sym + 1 < cur.length() && Character.isSpaceChar(cur.charAt(sym + 1)));
		o.p.put(1662, cur.contains("0."));
		o.p.put(1663, time.indexOf('H') >= 0 || time.indexOf('k') >= 0);
		o.p.put(1664, tz.useDaylightTime());
		o.p.put(1665, m < d && d < y);
		o.p.put(1666, d < m && m < y);
		o.p.put(1667, y < m && m < d);
		o.p.put(1668, NumberFormat.getCurrencyInstance(loc).getMaximumFractionDigits());
		o.p.put(1669, tz.getRawOffset() / 3600000);
		o.p.put(1670, DateFormatSymbols.getInstance(loc).getAmPmStrings()[0]);
		o.p.put(1671, DateFormatSymbols.getInstance(loc).getAmPmStrings()[1]);
		o.p.put(1672, ds.getCurrencySymbol());
		o.p.put(1673, String.valueOf(ds.getGroupingSeparator()));
		o.p.put(1674, String.valueOf(ds.getDecimalSeparator()));
		o.p.put(1675, date.replaceAll("^[A-Za-z]+", "").substring(0, 1));
		o.p.put(1676, time.replaceAll("^[A-Za-z]+", "").substring(0, 1));
		o.p.put(1677, rel.format(RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.AbsoluteUnit.DAY));
		o.p.put(1678, rel.format(RelativeDateTimeFormatter.Direction.THIS, RelativeDateTimeFormatter.AbsoluteUnit.DAY));
		o.p.put(1679, rel.format(RelativeDateTimeFormatter.Direction.NEXT, RelativeDateTimeFormatter.AbsoluteUnit.DAY));
		return o;
	}
}
