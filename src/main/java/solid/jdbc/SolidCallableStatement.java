/*
 * Implements numbered stored-procedure calls on top of SolidPreparedStatement, reusing its
 * parameter setting and execution and adding OUT parameters. registerOutParameter checks the
 * number and the type, then marks the parameter through the inherited registerOutPar and sets
 * hasoutparams. After execution, every numbered getter goes through s_Out. s_Out checks that the
 * parameter was registered, moves the inherited s_resultset onto its first row and leaves the
 * matching column in outcol for the getter to read. So registration must come before execution and
 * reads after it, and every form that takes a parameter name stops with IM001 from the connection.
 */
package solid.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A call of a stored procedure, as in <code>prepareCall("call proc(?, ?)")</code>.
 * <p>
 * The procedure hands back its OUT parameters' values as its result: a row whose columns are
 * those values in the order of the parameter numbers. With parameters 2 and 4 registered as OUT,
 * getXxx(4) reads the second column of that row. A procedure without OUT parameters returns an
 * ordinary result set, which executeQuery returns. Parameters have no names in the protocol, so
 * the methods that take a parameter name are not supported.
 */
public class SolidCallableStatement
	extends SolidPreparedStatement
	implements CallableStatement
{
	/**
	 * type and concurrency go unchanged to SolidPreparedStatement, which does all the setup;
	 * param_count_, is_outpar and s_resultset, used below but not declared here, come from it.
	 */
	public SolidCallableStatement(SolidConnection con, String sql, int type, int concurrency) throws SQLException
	{
		super(con, sql, type, concurrency);
	}

	/** The column of the OUT parameter that s_Out found, for the getter that called it. */
	private int outcol;

	/** Checks a parameter number (S1093 if there is no such parameter). */
	private void s_ChkPar(int i) throws SQLException
	{
		// Valid numbers run from 1 to param_count_, so 0, negatives and numbers past the last
		// marker all give S1093; s_Out indexes is_outpar with i right after this, so the range has
		// to be settled first.
		if (i < 1 || i > param_count_) s_connection.s_AddAndThrowError("S1093");
	}

	/**
	 * Returns the result of the last execution on its first row, and sets outcol to the column
	 * that holds OUT parameter i: its position among the registered OUT parameters.
	 */
	private SolidResultSet s_Out(int i) throws SQLException
	{
		s_ChkPar(i);
		// A number in range that was never registered as OUT gives the same S1093 as a number out
		// of range.
		if (!is_outpar[i]) s_connection.s_AddAndThrowError("S1093");
		// S1010 covers a read made before any execution has left a result in s_resultset.
		if (s_resultset == null) s_connection.s_AddAndThrowError("S1010");
		// outcol is a field shared by all getters, so it is reset here; otherwise the count would
		// start from the previous read's column.
		outcol = 0;
		// Counts the OUT flags from 1 up to and including i, which is i's position among the OUT
		// parameters: with 2 and 4 registered and i = 4, j = 2 adds one and j = 4 adds another,
		// giving column 2, while i = 2 gives column 1.
		for (int j = 1; j <= i; j++)
			if (is_outpar[j]) outcol++;
		// Row 0 means the cursor is not on a row yet, so only the first read after execution calls
		// next; later reads stay on that same row and take other columns of it.
		if (s_resultset.getRow() == 0) s_resultset.next();
		return s_resultset;
	}

	/** The type must be one the driver maps (IM001 otherwise); an unset OUT parameter is sent as NULL. */
	public void registerOutParameter(int i, int sqlType) throws SQLException
	{
		// The number is checked before the type, so a bad number gives S1093 even when the type is
		// also unmapped.
		s_ChkPar(i);
		// Called only for its check; the mapped type is dropped, and because a refused type throws
		// here, the parameter is not registered below.
		SolidConst.jdbcType2SolidType(sqlType);
		registerOutPar(i);
		// Set only after registerOutPar has returned, so a registration that fails leaves
		// hasoutparams as it was.
		hasoutparams = true;
	}
	/**
	 * The scale is ignored; the number and type get the same checks as in the two-argument form.
	 */
	public void registerOutParameter(int i, int sqlType, int scale) throws SQLException { registerOutParameter(i, sqlType); }
	/**
	 * typeName is ignored in the same way.
	 */
	public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException { registerOutParameter(i, sqlType); }

	/** Tells whether the last OUT value read was NULL. */
	public boolean wasNull() throws SQLException { return s_resultset != null && s_resultset.wasNull(); }
	/**
	 * Java evaluates s_Out(i) before the argument outcol, so each getter reads the column that
	 * this very call has just computed; every numbered getter below relies on that order.
	 */
	public String getString(int i) throws SQLException { return s_Out(i).getString(outcol); }
	public boolean getBoolean(int i) throws SQLException { return s_Out(i).getBoolean(outcol); }
	public byte getByte(int i) throws SQLException { return s_Out(i).getByte(outcol); }
	public short getShort(int i) throws SQLException { return s_Out(i).getShort(outcol); }
	public int getInt(int i) throws SQLException { return s_Out(i).getInt(outcol); }
	public long getLong(int i) throws SQLException { return s_Out(i).getLong(outcol); }
	public float getFloat(int i) throws SQLException { return s_Out(i).getFloat(outcol); }
	public double getDouble(int i) throws SQLException { return s_Out(i).getDouble(outcol); }
	/**
	 * scale is handed on unchanged, and the result set's own getter applies it.
	 */
	public BigDecimal getBigDecimal(int i, int scale) throws SQLException { return s_Out(i).getBigDecimal(outcol, scale); }
	public byte[] getBytes(int i) throws SQLException { return s_Out(i).getBytes(outcol); }
	public Date getDate(int i) throws SQLException { return s_Out(i).getDate(outcol); }
	public Time getTime(int i) throws SQLException { return s_Out(i).getTime(outcol); }
	public Timestamp getTimestamp(int i) throws SQLException { return s_Out(i).getTimestamp(outcol); }
	/**
	 * The object returned is whatever the result set's getObject gives for that column.
	 */
	public Object getObject(int i) throws SQLException { return s_Out(i).getObject(outcol); }
	public BigDecimal getBigDecimal(int i) throws SQLException { return s_Out(i).getBigDecimal(outcol); }
	public Blob getBlob(int i) throws SQLException { return s_Out(i).getBlob(outcol); }
	public Clob getClob(int i) throws SQLException { return s_Out(i).getClob(outcol); }
	public Date getDate(int i, Calendar cal) throws SQLException { return s_Out(i).getDate(outcol, cal); }
	public Time getTime(int i, Calendar cal) throws SQLException { return s_Out(i).getTime(outcol, cal); }
	public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { return s_Out(i).getTimestamp(outcol, cal); }
	public Reader getCharacterStream(int i) throws SQLException { return s_Out(i).getCharacterStream(outcol); }
	/**
	 * The national-character forms reuse getString and getCharacterStream, so they go through the
	 * same checks and read the same column.
	 */
	public String getNString(int i) throws SQLException { return getString(i); }
	public Reader getNCharacterStream(int i) throws SQLException { return getCharacterStream(i); }
	/**
	 * type is handed on unchanged, so the conversion is the result set's getObject(int, Class).
	 */
	public <T> T getObject(int i, Class<T> type) throws SQLException { return s_Out(i).getObject(outcol, type); }
	/**
	 * Throws IM001 before looking at i or the result set, so even a bad number reports IM001; the
	 * return after it only gives the method a value to compile.
	 */
	public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	/**
	 * Ref, Array, URL, RowId, NClob and SQLXML values are refused the same way, and the parameter
	 * number is never checked for them.
	 */
	public Ref getRef(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Array getArray(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public URL getURL(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public RowId getRowId(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public NClob getNClob(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public SQLXML getSQLXML(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }

	/* The forms that take a parameter name are not supported. */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setURL(String parameterName, URL x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setNull(String parameterName, int sqlType) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setBoolean(String parameterName, boolean x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setByte(String parameterName, byte x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setShort(String parameterName, short x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setInt(String parameterName, int x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setLong(String parameterName, long x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setFloat(String parameterName, float x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setDouble(String parameterName, double x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setString(String parameterName, String x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setBytes(String parameterName, byte[] x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setDate(String parameterName, Date x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setTime(String parameterName, Time x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setObject(String parameterName, Object x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	/**
	 * The named getters return 0, false or null only after the IM001 call, because their return
	 * types need a value.
	 */
	public String getString(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean getBoolean(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public byte getByte(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public short getShort(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getInt(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public long getLong(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public float getFloat(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public double getDouble(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public byte[] getBytes(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Date getDate(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Time getTime(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Timestamp getTimestamp(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Object getObject(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public BigDecimal getBigDecimal(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Ref getRef(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Blob getBlob(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Clob getClob(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Array getArray(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Date getDate(String parameterName, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Time getTime(String parameterName, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public URL getURL(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public RowId getRowId(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public void setRowId(String parameterName, RowId x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setNString(String parameterName, String x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setNClob(String parameterName, NClob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setClob(String parameterName, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setBlob(String parameterName, InputStream x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setNClob(String parameterName, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public NClob getNClob(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public SQLXML getSQLXML(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getNString(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Reader getNCharacterStream(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Reader getCharacterStream(String parameterName) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public void setBlob(String parameterName, Blob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setClob(String parameterName, Clob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setCharacterStream(String parameterName, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setNCharacterStream(String parameterName, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setClob(String parameterName, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setBlob(String parameterName, InputStream x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void setNClob(String parameterName, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
}
