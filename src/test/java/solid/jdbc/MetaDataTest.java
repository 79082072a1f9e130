/*
 * Checks DatabaseMetaData against one SsaServer shared by all tests. It covers the table, column,
 * key and index listings for two related tables, and that getColumns agrees with ResultSetMetaData
 * for the same columns. It also covers the session user, the default isolation, and the type,
 * schema, catalog and table-type lists.
 */
package solid.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ssa.SsaServer;

/** Metadata: Connection.getMetaData() against the server stand-in. */
class MetaDataTest
{
	static SsaServer server;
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

	/** The values of one column of all rows. */
	static List<String> col(ResultSet rs, String name) throws SQLException
	{
		List<String> l = new ArrayList<String>();
		while (rs.next()) l.add(rs.getString(name));
		rs.close();
		return l;
	}

	@Test
	void catalogListsTablesColumnsKeysAndIndexes() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			Statement s = c.createStatement();
			s.executeUpdate("CREATE TABLE md_parent (id INTEGER PRIMARY KEY, name VARCHAR(20) NOT NULL, price DECIMAL(8,2))");
			s.executeUpdate("CREATE INDEX md_parent_name ON md_parent (name)");
			s.executeUpdate("CREATE TABLE md_child (cid INTEGER PRIMARY KEY, pid INTEGER, CONSTRAINT md_fk FOREIGN KEY (pid) REFERENCES md_parent (id))");
			DatabaseMetaData md = c.getMetaData();
			assertSame(c, md.getConnection());

			// The backslash escapes the underscore so that it matches only itself; the names come
			// back in alphabetical order.
			assertEquals(List.of("MD_CHILD", "MD_PARENT"), col(md.getTables(null, "PUBLIC", "MD\\_%", new String[] { "TABLE" }), "TABLE_NAME"));
			// No schema is given, and %PAR% matches only md_parent.
			assertEquals(List.of("MD_PARENT"), col(md.getTables(null, null, "%PAR%", null), "TABLE_NAME"));
			// Asking only for views leaves the table out.
			assertEquals(List.of(), col(md.getTables(null, null, "MD_PARENT", new String[] { "VIEW" }), "TABLE_NAME"));
			// Tables in schema _SYSTEM are typed SYSTEM TABLE.
			assertTrue(col(md.getTables(null, "_SYSTEM", "SYS_TABLES", null), "TABLE_TYPE").contains("SYSTEM TABLE"));

			// Columns come back in table order: ID, NAME, PRICE.
			ResultSet rs = md.getColumns(null, null, "MD_PARENT", null);
			assertTrue(rs.next());
			assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
			assertTrue(rs.next());
			// Positions 4 and 5 are COLUMN_NAME and DATA_TYPE, as JDBC lays out getColumns.
			assertEquals("NAME", rs.getString(4));
			assertEquals(Types.VARCHAR, rs.getInt(5));
			assertEquals("VARCHAR", rs.getString("TYPE_NAME"));
			assertEquals(20, rs.getInt("COLUMN_SIZE"));
			// The NOT NULL on name gives columnNoNulls.
			assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
			assertTrue(rs.next());
			assertEquals(Types.DECIMAL, rs.getInt("DATA_TYPE"));
			// DECIMAL(8,2) gives a size of 8 and 2 decimal digits.
			assertEquals(8, rs.getInt("COLUMN_SIZE"));
			assertEquals(2, rs.getInt("DECIMAL_DIGITS"));
			assertFalse(rs.next());
			assertEquals(List.of("PRICE"), col(md.getColumns(null, "PUBLIC", "MD_PARENT", "PR%"), "COLUMN_NAME"));

			assertEquals(List.of("ID"), col(md.getPrimaryKeys(null, null, "MD_PARENT"), "COLUMN_NAME"));

			// With unique set to false, every index comes back: the unique primary key on ID
			// first, then the non-unique md_parent_name.
			rs = md.getIndexInfo(null, "PUBLIC", "MD_PARENT", false, false);
			assertTrue(rs.next());
			assertFalse(rs.getBoolean("NON_UNIQUE"));
			assertEquals("ID", rs.getString("COLUMN_NAME"));
			assertTrue(rs.next());
			assertTrue(rs.getBoolean("NON_UNIQUE"));
			assertEquals("MD_PARENT_NAME", rs.getString("INDEX_NAME"));
			assertEquals("NAME", rs.getString("COLUMN_NAME"));
			assertFalse(rs.next());
			// With unique set to true, only the primary key index is left.
			assertEquals(List.of("ID"), col(md.getIndexInfo(null, "PUBLIC", "MD_PARENT", true, false), "COLUMN_NAME"));

			// The single foreign key of md_child names its parent table, its column and its
			// constraint name.
			rs = md.getImportedKeys(null, "PUBLIC", "MD_CHILD");
			assertTrue(rs.next());
			assertEquals("MD_PARENT", rs.getString("PKTABLE_NAME"));
			assertEquals("PID", rs.getString("FKCOLUMN_NAME"));
			assertEquals("MD_FK", rs.getString("FK_NAME"));
			assertFalse(rs.next());
			assertEquals(List.of("MD_CHILD"), col(md.getExportedKeys(null, "PUBLIC", "MD_PARENT"), "FKTABLE_NAME"));
			// The best row identifier is the primary key column.
			assertEquals(List.of("ID"), col(md.getBestRowIdentifier(null, "PUBLIC", "MD_PARENT", DatabaseMetaData.bestRowSession, false), "COLUMN_NAME"));
		}
	}

	@Test
	void getColumnsAgreesWithResultSetMetaData() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			c.createStatement().executeUpdate("CREATE TABLE same_md (t TINYINT, s SMALLINT, i INTEGER, b BIGINT, wc WCHAR(3), wv WVARCHAR(9), lw LONG WVARCHAR)");
			java.sql.ResultSetMetaData rsmd = c.createStatement().executeQuery("SELECT * FROM same_md").getMetaData();
			ResultSet rs = c.getMetaData().getColumns(null, null, "SAME_MD", null);
			// Seven columns, one per type, are checked by position against the query's metadata.
			for (int i = 1; i <= 7; i++)
			{
				assertTrue(rs.next());
				assertEquals(rsmd.getColumnTypeName(i), rs.getString("TYPE_NAME"));
				assertEquals(rsmd.getColumnType(i), rs.getInt("DATA_TYPE"));
				// Precision is compared for the first six columns only, leaving out LONG WVARCHAR.
				if (i <= 6) assertEquals(rsmd.getPrecision(i), rs.getInt("COLUMN_SIZE"), rs.getString("TYPE_NAME"));
			}
		}
	}

	@Test
	void userAndDefaultIsolationComeFromTheSession() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			DatabaseMetaData md = c.getMetaData();
			// The names are compared in upper case, so either case of the user name passes.
			assertEquals("DBA", md.getUserName().toUpperCase());
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, md.getDefaultTransactionIsolation());
		}
	}

	@Test
	void typesSchemasCatalogsAndTableTypes() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url))
		{
			DatabaseMetaData md = c.getMetaData();
			ResultSet rs = md.getTypeInfo();
			List<String> names = new ArrayList<String>();
			while (rs.next())
			{
				names.add(rs.getString("TYPE_NAME"));
				// Column 1 of getTypeInfo is TYPE_NAME.
				if (rs.getString(1).equals("LONG VARBINARY")) assertEquals(Types.LONGVARBINARY, rs.getInt("DATA_TYPE"));
			}
			// The server lists exactly 22 types.
			assertEquals(22, names.size());
			assertTrue(names.containsAll(List.of("WCHAR", "LONG WVARCHAR", "BIGINT", "DOUBLE PRECISION", "TIMESTAMP")));
			assertTrue(col(md.getSchemas(), "TABLE_SCHEM").containsAll(List.of("PUBLIC", "_SYSTEM")));
			// The escaped underscore makes the pattern match only schemas starting with _SYS.
			assertEquals(List.of("_SYSTEM"), col(md.getSchemas(null, "\\_SYS%"), "TABLE_SCHEM"));
			// There is exactly one catalog.
			assertEquals(1, col(md.getCatalogs(), "TABLE_CAT").size());
			// The table types come back in alphabetical order.
			assertEquals(List.of("GLOBAL TEMPORARY", "LOCAL TEMPORARY", "SYSTEM TABLE", "TABLE", "VIEW"), col(md.getTableTypes(), "TABLE_TYPE"));
		}
	}
}
