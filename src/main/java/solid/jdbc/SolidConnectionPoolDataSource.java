/* Shell: compiles only; filled by issue 5 (Connection pooling and XA). */
package solid.jdbc;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class SolidConnectionPoolDataSource implements ConnectionPoolDataSource
{
	public SolidConnectionPoolDataSource(String url)
	{
	}

	public PooledConnection getPooledConnection() throws SQLException { throw SolidError.s_Create("IM001"); }
	public PooledConnection getPooledConnection(String user, String password) throws SQLException { throw SolidError.s_Create("IM001"); }
	public PrintWriter getLogWriter() throws SQLException { throw SolidError.s_Create("IM001"); }
	public void setLogWriter(PrintWriter out) throws SQLException { throw SolidError.s_Create("IM001"); }
	public void setLoginTimeout(int seconds) throws SQLException { throw SolidError.s_Create("IM001"); }
	public int getLoginTimeout() throws SQLException { throw SolidError.s_Create("IM001"); }
	public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(SolidError.s_Create("IM001").getMessage(), "IM001"); }
}
