package ssa;

import java.io.IOException;

/**
 * Contract for one statement. Column and parameter numbers of the data calls start at 1, those of
 * the property lists at 0. FreeStmt takes an SSA_FREESTMT_* option.
 * Values travel as text in the forms of java.sql's valueOf and toString (numbers, yyyy-mm-dd,
 * hh:mm:ss, yyyy-mm-dd hh:mm:ss.fffffffff, bit as 1 or 0), binary values as bytes; a null String or
 * byte[] stands for NULL.
 */
public interface SSA_STMT
{
	void Prepare(String sql, int maxfieldsize) throws SsaException;
	void ExecDirect(String sql, int maxfieldsize) throws SsaException;
	int Execute() throws SsaException;
	int[] Execute_batch() throws SsaException;
	void addParameterSet() throws SsaException;
	void dropAllParameterSets() throws SsaException;
	boolean supp_exec_batch();
	int getRsetType();
	int getParameterCount() throws SsaException;
	boolean FetchNext() throws SsaException, IOException;
	void FreeStmt(int option) throws SsaException;
	void Cancel() throws SsaException;
	SSA_PROP GetStmtPropertyList() throws SsaException;
	SSA_PROP GetColPropertyList(int col) throws SsaException;
	SSA_PROP GetParamPropertyList(int par) throws SsaException;
	int GetIntegerData(int col) throws SsaException, IOException;
	void Get8BitStringData(int col, int off, byte[] buf, int buflen) throws SsaException, IOException;
	String GetUNICODEData(int col, int off, int maxlen) throws SsaException, IOException;
	void SetNullParam(int par) throws SsaException, IOException;
	void SetStringParam(int par, String value) throws SsaException;
	void SetBinaryParam(int par, byte[] value) throws SsaException;
	String GetStringData(int col) throws SsaException;
	byte[] GetBinaryData(int col) throws SsaException;
	/**
	 * Moves the cursor of a scrollable result: row > 0 counts from the first row, row < 0 from the
	 * last, 0 is before the first. Returns the row number reached, 0 before the first row and -1
	 * after the last.
	 */
	int FetchAbsolute(int row) throws SsaException;
	/**
	 * Updates (0), deletes (1) or inserts (2) the current row of the result, taking the new
	 * values from the parameters set by column number; unset columns keep their values.
	 */
	void SetPos(int op) throws SsaException;
	void PutLong8BitStringParam(int par, byte[] data, int len) throws SsaException, IOException;
	void PutLongBinaryParam(int par, byte[] data) throws SsaException, IOException;
	void PutLongUNICODEParam(int par, String data) throws SsaException, IOException;
	void EndPutLongParamData(int par) throws SsaException, IOException;
	void set_primary_dbc(SSA_DBC dbc);
	void set_dbc(SSA_DBC dbc);
	void needsReprepare(int restart);
}
