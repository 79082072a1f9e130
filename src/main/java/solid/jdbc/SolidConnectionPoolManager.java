package solid.jdbc;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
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
    private HashMap owners = new HashMap(); // the user and password each pooled connection was opened with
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
     * Removes pooled connection from the connection manager and closes it.
     */
    public void connectionErrorOccurred(ConnectionEvent event)
    {
        PooledConnection pc = (PooledConnection) event.getSource();

        synchronized (mutex_lock) {
            pc.removeConnectionEventListener(this);
            owners.remove(pc);
            nConnections--;
        }
        try {
            pc.close();	// close physical connection
        } catch (SQLException sqle) {
        }
    }

    /**
     * Sets URL for connection.
     */
    public void setURL(String url)
    {
        synchronized (mutex_lock) {
            this.url = url;
            dataSource = new SolidConnectionPoolDataSource(url);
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
        Object owner = Arrays.asList(new String[] { user, passwd });

        synchronized (mutex_lock) {
            // Only a free connection opened with the same user and password is handed out again.
            for (Iterator i = freePooledConnectionList.descendingIterator(); pc == null && i.hasNext(); ) {
                PooledConnection free = (PooledConnection) i.next();
                if (owner.equals(owners.get(free))) {
                    i.remove();
                    pc = free;
                }
            }
            if (pc == null) {
                // Create a new physical connection and pooled connection and
                // register as a listener for Pooled connection events
                if ((nMaxConnections != 0) && (nConnections >= nMaxConnections))
                    throw SolidError.s_Create("08004");
                int oldTimeout = dataSource.getLoginTimeout();
                if (timeout != oldTimeout) {
                    dataSource.setLoginTimeout(timeout);
                    try {
                        pc = dataSource.getPooledConnection(user, passwd);
                    } finally {
                        dataSource.setLoginTimeout(oldTimeout);
                    }
                } else
                    pc = dataSource.getPooledConnection(user, passwd);
                pc.addConnectionEventListener(this);
                owners.put(pc, owner);
                nConnections++;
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
