/*
 * Implements a JDBC ResultSet over the SSA statement handle that it shares with the SolidStatement
 * that built it. A read first goes through s_IsNull, which checks the column and the cursor and
 * asks the handle whether the value is NULL; only then does the column's type object convert the
 * value. A forward-only cursor moves with FetchNext and a scrollable one with FetchAbsolute, and
 * each move drops pending updates and warnings. An update marks its column in is_set/is_null and
 * stores the value in the type object, and insertRow, updateRow and deleteRow send those values
 * through SetPos. Every call made here on the handle holds the connection's s_mutex.
 */
package solid.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.DataTruncation;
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
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import ssa.SSA;
import ssa.SSA_STMT;
import ssa.SsaException;

/**
 * The result of a query. Values are read through the statement's per-column type objects
 * (tas, 1-based), which also hold the new values of updateXxx until updateRow or insertRow
 * sends them as parameters numbered by column.
 * row is the current row: 0 before the first row, -1 after the last one.
 */
public class SolidResultSet implements ResultSet
{
	/**
	 * Also read by code outside this class, so it stays package-visible; its s_mutex serializes
	 * every call this class makes on the handle.
	 */
	SolidConnection s_connection;
	private SolidStatement stmt;
	/**
	 * The same handle the statement owns, so closing this result set and executing the statement
	 * again act on one cursor.
	 */
	private SSA_STMT s_stmtHandler;
	private int colCount;
	/**
	 * Indexed from 1 by column number, with slot 0 left unused; null when the query has no result
	 * columns.
	 */
	private SolidTA[] tas;
	private boolean[] is_set, is_null;	/* columns given a value by updateXxx, and those set to NULL */
	/**
	 * True once any column has been marked since the last clear; insertRow and updateRow refuse to
	 * run without it.
	 */
	private boolean any_set;
	/**
	 * scrollable is fixed by reset from the statement's result type; onInsertRow is set by
	 * moveToInsertRow and makes s_IsNull refuse reads; wasnull holds the outcome of the last
	 * s_IsNull.
	 */
	private boolean scrollable, closed, onInsertRow, wasnull;
	private int row;
	/**
	 * Copied from the statement at construction; later changes on the statement do not reach this
	 * object.
	 */
	private int fetchsize, fetchdir;
	/**
	 * Head and tail of the warning chain, so a new warning is appended without walking the list.
	 */
	private SQLWarning s_firstwarning, s_lastwarning;

	SolidResultSet(SolidStatement stmt, int colCount, SolidTA[] tas) throws SQLException
	{
		this.stmt = stmt;
		s_connection = stmt.s_connection;
		s_stmtHandler = stmt.s_stmtHandler;
		this.tas = tas;
		// With no type objects there are no columns, which makes next and the moves return false
		// without touching the handle.
		this.colCount = (tas == null) ? 0 : colCount;
		// One extra slot so that column numbers from 1 to colCount index the arrays directly.
		is_set = new boolean[this.colCount + 1];
		is_null = new boolean[this.colCount + 1];
		fetchsize = stmt.fetchsize;
		fetchdir = stmt.fetchdirection;
		// Leaves the cursor before the first row with nothing marked, the same state reopen
		// produces.
		reset();
	}

	/** Called by executeQuery on the result set s_exec has just built. */
	void reopen() throws SQLException { reset(); }

	/** Puts the result set before the first row again, open, after a new execution. */
	void reset() throws SQLException
	{
		// Evaluated on each reset, so a statement re-executed with a different result type gets
		// the matching movement rules.
		scrollable = (stmt.restype != ResultSet.TYPE_FORWARD_ONLY);
		row = 0;
		closed = false;
		onInsertRow = false;
		wasnull = false;
		s_NewRow();
	}

	/**
	 * Records that the value read for column col was cut from dataSize to transferSize; it becomes
	 * part of this row's warnings.
	 */
	void DataTruncWrn(int col, int dataSize, int transferSize)
	{
		// The flags mark the warning as coming from a column rather than a parameter, and as
		// arising on a read.
		SQLWarning w = new DataTruncation(col, false, true, dataSize, transferSize);
		// The first warning starts the chain; later ones are linked after the current tail.
		if (s_firstwarning == null) s_firstwarning = w;
		else s_lastwarning.setNextWarning(w);
		s_lastwarning = w;
	}

	/** Checks the column and the cursor, and tells whether the column's value is NULL (for wasNull). */
	private boolean s_IsNull(int col) throws SQLException
	{
		// Checked before the cursor so that a bad column number reports D1002 even when there is
		// no current row.
		if (col < 1 || col > colCount) s_connection.s_AddAndThrowError("D1002");
		// row <= 0 covers both before-first (0) and after-last (-1); the insert row has no fetched
		// values to read.
		if (row <= 0 || onInsertRow) s_connection.s_AddAndThrowError("D24000");
		synchronized (s_connection.s_mutex)
		{
			try {
				// Binary columns are probed as bytes and the others as strings; a null from the
				// handle means SQL NULL. The result also feeds wasNull, so every getter must call
				// this first.
				wasnull = (tas[col] instanceof SolidTB) ? s_stmtHandler.GetBinaryData(col) == null
						: s_stmtHandler.GetStringData(col) == null;
			} catch (SsaException e) {
				s_connection.s_AddAndThrowError(e);
			}
		}
		return wasnull;
	}

	/** A new row drops the pending updates and the warnings of the previous one. */
	private void s_NewRow()
	{
		// Marks and warnings both belong to one row; keeping them would send stale updates or
		// report old truncations on the new row.
		s_ClearMarks();
		s_firstwarning = s_lastwarning = null;
	}

	private void s_ClearMarks()
	{
		// Slot 0 is cleared too, though no column uses it.
		Arrays.fill(is_set, false);
		Arrays.fill(is_null, false);
		any_set = false;
	}

	private void s_ChkScroll() throws SQLException
	{
		// Every absolute move, isLast, afterLast and refreshRow call this first, so a forward-only
		// cursor fails before any fetch.
		if (!scrollable) s_connection.s_AddAndThrowError("D1100");
	}

	/** Moves a scrollable cursor with FetchAbsolute(target) and returns the row reached. */
	private int s_Fetch(int target) throws SQLException
	{
		synchronized (s_connection.s_mutex)
		{
			try {
				// The returned value becomes the new row, so it has to follow this class's
				// numbering: a positive row number, 0 for before the first row, or -1 for after
				// the last.
				return s_stmtHandler.FetchAbsolute(target);
			} catch (SsaException e) {
				s_connection.s_AddAndThrowError(e);
			}
		}
		// Reached only if s_AddAndThrowError returns without throwing; 0 then leaves the caller
		// before the first row.
		return 0;
	}

	/** Moves to row target (see SSA_STMT.FetchAbsolute) and tells whether the cursor is on a row. */
	private boolean s_Move(int target) throws SQLException
	{
		s_ChkScroll();
		s_NewRow();
		// Without columns nothing is fetched and the cursor stays before the first row, so the
		// method returns false.
		row = (colCount == 0) ? 0 : s_Fetch(target);
		return row > 0;
	}

	public boolean next() throws SQLException
	{
		// After the last row the cursor stays there; no further fetch is made.
		if (row == -1 || colCount == 0) return false;
		// Enforces the statement's row limit on the client side. For example, with a limit of 10
		// and row 10, this call moves after the last row and returns false instead of fetching row
		// 11.
		if (stmt.s_max_rows_ > 0 && row >= stmt.s_max_rows_) {
			row = -1;
			return false;
		}
		// A scrollable cursor steps by absolute position, so from row 0 it asks for row 1.
		if (scrollable) return s_Move(row + 1);
		s_NewRow();
		synchronized (s_connection.s_mutex)
		{
			try {
				// A forward-only cursor counts rows itself: each successful fetch adds one, and
				// the first miss marks after-last.
				row = s_stmtHandler.FetchNext() ? row + 1 : -1;
			} catch (SsaException e) {
				s_connection.s_AddAndThrowError(e);
			} catch (IOException e) {
				// A read interrupted by an I/O failure is reported with the timeout state HYT00.
				s_connection.s_AddAndThrowError("HYT00");
			}
		}
		return row > 0;
	}

	/** Closes the cursor; the statement stays allocated. */
	public void close() throws SQLException
	{
		synchronized (s_connection.s_mutex)
		{
			// Checked and set while holding the mutex, so two closing threads free the cursor only
			// once.
			if (closed) return;
			// Set before FreeStmt, so a failed close still leaves this result set marked closed.
			closed = true;
			try {
				// Only closes the cursor; the handle stays usable for the statement's next
				// execution.
				s_stmtHandler.FreeStmt(SSA.SSA_FREESTMT_CLOSE);
			} catch (SsaException e) {
				s_connection.s_AddAndThrowError(e);
			}
		}
	}

	public boolean wasNull() throws SQLException { return wasnull; }
	/**
	 * For a NULL value, each getter returns null, false or 0 without calling the type object.
	 */
	public String getString(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getString(this); }
	public boolean getBoolean(int i) throws SQLException { return s_IsNull(i) ? false : tas[i].getBoolean(this); }
	public byte getByte(int i) throws SQLException { return s_IsNull(i) ? 0 : tas[i].getByte(this); }
	public short getShort(int i) throws SQLException { return s_IsNull(i) ? 0 : tas[i].getShort(this); }
	public int getInt(int i) throws SQLException { return s_IsNull(i) ? 0 : tas[i].getInt(this); }
	public long getLong(int i) throws SQLException { return s_IsNull(i) ? 0 : tas[i].getLong(this); }
	public float getFloat(int i) throws SQLException { return s_IsNull(i) ? 0 : tas[i].getFloat(this); }
	public double getDouble(int i) throws SQLException { return s_IsNull(i) ? 0 : tas[i].getDouble(this); }
	public BigDecimal getBigDecimal(int i, int scale) throws SQLException { return s_IsNull(i) ? null : tas[i].getBigDecimal(this, scale); }
	public byte[] getBytes(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getBytes(this); }
	public Date getDate(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getDate(this); }
	public Time getTime(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getTime(this); }
	public Timestamp getTimestamp(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getTimestamp(this); }
	public InputStream getAsciiStream(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getAsciiStream(this); }
	public InputStream getUnicodeStream(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getUnicodeStream(this); }
	public InputStream getBinaryStream(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getBinaryStream(this); }
	public Reader getCharacterStream(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getCharacterStream(this); }
	public BigDecimal getBigDecimal(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getBigDecimal(this); }
	public Blob getBlob(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getBlob(this); }
	public Clob getClob(int i) throws SQLException { return s_IsNull(i) ? null : tas[i].getClob(this); }
	public Date getDate(int i, Calendar cal) throws SQLException { return s_IsNull(i) ? null : tas[i].getDate(this, cal); }
	public Time getTime(int i, Calendar cal) throws SQLException { return s_IsNull(i) ? null : tas[i].getTime(this, cal); }
	public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { return s_IsNull(i) ? null : tas[i].getTimestamp(this, cal); }
	/**
	 * National-character reads share the plain string and character stream paths.
	 */
	public String getNString(int i) throws SQLException { return getString(i); }
	public Reader getNCharacterStream(int i) throws SQLException { return getCharacterStream(i); }

	/** The value as the Java class of the column's JDBC type. */
	public Object getObject(int i) throws SQLException
	{
		// Also validates the column and the cursor and sets wasNull, as the typed getters do.
		if (s_IsNull(i)) return null;
		// The Java class is chosen from the column's declared SQL type, mapped to a JDBC type, not
		// from the value itself.
		switch (SolidConst.solidType2JdbcType(stmt.col_props[i].s_ci_sqltype)) {
			case Types.BIT: return Boolean.valueOf(tas[i].getBoolean(this));
			case Types.TINYINT:
			case Types.SMALLINT:
			// TINYINT and SMALLINT come back as Integer, not as Byte or Short.
			case Types.INTEGER: return Integer.valueOf(tas[i].getInt(this));
			case Types.BIGINT: return Long.valueOf(tas[i].getLong(this));
			case Types.REAL: return Float.valueOf(tas[i].getFloat(this));
			case Types.FLOAT:
			case Types.DOUBLE: return Double.valueOf(tas[i].getDouble(this));
			case Types.DECIMAL:
			case Types.NUMERIC: return tas[i].getBigDecimal(this);
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY: return tas[i].getBytes(this);
			case Types.DATE: return tas[i].getDate(this);
			case Types.TIME: return tas[i].getTime(this);
			case Types.TIMESTAMP: return tas[i].getTimestamp(this);
			// Types not listed, including character types, come back as strings.
			default: return tas[i].getString(this);
		}
	}

	public <T> T getObject(int i, Class<T> type) throws SQLException
	{
		Object o;
		// Primitive getters box their results here, so a NULL column first produces 0 or false.
		if (type == String.class) o = getString(i);
		else if (type == Integer.class) o = getInt(i);
		else if (type == Long.class) o = getLong(i);
		else if (type == Double.class) o = getDouble(i);
		else if (type == Float.class) o = getFloat(i);
		else if (type == BigDecimal.class) o = getBigDecimal(i);
		else if (type == Boolean.class) o = getBoolean(i);
		else if (type == byte[].class) o = getBytes(i);
		else if (type == Date.class) o = getDate(i);
		else if (type == Time.class) o = getTime(i);
		else if (type == Timestamp.class) o = getTimestamp(i);
		else {
			// A requested class outside this list is reported as not supported.
			s_connection.s_AddAndThrowError("IM001");
			return null;
		}
		// Turns the boxed default back into null. For example, an Integer request on a NULL column
		// yields getInt's 0 with wasnull true, so null is returned.
		return wasnull ? null : type.cast(o);
	}

	/**
	 * Name-based getters resolve the column through the statement's findColumn and then use the
	 * numbered versions, so they check the same things.
	 */
	public String getString(String s) throws SQLException { return getString(findColumn(s)); }
	public boolean getBoolean(String s) throws SQLException { return getBoolean(findColumn(s)); }
	public byte getByte(String s) throws SQLException { return getByte(findColumn(s)); }
	public short getShort(String s) throws SQLException { return getShort(findColumn(s)); }
	public int getInt(String s) throws SQLException { return getInt(findColumn(s)); }
	public long getLong(String s) throws SQLException { return getLong(findColumn(s)); }
	public float getFloat(String s) throws SQLException { return getFloat(findColumn(s)); }
	public double getDouble(String s) throws SQLException { return getDouble(findColumn(s)); }
	public BigDecimal getBigDecimal(String s, int scale) throws SQLException { return getBigDecimal(findColumn(s), scale); }
	public byte[] getBytes(String s) throws SQLException { return getBytes(findColumn(s)); }
	public Date getDate(String s) throws SQLException { return getDate(findColumn(s)); }
	public Time getTime(String s) throws SQLException { return getTime(findColumn(s)); }
	public Timestamp getTimestamp(String s) throws SQLException { return getTimestamp(findColumn(s)); }
	public InputStream getAsciiStream(String s) throws SQLException { return getAsciiStream(findColumn(s)); }
	public InputStream getUnicodeStream(String s) throws SQLException { return getUnicodeStream(findColumn(s)); }
	public InputStream getBinaryStream(String s) throws SQLException { return getBinaryStream(findColumn(s)); }
	public Object getObject(String s) throws SQLException { return getObject(findColumn(s)); }
	public Reader getCharacterStream(String s) throws SQLException { return getCharacterStream(findColumn(s)); }
	public BigDecimal getBigDecimal(String s) throws SQLException { return getBigDecimal(findColumn(s)); }
	public Blob getBlob(String s) throws SQLException { return getBlob(findColumn(s)); }
	public Clob getClob(String s) throws SQLException { return getClob(findColumn(s)); }
	public Date getDate(String s, Calendar cal) throws SQLException { return getDate(findColumn(s), cal); }
	public Time getTime(String s, Calendar cal) throws SQLException { return getTime(findColumn(s), cal); }
	public Timestamp getTimestamp(String s, Calendar cal) throws SQLException { return getTimestamp(findColumn(s), cal); }
	public String getNString(String s) throws SQLException { return getNString(findColumn(s)); }
	public Reader getNCharacterStream(String s) throws SQLException { return getNCharacterStream(findColumn(s)); }
	public <T> T getObject(String s, Class<T> type) throws SQLException { return getObject(findColumn(s), type); }

	/**
	 * These types are not supported; each call reports IM001 and returns nothing useful.
	 */
	public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Ref getRef(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Array getArray(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Object getObject(String s, Map<String, Class<?>> map) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Ref getRef(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Array getArray(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public URL getURL(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public URL getURL(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public RowId getRowId(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public RowId getRowId(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public NClob getNClob(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public NClob getNClob(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public SQLXML getSQLXML(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public SQLXML getSQLXML(String s) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }

	/**
	 * Holds only the current row's warnings, since every move clears the chain.
	 */
	public SQLWarning getWarnings() throws SQLException { return s_firstwarning; }
	public void clearWarnings() throws SQLException { s_firstwarning = s_lastwarning = null; }

	/** The statement's cursor name (property 361). */
	public String getCursorName() throws SQLException
	{
		String name = null;
		synchronized (s_connection.s_mutex)
		{
			try {
				// The statement property list is read for string property 361 at index 0.
				name = s_stmtHandler.GetStmtPropertyList().GetStringProperty(361, 0);
			} catch (SsaException e) {
				// no cursor name: reported as not supported below
			}
		}
		// Whether the handle failed or simply had no name, the caller sees the same not-supported
		// error.
		if (name == null) s_connection.s_AddAndThrowError("IM001");
		return name;
	}

	/**
	 * A new metadata object on each call, backed by this result set and its statement.
	 */
	public ResultSetMetaData getMetaData() throws SQLException { return new SolidResultSetMetaData(this, stmt); }
	public int findColumn(String s) throws SQLException { return stmt.findColumn(s); }

	/**
	 * A query with no result columns is never before the first row, because it has no rows to be
	 * before.
	 */
	public boolean isBeforeFirst() throws SQLException { return row == 0 && colCount > 0; }
	public boolean isAfterLast() throws SQLException { return row == -1; }
	public boolean isFirst() throws SQLException { return row == 1; }
	/**
	 * Before the first row and after the last both report 0.
	 */
	public int getRow() throws SQLException { return (row > 0) ? row : 0; }

	/** Probes for the last row and moves back. */
	public boolean isLast() throws SQLException
	{
		// Needs a scrollable cursor because the probe moves the server cursor.
		s_ChkScroll();
		if (row <= 0) return false;
		// Jumps to the last row and compares row numbers: on row 7 of 7 the probe returns 7, so
		// the answer is true.
		boolean last = (s_Fetch(-1) == row);
		// Moves back to the row the caller was on. Pending updates are kept, because this does not
		// go through s_NewRow.
		s_Fetch(row);
		return last;
	}

	public void beforeFirst() throws SQLException { s_Move(0); }
	public boolean first() throws SQLException { return s_Move(1); }
	public boolean last() throws SQLException { return s_Move(-1); }
	public boolean absolute(int i) throws SQLException { return s_Move(i); }
	/**
	 * From after the last row, target -1 lands on the last row. Otherwise the target is one less,
	 * but never below 0, so row 1 goes before the first row and row 0 stays there.
	 */
	public boolean previous() throws SQLException { return s_Move((row == -1) ? -1 : Math.max(row - 1, 0)); }

	/** The cursor stays on the last row; only the row number says it is after it. An empty result stays before the first row. */
	public void afterLast() throws SQLException
	{
		s_ChkScroll();
		s_NewRow();
		// Fetches the last row only to learn whether one exists. If it does, the row becomes -1;
		// an empty result or one with no columns stays at 0.
		row = (colCount > 0 && s_Fetch(-1) > 0) ? -1 : 0;
	}

	public boolean relative(int rows) throws SQLException
	{
		s_ChkScroll();
		// From after the last row only a backward move is tried, and the negative count is passed
		// as an absolute target, so FetchAbsolute defines where it lands. A count of zero or more
		// returns false and leaves the cursor where it is.
		if (row == -1) return (rows < 0) && s_Move(rows);
		// The target is clamped at 0, so on row 3 a move of -5 goes before the first row instead
		// of to a negative position.
		return s_Move(Math.max(row + rows, 0));
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		// Only the three JDBC fetch directions are accepted; anything else reports D1104 and keeps
		// the old direction.
		if ((direction != ResultSet.FETCH_FORWARD) && (direction != ResultSet.FETCH_REVERSE) && (direction != ResultSet.FETCH_UNKNOWN))
			s_connection.s_AddAndThrowError("D1104");
		else
			fetchdir = direction;
	}

	public int getFetchDirection() throws SQLException { return fetchdir; }

	public void setFetchSize(int rows) throws SQLException
	{
		if (rows < 0)
			s_connection.s_AddAndThrowError("D1009");
		// Reached for negative sizes only if the error does not throw; 0 is accepted.
		fetchsize = rows;
	}

	public int getFetchSize() throws SQLException { return fetchsize; }
	public int getType() throws SQLException { return stmt.restype; }
	public int getConcurrency() throws SQLException { return stmt.rescon; }
	/**
	 * The row state queries report false whatever updates, inserts or deletes have been made.
	 */
	public boolean rowUpdated() throws SQLException { return false; }
	public boolean rowInserted() throws SQLException { return false; }
	public boolean rowDeleted() throws SQLException { return false; }

	private void s_ChkUpd() throws SQLException
	{
		// Checked by every update, insert, delete and row-position change, so a read-only result
		// set rejects them before any column is marked.
		if (stmt.rescon == ResultSet.CONCUR_READ_ONLY) s_connection.s_AddAndThrowError("D1099");
	}

	/** Checks an update of column col and marks it set, as NULL when x is null. Returns true when x is to be stored. */
	private boolean s_Upd(int col, Object x) throws SQLException
	{
		s_ChkUpd();
		if (col < 1 || col > colCount) s_connection.s_AddAndThrowError("D1002");
		// Primitive arguments arrive boxed and so are never null; only object arguments or
		// updateNull can mark a column NULL.
		is_set[col] = any_set = true;
		is_null[col] = (x == null);
		// On false the caller skips the type object, since the NULL is sent from is_null alone.
		return x != null;
	}

	/** Sends the set columns as parameters, then runs SetPos(op) on the current row. */
	private void s_SetPos(int op) throws SQLException
	{
		synchronized (s_connection.s_mutex)
		{
			try {
				// Columns are sent as parameters numbered like the columns. A NULL mark takes
				// precedence over a stored value, and unmarked columns send nothing.
				for (int i = 1; i <= colCount; i++) {
					if (is_null[i]) s_stmtHandler.SetNullParam(i);
					else if (is_set[i]) tas[i].setParameterData();
				}
				// Runs after every marked value has been bound, so the operation sees the complete
				// new row.
				s_stmtHandler.SetPos(op);
			} catch (SsaException e) {
				s_connection.s_AddAndThrowError(e);
			} catch (IOException e) {
				s_connection.s_AddAndThrowError("HYT00");
			}
			// Runs once the send has finished or its error has been handled, so the next update
			// starts with no marked columns.
			s_ClearMarks();
		}
	}

	/** Returns length as an int; a length outside the int range is an invalid argument. */
	private int s_IntLength(long length) throws SQLException
	{
		// A cast that changes the value means the length does not fit: 3,000,000,000 casts to
		// -1,294,967,296, which differs, so the argument is rejected.
		if (length != (int) length) s_connection.s_InvArg();
		return (int) length;
	}

	public void updateNull(int i) throws SQLException { s_Upd(i, null); }
	/**
	 * Each typed update first marks the column, then stores a non-null value in its type object
	 * until the row is sent.
	 */
	public void updateBoolean(int i, boolean x) throws SQLException { if (s_Upd(i, x)) tas[i].setBoolean(x); }
	public void updateByte(int i, byte x) throws SQLException { if (s_Upd(i, x)) tas[i].setByte(x); }
	public void updateShort(int i, short x) throws SQLException { if (s_Upd(i, x)) tas[i].setShort(x); }
	public void updateInt(int i, int x) throws SQLException { if (s_Upd(i, x)) tas[i].setInt(x); }
	public void updateLong(int i, long x) throws SQLException { if (s_Upd(i, x)) tas[i].setLong(x); }
	public void updateFloat(int i, float x) throws SQLException { if (s_Upd(i, x)) tas[i].setFloat(x); }
	public void updateDouble(int i, double x) throws SQLException { if (s_Upd(i, x)) tas[i].setDouble(x); }
	public void updateBigDecimal(int i, BigDecimal x) throws SQLException { if (s_Upd(i, x)) tas[i].setBigDecimal(x); }
	public void updateString(int i, String x) throws SQLException { if (s_Upd(i, x)) tas[i].setString(x); }
	public void updateBytes(int i, byte[] x) throws SQLException { if (s_Upd(i, x)) tas[i].setBytes(x); }
	public void updateDate(int i, Date x) throws SQLException { if (s_Upd(i, x)) tas[i].setDate(x); }
	public void updateTime(int i, Time x) throws SQLException { if (s_Upd(i, x)) tas[i].setTime(x); }
	public void updateTimestamp(int i, Timestamp x) throws SQLException { if (s_Upd(i, x)) tas[i].setTimestamp(x); }
	public void updateAsciiStream(int i, InputStream x, int length) throws SQLException { if (s_Upd(i, x)) tas[i].setAsciiStream(x, length); }
	public void updateBinaryStream(int i, InputStream x, int length) throws SQLException { if (s_Upd(i, x)) tas[i].setBinaryStream(x, length); }
	public void updateCharacterStream(int i, Reader x, int length) throws SQLException { if (s_Upd(i, x)) tas[i].setCharacterStream(x, length); }
	/**
	 * The scale or length argument is ignored; the value goes through the class-based update.
	 */
	public void updateObject(int i, Object x, int scaleOrLength) throws SQLException { updateObject(i, x); }
	public void updateNString(int i, String x) throws SQLException { updateString(i, x); }
	/**
	 * Long lengths are narrowed through s_IntLength before reaching the int versions.
	 */
	public void updateAsciiStream(int i, InputStream x, long length) throws SQLException { updateAsciiStream(i, x, s_IntLength(length)); }
	public void updateBinaryStream(int i, InputStream x, long length) throws SQLException { updateBinaryStream(i, x, s_IntLength(length)); }
	public void updateCharacterStream(int i, Reader x, long length) throws SQLException { updateCharacterStream(i, x, s_IntLength(length)); }
	/**
	 * National-character streams and Blob or Clob streams with a length reuse the plain character
	 * and binary stream paths.
	 */
	public void updateNCharacterStream(int i, Reader x, long length) throws SQLException { updateCharacterStream(i, x, length); }
	public void updateBlob(int i, InputStream x, long length) throws SQLException { updateBinaryStream(i, x, length); }
	public void updateClob(int i, Reader x, long length) throws SQLException { updateCharacterStream(i, x, length); }

	/** Goes by the value's class, as SolidPreparedStatement.setObject does. */
	public void updateObject(int i, Object x) throws SQLException
	{
		// Checks run in order and the first match wins; a class not listed is stored through its
		// toString text.
		if (x == null) updateNull(i);
		else if (x instanceof String) updateString(i, (String) x);
		else if (x instanceof BigDecimal) updateBigDecimal(i, (BigDecimal) x);
		else if (x instanceof Boolean) updateBoolean(i, ((Boolean) x).booleanValue());
		else if (x instanceof Byte) updateByte(i, ((Byte) x).byteValue());
		else if (x instanceof Short) updateShort(i, ((Short) x).shortValue());
		else if (x instanceof Integer) updateInt(i, ((Integer) x).intValue());
		else if (x instanceof Long) updateLong(i, ((Long) x).longValue());
		else if (x instanceof Float) updateFloat(i, ((Float) x).floatValue());
		else if (x instanceof Double) updateDouble(i, ((Double) x).doubleValue());
		else if (x instanceof byte[]) updateBytes(i, (byte[]) x);
		else if (x instanceof Date) updateDate(i, (Date) x);
		else if (x instanceof Time) updateTime(i, (Time) x);
		else if (x instanceof Timestamp) updateTimestamp(i, (Timestamp) x);
		else updateString(i, x.toString());
	}

	/**
	 * Name-based updates resolve the column through findColumn and then use the numbered versions.
	 */
	public void updateNull(String s) throws SQLException { updateNull(findColumn(s)); }
	public void updateBoolean(String s, boolean x) throws SQLException { updateBoolean(findColumn(s), x); }
	public void updateByte(String s, byte x) throws SQLException { updateByte(findColumn(s), x); }
	public void updateShort(String s, short x) throws SQLException { updateShort(findColumn(s), x); }
	public void updateInt(String s, int x) throws SQLException { updateInt(findColumn(s), x); }
	public void updateLong(String s, long x) throws SQLException { updateLong(findColumn(s), x); }
	public void updateFloat(String s, float x) throws SQLException { updateFloat(findColumn(s), x); }
	public void updateDouble(String s, double x) throws SQLException { updateDouble(findColumn(s), x); }
	public void updateBigDecimal(String s, BigDecimal x) throws SQLException { updateBigDecimal(findColumn(s), x); }
	public void updateString(String s, String x) throws SQLException { updateString(findColumn(s), x); }
	public void updateBytes(String s, byte[] x) throws SQLException { updateBytes(findColumn(s), x); }
	public void updateDate(String s, Date x) throws SQLException { updateDate(findColumn(s), x); }
	public void updateTime(String s, Time x) throws SQLException { updateTime(findColumn(s), x); }
	public void updateTimestamp(String s, Timestamp x) throws SQLException { updateTimestamp(findColumn(s), x); }
	public void updateAsciiStream(String s, InputStream x, int length) throws SQLException { updateAsciiStream(findColumn(s), x, length); }
	public void updateBinaryStream(String s, InputStream x, int length) throws SQLException { updateBinaryStream(findColumn(s), x, length); }
	public void updateCharacterStream(String s, Reader x, int length) throws SQLException { updateCharacterStream(findColumn(s), x, length); }
	public void updateObject(String s, Object x, int scaleOrLength) throws SQLException { updateObject(findColumn(s), x, scaleOrLength); }
	public void updateObject(String s, Object x) throws SQLException { updateObject(findColumn(s), x); }
	public void updateNString(String s, String x) throws SQLException { updateNString(findColumn(s), x); }
	public void updateAsciiStream(String s, InputStream x, long length) throws SQLException { updateAsciiStream(findColumn(s), x, length); }
	public void updateBinaryStream(String s, InputStream x, long length) throws SQLException { updateBinaryStream(findColumn(s), x, length); }
	public void updateCharacterStream(String s, Reader x, long length) throws SQLException { updateCharacterStream(findColumn(s), x, length); }
	public void updateNCharacterStream(String s, Reader x, long length) throws SQLException { updateNCharacterStream(findColumn(s), x, length); }
	public void updateBlob(String s, InputStream x, long length) throws SQLException { updateBlob(findColumn(s), x, length); }
	public void updateClob(String s, Reader x, long length) throws SQLException { updateClob(findColumn(s), x, length); }

	/**
	 * These update forms are not supported and report IM001.
	 */
	public void updateRef(int i, Ref x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateRef(String s, Ref x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBlob(int i, Blob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateBlob(String s, Blob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateClob(int i, Clob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateClob(String s, Clob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateArray(int i, Array x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateArray(String s, Array x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateRowId(int i, RowId x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateRowId(String s, RowId x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNClob(int i, NClob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateNClob(String s, NClob x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateSQLXML(int i, SQLXML x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
	public void updateSQLXML(String s, SQLXML x) throws SQLException { s_connection.s_AddAndThrowError("IM001"); }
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

	public void insertRow() throws SQLException
	{
		s_ChkUpd();
		// Values can be inserted only after moveToInsertRow.
		if (!onInsertRow) s_connection.s_AddAndThrowError("D1096");
		// An insert with no marked column reports D1107 instead of sending an empty row.
		if (!any_set) s_connection.s_AddAndThrowError("D1107");
		// Operation code 2 is passed to SetPos here; updateRow passes 0 and deleteRow 1.
		s_SetPos(2);
	}

	public void updateRow() throws SQLException
	{
		s_ChkUpd();
		// The insert row has no fetched row behind it, so updating it is rejected.
		if (onInsertRow) s_connection.s_AddAndThrowError("D1096");
		if (!any_set) s_connection.s_AddAndThrowError("D1098");
		s_SetPos(0);
	}

	public void deleteRow() throws SQLException
	{
		s_ChkUpd();
		if (onInsertRow) s_connection.s_AddAndThrowError("D1096");
		// Clearing first means the delete binds no leftover update values as parameters.
		s_ClearMarks();
		s_SetPos(1);
	}

	/** Reads the current row again; pending updates are dropped. */
	public void refreshRow() throws SQLException
	{
		s_ChkScroll();
		s_NewRow();
		// Refetches the same position; when the cursor is before the first row or after the last,
		// nothing is fetched.
		if (row > 0) row = s_Fetch(row);
	}

	/**
	 * Each of these clears the marks, so leaving or entering the insert row discards values that
	 * were set but not yet sent.
	 */
	public void cancelRowUpdates() throws SQLException { s_ChkUpd(); s_ClearMarks(); }
	public void moveToInsertRow() throws SQLException { s_ChkUpd(); s_ClearMarks(); onInsertRow = true; }
	public void moveToCurrentRow() throws SQLException { s_ChkUpd(); s_ClearMarks(); onInsertRow = false; }

	public Statement getStatement() throws SQLException { return stmt; }
	/**
	 * Reported as a constant, whatever the connection's setting.
	 */
	public int getHoldability() throws SQLException { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
	public boolean isClosed() throws SQLException { return closed; }

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Only this object itself can be returned; no wrapped object is looked up.
		if (iface.isInstance(this))
			return iface.cast(this);
		s_connection.s_AddAndThrowError("IM001");
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
