package ssa;

import java.io.IOException;
import java.util.Vector;

/**
 * Relaxed cursor synchronisation: the ids of statements whose cursors were closed on the client
 * wait here and ride on the next transaction request, so closing a cursor costs no round trip.
 * The server answers with the ids of the cursors that it closed itself.
 */
final class s_CursorSyncBuf
{
	private final s_Dbc dbc;
	private final Vector<Integer> pending = new Vector<Integer>();

	s_CursorSyncBuf(s_Dbc dbc)
	{
		this.dbc = dbc;
	}

	/**
	 * Keeps the id of a statement whose cursor the client closed, for the next transaction request.
	 */
	void add(int stmtid)
	{
		if (!pending.contains(stmtid)) pending.add(stmtid);
	}

	/**
	 * Forgets a pending close, as a new execution of the statement closes its old cursor itself.
	 */
	void remove(int stmtid)
	{
		pending.remove(Integer.valueOf(stmtid));
	}

	/**
	 * True before a transaction operation keeps the pending closes for its request; false, once
	 * they are written, clears them.
	 */
	void sync(boolean keep)
	{
		if (!keep)
		{
			pending.clear();
		}
	}

	void write(s_Rpc rpc) throws IOException
	{
		rpc.s_write_int(pending.size());
		for (int i = 0; i < pending.size(); i++)
		{
			rpc.s_write_int(pending.elementAt(i).intValue());
		}
	}

	void read(s_Rpc rpc) throws IOException
	{
		int n = rpc.s_read_int();
		for (int i = 0; i < n; i++)
		{
			dbc.dropstmt(rpc.s_read_int());
		}
	}
}
