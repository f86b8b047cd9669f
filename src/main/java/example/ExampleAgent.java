/*
 * Runs as an agent. NotesMain gets its session's agent context, prints the agent name, the
 * effective user and the number of unprocessed documents, then prints each document's Form and
 * marks it processed. Output goes through getAgentOutput, and errors are written there as well.
 */
package example;

import java.io.PrintWriter;

import lotus.notes.AgentBase;
import lotus.notes.AgentContext;
import lotus.notes.Document;
import lotus.notes.DocumentCollection;
import lotus.notes.NotesException;

/**
 * The example's agent: through its AgentContext it lists the documents that it has not processed
 * yet, marks each one processed and writes to its agent output.
 */
public class ExampleAgent extends AgentBase
{
	public void NotesMain()
	{
		PrintWriter out = getAgentOutput();
		try
		{
			AgentContext ctx = getSession().getAgentContext();
			DocumentCollection docs = ctx.getUnprocessedDocuments();
			out.println(ctx.getCurrentAgent().getName() + " runs as " + ctx.getEffectiveUserName() + ": " + docs.getCount() + " new documents");
			for (Document d = docs.getFirstDocument(); d != null; d = docs.getNextDocument(d))
			{
				out.println("  " + d.getFirstItem("Form").getText());
				ctx.updateProcessedDoc(d);
			}
		}
		catch (NotesException e)
		{
			// NotesMain throws no checked exception, so a host failure ends the loop and its stack
			// trace goes to the agent output; documents marked before the failure stay marked.
			e.printStackTrace(out);
		}
	}
}
