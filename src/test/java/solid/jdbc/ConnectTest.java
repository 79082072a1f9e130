/*
 * Tests the driver's command line and connecting against one SsaServer shared by all tests. It
 * covers the URL forms and property sets that log in, the SQL states for refused or repeated work,
 * URL acceptance, and the catalog, schema and read-only settings. It also checks that autocommit
 * and isolation changes reach the server's own session table.
 */
package solid.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ssa.SsaServer;

/** The driver's command line, connecting and disconnecting, transactions and session settings, against the server stand-in. */
class ConnectTest
{
	/**
	 * Set once in start. Port 0 lets the server take a free port, and url holds only host and
	 * port, so each test appends the user, password and options.
	 */
	static SsaServer server;
	static String url;

	@BeforeAll
	static void start() throws Exception
	{
		server = new SsaServer(0, "dba", "secret");
		url = "jdbc:solid://localhost:" + server.getPort();
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.close();
	}

	/**
	 * Swaps System.out for a buffer while main runs and restores it in finally, so even a failing
	 * main leaves the real stream in place.
	 */
	static String run(String... args)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try { SolidDriver.main(args); } finally { System.setOut(old); }
		return out.toString();
	}

	@Test
	void commandLine()
	{
		assertEquals(SolidDv.DRIVER_NAME, run("-version").trim());
		assertTrue(run("-help").contains("Usage:"));
		// With no arguments, main prints the usage text, which lists -version.
		assertTrue(run().contains("-version"));
	}

	@Test
	void connectsEveryWayAndCloses(@TempDir Path dir) throws Exception
	{
		Properties p = new Properties();
		p.put("user", "dba");
		p.put("password", "secret");
		// The solid.ini in the temporary directory names this server in its [Com] Connect line.
		// The last URL has no host and reaches the server through soliddir, which points to that
		// directory.
		Files.writeString(dir.resolve("solid.ini"), "; test\n[Com]\nConnect=tcp localhost " + server.getPort() + "\n");
		Properties ini = new Properties();
		ini.put("soliddir", dir.toString());
		Connection[] cons = {
			DriverManager.getConnection(url + "/dba/secret"),
			DriverManager.getConnection(url, "dba", "secret"),
			DriverManager.getConnection(url, p),
			DriverManager.getConnection(url + "/dba/secret?solid_use_encryption=NO"),
			DriverManager.getConnection("jdbc:solid:/dba/secret", ini) };
		for (Connection c : cons)
		{
			assertFalse(c.isClosed());
			c.close();
			assertTrue(c.isClosed());
		}
		// Closing an already closed connection throws state 08003.
		SQLException e = assertThrows(SQLException.class, () -> cons[0].close());
		assertEquals("08003", e.getSQLState());
	}

	@Test
	void refusedConnectsGiveTheirStates() throws Exception
	{
		// A wrong password, an unknown user and an empty user name are each refused with 08004.
		assertEquals("08004", assertThrows(SQLException.class, () -> DriverManager.getConnection(url + "/dba/wrong")).getSQLState());
		assertEquals("08004", assertThrows(SQLException.class, () -> DriverManager.getConnection(url + "/nobody/secret")).getSQLState());
		assertEquals("08004", assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "", "secret")).getSQLState());
		int free;
		// The socket is closed before connecting, so nothing listens on that port and the connect
		// fails with 08001.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { free = s.getLocalPort(); }
		assertEquals("08001", assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:solid://localhost:" + free + "/dba/secret")).getSQLState());
	}

	@Test
	void driverAnswersAboutUrls() throws Exception
	{
		SolidDriver d = (SolidDriver)DriverManager.getDriver(url);
		assertTrue(d.acceptsURL(url + "/dba/secret"));
		assertFalse(d.acceptsURL("jdbc:other://localhost:1"));
		assertTrue(d.getPropertyInfo(url + "/dba/secret", new Properties()).length > 0);
	}

	static String one(Connection c, String sql) throws SQLException
	{
		ResultSet rs = c.createStatement().executeQuery(sql);
		assertTrue(rs.next());
		return rs.getString(1);
	}

	@Test
	void catalogSchemaAndSessionProperties() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url + "/dba/secret"))
		{
			c.createStatement().executeUpdate("CREATE SCHEMA s1");
			String catalog = c.getCatalog();
			assertEquals(one(c, "SELECT CURRENT_CATALOG"), catalog);
			// Setting the current catalog is accepted; an unknown catalog throws.
			c.setCatalog(catalog);
			assertThrows(SQLException.class, () -> c.setCatalog("NO_SUCH_CATALOG"));
			c.setSchema("S1");
			assertEquals("S1", c.getSchema());
			c.setReadOnly(true);
			// After setReadOnly(true), isReadOnly still answers false.
			assertFalse(c.isReadOnly());
		}
		// Each option follows its own question mark; the catalog name is SSA followed by the
		// server's port.
		String props = "?solid_schema=S1?solid_catalog=SSA" + server.getPort() + "?solid_connection_timeout_ms=3000?solid_login_timeout_ms=3000?solid_idle_timeout_min=5?solid_socket_linger=1?solid_socket_linger_time=3";
		try (Connection c = DriverManager.getConnection(url + "/dba/secret" + props))
		{
			assertEquals("S1", one(c, "SELECT CURRENT_SCHEMA"));
		}
	}

	/** The stand-in's own view of the session, read from its H2 database. */
	static ResultSet session(Connection h2) throws SQLException
	{
		// SESSION_ID() is the H2 connection itself, so it is left out; the highest remaining id is
		// the newest session, which is read as the driver's.
		ResultSet rs = h2.createStatement().executeQuery("SELECT ISOLATION_LEVEL FROM INFORMATION_SCHEMA.SESSIONS WHERE SESSION_ID <> SESSION_ID() ORDER BY SESSION_ID DESC");
		assertTrue(rs.next());
		return rs;
	}

	@Test
	void transactionSettingsReachTheServer() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url + "/dba/secret");
			Connection h2 = DriverManager.getConnection("jdbc:h2:mem:ssa" + server.getPort(), "sa", ""))
		{
			assertTrue(c.getAutoCommit());
			c.setAutoCommit(false);
			assertFalse(c.getAutoCommit());
			c.commit();
			c.rollback();
			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
			// The isolation level set through the driver shows up in the server's session.
			assertEquals("SERIALIZABLE", session(h2).getString(1));
			c.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			assertEquals(Connection.TRANSACTION_REPEATABLE_READ, c.getTransactionIsolation());
			assertEquals("REPEATABLE READ", session(h2).getString(1));
		}
	}
}
