/* Shell: compiles only; filled by issue 3 (Statements, prepared statements and result sets). */
package solid.jdbc;

import java.sql.SQLException;

class SolidTC extends SolidTA
{
	SolidTC(SolidConnection con, int col, SolidStatement st, SolidColProp colprop)
	{
		super(con, st.s_stmtHandler, col);
	}

	int getInstanceType() { return TC; }

	String getString(SolidResultSet oRS) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	void setString(String oStr) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setParameterData() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
}
