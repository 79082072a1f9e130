/* Shell: compiles only; filled by issue 3 (Statements, prepared statements and result sets). */
package solid.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class SolidResultSetMetaData implements ResultSetMetaData
{
	SolidConnection s_connection;

	SolidResultSetMetaData(SolidResultSet rs, SolidStatement stmt)
	{
		s_connection = stmt.s_connection;
	}

	public int getColumnCount() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public boolean isAutoIncrement(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean isCaseSensitive(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean isSearchable(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean isCurrency(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public int isNullable(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public boolean isSigned(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public int getColumnDisplaySize(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public String getColumnLabel(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getColumnName(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getSchemaName(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public int getPrecision(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getScale(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public String getTableName(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getCatalogName(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public int getColumnType(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public String getColumnTypeName(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean isReadOnly(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean isWritable(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean isDefinitelyWritable(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public String getColumnClassName(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public <T> T unwrap(Class<T> type) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean isWrapperFor(Class<?> type) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
}
