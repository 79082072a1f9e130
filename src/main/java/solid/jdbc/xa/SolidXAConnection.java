package solid.jdbc.xa;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import solid.jdbc.SolidPooledConnection;

/**
 * XA resource over a pooled connection. getXAResource returns this same object, so the
 * XAConnection and the XAResource share state. Each Xid is converted to a SolidXid and sent in its
 * getSolidFormat form.
 */
public class SolidXAConnection extends SolidPooledConnection
      implements XAConnection, XAResource
{

    /**
     * Association states, set by start and end and reset after commit, rollback, forget and close.
     */
    private final static int NOT_ASSOCIATED = 0;
    private final static int ASSOCIATED = 1;
    private final static int ASSOCIATION_SUSPENDED = 2;

    int             state;
    /**
     * Stays 0, because setTransactionTimeout never stores a value.
     */
    int             transTimeout;

    SolidPooledConnection  solidPooledConn;

    /**
     * Assigned only by start. Other methods build a local SolidXid of the same name that shadows
     * this field.
     */
    SolidXid        solXid;

    /**
     * Creates a new <code>SolidXAConnection</code> object
     * 
     * @param solidPooledConn a
     *            <code>SolidPooledConnection</code> value
     * 
     * @exception SQLException
     *                if an error occurs
     */
    public SolidXAConnection (SolidPooledConnection solidPooledConn) throws SQLException
    {
        this.solidPooledConn = solidPooledConn;
        this.solXid = null;
        this.state = NOT_ASSOCIATED;
        this.transTimeout = 0;
    }

    /**
     * Adds a ConnectionEventListener
     * 
     * @param listener
     *            a <code>ConnectionEventListener</code> value
     */
    public void addConnectionEventListener (ConnectionEventListener listener)
    {
        this.solidPooledConn.addConnectionEventListener (listener);
    }

    /**
     * Closes the connection
     * 
     * @exception SQLException
     *                if an error occurs
     */
    public void close () throws SQLException
    {
        // The wrapped connection is closed when present, and the association is reset in every
        // case.
        if (this.solidPooledConn != null)
            this.solidPooledConn.close ();
        this.solXid = null;
        this.state = NOT_ASSOCIATED;
    }

    /**
     * Gets connection
     * 
     * @return a <code>Connection</code> value
     * @exception SQLException
     *                if an error occurs
     */
    public Connection getConnection () throws SQLException
    {
        return this.solidPooledConn.getConnection ();
    }

    /**
     * Method <code>removeConnectionEventListener</code>
     * 
     * @param listener
     *            a <code>ConnectionEventListener</code> value
     */
    public void removeConnectionEventListener (ConnectionEventListener listener)
    {
        this.solidPooledConn.removeConnectionEventListener (listener);
    }

    /**
     * Gets XAResource object
     * 
     * @return a <code>XAResource</code> value
     * @exception SQLException
     *                if an error occurs
     */
    public XAResource getXAResource () throws SQLException
    {
        return this;
    }

    /**
     * Called by the Transaction manager to finish a XA transaction
     * 
     * @param xid
     *            a <code>Xid</code> value
     * @param onePhase
     *            a <code>boolean</code> value of flag indicating whether
     *            one-phase or two-phase optmization should be used
     */
    public void commit (Xid xid, boolean onePhase) throws XAException
    {

        // A null xid is rejected with XAER_INVAL before it is dereferenced.
        this.checkXid (xid);

        try
        {
            SolidXid solXid = new SolidXid (xid.getFormatId (),
                  xid.getGlobalTransactionId (), xid.getBranchQualifier ());

            solidPooledConn.xaCommit (solXid.getSolidFormat (), onePhase);
            // The state is cleared only after the server commit succeeds. On failure it is left
            // unchanged.
            this.state = NOT_ASSOCIATED;

        }

        catch (SQLException ex)
        {
            // The mapped XA code is the errorCode and also leads the message text.
            throw this.xaError (this.checkError (ex) + ": " + ex.toString (), ex);
        }

    }

    /**
     * An XAException with the message text and the XA code that checkError gives for ex.
     */
    private XAException xaError (String text, SQLException ex)
    {
        XAException xae = new XAException (text);
        xae.errorCode = this.checkError (ex);
        return xae;
    }

    /**
     * Interpret the SQL exception
     * 
     * @param ex
     *            a <code>SQLException</code> object
     * @return <code>int</code> value of a XA exception code
     */
    private int checkError (SQLException ex)
    {

        // Solid server error codes
        switch (ex.getErrorCode ())
        {
            // Server error codes are mapped to XA codes. Any code not listed, including 0, becomes
            // XA_RBOTHER.
            case 10110:
            case 14571:
            case 14572:
                return XAException.XAER_PROTO;

            case 14506:
                return XAException.XA_HEURRB;

            case 21306:
                return XAException.XAER_RMFAIL;

            default:
                return XAException.XA_RBOTHER;
        }
    }

    /**
     * Called by the Transaction manager to mark the transaction complete
     * 
     * @param xid
     *            a <code>Xid</code> value
     * @param flags
     *            a <code>int</code> value which specifies suspend, fail or
     *            success
     * 
     * @exception XAException
     *                if an error occurs
     */
    public void end (Xid xid, int flags) throws XAException
    {

        // The xid is checked and converted before the flags are validated, so a bad flag with a
        // null xid still reports XAER_INVAL from checkXid.
        this.checkXid (xid);

        SolidXid solXid = new SolidXid (xid.getFormatId (), xid
              .getGlobalTransactionId (), xid.getBranchQualifier ());

        switch (flags)
        {

            case XAResource.TMSUSPEND:
                // The state changes before the server call, so it reads suspended even when
                // xaSuspendXid throws.
                this.state = ASSOCIATION_SUSPENDED;

                try
                {
                    solidPooledConn.xaSuspendXid (solXid.getSolidFormat ());
                }
                catch (SQLException ex)
                {
                    // XAException(int) sets errorCode but carries no message text.
                    throw new XAException (this.checkError (ex));
                }

                break;

            // TMSUCCESS and TMFAIL take the same path, and the flag itself is not passed to xaEnd.
            case XAResource.TMSUCCESS:
            case XAResource.TMFAIL:
                this.state = NOT_ASSOCIATED;
                try
                {
                    solidPooledConn.xaEnd (solXid.getSolidFormat ());
                }
                catch (SQLException ex)
                {
                    throw new XAException (this.checkError (ex));
                }
                break;

            default:
                // Any other flag, TMNOFLAGS included, is rejected.
                throw new XAException (XAException.XAER_INVAL);
        }

    }

    /**
     * Called by the Transaction manager to make the resource manager forget
     * about a particular transaction branch by removing information from
     * internal tables and memory managed by the resource manager
     * 
     * @param xid
     *            a <code>Xid</code> value
     * 
     * @exception XAException
     *                if an error occurs
     */
    public void forget (Xid xid) throws XAException
    {
        this.checkXid (xid);

        SolidXid solXid = new SolidXid (xid.getFormatId (), xid
              .getGlobalTransactionId (), xid.getBranchQualifier ());

        try
        {
            solidPooledConn.xaForget (solXid.getSolidFormat ());
            this.state = NOT_ASSOCIATED;

        }

        catch (SQLException ex)
        {
            throw this.xaError (this.checkError (ex) + ": " + ex.toString (), ex);
        }

    }

    /**
     * Gets transaction timeout value
     * 
     * @return an <code>int</code> value
     * @exception XAException
     *                if an error occurs
     */
    public int getTransactionTimeout () throws XAException
    {
        return this.transTimeout;
    }

    /**
     * Returns true if two XAResource objects refer to the same resource
     * manager instance
     * 
     * @param xaresource
     *            a <code>XAResource</code> object
     * @return a <code>boolean</code> value
     */
    public boolean isSameRM (XAResource xaresource) throws XAException
    {

        // Returns true only for another SolidXAConnection whose pooled connection reports an equal
        // instance id. Any other type, or null, gives false.
        if (xaresource instanceof SolidXAConnection)
        {
            SolidXAConnection solidxares = (SolidXAConnection) xaresource;

            return solidPooledConn.getInstanceId ().equals (
                  solidxares.solidPooledConn.getInstanceId ());
        }
        else
            return false;

    }

    /**
     * Asks the resource manager to prepare for a transaction commit of the
     * transaction specified in xid
     * 
     * @param xid
     *            a <code>Xid</code> value
     * @return an <code>int</code> value
     * @exception XAException
     *                if an error occurs
     */
    public int prepare (Xid xid) throws XAException
    {

        this.checkXid (xid);

        SolidXid solXid = new SolidXid (xid.getFormatId (), xid
              .getGlobalTransactionId (), xid.getBranchQualifier ());

        try
        {
            // On success this always reports XA_OK, never XA_RDONLY.
            solidPooledConn.xaPrepare (solXid.getSolidFormat ());
        }

        catch (SQLException ex)
        {
            throw this.xaError (this.checkError (ex) + ": " + ex.toString (), ex);
        }

        return XAResource.XA_OK;
    }

   /**
     * Obtains a list of prepared transaction branches from a resource manager.
     * The transaction manager calls this method during recovery to obtain the
     * list of transaction branches that are currently in prepared or
     * heuristically completed states
     * 
     * @param flag
     *            a scan flag: TMSTARTRSCAN, TMENDRSCAN or TMNOFLAGS
     * @return a <code>Xid[]</code> value
     * @exception XAException
     *                if an error occurs
     */
    public Xid[] recover (int flag) throws XAException
    {
        // An empty array is returned for TMNOFLAGS, TMENDRSCAN, or a null buffer from xaRecover.
        Xid[] xidList = new Xid[0];
        byte[] buf = null; // byte array received from JNI
        int count = 0; // number of xids pending recovery

        switch (flag)
        {
            case XAResource.TMSTARTRSCAN:
            {
                /*
                 * The buffer returned from the JNI contains: 4 bytes xid count
                 * 4 bytes XID length n*'XID length' bytes XID pointed by the
                 * 'XID length'. The number of 4 bytes sequences is 'xid count'.
                 */
                try
                {
                    buf = solidPooledConn.xaRecover ();
                }
                catch (SQLException ex)
                {
                    throw this.xaError (this.checkError (ex) + ": " + ex.toString (), ex);
                }
                if (buf != null)
                {
                    int b1, b2, b3, b4;

                    // counter of bytes in the buffer
                    int cntr = 0;
                    // Masking with 0xFF turns each signed byte into 0..255 before shifting.
                    // Example: byte -1 becomes 255.
                    b1 = 0xFF & buf[cntr++];
                    b2 = 0xFF & buf[cntr++];
                    b3 = 0xFF & buf[cntr++];
                    b4 = 0xFF & buf[cntr++];
                    // The int mask leaves the value unchanged, so the count is a signed 32-bit
                    // big-endian number. Example: bytes 00 00 01 02 give 258.
                    count = ((((b1 << 24) | (b2 << 16) | (b3 << 8) | b4) & 0xFFFFFFFF));    
                    xidList = new SolidXid[count];
                    // From here, count is reused as the write index into xidList.
                    count = 0;

                    try
                    {
                        // loop through the whole buffer and fill the xid list
                        while (cntr < buf.length)
                        {
                            byte[] XidBuf;
                            int size;

                            // get xid pointer length
                            b1 = 0xFF & buf[cntr++];
                            b2 = 0xFF & buf[cntr++];
                            b3 = 0xFF & buf[cntr++];
                            b4 = 0xFF & buf[cntr++];
                            size = ((((b1 << 24) | (b2 << 16) | (b3 << 8) | b4) & 0xFFFFFFFF)); 

                            // reserve buffer for the xid
                            XidBuf = new byte[size];

                            // read xid from the buffer
                            for (int i =0; i < size; i++)
                                XidBuf[i] = buf[cntr++];

                            // save xid into the xid list
                            xidList[count++] = new SolidXid (XidBuf);
                        }
                    }

                    catch (Exception ex)
                    {
                        // A short buffer or an out-of-range index ends up here as an XAException
                        // carrying only a message.
                        throw new XAException (
                        "Unknown XID data format received: " + ex.toString ());
                    }

                }
            }
                break;

            // These flags return the empty array without contacting the server. The combined value
            // TMSTARTRSCAN|TMENDRSCAN matches no case and is rejected as invalid.
            case XAResource.TMNOFLAGS: // not used for now
            case XAResource.TMENDRSCAN:
                break;

            default:
                throw new XAException (XAException.XAER_INVAL);
        }

        return xidList;

    }

    /**
     * Called by the Transaction manager to prepare for a transaction rollback
     * of the transaction specified in xid
     * 
     * @param xid
     *            a <code>Xid</code> value
     * @exception XAException
     *                if an error occurs
     */
    public void rollback (Xid xid) throws XAException
    {

        this.checkXid (xid);

        SolidXid solXid = new SolidXid (xid.getFormatId (), xid
              .getGlobalTransactionId (), xid.getBranchQualifier ());

        try
        {
            solidPooledConn.xaRollback (solXid.getSolidFormat ());
            // The state is cleared only after the server rollback succeeds.
            this.state = NOT_ASSOCIATED;
        }

        catch (SQLException ex)
        {
            throw this.xaError (this.checkError (ex) + ": " + ex.toString (), ex);
        }

    }

    /**
     * Sets transaction timeout in seconds
     * 
     * @param transactionTimeout
     *            an <code>int</code> value
     * @return a <code>boolean</code> value is returned. True is value was set.
     * @exception XAException
     *                if an error occurs
     */
    public boolean setTransactionTimeout (int transactionTimeout)
          throws XAException
    {
        // The timeout is never accepted, so getTransactionTimeout keeps returning 0.
        return false;
    }

    /**
     * Called by the Transaction manager to tell the resource manager to
     * associate the subsequent transaction operations with a XA transaction
     * 
     * @param xid
     *            a <code>Xid</code> value
     * @param flags
     *            a <code>int</code> value
     * @exception XAException
     *                if an error occurs
     */
    public void start (Xid xid, int flags) throws XAException
    {

        if (xid == null)
            throw new XAException (XAException.XAER_INVAL);

        // The field is overwritten before the flags are checked, so even a rejected flag replaces
        // the stored xid.
        this.solXid = new SolidXid (xid.getFormatId (), xid
              .getGlobalTransactionId (), xid.getBranchQualifier ());

        try
        {
            // Autocommit is turned off before the flags are checked. An invalid flag is rejected
            // only after this change has been made.
            solidPooledConn.setAutoCommit(false);
        }
        catch (SQLException ex)
        {
            throw this.xaError ("Failed to set autocommit off: " + ex.toString (), ex);
        }

        switch (flags)
        {
            // Each accepted flag marks the state ASSOCIATED once the server call succeeds. A
            // failure throws an XAException with a message and the mapped XA code.
            case XAResource.TMNOFLAGS:
                try
                {
                    solidPooledConn.xaSendXid (solXid.getSolidFormat ());
                }
                catch (SQLException ex)
                {
                    throw this.xaError ("Failed to start XA transaction: " + ex.toString (), ex);
                }
                this.state = ASSOCIATED;
                break;

            case XAResource.TMRESUME:
                try
                {
                    solidPooledConn.xaResumeXid (solXid.getSolidFormat ());
                }
                catch (SQLException ex)
                {
                    throw this.xaError ("Failed to resume XA transaction: " + ex.toString (), ex);
                }
                this.state = ASSOCIATED;
                break;

            case XAResource.TMJOIN:
                try
                {
                    solidPooledConn.xaJoinXid (solXid.getSolidFormat ());
                }
                catch (SQLException ex)
                {
                    throw this.xaError ("Failed to join XA transactions: " + ex.toString (), ex);
                }
                this.state = ASSOCIATED;

                break;

            default:
                throw new XAException (XAException.XAER_INVAL);
        }

    }
   
    /**
     * Checks XID.
     * 
     * @param xid
     *            a <code>Xid</code> value
     * 
     * @exception XAException
     *                if an error occurs
     */
    private void checkXid (Xid xid) throws XAException
    {
     
       if (xid == null) 
       {
          throw new XAException(XAException.XAER_INVAL);
       }
    }


    /**
     * Adds a StatementEventListener
     * 
     * @param listener
     *            a <code>StatementEventListener</code> value
     */
    public void addStatementEventListener (StatementEventListener listener)
    {
        this.solidPooledConn.addStatementEventListener (listener);
    }

    /**
     * Removes a StatementEventListener
     * 
     * @param listener
     *            a <code>StatementEventListener</code> value
     */
    public void removeStatementEventListener (StatementEventListener listener)
    {
        this.solidPooledConn.removeStatementEventListener (listener);
    }
}
