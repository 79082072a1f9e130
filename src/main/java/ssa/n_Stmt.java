/* Shell: compiles only; filled by issue 7 (Linked-library and shared-memory access). */
package ssa;

final class n_Stmt extends n_Base implements SSA_STMT
{
	n_Stmt(n_Dbc dbc, long stmtptr) { }

	protected static native long nativecall_SSAFreeStmt(long stmthandle, int option) throws SsaException;

	public void Prepare(String sql, int maxfieldsize) throws SsaException { throw new SsaException("IM001"); }
	public void ExecDirect(String sql, int maxfieldsize) throws SsaException { throw new SsaException("IM001"); }
	public int Execute() throws SsaException { throw new SsaException("IM001"); }
	public int[] Execute_batch() throws SsaException { throw new SsaException("IM001"); }
	public void addParameterSet() throws SsaException { throw new SsaException("IM001"); }
	public void dropAllParameterSets() throws SsaException { throw new SsaException("IM001"); }
	public boolean supp_exec_batch() { return false; }
	public int getRsetType() { return 0; }
	public int getParameterCount() throws SsaException { throw new SsaException("IM001"); }
	public boolean FetchNext() throws SsaException { throw new SsaException("IM001"); }
	public void FreeStmt(int option) throws SsaException { }
	public void Cancel() throws SsaException { throw new SsaException("IM001"); }
	public SSA_PROP GetStmtPropertyList() throws SsaException { throw new SsaException("IM001"); }
	public SSA_PROP GetColPropertyList(int col) throws SsaException { throw new SsaException("IM001"); }
	public SSA_PROP GetParamPropertyList(int par) throws SsaException { throw new SsaException("IM001"); }
	public int GetIntegerData(int col) throws SsaException { throw new SsaException("IM001"); }
	public void Get8BitStringData(int col, int off, byte[] buf, int buflen) throws SsaException { throw new SsaException("IM001"); }
	public String GetUNICODEData(int col, int off, int maxlen) throws SsaException { throw new SsaException("IM001"); }
	public void SetNullParam(int par) throws SsaException { throw new SsaException("IM001"); }
	public void PutLong8BitStringParam(int par, byte[] data, int len) throws SsaException { throw new SsaException("IM001"); }
	public void PutLongBinaryParam(int par, byte[] data) throws SsaException { throw new SsaException("IM001"); }
	public void PutLongUNICODEParam(int par, String data) throws SsaException { throw new SsaException("IM001"); }
	public void EndPutLongParamData(int par) throws SsaException { throw new SsaException("IM001"); }
	public void SetStringParam(int par, String value) throws SsaException { throw new SsaException("IM001"); }
	public void SetBinaryParam(int par, byte[] value) throws SsaException { throw new SsaException("IM001"); }
	public String GetStringData(int col) throws SsaException { throw new SsaException("IM001"); }
	public byte[] GetBinaryData(int col) throws SsaException { throw new SsaException("IM001"); }
	public int FetchAbsolute(int row) throws SsaException { throw new SsaException("IM001"); }
	public void SetPos(int op) throws SsaException { throw new SsaException("IM001"); }
	public void set_primary_dbc(SSA_DBC dbc) { }
	public void set_dbc(SSA_DBC dbc) { }
	public void needsReprepare(int restart) { }
}
