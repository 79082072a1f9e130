/*
 * Connects through DriverManager, creates table fruit, inserts three rows through one
 * PreparedStatement reused with new parameters on each pass, reads the rows back in id order and
 * prints each, then drops the table; try-with-resources closes the connection even when a step
 * fails.
 */
package example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/** The README's example: connect, create a table, insert with a PreparedStatement, query, print the rows. */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// With no argument, the URL names user dba with password dba on localhost port 1315.
		try (Connection con = DriverManager.getConnection(args.length > 0 ? args[0] : "jdbc:solid://localhost:1315/dba/dba"))
		{
			Statement stmt = con.createStatement();
			stmt.executeUpdate("CREATE TABLE fruit (id INTEGER PRIMARY KEY, name VARCHAR(20), price DECIMAL(6,2))");
			PreparedStatement ins = con.prepareStatement("INSERT INTO fruit VALUES (?, ?, ?)");
			String[] names = { "apple", "pear", "plum" };
			for (int i = 0; i < names.length; i++)
			{
				ins.setInt(1, i + 1);
				ins.setString(2, names[i]);
				// The price is 1.25 times the id: 1.25, 2.50 and 3.75 for ids 1 to 3.
				ins.setBigDecimal(3, new java.math.BigDecimal("1.25").multiply(java.math.BigDecimal.valueOf(i + 1)));
				ins.executeUpdate();
			}
			ResultSet rs = stmt.executeQuery("SELECT id, name, price FROM fruit ORDER BY id");
			while (rs.next())
			{
				System.out.println(rs.getInt(1) + " " + rs.getString("name") + " " + rs.getBigDecimal(3));
			}
			stmt.executeUpdate("DROP TABLE fruit");
		}
	}
}
