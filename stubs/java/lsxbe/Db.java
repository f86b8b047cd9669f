/*
 * The host stand-in's databases: no part of the product. A database is one plain text file of the
 * data folder, read once a run and kept in memory; the stand-in never writes the file. This file
 * also serves the native methods of Database, Document, ACL, ACLEntry, Form, View and
 * DocumentCollection.
 */
package lsxbe;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lotus.notes.NotesException;

final class Db extends Host.Obj
{
	/** A document: its items by name, in order, and the document it responds to. */
	static final class Doc extends Host.Obj
	{
		final Db db;
		final Map<String, Item> items = new LinkedHashMap<>();
		Doc parent;
		long modified = System.currentTimeMillis();
		Doc(Db db) { this.db = db; }
		Item item(String name) { return items.get(name.toLowerCase()); }
		String text(String name) { return item(name) == null ? "" : Host.text(item(name).v); }
		Item put(String name, Object v)
		{
			Item i = items.computeIfAbsent(name.toLowerCase(), n -> new Item(name));
			i.v = v;
			modified = System.currentTimeMillis();
			return i;
		}
		/** The text of all its items, which a full-text search reads. */
		String all()
		{
			StringBuilder b = new StringBuilder();
			for (Item i : items.values()) b.append(Host.text(i.v)).append('\n');
			return b.toString();
		}
	}

	/** An item: a text, a number, a list of them, or rich text (Texts.RT). */
	static final class Item extends Host.Obj
	{
		final String name;
		Object v;
		Item(String name) { this.name = name; }
		Object get(int id) { return id == 1352 && v instanceof Texts.RT ? ((Texts.RT)v).embs() : id == 1360 ? v : super.get(id); }
	}

	/** An ACL, or an entry of one; Database.getACL gives a copy of the saved ACL. */
	static final class Acl extends Host.Obj
	{
		final Db db;
		final Acl acl;  // the ACL of an entry; null for an ACL
		final List<Acl> entries = new ArrayList<>();
		List<String> roles = new ArrayList<>();
		Acl(Db db, Acl acl) { this.db = db; this.acl = acl; }
		Object get(int id) { return id == 1400 || id == 1410 ? roles : super.get(id); }
		Acl copy(Acl to)
		{
			Acl c = new Acl(db, to);
			c.p.putAll(p);
			c.roles = new ArrayList<>(roles);
			for (Acl e : entries) c.entries.add(e.copy(c));
			return c;
		}
		Acl entry(String name)
		{
			String n = Host.text(Host.parts(name).get(1623));
			for (Acl e : entries)
				if (Host.text(Host.parts(Host.text(e.get(1411))).get(1623)).equalsIgnoreCase(n)) return e;
			return null;
		}
		/** Refuses a role that the ACL (of an entry) doesn't have. */
		void role(String r) throws NotesException
		{
			if (!(acl != null ? acl : this).roles.contains(r)) throw new NotesException("The ACL has no role " + r);
		}
	}

	/** A view or folder, with its columns; a folder holds the documents put in it. */
	static final class View extends Host.Obj
	{
		final Db db;
		final List<Host.Obj> cols = new ArrayList<>();
		final List<Doc> folder = new ArrayList<>();
		String select;
		List<Doc> snapshot, found;
		View(Db db) { this.db = db; p.put(1303, true); p.put(1282, db.p.get(1282)); p.put(1281, db.p.get(1282)); }
		Object get(int id) { return id == 1286 ? cols : super.get(id); }
		void set(int id, Object v) throws NotesException
		{
			super.set(id, v);
			if (id == 1303) snapshot = Boolean.TRUE.equals(v) ? null : compute();
		}
		List<Host.Obj> sorted()
		{
			List<Host.Obj> l = new ArrayList<>();
			for (Host.Obj c : cols) if (Host.bool(c, 1434) || Host.bool(c, 1435)) l.add(c);
			return l;
		}
		/** Its documents in view order: each main document followed by its responses, depth first. */
		List<Doc> entries() throws NotesException
		{
			return found != null ? found : snapshot != null ? snapshot : compute();
		}
		List<Doc> compute() throws NotesException
		{
			List<Doc> pool = Host.bool(this, 1287) ? new ArrayList<>(folder) : db.docs, top = new ArrayList<>(), out = new ArrayList<>();
			pool.retainAll(db.docs);
			for (Doc d : pool) if ((d.parent == null || !pool.contains(d.parent)) && matches(select, d)) top.add(d);
			add(out, top, pool);
			return out;
		}
		private void add(List<Doc> out, List<Doc> level, List<Doc> pool)
		{
			Comparator<Doc> by = (a, b) -> 0;
			for (Host.Obj c : sorted())
			{
				String i = Host.text(c.get(1431));
				by = by.thenComparing((a, b) -> a.item(i) != null && b.item(i) != null && a.item(i).v instanceof Double && b.item(i).v instanceof Double
					? Double.compare((Double)a.item(i).v, (Double)b.item(i).v) : a.text(i).compareToIgnoreCase(b.text(i)));
			}
			level.sort(by);
			for (Doc d : level)
			{
				out.add(d);
				List<Doc> children = new ArrayList<>();
				for (Doc c : pool) if (c.parent == d) children.add(c);
				add(out, children, pool);
			}
		}
	}

	/** A collection of documents, with the scores of the search that made it. */
	static final class Coll extends Host.Obj
	{
		final Db db;
		List<Doc> docs;
		Map<Doc, Integer> scores = new HashMap<>();
		Coll(Db db, List<Doc> docs) { this.db = db; this.docs = docs; }
		Object get(int id) { return id == 1330 ? docs.size() : super.get(id); }
		/**
		 * Each word of the query is counted as a plain substring of the document's item texts, and
		 * a document is kept only when every word occurs, scored by the total count, so a query of
		 * "red car" keeps a document with two "red" and one "car" at score 3. Domino's full-text
		 * search instead reads an index and its query syntax, where AND, OR, NOT and wildcards
		 * work as operators; here they are just more words to find.
		 */
		Coll search(String query, int max)
		{
			Map<Doc, Integer> found = new HashMap<>();
			List<Doc> l = new ArrayList<>();
			for (Doc d : docs)
			{
				String all = d.all().toLowerCase();
				int score = 0;
				for (String w : query.toLowerCase().trim().split("\\s+"))
				{
					int n = 0;
					for (int i = all.indexOf(w); i >= 0 && !w.isEmpty(); i = all.indexOf(w, i + w.length())) n++;
					score = n == 0 ? -1 : score < 0 ? score : score + n;
				}
				if (score > 0) { found.put(d, score); l.add(d); }
			}
			l.sort((a, b) -> found.get(b) - found.get(a));
			docs = max > 0 && l.size() > max ? new ArrayList<>(l.subList(0, max)) : l;
			scores = found;
			p.put(1331, true);
			p.put(1332, query);
			return this;
		}
	}

	static final Map<File, Db> dbs = new HashMap<>();
	final File file;
	final List<Doc> docs = new ArrayList<>();
	final List<View> views = new ArrayList<>();
	final List<Host.Obj> forms = new ArrayList<>();
	final List<Agents.Agent> agents = new ArrayList<>();
	Acl acl;

	private Db(File file) { this.file = file; acl = new Acl(this, null); p.put(1282, new Host.DT(file.lastModified())); }

	Object get(int id) { return id == 1200 ? acl.copy(null) : super.get(id); }

	/** The database of a path in the data folder; a path that has no file gives a new, empty one. */
	static Db open(String path) throws IOException
	{
		File f = new File(path).isAbsolute() ? new File(path) : new File(Host.data(), path);
		synchronized (dbs)
		{
			Db db = dbs.get(f.getCanonicalFile());
			if (db != null) return db;
			dbs.put(f.getCanonicalFile(), db = new Db(f));
			if (f.exists()) db.read(Files.readAllLines(f.toPath()));
			return db;
		}
	}

	/** The mail database that notes.ini names. */
	static Db mail() throws IOException { return open(Host.ini().getOrDefault("MailFile", "mail.nsf")); }

	/** A new document of this database. */
	Doc create()
	{
		Doc d = new Doc(this);
		docs.add(d);
		return d;
	}

	/** The lines of a database file; see stubs/data/mail.nsf. */
	private void read(List<String> lines) throws IOException
	{
		View view = null;
		for (String line : lines)
		{
			if (line.isBlank() || line.startsWith("#")) continue;
			String kind = line.split("\\s+", 2)[0], rest = line.substring(kind.length()).trim();
			String[] f = rest.split("\\s*\\|\\s*");
			Map<String, String> o = new HashMap<>();
			for (int i = 1; i < f.length; i++) o.put(f[i].replaceAll("=.*", "").toLowerCase(), f[i].indexOf('=') > 0 ? f[i].substring(f[i].indexOf('=') + 1) : "true");
			Host.Obj x = null;
			switch (kind)
			{
			case "title": p.put(0, rest); break;
			case "role": acl.roles.add(rest); break;
			case "uniform": acl.p.put(1423, true); break;
			case "acl":
				Acl e = new Acl(this, acl);
				e.p.put(1411, f[0]);
				e.p.put(1412, Integer.parseInt(f[1]));
				if (f.length > 2 && !f[2].isEmpty()) e.roles.addAll(Arrays.asList(f[2].split("\\s*,\\s*")));
				String[] flags = { "personalagent", "personalfolder", "createdocuments", "deletedocuments" };
				for (int i = 0; i < flags.length; i++) e.p.put(1413 + i, f.length > 3 && f[3].contains(flags[i]));
				e.p.put(1424, f.length > 3 && f[3].contains("publicreader"));
				e.p.put(1425, f.length > 3 && f[3].contains("publicwriter"));
				acl.entries.add(e);
				break;
			case "form":
				forms.add(x = new Host.Obj());
				x.p.put(1641, f[0]);
				put(x, o, "aliases", 1642, "readers", 1643, "users", 1644, "fields", 1646, "subform", 1640, "protectreaders", 1647, "protectusers", 1648);
				break;
			case "view": case "folder":
				views.add(view = new View(this));
				view.p.put(1280, f[0]);
				view.p.put(1287, kind.equals("folder"));
				view.p.put(1283, UUID.nameUUIDFromBytes((file + "/" + f[0]).getBytes()).toString().replace("-", "").toUpperCase());
				view.select = o.get("select");
				put(view, o, "aliases", 1304, "readers", 1302, "default", 1285, "calendar", 1305, "protectreaders", 1309);
				break;
			case "column":
				view.cols.add(x = new Host.Obj());
				x.p.put(1430, f[0]);
				x.p.put(1432, view.cols.size());
				x.p.put(1433, o.getOrDefault("formula", ""));
				x.p.put(1438, Integer.parseInt(o.getOrDefault("width", "10")));
				put(x, o, "item", 1431, "sorted", 1434, "category", 1435, "hidden", 1436, "response", 1437);
				break;
			case "agent":
				agents.add(new Agents.Agent(this, f[0], o));
				break;
			case "doc":
				Doc d = create();
				for (String i : f)
				{
					String n = i.substring(0, i.indexOf('=')), v = i.substring(i.indexOf('=') + 1);
					if (n.equals("$REF")) d.parent = docs.get(Integer.parseInt(v) - 1);
					else d.put(n, v.startsWith("rich:") ? new Texts.RT(v.substring(5)) : value(v));
					d.modified = file.lastModified();
				}
				break;
			default: throw new IOException("Line not understood in " + file + ": " + line);
			}
		}
	}

	// Options of a line as properties: the flags as booleans, the lists split at commas.
	private static void put(Host.Obj x, Map<String, String> o, Object... names)
	{
		for (int i = 0; i < names.length; i += 2)
		{
			String v = o.get(names[i]);
			if (v != null) x.p.put((Integer)names[i + 1], v.equals("true") ? (Object)true : v.contains(",") || names[i].toString().endsWith("s") ? Arrays.asList(v.split("\\s*,\\s*")) : v);
		}
	}

	/** A value of the file: a list of values between ";", a number, or a text. */
	static Object value(String v)
	{
		if (v.contains(";"))
		{
			List<Object> l = new ArrayList<>();
			for (String e : v.split(";")) l.add(value(e.trim()));
			return l;
		}
		return v.matches("-?\\d+(\\.\\d+)?") ? (Object)Double.valueOf(v) : v;
	}

	/** A value that a program hands to the host, as the file would keep it. */
	static Object value(Object v)
	{
		if (v instanceof Number) return ((Number)v).doubleValue();
		if (v instanceof Vector) { List<Object> l = new ArrayList<>(); for (Object e : (Vector<?>)v) l.add(value(e)); return l; }
		return v == null ? "" : v.toString();
	}

	private static final Pattern FORMULA = Pattern.compile("(?i)\\s*(SELECT\\s+)?(@All|([\\w$]+)\\s*=\\s*\"([^\"]*)\")\\s*");

	/** Selection formulas: @All, SELECT @All and Item = "text"; an empty one selects all. */
	static boolean matches(String formula, Doc d) throws NotesException
	{
		if (formula == null || formula.isBlank()) return true;
		Matcher m = FORMULA.matcher(formula);
		if (!m.matches()) throw new NotesException("The host does not understand the formula " + formula);
		return m.group(3) == null || d.item(m.group(3)) != null && Host.strings(d.item(m.group(3)).v).contains(m.group(4));
	}

	static <T extends Host.Obj> T named(List<T> l, String name, int nameId, int aliasId)
	{
		for (T x : l)
			if (Host.text(x.p.get(nameId)).equalsIgnoreCase(name) || Host.strings(x.p.get(aliasId)).stream().anyMatch(name::equalsIgnoreCase)) return x;
		return null;
	}

	static int at(List<Doc> l, Object doc, int step)
	{
		int i = l.indexOf(Host.obj(doc));
		return i < 0 || i + step < 0 || i + step >= l.size() ? 0 : l.get(i + step).h;
	}

	static int nth(List<Doc> l, int n) { return n < 1 || n > l.size() ? 0 : l.get(n - 1).h; }

	// The documents of a view beside one: those under the same parent.
	static int sibling(List<Doc> l, Object doc, int step)
	{
		Doc d = (Doc)Host.obj(doc);
		List<Doc> sibs = new ArrayList<>();
		for (Doc x : l) if ((l.contains(x.parent) ? x.parent : null) == (l.contains(d.parent) ? d.parent : null)) sibs.add(x);
		return at(sibs, doc, step);
	}

	// Documents whose sorted column values match the keys in order.
	static List<Doc> byKey(View v, Vector<?> keys, boolean exact) throws NotesException
	{
		List<Doc> out = new ArrayList<>();
		List<Host.Obj> cols = v.sorted();
		for (Doc d : v.entries())
		{
			boolean ok = keys.size() <= cols.size();
			for (int i = 0; ok && i < keys.size(); i++)
			{
				String k = Host.text(value(keys.get(i))).toLowerCase();
				ok = d.item(Host.text(cols.get(i).get(1431))) != null && Host.strings(d.item(Host.text(cols.get(i).get(1431))).v).stream()
					.anyMatch(x -> exact ? x.equalsIgnoreCase(k) : x.toLowerCase().startsWith(k));
			}
			if (ok) out.add(d);
		}
		return out;
	}

	static void serve()
	{
		Host.on("DbDirectory.NopenMailDatabase", (o, s, a) -> mail().h);
		Host.on("Database.NgetView", (o, s, a) -> Host.h(named(((Db)o).views, (String)a[0], 1280, 1304)));
		Host.on("Database.NgetForm", (o, s, a) -> Host.h(named(((Db)o).forms, (String)a[0], 1641, 1642)));
		Host.on("Database.NgetAgent", (o, s, a) -> {
			Agents.Agent g = named(((Db)o).agents, (String)a[0], 1110, 0);
			return g == null ? 0 : new Agents.Agent(g).h;
		});
		Host.on("Document.NgetFirstItem", (o, s, a) -> Host.h(((Doc)o).item((String)a[0])));
		Host.on("Document.NisRichTextItem", (o, s, a) -> ((Item)Host.obj((int)(Integer)a[0])).v instanceof Texts.RT);

		Host.on("ACL.NgetFirstEntry", (o, s, a) -> ((Acl)o).entries.isEmpty() ? 0 : ((Acl)o).entries.get(0).h);
		Host.on("ACL.NgetNextEntry", (o, s, a) -> {
			List<Acl> l = ((Acl)o).entries;
			int i = l.indexOf(Host.obj(a[0]));
			return i < 0 || i + 1 >= l.size() ? 0 : l.get(i + 1).h;
		});
		Host.on("ACL.NgetEntry", (o, s, a) -> Host.h(((Acl)o).entry((String)a[0])));
		Host.on("ACL.Nsave", (o, s, a) -> { ((Acl)o).db.acl = ((Acl)o).copy(null); return null; });
		Host.on("ACL.NaddRole", (o, s, a) -> { if (!((Acl)o).roles.contains(a[0])) ((Acl)o).roles.add((String)a[0]); return null; });
		Host.on("ACL.NrenameRole", (o, s, a) -> {
			Acl acl = (Acl)o;
			acl.role((String)a[0]);
			for (Acl x : acl.entries) x.roles.replaceAll(r -> r.equals(a[0]) ? (String)a[1] : r);
			acl.roles.replaceAll(r -> r.equals(a[0]) ? (String)a[1] : r);
			return null;
		});
		Host.on("ACL.NdeleteRole", (o, s, a) -> {
			Acl acl = (Acl)o;
			acl.role((String)a[0]);
			for (Acl x : acl.entries) x.roles.remove(a[0]);
			acl.roles.remove(a[0]);
			return null;
		});
		Host.on("ACL.NcreateACLEntry", (o, s, a) -> {
			Acl acl = (Acl)o;
			if (acl.entry((String)a[0]) != null) throw new NotesException("The ACL has an entry named " + a[0]);
			Acl e = new Acl(acl.db, acl);
			e.p.put(1411, a[0]);
			e.p.put(1412, a[1]);
			acl.entries.add(e);
			return e.h;
		});
		Host.on("ACLEntry.NenableRole", (o, s, a) -> {
			((Acl)o).role((String)a[0]);
			if (!((Acl)o).roles.contains(a[0])) ((Acl)o).roles.add((String)a[0]);
			return null;
		});
		Host.on("ACLEntry.NdisableRole", (o, s, a) -> ((Acl)o).roles.remove(a[0]));
		Host.on("ACLEntry.NisRoleEnabled", (o, s, a) -> ((Acl)o).roles.contains(a[0]));
		Host.on("ACLEntry.Nremove", (o, s, a) -> ((Acl)o).acl.entries.remove(o));
		Host.on("Form.Nremove", (o, s, a) -> { for (Db db : dbs.values()) db.forms.remove(o); return null; });

		Host.on("View.NgetFirstDocument", (o, s, a) -> nth(((View)o).entries(), 1));
		Host.on("View.NgetLastDocument", (o, s, a) -> nth(((View)o).entries(), ((View)o).entries().size()));
		Host.on("View.NgetNextDocument", (o, s, a) -> at(((View)o).entries(), a[0], 1));
		Host.on("View.NgetPrevDocument", (o, s, a) -> at(((View)o).entries(), a[0], -1));
		Host.on("View.NgetNthDocument", (o, s, a) -> nth(((View)o).entries(), (Integer)a[0]));
		Host.on("View.NgetChild", (o, s, a) -> {
			for (Doc d : ((View)o).entries()) if (d.parent == Host.obj(a[0])) return d.h;
			return 0;
		});
		Host.on("View.NgetParentDocument", (o, s, a) -> Host.h(((Doc)Host.obj(a[0])).parent));
		Host.on("View.NgetNextSibling", (o, s, a) -> sibling(((View)o).entries(), a[0], 1));
		Host.on("View.NgetPrevSibling", (o, s, a) -> sibling(((View)o).entries(), a[0], -1));
		Host.on("View.NgetDocumentByKey", (o, s, a) -> {
			List<Doc> l = byKey((View)o, (Vector<?>)a[0], (Boolean)a[1]);
			return l.isEmpty() ? 0 : l.get(0).h;
		});
		Host.on("View.NgetAllDocumentsByKey", (o, s, a) -> new Coll(((View)o).db, byKey((View)o, (Vector<?>)a[0], (Boolean)a[1])).h);
		Host.on("View.NFTSearch", (o, s, a) -> {
			View v = (View)o;
			v.found = null;
			return (v.found = new Coll(v.db, v.entries()).search((String)a[0], (Integer)a[1]).docs).size();
		});
		Host.on("View.Nclear", (o, s, a) -> { ((View)o).found = null; return null; });
		Host.on("View.Nrefresh", (o, s, a) -> {
			View v = (View)o;
			if (v.snapshot != null) v.snapshot = v.compute();
			return null;
		});
		Host.on("View.Nremove", (o, s, a) -> ((View)o).db.views.remove(o));

		Host.on("DocumentCollection.NgetFirstDocument", (o, s, a) -> nth(((Coll)o).docs, 1));
		Host.on("DocumentCollection.NgetLastDocument", (o, s, a) -> nth(((Coll)o).docs, ((Coll)o).docs.size()));
		Host.on("DocumentCollection.NgetNextDocument", (o, s, a) -> at(((Coll)o).docs, a[0], 1));
		Host.on("DocumentCollection.NgetPrevDocument", (o, s, a) -> at(((Coll)o).docs, a[0], -1));
		Host.on("DocumentCollection.NgetNthDocument", (o, s, a) -> nth(((Coll)o).docs, (Integer)a[0]));
		Host.on("DocumentCollection.NFTSearch", (o, s, a) -> ((Coll)o).search((String)a[0], (Integer)a[1]));
		Host.on("DocumentCollection.NremoveAll", (o, s, a) -> {
			((Coll)o).db.docs.removeAll(((Coll)o).docs);
			((Coll)o).docs.clear();
			return null;
		});
		Host.on("DocumentCollection.NstampAll", (o, s, a) -> {
			for (Doc d : ((Coll)o).docs) d.put((String)a[0], value(a[1]));
			return null;
		});
		Host.on("DocumentCollection.NputAllInFolder", (o, s, a) -> {
			Db db = ((Coll)o).db;
			View f = named(db.views, (String)a[0], 1280, 1304);
			if (f == null)
			{
				db.views.add(f = new View(db));
				f.p.put(1280, a[0]);
				f.p.put(1287, true);
				f.p.put(1282, new Host.DT(System.currentTimeMillis()));
				f.p.put(1283, UUID.randomUUID().toString().replace("-", "").toUpperCase());
			}
			if (!Host.bool(f, 1287)) throw new NotesException(a[0] + " is a view, not a folder");
			for (Doc d : ((Coll)o).docs) if (!f.folder.contains(d)) f.folder.add(d);
			f.p.put(1281, new Host.DT(System.currentTimeMillis()));
			return null;
		});
		Host.on("DocumentCollection.NremoveAllFromFolder", (o, s, a) -> {
			View f = named(((Coll)o).db.views, (String)a[0], 1280, 1304);
			if (f != null) f.folder.removeAll(((Coll)o).docs);
			return null;
		});
	}
}
