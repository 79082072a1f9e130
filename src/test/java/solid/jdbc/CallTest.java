/*
 * Runs two Java static methods as stored procedures through CallableStatement against an SsaServer
 * on a free port; CREATE ALIAS binds each procedure name to its method. The test checks OUT
 * values, the null flag, INOUT slots, result rows, and how a scrollable call is downgraded.
 */
package solid.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;
import org.junit.jupiter.api.Test;

import ssa.SsaServer;

/** Stored procedures through CallableStatement, against the server stand-in. */
public class CallTest
{
	/** IN a and s; OUT a * 2 and the text of s with what the OUT slot t received. */
	public static ResultSet twice(Integer a, String s, Integer n, String t)
	{
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("N", Types.INTEGER, 10, 0);
		rs.addColumn("T", Types.VARCHAR, 40, 0);
		// A null a gives a null N; string concatenation turns a null t into "null", so a slot 4
		// that is only registered as OUT yields "in/null".
		rs.addRow(a == null ? null : a * 2, s + "/" + t);
		return rs;
	}

	/** No OUT parameters: the rows 1 to n. */
	public static ResultSet upto(Connection conn, Integer n) throws SQLException
	{
		PreparedStatement p = conn.prepareStatement("SELECT X FROM SYSTEM_RANGE(1, ?)");
		p.setObject(1, n == null ? 0 : n);
		return p.executeQuery();
	}

	@Test
	void proceduresTakeInValuesAndGiveOutValuesAndRows() throws Exception
	{
		SsaServer server = new SsaServer(0, "dba", "secret");
		try (Connection c = DriverManager.getConnection("jdbc:solid://localhost:" + server.getPort() + "/dba/secret"))
		{
			c.createStatement().execute("CREATE ALIAS twice FOR \"solid.jdbc.CallTest.twice\"");
			c.createStatement().execute("CREATE ALIAS upto FOR \"solid.jdbc.CallTest.upto\"");

			CallableStatement cs = c.prepareCall("call twice(?, ?, ?, ?)");
			cs.setInt(1, 21);
			cs.setString(2, "in");
			cs.registerOutParameter(3, Types.INTEGER);
			cs.registerOutParameter(4, Types.VARCHAR);
			cs.execute();
			assertEquals(42, cs.getInt(3));
			assertFalse(cs.wasNull());
			assertEquals("in/null", cs.getString(4));
			// Slot 1 was only set and never registered as OUT, so reading it fails with state
			// S1093.
			assertEquals("S1093", assertThrows(SQLException.class, () -> cs.getInt(1)).getSQLState());

			cs.setNull(1, Types.INTEGER);
			// Setting slot 4 as well as registering it makes it INOUT, so the procedure sees
			// "inout" for t.
			cs.setString(4, "inout");
			cs.execute();
			// The null IN value makes N null, so getInt answers 0 and wasNull turns true.
			assertEquals(0, cs.getInt(3));
			assertTrue(cs.wasNull());
			assertEquals("in/inout", cs.getString(4));
			assertFalse(cs.wasNull());

			CallableStatement rows = c.prepareCall("call upto(?)");
			rows.setInt(1, 3);
			ResultSet rs = rows.executeQuery();
			for (int i = 1; i <= 3; i++)
			{
				assertTrue(rs.next());
				assertEquals(i, rs.getInt(1));
			}
			assertFalse(rs.next());

			// A scroll-insensitive call is accepted with warning D1100 on the connection, but its
			// result is forward-only and moving backwards raises D1100.
			CallableStatement scroll = c.prepareCall("call upto(?)", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			assertEquals("D1100", c.getWarnings().getSQLState());
			scroll.setInt(1, 2);
			ResultSet once = scroll.executeQuery();
			assertEquals(ResultSet.TYPE_FORWARD_ONLY, once.getType());
			once.next();
			assertEquals("D1100", assertThrows(SQLException.class, () -> once.previous()).getSQLState());
			// A plain prepared query keeps the scroll type it asked for.
			assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, c.prepareStatement("SELECT 1", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery().getType());
		}
		finally
		{
			server.close();
		}
	}
}
