package solid.jdbc;

import java.sql.SQLException;
import java.util.LinkedList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
 * Holds all the physical connections to the solidDB.
 * Provides an interface to control and manage the physical connections.
 */
public final class SolidConnectionPoolManager implements ConnectionEventListener
{

    private SolidConnectionPoolDataSource dataSource = null; // physical connection factory
    private LinkedList freePooledConnectionList = null; // list of pooled connections
    private String url = null;
    private String mutex_lock = null;
    /* Number of created physical connections */
    private int nConnections = 0;
    /* Maximum number of allowed physical connections */
    private int nMaxConnections = 0;

    /**
     * Creates a new connection pool manager.
     */
    public SolidConnectionPoolManager(String url)
    {
        freePooledConnectionList = new LinkedList();
        dataSource = new SolidConnectionPoolDataSource(url);
        this.url = url;
        mutex_lock = new String("lock");

    }

// implementation of ConnectionEventListener

    /**
     * Returns a closed pooled connection to the free list.
     */
    public void connectionClosed(ConnectionEvent event)
    {
        PooledConnection pc = (PooledConnection) event.getSource();

        synchronized (mutex_lock) {
            freePooledConnectionList.addFirst(pc);
        }
    }

    /**
     * Removes pooled connection from the connection manager.
     */
    public void connectionErrorOccurred(ConnectionEvent event)
    {
        PooledConnection pc = (PooledConnection) event.getSource();

        synchronized (mutex_lock) {
            pc.removeConnectionEventListener(this);
            nConnections--;
        }
    }

    /**
     * Sets URL for connection.
     */
    public void setURL(String url)
    {
        synchronized (mutex_lock) {
            this.url = url;
        }
    }

    /**
     * Returns pooled connection.
     * Construct a new physical connection if needed.
     */
    public PooledConnection getPooledConnection(String user, String passwd,
            int timeout) throws SQLException
    {
        PooledConnection pc = null;

        synchronized (mutex_lock) {
            if (freePooledConnectionList.size() == 0) {
                // Create a new physical connection and pooled connection and
                // register as a listener for Pooled connection events
                if ((nMaxConnections != 0) && (nConnections >= nMaxConnections))
                    throw SolidError.s_Create("08004");
                int oTim = dataSource.getLoginTimeout();
                if (timeout != oTim) {
                    dataSource.setLoginTimeout(timeout);
                    pc = dataSource.getPooledConnection(user, passwd);
                    dataSource.setLoginTimeout(oTim);
                } else
                    pc = dataSource.getPooledConnection(user, passwd);
                pc.addConnectionEventListener(this);
                nConnections++;
            } else {
                pc = (PooledConnection) freePooledConnectionList.removeLast();
            }
        }
        return pc;
    }

    /**
     * Clean-up routine. Closes all free pooled connections.
     */
    public void finalize()
    {
        releaseAllConnections();
    }

    /**
     * Closes all pooled connections in the free list.
     * Connections still handed out are not closed here.
     */
    void releaseAllConnections()
    {
        PooledConnection pc = null;
        int len1 = 0;

        len1 = freePooledConnectionList.size();
        for (int k = 0; k < len1; k++) {
            try {
                pc = (PooledConnection) freePooledConnectionList.removeFirst();
                pc.close();	// close physical connection
            } catch (SQLException sqle) {
            }
        }
    }

    public void setMaxConnections(int max)
    {
        synchronized (mutex_lock) {
            nMaxConnections = max;
        }
    }
}
