/*
 * Implements java.sql.Statement on top of a statement handle from the ssa layer. The constructor
 * allocates the handle, checks the result set type and concurrency, and registers the statement
 * with its connection. Every execution goes through s_exec: it runs the SQL text directly,
 * refreshes the row count and column properties through s_make_props, and, when the row count is
 * -1, builds a SolidResultSet with one accessor per column chosen by dTypeMap. executeQuery,
 * executeUpdate, execute and executeBatch add their own checks around that path while holding the
 * connection's s_mutex, but the warning chain is guarded by this statement's own s_mutex. Errors
 * from the ssa layer are reported through the connection's s_AddAndThrowError.
 */
package solid.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

import ssa.SSA;
import ssa.SSA_PROP;
import ssa.SSA_STMT;
import ssa.SsaException;

public  class SolidStatement implements java.sql.Statement {

    /**
     * Set by setFetchSize, which rejects negative values, and zero until then.
     */
    int fetchsize = 0;
    boolean empty = false;
    boolean sst_syncthis = false;
    SolidStatement next_stmt = null;    /* pointers to possible aliases pointing to this statement */
    SolidStatement prev_stmt = null;
    SolidConnection s_connection;
    /**
     * The result set of the last execution that produced one. s_exec, close, getMoreResults and
     * connection_change set it back to null.
     */
    SolidResultSet s_resultset = null;
    public SSA_STMT s_stmtHandler = null;    /* statement handle from the ssa layer */
    SolidTA s_paramarker = null;
    /**
     * Milliseconds as last read from the handle by getQueryTimeout, not seconds.
     */
    int s_query_timeout_;
    int fetchdirection;
    /**
     * -1 means the last execution produced a result set, and any other value is its update count.
     * getUpdateCount resets it to -1 after reading it.
     */
    int stmt_rowcount = 0;
    protected int col_count_ = 0;
    /**
     * Queue of SQL strings for executeBatch, which consumes it from the head.
     */
    protected Vector sql_array = new Vector();
    protected boolean is_batch_update = false;
    /**
     * Indexed from 1 like JDBC columns, so slot 0 is never filled.
     */
    protected SolidColProp[] col_props;
    /**
     * warning_counter counts the warnings in the chain and stops growing at 100, where
     * s_AddWarning starts dropping the oldest.
     */
    int restype, rescon, warning_counter;
    /**
     * Passed to ExecDirect with each execution. Zero is accepted by setMaxFieldSize.
     */
    protected int s_maxfieldsize_ = 0;
    private SSA_PROP stmtProp_;
    protected int s_max_rows_;
    private boolean s_isclosed;
    private String s_sqlstr;
    private static int s_stmtid = 0;
    /**
     * Guards only the warning chain. Execution uses the connection's s_mutex instead.
     */
    protected Object s_mutex = new Object();
    private SQLWarning s_firstwarning = null;		/* The firstwarning on this statement */
    private SQLWarning s_lastwarning = null;		/* The lastwarning  on this statement */

    /*************************************************************************
     *  *  Function:  constructor  				   				 *
     *    Description: Alloc_stmt (schandle) ; s_getStmtHandler() 	 *
     ************************************************************************/
    public SolidStatement(SolidConnection connection, int type, int concurrency)
        throws SQLException
    {
        fetchdirection = java.sql.ResultSet.FETCH_FORWARD;
        s_connection = connection;
        restype = type;
        rescon = concurrency;
        warning_counter = 0;
        s_isclosed = false;
        try
        {
            // restype and rescon must already be set here, because s_getStmtHandler reads them and
            // may rewrite them.
            s_getStmtHandler();
        } catch (SsaException ssae) {
            s_connection.s_AddAndThrowError(ssae);
        }
        // Reached only if allocation did not raise an error, so a failed statement is never
        // registered with the connection.
        s_connection.add_allocated_statement(this);
    }

    /*************************************************************************
     * s_Chk ();                                                     *
     * Perform sanity checks
     *************************************************************************/
    protected void s_Chk () throws SQLException
    {
        s_connection.s_Chk ();
    }


    /*************************************************************************
     *  *  Function: s_getStmtHandler                              *
     *                                                               *
     *  Description: Ssa_alloc_stmt (schandle)                               *
     ************************************************************************/
    final void s_getStmtHandler () throws SQLException, SsaException
    {
        s_stmtHandler  = s_connection.s_getDbc().AllocStmt ();
        // The handle is bound to the connection's primary dbc as well as the dbc it was allocated
        // from. connection_change rebinds both later.
        s_stmtHandler.set_primary_dbc(s_connection.getPrimaryDbc());
        stmtProp_ = s_stmtHandler.GetStmtPropertyList();
        // JDBC type and concurrency constants are nonzero, so zero is taken as "not given":
        // concurrency defaults to CONCUR_UPDATABLE and type to TYPE_SCROLL_INSENSITIVE.
        if (rescon == 0) {
            rescon = java.sql.ResultSet.CONCUR_UPDATABLE;
        }
        if (restype == 0) {
            restype = java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE;
        }
        else if (restype == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE) {
            // A scroll-sensitive type also sets a boolean property on the freshly read statement
            // property list.
            stmtProp_.SetBooleanProperty(
                394, 
                    0, 
                    true
            );    
        }
        // Only these result set types combined with CONCUR_READ_ONLY or CONCUR_UPDATABLE return
        // early. Any other pair reaches s_InvArg, after the handle already allocated is freed.
        if ((restype == java.sql.ResultSet.TYPE_FORWARD_ONLY) ||
                (restype == java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE) ||
                (restype == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE)
                
                ||
                (restype == 15731618)
        ) {
            if ((rescon == java.sql.ResultSet.CONCUR_READ_ONLY) ||
                    (rescon == java.sql.ResultSet.CONCUR_UPDATABLE)) {
                return;
            }
        }
        s_stmtHandler.FreeStmt(SSA.SSA_FREESTMT_DROP);
        s_connection.s_InvArg();
    }

    /**
     * The accessor class depends on the column's SQL type. Numeric and date/time accessors get the
     * raw statement handle, while character, wide character and binary ones get this statement.
     * A type with no accessor of its own gets a character one, as getObject reads it as a string.
     * The chosen accessor is also kept in s_paramarker.
     */
    final SolidTA dTypeMap (int i, SolidColProp colprop)
        throws SQLException
    {
        switch (colprop.s_ci_sqltype) {
            // BIT and TINYINT get the same SolidTI accessor as SMALLINT and INTEGER, and are given
            // the column properties as well.
            case  java.sql.Types.BIT:
            case  java.sql.Types.TINYINT:
                s_paramarker = new SolidTI(s_connection, i, s_stmtHandler, colprop);
            break;
            case  java.sql.Types.SMALLINT:
            case java.sql.Types.INTEGER:
                s_paramarker = new SolidTI(s_connection, i, s_stmtHandler, colprop);
            break;
            case  java.sql.Types.BIGINT:
                s_paramarker = new SolidTBigInt(s_connection, i, s_stmtHandler);
            break;
            case  java.sql.Types.REAL:
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
                s_paramarker = new SolidTR(s_connection, i, s_stmtHandler);
            break;
            case  java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
                s_paramarker = new SolidTN(s_connection, i, s_stmtHandler);
            break;
            /* wide character types */
            case  SSA.RSSQLDT_WCHAR:
            case SSA.RSSQLDT_WVARCHAR:
            case SSA.RSSQLDT_WLONGVARCHAR:
                s_paramarker = new SolidTW(s_connection, i, this, colprop);
            break;
            case  java.sql.Types.BINARY:
            case java.sql.Types.VARBINARY:
            case java.sql.Types.LONGVARBINARY:
                s_paramarker = new SolidTB(s_connection, i, this, colprop);
            break;
            case  java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            case java.sql.Types.LONGVARCHAR:
                s_paramarker = new SolidTC(s_connection, i, this, colprop);
            break;
            /* ODBC 2 date/time type codes */
            case  SSA.RSSQLDT_DATE:
                s_paramarker = new SolidTDt(s_connection, i, s_stmtHandler);
            break;
            case SSA.RSSQLDT_TIME:
                s_paramarker = new SolidTT(s_connection, i, s_stmtHandler);
            break;
            case SSA.RSSQLDT_TIMESTAMP:
                s_paramarker = new SolidTTs(s_connection, i, s_stmtHandler);
            break;
            default:
                s_paramarker = new SolidTC(s_connection, i, this, colprop);
            break;
        }
        // Each call overwrites s_paramarker, so after s_exec maps columns 1 to n in order it holds
        // the accessor of the last column.
        return (s_paramarker);
    }
    /*************************************************************************
     *  Function:  s_getColCount                                 *
     *    Description: returns column count                                  *
     ************************************************************************/
    final int s_getColCount () throws SQLException
    {
        return col_count_;
    }
    /*************************************************************************
     *  Function:  s_createColProp                                 *
     *  Description: ssa_stmt_getcolprops()                             * 
     *************************************************************************/
    final SolidColProp s_createColProp (int column) throws SQLException
    {
        SSA_PROP p;
        SolidColProp colprop = null;
        // The connection is checked before the handle is touched. s_createParamProp skips this
        // check.
        s_Chk ();
        try
        {
            // The ssa layer counts columns from zero and JDBC from one, so JDBC column 1 reads
            // property list 0.
            p = s_stmtHandler.GetColPropertyList (column-1);
            colprop = new SolidColProp ();
            colprop.s_ci_type = 0;
            colprop.s_ci_sqltype   = p.GetIntegerProperty (364, 0);
            colprop.s_ci_len  	  = p.GetIntegerProperty (365, 0);
            colprop.s_ci_scale    = p.GetIntegerProperty (367, 0);
            colprop.s_ci_nullable = p.GetBooleanProperty (376, 0);
            colprop.s_ci_precision = p.GetIntegerProperty (366, 0);
            colprop.s_ci_name      = p.GetStringProperty (369, 0);
        } catch ( SsaException ssae) {
            s_connection.s_AddAndThrowError(ssae);
        }
        return colprop;
    }
    /*************************************************************************
     *  Function:  s_createParamProp                                       *
     *    Description: ssa_stmt_getcolprops()                                *
     ************************************************************************/
    final SolidColProp s_createParamProp (int column) throws SQLException
    {
        SSA_PROP p;
        SolidColProp colprop = null;
        try
        {
            // Parameters are also zero-based in the ssa layer. Unlike columns they get no name, so
            // s_ci_name stays null.
            p = s_stmtHandler.GetParamPropertyList (column - 1);
            colprop = new SolidColProp ();
            colprop.s_ci_type = 0;
            colprop.s_ci_sqltype   = p.GetIntegerProperty (385, 
                    0);
            colprop.s_ci_len  	  = p.GetIntegerProperty (386, 
                    0);
            colprop.s_ci_scale     = p.GetIntegerProperty (388, 
                    0);
            colprop.s_ci_nullable  = p.GetBooleanProperty (389, 
                    0);
            colprop.s_ci_precision = p.GetIntegerProperty (387, 
                    0);
            colprop.s_ci_name      = null;
        } catch ( SsaException ssae) {
            s_connection.s_AddAndThrowError(ssae);
        }
        return colprop;
    }

    /*
     * This routine acts as a central place for the query string to be
     * re-decoded as ISO-8859-1 when the connection runs in ASCII mode
     */
    protected final String translate_query(String query_text)
        throws SQLException
    {
        // Outside ASCII mode the text reaches the handle unchanged.
        if (s_connection.getDriverAscii() == false) return query_text;
        try
        {
            // Encodes with the platform default charset, then decodes each byte as one ISO-8859-1
            // character. With a UTF-8 default, "é" becomes the two bytes C3 A9 and therefore two
            // characters.
            query_text = new String(query_text.getBytes (), "ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException ex) {
            s_connection.s_AddAndThrowError("Unsupported Encoding", "HY000", -1);
        }
        return query_text;
    }

    /**
     * Reloads the row count, the column count and every column's properties from the handle after
     * an execution. The invoked_from_exec flag decides whether a D1100 downgrade warning goes on
     * this statement or on the connection.
     */
    final void s_make_props(boolean invoked_from_exec)
        throws SQLException
    {

        try
        {
            stmtProp_ = s_stmtHandler.GetStmtPropertyList();
            stmt_rowcount = stmtProp_.GetIntegerProperty (358, 0);
            col_count_ = stmtProp_.GetIntegerProperty (356, 0);
            boolean is_sp = stmtProp_.GetBooleanProperty (362, 0);
            // When the handle reports this boolean property, any scrollable type is forced down to
            // TYPE_FORWARD_ONLY, and a warning records the change.
            if (is_sp && (restype != java.sql.ResultSet.TYPE_FORWARD_ONLY))
            {
                restype = java.sql.ResultSet.TYPE_FORWARD_ONLY;
                if (invoked_from_exec == true)
                    s_AddWarning("D1100");
                else
                    s_connection.s_AddWarning("D1100");
            }

            // For 3 columns the array has length 4 and slot 0 stays null. For 0 columns it has
            // length 1 and the loop does not run.
            col_props = new SolidColProp[col_count_ + 1];
            for (int i = 1; i <= col_count_; i++)
                col_props[i] = s_createColProp (i);
        } catch ( SsaException ssae) {
            s_connection.s_AddAndThrowError(ssae);
        }
    }

    /*************************************************************************
     *  * Function:  s_exec								*
     *  * Description: ssa_exec_direct (schandle, sqltext);
     ************************************************************************/
    final void s_exec (String sqltext) throws SQLException
    {
        s_Chk ();
        String query_text = translate_query(sqltext);
        try {
            // The maximum field size goes with every execution, so a setMaxFieldSize call affects
            // only later executions.
            s_stmtHandler.ExecDirect (query_text, s_maxfieldsize_);
            // The old result set is dropped and the SQL text is kept only after ExecDirect
            // succeeds.
            s_resultset = null;
            s_sqlstr = query_text;
        } catch( ssa.SsaException ssae)  {
            s_connection.s_AddAndThrowError(ssae);
        }
        // Passes true so that a type downgrade warning lands on this statement.
        s_make_props(true);
        // A row count of -1 means the statement returned rows. Each column then gets an accessor
        // from dTypeMap, in the same 1-based layout as col_props.
        if (stmt_rowcount == -1)
        {
            SolidTA tas[] = new SolidTA[col_count_ + 1];
            for (int i = 1; i <= col_count_; i++) {
                tas[i] = dTypeMap (i, col_props[i]);
            }
            s_resultset = new SolidResultSet(
                    this, col_count_, tas);
        }
    }
    /*************************************************************************
     *  *  Function: executeQuery                                           *
     ************************************************************************/
    public java.sql.ResultSet executeQuery (String qry) throws java.sql.SQLException {
        synchronized (s_connection.s_mutex)
        {
            // The null check and the closed check both run before anything reaches the handle.
            if (qry == null) {
                s_connection.s_AddAndThrowError ("D1095");
            }
            if (s_isclosed)
                s_connection.s_AddAndThrowError("D1101");
            s_exec (qry);
            // This check runs after s_exec, so an update given to executeQuery has already been
            // executed when D1102 is raised.
            if (stmt_rowcount != -1) {
                s_connection.s_AddAndThrowError("D1102");
            }
            if (s_resultset != null) {
                // The cached result set is reopened and returned, rather than a new one being
                // built.
                s_resultset.reopen ();
                return s_resultset;
            } else {
                return new SolidResultSet (this, 0, null);
            }
        }
    }
    public int executeUpdate(String qry) throws java.sql.SQLException {
        synchronized(s_connection.s_mutex)
        {
            // executeBatch calls executeUpdate_int while it already holds this same mutex.
            return executeUpdate_int(qry);
        }
    }
    private int executeUpdate_int (String qry) throws java.sql.SQLException {
        if (qry == null) {
            s_connection.s_AddAndThrowError("D1095");
        }
        s_exec (qry);
        // A result set type of 1 reported by the handle raises D1103, after the statement has
        // already run.
        if (s_stmtHandler.getRsetType () == 1)
            s_connection.s_AddAndThrowError("D1103");
        // When a result set was built, the count is 0 rather than the -1 held in stmt_rowcount.
        if (s_resultset != null) {
            return 0;
        }
        return stmt_rowcount;
    }

    public void close () throws SQLException {
        synchronized (s_connection.s_mutex)
        {
            try
            {
                // The statement is deregistered and flagged closed before the handle is freed, so
                // a later executeQuery raises D1101 even if freeing fails.
                s_connection.del_allocated_statement(this);
                s_isclosed = true;
                if (s_resultset != null) {
                    s_resultset.close ();
                }
                s_resultset = null;
                // Runs after the result set is closed, so a failing connection check still leaves
                // the result set closed.
                s_Chk ();
                try {
                    s_stmtHandler.FreeStmt (SSA.SSA_FREESTMT_DROP);				
                } catch (ssa.SsaException ssae) {
                    s_connection.s_AddAndThrowError(ssae);
                }
            } catch (SQLException e) {
                // An error with code TF1_ROLLBACK_EXPECTED is absorbed through hide_rollback_seen.
                // Every other error is rethrown.
                if (e.getErrorCode() == SolidConnection.TF1_ROLLBACK_EXPECTED)
                    s_connection.hide_rollback_seen();
                else
                    throw e;
            }
        }
        return;
    }
    /**
     * Compares names case-insensitively and returns the first match, so duplicates resolve to the
     * lowest index. A null name throws NullPointerException from equalsIgnoreCase. No match raises
     * D0022.
     */
    public  final int findColumn (String columnname)
        throws SQLException
    {
        // If there are duplicate columns then return the first column
        for (int i = 1; i <= col_count_ ; i++)
            if (columnname.equalsIgnoreCase(col_props[i].s_ci_name))
                return i;
        s_connection.s_AddAndThrowError("D0022");
        return -1;
    }

    public final String findColumn (int column)
        throws SQLException
    {
        // Valid indexes run from 1 to col_count_. Anything else, including 0, raises D1002.
        if ((column < 1) || (column > col_count_))
            s_connection.s_AddAndThrowError("D1002");
        return col_props[column].s_ci_name;
    }

    public  void connection_change (int restart, int flags) {
        // Drops the result set, points the handle at the connection's current dbc and primary dbc,
        // and passes the restart value to needsReprepare.
        s_resultset = null;
        s_stmtHandler.set_primary_dbc(s_connection.getPrimaryDbc());
        s_stmtHandler.set_dbc(s_connection.s_getDbc());
        s_stmtHandler.needsReprepare(restart);
    }
    /**********************************************************************
     * Get the maximum number of bytes that can be returned for
     * any expectedly character or binary data.
     *********************************************************************/
    public int getMaxFieldSize() throws java.sql.SQLException{
        return s_maxfieldsize_;
    }
    public void setMaxFieldSize(int max) throws java.sql.SQLException{
        // Negative values are rejected and zero is stored as given.
        if (max < 0)
        {
            s_connection.s_InvArg();
        }
        s_maxfieldsize_ = max;
    }
    public int getMaxRows () throws java.sql.SQLException {
        return s_max_rows_;
    }
    public void setMaxRows (int max) throws java.sql.SQLException {
        // Negative values are rejected. The value is stored here and read back by getMaxRows.
        if (max < 0)
        {
            s_connection.s_InvArg();
        }
        s_max_rows_ = max;
    }
    public void setEscapeProcessing (boolean enable) throws java.sql.SQLException {

    }
    public int getQueryTimeout () throws java.sql.SQLException {

        synchronized (s_connection.s_mutex)
        {
            s_Chk ();
            try
            {
                stmtProp_ = s_stmtHandler.GetStmtPropertyList();
                // The property is reread on each call rather than taken from s_query_timeout_.
                s_query_timeout_ = stmtProp_.GetIntegerProperty (
                    359, 
                    0
                );
            } catch ( ssa.SsaException ssae) {
                s_connection.s_AddAndThrowError(ssae);
            }
            // The property is in milliseconds and the division truncates, so 2500 ms is reported
            // as 2 seconds.
            return s_query_timeout_/1000;
        }
    }
    public void setQueryTimeout (int seconds) throws java.sql.SQLException {
        synchronized (s_connection.s_mutex)
        {
            s_Chk ();
            // Values run from 0 to 180000 seconds. The largest, 180000 * 1000 = 180,000,000 ms,
            // still fits in an int.
            if (seconds < 0 || seconds > 180000)
                s_connection.s_InvArg();
            try
            {
                stmtProp_ = s_stmtHandler.GetStmtPropertyList();
                stmtProp_.SetIntegerProperty (
                    359, 
                    0, 
                    seconds * 1000
                );
            } catch ( ssa.SsaException ssae) {
                s_connection.s_AddAndThrowError(ssae);
            }
        }
    }
    public void cancel() throws java.sql.SQLException {
        // Takes neither mutex, so this call does not wait for a thread that is executing on the
        // connection.
        try {
            s_stmtHandler.Cancel();
        } catch ( ssa.SsaException ssae) {
            s_connection.s_AddAndThrowError(ssae);
        }
    }
    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        synchronized(s_mutex)
        {
            return s_firstwarning;
        }
    }
    public void clearWarnings() throws java.sql.SQLException {
        synchronized (s_mutex)
        {
            s_lastwarning = null;
            while (s_firstwarning != null) 
            {
                s_firstwarning = s_firstwarning.getNextWarning();
                s_firstwarning = null;
            }
            // With both ends null and the counter at zero, the next s_AddWarning starts a new
            // chain at the head.
            warning_counter = 0;
        }
        return;
    }
    void s_AddWarning (String ecode) throws java.sql.SQLException {
        // The warning is created before the lock is taken, so only the linking runs under s_mutex.
        SQLWarning warning = SolidError.s_CreateWarning(ecode);
        synchronized(s_mutex)
        {
            // The first warning becomes both head and tail, through the assignment after the
            // branch.
            if (s_firstwarning == null)
            {
                s_firstwarning = warning;
                warning_counter++;
            }
            else
            {
                //For first 100 warnings
                if (warning_counter < 100)
                {
                    s_lastwarning.setNextWarning (warning);
                    warning_counter++;
                }
                else
                {
                    //For warnings greater than 100
                    s_firstwarning = s_firstwarning.getNextWarning ();
                    s_lastwarning.setNextWarning (warning);
                }
            }
            s_lastwarning = warning;
        }
    }
    public void setCursorName (String name) throws java.sql.SQLException {
        synchronized (s_connection.s_mutex)
        {
            s_Chk ();
            // A null cursor name is rejected before the property list is read.
            if (name == null)
                s_connection.s_InvArg ();
            try
            {
                stmtProp_ = s_stmtHandler.GetStmtPropertyList();
                stmtProp_.SetStringProperty (
                    361, 
                    0,
                    name
                );
            } catch ( ssa.SsaException ssae) {
                s_connection.s_AddAndThrowError(ssae);
            }
            return;
        }
    }

    public boolean execute (String qry) throws java.sql.SQLException {
        synchronized (s_connection.s_mutex)
        {
            if (qry == null)
            {
                s_connection.s_AddAndThrowError ("D1095");
            }
            s_exec (qry);
            // True exactly when s_exec built a result set, that is, when the row count was -1.
            if (s_resultset != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    public java.sql.ResultSet getResultSet () throws java.sql.SQLException {
        // A non-negative row count means the last execution was an update, so there is no result
        // set to return.
        if (stmt_rowcount >= 0) return null;
        return s_resultset;
    }
    public int getUpdateCount () throws java.sql.SQLException {
        // Reads then resets the count, so a second call returns -1, which JDBC callers take as no
        // more update counts.
        int res = stmt_rowcount;
        stmt_rowcount = -1;
        return res;
    }
    public boolean getMoreResults () throws java.sql.SQLException {
        synchronized (s_connection.s_mutex)
        {
            // The current result set is closed and the row count set to -1, so getUpdateCount then
            // reports -1. The method always returns false.
            if (s_resultset != null) {
                stmt_rowcount = -1;
                s_resultset.close ();
                s_resultset = null;
            }
        }
        return false;
    }
    public boolean getMoreResults (int current) throws java.sql.SQLException {
        return false;
    }
    public void setFetchDirection (int which) throws java.sql.SQLException {
        if ((which != ResultSet.FETCH_FORWARD) &&
                (which != ResultSet.FETCH_REVERSE) &&
                (which != ResultSet.FETCH_UNKNOWN))
            s_connection.s_AddAndThrowError("D1104");
        else
            fetchdirection = which;
    }
    public int getFetchDirection () throws java.sql.SQLException {
        return fetchdirection;
    }
    public void setFetchSize (int rows) throws java.sql.SQLException {
        // Negative sizes raise D1009 and zero is accepted.
        if (rows < 0)
            s_connection.s_AddAndThrowError ("D1009");
        fetchsize = rows;
    }
    public int getFetchSize () throws java.sql.SQLException {
        return fetchsize;
    }
    public int getResultSetConcurrency () throws java.sql.SQLException {
        return rescon;
    }
    public int getResultSetType () throws java.sql.SQLException {
        return restype;
    }
    public void addBatch (String sql) throws java.sql.SQLException {
        synchronized (s_connection.s_mutex)
        {
            // Nothing is checked here. A null entry later reaches executeUpdate_int, raises D1095
            // and ends the batch with a BatchUpdateException.
            sql_array.add(sql);	
        }
    }
    public void clearBatch () throws java.sql.SQLException {
        synchronized (s_connection.s_mutex)
        {
            sql_array.clear();
            // Resets is_batch_update together with emptying the queue.
            is_batch_update = false;
        }
    }
    public int[] executeBatch () throws java.sql.SQLException {
        synchronized (s_connection.s_mutex)
        {
            // The size is taken before the loop. Each pass removes the head, so the index into
            // sql_array is always 0.
            int size = sql_array.size ();
            int[] update_counts = new int [size];
            int exec_count = 0;
            for (int i=0; i < size; i++)
            {
                try {
                    // Each pass takes the head of the queue. With five queued and the third
                    // failing, the BatchUpdateException carries two counts and the last two are
                    // dropped, so the next batch does not run them.
                    update_counts[i] = executeUpdate_int ((String) (sql_array.remove (0)));						
                    exec_count++;
                } catch (java.sql.SQLException sqlex) {
                    // Only the first exec_count entries of update_counts were filled, so exactly that
                    // prefix is copied into the exception's update counts.
                    int[] successval = new int[exec_count];
                    for (int j = exec_count; j > 0; j--) {
                        successval[j-1] = update_counts[j-1];
                    }
                    sql_array.clear();
                    throw new java.sql.BatchUpdateException(sqlex.getMessage(), sqlex.getSQLState(),sqlex.getErrorCode(), successval );
                }
            }
            // Every queued statement ran, so the queue is empty and each slot holds its update
            // count.
            return update_counts;
        }
    }

    public java.sql.Connection getConnection () throws java.sql.SQLException {
        return s_connection;	
    }

    /** JDBC 3.0 method, not supported. */
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        s_connection.s_AddAndThrowError("IM001");
        return false;
    }
    /** JDBC 3.0 method, not supported. */
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        s_connection.s_AddAndThrowError("IM001");
        return false;
    }
    /** JDBC 3.0 method, not supported. */
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        s_connection.s_AddAndThrowError("IM001");
        return false;
    }
    /** JDBC 3.0 method, not supported. */
    public ResultSet getGeneratedKeys() throws SQLException {
        s_connection.s_AddAndThrowError("IM001");
        return null;
    }
    /** JDBC 3.0 method. */
    public int getResultSetHoldability() throws SQLException {
        // A fixed answer, not read from the connection or the handle.
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }
    /** JDBC 3.0 method, not supported. */
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        s_connection.s_AddAndThrowError("IM001");
        return 0;
    }
    /** JDBC 3.0 method, not supported. */
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        s_connection.s_AddAndThrowError("IM001");
        return 0;
    }
    /** JDBC 3.0 method, not supported. */
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        s_connection.s_AddAndThrowError("IM001");
        return 0;	
    }	

    /** JDBC 4.0 method. */
    public boolean isClosed() throws SQLException {
        return s_isclosed;
    }
    /** JDBC 4.0 method, not supported. */
    public void setPoolable(boolean poolable) throws SQLException {
        s_connection.s_AddAndThrowError("IM001");
    }
    /** JDBC 4.0 method. Statements are not pooled. */
    public boolean isPoolable() throws SQLException {
        return false;
    }
    /** JDBC 4.1 method, not supported. */
    public void closeOnCompletion() throws SQLException {
        s_connection.s_AddAndThrowError("IM001");
    }
    /** JDBC 4.1 method. closeOnCompletion is not supported, so this is always false. */
    public boolean isCloseOnCompletion() throws SQLException {
        return false;
    }
    /** JDBC 4.0 method. Unwraps only to an interface this statement implements. */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only this object itself is returned, cast to the requested type. Any other type raises
        // IM001.
        if (iface.isInstance(this))
            return iface.cast(this);
        s_connection.s_AddAndThrowError("IM001");
        return null;
    }
    /** JDBC 4.0 method. */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }
}
