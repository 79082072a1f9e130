/*
 * Checks how server errors reach the caller. A row in _SYSTEM.SYS_SQL_RETCODE_MAPPINGS rewrites
 * the state, code and text of a native error, but only on connections opened with
 * solid_sql_mappingenabled=YES. For a passthrough error, the backend's own state, code and text
 * are taken out of the server message.
 */
package solid.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import ssa.SsaServer;

/** Server error-code mapping: errors mapped through _SYSTEM.SYS_SQL_RETCODE_MAPPINGS, and passthrough errors. */
public class ErrorMappingTest
{
	@Test
	void mappedErrorsCarryTheMappedStateCodeAndText() throws Exception
	{
		SsaServer server = new SsaServer(0, "dba", "secret");
		String url = "jdbc:solid://localhost:" + server.getPort() + "/dba/secret";
		try (Connection plain = DriverManager.getConnection(url))
		{
			// The unmapped failure supplies the native error code that the mapping row keys on.
			SQLException e = assertThrows(SQLException.class, () -> plain.createStatement().executeQuery("SELECT * FROM missing"));
			// The values in order are the native code, the new code 4711, the new state 42S02 and
			// the new message.
			PreparedStatement ps = plain.prepareStatement("INSERT INTO _SYSTEM.SYS_SQL_RETCODE_MAPPINGS VALUES (?, ?, ?, ?)");
			ps.setInt(1, e.getErrorCode());
			ps.setInt(2, 4711);
			ps.setString(3, "42S02");
			ps.setString(4, "No such table");
			ps.executeUpdate();
			try (Connection mapped = DriverManager.getConnection(url + "?solid_sql_mappingenabled=YES"))
			{
				SQLException m = assertThrows(SQLException.class, () -> mapped.createStatement().executeQuery("SELECT * FROM missing"));
				assertEquals("42S02", m.getSQLState());
				assertEquals(4711, m.getErrorCode());
				assertEquals("No such table", m.getMessage());
				// A syntax error has a different native code with no mapping row, so it keeps its
				// own code.
				SQLException other = assertThrows(SQLException.class, () -> mapped.createStatement().executeQuery("SELEC 1"));
				assertNotEquals(4711, other.getErrorCode());
			}
			// The plain connection, opened without the option, still reports the native code.
			assertEquals(e.getErrorCode(), assertThrows(SQLException.class, () -> plain.createStatement().executeQuery("SELECT * FROM missing")).getErrorCode());
		}
		server.close();
	}

	/** A procedure whose passthrough backend failed, as the server reports it. */
	public static int passthrough() throws SQLException
	{
		// The driver takes the error's details from the message text, not from the HY000 and 13456
		// given: state 42S02, code 208 and message Bad name, as the test below asserts.
		throw new SQLException("SOLID Table Error 13456: Passthrough backend error: SQLState=42S02, NativeError=208, MessageText='Bad name'.", "HY000", 13456);
	}

	@Test
	void passthroughErrorsCarryTheBackendsStateCodeAndText() throws Exception
	{
		SsaServer server = new SsaServer(0, "dba", "secret");
		try (Connection c = DriverManager.getConnection("jdbc:solid://localhost:" + server.getPort() + "/dba/secret?solid_sql_mappingenabled=YES"))
		{
			c.createStatement().execute("CREATE ALIAS passthrough FOR \"solid.jdbc.ErrorMappingTest.passthrough\"");
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("CALL passthrough()"));
			assertEquals("42S02 208 Bad name", e.getSQLState() + " " + e.getErrorCode() + " " + e.getMessage());
		}
		server.close();
	}
}
