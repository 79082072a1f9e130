/* Shell: compiles only; filled by issue 3 (Statements, prepared statements and result sets). */
package ssa;

final class s_Stmt implements SSA_STMT
{
	s_Stmt(s_Dbc dbc) { }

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
	public void set_primary_dbc(SSA_DBC dbc) { }
	public void set_dbc(SSA_DBC dbc) { }
	public void needsReprepare(int restart) { }
}
