/*
 * The host stand-in's agents: no part of the product. It plays the host's part of running an
 * agent (a new AgentLoader, the agent's attached files, then runAgent), keeps each run's context,
 * and serves the native methods of Agent, AgentLoader, AgentOutputStream and AgentContext.
 */
package lsxbe;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lotus.notes.AgentBase;
import lotus.notes.AgentLoader;
import lotus.notes.NotesException;

public final class Agents
{
	/** An agent of a database; Database.getAgent gives a copy of the saved one. */
	static final class Agent extends Host.Obj
	{
		final Db db;
		final Agent rec;  // the saved agent: itself when saved
		String cls;
		List<String> files = new ArrayList<>();
		long limit;
		int context, status;
		boolean restricted, output;
		final Set<Db.Doc> processed = new HashSet<>();
		Db.Doc saved;
		final List<String> log = new ArrayList<>();

		Agent(Db db, String name, Map<String, String> o)
		{
			this.db = db;
			rec = this;
			p.put(1110, name);
			p.put(1111, o.getOrDefault("owner", ""));
			p.put(1113, o.containsKey("enabled"));
			p.put(1114, o.getOrDefault("server", ""));
			p.put(1115, o.getOrDefault("query", ""));
			p.put(1116, o.getOrDefault("comment", ""));
			p.put(1118, o.containsKey("public"));
			cls = o.get("class");
			if (o.containsKey("files")) files = Arrays.asList(o.get("files").split("\\s*,\\s*"));
			limit = Long.parseLong(o.getOrDefault("timelimit", "0"));
			context = Integer.parseInt(o.getOrDefault("context", "0"));
			restricted = o.containsKey("restricted");
			output = o.containsKey("output");
		}

		Agent(Agent rec)
		{
			db = rec.db;
			this.rec = rec;
			p.putAll(rec.p);
		}

		Object get(int id) { return id == 1119 ? Host.parts(Host.text(p.get(1111))).get(1624) : super.get(id); }

		List<Db.Doc> unprocessed()
		{
			List<Db.Doc> l = new ArrayList<>(db.docs);
			l.removeAll(rec.processed);
			return l;
		}
	}

	/** One run of an agent; its handle is the run context that AgentLoader.runAgent is given. */
	static final class Run extends Host.Obj
	{
		final Agent agent;
		final Host.Obj context = new Host.Obj()
		{
			Object get(int id)
			{
				if (id == 1856 && agent.rec.saved == null) agent.rec.saved = new Db.Doc(agent.db);
				return id == 1856 ? agent.rec.saved : id == 1857 ? new Db.Coll(agent.db, agent.unprocessed()) : super.get(id);
			}
		};
		volatile boolean started, failed, brk;

		Run(Agent a, Db.Doc doc)
		{
			agent = a;
			context.p.put(1850, a.rec.p.get(1111));
			context.p.put(1851, a);
			context.p.put(1852, a.db);
			context.p.put(1853, doc);
			context.p.put(1854, a.rec.status);
			context.p.put(1855, a.rec.p.get(1112));
		}
	}

	// The run under way, while Agent.run waits for it.
	static volatile Run current;

	/** The user's break: the running agent's AgentLoader sees it and stops the agent. */
	public static void breakAgent()
	{
		Run r = current;
		if (r != null) r.brk = true;
	}

	/** Notes that a run's agent thread has started. */
	static void started()
	{
		Run r = current;
		if (r != null && Thread.currentThread() instanceof AgentBase) r.started = true;
	}

	static Run run() throws NotesException
	{
		Run r = current;
		if (r == null) throw new NotesException("No agent is running");
		return r;
	}

	static void serve()
	{
		Host.on("Agent.Nrun", (o, s, a) -> {
			Agent g = (Agent)o, r = g.rec;
			Constructor<AgentLoader> c = AgentLoader.class.getDeclaredConstructor();
			c.setAccessible(true);
			AgentLoader loader = c.newInstance();
			for (String f : r.files) loader.addAttachment(f, Files.readAllBytes(new File(r.db.file.getParentFile(), f).toPath()));
			Db.Doc doc = r.context > 0 ? r.db.docs.get(r.context - 1) : null;
			Run run = new Run(g, doc);
			long start = System.currentTimeMillis();
			synchronized (Agents.class)
			{
				// An exception that ends the agent's thread fails the run; it is printed as usual.
				Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
					if (e instanceof ThreadDeath) return;
					run.failed |= t instanceof AgentBase;
					System.err.print("Exception in thread \"" + t.getName() + "\" ");
					e.printStackTrace();
				});
				current = run;
				try { loader.runAgent(r.cls, r.limit, Host.h(doc), r.restricted, run.h, r.output); }
				finally { current = null; Thread.setDefaultUncaughtExceptionHandler(before); }
			}
			long end = System.currentTimeMillis();
			r.status = run.started && !run.failed && !run.brk && (r.limit == 0 || end - start < r.limit * 60000) ? 0 : 1;
			Host.DT t = new Host.DT(end);
			r.p.put(1112, t);
			g.p.put(1112, t);
			return r.status;
		});
		Host.on("Agent.Nsave", (o, s, a) -> { ((Agent)o).rec.p.putAll(o.p); return null; });
		Host.on("Agent.Nremove", (o, s, a) -> ((Agent)o).db.agents.remove(((Agent)o).rec));
		Host.on("AgentLoader.getBreakStatus", (o, s, a) -> current != null && current.brk);
		Host.on("AgentOutputStream.Nwrite", (o, s, a) -> {
			Db.Doc d = (Db.Doc)Host.obj((int)(Integer)a[0]);
			if (d == null) System.out.print(a[1]);
			else d.put("AgentOutput", d.text("AgentOutput") + a[1]);
			return null;
		});
		Host.on("AgentContext.NupdateProcessedDoc", (o, s, a) -> ((Agent)o.p.get(1851)).rec.processed.add((Db.Doc)Host.obj(a[0])));
		Host.on("AgentContext.NunprocessedFTSearch", (o, s, a) -> {
			Agent g = (Agent)o.p.get(1851);
			return new Db.Coll(g.db, g.unprocessed()).search((String)a[0], (Integer)a[1]).h;
		});
		Host.on("AgentContext.NunprocessedSearch", (o, s, a) -> {
			Agent g = (Agent)o.p.get(1851);
			Host.DT since = (Host.DT)Host.obj(a[1]);
			List<Db.Doc> l = new ArrayList<>();
			for (Db.Doc d : g.unprocessed())
				if (Db.matches((String)a[0], d) && (since == null || d.modified > since.t) && ((Integer)a[2] <= 0 || l.size() < (Integer)a[2])) l.add(d);
			return new Db.Coll(g.db, l).h;
		});
		Host.on("DocumentCollection.NupdateAll", (o, s, a) -> run().agent.rec.processed.addAll(((Db.Coll)o).docs));
	}
}
