/*
 * Binds one statement handle of the linked library to the SSA_STMT contract. Most methods pass the
 * handle held in c_SSAHSTMT_pointer to a matching native method and return its result unchanged.
 * The property getters wrap the list pointer the library returns in a new n_Prop. The owning n_Dbc
 * supplies the shared connection status object: FreeStmt locks on it, and finalize hands it to
 * n_ServerHandleDeallocator together with the handle. Once FreeStmt has run with
 * SSA_FREESTMT_DROP, the handle is 0 and finalize queues nothing.
 */
package ssa;

import java.io.IOException;

/**
 * A statement of a linked-library connection. Each operation is one native call on the library's
 * statement handle.
 */
final class n_Stmt extends n_Base implements SSA_STMT
{
	/**
	 * Source of the shared connection status and of the batch-support answer; it is also passed to
	 * every n_Prop this statement creates.
	 */
	private final n_Dbc dbc;
	/**
	 * 0 after a drop, so finalize does not queue a freed handle.
	 */
	private long c_SSAHSTMT_pointer;

	/**
	 * stmtptr is this statement's library handle; a value of 0 leaves finalize nothing to queue.
	 */
	n_Stmt(n_Dbc dbc, long stmtptr)
	{
		this.dbc = dbc;
		this.c_SSAHSTMT_pointer = stmtptr;
	}

	/**
	 * Freeing is queued to the deallocator thread rather than done on the finalizer thread.
	 */
	protected void finalize()
	{
		// Skips a dropped statement, whose handle was freed by FreeStmt or went with its closed
		// connection.
		if (c_SSAHSTMT_pointer != 0)
			n_ServerHandleDeallocator.deallocateStmtHandle(dbc.getConnectionStatusObj(), c_SSAHSTMT_pointer);
	}

	/**
	 * Static, so it needs only the handle value and no n_Stmt instance.
	 */
	protected static native long nativecall_SSAFreeStmt(long stmthandle, int option) throws SsaException;
	private native void nativecall_SSAPrepare(long stmthandle, String sql, int maxfieldsize) throws SsaException;
	private native void nativecall_SSAExecDirect(long stmthandle, String sql, int maxfieldsize) throws SsaException;
	private native int nativecall_SSAExecute(long stmthandle) throws SsaException;
	private native int[] nativecall_SSAExecuteBatch(long stmthandle) throws SsaException;
	private native void nativecall_SSAAddParameterSet(long stmthandle) throws SsaException;
	private native void nativecall_SSADropAllParameterSets(long stmthandle) throws SsaException;
	private native int nativecall_SSAGetRsetType(long stmthandle);
	private native int nativecall_SSAGetParameterCount(long stmthandle) throws SsaException;
	private native boolean nativecall_SSAFetchNext(long stmthandle) throws SsaException, IOException;
	private native int nativecall_SSAFetchAbsolute(long stmthandle, int row) throws SsaException;
	private native void nativecall_SSACancel(long stmthandle) throws SsaException;
	private native long nativecall_SSAGetStmtPropertyList(long stmthandle) throws SsaException;
	private native long nativecall_SSAGetColPropertyList(long stmthandle, int col) throws SsaException;
	private native long nativecall_SSAGetParamPropertyList(long stmthandle, int par) throws SsaException;
	private native int nativecall_SSAGetIntegerData(long stmthandle, int col) throws SsaException, IOException;
	private native void nativecall_SSAGet8BitStringData(long stmthandle, int col, int off, byte[] buf, int buflen) throws SsaException, IOException;
	private native String nativecall_SSAGetUNICODEData(long stmthandle, int col, int off, int maxlen) throws SsaException, IOException;
	private native String nativecall_SSAGetStringData(long stmthandle, int col) throws SsaException;
	private native byte[] nativecall_SSAGetBinaryData(long stmthandle, int col) throws SsaException;
	private native void nativecall_SSASetNullParam(long stmthandle, int par) throws SsaException, IOException;
	private native void nativecall_SSASetStringParam(long stmthandle, int par, String value) throws SsaException;
	private native void nativecall_SSASetBinaryParam(long stmthandle, int par, byte[] value) throws SsaException;
	private native void nativecall_SSAPutLong8BitStringParam(long stmthandle, int par, byte[] data, int len) throws SsaException, IOException;
	private native void nativecall_SSAPutLongBinaryParam(long stmthandle, int par, byte[] data) throws SsaException, IOException;
	private native void nativecall_SSAPutLongUNICODEParam(long stmthandle, int par, String data) throws SsaException, IOException;
	private native void nativecall_SSAEndPutLongParamData(long stmthandle, int par) throws SsaException, IOException;
	private native void nativecall_SSASetPos(long stmthandle, int op) throws SsaException;

	/**
	 * These calls pass the handle as it stands, without the lock or the connection check that
	 * FreeStmt makes.
	 */
	public void Prepare(String sql, int maxfieldsize) throws SsaException { nativecall_SSAPrepare(c_SSAHSTMT_pointer, sql, maxfieldsize); }
	public void ExecDirect(String sql, int maxfieldsize) throws SsaException { nativecall_SSAExecDirect(c_SSAHSTMT_pointer, sql, maxfieldsize); }

	public int Execute() throws SsaException { return nativecall_SSAExecute(c_SSAHSTMT_pointer); }
	public int[] Execute_batch() throws SsaException { return nativecall_SSAExecuteBatch(c_SSAHSTMT_pointer); }
	public void addParameterSet() throws SsaException { nativecall_SSAAddParameterSet(c_SSAHSTMT_pointer); }
	public void dropAllParameterSets() throws SsaException { nativecall_SSADropAllParameterSets(c_SSAHSTMT_pointer); }
	/**
	 * Answered by the owning connection, with no call on the statement handle.
	 */
	public boolean supp_exec_batch() { return dbc.supp_exec_batch(); }
	public int getRsetType() { return nativecall_SSAGetRsetType(c_SSAHSTMT_pointer); }
	public int getParameterCount() throws SsaException { return nativecall_SSAGetParameterCount(c_SSAHSTMT_pointer); }
	public boolean FetchNext() throws SsaException, IOException { return nativecall_SSAFetchNext(c_SSAHSTMT_pointer); }
	public int FetchAbsolute(int row) throws SsaException { return nativecall_SSAFetchAbsolute(c_SSAHSTMT_pointer, row); }

	/**
	 * As in s_Stmt, nothing reaches the library once the connection is closed, which has freed the
	 * handle with it. A drop also keeps finalize from queuing the handle.
	 */
	public void FreeStmt(int option) throws SsaException
	{
		// Locking the status object shared with the connection means a close cannot run between
		// the isConnected check and the native free.
		synchronized (dbc.getConnectionStatusObj())
		{
			if (c_SSAHSTMT_pointer != 0 && dbc.isConnected())
				nativecall_SSAFreeStmt(c_SSAHSTMT_pointer, option);
			// The handle is cleared for DROP even when no native call was made, so a later
			// finalize never queues it; other options leave it in place.
			if (option == SSA.SSA_FREESTMT_DROP)
				c_SSAHSTMT_pointer = 0;
		}
	}

	/**
	 * Cancel takes no lock and makes no connection check, so it can reach the library while
	 * another thread is inside a call on this statement.
	 */
	public void Cancel() throws SsaException { nativecall_SSACancel(c_SSAHSTMT_pointer); }
	/**
	 * Each call builds a new n_Prop around the list pointer the library returns; property list
	 * numbers start at 0, unlike the data calls.
	 */
	public SSA_PROP GetStmtPropertyList() throws SsaException { return new n_Prop(dbc, nativecall_SSAGetStmtPropertyList(c_SSAHSTMT_pointer)); }
	public SSA_PROP GetColPropertyList(int col) throws SsaException { return new n_Prop(dbc, nativecall_SSAGetColPropertyList(c_SSAHSTMT_pointer, col)); }
	public SSA_PROP GetParamPropertyList(int par) throws SsaException { return new n_Prop(dbc, nativecall_SSAGetParamPropertyList(c_SSAHSTMT_pointer, par)); }
	public int GetIntegerData(int col) throws SsaException, IOException { return nativecall_SSAGetIntegerData(c_SSAHSTMT_pointer, col); }
	/**
	 * The native call fills the caller's buf; off and buflen are passed through unchanged.
	 */
	public void Get8BitStringData(int col, int off, byte[] buf, int buflen) throws SsaException, IOException { nativecall_SSAGet8BitStringData(c_SSAHSTMT_pointer, col, off, buf, buflen); }
	public String GetUNICODEData(int col, int off, int maxlen) throws SsaException, IOException { return nativecall_SSAGetUNICODEData(c_SSAHSTMT_pointer, col, off, maxlen); }
	public String GetStringData(int col) throws SsaException { return nativecall_SSAGetStringData(c_SSAHSTMT_pointer, col); }
	public byte[] GetBinaryData(int col) throws SsaException { return nativecall_SSAGetBinaryData(c_SSAHSTMT_pointer, col); }
	public void SetNullParam(int par) throws SsaException, IOException { nativecall_SSASetNullParam(c_SSAHSTMT_pointer, par); }
	public void SetStringParam(int par, String value) throws SsaException { nativecall_SSASetStringParam(c_SSAHSTMT_pointer, par, value); }
	public void SetBinaryParam(int par, byte[] value) throws SsaException { nativecall_SSASetBinaryParam(c_SSAHSTMT_pointer, par, value); }
	public void PutLong8BitStringParam(int par, byte[] data, int len) throws SsaException, IOException { nativecall_SSAPutLong8BitStringParam(c_SSAHSTMT_pointer, par, data, len); }
	public void PutLongBinaryParam(int par, byte[] data) throws SsaException, IOException { nativecall_SSAPutLongBinaryParam(c_SSAHSTMT_pointer, par, data); }
	public void PutLongUNICODEParam(int par, String data) throws SsaException, IOException { nativecall_SSAPutLongUNICODEParam(c_SSAHSTMT_pointer, par, data); }
	public void EndPutLongParamData(int par) throws SsaException, IOException { nativecall_SSAEndPutLongParamData(c_SSAHSTMT_pointer, par); }
	public void SetPos(int op) throws SsaException { nativecall_SSASetPos(c_SSAHSTMT_pointer, op); }
	/**
	 * These three have no work to do for a linked-library statement and leave all state as it is.
	 */
	public void set_primary_dbc(SSA_DBC dbc) { }
	public void set_dbc(SSA_DBC dbc) { }
	public void needsReprepare(int restart) { }
}
