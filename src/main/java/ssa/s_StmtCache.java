package ssa;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Keeps up to cachesize prepared statements that their users freed, by SQL text, so that
 * preparing the same SQL again takes the server's statement over without a request. The least
 * recently cached one is dropped when the cache is full.
 */
final class s_StmtCache
{
	private final s_Dbc dbc;
	private final int cachesize;
	private final LinkedHashMap<String, s_Stmt> cache = new LinkedHashMap<String, s_Stmt>();
	private final Vector<Integer> pending = new Vector<Integer>();

	s_StmtCache(s_Dbc dbc, int cachesize)
	{
		this.dbc = dbc;
		this.cachesize = cachesize;
	}

	/**
	 * Takes a freed statement; false when it is not kept.
	 */
	synchronized boolean s_put(String sql, s_Stmt stmt) throws SsaException
	{
		if (cachesize <= 0 || sql == null || cache.containsKey(sql)) return false;
		cache.put(sql, stmt);
		if (cache.size() > cachesize)
		{
			Iterator<s_Stmt> eldest = cache.values().iterator();
			s_Stmt old = eldest.next();
			eldest.remove();
			old.s_drop();
		}
		return true;
	}

	synchronized s_Stmt s_get(String sql)
	{
		return sql == null ? null : cache.remove(sql);
	}

	/**
	 * The server closed the statement's cursor, or dropped the statement; a dropped one leaves
	 * the cache.
	 */
	synchronized void s_DropOrCloseByStmtId(int stmtid, boolean drop)
	{
		for (Iterator<s_Stmt> i = cache.values().iterator(); drop && i.hasNext(); )
		{
			if (i.next().getStmtId() == stmtid) i.remove();
		}
	}

	/**
	 * The server asks for its statements to be released: they are dropped with the next request
	 * that carries the pending list.
	 */
	synchronized void s_needflush()
	{
		for (Iterator<s_Stmt> i = cache.values().iterator(); i.hasNext(); )
		{
			pending.add(i.next().getStmtId());
		}
		cache.clear();
	}

	synchronized void s_write_pending(s_Rpc rpc) throws IOException
	{
		rpc.s_write_int(pending.size());
		for (int i = 0; i < pending.size(); i++)
		{
			rpc.s_write_int(pending.elementAt(i).intValue());
		}
		pending.clear();
	}
}
