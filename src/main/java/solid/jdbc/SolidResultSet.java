/* Shell: compiles only; filled by issue 3 (Statements, prepared statements and result sets). */
package solid.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class SolidResultSet implements ResultSet
{
	SolidConnection s_connection;

	SolidResultSet(SolidStatement stmt, int colCount, SolidTA[] tas)
	{
		s_connection = stmt.s_connection;
	}

	void reopen() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	void reset() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	void DataTruncWrn(int col, int dataSize, int transferSize) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }

	public boolean next() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public void close() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public boolean wasNull() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public String getString(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean getBoolean(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public byte getByte(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public short getShort(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getInt(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public long getLong(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public float getFloat(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public double getDouble(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public BigDecimal getBigDecimal(int i, int scale) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public byte[] getBytes(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Date getDate(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Time getTime(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Timestamp getTimestamp(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public InputStream getAsciiStream(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public InputStream getUnicodeStream(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public InputStream getBinaryStream(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getString(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean getBoolean(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public byte getByte(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public short getShort(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getInt(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public long getLong(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public float getFloat(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public double getDouble(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public BigDecimal getBigDecimal(String s, int scale) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public byte[] getBytes(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Date getDate(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Time getTime(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Timestamp getTimestamp(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public InputStream getAsciiStream(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public InputStream getUnicodeStream(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public InputStream getBinaryStream(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public SQLWarning getWarnings() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public void clearWarnings() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public String getCursorName() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSetMetaData getMetaData() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Object getObject(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Object getObject(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public int findColumn(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public Reader getCharacterStream(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Reader getCharacterStream(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public BigDecimal getBigDecimal(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public BigDecimal getBigDecimal(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean isBeforeFirst() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean isAfterLast() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean isFirst() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean isLast() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public void beforeFirst() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void afterLast() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public boolean first() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean last() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public int getRow() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public boolean absolute(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean relative(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean previous() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public void setFetchDirection(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public int getFetchDirection() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public void setFetchSize(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public int getFetchSize() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getType() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getConcurrency() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public boolean rowUpdated() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean rowInserted() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean rowDeleted() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public void updateNull(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBoolean(int i, boolean x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateByte(int i, byte x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateShort(int i, short x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateInt(int i, int x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateLong(int i, long x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateFloat(int i, float x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateDouble(int i, double x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBigDecimal(int i, BigDecimal x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateString(int i, String x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBytes(int i, byte[] x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateDate(int i, Date x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateTime(int i, Time x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateTimestamp(int i, Timestamp x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateAsciiStream(int i, InputStream x, int length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBinaryStream(int i, InputStream x, int length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateCharacterStream(int i, Reader x, int length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateObject(int i, Object x, int scaleOrLength) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateObject(int i, Object x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNull(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBoolean(String s, boolean x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateByte(String s, byte x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateShort(String s, short x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateInt(String s, int x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateLong(String s, long x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateFloat(String s, float x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateDouble(String s, double x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBigDecimal(String s, BigDecimal x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateString(String s, String x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBytes(String s, byte[] x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateDate(String s, Date x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateTime(String s, Time x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateTimestamp(String s, Timestamp x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateAsciiStream(String s, InputStream x, int length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBinaryStream(String s, InputStream x, int length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateCharacterStream(String s, Reader x, int length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateObject(String s, Object x, int scaleOrLength) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateObject(String s, Object x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void insertRow() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateRow() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void deleteRow() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void refreshRow() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void cancelRowUpdates() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void moveToInsertRow() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void moveToCurrentRow() throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public Statement getStatement() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Ref getRef(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Blob getBlob(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Clob getClob(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Array getArray(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Object getObject(String s, Map<String, Class<?>> map) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Ref getRef(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Blob getBlob(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Clob getClob(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Array getArray(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Date getDate(int i, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Date getDate(String s, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Time getTime(int i, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Time getTime(String s, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Timestamp getTimestamp(String s, Calendar cal) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public URL getURL(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public URL getURL(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public void updateRef(int i, Ref x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateRef(String s, Ref x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBlob(int i, Blob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBlob(String s, Blob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateClob(int i, Clob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateClob(String s, Clob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateArray(int i, Array x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateArray(String s, Array x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public RowId getRowId(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public RowId getRowId(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public void updateRowId(int i, RowId x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateRowId(String s, RowId x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public int getHoldability() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public boolean isClosed() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public void updateNString(int i, String x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNString(String s, String x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNClob(int i, NClob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNClob(String s, NClob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public NClob getNClob(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public NClob getNClob(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public SQLXML getSQLXML(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public SQLXML getSQLXML(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public void updateSQLXML(int i, SQLXML x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateSQLXML(String s, SQLXML x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public String getNString(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getNString(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Reader getNCharacterStream(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Reader getNCharacterStream(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public void updateNCharacterStream(int i, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNCharacterStream(String s, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateAsciiStream(int i, InputStream x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBinaryStream(int i, InputStream x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateCharacterStream(int i, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateAsciiStream(String s, InputStream x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBinaryStream(String s, InputStream x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateCharacterStream(String s, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBlob(int i, InputStream x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBlob(String s, InputStream x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateClob(int i, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateClob(String s, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNClob(int i, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNClob(String s, Reader x, long length) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNCharacterStream(int i, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNCharacterStream(String s, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateAsciiStream(int i, InputStream x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBinaryStream(int i, InputStream x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateCharacterStream(int i, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateAsciiStream(String s, InputStream x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBinaryStream(String s, InputStream x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateCharacterStream(String s, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBlob(int i, InputStream x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBlob(String s, InputStream x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateClob(int i, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateClob(String s, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNClob(int i, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNClob(String s, Reader x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public <T> T getObject(int i, Class<T> type) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public <T> T getObject(String s, Class<T> type) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public <T> T unwrap(Class<T> type) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean isWrapperFor(Class<?> type) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
}
