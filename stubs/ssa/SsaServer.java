/*
 * Stand-in for the database server, which does not exist on these machines: a TCP server that
 * speaks the driver's RPC protocol (s_Rpc, s_Dbc, s_Stmt) with the driver's own ssa framing
 * classes, checks the login and hands all SQL to an embedded in-memory H2 database, so every
 * answer is computed from real data. It lives in package ssa to reuse those classes.
 * Start: java -cp <classes>:<h2.jar> ssa.SsaServer <port> <user> <password> [<role>]; each number
 * then read from standard input is a new HotStandby role (see setRole).
 */
package ssa;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.io.ByteArrayOutputStream;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SsaServer implements Runnable
{
	private final ServerSocket listener;
	private final String user;
	private final String password;
	private final String dburl;
	/** the key pair of the strong-encryption login, made at start */
	private final java.security.KeyPair keys;
	private final AtomicInteger ids = new AtomicInteger();
	private final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
	/** prepared XA branches, each holding the H2 session that did its work */
	private final Map<java.nio.ByteBuffer, Connection> prepared = new ConcurrentHashMap<java.nio.ByteBuffer, Connection>();
	/** the server's instance id, made at start, which tells resource managers apart */
	private final String instance = java.util.UUID.randomUUID().toString();
	/** TABLE.COLUMN of the columns declared with the server's wide character types, which H2 lacks */
	private final java.util.Set<String> wide = ConcurrentHashMap.newKeySet();
	/** the HotStandby role as the protocol carries it, standalone (5) unless told otherwise */
	volatile int role = 5;

	/**
	 * Listens on a loopback port (0 takes a free one) and serves each client in a thread of its own.
	 */
	public SsaServer(int port, String user, String password) throws IOException
	{
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.user = user.toUpperCase(Locale.ENGLISH);
		this.password = password;
		dburl = "jdbc:h2:mem:ssa" + listener.getLocalPort() + ";DB_CLOSE_DELAY=-1";
		try
		{
			java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			keys = gen.generateKeyPair();
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new IOException(e);
		}
		try (Connection c = DriverManager.getConnection(dburl, "sa", ""))
		{
			servers.put(database(c), this);
			c.createStatement().execute("RUNSCRIPT FROM 'classpath:/ssa/system.sql'");
		}
		catch (SQLException e)
		{
			throw new IOException(e);
		}
		Thread t = new Thread(this, "SsaServer " + getPort());
		t.setDaemon(true);
		t.start();
	}

	public int getPort()
	{
		return listener.getLocalPort();
	}

	public void close() throws IOException
	{
		listener.close();
	}

	/**
	 * Takes a HotStandby role (1 primary alone, 2 primary active, 3 secondary alone, 4 secondary
	 * active, 5 standalone, 6 wait), as an administrator's switch does; clients hear it with their
	 * next reply and any event wait ends.
	 */
	public synchronized void setRole(int newrole)
	{
		role = newrole;
		notifyAll();
	}

	private static String database(Connection c) throws SQLException
	{
		ResultSet rs = c.createStatement().executeQuery("CALL DATABASE()");
		rs.next();
		return rs.getString(1);
	}

	/** the running stand-ins by the name of their database */
	private static final Map<String, SsaServer> servers = new ConcurrentHashMap<String, SsaServer>();
	private static final String[] rolenames = { "", "PRIMARY ALONE", "PRIMARY ACTIVE", "SECONDARY ALONE", "SECONDARY ACTIVE", "STANDALONE", "WAIT" };

	/**
	 * HOTSTANDBY_ROLE(), an alias of the system script: the role of the server whose database asks.
	 */
	public static String hotstandbyRole(Connection c) throws SQLException
	{
		return rolenames[servers.get(database(c)).role];
	}

	/**
	 * Breaks every client's connection, as a server that goes down does.
	 */
	public void breakSessions() throws IOException
	{
		for (Session ses : sessions.values()) ses.socket.close();
	}

	public void run()
	{
		while (!listener.isClosed())
		{
			try
			{
				final Socket s = listener.accept();
				Thread t = new Thread(() -> serve(s), "SsaSession");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * One client: its requests in turn until it disconnects or the socket closes.
	 */
	private void serve(Socket s)
	{
		Session ses = null;
		try
		{
			s_Rpc rpc = new s_Rpc(s);
			rpc.useUnicodeSql(true);
			rpc.useUnicodeData(true);
			for (;;)
			{
				int req = rpc.s_read_begin();
				if (ses == null)
				{
					ses = connect(s, rpc, req);
					if (ses == null) break;
				}
				else if (!ses.request(req))
				{
					break;
				}
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (ses != null)
			{
				sessions.remove(ses.uid);
				ses.close();
			}
			try { s.close(); } catch (IOException e) { }
		}
	}

	/**
	 * 1/13: the login. The password comes scrambled by s_Crypt, or plain when the client turned
	 * encryption off; both are checked against the server's own.
	 */
	private Session connect(Socket s, s_Rpc rpc, int req) throws IOException
	{
		if (req == 36)
		{
			cancel(rpc);
			return null;
		}
		byte[] sid = null;
		if (req == 24)
		{
			// the strong-encryption login: the public key and a session id, then 1/25
			rpc.s_read_end();
			sid = new byte[8];
			new java.security.SecureRandom().nextBytes(sid);
			byte[] key = keys.getPublic().getEncoded();
			rpc.s_write_begin(1, 24);
			rpc.s_write_int(key.length);
			rpc.s_write_buf(key, key.length);
			rpc.s_write_int(sid.length);
			rpc.s_write_buf(sid, sid.length);
			rpc.s_write_end();
			req = rpc.s_read_begin();
		}
		if (req != 13 && !(req == 25 && sid != null))
		{
			return null;
		}
		rpc.s_read_long();
		rpc.s_read_int();
		rpc.s_read_int();
		String uid = req == 13 ? rpc.s_read_metastr() : null;
		byte[] pwd = new byte[rpc.s_read_int()];
		rpc.s_read_buf(pwd, 0, pwd.length);
		s_PropContainer props = s_PropContainer.read(rpc);
		rpc.s_read_end();
		int id = ids.incrementAndGet();
		rpc.s_write_begin(1, req);
		rpc.s_write_int(id);
		rpc.s_write_long(id);
		if (req == 13 ? !user.equals(uid) || !(scrambled(pwd, true) || scrambled(pwd, false)) : !credentials(pwd, sid))
		{
			rpc.s_write_int(14506);
			rpc.s_write_end();
			return null;
		}
		Session ses;
		try
		{
			ses = new Session(s, rpc, id, DriverManager.getConnection(dburl, "sa", ""));
			ses.h2.setAutoCommit(Boolean.TRUE.equals(props.get(4002)));
			ses.mapping = (Integer)props.get(1125);
		}
		catch (SQLException e)
		{
			rpc.s_write_int(e.getErrorCode());
			rpc.s_write_end();
			return null;
		}
		sessions.put(id, ses);
		rpc.s_write_int(0);
		ses.writeConnectProps();
		rpc.s_write_end();
		rpc.useUnicodeSql(false);
		rpc.useUnicodeData(false);
		rpc.setUTF8(true);
		return ses;
	}

	/**
	 * 1/36, on a socket of its own: cancels what a statement of another session runs.
	 */
	private void cancel(s_Rpc rpc) throws IOException
	{
		Session ses = sessions.get(rpc.s_read_int());
		rpc.s_read_long();
		Session.Stmt st = ses == null ? null : ses.stmts.get(rpc.s_read_int());
		rpc.s_read_end();
		int rc = 0;
		try
		{
			if (st != null && st.ps != null) st.ps.cancel();
		}
		catch (SQLException e)
		{
			rc = e.getErrorCode();
		}
		rpc.s_write_begin(1, 36);
		rpc.s_write_int(rc);
		rpc.s_write_end();
	}

	/**
	 * Checks the credentials of 1/25: decrypted with the server's private key and unmasked with the
	 * session id, they are the user and the password, each after its 4-byte length.
	 */
	private boolean credentials(byte[] enc, byte[] sid)
	{
		try
		{
			javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(javax.crypto.Cipher.DECRYPT_MODE, keys.getPrivate());
			byte[] b = rsa.doFinal(enc);
			for (int i = 0; i < b.length; i++) b[i] ^= sid[i % sid.length];
			java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(b);
			byte[] u = new byte[buf.getInt()];
			buf.get(u);
			byte[] p = new byte[buf.getInt()];
			buf.get(p);
			return user.equals(new String(u, "UTF-8").toUpperCase(Locale.ENGLISH)) && password.equalsIgnoreCase(new String(p, "UTF-8"));
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private boolean scrambled(byte[] got, boolean encrypt)
	{
		byte[] octets = password.toUpperCase(Locale.ENGLISH).getBytes();
		byte[] want = new byte[octets.length];
		new s_Crypt(octets, encrypt).s_encrypt(octets, want);
		return java.util.Arrays.equals(got, want);
	}

	/**
	 * One logged-in client and its H2 connection.
	 */
	final class Session
	{
		final s_Rpc rpc;
		final int uid;
		Connection h2;
		private int seqno;
		/** the role that the client last heard */
		private int seenrole;
		/** the error-code mapping that the client asked for (1125), if it did */
		Integer mapping;
		/** the XA branch that the session works in */
		private java.nio.ByteBuffer branch;

		final Socket socket;

		Session(Socket socket, s_Rpc rpc, int uid, Connection h2)
		{
			this.socket = socket;
			this.rpc = rpc;
			this.uid = uid;
			this.h2 = h2;
		}

		void close()
		{
			try
			{
				h2.rollback();
				h2.close();
			}
			catch (SQLException e)
			{
			}
		}

		void writeConnectProps() throws IOException
		{
			try
			{
				prop(4); rpc.s_write_int(268);
				prop(2); rpc.s_write_long(h2.getTransactionIsolation());
				prop(2003); rpc.s_write_str("SsaServer stand-in over H2");
				prop(2015); rpc.s_write_str(instance);
				// 1: the client's cursor closes ride on its next transaction request
				prop(100); rpc.s_write_long(1);
				prop(2004); rpc.s_write_str(h2.getMetaData().getDatabaseProductVersion());
				prop(2006); rpc.s_write_str(h2.getCatalog());
				prop(2007); rpc.s_write_str(h2.getSchema());
				prop(4002); rpc.s_write_bool(h2.getAutoCommit());
				prop(4007); rpc.s_write_bool(true);
				prop(4009); rpc.s_write_bool(true);
				prop(4013); rpc.s_write_bool(true);
				prop(4017); rpc.s_write_bool(true);
				prop(7); rpc.s_write_long(3);
				prop(8); rpc.s_write_long(seenrole = role);
				if (mapping != null)
				{
					prop(1125); rpc.s_write_long(mapping.intValue());
					prop(1126); rpc.s_write_long(MappingVersion.version.get());
				}
			}
			catch (SQLException e)
			{
				throw new IOException(e);
			}
			rpc.s_write_int(0);
		}

		private void prop(int code)
		{
			rpc.s_write_int(code);
		}

		/**
		 * The properties that end a reply: the role when it changed since the client last heard it.
		 */
		private void props()
		{
			if (role != seenrole)
			{
				prop(8);
				rpc.s_write_long(seenrole = role);
			}
			rpc.s_write_int(0);
		}

		private void ok()
		{
			rpc.s_write_int(0);
			props();
		}

		/**
		 * 1/40: waits for the server's next role event, then tells the role.
		 */
		private void waitEvent() throws IOException
		{
			rpc.s_read_end();
			synchronized (SsaServer.this)
			{
				while (role == seenrole && !listener.isClosed())
				{
					try { SsaServer.this.wait(1000); } catch (InterruptedException e) { }
				}
			}
			begin(40);
			ok();
			rpc.s_write_end();
		}

		/**
		 * Answers one request; false ends the session.
		 */
		boolean request(int req) throws IOException
		{
			if (req == 1)
			{
				rpc.s_read_end();
				rpc.s_write_begin(1, 1);
				rpc.s_write_int(uid);
				rpc.s_write_int(0);
				rpc.s_write_end();
				return false;
			}
			rpc.s_read_int();
			rpc.s_read_long();
			seqno = rpc.s_read_long() + 1;
			switch (req)
			{
				case 22: transact(); break;
				case 14: convertInfo(); break;
				case 40: waitEvent(); break;
				default:
					int stmtid = rpc.s_read_int();
					Stmt st = stmts.get(stmtid);
					if (st == null) stmts.put(stmtid, st = new Stmt());
					begin(req);
					try
					{
						st.request(req);
					}
					catch (SQLException e)
					{
						rpc.s_write_begin(1, req);
						rpc.s_write_int(uid);
						rpc.s_write_long(seqno);
						error(e);
						props();
						if (req == 37)
						{
							int[] counts = e instanceof BatchUpdateException ? ((BatchUpdateException)e).getUpdateCounts() : new int[0];
							rpc.s_write_int(counts.length);
							for (int i = 0; i < counts.length; i++) rpc.s_write_int(counts[i]);
						}
					}
					rpc.s_read_end();
					rpc.s_write_end();
					if (req == 34 && st.ps == null) stmts.remove(stmtid);
			}
			return true;
		}

		final Map<Integer, Stmt> stmts = new ConcurrentHashMap<Integer, Stmt>();

		/**
		 * One statement of the session: the requests of s_Stmt on an H2 statement.
		 */
		final class Stmt
		{
			PreparedStatement ps;
			ResultSet rs;
			String cursor;
			int maxfield;
			/**
			 * The cursor that a positioned update or delete names, and the key columns that its
			 * statement finds the cursor's row by, bound after the client's parameters.
			 */
			String target;
			boolean call;
			/** whether the statement writes, which a secondary refuses */
			boolean write;
			java.util.List<String> keys;
			final Map<Integer, Object> longdata = new HashMap<Integer, Object>();

			void request(int req) throws IOException, SQLException
			{
				switch (req)
				{
					case 30:
						String text = prepare();
						ok();
						ParameterMetaData pmd = ps.getParameterMetaData();
						String[] into = into(text, pmd.getParameterCount());
						rpc.s_write_int(pmd.getParameterCount() - keys.size());
						for (int i = 1; i <= pmd.getParameterCount() - keys.size(); i++)
						{
							int t = type(pmd.getParameterType(i));
							if (into[i] != null && wide.contains(into[i])) t = wideType(t);
							int precision = precision(t, pmd.getPrecision(i));
							rpc.s_write_int(t);
							rpc.s_write_int(precision);
							rpc.s_write_int(precision);
							rpc.s_write_int(pmd.getScale(i));
							rpc.s_write_bool(pmd.isNullable(i) != ParameterMetaData.parameterNoNulls);
						}
						columns(ps.getMetaData());
						rpc.s_write_bool(call);
						break;
					case 32:
						prepare();
						// falls through to the execution
					case 31:
						readExec();
						rs = null;
						ps.clearBatch();
						int count = target != null ? positioned() : ps.execute() ? -1 : ps.getUpdateCount();
						longdata.clear();
						ok();
						rpc.s_write_int(count);
						if (count == -1)
						{
							rs = ps.getResultSet();
							columns(rs.getMetaData());
						}
						if (req == 32) rpc.s_write_bool(call);
						break;
					case 37:
						ps.clearBatch();
						if (readExec() > 0) ps.addBatch();
						int[] counts = ps.executeBatch();
						ok();
						rpc.s_write_int(counts.length);
						for (int i = 0; i < counts.length; i++) rpc.s_write_int(counts[i]);
						break;
					case 33:
						fetch(rpc.s_read_int(), rpc.s_read_int());
						break;
					case 34:
						close();
						if (rpc.s_read_int() == 2 && ps != null)
						{
							ps.close();
							ps = null;
						}
						ok();
						break;
					case 35:
						int par = rpc.s_read_int();
						Object v = value(rpc.s_read_int());
						Object have = longdata.get(par);
						if (v instanceof String)
						{
							longdata.put(par, (have instanceof String ? (String)have : "") + v);
						}
						else
						{
							ByteArrayOutputStream b = have instanceof ByteArrayOutputStream ? (ByteArrayOutputStream)have : new ByteArrayOutputStream();
							b.write((byte[])v);
							longdata.put(par, b);
						}
						ok();
						break;
					case 38:
						setPos(rpc.s_read_int());
						ok();
						break;
					default:
						throw new SQLException("Unknown request " + req, "HY000", 14501);
				}
			}

			void close() throws SQLException
			{
				if (rs != null) rs.close();
				rs = null;
			}

			/** Prepares the statement that the request sends; returns the SQL as H2 prepared it. */
			private String prepare() throws IOException, SQLException
			{
				String sql = ddl(rpc.s_read_metastr());
				String head = sql.trim().toUpperCase(Locale.ENGLISH);
				call = head.startsWith("CALL");
				write = head.matches("(?s)(INSERT|UPDATE|DELETE|MERGE|CREATE|DROP|ALTER|TRUNCATE)\\b.*");
				maxfield = rpc.s_read_int();
				java.util.regex.Matcher m = positioned.matcher(sql);
				target = m.matches() ? m.group(3) : null;
				keys = new java.util.ArrayList<String>();
				if (target != null)
				{
					// the current row of the named cursor is found by the primary key of the table
					ResultSet pk = h2.getMetaData().getPrimaryKeys(null, null, m.group(2).toUpperCase(Locale.ENGLISH));
					StringBuilder where = new StringBuilder(" WHERE 1 = 1");
					while (pk.next())
					{
						keys.add(pk.getString("COLUMN_NAME"));
						where.append(" AND ").append(pk.getString("COLUMN_NAME")).append(" = ?");
					}
					sql = m.group(1) + where;
				}
				if (ps != null) ps.close();
				ps = null;
				ps = h2.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
				return sql;
			}

			/**
			 * The TABLE.COLUMN that each parameter goes into or is compared with, by its number:
			 * the column at its place in an INSERT's column list, or in the table when there is no
			 * list, and otherwise the column before it in a SET or a comparison.
			 */
			private String[] into(String sql, int n) throws SQLException
			{
				String[] col = new String[n + 1];
				java.util.regex.Matcher t = table.matcher(sql);
				if (!t.find()) return col;
				String tab = t.group(1).replaceAll(".*\\.", "").toUpperCase(Locale.ENGLISH);
				java.util.regex.Matcher ins = insert.matcher(sql);
				if (ins.matches())
				{
					java.util.List<String> names = new java.util.ArrayList<String>();
					if (ins.group(1) != null) names.addAll(java.util.Arrays.asList(ins.group(1).split(",")));
					else for (ResultSet c = h2.getMetaData().getColumns(null, h2.getSchema(), tab, null); c.next(); ) names.add(c.getString("COLUMN_NAME"));
					String[] values = ins.group(2).split(",");
					for (int v = 0, p = 1; v < values.length && v < names.size() && p <= n; v++)
					{
						if (values[v].trim().equals("?")) col[p++] = tab + "." + names.get(v).trim().toUpperCase(Locale.ENGLISH);
					}
					return col;
				}
				java.util.regex.Matcher c = compared.matcher(sql);
				for (int p = 1; p <= n && c.find(); p++) col[p] = c.group(1) == null ? null : tab + "." + c.group(1).toUpperCase(Locale.ENGLISH);
				return col;
			}

			/**
			 * Updates or deletes the current row of the statement whose cursor the SQL names,
			 * through that statement's H2 result set.
			 */
			private int positioned() throws SQLException
			{
				Stmt cur = null;
				for (Stmt st : stmts.values())
				{
					if (target.equalsIgnoreCase(st.cursor) && st.rs != null) cur = st;
				}
				if (cur == null || cur.rs.getRow() == 0) throw new SQLException("Invalid cursor state", "24000", 14501);
				int n = ps.getParameterMetaData().getParameterCount() - keys.size();
				for (int i = 0; i < keys.size(); i++) ps.setObject(n + 1 + i, cur.rs.getObject(keys.get(i)));
				return ps.executeUpdate();
			}

			private Object value(int kind) throws IOException
			{
				switch (kind)
				{
					case 1: return rpc.s_read_str();
					case 2: {
						byte[] b = new byte[rpc.s_read_int()];
						rpc.s_read_buf(b, 0, b.length);
						return b;
					}
				}
				return null;
			}

			/**
			 * Reads the execution's settings and binds each set of values in turn, adding all but
			 * the last to the batch; returns the number of sets. A secondary refuses a write.
			 */
			private int readExec() throws IOException, SQLException
			{
				if (ps == null) throw new SQLException("Statement not prepared", "HY010", 14501);
				int timeout = rpc.s_read_int();
				ps.setQueryTimeout((timeout + 999) / 1000);
				cursor = rpc.s_read_metastr();
				int sets = rpc.s_read_int();
				int n = ps.getParameterMetaData().getParameterCount() - keys.size();
				for (int s = 0; s < sets; s++)
				{
					if (s > 0) ps.addBatch();
					for (int i = 1; i <= n; i++) bind(ps, null, i, rpc.s_read_int());
				}
				if (write && (role == 3 || role == 4)) throw new SQLException("Transaction is read-only", "25000", 10013);
				return sets;
			}

			/**
			 * Sets one value read from the request as a parameter, or as a column of the result's row.
			 */
			private void bind(PreparedStatement p, ResultSet r, int i, int kind) throws IOException, SQLException
			{
				Object v = kind == 3 ? longdata.get(i) : value(kind);
				if (v instanceof ByteArrayOutputStream) v = ((ByteArrayOutputStream)v).toByteArray();
				if (kind == 4) return;
				if (p != null)
				{
					if (kind == 0) p.setNull(i, Types.NULL);
					else if (v instanceof String) p.setString(i, (String)v);
					else p.setBytes(i, (byte[])v);
				}
				else
				{
					if (kind == 0) r.updateNull(i);
					else if (v instanceof String) r.updateString(i, (String)v);
					else r.updateBytes(i, (byte[])v);
				}
			}

			private void columns(ResultSetMetaData md) throws IOException, SQLException
			{
				int n = md == null ? 0 : md.getColumnCount();
				rpc.s_write_int(n);
				for (int i = 1; i <= n; i++)
				{
					int t = type(md.getColumnType(i));
					if (wide.contains(md.getTableName(i) + "." + md.getColumnName(i))) t = wideType(t);
					rpc.s_write_int(t);
					rpc.s_write_int(md.getColumnDisplaySize(i));
					rpc.s_write_int(precision(t, md.getPrecision(i)));
					rpc.s_write_int(md.getScale(i));
					rpc.s_write_metastr(md.getColumnLabel(i));
					rpc.s_write_bool(md.isNullable(i) != ResultSetMetaData.columnNoNulls);
				}
			}

			private void fetch(int mode, int row) throws IOException, SQLException
			{
				if (rs == null) throw new SQLException("Invalid cursor state", "24000", 14501);
				boolean on;
				if (mode == 0) on = rs.next();
				else if (row == 0) { rs.beforeFirst(); on = false; }
				else on = rs.absolute(row);
				ok();
				rpc.s_write_int(on ? rs.getRow() : (rs.isBeforeFirst() ? 0 : -1));
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; on && i <= md.getColumnCount(); i++)
				{
					int t = type(md.getColumnType(i));
					byte[] b = null;
					String s = null;
					if (t == SSA.RSSQLDT_BINARY || t == SSA.RSSQLDT_VARBINARY || t == SSA.RSSQLDT_LONGVARBINARY) b = rs.getBytes(i);
					else if (t == SSA.RSSQLDT_BIT) s = rs.getBoolean(i) ? "1" : "0";
					else s = rs.getString(i);
					rpc.s_write_bool(rs.wasNull());
					if (rs.wasNull()) continue;
					if (maxfield > 0 && s != null && s.length() > maxfield) s = s.substring(0, maxfield);
					if (maxfield > 0 && b != null && b.length > maxfield) b = java.util.Arrays.copyOf(b, maxfield);
					if (b != null)
					{
						rpc.s_write_int(b.length);
						rpc.s_write_buf(b, b.length);
					}
					else
					{
						rpc.s_write_str(s);
					}
				}
			}

			/**
			 * 1/38: updates (0), deletes (1) or inserts (2) at the result's current row.
			 */
			private void setPos(int op) throws IOException, SQLException
			{
				if (rs == null) throw new SQLException("Invalid cursor state", "24000", 14501);
				int n = rpc.s_read_int();
				if (op == 2) rs.moveToInsertRow();
				for (int i = 1; i <= n; i++) bind(null, rs, i, rpc.s_read_int());
				if (op == 0) rs.updateRow();
				else if (op == 1) rs.deleteRow();
				else
				{
					rs.insertRow();
					rs.moveToCurrentRow();
				}
			}
		}

		private void begin(int req)
		{
			rpc.s_write_begin(1, req);
			rpc.s_write_int(uid);
			rpc.s_write_long(seqno);
		}

		/**
		 * Sends an H2 error with its own text, without the statement H2 adds; a statement timed
		 * out or cancelled gets the server's timeout code.
		 */
		private void error(SQLException e) throws IOException
		{
			rpc.s_write_int(1);
			rpc.s_write_int(e.getErrorCode() == org.h2.api.ErrorCode.STATEMENT_WAS_CANCELED ? 14529 : e.getErrorCode());
			rpc.s_write_metastr(e instanceof org.h2.jdbc.JdbcException ? ((org.h2.jdbc.JdbcException)e).getOriginalMessage() : e.getMessage());
		}

		/**
		 * 1/22: a transaction operation, as the op codes of s_Dbc.SQLTransact.
		 */
		private void transact() throws IOException
		{
			int op = rpc.s_read_int();
			int[] closed = new int[rpc.s_read_int()];
			for (int i = 0; i < closed.length; i++) closed[i] = rpc.s_read_int();
			byte[] xid = (byte[])s_PropContainer.read(rpc).get(12003);
			java.nio.ByteBuffer key = xid == null ? branch : java.nio.ByteBuffer.wrap(xid);
			rpc.s_read_end();
			begin(22);
			rpc.s_write_int(0);
			try
			{
				// the cursors that the client closed since its last transaction request
				for (int id : closed) if (stmts.containsKey(id)) stmts.get(id).close();
				Connection held = key == null ? null : prepared.get(key);
				if (held != null && (op == 6 || op == 7 || op == 15))
				{
					prepared.remove(key);
					if (op == 7) held.rollback(); else held.commit();
					held.close();
					op = -1;
				}
				else if (op == 15 || (op == 10 || op == 14) && (key == null || !key.equals(branch))
					|| (op == 6 || op == 7 || op == 12) && xid != null && held == null && !key.equals(branch))
				{
					throw new SQLException("Unknown transaction branch", "HY000", 14571);
				}
				switch (op)
				{
					case -1: break;
					case 13: case 16: case 17:
						h2.setAutoCommit(false);
						branch = key;
						break;
					case 14: case 18: case 12: break;
					case 10:
						// the prepared branch keeps its H2 session; the client goes on in a new one
						h2.createStatement().execute("PREPARE COMMIT XA" + ids.incrementAndGet());
						prepared.put(branch, h2);
						h2 = DriverManager.getConnection(dburl, "sa", "");
						branch = null;
						break;
					case 11:
						java.io.ByteArrayOutputStream list = new java.io.ByteArrayOutputStream();
						java.io.DataOutputStream out = new java.io.DataOutputStream(list);
						out.writeInt(prepared.size());
						for (java.nio.ByteBuffer b : prepared.keySet())
						{
							out.writeInt(b.capacity());
							out.write(b.array());
						}
						rpc.s_write_int(0);
						prop(12004);
						rpc.s_write_int(list.size());
						rpc.s_write_buf(list.toByteArray(), list.size());
						rpc.s_write_int(0);
						rpc.s_write_end();
						return;
					case 19:
						h2.rollback();
						branch = null;
						break;
					case 0: h2.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE); break;
					case 1: h2.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ); break;
					case 9: h2.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED); break;
					case 2: h2.setAutoCommit(true); break;
					case 3: h2.setAutoCommit(false); break;
					case 6: h2.commit(); branch = null; break;
					case 7: h2.rollback(); branch = null; break;
					default: throw new SQLException("Transaction operation " + op + " is not supported", "HY000", 14501);
				}
				rpc.s_write_int(0);
			}
			catch (SQLException e)
			{
				error(e);
			}
			props();
			rpc.s_write_end();
		}

		/**
		 * 1/14: the server types that a type converts to, found by casting a value of it in H2.
		 */
		private void convertInfo() throws IOException
		{
			int[] asked = (int[])s_PropContainer.read(rpc).get(6002);
			rpc.s_read_end();
			int[] to = new int[types.length + 1];
			int n = 0;
			to[n++] = asked[0];
			String from = null;
			for (int i = 0; i < types.length; i++)
			{
				if (Integer.parseInt(types[i][0]) == asked[0]) from = "CAST(" + types[i][2] + " AS " + types[i][1] + ")";
			}
			for (int i = 0; from != null && i < types.length; i++)
			{
				try (PreparedStatement ps = h2.prepareStatement("SELECT CAST(" + from + " AS " + types[i][1] + ")"))
				{
					ps.executeQuery().close();
					to[n++] = Integer.parseInt(types[i][0]);
				}
				catch (SQLException e)
				{
				}
			}
			begin(14);
			rpc.s_write_int(0);
			prop(6002);
			rpc.s_write_int(n);
			for (int i = 0; i < n; i++) rpc.s_write_long(to[i]);
			rpc.s_write_int(0);
			rpc.s_write_end();
		}
	}

	private static final java.util.regex.Pattern positioned = java.util.regex.Pattern.compile(
		"(?is)\\s*((?:UPDATE|DELETE\\s+FROM)\\s+(\\w+)(?:\\s+.*?)?)\\s+WHERE\\s+CURRENT\\s+OF\\s+(\\w+)\\s*");

	private static final java.util.regex.Pattern table = java.util.regex.Pattern.compile("(?i)\\b(?:INTO|UPDATE|FROM)\\s+([\\w.]+)");

	private static final java.util.regex.Pattern insert = java.util.regex.Pattern.compile("(?is)\\s*INSERT\\s+INTO\\s+[\\w.]+\\s*(?:\\((.*?)\\))?\\s*VALUES\\s*\\((.*)\\)\\s*");

	private static final java.util.regex.Pattern compared = java.util.regex.Pattern.compile("(?:(\\w+)\\s*(?:=|<>|!=|<=|>=|<|>)\\s*)?\\?");

	private static final java.util.regex.Pattern widecol = java.util.regex.Pattern.compile("(\\w+)\\s+(LONG\\s+)?W(VAR)?CHAR\\b", java.util.regex.Pattern.CASE_INSENSITIVE);

	/**
	 * Gives the server's type names in CREATE and ALTER statements their H2 forms, and notes
	 * which columns of a new table are wide. The server's statements that put its timeouts back to
	 * their defaults become H2's query timeout reset, as the stand-in keeps no other timeouts.
	 */
	String ddl(String sql)
	{
		String head = sql.trim().toUpperCase(Locale.ENGLISH);
		if (head.matches("SET\\s+(IDLE|LOCK|OPTIMISTIC\\s+LOCK)\\s+TIMEOUT\\s+DEFAULT|SET\\s+STATEMENT\\s+MAXTIME\\s+DEFAULT")) return "SET QUERY_TIMEOUT 0";
		if (!head.startsWith("CREATE") && !head.startsWith("ALTER")) return sql;
		java.util.regex.Matcher t = java.util.regex.Pattern.compile("^(CREATE|ALTER)\\s+TABLE\\s+(IF\\s+NOT\\s+EXISTS\\s+)?([\\w.]+)").matcher(head);
		if (t.find())
		{
			for (java.util.regex.Matcher c = widecol.matcher(head); c.find(); ) wide.add(t.group(3).replaceAll(".*\\.", "") + "." + c.group(1));
		}
		return sql.replaceAll("(?i)LONG\\s+WVARCHAR", "NCLOB").replaceAll("(?i)LONG\\s+VARCHAR", "CLOB").replaceAll("(?i)LONG\\s+VARBINARY", "BLOB")
			.replaceAll("(?i)\\bWVARCHAR\\b", "NVARCHAR").replaceAll("(?i)\\bWCHAR\\b", "NCHAR");
	}

	/**
	 * The server type code of an H2 column or parameter type; what has no code of its own is sent
	 * as VARCHAR.
	 */
	static int type(int jdbc)
	{
		switch (jdbc)
		{
			case Types.BOOLEAN: return SSA.RSSQLDT_BIT;
			case Types.DATE: return SSA.RSSQLDT_DATE;
			case Types.TIME: case Types.TIME_WITH_TIMEZONE: return SSA.RSSQLDT_TIME;
			case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return SSA.RSSQLDT_TIMESTAMP;
			case Types.CLOB: return SSA.RSSQLDT_LONGVARCHAR;
			case Types.BLOB: return SSA.RSSQLDT_LONGVARBINARY;
			case Types.NCHAR: return SSA.RSSQLDT_WCHAR;
			case Types.NVARCHAR: return SSA.RSSQLDT_WVARCHAR;
			case Types.LONGNVARCHAR: case Types.NCLOB: return SSA.RSSQLDT_WLONGVARCHAR;
		}
		for (int i = 0; i < types.length; i++)
		{
			if (Integer.parseInt(types[i][0]) == jdbc) return jdbc;
		}
		return SSA.RSSQLDT_VARCHAR;
	}

	/** The wide form of a character type: WCHAR, WVARCHAR or LONG WVARCHAR. */
	static int wideType(int type)
	{
		return type == SSA.RSSQLDT_CHAR ? SSA.RSSQLDT_WCHAR : (type == SSA.RSSQLDT_VARCHAR ? SSA.RSSQLDT_WVARCHAR : SSA.RSSQLDT_WLONGVARCHAR);
	}

	/**
	 * The decimal precision that the system script's SYS_TYPES gives the integer types, where H2
	 * counts their bits; other types keep H2's.
	 */
	static int precision(int type, int h2)
	{
		switch (type)
		{
			case SSA.RSSQLDT_TINYINT: return 3;
			case SSA.RSSQLDT_SMALLINT: return 5;
			case SSA.RSSQLDT_INTEGER: return 10;
			case SSA.RSSQLDT_BIGINT: return 19;
		}
		return h2;
	}

	/**
	 * WIDE_COLUMN(TABLE, COLUMN), an alias of the system script: whether the column of the
	 * asking database's server was declared with a wide type.
	 */
	public static boolean wideColumn(Connection c, String table, String column) throws SQLException
	{
		return servers.get(database(c)).wide.contains(table + "." + column);
	}

	/**
	 * Counts the changes of the error-code mapping table (a trigger of the system script), which
	 * the server reports as the mapping's version.
	 */
	public static final class MappingVersion implements org.h2.api.Trigger
	{
		static final AtomicInteger version = new AtomicInteger();

		public void fire(Connection c, Object[] oldrow, Object[] newrow)
		{
			version.incrementAndGet();
		}
	}

	/** server type code, its H2 type and a value of it */
	static final String[][] types = {
		{ "1", "CHAR(10)", "'1'" }, { "12", "VARCHAR(10)", "'1'" }, { "-1", "CLOB", "'1'" },
		{ "-8", "CHAR(10)", "'1'" }, { "-9", "VARCHAR(10)", "'1'" }, { "-10", "CLOB", "'1'" },
		{ "-7", "BOOLEAN", "TRUE" }, { "-6", "TINYINT", "1" }, { "5", "SMALLINT", "1" }, { "4", "INTEGER", "1" },
		{ "-5", "BIGINT", "1" }, { "2", "NUMERIC(10,2)", "1" }, { "3", "DECIMAL(10,2)", "1" }, { "7", "REAL", "1" },
		{ "6", "FLOAT", "1" }, { "8", "DOUBLE PRECISION", "1" }, { "9", "DATE", "DATE '2000-01-01'" },
		{ "10", "TIME", "TIME '10:00:00'" }, { "11", "TIMESTAMP", "TIMESTAMP '2000-01-01 10:00:00'" },
		{ "-2", "BINARY(1)", "X'01'" }, { "-3", "VARBINARY(1)", "X'01'" }, { "-4", "BLOB", "X'01'" } };

	public static void main(String[] args) throws Exception
	{
		SsaServer server = new SsaServer(Integer.parseInt(args[0]), args[1], args[2]);
		if (args.length > 3) server.setRole(Integer.parseInt(args[3]));
		System.out.println("SsaServer listening on " + server.getPort());
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; )
		{
			if (line.trim().length() > 0) server.setRole(Integer.parseInt(line.trim()));
		}
		Thread.currentThread().join();
	}
}
