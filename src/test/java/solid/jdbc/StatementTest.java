/*
 * Drives connections to one shared SsaServer through plain and prepared statements: batches, every
 * column type, short-reading streams, scrolling and updatable result sets, positioned updates,
 * metadata and transaction visibility. start builds the server and the URL, with user and
 * password, that each test connects with. state wraps assertThrows and returns the SQL state, so
 * most error checks compare driver states such as D1102. Every test creates its own table under a
 * distinct name because the server, and so its tables, are shared. SerialBlob and SerialClob
 * bounds are also checked directly, with no server.
 */
package solid.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ssa.SsaServer;

/** SQL through Statement and PreparedStatement, reading result sets and their metadata, against the server stand-in. */
class StatementTest
{
	static SsaServer server;
	/**
	 * Connection URL with user dba and password secret in its path; some tests append options
	 * after it.
	 */
	static String url;

	@BeforeAll
	static void start() throws Exception
	{
		server = new SsaServer(0, "dba", "secret");
		url = "jdbc:solid://localhost:" + server.getPort() + "/dba/secret";
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.close();
	}

	/**
	 * Runs e, requires it to throw SQLException, and returns that exception's SQL state.
	 */
	static String state(org.junit.jupiter.api.function.Executable e)
	{
		return assertThrows(SQLException.class, e).getSQLState();
	}

	@Test
	void statementRunsDdlDmlQueriesAndBatches() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			Statement s = c.createStatement();
			assertEquals(0, s.executeUpdate("CREATE TABLE st (id INTEGER PRIMARY KEY, name VARCHAR(10))"));
			// The multi-row VALUES insert counts 3, and the update touches ids 2 and 3, giving 2.
			assertEquals(3, s.executeUpdate("INSERT INTO st VALUES (1, 'a'), (2, 'b'), (3, 'c')"));
			assertEquals(2, s.executeUpdate("UPDATE st SET name = 'x' WHERE id > 1"));
			// execute returns false for a statement without a result set, and the row count is
			// then read from getUpdateCount.
			assertFalse(s.execute("DELETE FROM st WHERE id = 3"));
			assertEquals(1, s.getUpdateCount());
			assertTrue(s.execute("SELECT name FROM st ORDER BY id"));
			ResultSet rs = s.getResultSet();
			assertTrue(rs.next());
			assertEquals("a", rs.getString(1));
			assertTrue(rs.next());
			assertEquals("x", rs.getString("NAME"));
			assertFalse(rs.next());
			// After the only result set, getMoreResults is false and getUpdateCount is -1, which
			// is JDBC's sign that no results remain.
			assertFalse(s.getMoreResults());
			assertEquals(-1, s.getUpdateCount());
			// A limit of 1 cuts the two-row result to one row; it is set back to 0, meaning no
			// limit, so later queries are not capped.
			s.setMaxRows(1);
			rs = s.executeQuery("SELECT id FROM st ORDER BY id");
			assertTrue(rs.next());
			assertFalse(rs.next());
			s.setMaxRows(0);
			// executeQuery of an update and executeUpdate of a query are each refused, each with
			// its own driver state.
			assertEquals("D1102", state(() -> s.executeQuery("UPDATE st SET name = 'y'")));
			assertEquals("D1103", state(() -> s.executeUpdate("SELECT id FROM st")));
			// The table holds ids 1 and 2; the third entry repeats 10, so the first two succeed
			// and the exception carries counts {1, 1}.
			s.addBatch("INSERT INTO st VALUES (10, 'p')");
			s.addBatch("INSERT INTO st VALUES (11, 'q')");
			s.addBatch("INSERT INTO st VALUES (10, 'dup')");
			BatchUpdateException b = assertThrows(BatchUpdateException.class, () -> s.executeBatch());
			assertArrayEquals(new int[] { 1, 1 }, b.getUpdateCounts());
			// 2 + 2 = 4 rows, so in autocommit the entries before the failing one are not undone.
			ResultSet count = s.executeQuery("SELECT COUNT(*) FROM st");
			count.next();
			assertEquals(4, count.getInt(1));
			// Id 11 already exists, so the first entry fails; the next executeBatch returns one
			// count, so both entries were cleared either way.
			s.addBatch("INSERT INTO st VALUES (11, 'dup')");
			s.addBatch("INSERT INTO st VALUES (12, 'left')");
			assertThrows(BatchUpdateException.class, () -> s.executeBatch());
			s.addBatch("INSERT INTO st VALUES (13, 'r')");
			assertArrayEquals(new int[] { 1 }, s.executeBatch());
			assertNull(s.getWarnings());
		}
	}

	@Test
	void queryTimeoutAndCancelStopALongQuery() throws Exception
	{
		// Cross-joins two ranges of 100000 rows; a.X + b.X is at least 2, so no pair matches, yet
		// all ten billion pairs are scanned, which is long enough for the timeout and the cancel
		// to stop it.
		String slow = "SELECT COUNT(*) FROM SYSTEM_RANGE(1, 100000) a, SYSTEM_RANGE(1, 100000) b WHERE a.X + b.X < 0";
		try (Connection c = DriverManager.getConnection(url))
		{
			Statement s = c.createStatement();
			// A one-second timeout, expected to end the query with HYT00.
			s.setQueryTimeout(1);
			assertEquals("HYT00", state(() -> s.executeQuery(slow)));
			Statement t = c.createStatement();
			// Another thread cancels t after 300 ms, and the cancelled query reports the same
			// HYT00; any exception in that thread is discarded.
			new Thread(() -> { try { Thread.sleep(300); t.cancel(); } catch (Exception e) { } }).start();
			assertEquals("HYT00", state(() -> t.executeQuery(slow)));
		}
	}

	/**
	 * 23 columns, id followed by one of each type; the insert below binds parameters 1 to 23 in
	 * this order.
	 */
	static final String TYPES = "CREATE TABLE ty (id INTEGER PRIMARY KEY, c CHAR(5), vc VARCHAR(20), lvc LONG VARCHAR, wc WCHAR(3), wvc WVARCHAR(9), lwvc LONG WVARCHAR, "
		+ "b BOOLEAN, ti TINYINT, si SMALLINT, i INTEGER, bi BIGINT, de DECIMAL(12,4), nu NUMERIC(10,2), "
		+ "r REAL, f FLOAT, d DOUBLE PRECISION, dt DATE, tm TIME, ts TIMESTAMP(9), bin BINARY(3), vb VARBINARY(10), lvb LONG VARBINARY)";

	@Test
	void preparedStatementRoundTripsEveryType() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			c.createStatement().executeUpdate(TYPES);
			PreparedStatement ps = c.prepareStatement("INSERT INTO ty VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			// Executing before any parameter is set fails with D1105.
			assertEquals("D1105", state(() -> ps.executeUpdate()));
			// The same UTC calendar writes and reads the timestamp, so the round trip does not
			// depend on the default time zone.
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			ps.setInt(1, 1);
			ps.setString(2, "abcde");
			ps.setString(3, "hello");
			// Each stream length matches its content exactly: 9 chars here, 4 chars for the wide
			// stream, 4 bytes for the binary one.
			ps.setCharacterStream(4, new StringReader("long text"), 9);
			ps.setString(5, "\u03a9\u00e9x");
			ps.setNString(6, "\u4e2d\u6587");
			ps.setNCharacterStream(7, new StringReader("Long"), 4);
			ps.setBoolean(8, true);
			ps.setByte(9, (byte)7);
			ps.setShort(10, (short)-300);
			ps.setInt(11, 123456);
			ps.setLong(12, 1234567890123L);
			ps.setBigDecimal(13, new BigDecimal("12.3400"));
			ps.setObject(14, new BigDecimal("-5.5"));
			ps.setFloat(15, 1.5f);
			ps.setDouble(16, 2.25);
			ps.setDouble(17, -1e10);
			ps.setDate(18, Date.valueOf("2024-02-29"));
			ps.setTime(19, Time.valueOf("13:14:15"));
			// TIMESTAMP(9) must keep all nine fractional digits.
			ps.setTimestamp(20, Timestamp.valueOf("2024-02-29 13:14:15.123456789"), utc);
			ps.setBytes(21, new byte[] { 1, 2, 3 });
			ps.setBytes(22, new byte[] { 9 });
			ps.setBinaryStream(23, new ByteArrayInputStream(new byte[] { 4, 5, 6, 7 }), 4);
			assertEquals(1, ps.executeUpdate());
			ps.setInt(1, 2);
			// Row 2 binds every column except the key as NULL through Types.NULL.
			for (int i = 2; i <= 23; i++) ps.setNull(i, Types.NULL);
			assertEquals(1, ps.executeUpdate());

			ResultSet rs = c.createStatement().executeQuery("SELECT * FROM ty ORDER BY id");
			assertTrue(rs.next());
			assertEquals("abcde", rs.getString("C"));
			assertEquals("hello", rs.getString(3));
			assertEquals("long text", rs.getString(4));
			assertEquals("\u03a9\u00e9x", rs.getString(5));
			assertEquals("\u4e2d\u6587", rs.getString("WVC"));
			assertEquals("Long", rs.getString(7));
			assertEquals("WCHAR", rs.getMetaData().getColumnTypeName(5));
			assertTrue(rs.getBoolean(8));
			assertEquals(7, rs.getByte(9));
			assertEquals(-300, rs.getShort(10));
			assertEquals(123456, rs.getInt(11));
			assertEquals(1234567890123L, rs.getLong(12));
			// BigDecimal.equals also compares scale, so 12.3400 must come back with scale 4, and
			// the NUMERIC(10,2) value -5.5 comes back as -5.50.
			assertEquals(new BigDecimal("12.3400"), rs.getBigDecimal(13));
			assertEquals(new BigDecimal("-5.50"), rs.getObject(14));
			assertEquals(1.5f, rs.getFloat(15));
			assertEquals(2.25, rs.getDouble(16));
			assertEquals(-1e10, rs.getDouble(17));
			assertEquals(Date.valueOf("2024-02-29"), rs.getDate(18));
			assertEquals(Time.valueOf("13:14:15"), rs.getTime(19));
			assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123456789"), rs.getTimestamp(20, utc));
			assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes(21));
			assertArrayEquals(new byte[] { 9 }, rs.getBytes(22));
			// The long binary and long text columns can also be read as Blob and Clob, using
			// 1-based positions.
			assertArrayEquals(new byte[] { 4, 5, 6, 7 }, rs.getBlob(23).getBytes(1, 4));
			assertEquals("long text", rs.getClob(4).getSubString(1, 9));
			assertTrue(rs.next());
			for (int i = 2; i <= 23; i++)
			{
				assertNull(rs.getObject(i));
				assertTrue(rs.wasNull());
			}
			// getInt of a NULL returns 0, and only wasNull tells it apart from a stored zero.
			assertEquals(0, rs.getInt(11));
			assertTrue(rs.wasNull());
			PreparedStatement up = c.prepareStatement("UPDATE ty SET vc = ?, lvb = ? WHERE id = ?");
			// ASCII and binary streams fill row 2's columns, which were NULL before.
			up.setAsciiStream(1, new ByteArrayInputStream("ascii".getBytes()), 5);
			up.setBinaryStream(2, new ByteArrayInputStream(new byte[] { 8, 9 }), 2);
			up.setInt(3, 2);
			assertEquals(1, up.executeUpdate());
			rs = c.createStatement().executeQuery("SELECT vc, lvb FROM ty WHERE id = 2");
			assertTrue(rs.next());
			assertEquals("ascii", new String(rs.getAsciiStream(1).readAllBytes()));
			// A character stream over the same column starts with 'a'.
			assertEquals('a', rs.getCharacterStream("VC").read());
			assertArrayEquals(new byte[] { 8, 9 }, rs.getBinaryStream(2).readAllBytes());
		}
	}

	@Test
	void preparedBatchAndStatementCache() throws Exception
	{
		// Both rounds prepare and close the same SQL text, and it is prepared once more after
		// another connection drops the table.
		try (Connection c = DriverManager.getConnection(url + "?StatementCache=4"))
		{
			c.createStatement().executeUpdate("CREATE TABLE pb (id INTEGER, v VARCHAR(5))");
			for (int round = 0; round < 2; round++)
			{
				PreparedStatement ps = c.prepareStatement("INSERT INTO pb VALUES (?, ?)");
				for (int i = 0; i < 3; i++)
				{
					ps.setInt(1, round * 10 + i);
					ps.setString(2, "v" + i);
					ps.addBatch();
				}
				assertArrayEquals(new int[] { 1, 1, 1 }, ps.executeBatch());
				ps.close();
			}
			ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*), SUM(id) FROM pb");
			rs.next();
			assertEquals(6, rs.getInt(1));
			// The ids are 0, 1, 2 and 10, 11, 12, so the sum is 3 + 33 = 36.
			assertEquals(3 + 30 + 3, rs.getInt(2));
			try (Connection other = DriverManager.getConnection(url))
			{
				// pb is dropped from a different connection, after which executing the insert
				// prepared on c and preparing a new statement on pb must both fail.
				other.createStatement().executeUpdate("DROP TABLE pb");
			}
			PreparedStatement cached = c.prepareStatement("INSERT INTO pb VALUES (?, ?)");
			cached.setInt(1, 1);
			cached.setString(2, "x");
			assertThrows(SQLException.class, () -> cached.executeUpdate());
			assertThrows(SQLException.class, () -> c.prepareStatement("INSERT INTO pb (id) VALUES (?)"));
		}
	}

	@Test
	void updateRowOfAPreparedQueryWritesOnlyTheUpdatedColumns() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			c.createStatement().executeUpdate("CREATE TABLE pu (id INTEGER PRIMARY KEY, qty INTEGER)");
			c.createStatement().executeUpdate("INSERT INTO pu VALUES (1, 10)");
			PreparedStatement ps = c.prepareStatement("SELECT id, qty FROM pu WHERE qty > ?");
			// -993 keeps the only row (qty 10); updateRow must then write qty alone and leave id 1
			// as it was.
			ps.setInt(1, -993);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			rs.updateInt("qty", 5);
			rs.updateRow();
			ResultSet seen = c.createStatement().executeQuery("SELECT id, qty FROM pu");
			assertTrue(seen.next());
			assertEquals("1 5", seen.getInt(1) + " " + seen.getInt(2));
		}
	}

	@Test
	void characterStreamsKeepTextBeyondAscii() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			c.createStatement().executeUpdate("CREATE TABLE cs (lv LONG VARCHAR, lw LONG WVARCHAR)");
			PreparedStatement ps = c.prepareStatement("INSERT INTO cs VALUES (?, ?)");
			// Reader lengths count characters, 3 and 2, although the UTF-8 forms of these
			// characters are longer.
			ps.setCharacterStream(1, new StringReader("\u00e9\u00fc\u00df"), 3);
			ps.setNCharacterStream(2, new StringReader("\u4e2d\u6587"), 2);
			assertEquals(1, ps.executeUpdate());
			ResultSet rs = c.createStatement().executeQuery("SELECT lv, lw FROM cs");
			assertTrue(rs.next());
			assertEquals("\u00e9\u00fc\u00df", rs.getString(1));
			assertEquals("\u4e2d\u6587", rs.getString(2));
		}
	}

	/** A stream that says nothing is available and gives at most 3 bytes a read, as a network stream may. */
	static InputStream trickle(byte[] b)
	{
		// Because available reports 0 and each read returns at most 3 bytes, the driver must keep
		// reading until the declared length is reached.
		return new FilterInputStream(new ByteArrayInputStream(b))
		{
			public int available() { return 0; }
			public int read(byte[] d, int o, int n) throws IOException { return super.read(d, o, Math.min(n, 3)); }
		};
	}

	@Test
	void streamsSendAllTheirDataThoughTheyReadShort() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			c.createStatement().executeUpdate("CREATE TABLE ss (lv LONG VARCHAR, lb LONG VARBINARY, lc LONG VARCHAR)");
			// Each repetition is 2 + 3 + 1 = 6 UTF-8 bytes, so text is 9000 chars and 18000 bytes.
			String text = "\u00e9\u4e2da".repeat(3000);
			byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
			byte[] bin = new byte[20000];
			// i * 7 wraps when cast to byte; since 7 is odd, every 256 bytes cover all byte
			// values.
			for (int i = 0; i < bin.length; i++) bin[i] = (byte)(i * 7);
			String chars = "xyz".repeat(7000);
			Reader shortReads = new FilterReader(new StringReader(chars))
			{
				public int read(char[] b, int o, int n) throws IOException { return super.read(b, o, Math.min(n, 1000)); }
			};
			PreparedStatement ps = c.prepareStatement("INSERT INTO ss VALUES (?, ?, ?)");
			// The stream holds the text plus "tail", but the declared length is only utf8.length,
			// so exactly the text's bytes are sent and the 4 extra bytes stay unread; the column
			// reads back as the text decoded from UTF-8.
			ps.setAsciiStream(1, trickle((text + "tail").getBytes(StandardCharsets.UTF_8)), utf8.length);
			ps.setBinaryStream(2, trickle(bin), bin.length);
			// Each read of this reader returns at most 1000 chars, out of 21000 in all.
			ps.setCharacterStream(3, shortReads, chars.length());
			assertEquals(1, ps.executeUpdate());
			ResultSet rs = c.createStatement().executeQuery("SELECT lv, lb, lc FROM ss");
			assertTrue(rs.next());
			assertEquals(text, rs.getString(1));
			assertArrayEquals(bin, rs.getBytes(2));
			assertEquals(chars, rs.getString(3));
		}
	}

	@Test
	void setObjectOfNullWithATargetTypeSetsNull() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			c.createStatement().executeUpdate("CREATE TABLE sn (v VARCHAR(5), d DOUBLE PRECISION, n DECIMAL(10,2))");
			PreparedStatement ps = c.prepareStatement("INSERT INTO sn VALUES (?, ?, ?)");
			// A null value with a target type must bind SQL NULL; the DECIMAL call also passes
			// scale 2.
			ps.setObject(1, null, Types.VARCHAR);
			ps.setObject(2, null, Types.DOUBLE);
			ps.setObject(3, null, Types.DECIMAL, 2);
			assertEquals(1, ps.executeUpdate());
			ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM sn WHERE v IS NULL AND d IS NULL AND n IS NULL");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	void serialBlobAndClobKeepToTheirBounds() throws Exception
	{
		// Positions start at 1: getBytes(2, 10) begins at the value 1 and asks for more than
		// remains, getting the 9 bytes left.
		SerialBlob blob = new SerialBlob(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, blob.getBytes(2, 10));
		assertArrayEquals(new byte[] { 2, 3 }, blob.getBytes(3, 2));
		// Writing 8 bytes at position 5 would end at 12, past the 10 bytes, so it fails with
		// 22005; the read after it shows bytes 4 to 6 unchanged.
		assertEquals("22005", state(() -> blob.setBytes(5, new byte[8])));
		assertArrayEquals(new byte[] { 4, 5, 6 }, blob.getBytes(5, 3));
		SerialClob clob = new SerialClob("0123456789".toCharArray());
		// Writing 4 chars at position 9 would reach position 12 in a 10-char clob, so it is
		// refused and the text stays intact.
		assertEquals("22005", state(() -> clob.setString(9, "abcd")));
		assertEquals("0123456789", clob.getSubString(1, 10));
	}

	@Test
	void unicodeStreamsIntoAWideColumnKeepTextAndRefuseAnUnpairedSurrogate() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			c.createStatement().executeUpdate("CREATE TABLE us (id INTEGER, w LONG WVARCHAR)");
			c.createStatement().executeUpdate("INSERT INTO us VALUES (1, 'x')");
			PreparedStatement ps = c.prepareStatement("UPDATE us SET w = ? WHERE id = ?");
			// Greek, CJK and an emoji written as a surrogate pair; setUnicodeStream takes the
			// UTF-16BE bytes, two per char.
			String text = "\u03a9\u03bc\u03ad\u03b3\u03b1 \u6f22\u5b57 \ud83d\ude00 end";
			byte[] u = text.getBytes(StandardCharsets.UTF_16BE);
			ps.setUnicodeStream(1, new ByteArrayInputStream(u), u.length);
			ps.setInt(2, 1);
			assertEquals(1, ps.executeUpdate());
			ResultSet rs = c.createStatement().executeQuery("SELECT w FROM us");
			assertTrue(rs.next());
			assertEquals(text, rs.getString(1));
			// 'a', 'b', then a high surrogate with no low surrogate after it; this is refused with
			// D1009 when the stream is set, before anything executes.
			byte[] bad = { 0, 0x61, 0, 0x62, (byte)0xd8, 0x3d };
			SQLException e = assertThrows(SQLException.class, () -> ps.setUnicodeStream(1, new ByteArrayInputStream(bad), bad.length));
			assertEquals("D1009", e.getSQLState());
			assertTrue(e.getMessage().endsWith("Invalid argument value"));
		}
	}

	@Test
	void aClosedCursorClosesInTheServerWithTheNextTransactionRequest() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			c.createStatement().executeUpdate("CREATE TABLE cc (id INTEGER PRIMARY KEY, v INTEGER)");
			c.createStatement().executeUpdate("INSERT INTO cc VALUES (1, 0)");
			// Autocommit is off, so the cursor's transaction is still open when the positioned
			// update runs.
			c.setAutoCommit(false);
			Statement cur = c.createStatement();
			cur.setCursorName("CC1");
			ResultSet rs = cur.executeQuery("SELECT id FROM cc");
			rs.next();
			// Even after rs is closed, the positioned update through cursor name CC1 still finds
			// the row while the transaction is open; after commit, the same update fails with
			// "Invalid cursor state".
			rs.close();
			Statement pos = c.createStatement();
			assertEquals(1, pos.executeUpdate("UPDATE cc SET v = 1 WHERE CURRENT OF CC1"));
			c.commit();
			assertTrue(assertThrows(SQLException.class, () -> pos.executeUpdate("UPDATE cc SET v = 2 WHERE CURRENT OF CC1")).getMessage().endsWith("Invalid cursor state"));
		}
	}

	@Test
	void resultSetScrollsAndUpdates() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			Statement s = c.createStatement();
			s.executeUpdate("CREATE TABLE sc (id INTEGER PRIMARY KEY, v VARCHAR(10))");
			s.executeUpdate("INSERT INTO sc VALUES (1, 'a'), (2, 'b'), (3, 'c')");
			ResultSet rs = s.executeQuery("SELECT id, v FROM sc ORDER BY id");
			// The default statement scrolls: last is row 3, and absolute(-3) counts back from the
			// end to row 1.
			assertTrue(rs.last());
			assertEquals(3, rs.getRow());
			assertTrue(rs.previous());
			assertEquals("b", rs.getString(2));
			assertTrue(rs.first());
			assertTrue(rs.absolute(3));
			assertTrue(rs.absolute(-3));
			assertEquals(1, rs.getInt(1));
			rs.afterLast();
			assertFalse(rs.next());
			// After afterLast there is no current row (D24000), and column 9 does not exist
			// (D1002).
			assertEquals("D24000", state(() -> rs.getInt(1)));
			assertEquals("D1002", state(() -> rs.getInt(9)));
			assertTrue(rs.absolute(2));
			// updateRow with no pending column changes fails with D1098.
			assertEquals("D1098", state(() -> rs.updateRow()));
			rs.updateString(2, "B");
			rs.updateRow();
			rs.absolute(3);
			// Row 3 is deleted. On the insert row, updateRow fails with D1096, and insertRow
			// before any value is set fails with D1107; then (4, 'd') is inserted, leaving a, B,
			// d.
			rs.deleteRow();
			rs.moveToInsertRow();
			assertEquals("D1096", state(() -> rs.updateRow()));
			assertEquals("D1107", state(() -> rs.insertRow()));
			rs.updateInt(1, 4);
			rs.updateString(2, "d");
			rs.insertRow();
			rs.moveToCurrentRow();
			ResultSet seen = c.createStatement().executeQuery("SELECT v FROM sc ORDER BY id");
			StringBuilder all = new StringBuilder();
			while (seen.next()) all.append(seen.getString(1));
			assertEquals("aBd", all.toString());

			Statement cur = c.createStatement();
			cur.setCursorName("C1");
			ResultSet named = cur.executeQuery("SELECT id, v FROM sc ORDER BY id");
			named.next();
			// The positioned update also changes the key, so row 1 becomes 11 'A'.
			PreparedStatement pos = c.prepareStatement("UPDATE sc SET v = ?, id = id + 10 WHERE CURRENT OF C1");
			pos.setString(1, "A");
			assertEquals(1, pos.executeUpdate());
			named.next();
			// The cursor was named C1 and is referred to here as c1; it now stands on row 2, which
			// is deleted, leaving 4 'd' and 11 'A'.
			assertEquals(1, c.createStatement().executeUpdate("DELETE FROM sc WHERE CURRENT OF c1"));
			seen = c.createStatement().executeQuery("SELECT id, v FROM sc ORDER BY id");
			assertTrue(seen.next());
			assertEquals("4 d", seen.getInt(1) + " " + seen.getString(2));
			assertTrue(seen.next());
			assertEquals("11 A", seen.getInt(1) + " " + seen.getString(2));
			assertFalse(seen.next());

			// Forward-only and read-only: last fails with D1100, and an update fails with D1099.
			Statement fwd = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet f = fwd.executeQuery("SELECT id FROM sc");
			assertEquals("D1100", state(() -> f.last()));
			f.next();
			assertEquals("D1099", state(() -> f.updateInt(1, 5)));
		}
	}

	@Test
	void conversionErrorsAndMetadata() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			Statement s = c.createStatement();
			s.executeUpdate("CREATE TABLE cv (id INTEGER NOT NULL, word VARCHAR(12), big BIGINT, dt DATE)");
			s.executeUpdate("INSERT INTO cv VALUES (1, 'word', 5000000000, DATE '2020-01-02')");
			ResultSet rs = s.executeQuery("SELECT id, word, big, dt FROM cv");
			rs.next();
			// 'word' read as an int and an INTEGER read as a date fail with 22005; 5000000000 is
			// above int's 2147483647 and fails with 07006.
			assertEquals("22005", state(() -> rs.getInt(2)));
			assertEquals("22005", state(() -> rs.getDate(1)));
			assertEquals("07006", state(() -> rs.getInt(3)));
			ResultSetMetaData md = rs.getMetaData();
			assertEquals(4, md.getColumnCount());
			assertEquals("WORD", md.getColumnName(2));
			assertEquals(Types.VARCHAR, md.getColumnType(2));
			// A VARCHAR(12) column reports precision 12, and the NOT NULL id column reports
			// columnNoNulls.
			assertEquals(12, md.getPrecision(2));
			assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
			assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
			assertEquals(Types.DATE, md.getColumnType(4));
			// A prepared statement's result metadata is available before it runs.
			ResultSetMetaData pmd = c.prepareStatement("SELECT big FROM cv WHERE id = ?").getMetaData();
			assertEquals(Types.BIGINT, pmd.getColumnType(1));
		}
	}

	@Test
	void uncommittedWorkIsInvisibleUntilCommit() throws Exception
	{
		try (Connection a = DriverManager.getConnection(url); Connection b = DriverManager.getConnection(url))
		{
			a.createStatement().executeUpdate("CREATE TABLE tx (id INTEGER)");
			a.setAutoCommit(false);
			a.createStatement().executeUpdate("INSERT INTO tx VALUES (1)");
			// a's insert is uncommitted, so b counts 0; after the rollback a counts 0 too, and
			// only the committed row 2 becomes visible to b.
			assertEquals(0, count(b));
			a.rollback();
			assertEquals(0, count(a));
			a.createStatement().executeUpdate("INSERT INTO tx VALUES (2)");
			a.commit();
			assertEquals(1, count(b));
		}
	}

	static int count(Connection c) throws SQLException
	{
		// Each call uses a new statement that is never closed.
		ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM tx");
		rs.next();
		return rs.getInt(1);
	}
}
