/*
 * Answers JDBC column-metadata questions for one statement by reading the statement's col_props
 * array. The result set passed to the constructor is not kept, so every answer comes from the
 * statement alone, which lets a prepared statement describe its columns before execution. Each
 * per-column method first goes through s_Col, which has stmt.findColumn reject a bad index before
 * col_props is read, so even methods that return a fixed value raise the statement's index error.
 * Type questions go through s_JdbcType, which maps the server's type code to a java.sql.Types
 * value. getColumnTypeName switches on the raw server code instead.
 */
package solid.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import ssa.SSA;

/**
 * Column descriptions of a result, read from the statement's column properties, so that a
 * prepared statement can give them before execution (rs is then null).
 */
public class SolidResultSetMetaData implements ResultSetMetaData
{
	/**
	 * Copied from the statement at construction; in this class it is used only by unwrap to raise
	 * IM001.
	 */
	SolidConnection s_connection;
	private SolidStatement stmt;

	/**
	 * rs is not stored or read; stmt must be non-null because its connection is read here.
	 */
	SolidResultSetMetaData(SolidResultSet rs, SolidStatement stmt)
	{
		s_connection = stmt.s_connection;
		this.stmt = stmt;
	}

	/** The properties of column i; D1002 for a bad index. */
	private SolidColProp s_Col(int i) throws SQLException
	{
		// findColumn is called only for its index check and its result is ignored, so col_props
		// must be indexed by the JDBC column number itself.
		stmt.findColumn(i);
		return stmt.col_props[i];
	}

	/**
	 * The java.sql.Types value returned here also drives isCaseSensitive, isSigned, getColumnType
	 * and getColumnClassName, so changing the mapping changes all four answers.
	 */
	private int s_JdbcType(int i) throws SQLException { return SolidConst.solidType2JdbcType(s_Col(i).s_ci_sqltype); }

	/**
	 * The count comes from the statement, not from the length of col_props, and takes no index
	 * check.
	 */
	public int getColumnCount() throws SQLException { return stmt.s_getColCount(); }
	/**
	 * These fixed answers still call s_Col so that a bad index raises an error instead of
	 * returning a value.
	 */
	public boolean isAutoIncrement(int i) throws SQLException { s_Col(i); return false; }
	public boolean isSearchable(int i) throws SQLException { s_Col(i); return true; }
	public boolean isCurrency(int i) throws SQLException { s_Col(i); return false; }
	public int isNullable(int i) throws SQLException { return s_Col(i).s_ci_nullable ? columnNullable : columnNoNulls; }
	public int getColumnDisplaySize(int i) throws SQLException { return s_Col(i).s_ci_len; }
	public String getColumnLabel(int i) throws SQLException { return s_Col(i).s_ci_name; }
	public String getColumnName(int i) throws SQLException { return s_Col(i).s_ci_name; }
	/**
	 * Schema, table and catalog are not tracked per column, so any valid index gets the empty
	 * string.
	 */
	public String getSchemaName(int i) throws SQLException { s_Col(i); return ""; }
	public int getPrecision(int i) throws SQLException { return s_Col(i).s_ci_precision; }
	public int getScale(int i) throws SQLException { return s_Col(i).s_ci_scale; }
	public String getTableName(int i) throws SQLException { s_Col(i); return ""; }
	public String getCatalogName(int i) throws SQLException { s_Col(i); return ""; }
	public int getColumnType(int i) throws SQLException { return s_JdbcType(i); }
	/**
	 * Writability follows the statement's result-set concurrency, not the column. With
	 * CONCUR_READ_ONLY every column is read-only; otherwise every column reports writable and
	 * definitely writable.
	 */
	public boolean isReadOnly(int i) throws SQLException { s_Col(i); return stmt.rescon == ResultSet.CONCUR_READ_ONLY; }
	public boolean isWritable(int i) throws SQLException { return !isReadOnly(i); }
	public boolean isDefinitelyWritable(int i) throws SQLException { return !isReadOnly(i); }

	/**
	 * Only the three narrow character JDBC types count as case sensitive; numeric, binary, date
	 * and every other mapped type returns false.
	 */
	public boolean isCaseSensitive(int i) throws SQLException
	{
		int t = s_JdbcType(i);
		return t == Types.CHAR || t == Types.VARCHAR || t == Types.LONGVARCHAR;
	}

	/**
	 * Only the integer, floating and decimal JDBC types are signed; BIT, character, binary and
	 * date types return false.
	 */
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
		// Switches on the raw server code rather than the JDBC type, so the wide character types
		// keep their own names. Any code not listed is reported as OTHER.
		switch (s_Col(i).s_ci_sqltype) {
			case SSA.RSSQLDT_CHAR: return "CHAR";
			case SSA.RSSQLDT_VARCHAR: return "VARCHAR";
			case SSA.RSSQLDT_LONGVARCHAR: return "LONG VARCHAR";
			case SSA.RSSQLDT_WCHAR: return "WCHAR";
			case SSA.RSSQLDT_WVARCHAR: return "WVARCHAR";
			case SSA.RSSQLDT_WLONGVARCHAR: return "LONG WVARCHAR";
			case SSA.RSSQLDT_BIT: return "BIT";
			case SSA.RSSQLDT_TINYINT: return "TINYINT";
			case SSA.RSSQLDT_SMALLINT: return "SMALLINT";
			case SSA.RSSQLDT_INTEGER: return "INTEGER";
			case SSA.RSSQLDT_BIGINT: return "BIGINT";
			case SSA.RSSQLDT_DECIMAL: return "DECIMAL";
			case SSA.RSSQLDT_NUMERIC: return "NUMERIC";
			case SSA.RSSQLDT_REAL: return "REAL";
			case SSA.RSSQLDT_FLOAT: return "FLOAT";
			case SSA.RSSQLDT_DOUBLE: return "DOUBLE PRECISION";
			case SSA.RSSQLDT_DATE: return "DATE";
			case SSA.RSSQLDT_TIME: return "TIME";
			case SSA.RSSQLDT_TIMESTAMP: return "TIMESTAMP";
			case SSA.RSSQLDT_BINARY: return "BINARY";
			case SSA.RSSQLDT_VARBINARY: return "VARBINARY";
			case SSA.RSSQLDT_LONGVARBINARY: return "LONG VARBINARY";
			default: return "OTHER";
		}
	}

	/** The class SolidResultSet.getObject returns for the column. */
	public String getColumnClassName(int i) throws SQLException
	{
		// Every type not listed falls back to String, which covers the character types and any
		// unmapped code. TINYINT and SMALLINT report Integer, not Byte or Short.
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
			// [B is the JVM class name of byte[].
			case Types.LONGVARBINARY: return "[B";
			case Types.DATE: return "java.sql.Date";
			case Types.TIME: return "java.sql.Time";
			case Types.TIMESTAMP: return "java.sql.Timestamp";
			default: return "java.lang.String";
		}
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Only this object itself can be unwrapped. Any other interface raises IM001, and the null
		// return is reached only if s_AddAndThrowError comes back without throwing.
		if (iface.isInstance(this))
			return iface.cast(this);
		s_connection.s_AddAndThrowError("IM001");
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
