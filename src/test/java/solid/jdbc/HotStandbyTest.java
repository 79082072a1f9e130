/*
 * Runs two SsaServer instances as a HotStandby pair, with a secondary and b primary at the start
 * of each test, and changes their roles by hand with setRole. Tests cover connections over a
 * server list or pair that find the primary, report a switch as rollback-expected and follow it
 * after rollback. They also cover READ_MOSTLY connections that read on the secondary while writes,
 * long data and batches land on the primary, and a workload URL that names the secondary.
 */
package solid.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ssa.SsaServer;

/** HotStandby failover and load balancing over a pair of server stand-ins. */
class HotStandbyTest
{
	SsaServer a, b;

	@BeforeEach
	void start() throws Exception
	{
		a = new SsaServer(0, "dba", "secret");
		b = new SsaServer(0, "dba", "secret");
		a.setRole(SolidConnection.TF_HSB_STATE_SECONDARY_ACTIVE);
		b.setRole(SolidConnection.TF_HSB_STATE_PRIMARY_ACTIVE);
	}

	@AfterEach
	void stop() throws Exception
	{
		a.close();
		b.close();
	}

	static String role(Connection c) throws SQLException
	{
		ResultSet rs = c.createStatement().executeQuery("SELECT HOTSTANDBY_ROLE()");
		rs.next();
		return rs.getString(1);
	}

	/** Makes a the primary and b the secondary, and waits until c hears of it: rollback expected. */
	SQLException swap(Connection c) throws Exception
	{
		a.setRole(SolidConnection.TF_HSB_STATE_PRIMARY_ACTIVE);
		b.setRole(SolidConnection.TF_HSB_STATE_SECONDARY_ACTIVE);
		SQLException e = null;
		// Polls up to 50 times, 20 ms apart, until the connection reports the switch as an error.
		for (int i = 0; i < 50 && e == null; i++)
		{
			try { role(c); Thread.sleep(20); } catch (SQLException x) { e = x; }
		}
		assertEquals(SolidConnection.TF1_ROLLBACK_EXPECTED, e.getErrorCode());
		assertEquals("HY000", e.getSQLState());
		return e;
	}

	@Test
	void connectionFindsThePrimaryAndFollowsASwitch() throws Exception
	{
		String list = "jdbc:solid://localhost:" + a.getPort() + ",localhost:" + b.getPort() + "/dba/secret";
		// Uses CONNECTION-level failover with a 3000 ms reconnect timeout.
		Connection c = DriverManager.getConnection(list + "?solid_tf_level=CONNECTION?solid_tf1_reconnect_timeout=3000");
		// Of the two listed servers, only b is primary, so the connection lands there.
		assertEquals("PRIMARY ACTIVE", role(c));
		SQLException e = swap(c);
		// A rollback after rollback-expected lets the connection move to the new primary a.
		c.rollback();
		assertEquals("PRIMARY ACTIVE", role(c));
		// With both servers secondary alone there is no primary. Polling goes on until an error
		// other than rollback-expected arrives; the connection is then closed, so rollback throws
		// 08003.
		a.setRole(SolidConnection.TF_HSB_STATE_SECONDARY_ALONE);
		b.setRole(SolidConnection.TF_HSB_STATE_SECONDARY_ALONE);
		for (int i = 0; i < 50 && e.getErrorCode() == SolidConnection.TF1_ROLLBACK_EXPECTED; i++)
		{
			try { role(c); Thread.sleep(20); } catch (SQLException x) { e = x; }
		}
		assertEquals("08003", assertThrows(SQLException.class, () -> c.rollback()).getSQLState());
	}

	@Test
	void sessionLevelKeepsPreparedStatements() throws Exception
	{
		String list = "jdbc:solid://localhost:" + a.getPort() + ",localhost:" + b.getPort() + "/dba/secret";
		Connection c = DriverManager.getConnection(list + "?solid_tf_level=SESSION");
		PreparedStatement ps = c.prepareStatement("SELECT HOTSTANDBY_ROLE()");
		a.setRole(SolidConnection.TF_HSB_STATE_PRIMARY_ACTIVE);
		b.setRole(SolidConnection.TF_HSB_STATE_SECONDARY_ACTIVE);
		for (int i = 0; i < 50; i++)
		{
			// The first error must be rollback-expected, and the loop stops there.
			try { ps.executeQuery(); Thread.sleep(20); } catch (SQLException x) { assertEquals(SolidConnection.TF1_ROLLBACK_EXPECTED, x.getErrorCode()); break; }
		}
		c.rollback();
		// At SESSION level the same prepared statement runs again, now on the new primary a.
		ResultSet rs = ps.executeQuery();
		rs.next();
		assertEquals("PRIMARY ACTIVE", rs.getString(1));
		c.close();
	}

	/** The committed rows of table hs on the server, as "id note;" each. */
	static String rows(SsaServer s) throws SQLException
	{
		try (Connection d = DriverManager.getConnection("jdbc:solid://localhost:" + s.getPort() + "/dba/secret"))
		{
			ResultSet rs = d.createStatement().executeQuery("SELECT id, note FROM hs ORDER BY id");
			// Each row becomes id, a space, the note and a semicolon; a null note prints as null.
			String rows = "";
			while (rs.next()) rows += rs.getInt(1) + " " + rs.getString(2) + ";";
			return rows;
		}
	}

	/** Creates table hs on both servers, a refusing writes as the secondary, and connects READ_MOSTLY. */
	Connection readMostly() throws Exception
	{
		for (SsaServer s : new SsaServer[] { a, b })
		{
			// Both servers are standalone while the table is created, and they get their roles
			// back afterwards.
			s.setRole(SolidConnection.TF_HSB_STATE_STANDALONE);
			try (Connection d = DriverManager.getConnection("jdbc:solid://localhost:" + s.getPort() + "/dba/secret"))
			{
				d.createStatement().executeUpdate("CREATE TABLE hs (id INTEGER, note LONG VARCHAR)");
			}
		}
		a.setRole(SolidConnection.TF_HSB_STATE_SECONDARY_ACTIVE);
		b.setRole(SolidConnection.TF_HSB_STATE_PRIMARY_ACTIVE);
		try (Connection d = DriverManager.getConnection("jdbc:solid://localhost:" + a.getPort() + "/dba/secret"))
		{
			// A direct insert on the secondary a fails as a read-only transaction.
			assertEquals(SolidConnection.DBE_ERR_TRXREADONLY, assertThrows(SQLException.class, () -> d.createStatement().executeUpdate("INSERT INTO hs VALUES (0, NULL)")).getErrorCode());
		}
		String list = "jdbc:solid://localhost:" + a.getPort() + ",localhost:" + b.getPort() + "/dba/secret";
		Connection c = DriverManager.getConnection(list + "?solid_preferred_access=READ_MOSTLY");
		c.setAutoCommit(false);
		// With autocommit off and READ_COMMITTED, the READ_MOSTLY connection is expected to be on
		// the secondary.
		c.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		assertEquals("SECONDARY ACTIVE", role(c));
		return c;
	}

	@Test
	void readMostlyWritesGoToThePrimary() throws Exception
	{
		try (Connection c = readMostly())
		{
			PreparedStatement ins = c.prepareStatement("INSERT INTO hs (id) VALUES (?)");
			ins.setInt(1, 1);
			assertEquals(1, ins.executeUpdate());
			// Before the commit, a separate connection to b sees no rows.
			assertEquals("", rows(b));
			c.commit();
		}
		// After the commit, the row is only on b and none is on a.
		assertEquals("", rows(a));
		assertEquals("1 null;", rows(b));
	}

	@Test
	void readMostlyWriteTakesItsLongDataToThePrimary() throws Exception
	{
		try (Connection c = readMostly())
		{
			PreparedStatement ins = c.prepareStatement("INSERT INTO hs VALUES (?, ?)");
			ins.setInt(1, 9);
			// The stream length 9 is the length of "long note".
			ins.setCharacterStream(2, new StringReader("long note"), 9);
			assertEquals(1, ins.executeUpdate());
			c.commit();
		}
		assertEquals("", rows(a));
		assertEquals("9 long note;", rows(b));
	}

	@Test
	void readMostlyBatchRunsOnThePrimary() throws Exception
	{
		try (Connection c = readMostly())
		{
			PreparedStatement ins = c.prepareStatement("INSERT INTO hs (id) VALUES (?)");
			ins.setInt(1, 1);
			ins.addBatch();
			ins.setInt(1, 2);
			ins.addBatch();
			// Each batched insert reports one row.
			assertArrayEquals(new int[] { 1, 1 }, ins.executeBatch());
			c.commit();
		}
		assertEquals("", rows(a));
		assertEquals("1 null;2 null;", rows(b));
	}

	@Test
	void spokeConnectStringNamesTheSecondary() throws Exception
	{
		try (Connection c = readMostly())
		{
			SolidConnection sc = (SolidConnection) c;
			// Index 0 is empty and index 1 names a, so with spoke id 1 the rebalanced workload URL
			// should carry a's address in upper case.
			sc.new_connectstrings(new String[] { "", "tcp LOCALHOST " + a.getPort() });
			sc.new_spoke_id(1);
			sc.rebalance(true);
			c.commit();
			assertTrue(sc.getWorkloadURL().contains("LOCALHOST:" + a.getPort()), sc.getWorkloadURL());
		}
	}

	@Test
	void pairFormAndReadMostly() throws Exception
	{
		// The pair form joins the two addresses with a bar instead of a comma.
		String pair = "jdbc:solid://localhost:" + a.getPort() + "|localhost:" + b.getPort() + "/dba/secret";
		try (Connection c = DriverManager.getConnection(pair + "?solid_tf_level=CONNECTION", "dba", "secret"))
		{
			assertEquals("PRIMARY ACTIVE", role(c));
			swap(c);
			c.rollback();
			assertEquals("PRIMARY ACTIVE", role(c));
		}
		a.setRole(SolidConnection.TF_HSB_STATE_SECONDARY_ACTIVE);
		b.setRole(SolidConnection.TF_HSB_STATE_PRIMARY_ACTIVE);
		String list = "jdbc:solid://localhost:" + a.getPort() + ",localhost:" + b.getPort() + "/dba/secret";
		try (Connection c = DriverManager.getConnection(list + "?solid_preferred_access=READ_MOSTLY"))
		{
			c.setAutoCommit(false);
			c.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			assertEquals("SECONDARY ACTIVE", role(c));
			assertTrue(((SolidConnection)c).getWorkloadURL().contains(String.valueOf(a.getPort())));
			// REPEATABLE_READ moves the READ_MOSTLY connection to the primary.
			c.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			assertEquals("PRIMARY ACTIVE", role(c));
		}
		// WRITE_MOSTLY stays on the primary even with READ_COMMITTED.
		try (Connection c = DriverManager.getConnection(list + "?solid_preferred_access=WRITE_MOSTLY"))
		{
			c.setAutoCommit(false);
			c.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			assertEquals("PRIMARY ACTIVE", role(c));
		}
	}
}
