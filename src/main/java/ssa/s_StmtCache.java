/* Shell: compiles only; filled by issue 3 (Statements, prepared statements and result sets). */
package ssa;

import java.io.IOException;

final class s_StmtCache
{
	s_StmtCache(s_Dbc dbc, int cachesize) { }

	void s_DropOrCloseByStmtId(int stmtid, boolean drop) { }

	void s_needflush() { }

	void s_write_pending(s_Rpc rpc) throws IOException { }
}
