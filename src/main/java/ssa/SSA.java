/*
 * Holds the integer codes the ssa package passes to and from its native calls: handle kinds,
 * statement-free and transaction-end options, isolation levels, result codes, identifier case
 * modes and SQL data type codes. n_Dbc hands the SSA_ENDTRAN values to its native end-transaction
 * call, and the deallocator thread frees statements with SSA_FREESTMT_DROP. The class holds only
 * constants.
 */
package ssa;

public final class SSA
{
	// RPC server handles types
	public final static int SSA_HANDLE_ENV = 1;
	public final static int SSA_HANDLE_DBC = 2;
	public final static int SSA_HANDLE_STMT = 3;

	// freeStmt options
	public final static int SSA_FREESTMT_CLOSE = 0;
	public final static int SSA_FREESTMT_RESET_PARAMS = 1;
	/**
	 * Option the deallocator thread passes when it frees a queued statement handle.
	 */
	public final static int SSA_FREESTMT_DROP = 2;

	// endTran options
	public final static int SSA_ENDTRAN_COMMIT = 0;
	public final static int SSA_ENDTRAN_ROLLBACK = 1;
	public final static int SSA_ENDTRAN_XA_FORGET = 2;
	public final static int SSA_ENDTRAN_XA_PREPARE = 3;
	public final static int SSA_ENDTRAN_XA_RECOVER = 4;
	public final static int SSA_ENDTRAN_XA_END = 5;
	public final static int SSA_ENDTRAN_COMMITTWOPHASE = 6;

	/**
	 * Codes 7 to 10 are sent right after setXid has stored an xid: n_Dbc's SendXid, JoinXid,
	 * ResumeXid and SuspendXid each pair setXid with one of them.
	 */
	public final static int SSA_ENDTRAN_XA_SETXID = 7;
	public final static int SSA_ENDTRAN_XA_JOIN = 8;
	public final static int SSA_ENDTRAN_XA_RESUME = 9;
	public final static int SSA_ENDTRAN_XA_SUSPEND = 10;

	public final static int SSA_ENDTRAN_RESET = 11;

	// transaction isolation levels
	public final static int SSA_TRXISO_READ_UNCOMMITTED = 0;
	public final static int SSA_TRXISO_READ_COMMITTED = 1;
	public final static int SSA_TRXISO_REPEATABLE_READ = 2;
	public final static int SSA_TRXISO_SERIALIZABLE = 3;


	// RPC return codes
	public final static int SSA_SUCCESS = 1000; /* RPC succesful */
	public final static int SSA_SUCCESS_WITH_INFO = 1001; /* RPC successful, returned SQLSTATE */
	public final static int SSA_NO_DATA = 999; /* End of column in RPC, fetch, */

	public final static int SSA_ERROR = - 11; /* RPC failed, returned SQLSTATE */
	public final static int SSA_INVALID_HANDLE = - 12; /* RPC failed, invalid handle passed */

	public final static int SSA_IDCASE_UPPER = 0;
	public final static int SSA_IDCASE_LOWER = 1;
	public final static int SSA_IDCASE_SENSITIVE = 2;
	public final static int SSA_IDCASE_MIXED = 3;


	// SQL data types
	public final static int RSSQLDT_WLONGVARCHAR = - 10;
	public final static int RSSQLDT_WVARCHAR = - 9;
	public final static int RSSQLDT_WCHAR = - 8;
	public final static int RSSQLDT_BIT = - 7;
	public final static int RSSQLDT_TINYINT = - 6;
	public final static int RSSQLDT_BIGINT = - 5;
	public final static int RSSQLDT_LONGVARBINARY = - 4;
	public final static int RSSQLDT_VARBINARY = - 3;
	public final static int RSSQLDT_BINARY = - 2;
	public final static int RSSQLDT_LONGVARCHAR = - 1;
	public final static int RSSQLDT_CHAR = 1;
	public final static int RSSQLDT_NUMERIC = 2;
	public final static int RSSQLDT_DECIMAL = 3;
	public final static int RSSQLDT_INTEGER = 4;
	public final static int RSSQLDT_SMALLINT = 5;
	public final static int RSSQLDT_FLOAT = 6;
	public final static int RSSQLDT_REAL = 7;
	public final static int RSSQLDT_DOUBLE = 8;
	public final static int RSSQLDT_DATE = 9;
	public final static int RSSQLDT_TIME = 10;
	public final static int RSSQLDT_TIMESTAMP = 11;
	public final static int RSSQLDT_VARCHAR = 12;
}
