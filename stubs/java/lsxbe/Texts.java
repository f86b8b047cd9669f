/*
 * The host stand-in's rich text, embedded objects, logs and newsletters: no part of the product.
 * Objects and object links need an OLE server, which this machine lacks: the stand-in is a plain
 * one, whose classes and their verbs are the OLE.<class>=<verb>,<verb> lines of notes.ini.
 */
package lsxbe;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import lotus.notes.EmbeddedObject;
import lotus.notes.NotesException;

/**
 * Registers with Host, under class-and-method names, the handlers for rich text items, embedded
 * objects, logs and newsletters. Rich text is an ordered list of runs that format renders, with a
 * bracketed tag for each doclink. Each log line goes to whichever file, database, mail buffer or
 * agent log is open, and a mail log's memo is only created on close. A newsletter keeps the
 * documents and scores its collection had when it was made.
 */
final class Texts
{
	/** Rich text: its runs in order (text with its new lines and tabs, doclinks, styles, embedded objects). */
	static final class RT
	{
		final List<Object> runs = new ArrayList<>();
		RT(String text) { if (!text.isEmpty()) runs.add(text); }
		/** The text, with a plain tag at each style run when style is on. */
		String format(boolean style)
		{
			StringBuilder b = new StringBuilder();
			for (Object r : runs)
				if (r instanceof String) b.append(r);
				else if (r instanceof Link) b.append('<').append(((Link)r).comment != null ? ((Link)r).comment : "doclink").append('>');
				else if (style && !(r instanceof Emb)) b.append("<style>");
			return b.toString();
		}
		List<Emb> embs()
		{
			List<Emb> l = new ArrayList<>();
			for (Object r : runs) if (r instanceof Emb) l.add((Emb)r);
			return l;
		}
		/** A copy for another item, with copies of its embedded objects. */
		RT copy(Db.Item to)
		{
			RT r = new RT("");
			for (Object x : runs) r.runs.add(x instanceof Emb ? ((Emb)x).copy(to) : x);
			return r;
		}
		public String toString() { return format(false); }
	}

	static final class Link
	{
		final Host.Obj target;
		final String comment;
		Link(Host.Obj target, String comment) { this.target = target; this.comment = comment; }
	}

	/** An attachment, object or object link of a rich text item. */
	static final class Emb extends Host.Obj
	{
		final Db.Item item;
		final byte[] bytes;
		final List<String> verbs;
		Emb(Db.Item item, byte[] bytes, List<String> verbs) { this.item = item; this.bytes = bytes; this.verbs = verbs; }
		Emb copy(Db.Item to) { Emb e = new Emb(to, bytes, verbs); e.p.putAll(p); return e; }
		Object get(int id)
		{
			return id == 1445 ? item : id == 1446 ? verbs : id == 1447 ? (Integer.valueOf(EmbeddedObject.EMBED_ATTACHMENT).equals(p.get(1443)) ? 0 : h) : super.get(id);
		}
	}

	/** A log: where it writes, and what a mail log gathers until it closes. */
	static final class Log extends Host.Obj
	{
		Writer file;
		Db db;
		Vector<?> recipients;
		String subject;
		List<String> lines;
		Agents.Agent agent;

		Log(String program)
		{
			p.put(1316, program);
			p.put(1311, true);
			p.put(1312, true);
			p.put(1315, false);
			p.put(1313, 0);
			p.put(1314, 0);
		}

		void open() throws IOException
		{
			close();
			p.put(1313, 0);
			p.put(1314, 0);
		}

		void write(int counter, String text) throws IOException, NotesException
		{
			String line = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()) + " " + Host.text(p.get(1316)) + ": " + text;
			if (file != null) { file.write(line + System.lineSeparator()); file.flush(); }
			if (db != null)
			{
				Db.Doc d = db.create();
				d.put("Form", "Log");
				d.put("Program", Host.text(p.get(1316)));
				d.put("Text", text);
				d.put("Line", line);
			}
			if (lines != null) lines.add(line);
			if (agent != null) { agent.log.add(line); System.out.println(line); }
			p.put(counter, (Integer)p.get(counter) + 1);
		}

		void close() throws IOException
		{
			if (file != null) file.close();
			if (lines != null)
			{
				Db.Doc memo = Db.mail().create();
				memo.put("Form", "Memo");
				memo.put("SendTo", Db.value(recipients));
				memo.put("Subject", subject);
				memo.put("Body", new RT(String.join("\n", lines)));
			}
			file = null;
			db = null;
			lines = null;
			agent = null;
		}
	}

	/** A newsletter: the documents of a collection as they were when it was made, with their scores. */
	static final class News extends Host.Obj
	{
		final List<Db.Doc> docs;
		final Map<Db.Doc, Integer> scores;
		News(Db.Coll c) { docs = new ArrayList<>(c.docs); scores = new HashMap<>(c.scores); p.put(1222, ""); }
	}

	static RT rt(Host.Obj item) { return (RT)((Db.Item)item).v; }

	static Db db(Object wrapper) throws IOException { return wrapper == null ? Db.mail() : (Db)Host.obj(wrapper); }

	static void serve()
	{
		Host.on("RichTextItem.NappendText", (o, s, a) -> rt(o).runs.add(a[0]));
		Host.on("RichTextItem.NaddNewLine", (o, s, a) -> rt(o).runs.add("\n".repeat((Integer)a[0])));
		Host.on("RichTextItem.NaddTab", (o, s, a) -> rt(o).runs.add("\t".repeat((Integer)a[0])));
		Host.on("RichTextItem.NappendDocLink", (o, s, a) -> rt(o).runs.add(new Link(Host.obj(a[0]), (String)a[1])));
		Host.on("RichTextItem.NappendStyle", (o, s, a) -> rt(o).runs.add(Host.obj(a[0])));
		Host.on("RichTextItem.NappendRTItem", (o, s, a) -> rt(o).runs.addAll(rt(Host.obj(a[0])).copy((Db.Item)o).runs));
		Host.on("RichTextItem.NgetFormattedText", (o, s, a) -> {
			String t = rt(o).format((Boolean)a[0]);
			int from = Math.max(0, Math.min((Integer)a[1], t.length()));
			return t.substring(from, (Integer)a[2] <= 0 ? t.length() : Math.min(t.length(), from + (Integer)a[2]));
		});
		Host.on("RichTextItem.NgetEmbeddedObject", (o, s, a) -> {
			for (Emb e : rt(o).embs()) if (Host.text(e.p.get(1440)).equalsIgnoreCase((String)a[0])) return e.h;
			return 0;
		});
		Host.on("RichTextItem.NembedObject", (o, s, a) -> {
			int type = (Integer)a[0];
			String cls = (String)a[1], path = (String)a[2];
			byte[] bytes = new byte[0];
			if (path != null && (type == EmbeddedObject.EMBED_ATTACHMENT || new File(path).exists()))
			{
				try { bytes = Files.readAllBytes(new File(path).toPath()); }
				catch (IOException e) { throw new NotesException("The file can't be read: " + path); }
			}
			List<String> verbs = new ArrayList<>();
			if (type != EmbeddedObject.EMBED_ATTACHMENT)
			{
				String v = Host.ini().get("OLE." + cls);
				if (v == null) throw new NotesException("No OLE server is registered for the class " + cls);
				verbs.addAll(Arrays.asList(v.split("\\s*,\\s*")));
			}
			Emb e = new Emb((Db.Item)o, bytes, verbs);
			e.p.put(1440, path != null ? new File(path).getName() : cls);
			e.p.put(1441, type == EmbeddedObject.EMBED_ATTACHMENT ? "" : cls);
			e.p.put(1442, path == null ? "" : path);
			e.p.put(1443, type);
			e.p.put(1444, bytes.length);
			rt(o).runs.add(e);
			return e.h;
		});
		Host.on("EmbeddedObject.NextractFile", (o, s, a) -> Files.write(new File((String)a[0]).toPath(), ((Emb)o).bytes));
		Host.on("EmbeddedObject.Nremove", (o, s, a) -> rt(((Emb)o).item).runs.remove(o));
		// In this stub a verb is only checked against the object's verb list and nothing runs,
		// unlike Notes, where doVerb executes the verb in the embedded object.
		Host.on("EmbeddedObject.NdoVerb", (o, s, a) -> {
			if (((Emb)o).verbs.stream().noneMatch(((String)a[0])::equalsIgnoreCase))
				throw new NotesException("The object has no verb " + a[0]);
			return null;
		});
		Host.on("EmbeddedObject.Nactivate", (o, s, a) -> {
			if (((Emb)o).verbs.isEmpty()) throw new NotesException("An attachment has no editor");
			// This stub returns a new empty object rather than a handle to a running editor for
			// the object.
			return new Host.Obj().h;
		});

		Host.on("Session.NcreateLog", (o, s, a) -> new Log((String)a[0]).h);
		Host.on("Log.NopenFileLog", (o, s, a) -> {
			Log l = (Log)o;
			l.open();
			l.file = new FileWriter((String)a[0], !Host.bool(l, 1315));
			return null;
		});
		Host.on("Log.NopenNotesLog", (o, s, a) -> { ((Log)o).open(); ((Log)o).db = Db.open((String)a[1]); return null; });
		Host.on("Log.NopenMailLog", (o, s, a) -> {
			Log l = (Log)o;
			l.open();
			l.recipients = (Vector<?>)a[0];
			l.subject = (String)a[1];
			l.lines = new ArrayList<>();
			return null;
		});
		Host.on("Log.NopenAgentLog", (o, s, a) -> { ((Log)o).open(); ((Log)o).agent = Agents.run().agent.rec; return null; });
		Host.on("Log.NlogAction", (o, s, a) -> {
			if (Host.bool(o, 1312)) ((Log)o).write(1313, (String)a[0]);
			return null;
		});
		Host.on("Log.NlogError", (o, s, a) -> {
			if (Host.bool(o, 1311)) ((Log)o).write(1314, "Error " + a[0] + ": " + a[1]);
			return null;
		});
		// Notes sends the event to a Notes event queue, but this stub only prints it to standard
		// output.
		Host.on("Log.NlogEvent", (o, s, a) -> {
			System.out.println("Event (queue " + a[1] + ", type " + a[2] + ", severity " + a[3] + "): " + a[0]);
			return null;
		});
		Host.on("Log.Nclose", (o, s, a) -> { ((Log)o).close(); return null; });

		Host.on("Session.NcreateNewsletter", (o, s, a) -> new News((Db.Coll)Host.obj(a[0])).h);
		Host.on("Newsletter.NformatMsgWithDoclinks", (o, s, a) -> {
			News n = (News)o;
			Db.Doc m = db(a[0]).create();
			RT body = new RT("");
			for (Db.Doc d : n.docs)
			{
				if (Host.bool(n, 1221)) body.runs.add(n.scores.getOrDefault(d, 0) + " ");
				if (Host.bool(n, 1220)) body.runs.add(d.text(Host.text(n.p.get(1222))) + " ");
				body.runs.add(new Link(d, null));
				body.runs.add("\n");
			}
			m.put("Form", "Memo");
			m.put("Body", body);
			return m.h;
		});
		Host.on("Newsletter.NformatDocument", (o, s, a) -> {
			News n = (News)o;
			int i = (Integer)a[1];
			if (i < 1 || i > n.docs.size()) throw new NotesException("The newsletter has no document " + i);
			Db.Doc m = db(a[0]).create();
			for (Db.Item it : n.docs.get(i - 1).items.values())
			{
				Db.Item c = m.put(it.name, it.v);
				if (it.v instanceof RT) c.v = ((RT)it.v).copy(c);
			}
			return m.h;
		});
	}
}
