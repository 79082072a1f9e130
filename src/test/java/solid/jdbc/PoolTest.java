/*
 * Checks pooled connections from SolidConnectionPoolManager and SolidConnectionPoolDataSource
 * against one SsaServer that all tests share, built in start and closed in stop. A Heard listener
 * registered on a PooledConnection records its close and error events, and the tests compare them
 * with what happened to the logical connection handed out by getConnection.
 */
package solid.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ssa.SsaServer;

/** Connection pooling, against the server stand-in. */
class PoolTest
{
	/**
	 * Shared by every test in the class, so the schema and table names they create must not clash.
	 */
	static SsaServer server;

	@BeforeAll
	static void start() throws Exception
	{
		server = new SsaServer(0, "dba", "secret");
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.close();
	}

	/** Records the events a pooled connection sends. */
	static class Heard implements ConnectionEventListener
	{
		final List<String> events = new ArrayList<String>();
		public void connectionClosed(ConnectionEvent e) { events.add("closed"); }
		public void connectionErrorOccurred(ConnectionEvent e) { events.add("error"); }
	}

	/**
	 * Uses a new statement that is never closed, and requires the query to return a row.
	 */
	static String schema(Connection c) throws SQLException
	{
		ResultSet rs = c.createStatement().executeQuery("SELECT CURRENT_SCHEMA()");
		assertTrue(rs.next());
		return rs.getString(1);
	}

	@Test
	void closedConnectionReturnsToThePoolReset() throws Exception
	{
		// The pool URL carries no user or password; those go to getPooledConnection, whose third
		// argument is 0 throughout.
		SolidConnectionPoolManager pool = new SolidConnectionPoolManager("jdbc:solid://localhost:" + server.getPort());
		PooledConnection pc = pool.getPooledConnection("dba", "secret", 0);
		Heard heard = new Heard();
		pc.addConnectionEventListener(heard);
		Connection c = pc.getConnection();
		// Defaults are recorded before anything is changed, for comparison with the second logical
		// connection.
		int isolation = c.getTransactionIsolation();
		String catalog = c.getCatalog();
		String schema = schema(c);
		assertEquals(0, c.createStatement().executeUpdate("CREATE SCHEMA other"));
		c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		c.setAutoCommit(false);
		c.setReadOnly(true);
		c.setCatalog(catalog);
		c.setSchema("OTHER");
		assertEquals("OTHER", schema(c));
		// Closing the logical connection fires only connectionClosed, and the closed handle then
		// fails with 08003.
		c.close();
		assertEquals(List.of("closed"), heard.events);
		assertEquals("08003", assertThrows(SQLException.class, () -> c.createStatement()).getSQLState());

		// The same user and password return the same PooledConnection, and its next handle has
		// every setting changed above back at its recorded default.
		assertSame(pc, pool.getPooledConnection("dba", "secret", 0));
		Connection c2 = pc.getConnection();
		assertNotSame(c, c2);
		assertEquals(isolation, c2.getTransactionIsolation());
		assertTrue(c2.getAutoCommit());
		assertFalse(c2.isReadOnly());
		assertEquals(catalog, c2.getCatalog());
		assertEquals(schema, schema(c2));
		c2.close();
		// An unknown user is refused with 08004.
		assertEquals("08004", assertThrows(SQLException.class, () -> pool.getPooledConnection("intruder", "secret", 0)).getSQLState());
		pc.close();
	}

	@Test
	void newUrlServesNewConnections() throws Exception
	{
		// A port is taken and released so the first URL points where nothing listens; setURL must
		// make later connections use the server instead.
		java.net.ServerSocket unused = new java.net.ServerSocket(0);
		SolidConnectionPoolManager pool = new SolidConnectionPoolManager("jdbc:solid://localhost:" + unused.getLocalPort());
		unused.close();
		pool.setURL("jdbc:solid://localhost:" + server.getPort());
		PooledConnection pc = pool.getPooledConnection("dba", "secret", 0);
		assertFalse(pc.getConnection().isClosed());
		pc.close();
	}

	@Test
	void brokenLinkIsAnError() throws Exception
	{
		SolidConnectionPoolDataSource ds = new SolidConnectionPoolDataSource("jdbc:solid://localhost:" + server.getPort() + "/dba/secret");
		PooledConnection pc = ds.getPooledConnection();
		Heard heard = new Heard();
		pc.addConnectionEventListener(heard);
		Connection c = pc.getConnection();
		assertEquals(0, c.createStatement().executeUpdate("CREATE TABLE broken (id INTEGER)"));
		// After the server breaks its sessions, the next statement fails with 08S01, which the
		// pooled connection reports as connectionErrorOccurred rather than a close.
		server.breakSessions();
		assertEquals("08S01", assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM broken")).getSQLState());
		assertEquals(List.of("error"), heard.events);
	}
}
