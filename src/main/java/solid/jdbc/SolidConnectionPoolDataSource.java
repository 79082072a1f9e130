package solid.jdbc;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.ConnectionPoolDataSource;

/**
 * Makes the physical connections of a pool: each SolidPooledConnection opens its own session to
 * the server named by the URL.
 */
public class SolidConnectionPoolDataSource implements ConnectionPoolDataSource
{
	private String url;
	private int loginTimeout = 0;
	private PrintWriter logWriter = null;

	public SolidConnectionPoolDataSource(String url)
	{
		this.url = url;
	}

	/** The user and password come from the URL. The result is also what SolidXAConnection takes. */
	public SolidPooledConnection getPooledConnection() throws SQLException
	{
		return getPooledConnection(null, null);
	}

	/** The login timeout in seconds goes where SolidPooledConnection takes an int. */
	public SolidPooledConnection getPooledConnection(String user, String password) throws SQLException
	{
		return new SolidPooledConnection(url, user, password, loginTimeout, null);
	}

	public PrintWriter getLogWriter() throws SQLException
	{
		return logWriter;
	}

	public void setLogWriter(PrintWriter out) throws SQLException
	{
		logWriter = out;
	}

	/** Seconds; 0 means the system default. */
	public void setLoginTimeout(int seconds) throws SQLException
	{
		loginTimeout = seconds;
	}

	public int getLoginTimeout() throws SQLException
	{
		return loginTimeout;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException(SolidError.s_Create("IM001").getMessage(), "IM001");
	}
}
