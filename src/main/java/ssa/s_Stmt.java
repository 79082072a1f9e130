package ssa;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A statement of an RPC connection. Requests, each after the connect info and the statement id,
 * each answered by the connect info, an rc and, when the rc is not 0, an error:
 * <pre>
 * 1/30 prepare       metastr sql, int maxfieldsize            int n, n x param, int m, m x column, bool call
 * 1/32 exec direct   metastr sql, int maxfieldsize, exec      int rowcount (-1: a result), [int m, m x column], bool call
 * 1/31 execute       exec                                     as 1/32, without call
 * 1/37 batch         exec                                     int n, n x int count (also after an error)
 * 1/33 fetch         int mode (0 next, 1 absolute), int row   int row reached (0 before, -1 after), [values]
 * 1/34 free          int option                               -
 * 1/35 put long      int par, value                           -
 * 1/38 set pos       int op, int m, m x value                 -
 * 1/36 cancel        (on a socket of its own: int uid, long connectid, int stmtid; no connect info) int rc
 * </pre>
 * exec is int query timeout ms, metastr cursor name, int sets, sets x n x value.
 * A param is int type, len, precision, scale, bool nullable; a column the same with metastr name
 * before nullable. A value is int kind (0 null, 1 str, 2 int len + buf, 3 sent as long data,
 * 4 not set) and the data; fetched values are bool null, then str or, for binary columns, bytes.
 */
final class s_Stmt implements SSA_STMT
{
	private static int s_nextid = 0;
	private static final Object NULLDATA = new Object();
	private static final Object LONGDATA = new Object();

	private s_Dbc dbc;
	/** the connection's primary, which runs what a secondary refuses as read-only */
	private s_Dbc primary = null;
	private int stmtid;
	private String sql = null;
	private int maxfield = 0;
	private boolean reprepare = false;
	private final Hashtable<Integer, Object> stmtprops = new Hashtable<Integer, Object>();
	private int[][] parinfo = new int[0][];
	private int[][] colinfo = new int[0][];
	private String[] colnames = new String[0];
	private Object[] params = new Object[1];
	private final Vector<Object[]> paramsets = new Vector<Object[]>();
	/** the long data put since the last execution, as {par, value} */
	private final Vector<Object[]> puts = new Vector<Object[]>();
	private Object[] row = null;
	private int rowcount = 0;
	/** whether an execution left a cursor open, which the connection counts */
	private boolean cursoropen = false;

	s_Stmt(s_Dbc dbc) throws SsaException
	{
		this.dbc = dbc;
		synchronized (s_Stmt.class)
		{
			stmtid = ++s_nextid;
		}
		stmtprops.put(361, dbc.s_getNewCursorName());
		stmtprops.put(359, dbc.getExecTimeoutMs());
	}

	private void begin(s_Rpc rpc, int req) throws IOException, SsaException
	{
		rpc.s_write_begin(1, req);
		dbc.s_write_connectinfo(rpc);
		rpc.s_write_int(stmtid);
	}

	/**
	 * Sends the request and reads the head of the reply; false when the server reported an error,
	 * which s_ChkErrors then raises.
	 */
	private boolean reply(s_Rpc rpc) throws IOException, SsaException
	{
		rpc.s_write_end();
		rpc.s_read_begin();
		dbc.s_read_connectinfo();
		int rc = dbc.s_read_rc();
		if (rc != 0)
		{
			dbc.s_read_error(rpc);
		}
		dbc.doProps(rpc);
		return rc == 0;
	}

	private s_Rpc rpc() throws SsaException
	{
		dbc.s_Chk();
		return dbc.getRpc();
	}

	private int[][] readInfo(s_Rpc rpc, boolean names) throws IOException
	{
		int[][] info = new int[rpc.s_read_int()][];
		if (names) colnames = new String[info.length];
		for (int i = 0; i < info.length; i++)
		{
			info[i] = new int[] { rpc.s_read_int(), rpc.s_read_int(), rpc.s_read_int(), rpc.s_read_int(), 0 };
			if (names) colnames[i] = rpc.s_read_metastr();
			info[i][4] = rpc.s_read_bool() ? 1 : 0;
		}
		return info;
	}

	private void writeValue(s_Rpc rpc, Object v) throws IOException
	{
		if (v == null)
		{
			rpc.s_write_int(4);
		}
		else if (v == NULLDATA)
		{
			rpc.s_write_int(0);
		}
		else if (v == LONGDATA)
		{
			rpc.s_write_int(3);
		}
		else if (v instanceof String)
		{
			rpc.s_write_int(1);
			rpc.s_write_str((String)v);
		}
		else
		{
			byte[] b = (byte[])v;
			rpc.s_write_int(2);
			rpc.s_write_int(b.length);
			rpc.s_write_buf(b, b.length);
		}
	}

	private void writeExec(s_Rpc rpc, Vector<Object[]> sets) throws IOException
	{
		rpc.s_write_int(((Integer)stmtprops.get(359)).intValue());
		rpc.s_write_metastr((String)stmtprops.get(361));
		rpc.s_write_int(sets.size());
		for (int s = 0; s < sets.size(); s++)
		{
			Object[] set = sets.elementAt(s);
			for (int i = 1; i <= parinfo.length; i++)
			{
				writeValue(rpc, i < set.length ? set[i] : null);
			}
		}
	}

	/**
	 * Reads the outcome of an execution: the row count and, for a result, its columns.
	 */
	private int exec(int req, String sql, int maxfieldsize)
		throws SsaException
	{
		s_Rpc rpc = rpc();
		synchronized (rpc)
		{
			try
			{
				dbc.getSyncCursors().remove(stmtid);
				begin(rpc, req);
				if (sql != null)
				{
					rpc.s_write_metastr(sql);
					rpc.s_write_int(maxfieldsize);
				}
				Vector<Object[]> sets = new Vector<Object[]>();
				sets.add(params);
				writeExec(rpc, sets);
				row = null;
				if (reply(rpc))
				{
					rowcount = rpc.s_read_int();
					if (rowcount == -1)
					{
						colinfo = readInfo(rpc, true);
					}
					if (sql != null) stmtprops.put(362, Boolean.valueOf(rpc.s_read_bool()));
				}
				rpc.s_read_end();
			}
			catch (IOException e)
			{
				dbc.s_Broken();
			}
		}
		Object[] sent = params;
		params = new Object[parinfo.length + 1];
		try
		{
			dbc.s_ChkErrors();
		}
		catch (SsaException e)
		{
			if (!toPrimary(e, sql == null)) throw e;
			params = sent;
			return exec(req, sql, maxfieldsize);
		}
		puts.clear();
		cursor(rowcount == -1);
		return rowcount;
	}

	/**
	 * Whether the execution that failed with the error runs again on the primary: when the
	 * secondary refused a write, the connection's work moves to the primary from now on, and the
	 * statement, when prepared, is prepared there again and has its long data put there again.
	 */
	private boolean toPrimary(SsaException e, boolean prepared) throws SsaException
	{
		Vector<Object[]> longs = new Vector<Object[]>(puts);
		puts.clear();
		if (e.errcode != 10013 || primary == null || primary == dbc) return false;
		dbc.fall_to_primary();
		dbc = primary;
		Object[] keep = params;
		if (prepared) Prepare(sql, maxfield);
		params = keep;
		for (Object[] put : longs) putLong(((Integer)put[0]).intValue(), put[1]);
		return true;
	}

	/**
	 * Counts the cursor that an execution opened on the connection, or uncounts the one that
	 * closed; in autocommit the last one to close commits.
	 */
	private void cursor(boolean open)
	{
		if (open != cursoropen) dbc.add_cursorcount(cursoropen = open, true);
	}

	int getStmtId()
	{
		return stmtid;
	}

	public void Prepare(String sql, int maxfieldsize) throws SsaException
	{
		s_Stmt cached = dbc.getStmtCache().s_get(sql);
		if (cached != null)
		{
			stmtid = cached.stmtid;
			parinfo = cached.parinfo;
			colinfo = cached.colinfo;
			colnames = cached.colnames;
			stmtprops.put(362, cached.stmtprops.get(362));
			params = new Object[parinfo.length + 1];
			this.sql = sql;
			maxfield = maxfieldsize;
			return;
		}
		this.sql = null;
		s_Rpc rpc = rpc();
		synchronized (rpc)
		{
			try
			{
				begin(rpc, 30);
				rpc.s_write_metastr(sql);
				rpc.s_write_int(maxfieldsize);
				if (reply(rpc))
				{
					parinfo = readInfo(rpc, false);
					colinfo = readInfo(rpc, true);
					stmtprops.put(362, Boolean.valueOf(rpc.s_read_bool()));
					params = new Object[parinfo.length + 1];
					this.sql = sql;
					maxfield = maxfieldsize;
				}
				rpc.s_read_end();
			}
			catch (IOException e)
			{
				dbc.s_Broken();
			}
		}
		dbc.s_ChkErrors();
	}

	public void ExecDirect(String sql, int maxfieldsize) throws SsaException
	{
		parinfo = new int[0][];
		params = new Object[1];
		this.sql = null;
		exec(32, sql, maxfieldsize);
	}

	public int Execute() throws SsaException
	{
		if (reprepare)
		{
			Object[] keep = params;
			Prepare(sql, maxfield);
			params = keep;
			reprepare = false;
		}
		return exec(31, null, 0);
	}

	public int[] Execute_batch() throws SsaException
	{
		int[] counts = null;
		Vector<Object[]> sets = new Vector<Object[]>(paramsets);
		s_Rpc rpc = rpc();
		synchronized (rpc)
		{
			try
			{
				begin(rpc, 37);
				writeExec(rpc, paramsets);
				paramsets.clear();
				reply(rpc);
				counts = new int[rpc.s_read_int()];
				for (int i = 0; i < counts.length; i++) counts[i] = rpc.s_read_int();
				rpc.s_read_end();
			}
			catch (IOException e)
			{
				dbc.s_Broken();
			}
		}
		rowcount = 0;
		try
		{
			dbc.s_ChkErrors();
		}
		catch (SsaException e)
		{
			if (!toPrimary(e, true)) throw e;
			paramsets.addAll(sets);
			return Execute_batch();
		}
		puts.clear();
		return counts;
	}

	public void addParameterSet() throws SsaException
	{
		paramsets.add(params.clone());
	}

	public void dropAllParameterSets() throws SsaException
	{
		paramsets.clear();
	}

	public boolean supp_exec_batch()
	{
		return dbc.supp_exec_batch();
	}

	public int getRsetType()
	{
		return rowcount == -1 ? 1 : 0;
	}

	public int getParameterCount() throws SsaException
	{
		return parinfo.length;
	}

	private int fetch(int mode, int rowno) throws SsaException
	{
		int reached = -1;
		s_Rpc rpc = rpc();
		synchronized (rpc)
		{
			try
			{
				begin(rpc, 33);
				rpc.s_write_int(mode);
				rpc.s_write_int(rowno);
				row = null;
				if (reply(rpc))
				{
					reached = rpc.s_read_int();
					if (reached > 0)
					{
						row = new Object[colinfo.length + 1];
						for (int i = 1; i <= colinfo.length; i++)
						{
							if (rpc.s_read_bool()) continue;
							if (isBinary(colinfo[i - 1][0]))
							{
								byte[] b = new byte[rpc.s_read_int()];
								rpc.s_read_buf(b, 0, b.length);
								row[i] = b;
							}
							else
							{
								row[i] = rpc.s_read_str();
							}
						}
					}
				}
				rpc.s_read_end();
			}
			catch (IOException e)
			{
				dbc.s_Broken();
			}
		}
		dbc.s_ChkErrors();
		return reached;
	}

	private static boolean isBinary(int type)
	{
		return type == SSA.RSSQLDT_BINARY || type == SSA.RSSQLDT_VARBINARY || type == SSA.RSSQLDT_LONGVARBINARY;
	}

	public boolean FetchNext() throws SsaException
	{
		return fetch(0, 0) > 0;
	}

	public int FetchAbsolute(int rowno) throws SsaException
	{
		return fetch(1, rowno);
	}

	/**
	 * Sends a request that has no reply data beyond its rc.
	 */
	private void simple(int req, int arg, Object[] values) throws SsaException
	{
		s_Rpc rpc = rpc();
		synchronized (rpc)
		{
			try
			{
				begin(rpc, req);
				rpc.s_write_int(arg);
				if (values != null)
				{
					rpc.s_write_int(values.length - 1);
					for (int i = 1; i < values.length; i++) writeValue(rpc, values[i]);
				}
				reply(rpc);
				rpc.s_read_end();
			}
			catch (IOException e)
			{
				dbc.s_Broken();
			}
		}
		dbc.s_ChkErrors();
	}

	public void FreeStmt(int option) throws SsaException
	{
		if (option == SSA.SSA_FREESTMT_RESET_PARAMS)
		{
			params = new Object[parinfo.length + 1];
			return;
		}
		row = null;
		if (dbc.s_isOpen())
		{
			// where the server's sync type asks for it, a closed cursor waits for the next transaction request
			if (option == SSA.SSA_FREESTMT_CLOSE && cursoropen && dbc.get_synctype() == 1) dbc.getSyncCursors().add(stmtid);
			else simple(34, option == SSA.SSA_FREESTMT_DROP && dbc.getStmtCache().s_put(sql, this) ? SSA.SSA_FREESTMT_CLOSE : option, null);
			cursor(false);
		}
	}

	/**
	 * Drops the server's statement, as the cache does when it lets one go.
	 */
	void s_drop() throws SsaException
	{
		simple(34, SSA.SSA_FREESTMT_DROP, null);
	}

	/**
	 * Runs on a connection of its own, as the statement's connection is busy with the execution.
	 */
	public void Cancel() throws SsaException
	{
		s_Rpc rpc = new s_Rpc();
		try
		{
			rpc.s_connect(dbc.getHost(), dbc.getPort(), 0);
			rpc.s_write_begin(1, 36);
			rpc.s_write_int(dbc.getUid());
			rpc.s_write_long(dbc.getConnectid());
			rpc.s_write_int(stmtid);
			rpc.s_write_end();
			rpc.s_read_begin();
			rpc.s_read_int();
			rpc.s_read_end();
			rpc.s_disconnect();
		}
		catch (IOException e)
		{
			throw new SsaException("08S01");
		}
	}

	private SSA_PROP props(final int[] info, final String name)
	{
		return new SSA_PROP()
		{
			public boolean GetBooleanProperty(int propid, int idx) throws SsaException
			{
				if (info != null && (propid == 376 || propid == 389)) return info[4] == 1;
				Object v = stmtprops.get(propid);
				if (info == null && v instanceof Boolean) return ((Boolean)v).booleanValue();
				if (info == null && propid == 362) return false;
				throw new SsaException("S1009");
			}

			public int GetIntegerProperty(int propid, int idx) throws SsaException
			{
				if (info != null && propid >= 364 && propid <= 367) return info[propid - 364];
				if (info != null && propid >= 385 && propid <= 388) return info[propid - 385];
				if (info == null && propid == 356) return colinfo.length;
				if (info == null && propid == 358) return rowcount;
				if (info == null && propid == 359) return ((Integer)stmtprops.get(359)).intValue();
				throw new SsaException("S1009");
			}

			public String GetStringProperty(int propid, int idx) throws SsaException
			{
				if (info != null && propid == 369) return name;
				if (info == null && propid == 361) return (String)stmtprops.get(361);
				throw new SsaException("S1009");
			}

			public void SetBooleanProperty(int propid, int idx, boolean value) throws SsaException
			{
				set(propid, Boolean.valueOf(value));
			}

			public void SetIntegerProperty(int propid, int idx, int value) throws SsaException
			{
				set(propid, Integer.valueOf(value));
			}

			public void SetStringProperty(int propid, int idx, String value) throws SsaException
			{
				set(propid, value);
			}

			private void set(int propid, Object value) throws SsaException
			{
				if (info != null || !(propid == 359 || propid == 361 || propid == 362 || propid == 394)) throw new SsaException("S1009");
				stmtprops.put(propid, value);
			}
		};
	}

	public SSA_PROP GetStmtPropertyList() throws SsaException
	{
		return props(null, null);
	}

	public SSA_PROP GetColPropertyList(int col) throws SsaException
	{
		if (col < 0 || col >= colinfo.length) throw new SsaException("S1009");
		return props(colinfo[col], colnames[col]);
	}

	public SSA_PROP GetParamPropertyList(int par) throws SsaException
	{
		if (par < 0 || par >= parinfo.length) throw new SsaException("S1009");
		return props(parinfo[par], null);
	}

	private Object data(int col) throws SsaException
	{
		if (row == null) throw new SsaException("S1009");
		if (col < 1 || col >= row.length) throw new SsaException("S1009");
		return row[col];
	}

	public String GetStringData(int col) throws SsaException
	{
		Object v = data(col);
		if (!(v instanceof byte[])) return (String)v;
		StringBuffer hex = new StringBuffer();
		byte[] b = (byte[])v;
		for (int i = 0; i < b.length; i++) hex.append(Character.toUpperCase(Character.forDigit((b[i] >> 4) & 0xF, 16))).append(Character.toUpperCase(Character.forDigit(b[i] & 0xF, 16)));
		return hex.toString();
	}

	public byte[] GetBinaryData(int col) throws SsaException
	{
		Object v = data(col);
		return v instanceof String ? ((String)v).getBytes() : (byte[])v;
	}

	public int GetIntegerData(int col) throws SsaException
	{
		String s = GetStringData(col);
		try
		{
			return s == null ? 0 : Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw new SsaException("22005");
		}
	}

	public void Get8BitStringData(int col, int off, byte[] buf, int buflen) throws SsaException, IOException
	{
		String s = GetStringData(col);
		byte[] b = s == null ? new byte[0] : s.getBytes(dbc.getRpc().isUTF8() ? "UTF-8" : "ISO-8859-1");
		int n = Math.max(0, Math.min(buflen, b.length - off));
		System.arraycopy(b, off, buf, 0, n);
	}

	public String GetUNICODEData(int col, int off, int maxlen) throws SsaException
	{
		String s = GetStringData(col);
		return s == null ? null : s.substring(Math.min(off, s.length()), Math.min(off + maxlen, s.length()));
	}

	private void param(int par, Object v) throws SsaException
	{
		if (par < 1) throw new SsaException("S1009");
		if (par >= params.length)
		{
			Object[] p = new Object[par + 1];
			System.arraycopy(params, 0, p, 0, params.length);
			params = p;
		}
		params[par] = v;
	}

	public void SetNullParam(int par) throws SsaException
	{
		param(par, NULLDATA);
	}

	public void SetStringParam(int par, String value) throws SsaException
	{
		param(par, value);
	}

	public void SetBinaryParam(int par, byte[] value) throws SsaException
	{
		param(par, value);
	}

	private void putLong(int par, Object v) throws SsaException
	{
		s_Rpc rpc = rpc();
		synchronized (rpc)
		{
			try
			{
				begin(rpc, 35);
				rpc.s_write_int(par);
				writeValue(rpc, v);
				reply(rpc);
				rpc.s_read_end();
			}
			catch (IOException e)
			{
				dbc.s_Broken();
			}
		}
		dbc.s_ChkErrors();
		puts.add(new Object[] { Integer.valueOf(par), v });
		param(par, LONGDATA);
	}

	public void PutLong8BitStringParam(int par, byte[] data, int len) throws SsaException, IOException
	{
		putLong(par, new String(data, 0, len, dbc.getRpc().isUTF8() ? "UTF-8" : "ISO-8859-1"));
	}

	public void PutLongBinaryParam(int par, byte[] data) throws SsaException
	{
		putLong(par, data);
	}

	public void PutLongUNICODEParam(int par, String data) throws SsaException
	{
		putLong(par, data);
	}

	public void EndPutLongParamData(int par) throws SsaException
	{
		param(par, LONGDATA);
	}

	public void SetPos(int op) throws SsaException
	{
		Object[] values = new Object[colinfo.length + 1];
		System.arraycopy(params, 0, values, 0, Math.min(params.length, values.length));
		params = new Object[parinfo.length + 1];
		simple(38, op, values);
	}

	public void set_primary_dbc(SSA_DBC dbc)
	{
		primary = dbc instanceof s_Dbc ? (s_Dbc)dbc : null;
	}

	public void set_dbc(SSA_DBC dbc)
	{
		if (dbc instanceof s_Dbc)
		{
			this.dbc = (s_Dbc)dbc;
			cursoropen = false;
		}
	}

	/**
	 * After a switch to another server, a statement of a session-level failover (3) is prepared
	 * there again before its next execution; otherwise it is left to fail there.
	 */
	public void needsReprepare(int restart)
	{
		reprepare = restart >= 3 && sql != null;
	}
}
