/*
 * Implements java.sql.Connection on top of SSA_DBC handles, adding failover across a list of
 * servers and the routing of read work to a secondary server. The public constructor parses the
 * URL and properties, then does one of three things: connects to one server, tries a '|'-separated
 * pair in turn, or scans a comma-separated list for the server whose role is primary. dbc_ is the
 * handle that statements and property calls use; it normally points at primary_dbc, or at
 * secondary_dbc for eligible read transactions. The handles call back into role_change,
 * new_read_level, new_connection_properties and related methods, which mostly record flags that
 * commit_int and rollback later act on. Once wait_rollback is set, s_Chk rejects calls with an
 * expect-rollback error until rollback() has reconnected; errors are queued in
 * firsterror/lasterror and thrown through s_ChkErrors, and most public methods lock the shared
 * s_mutex.
 */
package solid.jdbc;

import java.security.AccessControlException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import solid.ssc.SolidServerControl;

import ssa.SSA;
import ssa.SSA_DBC;
import ssa.SSA_PROP;
import ssa.SSA_ROLECHANGE;
import ssa.SSA_STMT;
import ssa.SsaException;
import ssa.n_ConnectionStatus;
import ssa.n_Dbc;
import ssa.s_Dbc;
import ssa.s_PropContainer;
import ssa.s_TfEv;

/**
The class implements the JDBC 2.0 Connection interface
*/

public final class SolidConnection implements Connection, SSA_ROLECHANGE
{
   /**
    * Path handed to nativeEncrypt on the strong-encryption connect; the constructor overwrites it
    * with the solid_gskit_path property, which leaves it null when that property is absent.
    */
   private String GSKitPath ="";
   /**
    * Name of the native library that loadDll tries to load; the constructor puts it into the error
    * message when loading fails.
    */
   private String dll="";
   /**
    * Role codes compared with getRole(): is_primary accepts PRIMARY_ALONE, PRIMARY_ACTIVE and
    * STANDALONE, is_secondary accepts only SECONDARY_ACTIVE, and WAIT makes wait_switch block
    * until the role settles.
    */
   static final int TF_HSB_STATE_PRIMARY_ALONE =1;
   static final int TF_HSB_STATE_STANDALONE =5;
   static final int TF_HSB_STATE_PRIMARY_ACTIVE =2;
   static final int TF_HSB_STATE_SECONDARY_ALONE =3;
   static final int TF_HSB_STATE_SECONDARY_ACTIVE =4;
   static final int TF_HSB_STATE_WAIT =6;

   /**
    * TF1_ROLLBACK_EXPECTED is the vendor code of the connection-switch error. When tf_level > 0,
    * the next three codes are turned into that error by s_AddAndThrowError(SsaException), and
    * SRV_ERR_THROWOUT marks the connection closed.
    */
   static final int TF1_ROLLBACK_EXPECTED = 25216;
   static final int DBE_ERR_TRXREADONLY =10013;
   static final int SRV_ERR_COMERROR =14503;
   static final int SRV_ERR_BROKENCONN =14518;
   static final int SRV_ERR_THROWOUT =14519;
   /**
    * Isolation codes that arrive in new_connection_properties; that method maps each to an SSA
    * level, with VERSIONING treated as SERIALIZABLE.
    */
   static final int SQLSRV_TRXISO_READ_UNCOMMITTED = 1;
   static final int SQLSRV_TRXISO_READ_COMMITTED = 2;
   static final int SQLSRV_TRXISO_REPEATABLE_READ = 4;
   static final int SQLSRV_TRXISO_SERIALIZABLE = 8;
   static final int SQLSRV_TRXISO_VERSIONING = 16;


  /**
   * Head and tail of the warning chain returned by getWarnings; AddWarning uses warning_counter to
   * cap the chain length.
   */
  private SQLWarning s_firstwarning = null;
  private SQLWarning s_lastwarning = null;
  private int warning_counter = 0;

  final int TRANSACTION_NONE = Connection.TRANSACTION_NONE;
  final int TRANSACTION_READ_UNCOMMITTED = Connection.TRANSACTION_READ_UNCOMMITTED;
  final int TRANSACTION_READ_COMMITTED = Connection.TRANSACTION_READ_COMMITTED;
  final int TRANSACTION_REPEATABLE_READ = Connection.TRANSACTION_REPEATABLE_READ;
  final int TRANSACTION_SERIALIZABLE = Connection.TRANSACTION_SERIALIZABLE;


  /**
   * Error queue: each s_AddAndThrowError variant appends here, and s_ChkErrors removes and throws
   * the head.
   */
  private SQLException firsterror = null;
  private SQLException lasterror = null;

  /**
   * Statement cache size taken from the StatementCache property (negative or unparsable values
   * leave 0) and passed to each new s_Dbc.
   */
  private int cachesize = 0;
  private boolean adminonly;
  private String username;
  private String conurl;
  private String passwd;
  private String productname;
  private String productversion;
  /**
   * Handle used for statements, transactions and property reads; null after close, and while a
   * failover reconnect is searching for a primary.
   */
  private SSA_DBC dbc_;
  /**
   * Property list of whichever handle was read last; most getters fetch it afresh from dbc_ before
   * reading, so a stale value here is harmless.
   */
  private SSA_PROP conProp_;
  private boolean autoCommit_ = true;
  /**
   * transaction_isolation_ holds an SSA isolation code, not a JDBC constant; it stays -1 until
   * getTransactionIsolation, setTransactionIsolation or a callback sets it.
   */
  private int default_transaction_isolation_;
  private int transaction_isolation_ = -1;
  private boolean isReadOnly_;		/* Only read-write connections supported ! */
  /**
   * With the sentinel value, serverConnect sends no execution timeout to the server at all.
   */
  private static final int EXEC_TIMEOUT_PROP_UNSET = -1;
  private int exec_timeout_ms = EXEC_TIMEOUT_PROP_UNSET;
  /**
   * login_timeout_ms also bounds the retry loop over a '|' pair in the constructor; 0 means one
   * round only. idle_timeout_min is sent only when it is not -1.
   */
  private int login_timeout_ms = 0;
  private int idle_timeout_min = -1;
  /**
   * Both linger values are sent in serverConnect only when they differ from -1.
   */
  private int socket_linger = -1;
  private int socket_lingertime = -1;
  /**
   * When set, close() returns this connection to the pool through freeConnection instead of
   * disconnecting, and 08S01 errors are reported to it.
   */
  private SolidPooledConnection solidPC = null;
  private String appinfo = null;
  private Calendar timeZoneCalendar = null;
  private Calendar tmpCalendar = null;

  /**
   * Starts true and turns false only after a connect succeeds; isClosed(), isValid and s_Chk all
   * read it.
   */
  private boolean isClosed = true;

  // Whether the driver uses ASCII (true) or Unicode (false) communication.
  private boolean s_ascii;
  /**
   * Pass-through modes are sent on the first serverConnect and then set to null, so reconnects
   * made later by failover do not send them again.
   */
  private String sql_passthru_read_mode = null;
  private String sql_passthru_write_mode = null;
  /**
   * Catalog and schema names from properties, applied as SQL statements by defaultProp.
   */
  private String set_catalog = null;
  private String set_schema = null;
  /**
   * Default block size, replaced by the server's value in defaultProp.
   */
  protected int blobsize = SolidConst.BLOBSIZE;
  /**
   * When true, serverConnect builds an n_Dbc with host and port instead of an s_Dbc.
   */
  protected boolean sma_driver = false;
  protected boolean useStrongEncryption = false;

  /** Whether the server supports catalogs. */
  protected boolean isCatalogSupp_ = false;
  /**
   * useCharPadding and isUTF8 are both read back from the server in defaultProp; the initial
   * values only hold until then.
   */
  protected boolean useCharPadding = false;

  protected boolean isUTF8 = false;

  /**
   * Passed to the s_Dbc constructor; set from solid_use_encryption, which defaults to YES.
   */
  protected boolean encrypt = true;

  /*
     HotStandby 
  */
  protected Object s_mutex;
  /**
   * tf_level is 0 for NONE, 1 for CONNECTION, 3 for SESSION or a parsed number; tc_level is 1 for
   * READ_MOSTLY or WRITE_MOSTLY. Both zero disables all failover and secondary logic.
   */
  protected int tf_level = 0;
  protected int tc_level = 0;
  /**
   * Time in ms for which rollback() keeps retrying the reconnect after a switch.
   */
  protected int tf_reconnect_timeout = 10*1000;
  /**
   * tf_urls holds tf_count candidate servers; restore_primary_connection reorders it in place so
   * that the server found as primary ends up last.
   */
  protected int tf_count = 0;
  protected SolidUrl[] tf_urls;
  protected SolidUrl tf_primary_url;
  protected SolidUrl tf_secondary_url;
  protected SolidUrl tf_standby_url;
  /**
   * Once wait_rollback is true, s_Chk answers every call with the expect-rollback error until
   * rollback() clears it; wait_rollback_seen counts how many such errors were raised since it was
   * set.
   */
  protected boolean wait_rollback = false;
  protected int wait_rollback_seen = 0;

  /**
   * Extra connection to a secondary-role server, watched by waiting_thread; both are created in
   * restore_standby_connection and torn down by kill_waiting_thread.
   */
  protected SSA_DBC standby_dbc = null;
  protected WaitingThread waiting_thread = null;

  /**
   * Statements to notify after a reconnect; null slots are reused, and statements are tracked only
   * when tf_level or tc_level is nonzero.
   */
  protected SolidStatement[] allocated_stmts = null;
  protected int allocated_stmts_size = 0;

  private SSA_DBC primary_dbc;
  private SSA_DBC secondary_dbc;
  /**
   * Read level reported by new_read_level; it is written to the secondary's outgoing property
   * 14002 before each of its EndTran calls, and on new s_Dbc connects.
   */
  private long tc_read_level = 0;
  private String tc_primary = null;
  private String tc_secondary = null;

  /**
   * Set by callbacks; when tc_wait_reassignment is true, the next commit first reconnects or
   * reassigns the secondary.
   */
  protected boolean tc_new_read_level = false; 
  protected boolean tc_wait_reassignment = false; 
  /**
   * Index into tc_spoke for the secondary connect string; 0 means there is no secondary.
   */
  private int tc_spoke_id = -1;
  private String tc_spoke[] = null;
  /**
   * Properties merged in by new_connection_properties; serverConnect sends them as property 15002
   * on every new s_Dbc.
   */
  private s_PropContainer tc_connection_properties;
  /**
   * Keeps all work on the primary; set by WRITE_MOSTLY, and by choosing REPEATABLE_READ or
   * SERIALIZABLE in tc mode.
   */
  private boolean tc_write_mostly = false;

  /**
   * While at_commit is true, role_change only stores the new role in at_commit_new_role, and
   * commit_int replays it once the commit has ended.
   */
  private boolean at_commit;
  private int at_commit_new_role;

  public void finalize()
  {
      // Stops the standby watcher thread, so it does not keep running against a connection nothing
      // references.
      kill_waiting_thread();
  }

  /**
   * Finds a primary again and then either drops the secondary and standby connections or rebuilds
   * them, depending on the primary's role.
   */
  protected void restore_tf_connection() throws SQLException
  {
      // Created when missing, so the callbacks and serverConnect always have a container to merge
      // into and send.
      if (tc_connection_properties == null) tc_connection_properties = new s_PropContainer();

      restore_primary_connection();

      wait_rollback = false;
      wait_rollback_seen = 0;
      // The primary reports which tc_spoke entry restore_secondary_connection should use.
      if (primary_dbc != null) { tc_spoke_id = primary_dbc.get_spoke_id(); }
      // A primary with no active partner, or no primary at all, leaves nothing to route reads to
      // or stand by on.
      if (primary_dbc == null || primary_dbc.getRole() == TF_HSB_STATE_PRIMARY_ALONE || 
                                 primary_dbc.getRole() == TF_HSB_STATE_STANDALONE) {
          /* No active secondary: drop the secondary and standby connections */
          if (secondary_dbc != null) {
              try { secondary_dbc.Disconnect(); } catch (SsaException err) {} 
              secondary_dbc = null;
          }

          if (standby_dbc != null) {
              try { 
                  // Callbacks are detached before disconnecting, so the dropped standby handle no
                  // longer calls into this object.
                  standby_dbc.set_role_change_callback(null);
                  standby_dbc.set_prop_change_callback(null);
                  standby_dbc.Disconnect(); 
              } catch (SsaException err) {} 
              standby_dbc = null;
          }
      } else {
          // The secondary is used only in tc mode without write-mostly; the standby is used only
          // when failover is on.
          if (tc_level > 0 && !tc_write_mostly) restore_secondary_connection();
          if (tf_level > 0) restore_standby_connection();
          // Falls back to the primary when no other step left a handle in dbc_.
          if (dbc_ == null) dbc_ = primary_dbc;
      }

      // Cleared again because the connect attempts above go through serverConnect, whose error
      // path can set wait_rollback when tf_level > 0.
      wait_rollback = false;
      try {
          conProp_ = dbc_.GetConnectPropertyList();
      } catch (SsaException err) {}
  }

  /**
   * Stops the standby watcher. The standby connection the thread was built with is broken first,
   * and then the thread is joined; the reference is cleared, so later calls return at once.
   */
  protected void kill_waiting_thread()
  {
      if (waiting_thread == null) return;

      if (standby_dbc != null) standby_dbc.BreakConnect();
      try {
          waiting_thread.join();
      } catch (InterruptedException err) {}

      waiting_thread = null;
  }

  private boolean is_primary(int state)
  {
      return (state == TF_HSB_STATE_PRIMARY_ALONE ||
             state == TF_HSB_STATE_PRIMARY_ACTIVE ||
             state == TF_HSB_STATE_STANDALONE);
  }

  private boolean is_secondary(int state)
  {
      return (state == TF_HSB_STATE_SECONDARY_ACTIVE);
  }

  /**
   * Blocks only while the handle reports the WAIT role, waiting on a transfer event for dbc_;
   * errors while waiting are ignored, and the caller reads the role again afterwards.
   */
  private void wait_switch()
  {
      if (dbc_.getRole() != TF_HSB_STATE_WAIT) return;

      s_TfEv wait_ev = new s_TfEv(dbc_, 1);
      try { wait_ev.WaitForEvent(); } catch (SsaException err) {}
      wait_ev.done();
  }

  /**
   * Disconnects dbc_ and tries every tf_urls entry in order; the first server whose role counts as
   * primary becomes dbc_ and primary_dbc. Throws the last connect error, or 08001 if none was
   * seen.
   */
  protected void restore_primary_connection() throws SQLException
  {
      SQLException lasterr = null;

      if (dbc_ != null) {
          try { dbc_.Disconnect(); } catch (SsaException err) {}
          dbc_ = null;
      }

      // isClosed stays true for the whole scan and only turns false on the server that is accepted
      // as primary.
      isClosed = true;
      for (int i = 0; i < tf_count; i++) {
          SolidUrl url = tf_urls[i];

          try {
              isClosed = true;
              serverConnect(url.host, url.port, url.uid, url.pwd);

              // A server still switching roles gets the chance to settle before its role is
              // checked.
              wait_switch();
                  
              if (is_primary(dbc_.getRole())) {
                  isClosed = false;
                  tf_primary_url = url;
                  // Swaps the primary with the last entry. Example: [A, B, C] with B primary at
                  // i=1 becomes [A, C, B], so the next scan tries A and C before B.
                  tf_urls[i] = tf_urls[tf_count-1];   
                  tf_urls[tf_count-1] = url;
                  break;
              } else {
                  try {
                      dbc_.Disconnect();
                  } catch (SsaException err) { }
                  dbc_ = null;
                  isClosed = true;
              }
          } catch (SQLException sqle) {
              lasterr = sqle;
          }
      }
      // A short pause before failing, which gives the caller's retry loop in rollback() a spacing
      // between attempts.
      if (isClosed) {
          try { Thread.sleep(100); } catch (java.lang.InterruptedException err) {}
      }
      if (isClosed) {
          dbc_ = null;
          if (lasterr != null) throw lasterr;
          s_AddAndThrowError("08001");
      }
      // The callbacks are registered only on the handle accepted as primary.
      dbc_.set_role_change_callback(this);
      dbc_.set_prop_change_callback(this);
      primary_dbc = dbc_;
  }

  /**
   * Connects to url and keeps the handle in dbc_ only if its role is SECONDARY_ACTIVE. Otherwise
   * it returns false with dbc_ null, so callers must save and restore dbc_ around the call. The
   * current primary's url is skipped.
   */
  protected boolean connect_secondary(SolidUrl url)
  {
      dbc_ = null;

      if (url.equals(tf_primary_url)) return false;

      try {
          serverConnect(url.host, url.port, url.uid, url.pwd);

          wait_switch();

          if (is_secondary(dbc_.getRole()))
              return true;

          dbc_.Disconnect();
      } catch (SsaException dbe) {
      } catch (SQLException sqle) { }

      dbc_ = null;
      return false;
  }

  /**
   * Replaces the secondary connection: it first tries the tc_spoke entry chosen by tc_spoke_id,
   * then every list url. dbc_ moves to the new secondary only when use_secondary_dbc allows it.
   */
  protected void restore_secondary_connection()
  {
      SSA_DBC tmp_dbc = dbc_;
      SSA_PROP tmp_conProp = conProp_;

      if (secondary_dbc != null) {
          try { secondary_dbc.Disconnect(); } catch (SsaException err) {}
          secondary_dbc = null;
      }
      tf_secondary_url = null;

      if (tc_spoke_id == 0) {
          /* Notified, that there's no secondary */
          return;    
      }

      // A null tc_spoke, an index out of range or a malformed string throws here; the catch below
      // turns that into the fallback scan of tf_urls.
      try {
          int space1, space2;
          String host = "localhost";
          String port;
          String connectstring = tc_spoke[tc_spoke_id];
          // Skips the first field, then any run of spaces; the next space splits host from port.
          // Example: "tcp myhost 1315" gives host "myhost" and port "1315", while "tcp 1315" keeps
          // host "localhost" with port "1315".
          space1 = connectstring.indexOf(" ",3);
          space2 = -1;
          if (space1 > 0) {
              while(true) {
                  if (space1 >= connectstring.length()) break;
                  if (connectstring.charAt(space1) != ' ') break;
                  space1++;
              }
              space2 = connectstring.indexOf(" ",space1);
          }
          if (space2 != -1) {
              host = connectstring.substring(space1,space2);
              port = connectstring.substring(space2+1);
          } else {
              port = connectstring.substring(space1);
          }

          connectstring = new StringBuffer().append("jdbc:solid://").append(host).append(":").append(port).toString();
          // User, password and properties are taken from the first list entry.
          SolidUrl url = new SolidUrl(connectstring, tf_urls[0].uid, tf_urls[0].pwd, tf_urls[0].info);
          if (connect_secondary(url))
              tf_secondary_url = url;
      } catch (Exception e) { }

      if (tf_secondary_url == null) { 
          for (int i = 0; i < tf_count; i++) {
              if (connect_secondary(tf_urls[i])) { 
                  tf_secondary_url = tf_urls[i];
                  break;
              }
          }
      }

      // The secondary gets only the property callback; role changes are followed through the
      // primary.
      if (dbc_ != null) dbc_.set_prop_change_callback(this);
      secondary_dbc = dbc_;
      // conProp_ is restored because serverConnect overwrote it with the secondary's list.
      if (!use_secondary_dbc()) dbc_ = tmp_dbc;
      conProp_ = tmp_conProp;
  }
  
  /**
   * Replaces the standby connection with the first list server in the secondary role and starts a
   * daemon WaitingThread that is given the standby handle, the working handle and this connection.
   */
  protected void restore_standby_connection() throws SQLException
  {
      SSA_DBC tmp_dbc = dbc_;
      SSA_PROP tmp_conProp = conProp_;

      if (standby_dbc != null) {
          try { 
              standby_dbc.set_role_change_callback(null);
              standby_dbc.set_prop_change_callback(null);
              standby_dbc.Disconnect();
          } catch (SsaException err) {} 
          standby_dbc = null;
      }

      for (int i = 0; i < tf_count; i++) {
          if (connect_secondary(tf_urls[i])) {
              tf_standby_url = tf_urls[i];
              standby_dbc = dbc_;
              break;
          }
      }

      if (standby_dbc != null) {
          waiting_thread = new WaitingThread(standby_dbc, tmp_dbc, this);
          // As a daemon thread, it does not keep the JVM alive on its own.
          waiting_thread.setDaemon(true);
          waiting_thread.start();
      }

      // dbc_ is reset because connect_secondary overwrote it.
      if (use_secondary_dbc()) {
          dbc_ = secondary_dbc;
      } else {
          dbc_ = tmp_dbc;
      }
      conProp_ = tmp_conProp;
  }

  /**
   * Reads may go to the secondary only if all hold: not write-mostly, a secondary exists,
   * autocommit is off, and the SSA isolation code is no higher than READ_COMMITTED. Any
   * REPEATABLE_READ transaction stays on the primary.
   */
  boolean use_secondary_dbc() {
      if (tc_write_mostly) return false;
      if (secondary_dbc == null) return false;
      if (autoCommit_) return false;
      if (transaction_isolation_ > SSA.SSA_TRXISO_READ_COMMITTED) return false;
      return true;
  }

  /**
  Creates a connection that copies the settings of another connection
  @param dbc the server connection to use
  @param other the connection whose settings are copied
  */
  protected SolidConnection(SSA_DBC dbc, SolidConnection other) throws SQLException
  {
	  // The copy takes references to tf_urls, the calendars and s_mutex rather than new objects,
	  // so list reordering and locking are shared with other. primary_dbc and secondary_dbc are
	  // not copied, so close() disconnects dbc_ itself.
	  dbc_ = dbc;
	  cachesize = other.cachesize;
	  adminonly = other.adminonly;
	  username = other.username;
	  conurl = other.conurl;
	  passwd = other.passwd;
	  productname = other.productname;
	  productversion = other.productversion;
	  conProp_ = other.conProp_;
	  autoCommit_ = other.autoCommit_;
	  transaction_isolation_ = other.transaction_isolation_;
	  isReadOnly_ = other.isReadOnly_;
	  exec_timeout_ms = other.exec_timeout_ms;
	  login_timeout_ms = other.login_timeout_ms;
	  socket_linger = other.socket_linger;
	  socket_lingertime = other.socket_lingertime;
	  isCatalogSupp_ = other.isCatalogSupp_;
	  useCharPadding = other.useCharPadding;
	  appinfo = other.appinfo;
	  timeZoneCalendar = other.timeZoneCalendar;
	  tmpCalendar = other.tmpCalendar;
	  isClosed = other.isClosed;
	  tf_level = other.tf_level;
	  tc_level = other.tc_level;
	  tf_count = other.tf_count;
	  tf_urls = other.tf_urls;
          default_transaction_isolation_ = other.default_transaction_isolation_;
          isUTF8 = other.isUTF8;
          s_mutex = other.s_mutex;
	  solidPC = null;
  }

  /**
   * Builds a handle of the chosen kind, sets its connect properties and calls Connect(tf_level,
   * tc_level); every SsaException becomes an SQLException through s_AddAndThrowError. On success,
   * dbc_ and conProp_ refer to the new handle.
   */
  private final void serverConnect(String server, int serverPort, String uid , String pwd) throws SQLException {
     s_Dbc sdbc = null;

     // A missing host fails with 08001 before any handle is created.
     if (server == null) s_AddAndThrowError("08001");
     if (sma_driver){
         dbc_ = new n_Dbc(server, serverPort, uid, pwd, (n_ConnectionStatus)s_mutex);
     }  
     else{
       // The "localserver" name with port 0 builds an n_Dbc without host or port.
       if (server.equalsIgnoreCase("localserver") && serverPort == 0){
          // connect to dynamic server(s)
          dbc_ = new n_Dbc(uid, pwd, (n_ConnectionStatus)s_mutex);
       }
       else{
        try {
          sdbc = new s_Dbc(server, serverPort, uid, pwd, cachesize, encrypt, useStrongEncryption);
        } catch (SsaException dbe) {
          s_AddAndThrowError(dbe);
        }

        sdbc.setAppInfoString(appinfo);
        sdbc.setClientVersionString("JDBC 7.0.0.7 Build 2013-08-27");
        dbc_ = sdbc;
       
        // Extra outgoing properties are added only on the s_Dbc path: the merged callback
        // properties and, in tc mode, the known read level.
        s_PropContainer prli = dbc_.get_propsout();
        if (tc_connection_properties != null)
            prli.s_putProli(15002, tc_connection_properties);


        if (tc_level > 0 && tc_read_level > 0)
            prli.s_putBigInteger(14002, tc_read_level);
       }
     }	
     // These properties are set before Connect below, so they travel with the connect request.
     try { 
        conProp_ = dbc_.GetConnectPropertyList();
	conProp_.SetBooleanProperty(354, 0, adminonly);
        conProp_.SetIntegerProperty(6, 0, login_timeout_ms);			     
        if (socket_linger != -1)
          conProp_.SetIntegerProperty(424, 0, socket_linger);
        if (socket_lingertime != -1)
          conProp_.SetIntegerProperty(425, 0, socket_lingertime);
        if (exec_timeout_ms != EXEC_TIMEOUT_PROP_UNSET)
	  conProp_.SetIntegerProperty(7, 0, exec_timeout_ms);
        if (idle_timeout_min != -1)
           conProp_.SetIntegerProperty(406, 0, idle_timeout_min);    
        if (sql_passthru_read_mode != null) {
           conProp_.SetStringProperty(408, 0, sql_passthru_read_mode);
           sql_passthru_read_mode = null;
        }
        if (sql_passthru_write_mode != null) {
           conProp_.SetStringProperty(409, 0, sql_passthru_write_mode);
           sql_passthru_write_mode = null;
        }
        if (cdc_connection) {
           conProp_.SetIntegerProperty(418,0,1);
        }
        if (sql_mapping_enabled != -1) {
           conProp_.SetIntegerProperty(419, 0, sql_mapping_enabled);
        }
        
        // Connect strings list the server being connected first, then the other list entries as
        // "host port" without it. Example: list A:1, B:2 connecting to B:2 gives ["B 2", "A 1",
        // null]; the array has tf_count+1 slots, so one stays null when the server is in the list.
        if (tf_count > 0) {
            String[] connect_strings = new String[tf_count+1];
            connect_strings[0] = new String(new StringBuffer().append(server).append(" ").append(serverPort).toString());
            int ind = 1;
            for (int i = 0; i < tf_count; i++) {
                SolidUrl url = tf_urls[i];
                int port = url.port;
                String host = url.host;
                if (host.equals(server) && port == serverPort) continue;
                connect_strings[ind] = new String(new StringBuffer().append(host).append(" ").append(port).toString());
                ind++;
            }
            dbc_.set_connect_strings(connect_strings);
        }

        // Autocommit is applied before Connect, so a reconnect keeps the mode the caller last
        // chose.
        dbc_.setAutoCommit(autoCommit_);

        dbc_.Connect(tf_level,tc_level);
        // With strong encryption, a second step follows Connect: the handle's secret is encrypted
        // with the server's public key through nativeEncrypt and sent back by
        // ConnectWithCredentials.
        if (useStrongEncryption == true){  /* Credentials-based connection */
           byte[] secret = dbc_.getCredentials();
           byte[] publickey = dbc_.getPublicKey();
           byte[] encSecret = encrypt(secret, publickey);
           dbc_.ConnectWithCredentials(encSecret,tf_level);
        }
	
      } catch (SsaException dbe) {
       s_AddAndThrowError(dbe);		
      }
  }

  /**
   * Rebuilds the secondary when a reassignment is pending and copies the current autocommit to it.
   * Otherwise it sends the read level and rolls the secondary back, and reconnects it if that
   * fails. The local conProp_ hides the field, which stays unchanged.
   */
  void do_secondary_reassignment()
  {
            try {
                if (tc_wait_reassignment) {
                    SSA_PROP conProp_ = null;
                    restore_secondary_connection();
                    if (secondary_dbc != null) {
                        conProp_ = secondary_dbc.GetConnectPropertyList();
                        conProp_.SetBooleanProperty(9, 0, autoCommit_);
                    }
                } else {
                    try {
                        secondary_dbc.get_propsout().s_putBigInteger(14002, tc_read_level);
                        secondary_dbc.EndTran(SSA.SSA_ENDTRAN_ROLLBACK);
                    } catch (SsaException err) {
                        restore_secondary_connection();
                    }
                }
            } catch (SsaException dbe) { }
            // Cleared whatever the outcome, so a failed reassignment is not retried until a
            // callback sets the flag again.
            tc_wait_reassignment = false;
  }

  /**
   * Must run once a server connection exists. It first applies the configured catalog and schema
   * as SQL, then reads server-side defaults into fields, so server values replace anything set
   * earlier.
   */
  void defaultProp() throws SQLException {
    try {
       if (set_catalog != null) {
         SSA_STMT stmt = dbc_.AllocStmt();
         try {
             // The statement is dropped in finally, so a failing SET still releases it.
             stmt.ExecDirect(new StringBuffer().append("set catalog ").append(set_catalog).toString(), 0);
         } finally {
             stmt.FreeStmt(SSA.SSA_FREESTMT_DROP);
         }
       }

       if (set_schema != null) {
         SSA_STMT stmt = dbc_.AllocStmt();
         try {
             stmt.ExecDirect(new StringBuffer().append("set schema ").append(set_schema).toString(), 0);
         } finally {
             stmt.FreeStmt(SSA.SSA_FREESTMT_DROP);
         }
       }

       conProp_ = dbc_.GetConnectPropertyList();
       // Autocommit is read back from the server, so the server's value wins over the local
       // default.
       autoCommit_ = conProp_.GetBooleanProperty(9, 0);
       default_transaction_isolation_ = conProp_.GetIntegerProperty(157, 0);
       isCatalogSupp_ = conProp_.GetBooleanProperty(351, 0);
       useCharPadding =conProp_.GetBooleanProperty(393, 0); 
       blobsize = conProp_.GetIntegerProperty(405, 0); 
       isUTF8 = dbc_.isUTF8();
       sql_mapping_enabled = conProp_.GetIntegerProperty(419, 0);
       errmap_version = conProp_.GetIntegerProperty(420, 0);
    } 
    catch (SsaException dbe) {
       s_AddAndThrowError(dbe);
    }
  }

  /**
   * Asks the server for its role by SQL and rolls back the read transaction; returns true only for
   * roles starting with PRIMARY or STANDALONE. It goes through prepareStatement, so isClosed must
   * already be false.
   */
  boolean checkRole() throws SQLException {
     PreparedStatement ps = prepareStatement("SELECT HOTSTANDBY_ROLE()");
     ResultSet rs = ps.executeQuery(); 
     rs.next();
     String role = rs.getString(1);
     rollback();
     ps.close();
     return role.startsWith("PRIMARY") || role.startsWith("STANDALONE");
  }

  /**
   * Connects, marks the connection open so checkRole can run, and closes again if the server is
   * not primary.
   */
  boolean getPrimaryConnection(String server, int serverPort, String uid , String pwd) throws SQLException {
     serverConnect(server, serverPort, uid , pwd);
     isClosed = false;
     // At this point in the constructor primary_dbc is still null, so close() disconnects dbc_
     // directly.
     if (checkRole()) return true;
     else {close(); return false;}
  }

  SSA_DBC getPrimaryDbc() { return primary_dbc; }
  SSA_DBC getSecondaryDbc() { return secondary_dbc; }

  /**
   * Reads server property 154 from a freshly fetched list; it returns 0 only on the unreachable
   * path after a throw.
   */
  public int getServerCodeBaseInt() throws SQLException
  {
      s_Chk();
      try {
          conProp_ = dbc_.GetConnectPropertyList();
          return conProp_.GetIntegerProperty(154, 0);
      } catch (SsaException dbe) {
          s_AddAndThrowError(dbe);
          return 0;
      }
  }

  /**
   * Throws IM001 for features the connection does not support.
   */
  void nosupp() throws SQLException
  {
      s_AddAndThrowError("IM001");
  }

  /** Constructs this from the username, password,
  URL and properties

  @param username username for accessing the Solid server
  @param password password for accessing the Solid server
  @param conurl the string as given in Solid URL of JDBC 
  @param properties additional properties
  @param timeout login timeout in seconds
  */
  public SolidConnection(String username, String password, String conurl, Properties properties, int timeout)
      throws SQLException
  {
	  int port = 0;
	  String server = null;
	  String sec_server = null;
	  int sec_port = 0;
          String sec_uid = null;
	  String sec_pwd = null;
          SolidUrl url = null;
          SolidUrl main_url = null;
          String url_part = conurl;

	  productname = new String("Solid JDBC 2.0 driver");
      productversion = " ";

	  this.username = username;
	  this.conurl = conurl;
	  isClosed = true;
          // The timeout argument is in seconds; solid_login_timeout_ms below can replace it with a
          // millisecond value.
          login_timeout_ms = timeout * 1000;
          // The lock must exist before the first serverConnect, because n_Dbc receives it.
          s_mutex = new n_ConnectionStatus();
          cachesize = 0;

	  adminonly =false;
	  SQLException local_exception = null;
	  
	  try {
           // Cloned so the entries parsed from the URL do not change the caller's Properties.
           if (properties == null) 
               properties = new Properties();
           else
               properties = (Properties)properties.clone();
	   {
               // Trailing "?name=value" parts of the URL become properties
               url_part = new String(conurl);
               // Strips "?name=value" parts from the end. Example: "prefix h:1?a=1?b=2" stores
               // b=2, then a=1, leaving "prefix h:1". The scan stops at the first part without
               // '=', and that part stays in the URL.
               int last = url_part.length();
               int first = last-1;
               while (first > 0) {
                   if (url_part.charAt(first) != '?') {
                       first--;
                       continue;
                   }
                   String prop = url_part.substring(first+1, last);
                   int idx = prop.indexOf('=');
                   if (idx == -1) break;
                   properties.put(prop.substring(0,idx), prop.substring(idx+1));
                   last = first;
                   first--;
               }
               url_part = url_part.substring(0, last);
           }

           // A '|' separates the second server of a pair: the first 13 characters (the scheme
           // prefix) plus the text after '|' form its URL. Example: "prefix a:1|b:2" gives "prefix
           // a:1" and "prefix b:2".
           int idx = url_part.indexOf("|");
           if (idx >= 0) {
              String odbc_url = new StringBuffer().append(url_part.substring(0,13)).append(url_part.substring(idx+1)).toString();
              url_part = url_part.substring(0,idx);
              url =  new SolidUrl(odbc_url, null, null, properties);
              sec_port = url.port;
	      sec_server = url.host;
              sec_uid = url.uid;
              sec_pwd = url.pwd;
           }

	    // A non-numeric unknown value throws NumberFormatException, which the catch at the end
	    // turns into error 08004.
	    String tmp = properties.getProperty("solid_tf_level");
            if (tmp == null) {tf_level = 0;}
            else if (tmp.equalsIgnoreCase("NONE")) {tf_level = 0;}
            else if (tmp.equalsIgnoreCase("CONNECTION")) {tf_level = 1;}
            else if (tmp.equalsIgnoreCase("SESSION")) {tf_level = 3;}
            else tf_level = Integer.parseInt(tmp);

	    tmp = properties.getProperty("solid_preferred_access");
            if (tmp == null) {tc_level = 0;}
            else if (tmp.equalsIgnoreCase("READ_MOSTLY")) {tc_level = 1;}
            else if (tmp.equalsIgnoreCase("WRITE_MOSTLY")) {tc_level = 1; tc_write_mostly = true; }
            else tc_level = Integer.parseInt(tmp);

	    tmp = properties.getProperty("solid_tf1_reconnect_timeout");
            if (tmp != null) {
               tf_reconnect_timeout = Integer.parseInt(tmp);
            } else {
               tf_reconnect_timeout = 10*1000;
            }

            // The property asks for Unicode, so YES or no value means s_ascii is false, and NO
            // means true.
            tmp = properties.getProperty("solid_unicode_sql");
            if (tmp == null)
               s_ascii = false;
            else if (tmp.equalsIgnoreCase("YES"))
               s_ascii = false;
            else if (tmp.equalsIgnoreCase("NO"))
               s_ascii = true;
            else
               s_AddAndThrowError(new StringBuffer().append("Unknown value for solid_unicode_sql: ").append(tmp).toString(),
                                  "08004", 14506);

            tmp = properties.getProperty("solid_use_strong_encryption");
            if (tmp != null) {
                if (tmp.equalsIgnoreCase("YES")) {
				    useStrongEncryption = true;

						// Strong encryption needs the native library; if it cannot be loaded, the
						// constructor fails with vendor code 21301.
						if (loadDll() == false) {
               						s_AddAndThrowError(new StringBuffer().append("Failed to load dynamically loadable library ").append(dll).toString(),
                                  					"08004", 21301); }
							};
				}

            GSKitPath = properties.getProperty("solid_gskit_path");
            if (GSKitPath != null) {
            }

            tmp = properties.getProperty("solid_shared_memory");
            if (tmp != null) 
               if (tmp.equalsIgnoreCase("YES"))
                 sma_driver = true;

            this.sql_passthru_read_mode = properties.getProperty("solid_passthrough_read");
            this.sql_passthru_write_mode = properties.getProperty("solid_passthrough_write");
            this.set_catalog = properties.getProperty("solid_catalog");
            this.set_schema = properties.getProperty("solid_schema");

            // Each comma-separated entry gets the scheme prefix and the credentials parsed from
            // the whole URL. Example: "prefix a:1,b:2/x" gives tf_urls [prefix a:1, prefix b:2],
            // and url_part becomes "prefix b:2". Reaching 20 entries inside the loop throws, so at
            // most 20 servers fit.
            int i = url_part.indexOf(",");
            if (i >= 0) {
                SolidUrl url0 = new SolidUrl(url_part, this.username, password, properties);
                this.username = url0.uid;
                password = url0.pwd;

                tf_count = 0;
                String str = url_part;
                tf_urls = new SolidUrl[20];
                while (i >= 0) {
                    tf_urls[tf_count] = new SolidUrl(str.substring(0,i), this.username, password, properties);
                    tf_count++;
                    if (tf_count == 20) 
                        s_AddAndThrowError(new StringBuffer().append("Too many servers in the list in connect string ('").append(url_part).append("')'").toString(),
                                        "08004", 14506);
                    str = new StringBuffer().append("jdbc:solid://").append(str.substring(i+1)).toString();
                    i = str.indexOf(",");
                }
                // Anything after the last host:port, starting at the first slash past the
                // 13-character prefix, is dropped.
                int slash = str.indexOf("/",13);
                if (slash > 0) str = str.substring(0,slash);
                tf_urls[tf_count] = new SolidUrl(str, this.username, password, properties);
                tf_count++;
                url_part = str;
            }
            // With a list, main_url is its last entry; the credentials taken from it replace the
            // earlier ones.
            main_url =  new SolidUrl(url_part, this.username, password, properties);
            port = main_url.port;
	    server = main_url.host;
            this.username = main_url.uid;
            password = main_url.pwd;

            if (properties != null) {
              String adminuser = null;
              if ((adminuser = properties.getProperty("ADMIN_USER")) != null && adminuser.equalsIgnoreCase("true")) {
                adminonly =true;
              }
              String cs = properties.getProperty("StatementCache");
              if (cs != null) {
                try { 
                 int size = Integer.parseInt(cs);
                 if (size >= 0) cachesize = size;
                } 
                catch (NumberFormatException nfe) { }
              }
              // Values come from the Properties first and from system properties second;
              // unparsable numbers are ignored, and negative numbers leave the defaults.
              String timeout_s = get_con_property(properties, "solid_connection_timeout_ms");
              if (timeout_s != null) {
                try { 
                 // The timeout parameter is reused as scratch space; login_timeout_ms was already
                 // derived from it above.
                 timeout = Integer.parseInt(timeout_s);
                 if (timeout >= 0) exec_timeout_ms = timeout;
                } 
                catch (NumberFormatException nfe) { }
              }
              
              String login_timeout_s = get_con_property(properties, "solid_login_timeout_ms");
              if (login_timeout_s != null) {
                try {
                 timeout = Integer.parseInt(login_timeout_s);
                 if (timeout >= 0) login_timeout_ms = timeout;
                }
                catch (NumberFormatException nfe) { }
              }
              
              String idle_timeout_s = get_con_property(properties, "solid_idle_timeout_min");
              if (idle_timeout_s != null) {
                  try {
                      timeout = Integer.parseInt(idle_timeout_s);
                      if (timeout >= 0) idle_timeout_min = timeout;
                  }
                  catch (NumberFormatException err) {}
              }
              String linger_s = get_con_property(properties, "solid_socket_linger");
              if (linger_s != null) {
                try {
                  timeout = Integer.parseInt(linger_s);
                  // Only -1, 0 and 1 are accepted; any other number fails with HY092.
                  if (timeout == 0)
                    socket_linger = 0;
                  else if (timeout == 1)
                     socket_linger = 1;
                  else if (timeout == -1)
                     socket_linger = -1;
                  else
                    s_AddAndThrowError("HY092");
                }
                catch (NumberFormatException nfe) { }
              }  
              linger_s = get_con_property(properties, "solid_socket_linger_time");
              if (linger_s != null) {
                try {
                  timeout = Integer.parseInt(linger_s);
                  if (timeout >= 0)
                    socket_lingertime = timeout;
                }
                catch (NumberFormatException nfe) {}
              }
                appinfo = get_con_property(properties, "solid_appinfo");
                String yes_no_s = get_con_property(properties, "solid_use_encryption");
                if (yes_no_s == null) encrypt = true;
                else if (yes_no_s.equalsIgnoreCase("YES")) encrypt = true;
                else if (yes_no_s.equalsIgnoreCase("NO")) encrypt = false;
                else s_AddAndThrowError(new StringBuffer().append("Unknown value for solid_use_encryption: ").append(yes_no_s).toString(),
                                     "08004", 14506);

                yes_no_s = get_con_property(properties, "solid_cdc_connection");
                if (yes_no_s != null) {
                   if (yes_no_s.equalsIgnoreCase("YES")) this.cdc_connection = true;
                   else if (yes_no_s.equalsIgnoreCase("NO")) this.cdc_connection = false;
                   else s_AddAndThrowError(new StringBuffer().append("Unknown value for solid_cdc_connection: ").append(yes_no_s).toString(),
                                     "08004", 14506);
                }

                yes_no_s = get_con_property(properties, "solid_sql_mappingenabled");
                if (yes_no_s != null) {
                   if (yes_no_s.equalsIgnoreCase("YES")) sql_mapping_enabled = 1;
                   else if (yes_no_s.equalsIgnoreCase("NO")) sql_mapping_enabled = 0;
                   else s_AddAndThrowError(new StringBuffer().append("Unknown value for solid_sql_mappingenabled: ").append(yes_no_s).toString(),
                                     "08004", 14506);
                }
            }
	  }
          catch (Exception dbe)
          {
            s_AddAndThrowError(new StringBuffer().append("Connection refused exception '").append(dbe).append("' with URL='").append(url_part).append("'.").append(s_dumpstk(dbe)).toString(),
                            "08004", 14506);
          }
	  // An empty or missing user name or password fails even if the URL parsed well.
	  if (((this.username == null) || (this.username.length() < 1)) ||
	  	 ((password == null) || (password.length() < 1)))
	  {
	  	s_AddAndThrowError("Empty user name or password",
                           "08004",
                            14506);
	  }

          // tc mode without a server list gets a one-entry list, so it takes the list path below;
          // if building that entry fails, the single-server path is used instead.
          if (tc_level > 0 && tf_count == 0) {
              try {
                  tf_count = 1;
                  tf_urls = new SolidUrl[1];
	          tf_urls[0] = new SolidUrl(url_part, this.username, password, properties);
              } catch (Exception e) {tf_count = 0; }
          }
          tc_connection_properties = new s_PropContainer();
          // Three paths: a '|' pair is retried in turns, a single server gets one connect attempt,
          // and a list goes through restore_tf_connection.
          if (tf_urls == null) {
	      if (url != null) {
                  long start = System.currentTimeMillis();

                  // Each round tries the first server, then the second. The loop repeats until one
                  // of them is primary or login_timeout_ms has passed; with 0 it runs once.
                  do {
                      try {
                          isClosed = !getPrimaryConnection(server, port, this.username, password);
                      } catch (SQLException prim_down_exception) {
                          isClosed = true;
                          local_exception = prim_down_exception;
                      }
                      if (isClosed) { 
                          try {
                              isClosed = !getPrimaryConnection(sec_server, sec_port, sec_uid , sec_pwd);
                          } catch (SQLException sec_down_exception){
                              isClosed = true;
                              local_exception = sec_down_exception;
                          }
                      }
                  } while (login_timeout_ms > 0 && (System.currentTimeMillis() - start) < login_timeout_ms && isClosed);

                  // The last connect error is preferred; if the loop ended without one, the error
                  // is 08001.
                  if (isClosed) {
                      if (local_exception != null) throw(local_exception);
                      s_AddAndThrowError("08001");
                  }   
                  // The pair is the server list in which a failover looks for the new primary.
                  tf_urls = new SolidUrl[] { main_url, url };
                  tf_count = 2;
	      } else {
                  try {
		      isClosed = true;
	              serverConnect(server, port, this.username , password);	
		      isClosed = false;
              	  } catch (SQLException up_exception) {
		      throw(up_exception);
	          }
              }

	      // Server defaults are read only after a successful connect.
	      if (!isClosed) defaultProp();
	  } else {
              // The list path returns here and skips the mapping flush and callback setup below;
              // restore_primary_connection already registered the callbacks on the primary.
              restore_tf_connection();
	      defaultProp();
	      return;
          }

          // Error mappings are flushed only when the server reported mapping as enabled in
          // defaultProp.
          if (sql_mapping_isenabled()) {
             flush_errormappings();
          }

          // In single and pair mode the one handle also counts as primary, so close, commit and
          // isReadOnly take their primary-aware paths.
          if (primary_dbc == null) primary_dbc = dbc_;

          if (dbc_ != null) {
              dbc_.set_role_change_callback(this);
              dbc_.set_prop_change_callback(this);
          }
  }

  /**
   * Properties take precedence; a system property is used when the key is absent, and a
   * SecurityManager denial is treated as absent.
   */
  String get_con_property(Properties prop, String name)
  {
      String ret;
      ret = prop.getProperty(name, null);
      if (ret == null) {
          try {
            ret = System.getProperty(name, null);
          } catch (AccessControlException err) {}
      }
      return ret;
  }

  /**
   * Set to -1 when unset; sql_mapping_isenabled counts only the value 1 as enabled.
   */
  private int sql_mapping_enabled = -1;

  // ------------------------------------------------------------------
  // -----------METHODS TO BE USED INTERNALLY------------------

  protected final String getSolidURL()
  {
	  return conurl;
  }
  protected final String getSolidUserName()
  {
	  return username;
  }
  protected final String getSolidPassWord()
  {
	  return passwd;
  }

  /** Gets the Solid login timeout in seconds
  @return returns the timeout in seconds
  */
  public final int getSolidLoginTimeOutInSeconds()
  {
	  // Integer division truncates: 1500 ms gives 1.
	  return this.login_timeout_ms/1000; 
  }
 /** Gets the Solid login timeout in ms
  @return returns the timeout in milliseconds
  */
  public final int getSolidLoginTimeOutInMs()
  {
	  return this.login_timeout_ms; 
  }

   /** Get the Solid client socket linger
  */
  public final int getSolidSocketLinger() throws SQLException
  {
      // Reads the live value from the server instead of the field, so it reflects what
      // serverConnect actually set.
      synchronized (s_mutex) {
          s_Chk();
          try {
           conProp_ = dbc_.GetConnectPropertyList();
           return conProp_.GetIntegerProperty(424,0); 
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
              return 0;
          }
      }          
  }
  
   /** Get the Solid client socket linger time
  */
  public final int getSolidSocketLingerTime() throws SQLException
  {
   synchronized(s_mutex){
   s_Chk();
   try {
           conProp_ = dbc_.GetConnectPropertyList();
           return conProp_.GetIntegerProperty(425,0); 
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
              return 0;
          }
   }                 		
  }	   


  /** Gets the Solid product name
  @return returns the porduct name
  */
  protected final String getSolidProductName()
  {
	  return productname;
  }

  /** Gets the Solid porduct version
  @return returns the porduct version
  */
  protected final String getSolidProductVersion()
  {
	  return productversion;
  }


  /** Gets the Solid deafult isolation level
  @return returns the transactions isolation level
  */
  protected final  int  getSolidDefaultTransactionIsolation()
    throws SQLException
  {
	  return default_transaction_isolation_;
  }

  /** Sets the pooled connection that owns this connection.
  */
  protected void setPC(SolidPooledConnection pc)
  {
      solidPC = pc;
  }

  /**
   * Only a pooled connection drops its handle here, marking itself closed without disconnecting;
   * the waiting thread is stopped in every case.
   */
  protected void invalidatePhysicalConnection() {
      synchronized (s_mutex) {
          kill_waiting_thread();
          if( solidPC != null){
              dbc_ = null;
              isClosed = true;
          }
      }
  }
  
  /** Adds a data truncation warning to this connection
  */
  public void DataTruncWrn(int fld, int sz, int length)
  {
      // Records a truncation on a read (not a parameter) of column fld, with sz as the data size
      // and length as the transferred size.
      AddWarning(new DataTruncation(fld, false, true, sz, length));
  }

  /**
   * Appends to the warning chain. Once it holds 101 warnings, each new one drops the head, so the
   * chain length stays at 101; the counter stops rising at 101.
   */
  void AddWarning(SQLWarning warning)
  {
      synchronized (s_mutex) {
	  if (s_firstwarning == null) {
              s_firstwarning = warning;
              warning_counter++;
          } else if (warning_counter <= 100) {
              s_lastwarning.setNextWarning(warning);
              warning_counter++;
          } else {
              s_firstwarning = s_firstwarning.getNextWarning();
              s_lastwarning.setNextWarning(warning);
          } 
	  s_lastwarning = warning;
      }
  }

  /**
   * The precondition for most operations. wait_rollback is checked first, so a pending switch
   * reports the expect-rollback error instead of 08003.
   */
  void s_Chk() throws SQLException
  {
    if (wait_rollback) s_AddAndThrowExpectRollback();
    if (dbc_ == null || isClosed) {
      s_AddAndThrowError( "08003" );
    }
  }

  final SSA_DBC s_getDbc() {return dbc_;}
      
  /**Clears all warnings associated with this object*/
  public void clearWarnings() 
  {
    // Walks to the end of the chain and resets the counter; the warnings themselves keep their
    // links.
    synchronized (s_mutex) {
      s_lastwarning = null;
      while(s_firstwarning != null) {
             s_firstwarning = s_firstwarning.getNextWarning();
          }
        warning_counter = 0;
    }    
  }

  /** The connection to the Solid server gets closed.
  */
  public void close() throws SQLException
  {
      // Disconnects every handle it owns and resets the read level. A second close throws 08003
      // because dbc_ is already null.
      synchronized (s_mutex) {
          // A pooled connection only goes back to its pool; the physical connection stays open.
          if (solidPC != null) {
              solidPC.freeConnection();
              return;
          }
          SolidDriver.println("SolidConnection::close begin ... ", 1);
          if (dbc_ == null) s_AddAndThrowError("08003");
          kill_waiting_thread();
          if (primary_dbc != null) {
              try { primary_dbc.Disconnect(); } catch (SsaException err) {}
          }
          if (secondary_dbc != null) {
              try { secondary_dbc.Disconnect(); } catch (SsaException err) {}
          }
          // When primary or secondary handles exist, dbc_ is one of them and was just
          // disconnected; only a copy-constructed connection disconnects dbc_ itself.
          if (primary_dbc != null || secondary_dbc != null) {
              primary_dbc = null;
              secondary_dbc = null;
          } else { 
              try { 
                  dbc_.Disconnect();
              } catch (SsaException err) {}
          }
          isClosed = true;
          dbc_ = null;
          tc_read_level = 0;
      }
  }

  /**
   * Commits on the primary, then on the secondary with the current read level. Pending
   * reassignment is handled first, and a lost primary is detected afterwards.
   */
  void commit_int() throws SQLException
  {
      s_Chk();

      if (tc_wait_reassignment) { 
          // A spoke id of 0 means the secondary is gone: work moves to the primary, and statements
          // are told about the change.
          if (tc_spoke_id == 0 && secondary_dbc != null) {
              /* Notified that there's no secondary */
              try { secondary_dbc.Disconnect(); } catch (SsaException err) {}
              dbc_ = primary_dbc;
              secondary_dbc = null;
              notify_allocated_statement();
          } else {
              do_secondary_reassignment();
          }
      }

      // Checked again because the reassignment above may have set wait_rollback.
      if (wait_rollback) s_AddAndThrowExpectRollback();

      // Role changes that arrive during the EndTran calls are deferred until the commit ends, so
      // handles are not swapped in the middle of it.
      at_commit = true;
      at_commit_new_role = -1;

      try {
          if (primary_dbc != null) {
              primary_dbc.EndTran(SSA.SSA_ENDTRAN_COMMIT);
              if (secondary_dbc != null) {
                  secondary_dbc.get_propsout().s_putBigInteger(14002, tc_read_level);
                  // A secondary that fails to commit is dropped and work returns to the primary;
                  // the commit still counts as successful.
                  try {
                      secondary_dbc.EndTran(SSA.SSA_ENDTRAN_COMMIT);
                      if (use_secondary_dbc()) dbc_ = secondary_dbc;
                  } catch (SsaException err) {
                      dbc_ = primary_dbc;
                      try { secondary_dbc.Disconnect(); } catch (SsaException err2) {}
                      secondary_dbc = null;
                  }
              }
          } else {
              dbc_.EndTran(SSA.SSA_ENDTRAN_COMMIT);
          } 
          tc_wait_reassignment = false;
          at_commit = false;
          // The deferred role change is replayed after a successful commit, and also before the
          // error is thrown on failure.
          if (at_commit_new_role != -1) role_change(at_commit_new_role);
      } catch (SsaException dbe) {
	  at_commit = false;
          if (at_commit_new_role != -1) role_change(at_commit_new_role);
	  s_AddAndThrowError(dbe);
      }
      // After the commit, a primary that no longer has the primary role is searched for again. If
      // no primary can be found, wait_rollback is set, so the next call demands a rollback;
      // isClosed stays false so rollback() can run.
      if (primary_dbc != null && (tf_level > 0 || tc_level > 0) && !is_primary(primary_dbc.getRole())) {
          try {
              restore_primary_connection();
              if (!is_primary(primary_dbc.getRole())) {
                  wait_rollback = true;
                  wait_rollback_seen = 0;
                  isClosed = false;
              }
          } catch (SQLException err) {
               wait_rollback = true;
               wait_rollback_seen = 0;
          }
      }
  }

  /** All the operations queued on this connection in the 
  __Connection_ are committed
  */
  public void commit() 
      throws SQLException
  {
      // The waiting thread's monitor is taken inside s_mutex, so the commit does not overlap the
      // thread's synchronized work.
      synchronized (s_mutex) {
	if (waiting_thread != null) {
           synchronized(waiting_thread) {	
           commit_int();
           }
        }
        else commit_int();
      }
  }

  /**Creates an SQL Statement.
  @return returns a Statement
  */
  public Statement createStatement()
      throws SQLException
  {
      synchronized (s_mutex) {
          return createStatement_int(0, 0);
      }
  }

  private Statement createStatement_int(int resultSetType, int resultSetConcurrency)
      throws SQLException
  {
      s_Chk();
      // Type and concurrency are passed through unchanged; the plain overload passes 0, 0.
      return new SolidStatement(this, resultSetType, resultSetConcurrency);
  }


  /**Creates an SQL Statement.
  @param resultSetType the type of the result set
  @param resultSetConcurrency the concurrency of the result set
  @return returns the new Statement
  */
  public Statement createStatement(int resultSetType, int resultSetConcurrency)
      throws SQLException
  {
      synchronized (s_mutex) {
          return createStatement_int(resultSetType, resultSetConcurrency);
      }
  }

  public String getInstanceId() throws SQLException {
      synchronized (s_mutex) {
          s_Chk();
          try {
              conProp_ = dbc_.GetConnectPropertyList();
              // Reads server property 411 from a freshly fetched property list.
              return conProp_.GetStringProperty(411, 0);
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
              return null;
          }
      }
  }

  /**
  Gets the value of AUTO_COMMIT
  @return the value of currently set AUTO_COMMIT (false/true)
  */
  public boolean getAutoCommit() throws SQLException
  {
      boolean value;
      synchronized (s_mutex) {
          s_Chk();
          try {
              conProp_ = dbc_.GetConnectPropertyList();
              // The cached autoCommit_ is refreshed from the server on every call.
              autoCommit_ = conProp_.GetBooleanProperty(9, 0);
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
          }
          value = autoCommit_;        
      }
      return value;
  }

  /** Gets the current catalog name
  @see setCatalog
  @return the value of currently set catalog
  */
  public  String getCatalog() 
      throws SQLException
  {
      synchronized (s_mutex) {
          s_Chk();
          // Returns null without asking the server when defaultProp found catalogs unsupported.
          if (!isCatalogSupp_) return null;
          try {
              conProp_ = dbc_.GetConnectPropertyList();
              return conProp_.GetStringProperty(134, 0);
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
              return null;
          }
      }
  }

  /**Get the current DatabaseMetaData for this __Connection_
  @return returns a DatabaseMetaData
  */
  public DatabaseMetaData getMetaData()    throws SQLException
  {
      synchronized (s_mutex) {
          s_Chk();
          return new SolidDatabaseMetaData(this);
      }
  }

  /**Gets the current transaction isolation level

  @return the current transaction isolation level
  <CODE>TRANSACTION_READ_UNCOMMITTED</CODE>, <CODE>TRANSACTION_READ_COMMITTED</CODE>,
  <CODE>TRANSACTION_REPEATABLE_READ </CODE> or <CODE>TRANSACTION_SERIALIZABLE</CODE>
  */
  public int getTransactionIsolation()  throws SQLException
  {
      synchronized (s_mutex) {
          s_Chk();	
          try {
              conProp_ = dbc_.GetConnectPropertyList();
              // The server's code is cached, then mapped to the JDBC constant.
              transaction_isolation_ = 
                  conProp_.GetIntegerProperty(5, 0);
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
          }
          return dbIsoLevelToJava(transaction_isolation_);
      }
  }
  
  /**
   * Maps an SSA isolation code to its JDBC constant; any other code, including the -1 start value,
   * gives -1.
   */
  public int dbIsoLevelToJava(final int dbIso){
        int i;
        switch(dbIso){
            case SSA.SSA_TRXISO_READ_UNCOMMITTED: i=Connection.TRANSACTION_READ_UNCOMMITTED; break;
            case SSA.SSA_TRXISO_READ_COMMITTED: i=Connection.TRANSACTION_READ_COMMITTED; break;
            case SSA.SSA_TRXISO_REPEATABLE_READ: i=Connection.TRANSACTION_REPEATABLE_READ; break;
            case SSA.SSA_TRXISO_SERIALIZABLE: i=Connection.TRANSACTION_SERIALIZABLE; break;
            default: i=-1;
        }      
        return i;
   }


  /** Type maps are not supported
  @return returns null
  */
  public   Map getTypeMap()
      throws SQLException
  {
	  // Not supported
	  return null;
  }

  /**Gets the first SQLWarning of this __Connection_, if
  available. Retrieve subsequent warnings by
  calling getNextWarning() on first SQLWarning
  @return returns the first available warning or null,
  if not available
  @see SQLWarning
  */
  public SQLWarning getWarnings()
  {
      synchronized (s_mutex) {
	  return s_firstwarning;
      }
  }

  /** Returns whether this connection is closed or not
  @return returns a boolean
  */

   public boolean isClosed()
  {
      synchronized (s_mutex) {
	  return isClosed;
      }
  }

  /** Marks this connection open if a server connection is available
  */

   public void set_open()
  {
       // Reopens with the primary if there is one, else with the secondary; with neither, the
       // connection stays closed.
       if (dbc_ == null) {
           if (primary_dbc != null) { 
               dbc_ = primary_dbc;
           } else {
               dbc_ = secondary_dbc;
           }
       }
       if (dbc_ != null) isClosed = false; 
  }

  /** Returns whether this connection is READ-ONLY
  @return returns a boolean (true/false)
  */
  public boolean isReadOnly() throws SQLException
  {
      boolean value;
      synchronized (s_mutex) {
          s_Chk();
          SSA_DBC dbc = dbc_;
          // Read-only is read from the primary when one exists, because dbc_ may be the secondary.
          if (primary_dbc != null) dbc = primary_dbc;
          try {
              conProp_ = dbc.GetConnectPropertyList();
              isReadOnly_ = conProp_.GetBooleanProperty(10, 0);
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
          }
          value = isReadOnly_;
      }
      return value;
  }

  /** Return the native form of this statement, which 
  the driver might convert before sending to
  the database
  @param sql the statement for processing
  @return returns the same  sql statement
  */
  public String nativeSQL(final String sql) 
  {
	  return sql;
  }

  /** Creates a CallableStatement object
  @param sql, which is precompiled on the server side.
  @return returns a CallableStatement
  */
  public CallableStatement prepareCall(final String sql) throws SQLException
  {
	  return prepareCall(sql, 0, 0);
  }

  /** Creates a CallableStatement object
  @param sql, which is precompiled on the server side.
  @param resultSetType the type of the result set
  @param resultSetConcurrency the type of concurrency
  @return returns a CallableStatement
  */
  public CallableStatement prepareCall( final String sql,int resultSetType, int resultSetConcurrency) throws SQLException
  {
      synchronized (s_mutex) {
          s_Chk();
          return new SolidCallableStatement(this,  sql,  resultSetType, resultSetConcurrency);        
      }      
       
  }

  /** Creates a PrepareStatement object
  @param sql, which is precompiled on the server side
  @return returns a PreparedStatement
  */
  public PreparedStatement prepareStatement(final String sql)
      throws SQLException
  {
	  return prepareStatement(sql, 0, 0);
  }

  /**Creates a PreparedStatement object.
  @param sql SQL preparable statement to be executed
  @param resultSetType the type of the result set
  @param resultSetConcurrency the concurrency of the result set
  @return returns a Preparedstatement
  */
  public PreparedStatement prepareStatement(final String sql,int resultSetType, int resultSetConcurrency)
      throws SQLException
  {
      synchronized (s_mutex) {
          s_Chk();
          return new SolidPreparedStatement(this, sql, resultSetType, resultSetConcurrency);
      }
  }

  /**
   * Without failover it rolls back dbc_ and throws on error. With failover it rolls back the
   * primary, then the secondary with the read level, and a failure only sets wait_rollback, which
   * the caller then acts on.
   */
  void rollback_call() throws SQLException
  {
      if (tf_level == 0 && tc_level == 0) {  
          try {
              dbc_.EndTran(SSA.SSA_ENDTRAN_ROLLBACK);
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
          }
          return;
      }

      if (!wait_rollback && primary_dbc != null) {
          try {
              primary_dbc.EndTran(SSA.SSA_ENDTRAN_ROLLBACK);
          } catch (SsaException dbe) {
              wait_rollback = true;
          }
      }
      if (!wait_rollback && secondary_dbc != null) {
          secondary_dbc.get_propsout().s_putBigInteger(14002, tc_read_level);
          try {
              secondary_dbc.EndTran(SSA.SSA_ENDTRAN_ROLLBACK);
          } catch (SsaException err) {
              wait_rollback = true;
          }
      }
  }

  /**
  * This operation all the operations queued in this transaction 
  * are rolled back. Release all locks held by this __Connection_ 
  */
  public void rollback() throws SQLException
  {
      synchronized(s_mutex) {
          // s_Chk is not used here because it would throw the expect-rollback error; rollback is
          // the call that clears that state.
          if (dbc_ == null || isClosed) s_AddAndThrowError("08003");

          rollback_call();
          
          if (tf_level == 0 && tc_level == 0) return;

          if (!this.wait_rollback) {
              s_Chk();
              return;
          }

          // previously_seen is true when the caller has already received an expect-rollback error;
          // in that case none is thrown after reconnecting.
          boolean previously_seen;
          int sleep_time = 0;

          long start;
          int tries = 0;
          String save_appinfo = appinfo;

          previously_seen = (wait_rollback_seen > 0);

          // The standby watcher is stopped before the handles are rebuilt.
          kill_waiting_thread();
          start = System.currentTimeMillis();
          // Retries the reconnect with sleeps of 0, 50, 100 ... ms, capped at 1000, until
          // tf_reconnect_timeout has passed. With the default 10000 ms, about 20 attempts fit
          // after the sleeps reach the cap.
          do {
              try {
                  if (sleep_time != 0) Thread.sleep(sleep_time);
                  restore_tf_connection();
                  // Reapply the autocommit setting on the new connection
                  setAutoCommit(autoCommit_);
                  break;
              }
              catch (SQLException dbe) {
                  sleep_time += 50;
                  if (sleep_time > 1000) sleep_time = 1000;
              }
              catch (Exception e) {
                  sleep_time += 50;
                  if (sleep_time > 1000) sleep_time = 1000;   
              }

              tries += 1;
              // From the second failed attempt on, appinfo carries the attempt count, which
              // serverConnect sends with the next connect; the original value is restored after
              // the loop.
              if (tries >= 2) {
                  if (save_appinfo == null) {
                      appinfo = new StringBuffer().append("TF loop (").append(tries).append(")").toString();
                  } else {
                      appinfo = new StringBuffer().append(save_appinfo).append(" TF loop (").append(tries).append(")").toString();
                  }
              }
          } while (start + tf_reconnect_timeout > System.currentTimeMillis());

          appinfo = save_appinfo;

          // A null dbc_ means restore_primary_connection never found a primary within the timeout.
          if (dbc_ == null) {
              s_AddAndThrowError(new StringBuffer().append("Cannot reconnect after ").append(System.currentTimeMillis()-start).append("ms").toString(), "08003", 0);
          }
          // Open statements are told about the new connection.
          notify_allocated_statement();
          // The caller gets one expect-rollback error after the first reconnect. wait_rollback is
          // restored because s_AddAndThrowExpectRollback sets it again, and it must not block the
          // reconnected connection.
          if (!previously_seen) {
              boolean tmp_wait_rollback = wait_rollback;
              try {
                  s_AddAndThrowExpectRollback();
              } catch (SQLException err) {
                  wait_rollback = tmp_wait_rollback;
                  throw err;
              }
          }
      } 
  }                                           

  /**Sets the autocommit to true or false

  @param autoCommit the autocommit to be assigned
  */
  public void setAutoCommit(boolean autoCommit) throws SQLException
  {    
      // In tc mode the value is written to both handles; otherwise the write is skipped if the
      // server already has it. dbc_ is then rerouted. Example: READ_MOSTLY with READ_COMMITTED and
      // setAutoCommit(false) moves dbc_ to the secondary.
      synchronized (s_mutex) {
          s_Chk();
          try {
              if (tc_level > 0) {
                  if (primary_dbc != null) {
                      primary_dbc.GetConnectPropertyList().SetBooleanProperty(9, 0, autoCommit);
                  }
                  if (secondary_dbc != null) {
                      secondary_dbc.GetConnectPropertyList().SetBooleanProperty(9, 0, autoCommit);
                  }
              } else {
                  conProp_ = dbc_.GetConnectPropertyList();
                  autoCommit_ = conProp_.GetBooleanProperty(9, 0 );
                  if (autoCommit_ == autoCommit) return;
                  conProp_.SetBooleanProperty(9, 0, autoCommit);
              }
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
          }
          autoCommit_ = autoCommit;
          if (!use_secondary_dbc()) {
              if (primary_dbc != null && primary_dbc != dbc_) dbc_ = primary_dbc;
          } else if (use_secondary_dbc()) {
              dbc_ = secondary_dbc;
          }
      }    
  }

  /**Sets the current catalog name
  @param catalog the name of the current catalog
  */
  public void setCatalog(String catalog) 
      throws SQLException
  {
      // Fails with IM001 when catalogs are unsupported; otherwise the name is appended to the SQL
      // text as given.
      synchronized (s_mutex) {
          s_Chk();
          if (!isCatalogSupp_) nosupp();
          try {
              SSA_STMT stmt = dbc_.AllocStmt();
              try {
                  stmt.ExecDirect(new StringBuffer().append("set catalog ").append(catalog).toString(), 0);
              } finally {
                  stmt.FreeStmt(SSA.SSA_FREESTMT_DROP);
              }
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
          }
      }
  }

  /**
   * Schema changes are allowed only on servers that report catalog support.
   */
  public void setSchema(String schema) 
      throws SQLException
  {
      synchronized (s_mutex) {
          s_Chk();
          if (!isCatalogSupp_) nosupp();
          try {
              SSA_STMT stmt = dbc_.AllocStmt();
              try {
                  stmt.ExecDirect(new StringBuffer().append("set schema ").append(schema).toString(), 0);
              } finally {
                  stmt.FreeStmt(SSA.SSA_FREESTMT_DROP);
              }
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
          }
      }
  }
  /**Sets the database _Connection_ to read-only mode ( true/false)
  @param isReadOnly the boolean value (true/false)
  */
  public void setReadOnly(boolean isReadOnly) 
      throws SQLException
  {
      // In tc mode property 10, the one isReadOnly reads, is written on both handles, otherwise on
      // dbc_; server errors are not reported to the caller.
      synchronized (s_mutex) {
          s_Chk();
          try {
              if (tc_level > 0) {
                  if (primary_dbc != null) {
                      primary_dbc.GetConnectPropertyList().SetBooleanProperty(10, 0, false);
                  }
                  if (secondary_dbc != null) {
                      secondary_dbc.GetConnectPropertyList().SetBooleanProperty(10, 0, false);
                  }
              } else {
                  conProp_ = dbc_.GetConnectPropertyList();
                  conProp_.SetBooleanProperty(10, 0, false);
              }
          } catch (SsaException dbe) {
          }
      }
  }

  /**
   * A negative timeout is sent as 0 (-5 becomes 0); in tc mode both handles get the value.
   */
  public void setConnectionTimeout (int timeout) throws SQLException
  {
      synchronized (s_mutex) {
          s_Chk();
          try {
              if (tc_level > 0) {
                  if (primary_dbc != null) {
                      primary_dbc.GetConnectPropertyList().SetIntegerProperty(7, 0, (timeout >= 0 ? timeout:0));
                  }
                  if (secondary_dbc != null) {
                      secondary_dbc.GetConnectPropertyList().SetIntegerProperty(7, 0, (timeout >= 0 ? timeout:0));
                  }
              } else {
                  conProp_ = dbc_.GetConnectPropertyList();
                  conProp_.SetIntegerProperty(7, 0, (timeout >= 0 ? timeout:0));
              }
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
          }
      }   
  }

  public int getConnectionTimeout () throws SQLException
  {
      synchronized (s_mutex) {
          s_Chk();
          try {
              conProp_ = dbc_.GetConnectPropertyList();
              // Reads server property 7, the one setConnectionTimeout writes.
              return conProp_.GetIntegerProperty(7, 0); 
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
              return 0;
          }
      }
  }

  /**Sets the Transaction Isolation level to
  Connection.TRANSACTION_READ_UNCOMMITTED,
  Connection.TRANSACTION_READ_COMMITTED or
  Connection.TRANSACTION_REPEATABLE_READ or
  Connection.TRANSACTION_SERIALIZABLE

  @param isolation enumeration of an Integer value corresponding to
  transaction isolation level
  */
  public void setTransactionIsolation(int isolation) throws SQLException
  {
      // Returns early when the level is unchanged. In tc mode, REPEATABLE_READ and SERIALIZABLE
      // switch permanently to write-mostly on the primary, since nothing in this class clears
      // tc_write_mostly again.
      synchronized (s_mutex) {
          s_Chk();
          int i;
          if ( isolation == dbIsoLevelToJava(transaction_isolation_)) return;

          switch(isolation){
              // TRANSACTION_NONE throws IM001, so the fall-through to the next case never runs.
              case Connection.TRANSACTION_NONE: s_AddAndThrowError("IM001");
              case Connection.TRANSACTION_READ_UNCOMMITTED: i=SSA.SSA_TRXISO_READ_UNCOMMITTED; break;
              case Connection.TRANSACTION_READ_COMMITTED: i=SSA.SSA_TRXISO_READ_COMMITTED; break;
              case Connection.TRANSACTION_REPEATABLE_READ: i=SSA.SSA_TRXISO_REPEATABLE_READ; if (tc_level > 0) { tc_write_mostly=true; dbc_ = primary_dbc; } break;
              case Connection.TRANSACTION_SERIALIZABLE: i=SSA.SSA_TRXISO_SERIALIZABLE; if (tc_level > 0) { tc_write_mostly=true; dbc_ = primary_dbc; } break;
              // s_InvArg always throws; the assignment only satisfies Java's definite-assignment
              // rule.
              default: s_InvArg(); i=isolation;
          }   
          try {	
              if (tc_level > 0) {
                  if (primary_dbc != null) {
                      primary_dbc.GetConnectPropertyList().SetIntegerProperty(5, 0, i);
                  }
                  if (secondary_dbc != null) {
                      secondary_dbc.GetConnectPropertyList().SetIntegerProperty(5, 0, i);
                  }
              } else { 
                  conProp_ = dbc_.GetConnectPropertyList();
                  conProp_.SetIntegerProperty(5, 0, i);
              }
              transaction_isolation_= i;
          } catch (SsaException dbe) {
              s_AddAndThrowError(dbe);
          }
      }
  }

  /**
  * This operation sets the _Connection_ type map
  * @param map the _Connection_ typemap to be loaded 
  */    
  public void setTypeMap(Map map) throws SQLException
  {
      // Not supported because custom types are not supported!
      synchronized (s_mutex) {
          s_Chk();
      }
  }

  /** Resets the session state of this connection to the given properties.
  */
  protected void resetConnection(SolidConnectionResetProps props) throws SQLException
  {
      // Rolls back, applies the given isolation, read-only, autocommit and catalog through the
      // public setters, resets timeouts and schema with SQL, commits, and marks the connection
      // open.
      synchronized (s_mutex) {
          s_Chk();
          rollback_call();
          SSA_STMT stmt = null;
          try {
              stmt = dbc_.AllocStmt();
              // The statement allocated by this query is reused for the SET statements below.
              stmt.ExecDirect("select current_catalog()", 256);
          } catch (SsaException dbe) {
              if (stmt != null) {
                  try { stmt.FreeStmt(SSA.SSA_FREESTMT_DROP); } catch (SsaException err) {}
              }
              s_AddAndThrowError(dbe);
          }
          setTransactionIsolation(props.isolation);
          setReadOnly(props.isReadOnly);
          setAutoCommit(props.autoCommit);
          setCatalog(props.catalog);
          try {
              try {
                  stmt.ExecDirect("set idle timeout default", 0);
                  stmt.ExecDirect("set lock timeout default", 0);
                  stmt.ExecDirect("set optimistic lock timeout default", 0);
                  stmt.ExecDirect("set statement maxtime default", 0);
                  stmt.ExecDirect(new StringBuffer().append("set schema ").append(props.schema).toString(), 0);
                  stmt.FreeStmt(SSA.SSA_FREESTMT_DROP);
              } catch (SsaException dbe) {
                  try { stmt.FreeStmt(SSA.SSA_FREESTMT_DROP); } catch (SsaException err) {}
                  s_AddAndThrowError(dbe);
              }
          } catch (SQLException err) {}
          commit();
          isClosed = false;
      }
  }

  /**
   * Created on first use and then returned as the same shared instance on every call.
   */
  protected Calendar getClientTimeZoneCalendar() 
  {
      synchronized (s_mutex) {
         if (this.timeZoneCalendar == null)
          this.timeZoneCalendar = new GregorianCalendar();
         return this.timeZoneCalendar;
      }   
  }


  protected Calendar getTmpCalendar() 
  {
     synchronized(s_mutex){
      if (this.tmpCalendar == null)
	    this.tmpCalendar = new GregorianCalendar();
      // Cleared on each call, so callers always start from an empty calendar, but all callers
      // share one instance.
      this.tmpCalendar.clear();
      return this.tmpCalendar;
	}    
  }

  protected String getPrimaryURL()
  {
      synchronized (s_mutex) {
          if (tf_primary_url == null) return null;
          return tf_primary_url.url;
      }
  }

  protected String getSecondaryURL()
  {
      synchronized (s_mutex) {
          if (tf_secondary_url == null) return null;
          return tf_secondary_url.url;
      }
  }

  protected String getWorkloadURL()
  {
      synchronized (s_mutex) {
          // Reports the secondary URL whenever dbc_ is not the primary, including when it is null.
          if (dbc_ == primary_dbc) return getPrimaryURL();
          return getSecondaryURL();
      }
  }


  /** Records an error and throws it
  */
  void s_AddAndThrowError(String errstr, String sqlstate, int errCode) throws SQLException
   {
     if (dbc_ != null) {
         if (wait_rollback) {
             errstr="Connection switch, some session context may be lost";
             sqlstate="HY000";
             errCode= TF1_ROLLBACK_EXPECTED; 
             wait_rollback_seen++;
         }
     }
     // A communication-link failure closes the connection and reports it to the pool, so the pool
     // can discard the physical connection.
     if (sqlstate.equals("08S01")) {
         kill_waiting_thread();
         if (solidPC != null) {
             solidPC.fatalConnectionErrorOccurred();
         }
         isClosed = true;
     } 

     if (errCode == SRV_ERR_THROWOUT) {
         kill_waiting_thread();
         isClosed = true;
     }
     SQLException e = null;
     // With mapping enabled, SolidError may supply a mapped exception; otherwise, or if it returns
     // null, a default exception with the driver prefix is used.
     if (sql_mapping_isenabled()) {
        e = SolidError.get_errormapping(errCode, errstr);
     }

     if (e == null) { 
        e = new SQLException(new StringBuffer().append("[Solid JDBC 7.0.0.7 Build 2013-08-27] ").append(errstr).toString(), sqlstate, errCode);
     }
     DriverManager.println(new StringBuffer().append("Error Message: [Solid JDBC 7.0.0.7 Build 2013-08-27] \nSQLState: ").append(sqlstate).append("\n").append("VendorCode: ").append(errCode).toString());
     if (firsterror == null)	firsterror = e;
     else  lasterror.setNextException(e);
     lasterror     = e;
     s_ChkErrors();
   }

/**
 * With failover on, communication errors, broken connections and read-only transaction errors all
 * become the expect-rollback error.
 */
void s_AddAndThrowError(SsaException dbe) throws SQLException
{
   if (tf_level > 0) {
       if (dbe.errcode == SRV_ERR_COMERROR || dbe.errcode == SRV_ERR_BROKENCONN ||
           dbe.errcode == DBE_ERR_TRXREADONLY) {
           s_AddAndThrowExpectRollback();
           return;
       }
   }
   s_AddAndThrowError(dbe.errstr, dbe.sqlstate, dbe.errcode);
}

/**
 * Undoes one increment of wait_rollback_seen.
 */
void hide_rollback_seen() {
    wait_rollback_seen--;
}


/** Records the error for the given SQLSTATE and throws it
*/
 void s_AddAndThrowError(String sqlstate) throws SQLException
   {
        SQLException e = SolidError.s_Create(sqlstate, sql_mapping_isenabled());
        DriverManager.println(new StringBuffer().append("Error Message: ").append(e).toString());
     if (firsterror == null)
       firsterror = e;
     else
       lasterror.setNextException(e);

    lasterror = e;
   s_ChkErrors();
   }

 /**
  * Sets wait_rollback and throws. The count rises here and again in s_AddAndThrowError when dbc_
  * is not null, so one call raises it by 2 in that case and by 1 when dbc_ is null.
  */
 void s_AddAndThrowExpectRollback() throws SQLException {
     wait_rollback_seen++;
     wait_rollback = true;
     s_AddAndThrowError("Connection switch, some session context may be lost",
                     "HY000", TF1_ROLLBACK_EXPECTED); 

}

/**
Clears ERRORs
*/
public void ClearErrors()
  {
      lasterror = null;
      while(firsterror != null)
      {
          firsterror = firsterror.getNextException();
      }
   }
/**
 * Removes the oldest queued error and throws it; it does nothing when the queue is empty.
 */
final void s_ChkErrors() throws SQLException
  {
    if (firsterror != null) {
      SQLException tmp = firsterror;
      firsterror = firsterror.getNextException();
      throw tmp;
    }
  }

 void s_AddWarning(String sqlstate) throws SQLException
  {
AddWarning(SolidError.s_CreateWarning(sqlstate, sql_mapping_isenabled()));
   }

/**
 * Throws D1009 for an invalid argument.
 */
final void s_InvArg() throws SQLException
  {
       s_AddAndThrowError("D1009");
  }
 /** Method to set communication type between driver and Solid ldb
 *  Note: JDBC internal method
 *  @param ascii can be true for ASCII/false for Unicode
 */
 public final void setDriverAscii(boolean ascii)
 {
	s_ascii=ascii;
 }


 /** Method to get type of communication between driver and Solid ldb server
  * Note: JDBC internal method
  * @return boolean value ture for ASCII/false Unicode
  */
 public final boolean getDriverAscii()
 {
   return s_ascii;
 }

// ------CALLBACKS FOR HOTSTANDBY ROLE AND PROPERTY CHANGES------

public void role_change(int new_role)
{
    if (tf_level == 0 && tc_level == 0) 
        return;

    if (at_commit) {
        at_commit_new_role = new_role;
        return;
    }

    switch(new_role)
    {
    // A primary with no partner means there is no secondary: spoke 0 makes the next commit drop
    // it.
    case TF_HSB_STATE_STANDALONE:
    case TF_HSB_STATE_PRIMARY_ALONE:
        tc_wait_reassignment = true;
        tc_spoke_id = 0;
        kill_waiting_thread();
        break;

    // An active primary means a partner exists again. tc mode reassigns the secondary at the next
    // commit, while failover-only builds a new standby at once.
    case TF_HSB_STATE_PRIMARY_ACTIVE:
         kill_waiting_thread();
         try {
             if (tc_level > 0) {
                 tc_wait_reassignment = true; 
             } else if (tf_level > 0) {
                 restore_standby_connection();
             } 
         } catch (SQLException err) { } 
         break;

     // The handle registered as primary now reports secondary, so the two handles trade places and
     // the role callback moves to the new primary. The case then falls through to demand a
     // rollback.
     case TF_HSB_STATE_SECONDARY_ACTIVE:
         if (primary_dbc != null && secondary_dbc != null) {
             SSA_DBC tmp = primary_dbc;
             primary_dbc = secondary_dbc;
             secondary_dbc = tmp;

             secondary_dbc.set_role_change_callback(null);
             primary_dbc.set_role_change_callback(this);

             primary_dbc.set_prop_change_callback(this);
             secondary_dbc.set_prop_change_callback(this);
         }

     case TF_HSB_STATE_SECONDARY_ALONE:
     case TF_HSB_STATE_WAIT:
         kill_waiting_thread();
         if (tc_level != 0) tc_wait_reassignment = true;
         // Does nothing when wait_rollback is already set, so wait_rollback_seen is not reset
         // while a switch is pending.
         if (!(tf_level > 0 || tc_level > 0) || wait_rollback) return;
         wait_rollback = true;
         wait_rollback_seen = 0;
         break;
     }
}

/**
 * Records whether the read level changed and stores it for the next secondary EndTran.
 */
public void new_read_level(long read_level)
{
    tc_new_read_level = (read_level != tc_read_level);
    tc_read_level = read_level;    
}

/**
 * Forwards the received properties to the other handle's outgoing list, updates
 * transaction_isolation_ from key 1113, and moves work to the primary when key 1118 is 2.
 * Everything is merged into tc_connection_properties for later connects.
 */
public void new_connection_properties(s_PropContainer tc_connection_properties, s_Dbc xdbc)
{
    s_PropContainer tmp_props = null;
    if (xdbc == secondary_dbc && primary_dbc != null) tmp_props = primary_dbc.get_propsout();
    else if (xdbc == primary_dbc && secondary_dbc != null) tmp_props = secondary_dbc.get_propsout();
    if (tmp_props != null) tmp_props.s_putProli(15002, tc_connection_properties);

    Integer tmp = tc_connection_properties.s_getLong_as_Integer(1113);
    if (tmp != null) {
        switch (tmp) {
            case SQLSRV_TRXISO_READ_UNCOMMITTED:
                // Dropping from REPEATABLE_READ or above (SSA order) to a lower level lets reads
                // go to the secondary again, so a reassignment is scheduled.
                tc_wait_reassignment = tc_wait_reassignment || transaction_isolation_ >= SSA.SSA_TRXISO_REPEATABLE_READ; 
                transaction_isolation_ = SSA.SSA_TRXISO_READ_UNCOMMITTED; 
                break;
            case SQLSRV_TRXISO_READ_COMMITTED: 
                tc_wait_reassignment = tc_wait_reassignment || transaction_isolation_ >= SSA.SSA_TRXISO_REPEATABLE_READ; 
                transaction_isolation_ = SSA.SSA_TRXISO_READ_COMMITTED; 
                break;
            case SQLSRV_TRXISO_REPEATABLE_READ: transaction_isolation_ = SSA.SSA_TRXISO_REPEATABLE_READ; break;
            case SQLSRV_TRXISO_SERIALIZABLE: transaction_isolation_ = SSA.SSA_TRXISO_SERIALIZABLE; break;
            case SQLSRV_TRXISO_VERSIONING: transaction_isolation_ = SSA.SSA_TRXISO_SERIALIZABLE; break;
        }
        // Codes 4, 8 and 16 (REPEATABLE_READ, SERIALIZABLE, VERSIONING) keep work on the primary.
        if (tmp >= SQLSRV_TRXISO_REPEATABLE_READ && primary_dbc != null) dbc_ = primary_dbc;
    }
    tmp = tc_connection_properties.s_getLong_as_Integer(1118);
    if (tmp != null) {
        if (tmp.intValue() == 2 &&  primary_dbc != null) {
            dbc_ = primary_dbc; tc_wait_reassignment = true;
        }
    }
    this.tc_connection_properties.putAll(tc_connection_properties);
}

/**
 * The next commit reassigns the secondary only when rebalance is true.
 */
public void rebalance(boolean rebalance)
{
    tc_wait_reassignment = rebalance;
}

/**
 * Chooses which tc_spoke entry the next secondary restore uses; 0 means none.
 */
public void new_spoke_id(int id)
{
    tc_spoke_id = id;
}

public void new_connectstrings(String conn_str_spoke[])
{
    tc_spoke = conn_str_spoke;
}

/**
 * Stores the statement in the first null slot; when there is none, the array grows by ten slots
 * with the statement placed after the old entries. Nothing is tracked without failover.
 */
protected void add_allocated_statement(SolidStatement stmt)
{

    if (tf_level == 0 && tc_level == 0) return;

    for (int i = 0; i < allocated_stmts_size; i++) {
        if (allocated_stmts[i] == null) {
            allocated_stmts[i] = stmt;
            return;
        }
    }

    int step = 10;
    SolidStatement[] tmp_stmts = new SolidStatement[allocated_stmts_size+step];
    int i;
    for (i = 0; i < allocated_stmts_size; i++) tmp_stmts[i] = allocated_stmts[i];
    tmp_stmts[i] = stmt; i++;
    for (; i < step; i++) tmp_stmts[allocated_stmts_size+i] = null;
    allocated_stmts = tmp_stmts;
    allocated_stmts_size += step;
}

/**
 * Finds the statement by identity and frees its slot for reuse.
 */
protected void del_allocated_statement(SolidStatement stmt)
{
    for (int i = 0; i < allocated_stmts_size; i++) {
        if (allocated_stmts[i] == stmt) {
            allocated_stmts[i] = null;
            return;
        }
    }
}

/**
 * Passes the current levels to each tracked statement after a reconnect or a handle change.
 */
protected void notify_allocated_statement()
{
    for (int i = 0; i < allocated_stmts_size; i++) {
        if (allocated_stmts[i] != null) 
            allocated_stmts[i].connection_change(tf_level, tc_level);
    }
}

public void set_disconnect()
{
    isClosed = true;
}
public void fall_to_primary()
{
    if (primary_dbc != null) dbc_ = primary_dbc;
}

private boolean cdc_connection = false;

/**
 * The values -1 (unset) and 0 (disabled) both mean mapping is off.
 */
private boolean sql_mapping_isenabled() { return sql_mapping_enabled==1; }
private int errmap_version = -1;
/**
 * Loads the server's error mappings for the version read in defaultProp.
 */
private void flush_errormappings() {
    if (sql_mapping_isenabled())
        SolidError.flush_errormappings(dbc_, errmap_version);
}

public PreparedStatement prepareStatement(String sql, String[] columnNames)
throws SQLException { return null; }

public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
    throws SQLException
{
 // Statements with generated-key columns are not supported and fail with IM001.
 s_AddAndThrowError("IM001");
 return null;
}

public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
    throws SQLException
{
 s_AddAndThrowError("IM001");
 return null;
}
/**
 * Only CLOSE_CURSORS_AT_COMMIT is rejected; HOLD_CURSORS_OVER_COMMIT matches what getHoldability
 * reports.
 */
private void checkSupportedHoldability(int resultSetHoldability)  throws SQLException
{
 if(resultSetHoldability==ResultSet.CLOSE_CURSORS_AT_COMMIT)
  s_AddAndThrowError("IM001");
}

public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
{
 Statement stmt;
 synchronized(s_mutex){
     checkSupportedHoldability(resultSetHoldability);
     stmt = createStatement(resultSetType, resultSetConcurrency);
 }
 return stmt;
}

public PreparedStatement prepareStatement(String sql, int resultSetType,
                                          int resultSetConcurrency, int resultSetHoldability)
                                          throws SQLException
{
  PreparedStatement ps;
  synchronized(s_mutex){
    checkSupportedHoldability(resultSetHoldability);
    ps = prepareStatement(sql, resultSetType, resultSetConcurrency);
  }
    return ps;
}

public int getHoldability() {
return(ResultSet.HOLD_CURSORS_OVER_COMMIT);
}
public void setHoldability(int holdability) throws SQLException {
}

public CallableStatement prepareCall(String sql, int resultSetType, 
int resultSetConcurrency, int resultSetHoldability) throws SQLException
{
  // The holdability check runs outside s_mutex; the inner prepareCall takes the lock itself.
  checkSupportedHoldability(resultSetHoldability);
  return prepareCall(sql, resultSetType, resultSetConcurrency);
}

public void rollback(java.sql.Savepoint s)  throws SQLException {
    // Savepoints are not supported; every savepoint method fails with IM001.
    s_AddAndThrowError("IM001");
}

public void releaseSavepoint(java.sql.Savepoint s)  throws SQLException {
    s_AddAndThrowError("IM001");
}

public java.sql.Savepoint setSavepoint()  throws SQLException {
    s_AddAndThrowError("IM001");
    return null;
}
    
public java.sql.Savepoint setSavepoint(String name)
                                throws SQLException
{
    s_AddAndThrowError("IM001");
  return null;
}

  private boolean loadDll()
  {
    try {
      // Loading failures of both kinds give false, and dll may already hold the name for the
      // caller's error message.
      dll=SolidServerControl.getAcceleratorDllName();
      System.loadLibrary(dll);
     } catch (Exception | UnsatisfiedLinkError e) { return false; }
    return true;
  }


  private native byte[] nativeEncrypt(byte secret[], int secretLen, byte pubkey[], int pubkeyLen, String GSKitpath)
      throws ssa.SsaException;
  
  private byte[] encrypt(byte[] secret, byte[] pub_key) 
    throws ssa.SsaException
  {
    // The lengths are passed separately to the native method together with GSKitPath.
    return nativeEncrypt(secret, secret.length, pub_key, pub_key.length, GSKitPath);
  
  }

/**
 * Appends one stack frame per line to the constructor's error text.
 */
private String s_dumpstk(Exception err) {
 String stacktrace = "\nCall stack:\n";
 StackTraceElement[] st = err.getStackTrace();
 for (int i = 0; i < st.length; i++) {
   stacktrace += st[i] + "\n";
 }
 return stacktrace;
}

/** JDBC 4.0 method. Returns an empty SerialClob. */
public Clob createClob() throws SQLException {
    // An empty value that the caller fills in itself.
    return new SerialClob(new char[0]);
}

/** JDBC 4.0 method. Returns an empty SerialBlob. */
public Blob createBlob() throws SQLException {
    return new SerialBlob(new byte[0]);
}

/** JDBC 4.0 method, not supported. */
public NClob createNClob() throws SQLException {
    s_AddAndThrowError("IM001");
    return null;
}

/** JDBC 4.0 method, not supported. */
public SQLXML createSQLXML() throws SQLException {
    s_AddAndThrowError("IM001");
    return null;
}

/** JDBC 4.0 method. A connection is valid while it is not closed. */
public boolean isValid(int timeout) throws SQLException {
    // Only a negative timeout is checked, and it fails with D1009; validity is the closed flag,
    // without a server round trip.
    if (timeout < 0) s_InvArg();
    return !isClosed();
}

/** JDBC 4.0 method, not supported. */
public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
    throw new java.sql.SQLClientInfoException();
}

/** JDBC 4.0 method, not supported. */
public void setClientInfo(Properties properties) throws java.sql.SQLClientInfoException {
    throw new java.sql.SQLClientInfoException();
}

/** JDBC 4.0 method, not supported. */
public String getClientInfo(String name) throws SQLException {
    s_AddAndThrowError("IM001");
    return null;
}

/** JDBC 4.0 method, not supported. */
public Properties getClientInfo() throws SQLException {
    s_AddAndThrowError("IM001");
    return null;
}

/** JDBC 4.0 method, not supported. */
public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
    s_AddAndThrowError("IM001");
    return null;
}

/** JDBC 4.0 method, not supported. */
public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
    s_AddAndThrowError("IM001");
    return null;
}

/** JDBC 4.1 method. Returns the current schema from the server. */
public String getSchema() throws SQLException {
    Statement stmt = createStatement();
    try {
        // Closing the statement in finally also closes this ResultSet, as JDBC requires.
        ResultSet rs = stmt.executeQuery("SELECT CURRENT_SCHEMA()");
        rs.next();
        return rs.getString(1);
    } finally {
        stmt.close();
    }
}

/** JDBC 4.1 method. Closes the connection. */
public void abort(Executor executor) throws SQLException {
    // The executor is ignored; abort is a plain close, so a pooled connection goes back to its
    // pool.
    close();
}

/** JDBC 4.1 method. The timeout is the connection timeout in milliseconds. */
public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
    // The milliseconds are stored as the server connection timeout, property 7.
    setConnectionTimeout(milliseconds);
}

/** JDBC 4.1 method. Returns the connection timeout in milliseconds. */
public int getNetworkTimeout() throws SQLException {
    return getConnectionTimeout();
}

/** JDBC 4.0 method. Unwraps only to an interface this connection implements. */
public <T> T unwrap(Class<T> iface) throws SQLException {
    // Only interfaces or classes this object already is are returned; anything else fails with
    // IM001.
    if (iface.isInstance(this))
        return iface.cast(this);
    s_AddAndThrowError("IM001");
    return null;
}

/** JDBC 4.0 method. */
public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
}

} // end class SolidConnection
