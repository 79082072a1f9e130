/*
 * Exercises the driver's in-process local server, its shared-memory link and its strong-encryption
 * login, with each connection run through the shared helpers runSql and dropUnclosed. runSql
 * checks committed and rolled-back work, batch updates, and how many statements closing releases,
 * as counted by SsaLocal.droppedStatements. dropUnclosed leaves statements to the garbage
 * collector and polls that same counter. The local-server tests pair startServer with stopServer,
 * and localServerRestarted repeats that cycle twice. withoutLibrary relaunches this class's main
 * in a child JVM and compares its printed output.
 */
package solid.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.Test;

import solid.ssc.SolidServerControl;
import solid.ssc.SolidServerInitializationError;
import ssa.SsaLocal;
import ssa.SsaServer;
import ssa.n_ServerHandleDeallocator;

/** Linked-library and shared-memory access, and the strong-encryption login, through the library's stand-in (target/native, on java.library.path through surefire's argLine). */
class NativeTest
{
	/** Inserts with a prepared statement, commits, deletes and rolls back, then reads the rows back. */
	static void runSql(Connection c) throws SQLException
	{
		Statement s = c.createStatement();
		s.executeUpdate("CREATE TABLE fruit (id INTEGER, name VARCHAR(20))");
		// fruit has no key, so repeated ids are allowed; one has a primary key, so the batch below
		// can collide on it.
		s.executeUpdate("CREATE TABLE one (id INTEGER PRIMARY KEY, name VARCHAR(20))");
		// With autocommit off, commit and rollback bound the work: the two inserts are committed,
		// and the later delete is undone.
		c.setAutoCommit(false);
		PreparedStatement ins = c.prepareStatement("INSERT INTO fruit VALUES (?, ?)");
		ins.setInt(1, 1);
		ins.setString(2, "apple");
		assertEquals(1, ins.executeUpdate());
		ins.setInt(1, 2);
		ins.setString(2, "pear");
		assertEquals(1, ins.executeUpdate());
		c.commit();
		// The delete reports both committed rows, and the rollback restores them, so the query
		// still finds apple and pear.
		assertEquals(2, s.executeUpdate("DELETE FROM fruit"));
		c.rollback();
		PreparedStatement q = c.prepareStatement("SELECT id, name FROM fruit WHERE id >= ? ORDER BY id");
		q.setInt(1, 1);
		ResultSet rs = q.executeQuery();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("apple", rs.getString("name"));
		assertTrue(rs.next());
		assertEquals("pear", rs.getString(2));
		assertFalse(rs.next());
		// The counter is compared relative to this snapshot, so drops from earlier work don't
		// matter; the three closes below must add exactly two.
		int dropped = SsaLocal.droppedStatements();
		rs.close();
		ins.close();
		s.close();
		assertEquals(dropped + 2, SsaLocal.droppedStatements());

		// Ids 3 to 5, with the middle row's name bound as NULL through setNull; each entry counts
		// 1.
		PreparedStatement batch = c.prepareStatement("INSERT INTO fruit VALUES (?, ?)");
		for (int i = 3; i <= 5; i++)
		{
			batch.setInt(1, i);
			if (i == 4) batch.setNull(2, Types.VARCHAR);
			else batch.setString(2, "f" + i);
			batch.addBatch();
		}
		assertArrayEquals(new int[] { 1, 1, 1 }, batch.executeBatch());
		PreparedStatement one = c.prepareStatement("INSERT INTO one VALUES (?, ?)");
		for (int i = 1; i <= 3; i++)
		{
			// Ids run 1, 1, 3: the second entry repeats primary key 1, so the batch fails there.
			one.setInt(1, i == 2 ? 1 : i);
			one.setNull(2, Types.VARCHAR);
			one.addBatch();
		}
		// Only the first entry's count is reported, so processing stopped at the duplicate and the
		// third entry has no count.
		assertArrayEquals(new int[] { 1 }, assertThrows(BatchUpdateException.class, () -> one.executeBatch()).getUpdateCounts());
		// The statement is reused after the failed batch; the new batch returns a single count, so
		// the failed entries were cleared.
		one.setInt(1, 4);
		one.setString(2, "f4");
		one.addBatch();
		assertArrayEquals(new int[] { 1 }, one.executeBatch());
		one.close();
		batch.close();
		// q still has its parameter set to 1, so it now returns all five fruit rows in id order;
		// the NULL name reads back as null and is appended as the text null.
		rs = q.executeQuery();
		StringBuilder rows = new StringBuilder();
		while (rs.next()) rows.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(';');
		q.close();
		assertEquals("1 apple;2 pear;3 f3;4 null;5 f5;", rows.toString());
	}

	/** Leaves eight statements unclosed and waits until the deallocator has dropped them. */
	static void dropUnclosed(Connection c) throws Exception
	{
		int dropped = SsaLocal.droppedStatements();
		// Each statement and its result set become unreachable without being closed.
		for (int i = 0; i < 8; i++) c.createStatement().executeQuery("SELECT 1");
		// Polls up to 300 times at 100 ms each (about 30 seconds), calling System.gc so the eight
		// statements can be collected and dropped; it stops early once eight more are counted.
		for (int i = 0; i < 300 && SsaLocal.droppedStatements() < dropped + 8; i++)
		{
			System.gc();
			Thread.sleep(100);
		}
		assertEquals(dropped + 8, SsaLocal.droppedStatements());
	}

	@Test
	void localServer() throws Exception
	{
		SolidServerControl.instance();
		// The arguments are the user and password, with 0 as the second parameter; the URL names
		// localserver:0, and stopServer takes the same 0.
		assertEquals(SolidServerControl.SSC_SUCCESS, SolidServerControl.startServer(new String[] { "dba", "secret" }, 0));
		try (Connection c = DriverManager.getConnection("jdbc:solid://localserver:0/dba/secret"))
		{
			runSql(c);
			dropUnclosed(c);
		}
		assertEquals(SolidServerControl.SSC_SUCCESS, SolidServerControl.stopServer(0));
		// Once the server is stopped, a new connection to it must fail.
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:solid://localserver:0/dba/secret"));
	}

	/** A local server stopped, its deallocator thread gone, and started again still drops what its connections leave. */
	@Test
	void localServerRestarted() throws Exception
	{
		// Set once before both rounds; the second round checks that statements are still dropped
		// after the first stop.
		n_ServerHandleDeallocator.setDeallocationPeriod(100);
		SolidServerControl.instance();
		for (int round = 0; round < 2; round++)
		{
			assertEquals(SolidServerControl.SSC_SUCCESS, SolidServerControl.startServer(new String[] { "dba", "secret" }, 0));
			try (Connection c = DriverManager.getConnection("jdbc:solid://localserver:0/dba/secret"))
			{
				dropUnclosed(c);
			}
			assertEquals(SolidServerControl.SSC_SUCCESS, SolidServerControl.stopServer(0));
			// Waits up to 10 seconds for each thread with the deallocator's name to end, so the
			// next round starts after the previous one's thread is gone.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getName().equals("Solid Deallocator Thread")) t.join(10000);
		}
	}

	@Test
	void sharedMemory() throws Exception
	{
		SsaServer server = new SsaServer(0, "dba", "secret");
		// solid_shared_memory=YES selects the shared-memory link, and runSql repeats the same
		// checks over it.
		try (Connection c = DriverManager.getConnection("jdbc:solid://localhost:" + server.getPort() + "/dba/secret?solid_shared_memory=YES"))
		{
			runSql(c);
		}
		finally
		{
			server.close();
		}
	}

	@Test
	void withoutLibrary() throws Exception
	{
		// The child runs with the same runtime and class path but without the library path, so
		// loading the library fails.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), NativeTest.class.getName())
			.redirectErrorStream(true).start();
		// Output is read fully before waitFor so the child cannot block on a full pipe; because
		// stderr is merged in, the same text serves as the exit-code check's failure message.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
		// Two lines are expected: the error class name from the instance() catch, then state 08004
		// with true for the message check; a printed "loaded" would fail this.
		assertEquals(SolidServerInitializationError.class.getName() + "\n08004 true", out.trim());
	}

	@Test
	void strongEncryptionLogin() throws Exception
	{
		SsaServer server = new SsaServer(0, "dba", "secret");
		String url = "jdbc:solid://localhost:" + server.getPort() + "/dba/";
		// The password is given as Secret while the server was built with secret, and this login
		// is still expected to succeed.
		try (Connection c = DriverManager.getConnection(url + "Secret?solid_use_strong_encryption=YES"))
		{
			assertFalse(c.isClosed());
		}
		// A wrong password is refused with SQL state 08004.
		assertEquals("08004", assertThrows(SQLException.class, () -> DriverManager.getConnection(url + "wrong?solid_use_strong_encryption=YES")).getSQLState());
		server.close();
	}

	/** Run by withoutLibrary with no java.library.path: prints what instance() and a strong-encryption login throw. */
	public static void main(String[] args) throws Exception
	{
		try
		{
			// If the library does load, "loaded" is printed and withoutLibrary's comparison fails.
			SolidServerControl.instance();
			System.out.println("loaded");
		}
		catch (SolidServerInitializationError e)
		{
			System.out.println(e.getClass().getName());
		}
		SsaServer server = new SsaServer(0, "dba", "secret");
		try
		{
			// The strong-encryption login also needs the library, so it throws; the state and the
			// message check print as "08004 true".
			DriverManager.getConnection("jdbc:solid://localhost:" + server.getPort() + "/dba/secret?solid_use_strong_encryption=YES");
		}
		catch (SQLException e)
		{
			System.out.println(e.getSQLState() + " " + e.getMessage().contains("Failed to load dynamically loadable library"));
		}
	}
}
