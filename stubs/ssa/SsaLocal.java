/*
 * Stand-in engine side of the server library, which does not exist on these machines. The C
 * library in stubs/native/ssolid.c implements the natives of SolidServerControlDLLImpl, n_Dbc,
 * n_Stmt, n_Prop and SolidConnection.nativeEncrypt, each by calling the static method here of the
 * same name, less its nativecall_ or native prefix, with the same arguments, in the same process.
 * The engine is an in-process SsaServer over H2 on a free loopback port. The library's connections
 * and statements are the driver's own s_Dbc and s_Stmt, connected to that engine (locator
 * LOCALSERVER) or to the server an SMA locator "sma tcp host port" names.
 */
package ssa;

import java.io.IOException;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.crypto.Cipher;

import solid.ssc.SolidServerControl;

public final class SsaLocal
{
	/**
	 * What a handle stands for. Handles allocated under it go with it when it is freed; a
	 * property list has one handle per key under its owner, whose object each request renews.
	 */
	private static final class Entry
	{
		Object o;
		final long parent;
		final Object key;
		final HashMap<Object, Long> kids = new HashMap<Object, Long>();

		Entry(Object o, long parent, Object key)
		{
			this.o = o;
			this.parent = parent;
			this.key = key;
		}
	}

	private static final HashMap<Long, Entry> handles = new HashMap<Long, Entry>();
	private static long next = 0;
	private static SsaServer engine = null;
	private static long enginehandle = 0;
	private static boolean sma = false;
	private static int dropped = 0;

	private static synchronized Entry entry(long h) throws SsaException
	{
		Entry e = handles.get(h);
		if (e == null) throw new SsaException("S1009");
		return e;
	}

	private static synchronized long put(Object o, long parent, Object key) throws SsaException
	{
		Entry p = parent == 0 ? null : entry(parent);
		Long h = p == null ? null : p.kids.get(key);
		if (h != null)
		{
			entry(h).o = o;
			return h;
		}
		handles.put(++next, new Entry(o, parent, key));
		if (p != null) p.kids.put(key, next);
		return next;
	}

	private static synchronized void free(long h) throws SsaException
	{
		Entry e = entry(h);
		handles.remove(h);
		if (handles.containsKey(e.parent)) handles.get(e.parent).kids.remove(e.key);
		for (Long k : e.kids.values()) free(k);
	}

	/**
	 * A connection handle. Property settings made before Connect go to a blank s_Dbc and are made
	 * again on the one Connect opens.
	 */
	private static final class Dbc implements SSA_PROP
	{
		s_Dbc dbc = new s_Dbc();
		Vector<Object[]> sets = new Vector<Object[]>();
		byte[] xid = null;

		Dbc() throws SsaException
		{
		}

		void connect(String host, int port, String user, String password) throws SsaException
		{
			dbc = new s_Dbc(host, port, user, password, 0, false, false);
			Vector<Object[]> s = sets;
			sets = null;
			for (Object[] a : s) set((Integer)a[0], (Integer)a[1], a[2]);
			dbc.Connect(0, 0);
		}

		private void set(int propid, int idx, Object value) throws SsaException
		{
			SSA_PROP p = dbc.GetConnectPropertyList();
			if (value instanceof Boolean) p.SetBooleanProperty(propid, idx, (Boolean)value);
			else if (value instanceof Integer) p.SetIntegerProperty(propid, idx, (Integer)value);
			else p.SetStringProperty(propid, idx, (String)value);
			if (sets != null) sets.add(new Object[] { propid, idx, value });
		}

		public boolean GetBooleanProperty(int propid, int idx) throws SsaException { return dbc.GetConnectPropertyList().GetBooleanProperty(propid, idx); }
		public int GetIntegerProperty(int propid, int idx) throws SsaException { return dbc.GetConnectPropertyList().GetIntegerProperty(propid, idx); }
		public String GetStringProperty(int propid, int idx) throws SsaException { return dbc.GetConnectPropertyList().GetStringProperty(propid, idx); }
		public void SetBooleanProperty(int propid, int idx, boolean value) throws SsaException { set(propid, idx, value); }
		public void SetIntegerProperty(int propid, int idx, int value) throws SsaException { set(propid, idx, value); }
		public void SetStringProperty(int propid, int idx, String value) throws SsaException { set(propid, idx, value); }
	}

	private static Dbc dbc(long h) throws SsaException { return (Dbc)entry(h).o; }
	private static s_Stmt stmt(long h) throws SsaException { return (s_Stmt)entry(h).o; }
	private static SSA_PROP prop(long h) throws SsaException { return (SSA_PROP)entry(h).o; }

	/** Statements dropped so far, by their users or by the deallocator. */
	public static synchronized int droppedStatements() { return dropped; }

	// SolidServerControlDLLImpl

	/**
	 * argv is the server's command line. As with SsaServer's own (port user password), its last
	 * two elements are the user and password the engine accepts; the engine takes a free port.
	 */
	public static synchronized long StartServer(String[] argv, long runflags, String s, String m)
	{
		if (engine != null) return SolidServerControl.SSC_INFO_SERVER_RUNNING;
		if (argv == null || argv.length < 2) return SolidServerControl.SSC_ILLARGUMENT;
		try
		{
			engine = new SsaServer(0, argv[argv.length - 2], argv[argv.length - 1]);
			enginehandle = put(engine, 0, null);
		}
		catch (IOException | SsaException e)
		{
			return SolidServerControl.SSC_COMLISTENFAIL;
		}
		return SolidServerControl.SSC_SUCCESS;
	}

	/** The handle SolidServerControlDLLImpl keeps after a start. */
	public static synchronized long ServerHandle() { return enginehandle; }

	public static synchronized long StopServer(long h, int param)
	{
		if (engine == null || h != enginehandle) return SolidServerControl.SSC_SERVER_NOTRUNNING;
		try
		{
			engine.close();
			free(h);
		}
		catch (IOException | SsaException e)
		{
			return SolidServerControl.SSC_ERROR;
		}
		engine = null;
		return SolidServerControl.SSC_SUCCESS;
	}

	/** Java threads need no registration with the engine. */
	public static long RegisterThread(long h) { return SolidServerControl.SSC_SUCCESS; }
	public static long UnregisterThread(long h) { return SolidServerControl.SSC_SUCCESS; }

	public static synchronized long StartSMA()
	{
		sma = true;
		return SolidServerControl.SSC_SUCCESS;
	}

	// n_Dbc

	public static long SSAAllocEnv() throws SsaException { return put(new Object(), 0, null); }
	public static long SSAFreeEnv(long h) throws SsaException { free(h); return 0; }
	public static long SSAAllocConnect(long env) throws SsaException { Dbc d = new Dbc(); return put(d, env, d); }
	public static long SSAFreeConnect(long h) throws SsaException { free(h); return 0; }
	public static byte[] FunTest(byte[] param) { return param; }

	/**
	 * Attaching to the shared memory needs startSMA first.
	 */
	public static synchronized boolean SSASMAAttach(String locator, long port, long env) throws SsaException
	{
		entry(env);
		return sma;
	}

	public static void SSASMADetach() { }

	public static void SSAConnect(long h, String locator, String user, String password) throws SsaException
	{
		String[] l = locator.split(" ");
		if (l[0].equalsIgnoreCase("LOCALSERVER"))
		{
			SsaServer e = engine;
			if (e == null) throw new SsaException("08001");
			dbc(h).connect(InetAddress.getLoopbackAddress().getHostAddress(), e.getPort(), user, password);
		}
		else
		{
			dbc(h).connect(l[2], Integer.parseInt(l[3]), user, password);
		}
	}

	public static void SSADisconnect(long h) throws SsaException { dbc(h).dbc.Disconnect(); }

	/**
	 * The XA association codes go with the id that SSASetXid gave.
	 */
	public static byte[] SSAEndTran(long h, int type) throws SsaException
	{
		Dbc d = dbc(h);
		switch (type)
		{
			case SSA.SSA_ENDTRAN_XA_SETXID:  d.dbc.SendXid(d.xid); return null;
			case SSA.SSA_ENDTRAN_XA_JOIN:    d.dbc.JoinXid(d.xid); return null;
			case SSA.SSA_ENDTRAN_XA_RESUME:  d.dbc.ResumeXid(d.xid); return null;
			case SSA.SSA_ENDTRAN_XA_SUSPEND: d.dbc.SuspendXid(d.xid); return null;
		}
		return d.dbc.EndTran(type);
	}

	public static void SSASetXid(long h, byte[] xid) throws SsaException
	{
		Dbc d = dbc(h);
		d.xid = xid;
		d.dbc.setXid(xid);
	}

	public static long SSAAllocStmt(long h) throws SsaException { SSA_STMT s = dbc(h).dbc.AllocStmt(); return put(s, h, s); }
	public static long SSAGetConnectPropertyList(long h) throws SsaException { return put(dbc(h), h, "connect"); }

	// n_Stmt

	public static long SSAFreeStmt(long h, int option) throws SsaException
	{
		stmt(h).FreeStmt(option);
		if (option == SSA.SSA_FREESTMT_DROP)
		{
			synchronized (SsaLocal.class)
			{
				free(h);
				dropped++;
			}
		}
		return 0;
	}

	public static void SSAPrepare(long h, String sql, int maxfieldsize) throws SsaException { stmt(h).Prepare(sql, maxfieldsize); }
	public static void SSAExecDirect(long h, String sql, int maxfieldsize) throws SsaException { stmt(h).ExecDirect(sql, maxfieldsize); }
	public static int SSAExecute(long h) throws SsaException { return stmt(h).Execute(); }
	public static int[] SSAExecuteBatch(long h) throws SsaException { return stmt(h).Execute_batch(); }
	public static void SSAAddParameterSet(long h) throws SsaException { stmt(h).addParameterSet(); }
	public static void SSADropAllParameterSets(long h) throws SsaException { stmt(h).dropAllParameterSets(); }
	public static int SSAGetRsetType(long h) throws SsaException { return stmt(h).getRsetType(); }
	public static int SSAGetParameterCount(long h) throws SsaException { return stmt(h).getParameterCount(); }
	public static boolean SSAFetchNext(long h) throws SsaException, IOException { return stmt(h).FetchNext(); }
	public static int SSAFetchAbsolute(long h, int row) throws SsaException { return stmt(h).FetchAbsolute(row); }
	public static void SSACancel(long h) throws SsaException { stmt(h).Cancel(); }
	public static long SSAGetStmtPropertyList(long h) throws SsaException { return put(stmt(h).GetStmtPropertyList(), h, "stmt"); }
	public static long SSAGetColPropertyList(long h, int col) throws SsaException { return put(stmt(h).GetColPropertyList(col), h, "col " + col); }
	public static long SSAGetParamPropertyList(long h, int par) throws SsaException { return put(stmt(h).GetParamPropertyList(par), h, "par " + par); }
	public static int SSAGetIntegerData(long h, int col) throws SsaException, IOException { return stmt(h).GetIntegerData(col); }
	public static void SSAGet8BitStringData(long h, int col, int off, byte[] buf, int buflen) throws SsaException, IOException { stmt(h).Get8BitStringData(col, off, buf, buflen); }
	public static String SSAGetUNICODEData(long h, int col, int off, int maxlen) throws SsaException, IOException { return stmt(h).GetUNICODEData(col, off, maxlen); }
	public static String SSAGetStringData(long h, int col) throws SsaException { return stmt(h).GetStringData(col); }
	public static byte[] SSAGetBinaryData(long h, int col) throws SsaException { return stmt(h).GetBinaryData(col); }
	public static void SSASetNullParam(long h, int par) throws SsaException, IOException { stmt(h).SetNullParam(par); }
	public static void SSASetStringParam(long h, int par, String value) throws SsaException { stmt(h).SetStringParam(par, value); }
	public static void SSASetBinaryParam(long h, int par, byte[] value) throws SsaException { stmt(h).SetBinaryParam(par, value); }
	public static void SSAPutLong8BitStringParam(long h, int par, byte[] data, int len) throws SsaException, IOException { stmt(h).PutLong8BitStringParam(par, data, len); }
	public static void SSAPutLongBinaryParam(long h, int par, byte[] data) throws SsaException, IOException { stmt(h).PutLongBinaryParam(par, data); }
	public static void SSAPutLongUNICODEParam(long h, int par, String data) throws SsaException, IOException { stmt(h).PutLongUNICODEParam(par, data); }
	public static void SSAEndPutLongParamData(long h, int par) throws SsaException, IOException { stmt(h).EndPutLongParamData(par); }
	public static void SSASetPos(long h, int op) throws SsaException { stmt(h).SetPos(op); }

	// n_Prop; handle 0 is the library's global list, which knows 410 (the server charset is UTF-8)

	public static boolean SSAGetBooleanProperty(long h, int propid, int idx) throws SsaException { return h == 0 && propid == 410 || prop(h).GetBooleanProperty(propid, idx); }
	public static int SSAGetIntegerProperty(long h, int propid, int idx) throws SsaException { return prop(h).GetIntegerProperty(propid, idx); }
	public static String SSAGetStringProperty(long h, int propid, int idx) throws SsaException { return prop(h).GetStringProperty(propid, idx); }
	public static void SSASetBooleanProperty(long h, int propid, int idx, boolean value) throws SsaException { prop(h).SetBooleanProperty(propid, idx, value); }
	public static void SSASetIntegerProperty(long h, int propid, int idx, int value) throws SsaException { prop(h).SetIntegerProperty(propid, idx, value); }
	public static void SSASetStringProperty(long h, int propid, int idx, String value) throws SsaException { prop(h).SetStringProperty(propid, idx, value); }

	// SolidConnection

	/**
	 * Encrypts the secret with the server's RSA public key (X.509 encoded).
	 */
	public static byte[] Encrypt(byte[] secret, int secretlen, byte[] pubkey, int pubkeylen, String path) throws SsaException
	{
		try
		{
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Arrays.copyOf(pubkey, pubkeylen))));
			return c.doFinal(secret, 0, secretlen);
		}
		catch (GeneralSecurityException e)
		{
			throw new SsaException(e.toString());
		}
	}
}
