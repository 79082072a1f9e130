/* Shell: compiles only; filled by issue 3 (Statements, prepared statements and result sets). */
package solid.jdbc;

import java.sql.SQLException;

import ssa.SSA_STMT;

class SolidTT extends SolidTA
{
	SolidTT(SolidConnection con, int col, SSA_STMT stmt)
	{
		super(con, stmt, col);
	}

	String getString(SolidResultSet oRS) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	void setString(String oStr) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setParameterData() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
}
