package solid.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Column descriptions of a result, read from the statement's column properties, so that a
 * prepared statement can give them before execution (rs is then null).
 */
public class SolidResultSetMetaData implements ResultSetMetaData
{
	SolidConnection s_connection;
	private SolidStatement stmt;

	SolidResultSetMetaData(SolidResultSet rs, SolidStatement stmt)
	{
		s_connection = stmt.s_connection;
		this.stmt = stmt;
	}

	/** The properties of column i; D1002 for a bad index. */
	private SolidColProp s_Col(int i) throws SQLException
	{
		stmt.findColumn(i);
		return stmt.col_props[i];
	}

	private int s_JdbcType(int i) throws SQLException { return SolidConst.solidType2JdbcType(s_Col(i).s_ci_sqltype); }

	public int getColumnCount() throws SQLException { return stmt.s_getColCount(); }
	public boolean isAutoIncrement(int i) throws SQLException { s_Col(i); return false; }
	public boolean isSearchable(int i) throws SQLException { s_Col(i); return true; }
	public boolean isCurrency(int i) throws SQLException { s_Col(i); return false; }
	public int isNullable(int i) throws SQLException { return s_Col(i).s_ci_nullable ? columnNullable : columnNoNulls; }
	public int getColumnDisplaySize(int i) throws SQLException { return s_Col(i).s_ci_len; }
	public String getColumnLabel(int i) throws SQLException { return s_Col(i).s_ci_name; }
	public String getColumnName(int i) throws SQLException { return s_Col(i).s_ci_name; }
	public String getSchemaName(int i) throws SQLException { s_Col(i); return ""; }
	public int getPrecision(int i) throws SQLException { return s_Col(i).s_ci_precision; }
	public int getScale(int i) throws SQLException { return s_Col(i).s_ci_scale; }
	public String getTableName(int i) throws SQLException { s_Col(i); return ""; }
	public String getCatalogName(int i) throws SQLException { s_Col(i); return ""; }
	public int getColumnType(int i) throws SQLException { return s_JdbcType(i); }
	public boolean isReadOnly(int i) throws SQLException { s_Col(i); return stmt.rescon == ResultSet.CONCUR_READ_ONLY; }
	public boolean isWritable(int i) throws SQLException { return !isReadOnly(i); }
	public boolean isDefinitelyWritable(int i) throws SQLException { return !isReadOnly(i); }

	public boolean isCaseSensitive(int i) throws SQLException
	{
		int t = s_JdbcType(i);
		return t == Types.CHAR || t == Types.VARCHAR || t == Types.LONGVARCHAR;
	}

	public boolean isSigned(int i) throws SQLException
	{
		switch (s_JdbcType(i)) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.NUMERIC: return true;
			default: return false;
		}
	}

	/** The server's name for the column type. */
	public String getColumnTypeName(int i) throws SQLException
	{
		switch (s_Col(i).s_ci_sqltype) {
			case 1: return "CHAR";
			case 12: return "VARCHAR";
			case -1: return "LONG VARCHAR";
			case -8: return "WCHAR";
			case -9: return "WVARCHAR";
			case -10: return "LONG WVARCHAR";
			case -7: return "BIT";
			case -6: return "TINYINT";
			case 5: return "SMALLINT";
			case 4: return "INTEGER";
			case -5: return "BIGINT";
			case 3: return "DECIMAL";
			case 2: return "NUMERIC";
			case 7: return "REAL";
			case 6: return "FLOAT";
			case 8: return "DOUBLE PRECISION";
			case 9: return "DATE";
			case 10: return "TIME";
			case 11: return "TIMESTAMP";
			case -2: return "BINARY";
			case -3: return "VARBINARY";
			case -4: return "LONG VARBINARY";
			default: return "OTHER";
		}
	}

	/** The class SolidResultSet.getObject returns for the column. */
	public String getColumnClassName(int i) throws SQLException
	{
		switch (s_JdbcType(i)) {
			case Types.BIT: return "java.lang.Boolean";
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER: return "java.lang.Integer";
			case Types.BIGINT: return "java.lang.Long";
			case Types.REAL: return "java.lang.Float";
			case Types.FLOAT:
			case Types.DOUBLE: return "java.lang.Double";
			case Types.DECIMAL:
			case Types.NUMERIC: return "java.math.BigDecimal";
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY: return "[B";
			case Types.DATE: return "java.sql.Date";
			case Types.TIME: return "java.sql.Time";
			case Types.TIMESTAMP: return "java.sql.Timestamp";
			default: return "java.lang.String";
		}
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
			return iface.cast(this);
		s_connection.s_AddAndThrowError("IM001");
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
