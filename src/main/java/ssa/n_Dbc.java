/*
 * Wraps a native environment and connection handle pair so callers can reach the server named
 * LOCALSERVER or, through the address-and-port constructor, one attached via SMA over TCP. Each
 * constructor allocates both handles and sets the autocommit property. Connect then opens the
 * session and sets the shared n_ConnectionStatus, which later calls check through n_Chk and which
 * also serves as the lock for native calls that the deallocator thread may overlap. Disconnect
 * frees both handles itself; if it never runs, finalize queues them to n_ServerHandleDeallocator.
 */
package ssa;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import solid.ssc.SolidServerControl;

public final class n_Dbc extends ssa.n_Base implements ssa.SSA_DBC
{
	/**
	 * Native handles held as raw pointers; 0 means not allocated or already freed. Disconnect
	 * frees both and sets them to 0, and finalize hands them on only when both are non-zero.
	 */
	private long c_SSAHENV_pointer=0;    // we become responsible of cleaning up this handle
	private long c_SSAHDBC_pointer=0;    // we become responsible of cleaning up this handle

	private String userName=null;
	private String passWord=null;
	private String connectstr;
	private n_ConnectionStatus connection_status=null;
	/**
	 * Set by the SMA constructor when attaching fails and thrown by Connect, so construction
	 * itself does not throw it.
	 */
	private ssa.SsaException sma_failure=null;	// SSASMA connection exception
	/**
	 * Cache for isUTF8 shared by all instances: -1 not yet asked, 0 no, 1 yes.
	 */
	private static int is_utf8 = -1;

	private boolean auto_commit=true;
	private boolean DEBUG=false;

	/**
	 * Serialises SMA startup, environment allocation and attach across all instances built with
	 * the address-and-port constructor.
	 */
	private static Object sma_global_mutex = new Object();

	/**
	 * Checks whether the JVM supports the UTF-8 charset.
	 */
	static
	{
		boolean supported = false;

		try
		{
			byte[] testbytes = new byte[4];
			testbytes[0] = (byte)'u';
			testbytes[1] = (byte)'t';
			testbytes[2] = (byte)'f';
			testbytes[3] = (byte)'8';
			// Decoding four ASCII bytes succeeds for any known charset, so only whether the name
			// "UTF-8" is accepted decides the result.
			String utf8string = new String(testbytes, "UTF-8");
			supported = true;
		}
		catch (UnsupportedEncodingException e)
		{
			supported = false;
		}

		is_utf8_platform = supported;
	}

	private static final boolean is_utf8_platform;

	/**
	 * Allocation errors are only printed when DEBUG is set, leaving that pointer at 0.
	 */
	public n_Dbc( String user, String password, n_ConnectionStatus conn_status)
	{
		this.userName = user ;
		this.passWord = password ;
		this.connectstr = new String("LOCALSERVER");
		this.connection_status=conn_status;

		try
		{
			c_SSAHENV_pointer = nativecall_SSAAllocEnv();
		}
		catch (SsaException e)
		{
			if (DEBUG) System.out.println("n_Dba.j: Exception occurred in nativecall_SSAAllocenv : " + e.toString());
		}

		try {
			// Runs even when the environment allocation failed, passing its pointer of 0.
			c_SSAHDBC_pointer = nativecall_SSAAllocConnect(c_SSAHENV_pointer);
		}
		  catch (ssa.SsaException e)
		{
			if (DEBUG) System.out.println("n_Dba.j: Exception occurred in nativecall_SSAAllocConnect : " + e.toString());
		}

		if (DEBUG) System.out.println("n_Dbc(String, String): c_SSAHDBC_pointer: 0x" + Long.toHexString(c_SSAHDBC_pointer));

		// Works before Connect because GetConnectPropertyList skips n_Chk; a failure here is only
		// printed under DEBUG.
		try
		{
			// property 9: autocommit
			GetConnectPropertyList().SetBooleanProperty(9, 0, auto_commit);
		}
		catch (SsaException e)
		{
			if (DEBUG) System.out.println("n_Dba.j: Exception occurred when setting n_Dbc initial props: " + e.toString());
		}
	}

	public n_Dbc( String serveraddress, int serverport, String user, String password, n_ConnectionStatus conn_status)
	{
		this.userName = user ;
		this.passWord = password ;
		// Builds the locator from its parts, for example address dbhost and port 2315 give "sma
		// tcp dbhost 2315".
		this.connectstr = new StringBuffer().append("sma").append(" ").append("tcp").append(" ").append(serveraddress).append(" ").append(serverport).toString();

		// Starting SMA, allocating the environment and attaching happen under one global lock, so
		// two threads building SMA connections never interleave these steps.
		synchronized(sma_global_mutex)
		{
			this.connection_status=conn_status;

			SolidServerControl.smainstance();
			SolidServerControl.startSMA();

			try
			{
				c_SSAHENV_pointer = nativecall_SSAAllocEnv();
			}
			catch (SsaException e)
			{
				if (DEBUG) System.out.println("n_Dba.j: Exception occurred in nativecall_SSAAllocenv : " + e.toString());
			}

			try
			{
				// A false result and a thrown exception both end up in sma_failure instead of
				// escaping the constructor; Connect throws it later.
				if (!nativecall_SSASMAAttach(connectstr, serverport, c_SSAHENV_pointer))
					sma_failure = new SsaException("08004");
			}
			catch (SsaException e)
			{
				sma_failure = e;
			}

			try {
				c_SSAHDBC_pointer = nativecall_SSAAllocConnect(c_SSAHENV_pointer);
			}
			  catch (ssa.SsaException e)
			{
				if (DEBUG) System.out.println("n_Dba.j: Exception occurred in nativecall_SSAAllocConnect : " + e.toString());
			}

			if (DEBUG) System.out.println("n_Dbc(String, String): c_SSAHDBC_pointer: 0x" + Long.toHexString(c_SSAHDBC_pointer));
		}

		try
		{
			// property 9: autocommit
			GetConnectPropertyList().SetBooleanProperty(9, 0, auto_commit);
		}
		catch (SsaException e)
		{
			if (DEBUG) System.out.println("n_Dba.j: Exception occurred when setting n_Dbc initial props: " + e.toString());
		}
	}


	/**
	 * Gives unreleased handles back through the deallocator thread instead of freeing them here.
	 */
	protected void finalize()
	{
		if (DEBUG)
		{
			System.out.println("n_Dbc.finalize(): c_SSAHDBC_pointer: 0x" + Long.toHexString(c_SSAHDBC_pointer));
			System.out.println("n_Dbc.finalize(): c_SSAHENV_pointer: 0x" + Long.toHexString(c_SSAHENV_pointer));
		}

		// After a successful Disconnect both pointers are 0, so nothing is queued twice; if the
		// deallocator is stopped, deallocateDbcHandle drops the request.
		if (c_SSAHENV_pointer == 0 || c_SSAHDBC_pointer == 0)
			return;

		n_ServerHandleDeallocator.deallocateDbcHandle(connection_status, c_SSAHDBC_pointer, c_SSAHENV_pointer);
	}


	public boolean isConnected()
	{
		return connection_status.isConnected();
	}

	public n_ConnectionStatus getConnectionStatusObj()
	{
		return connection_status;
	}

	/**
	 * Throws SQLSTATE 08003 when the shared status says the connection is not open; the statement,
	 * transaction and disconnect calls run it first.
	 */
	protected void n_Chk() throws SsaException
	{
		if (!connection_status.isConnected())
			throw new SsaException("08003");
	}


	protected static native long nativecall_SSAFreeEnv(long handleptr) throws SsaException;
	protected static native long nativecall_SSAFreeConnect(long handleptr) throws SsaException;
	private native byte[] nativecall_FunTest(byte[] param) throws SsaException;
	private native long nativecall_SSAAllocEnv() throws SsaException;
	private native long nativecall_SSAAllocConnect(long handleptr) throws SsaException;
	private native void nativecall_SSAConnect(long handleptr, String locatorstr, String userName, String passWord) throws SsaException;
	private native void nativecall_SSADisconnect(long handleptr) throws SsaException;
	private native byte[] nativecall_SSAEndTran(long handleptr, int ctype) throws SsaException;
	private native long nativecall_SSAAllocStmt(long handleptr) throws SsaException;
	private native long nativecall_SSAGetConnectPropertyList(long handleptr) throws SsaException;
	private native void nativecall_SSASetXid(long handleptr, byte[] xid) throws SsaException;

	private native boolean nativecall_SSASMAAttach(String connectstr, long serverport, long handleptr) throws SsaException;
	private native void nativecall_SSASMADetach() throws SsaException;

	public void Connect(int min_tf_level, int tc_level) throws SsaException {
		if (DEBUG) System.out.println("n_Dbc:Connect()...");

		// An SMA attach failure recorded by the constructor is reported here, before any argument
		// checks.
		if (sma_failure != null)
			throw sma_failure;

		// Any positive failover or connectivity level is refused with SQLSTATE 08004.
		if (min_tf_level > 0 || tc_level > 0)
			throw new SsaException("08004");

		chkNull(userName);
		chkNull(passWord);

		try {
			nativecall_SSAConnect(c_SSAHDBC_pointer, connectstr, userName, passWord);
			// Status turns true only after the native connect returns, so a failed attempt leaves
			// it unchanged and the exception is rethrown.
			connection_status.setStatus(true);
			}
		catch (SsaException e) {
			if (DEBUG) System.out.println("n_Dbc:Connect failed!");
			throw e;
			}

		if (DEBUG) System.out.println("n_Dbc:Connect(): now hopefully connected...");
	}

	public void ConnectWithCredentials(byte[] credentials, int min_tf_level) throws SsaException {}


	public void Disconnect() throws SsaException {
		n_Chk();

		if (DEBUG) System.out.println("n_Dbc.Disconnect():dbc_ptr: 0x" + Long.toHexString(c_SSAHDBC_pointer));
		try {
			// Status goes false before the native disconnect, under the same lock the deallocator
			// takes, so a deallocator pass that runs afterwards sees the connection as closed and
			// skips handles of this connection.
			synchronized(connection_status)
			{
				connection_status.setStatus(false);
				nativecall_SSADisconnect(c_SSAHDBC_pointer);
				nativecall_SSAFreeConnect(c_SSAHDBC_pointer);
			}

			// The environment is freed outside the lock, after the connection handle allocated
			// from it.
			nativecall_SSAFreeEnv(c_SSAHENV_pointer);
		}
		catch (SsaException e) {
			if (DEBUG) System.out.println("n_Dbc:Disconnect failed!");
			throw e;
		}

		// Reached only when all three native calls succeed; on an exception the pointers keep
		// their values while the status is already false.
		c_SSAHDBC_pointer = 0 ;
		c_SSAHENV_pointer = 0 ;
	}

	public void BreakConnect() {}


	/**
	 * Runs the native end-transaction step for one of the SSA_ENDTRAN codes, serialised with the
	 * deallocator through the status lock.
	 */
	public byte[]  EndTran(int completionType) throws SsaException
	{
		byte[] newxid = null;

		n_Chk();
		synchronized(connection_status)
		{
			newxid = nativecall_SSAEndTran(c_SSAHDBC_pointer, completionType);
		}

		// An empty array from native code becomes null, so callers test only for null.
		if (newxid != null && newxid.length == 0)
			newxid = null;

		return newxid;
	}

	/**
	 * Stores the xid on the connection first, then sends the XA step to apply to it; SuspendXid,
	 * ResumeXid and SendXid follow the same pattern with their own codes.
	 */
	public void JoinXid(byte[] xid) throws SsaException
	{
		setXid(xid);
		EndTran(SSA.SSA_ENDTRAN_XA_JOIN);
	}

	public void SuspendXid(byte[] xid) throws SsaException
	{
		setXid(xid);
		EndTran(SSA.SSA_ENDTRAN_XA_SUSPEND);
	}

	public void ResumeXid(byte[] xid) throws SsaException
	{
		setXid(xid);
		EndTran(SSA.SSA_ENDTRAN_XA_RESUME);
	}

	public void SendXid(byte[] xid) throws SsaException
	{
		setXid(xid);
		EndTran(SSA.SSA_ENDTRAN_XA_SETXID);
	}


    /**
     * Returns the raw statement pointer without wrapping it in n_Stmt.
     */
    long SSAAllocSSACStmt() throws SsaException {n_Chk(); return nativecall_SSAAllocStmt(c_SSAHDBC_pointer);}
	public SSA_STMT AllocStmt() throws SsaException {
		n_Chk();

		if (DEBUG) System.out.println("n_Dbc:AllocStmt():dbc_ptr: 0x" + Long.toHexString(c_SSAHDBC_pointer));

		long stmt_ptr = nativecall_SSAAllocStmt(c_SSAHDBC_pointer);
		if (DEBUG) System.out.println("n_Dbc.AllocStmt():stmt_ptr: 0x" + Long.toHexString(stmt_ptr));

		return new n_Stmt(this, stmt_ptr);
	}



	/**
	 * Skips n_Chk so the constructors can set properties before Connect; each call makes a new
	 * n_Prop around the returned pointer.
	 */
	public SSA_PROP GetConnectPropertyList() throws SsaException {

		long proliptr = nativecall_SSAGetConnectPropertyList(c_SSAHDBC_pointer);
		if (DEBUG) System.out.println("n_Dbc:GetConnectPropertyList: proliptr = 0x" + Long.toHexString(proliptr));

		return new n_Prop(this, proliptr);
	}

	public void setXid(byte[] xid) throws SsaException
	{
		nativecall_SSASetXid(c_SSAHDBC_pointer, xid);
	}


	public void setLogWriter(PrintWriter out) {}

	public boolean isRPCConnection() { return false; }

	public boolean supp_exec_batch() { return false; }

	public void set_role_change_callback(SSA_ROLECHANGE callback) {}

	public void set_prop_change_callback(SSA_ROLECHANGE callback) {}

	public int getRole() { return -1; }

	public final s_PropContainer get_propsout() { return null; }

	public int get_spoke_id() { return -1; }

	public void set_connect_strings(String[] connect_strings) {}

	/**
	 * Only records the flag; the native autocommit property was set from it once, in the
	 * constructor.
	 */
	public void setAutoCommit(boolean ac) { auto_commit = ac; }

	public byte[] getCredentials() { return null; }

	public byte[] getPublicKey() { return null; }

	/**
	 * Computed once and kept in the static is_utf8: when the JVM accepts UTF-8 it reads property
	 * 410 through an n_Prop built with no connection, and any exception counts as not UTF-8.
	 */
	public boolean isUTF8()
	{
		if (is_utf8 == -1)
		{
			if (is_utf8_platform)
			{
				n_Prop loadprops = null;
				try
				{
					try
					{
						if (DEBUG) System.out.println("n_Dbc: isUTF8(): uninitialized, calling GetBooleanProperty ...");

						loadprops = new n_Prop(null, 0L);
						// property 410: server charset is UTF-8
						is_utf8 = loadprops.GetBooleanProperty(410, 0) ? 1 : 0;
						loadprops = null;
					}
					catch (SsaException e)
					{
						if (DEBUG) System.out.println("n_Dbc: static block: Exception occurred in native call GetBooleanProperty: " + e.toString());
						is_utf8 = 0;
						loadprops = null;
					}
				}
				finally
				{
					loadprops = null;
				}
			}
			else
			{
				is_utf8 = 0;
			}
		}

		return is_utf8 == 1;
	}
}
