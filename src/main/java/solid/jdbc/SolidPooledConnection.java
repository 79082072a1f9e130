package solid.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

import ssa.SSA;
import ssa.SSA_DBC;
import ssa.SsaException;

/**
 * SolidPooledConnection implements javax.sql.PooledConnection. This class is
 * being used as a part of the SOLID JDBC Connection Pool implementation, but it
 * can also be used separately to handle XA transactions via an external
 * transaction manager. This class also provides a function to check the actual
 * SOLID instance identifier.
 * 
 * @see javax.sql.PooledConnection
 */
public class SolidPooledConnection implements PooledConnection {

    // This is the current connection instance of the SolidPooledConnection
    // instance.
    private SolidConnection _connection;

    // This attribute is set to true every time SolidPooledConnection has
    // given a connection to the caller.
    private boolean _need_new_connection;

    // Native low level SOLID connection.
    private SSA_DBC _db_connection;

    // The current SOLID instance id.
    private String _instanceid;

    // Connection reset properties to be set for new connection
    // client receives.
    private SolidConnectionResetProps _reset_props = null;

    // Vector for connection listeners (the caller).
    private Vector _listeners;

    // Mutual exclusion monitor.
    private String _mutex;

    /**
     * Leaves _listeners null; the listener methods and notifyListeners dereference it, so it must
     * be set before they run.
     */
    protected SolidPooledConnection() {
        _connection = null;
        _listeners = null;
        _db_connection = null;
        // A new String, not the literal, so this lock object is private to this instance and not
        // shared with interned "PCCM" strings.
        _mutex = new String("PCCM");
        _need_new_connection = false;
    }

    /**
     * Opens the physical session, points the logical handle back at this pool entry, then records
     * the instance id and the reset settings.
     */
    protected SolidPooledConnection(String url, String user, String password, int protocol, Properties props)
            throws SQLException {
        _connection = null;
        _listeners = new Vector();
        _db_connection = null;
        _mutex = new String("PCCM");
        _need_new_connection = false;

        _connection = new SolidConnection(user, password, url, props, protocol);
        _db_connection = _connection.s_getDbc();
        _connection.setPC(this);

        _instanceid = _connection.getInstanceId();

        initializeConnectionResetProperties();
    }

    /**
     * Takes a snapshot of the session's first settings and schema. freeConnection restores these
     * each time a client returns the connection.
     */
    private void initializeConnectionResetProperties() throws SQLException {
        _reset_props = new SolidConnectionResetProps();
        _reset_props.catalog = _connection.getCatalog();
        _reset_props.isolation = _connection.getTransactionIsolation();
        _reset_props.isReadOnly = _connection.isReadOnly();
        _reset_props.autoCommit = _connection.getAutoCommit();

        Statement stmt = _connection.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT CURRENT_SCHEMA()");
        rs.next();
        _reset_props.schema = rs.getString(1);
        stmt.close();
    }

    /**
     * Adds an event listener to the connection pool connection.
     * <p>
     * The listener will receive notification of connection close and error
     * events for this PooledConnection object.
     */
    public void addConnectionEventListener(ConnectionEventListener listener) {
        // Null listeners are ignored.
        synchronized (_mutex) {
            if (listener != null) {
                _listeners.add(listener);
            }
        }
    }

    /**
     * Return instance id.
     * 
     * @return String The SOLID instance id.
     */
    public String getInstanceId() {
        return _instanceid;
    }

    /**
     * XA support.
     */
    // xaForget method is used to forget a particular xid.
    public void xaForget(byte[] bxid) throws SQLException {
        // Each XA call selects the xid on the physical connection and then ends it with an
        // operation code. Holding _mutex keeps the pair from interleaving with another thread's
        // xid.
        synchronized (_mutex) {
            try {
                _db_connection.setXid(bxid);
                _db_connection.EndTran(SSA.SSA_ENDTRAN_XA_FORGET);
            } catch (SsaException e) {
                // Execute error mapping
                _connection.s_AddAndThrowError(e);
            }
        }
    }

    // xaPrepare method is used to prepare the transaction branch bxid.
    public void xaPrepare(byte[] bxid) throws SQLException {
        synchronized (_mutex) {
            try {
                _db_connection.setXid(bxid);
                _db_connection.EndTran(SSA.SSA_ENDTRAN_XA_PREPARE);
            } catch (SsaException e) {
                // Execute error mapping
                _connection.s_AddAndThrowError(e);
            }
        }
    }

    // xaRecover method is used in crash recovery to get an
    // xid that has been branched to.
    public byte[] xaRecover() throws SQLException {
        byte[] xarecover = null;

        synchronized (_mutex) {
            try {
                xarecover = _db_connection.EndTran(SSA.SSA_ENDTRAN_XA_RECOVER);
            } catch (SsaException e) {
                // Execute error mapping
                _connection.s_AddAndThrowError(e);
            }
        }

        return xarecover;
    }

    // xaCommit method is used to commit a particular xid.
    public void xaCommit(byte[] bxid, boolean one_phase) throws SQLException {
        synchronized (_mutex) {
            try {
                _db_connection.setXid(bxid);
                // One-phase and two-phase commit are sent as different EndTran codes.
                if (one_phase == true) {
                    _db_connection.EndTran(SSA.SSA_ENDTRAN_COMMIT);
                } else {
                    _db_connection.EndTran(SSA.SSA_ENDTRAN_COMMITTWOPHASE);
                }
            } catch (SsaException e) {
                // Execute error mapping
                _connection.s_AddAndThrowError(e);
            }
        }
    }

    // xaEnd method is used to dissociate from an xid.
    public void xaEnd(byte[] bxid) throws SQLException {
        synchronized (_mutex) {
            try {
                _db_connection.setXid(bxid);
                _db_connection.EndTran(SSA.SSA_ENDTRAN_XA_END);
            } catch (SsaException e) {
                // Execute error mapping
                _connection.s_AddAndThrowError(e);
            }
        }
    }

    // xaSendXid method is used to create a new transaction branch.
    public void xaSendXid(byte[] bxid) throws SQLException {
        synchronized (_mutex) {
            try {
                // This method sends the xid to the server.
                _db_connection.SendXid(bxid);
            } catch (SsaException e) {
                // Execute error mapping
                _connection.s_AddAndThrowError(e);
            }
        }
    }

    // xaSuspendXid method is used to suspend a transaction branch.
    public void xaSuspendXid(byte[] bxid) throws SQLException {
        synchronized (_mutex) {
            try {
                // This method suspends the xid on the SOLID connection.
                _db_connection.SuspendXid(bxid);
            } catch (SsaException e) {
                // Execute error mapping
                _connection.s_AddAndThrowError(e);
            }
        }
    }

    // xaResumeXid method is used to resume a transaction branch.
    public void xaResumeXid(byte[] bxid) throws SQLException {
        synchronized (_mutex) {
            try {
                // This method resumes the xid on the SOLID connection.
                _db_connection.ResumeXid(bxid);
            } catch (SsaException e) {
                // Execute error mapping
                _connection.s_AddAndThrowError(e);
            }
        }
    }

    // xaJoinXid method is used to join a transaction branch.
    public void xaJoinXid(byte[] bxid) throws SQLException {
        synchronized (_mutex) {
            try {
                _db_connection.JoinXid(bxid);
            } catch (SsaException e) {
                // Execute error mapping
                _connection.s_AddAndThrowError(e);
            }
        }
    }

    // xaRollback method is used to rollback transaction by using xa tran id.
    public void xaRollback(byte[] bxid) throws SQLException {
        synchronized (_mutex) {
            try {
                _db_connection.setXid(bxid);
                _db_connection.EndTran(SSA.SSA_ENDTRAN_ROLLBACK);
            } catch (SsaException e) {
                // Execute error mapping
                _connection.s_AddAndThrowError(e);
            }
        }
    }

    /**
     * Not synchronized; it acts on whichever logical handle is current.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        _connection.setAutoCommit(autoCommit);
    }

    /**
     * Creates and returns a logical connection handle of type java.sql.Connection
     * for the object. If the connection state has been lost then a SQLException
     * is thrown.
     * <p>
     * The returned java.sql.Connection object is intended to be used only by the
     * server container and should never be called directly from an application.
     */
    public Connection getConnection() throws SQLException {
        synchronized (_mutex) {
            // The physical connection is gone after close(), so listeners get an error event and
            // the caller gets "08003".
            if (_db_connection == null) {
                // Fatal error:
                notifyListeners(true);
                throw SolidError.s_Create("08003");
            } else {

                // Only the first call hands out the original handle; later calls either reuse the
                // handle or replace it.
                if (_need_new_connection) {
                    // Let's create a new connection object for the client:

                    if (_connection.tf_level > 0) {
                        // The handle is reopened and reattached before rollback, so rollback can
                        // discard leftover work and the same handle can be returned. If rollback
                        // fails, a new handle is built instead.
                        _connection.set_open();
                        _connection.setPC(this);
                        try {
                            _connection.rollback();
                            return _connection;
                        } catch (SQLException sqle) {
                        }
                    }

                    // The new handle wraps the same physical session. The old handle is
                    // invalidated so a client still holding it cannot act on the reused session.
                    SolidConnection c = new SolidConnection(_db_connection, _connection);

                    // Invalidate old connection instance.
                    _connection.invalidatePhysicalConnection();
                    _connection = c;
                }

                // Not closed by client.
                _connection.set_open();

                // Set pooled connection for solid connection (will be reused)
                _connection.setPC(this);

                // Makes the next getConnection call reuse or replace this handle instead of
                // returning it unchanged.
                _need_new_connection = true;
                return _connection;
            }
        }
    }

    /**
     * Removes the given event listener from the pooled connection.
     * <p>
     * The listener will no longer receive notification of connection close and
     * error events for this object.
     */
    public void removeConnectionEventListener(ConnectionEventListener listener) {
        synchronized (_mutex) {
            if (listener != null) {
                _listeners.remove(listener);
            }
        }
    }

    /**
     * Close the physical connection which created a session directly to the
     * SOLID server.
     */
    public void close() throws SQLException {
        // A second close finds both fields null and throws "08003".
        if (_db_connection == null || _connection == null) {
            throw SolidError.s_Create("08003"); // Connection not open

        } else {
            synchronized (_mutex) {

                // Make sure pooled connection back pointer
                // is removed from the connection object.
                _connection.setPC(null);

                try {
                    _db_connection.Disconnect();
                } catch (SsaException e) {
                    // On failure both fields are kept, so close can be tried again; e.errstr is
                    // used as the SQL state.
                    notifyListeners(true);
                    throw SolidError.s_Create(e.errstr);
                }
                _connection = null;
                _db_connection = null;
            }
        }
    }

    // Called when the client closes the logical connection.
    // It has to undo all the previous setXXX calls.
    // The physical connection is kept and reused for the next
    // logical connection.

    protected void freeConnection() throws SQLException {
        // Make sure the xid has been closed at first,
        // before the connection is reset.
        synchronized (_mutex) {
            // Errors from ending the branch are ignored, so the reset below always runs.
            try {
                // End the transaction branch before resetting the connection.
                _db_connection.EndTran(SSA.SSA_ENDTRAN_RESET);
            } catch (SsaException e) {
                // Omit errors which occur here
            }

            // Reset connection. A failure is only thrown when tf_level is 0.
            try {
                // A reset failure is rethrown only when tf_level is 0. Otherwise it is ignored,
                // and the handle is still invalidated and the pool notified.
                _connection.resetConnection(_reset_props);
            } catch (SQLException e) {
                if (_connection.tf_level == 0) {
                    throw e;
                }
            }

            // Invalidates the handle the client still holds before listeners are told the
            // connection is free for reuse.
            _connection.invalidatePhysicalConnection();
            _connection.setPC(null);

            notifyListeners(false);
            _need_new_connection = true;
        }
    }

    protected void fatalConnectionErrorOccurred() {
        notifyListeners(true);
    }

    /**
     * Listeners run on the caller's thread, and run while _mutex is held when called from
     * getConnection, close or freeConnection. Elements that are not ConnectionEventListener are
     * skipped.
     */
    private void notifyListeners(boolean error_occurred) {
        if (!_listeners.isEmpty()) {
            Object o = null;
            ConnectionEvent ce = new ConnectionEvent(this);
            Enumeration e = _listeners.elements();
            while (e.hasMoreElements()) {
                // Skip elements that are not connection event listeners
                try {
                    o = e.nextElement();
                    ConnectionEventListener listener = (ConnectionEventListener) o;
                    if (error_occurred) {
                        listener.connectionErrorOccurred(ce);
                    } else {
                        listener.connectionClosed(ce);
                    }
                } catch (ClassCastException cce) {
                }
            }
            e = null;
            o = null;
        }
    }

    /**
     * Adds a statement event listener. It is kept with the connection listeners; notifyListeners
     * skips it, as no statement events are sent.
     */
    public void addStatementEventListener(StatementEventListener listener) {
        synchronized (_mutex) {
            if (listener != null) {
                _listeners.add(listener);
            }
        }
    }

    /**
     * Removes the given statement event listener.
     */
    public void removeStatementEventListener(StatementEventListener listener) {
        synchronized (_mutex) {
            if (listener != null) {
                _listeners.remove(listener);
            }
        }
    }
}
