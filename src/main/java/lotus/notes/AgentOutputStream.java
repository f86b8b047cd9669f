/*
 * Gives an agent its PrintWriter. Without redirection the writer sits over System.out; with it,
 * the writer sits over an instance of this stream, which passes every write to the host as text
 * together with the agent's document handle.
 */
package lotus.notes;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * The output of an agent. Without redirection it is System.out; with it, the host receives the
 * output for the agent's document.
 */
class AgentOutputStream extends OutputStream
{
    private static native void Nwrite(int docID, String text);

    private final int m_docID;

    private AgentOutputStream(int docid) { m_docID = docid; }

    /**
     * The agent's PrintWriter, which flushes at each println.
     */
    static PrintWriter getAgentOutput(boolean redirect, int docid)
    {
        // Autoflush is on, so each println sends its text straight on instead of leaving it in the
        // writer's buffer.
        return new PrintWriter(redirect ? new AgentOutputStream(docid) : (OutputStream)System.out, true);
    }

    public void write(int b) { write(new byte[] { (byte)b }, 0, 1); }

    /**
     * The bytes are decoded with the platform's default charset before they go to the host.
     */
    public void write(byte[] b, int off, int len) { Nwrite(m_docID, new String(b, off, len)); }
}
