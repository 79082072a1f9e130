/*
 * Manages one client session with a database server over an s_Rpc channel, covering the connect
 * handshake, transaction and XA operations, and the property lists the server returns. The rpc
 * field is null until Connect succeeds and is set back to null on a failed connect or on
 * Disconnect; s_Chk turns a null rpc into 08003. A typical request runs s_write_begin,
 * s_write_connectinfo, the payload, propsout and s_write_end. It then runs s_read_begin,
 * s_read_connectinfo, s_read_rc, doProps and s_read_end, and errors recorded by AddError are
 * raised afterwards by s_ChkErrors. Settings such as set_admin_only and set_idle_timeout must be
 * made before Connect, and with strong encryption Connect must be followed by
 * ConnectWithCredentials.
 */
package ssa;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The methods that send requests after connecting (getConvertInfo, SQLTransact, Disconnect)
 * capture rpc into a local before s_Chk and lock that object, so the lock stays on the same
 * channel even if rpc is later cleared.
 */
public final class s_Dbc implements SSA_DBC{
    /**
     * When null, TraceOut writes nothing.
     */
    private PrintWriter outwriter = null;
    /**
     * Starts as "" and is replaced only when the server sends property 2006 in doProps, which also
     * sets s_supp_catalog.
     */
    private String s_current_catalog;   //Current catalog
    /**
     * Stays null until the server sends property 2007.
     */
    private String s_current_schema;    //Current schema
    //Capability flags extracted from connect response
    private boolean s_supp_cancel;      //Support Cancel
    /**
     * Updated from server property 4009.
     */
    private boolean s_supp_exec_batch = false;
    /**
     * Updated from server property 4010 and read through getCharPadding.
     */
    private boolean s_char_padding = false;
    /**
     * Becomes true only once the server has reported a current catalog (property 2006); nothing in
     * this class resets it to false after that.
     */
    private boolean s_supp_catalog;
    //Session flags
    private boolean s_admin_only;       //Administrative session
    //Server connection info
    private int s_dbmscodebaseint=3000001;         //DBMS codebase integer returned by connect
    //RPC info
    private int dbc_rpcmode;			//RPC-mode
    /**
     * Built by the credentialed constructor and replaced by BreakConnect. Transaction calls sync
     * it before SQLTransact, and SQLTransact writes it into every request and reads it back from
     * every response.
     */
    private s_CursorSyncBuf dbc_cursorsyncbuf;
    /**
     * A new cache, sized by s_cachesize, is created on each Connect call.
     */
    private s_StmtCache dbc_stmtcache;
    private String dbc_instanceid;
    private String dbc_productname;
    private String dbc_productversion;
    /**
     * Set from server property 4011.
     */
    private boolean dbc_cursorcloseatendtran = false;
	//Transaction flags
    private boolean dbc_isautocommit = true;
    private boolean dbc_isreadonly = false;
    /**
     * Connect and ConnectWithCredentials fail with code 14509 unless the server reports true for
     * property 4013.
     */
    private boolean dbc_relaxedcursorsync = false;
    /**
     * Set only when the server sends property 13 with value 1 and never cleared. While it is set,
     * commit (op 6) and rollback (op 7) also send the statement cache's pending data.
     */
    private boolean dbc_cursor_resetattranend = false;
    //Isolation flags
    private boolean dbc_explicit_transactionisolation = false;
    /**
     * The current level, changed by setTransactionIsolation or by server property 2.
     */
    private int dbc_transactionisolation = SSA.SSA_TRXISO_REPEATABLE_READ;
    /**
     * Follows the server's reported level until setTransactionIsolation marks the level as
     * explicit.
     */
    private int dbc_default_transactionisolation = SSA.SSA_TRXISO_REPEATABLE_READ;
    /**
     * Becomes the rpc timeout after a successful connect and whenever setExecTimeoutMs is called
     * while connected.
     */
    private int default_exectimeoutms;          //Default query exec timeout in Ms. If 0 not used
    /**
     * Also sets the retry budget in Connect: timeout/2000 attempts, with 0 meaning a single
     * attempt.
     */
    private int default_connecttimeoutms;       //Default connect timeout
    /**
     * A value of -1 skips setLinger entirely, 1 turns linger on, and any other value turns it off.
     */
    private int socket_linger = 0;     			//Default socket use linger
    /**
     * Passed to setLinger together with the on/off flag.
     */
    private int socket_lingertime = 10;	        //Default socket linger time
    //SQL passthrough mode
    private int dbc_sql_passthru_readmode = 103;
    /**
     * The defaults 103 and 203 are never sent. Only changed values are sent, as properties 1122
     * (read) and 1121 (write).
     */
    private int dbc_sql_passthru_writemode = 203;

    //Internal connection info
    private int dbc_Uid;                //The user id for the connection
    /**
     * Returned by the server in the connect response and written into every request header.
     */
    private int dbc_connectid;          //An id used internally for the connection
    /**
     * Incremented by s_write_connectinfo, and the server's echo must equal the incremented value.
     */
    private int dbc_rpcseqno;           //RPC-sequence number
    /**
     * A shared outbound property list. setXid, set_read_level and Connect fill it; the next
     * request writes it, and Connect and SQLTransact then clear it, so queued values go out
     * exactly once.
     */
    private s_PropContainer propsout = new s_PropContainer();
    /**
     * A null value means not connected; s_Chk and s_isOpen test only this.
     */
    private s_Rpc rpc = null;
    private String host;
    private int port;
    private String uid;                 //User name
    /**
     * The password is upper-cased, encoded with the platform charset and passed through s_Crypt;
     * only the plain-login path sends it.
     */
    byte[] encPwd;                      //Encoded password
    private long c_SSAHENV_pointer = 0;
    /**
     * Set when the constructor gets useEam = true; it switches Connect to the two-step credential
     * handshake.
     */
    private boolean useStrongEncryption = false;
    /**
     * Read from the server in the strong-encryption handshake and cleared by
     * ConnectWithCredentials.
     */
    private byte[] public_key = null;
    /**
     * The masked user and password bytes built in Connect, readable through getCredentials until
     * ConnectWithCredentials clears them.
     */
    private byte[] credentials = null;
    private int publicKeyLen = 0;
    /**
     * Raw user and password bytes, UTF-8 when available and not upper-cased. They are set to null
     * once the credentials buffer has been built.
     */
    private byte[] eam_uid;
    private byte[] eam_pwd;
    /**
     * A counter behind s_getNewCursorName.
     */
    private int s_cursornum = 0;

    //ConvertInfo
    private Hashtable convertinfo = null;
    /**
     * The number of open cursors tracked through add_cursorcount; it reaching zero can trigger an
     * autocommit commit.
     */
    private int cursorcount = 0;

    // Cache info
   private int s_cachesize = 0;
   //TF related variables
   private int dbc_srv_tf_level = 0;
   /**
    * Holds -1 until the server sends property 8.
    */
   private int server_role = -1; // not initialized
   /**
    * Updated from server property 10.
    */
   private int dbc_srv_tc_level = -1;
   /**
    * Updated from server property 11 and passed to the role callback.
    */
   private int dbc_srv_tc_spokeid = -1;
   /**
    * A 64-bit value built from two 32-bit halves in property 14002.
    */
   private long dbc_srv_tc_readlevel = 0;
   /**
    * A value of -1 means Connect does not send property 1111.
    */
   private int dbc_idle_timeout = -1;

   // Internal connection
   private boolean dbc_cdc_connection = false;
   /**
    * A value of -1 means Connect does not send property 1125; the server may report its own value
    * back in 1125.
    */
   private int sql_mapping_enabled = -1;
   private int errmap_version = -1;
   /**
    * Filled by set_connect_strings with nulls removed and sent at Connect as property 8002.
    */
   private String[] connectstrings = null;
   /**
    * A nested property list received as 15002; get_con_properties hands out copies of it.
    */
   private s_PropContainer con_properties = null;
   private String dbc_appinfo = null;
   private String dbc_clientversion = null;
   /**
    * Holds 0 until the server sends property 4006, which sets the mixed or upper case identifier
    * mode.
    */
   private int mixedcasequoteid=0;

   int get_mixedcasequoteid(){
	   return mixedcasequoteid;
   }
   
   /**
    * Set from server property 100.
    */
   private int stmtsynctype;
   int get_synctype(){
    	return stmtsynctype;
   }

   /**
    * The server's connect strings from property 8002 or 1113, forwarded to the role callback.
    */
   private String[] serverstrings;
   /**
    * Replaced by server property 1120.
    */
   private int pagesize = 8192;  //default value

   //XA related variables
   private boolean dbc_xa_serversupport = false;
   /**
    * The last xid given to setXid; it is also queued in propsout as 12003.
    */
   private byte[] dbc_xid;
   /**
    * Filled by response property 12004. SQLTransact returns it once and resets it to null, so a
    * later call never sees stale xids.
    */
   private byte[] dbc_recovered_xids = null;

  /**
   * Computed once per class load.
   */
  private final static boolean is_utf8_platform;
  static{
    boolean found = true;
    try{
      // Only whether the UTF-8 charset exists matters here; the decoded string is thrown away.
      new String(new byte[]{'u','t','f','8'}, "UTF-8" );
    } catch(UnsupportedEncodingException e){
      found = false;
    }
    is_utf8_platform = found;
  }
  /**
   * Starts at 0, so the first property 8 that reports a nonzero role calls role_change; for
   * example, a first report of 2 differs from 0 and fires.
   */
  private int prev_server_role;


		/**
		 * Translates an SSA isolation level to the RPC isolation level
		 */
		private final int dbc_trxiso_ssa2rpc(int isolevel)throws SsaException{
			int level = 0;
			// Maps to 1, 2, 4 and 8; any other input throws S1009 through s_InvArg before the
			// method returns.
			switch(isolevel){
				case SSA.SSA_TRXISO_READ_UNCOMMITTED: 			level = 1; break;
				case SSA.SSA_TRXISO_READ_COMMITTED: 			level = 2; break;
				case SSA.SSA_TRXISO_REPEATABLE_READ: 			level = 4; break;
				case SSA.SSA_TRXISO_SERIALIZABLE: 			level = 8; break;
				default:s_InvArg();
			}
			return level;
		}
		/**
		 * Translates an RPC isolation level to the SSA isolation level
		 */
		private final int dbc_trxiso_rpc2ssa(int level)throws SsaException{
			int isolevel = 0;
			// The inverse of the mapping above, used by doProps for property 2; an unknown wire
			// value throws S1009.
			switch(level){
				case 1: 				isolevel = SSA.SSA_TRXISO_READ_UNCOMMITTED; break;
				case 2: 				isolevel = SSA.SSA_TRXISO_READ_COMMITTED; break;
				case 4: 				isolevel = SSA.SSA_TRXISO_REPEATABLE_READ; break;
				case 8: 				isolevel = SSA.SSA_TRXISO_SERIALIZABLE; break;
				default: s_InvArg();
			}
			return isolevel;
		}

	/**
	 * Entries are keyed by the type that doProps takes from element 0 of the received list. A
	 * later list for the same type replaces the earlier one, and the table is created lazily with
	 * capacity 10.
	 */
	private final void setConvertInfo(int type, int[] info) {
		Integer lkey = new Integer(type);
		if(convertinfo == null) {
			convertinfo = new Hashtable(10);
		} else {
           convertinfo.remove(lkey);
		}
		convertinfo.put(lkey, info);
	}

	/**
	 * Returns the cached list when present. Otherwise it sends request 14 asking for this type
	 * through property 6002; doProps stores the reply through setConvertInfo, and the table is
	 * read again, giving null if the server returned nothing for the type.
	 */
	private final int[] getConvertInfo(int type) throws SsaException {
		int[] result = null;
		Integer lkey = new Integer(type);
		s_Rpc rpc_c = rpc;
		s_Chk();
		synchronized(rpc_c){
			if(convertinfo != null) {
			 result = (int[]) convertinfo.get(lkey);
			}
			if(result == null) {
				int[] types = new int[1];
				types[0] = type;
				// Clearing drops anything already queued, so this request carries only the 6002
				// list.
				propsout.clear();
				propsout.s_putLongArray(6002, types);
				try {
					rpc_c.s_write_begin(1, 14);
					s_write_connectinfo(rpc_c);
					propsout.write(rpc_c);
					rpc_c.s_write_end();

					rpc_c.s_read_begin();
					s_read_connectinfo();
					// Any 14005 notices are skipped before the real return code.
					int rc = s_read_rc();
					// Properties are parsed only on rc 0, so on any other code the cache stays
					// empty and null is returned.
					if(rc == 0){
						doProps(rpc_c);
					}
					rpc_c.s_read_end();
				} catch (IOException e) {
					TraceOut("getConvertInfo:IOException:"+e);
					// s_Broken disconnects and throws 08S01.
					s_Broken();
				}
				// Raises the first error recorded during the exchange, if any.
				s_ChkErrors();
			}
			if(convertinfo != null) {
				result = (int[]) convertinfo.get(lkey);
			}
		}
		return result;
	}

  			/**
  			 * Counts the type element too: a received list {5,7,9} for type 5 gives 3, and a
  			 * missing list gives 0.
  			 */
  			int getConvertInfoCount(int type) throws SsaException {
  				int[] info = getConvertInfo(type);
  				int val = 0;
  				if(info == null) {
  					val = 0;
  				} else {
  					val = info.length;
  				}
  				return val;
  			}

	/**
	 * Index 0 holds the type itself; an index past the end throws ArrayIndexOutOfBoundsException.
	 */
	int getConvertInfoElement(int type, int idx) throws SsaException {
		int[] info = getConvertInfo(type);
		int val = 0;
		if(info == null) {
			val = 0;
		} else {
			val = info[idx];
		}
		return val;
	}

  			String getInstanceId(){return dbc_instanceid;}
  			String getProductname(){return dbc_productname;}
  			String getProductversion(){return dbc_productversion;}
  			String getUsername(){return uid;}

	public void setLogWriter(PrintWriter writer) {
		outwriter = writer;
		TraceOut("setLogWriter:"+outwriter);
	}

   		/**
   		 * Creates a new SSA_DBC
   		 */
   		public s_Dbc()throws SsaException{
   			// No host is set here, so Connect on an instance built this way throws 08001.
   			host = null;
   			port = 0;
   			uid = null;
   			useStrongEncryption = false;
   			default_exectimeoutms = 0;
   			default_connecttimeoutms = 0;
   			s_current_catalog = "";
   			s_current_schema = null;
   			s_supp_cancel = false;
   			s_supp_exec_batch = false;
   			s_supp_catalog = false;
   			s_admin_only=false;
   			s_cachesize = 0;
   			dbc_xid = null;
   		}

   		/**
   		 * Creates a new SSA_DBC
   		 */
   		public s_Dbc(String hostname, int port_no, String username, String password,int cacheSize, boolean useEncryption, boolean useEam)
   		throws SsaException {
   			host = hostname;
   			port = port_no;
			// The EAM copies use UTF-8 when the platform supports it and the platform default
			// otherwise; neither copy is upper-cased.
			if(s_Dbc.is_utf8_platform){
				try{
					eam_uid = username.getBytes("UTF-8");
					eam_pwd = password.getBytes("UTF-8");
				} catch(java.io.UnsupportedEncodingException uee){}
			} else{
				eam_uid = username.getBytes();
				eam_pwd = password.getBytes();
			}
			if(useEam) {
			 	useStrongEncryption = true;
			}
   			// English-locale upper-casing keeps letters such as 'i' from changing under a
   			// locale-specific rule.
   			uid = username.toUpperCase(Locale.ENGLISH);
   			String passwd = password.toUpperCase(Locale.ENGLISH);
   			s_current_catalog = "";
   			s_current_schema = null;
   			s_supp_cancel = false;
   			s_supp_exec_batch = false;
   			s_supp_catalog = false;
   			s_admin_only=false;
   			s_cachesize = cacheSize;

   			// The output buffer is sized by crypt.outLength for the plain input length before
   			// encrypting into it.
   			byte[] octets = passwd.getBytes();
   			s_Crypt crypt = new s_Crypt(octets, useEncryption);
   			encPwd = new byte[crypt.outLength(octets.length)];
   			crypt.s_encrypt(octets, encPwd);
   			dbc_cursorsyncbuf = new s_CursorSyncBuf(this);
	   	    default_exectimeoutms = 0;
   			default_connecttimeoutms = 0;
   			dbc_xid = null;
   		}

   		/**
         * Returns the DBMS codebase integer supplied
         * by the server
         * @return The DBMS codebase
         */
        int getDBMSCodeBaseInt(){
           return s_dbmscodebaseint;
        }

		boolean supp_catalog(){
   			return s_supp_catalog;
   		}

   		/**
   		 * Must be called before Connect, because the value is sent as property 4008; once
   		 * connected it throws HY010.
   		 */
   		void set_admin_only(boolean admin_only)throws SsaException{
   		    if (rpc != null) {
   				throw new SsaException("HY010");
   			}
   			s_admin_only = admin_only;
  		}

   		/**
   		 * Same rule as set_admin_only: set before Connect, sent as 1111, HY010 afterwards.
   		 */
   		void set_idle_timeout(int timeout)throws SsaException{
   		    if (rpc != null) {
   				throw new SsaException("HY010");
   			}
   			dbc_idle_timeout = timeout;
  		}

  		/**
         * Returns true if this connection supports Cancel
         * @return boolean
         */
   		boolean supp_cancel(){return s_supp_cancel;}

  		/**
         * Returns true if this connection supports batch execution
         * @return boolean
         */
   		public boolean supp_exec_batch(){return s_supp_exec_batch;}

  		/**
         * Returns the current catalog
         * @return The current catalog
         */
   		String get_current_catalog(){return s_current_catalog;}

  		/**
         * Return the current schema
         * @return The current schema
         */
  	    String get_current_schema(){return s_current_schema;}

        /**
         * These three overloads always throw, which lets callers raise an error in a single call.
         */
        void s_AddAndThrowError(String state)throws SsaException{
            throw new SsaException(state);
        }

        void s_AddAndThrowError(int code)throws SsaException{
            throw new SsaException(code);
        }

        void s_AddAndThrowError(String state, int code, String text)throws SsaException{
            throw new SsaException(state, code, text);
        }

   		/**
   		 * When the count drops to 0 with autocommit on and commitif set, a commit (op 6) is sent
   		 * and any error from it is ignored. A negative count is only traced.
   		 */
   		void add_cursorcount(boolean plus, boolean commitif){
            if(plus) {
                cursorcount++;
            } else {
                cursorcount--;
                if((cursorcount==0)&&(dbc_isautocommit)&&(commitif)) {
                  try{
                   SQLTransact(6);
                  }catch(SsaException e){}
                }
            }
            if(cursorcount < 0) {
				TraceOut("FATAL:cursorcount="+cursorcount);
            }
        }

   		/**
   		 * Any exception from the cache is swallowed.
   		 */
   		void dropstmt(int stmtid){
   			try{
   				dbc_stmtcache.s_DropOrCloseByStmtId(stmtid, true);
   			}catch(Exception e){}
   		}

        String getHost(){return host;}

        int getPort(){return port;}

   		int getUid(){
   			return dbc_Uid;
   		}

   		int getConnectid(){
   			return dbc_connectid;
   		}

  		/**
  		 * The trace switch is read from SSA_ENV once, on first use, so later changes to it are not
  		 * seen.
  		 */
  		void println(int level, String msg1, String msg2){
   			if(!traceif_resolved){
   				traceif = SSA_ENV.traceif();
   				traceif_resolved = true;
   			}
   			if(traceif){
   				SSA_ENV.println(level, dbc_Uid, -1, msg1, msg2);
   			}
  		}

        private boolean traceif_resolved = false;
   		private boolean traceif = false;

  		/**
  		 * The frames are appended to the error text that Connect builds for unexpected exceptions.
  		 */
  		private String s_dumpstk(Exception ex){
  			String str = "\nCall stack:\n";
   			java.lang.StackTraceElement[] dbc_stackelement = ex.getStackTrace();
   			for(int i=0;i<dbc_stackelement.length;i++){
    		 	str+=dbc_stackelement[i]+"\n";
  			}
   			return str;
  		}

   		/**
   		 * Encodes an int as 4 bytes, most significant byte first
   		 */
   		byte[] intToByteArray(int value){
   			// Big-endian encoding: 0x01020304 gives {1,2,3,4} and 258 gives {0,0,1,2}.
   			byte[] bytes = new byte[4];
   			bytes[0] = (byte)(value >> 24);
   			bytes[1] = (byte)(value >> 16);
   			bytes[2] = (byte)(value >> 8);
   			bytes[3] = (byte)value;
   			return bytes;
   		}

   		/**
   		 * Writes to standard output rather than outwriter, and adds a "] [" separator after byte
   		 * indexes len1+1, len1+len2+1 and len1+len2+len3+1.
   		 */
   		private void printBytes(byte[] bytes, int len1, int len2, int len3){
   			String str = "";
   			for(int i=0;i<bytes.length;i++){
   				if(i==0){
   					str+="[";
   				}
   				str+=bytes[i];
   				if(i==len1+1){
   					str+="] [";
   				}
   				if(i==len1+len2+1){
   					str+="] [";
   				}
   				if(i==len1+len2+len3+1){
   					str+="] [";
   				}
   			}
   			System.out.println(str+"]");
   		}
   		
   		public void Connect(int min_tf_level, int tc_level)throws SsaException{
   			// Only the no-argument constructor leaves host null.
   			if(host == null){
   				throw new SsaException("08001");
   			}
   			// A second Connect on an open session fails with 08002.
   			if(rpc != null){
   				throw new SsaException("08002");
   			}
   			dbc_stmtcache = new s_StmtCache(this, s_cachesize);
   			rpc = new s_Rpc();
   			boolean timeouted = false;
			// Retry budget example: a 10000 ms timeout gives i = 5, and attempts made at i = 5, 4,
			// 3 and 2 each fail and sleep one second. The fifth failure, at i = 1, throws HYT00; a
			// 3000 ms timeout gives i = 1, so the first failure throws HYT00.
			int i = default_connecttimeoutms/2000;
   			do{
   			 	try{
   			 	 timeouted = false;
   			 	 rpc.s_connect(host, port, default_connecttimeoutms);
   			 	}catch(InterruptedIOException e){
   			 		TraceOut("Connect:InterruptedIOException:"+e);
   					rpc = null;
	   		    	throw new SsaException("HYT00");
                }catch(IOException e){
                	timeouted = true;
   					if(default_connecttimeoutms==0){
                    	TraceOut("Connect:IOException:"+e);
                		rpc = null;
   						throw new SsaException("08001");
					}
                	else if(i < 2 ){
                		TraceOut("Connect:IOException:"+e);
                		rpc = null;
   						throw new SsaException("HYT00");
					}
   				}
   			 	i--;
   				if(timeouted){
   			 		try{Thread.sleep(1*1000);}catch(InterruptedException e){}
   				}
   			}while(timeouted);
   			// Unicode stays on for the handshake and is turned off after a successful reply,
   			// before doProps, so server properties 4004 and 4005 decide the final setting.
   			rpc.useUnicodeData(true);
   			rpc.useUnicodeSql(true);
   			// The server's echo in property 4 must contain every bit of this value, as checked in
   			// doProps.
   			dbc_rpcmode = 268;
   			// The 15002 sub-list is saved before clear() and put back below, so it survives the
   			// reset of propsout.
   			s_PropContainer tmpprops = propsout.s_getProli(15002);
   			propsout.clear();
			propsout.s_putLong(4, dbc_rpcmode);
			propsout.s_putLong(13, 0);

			propsout.s_putBoolean(4002, dbc_isautocommit);
   			propsout.s_putBoolean(4003, dbc_isreadonly);
			propsout.s_putBoolean(4004, true);
			propsout.s_putBoolean(4005, true);
			propsout.s_putString(2002, rpc.getMachineName());
			propsout.s_putBoolean(4007, true);
			propsout.s_putBoolean(4008, s_admin_only);
			propsout.s_putBoolean(4009, true);
			propsout.s_putBoolean(4013, true);
			propsout.s_putBoolean(4016, true);
			propsout.s_putBoolean(4502, true);
			// Property 4017 is offered only on a UTF-8 platform, and the server's 4017 reply
			// switches the channel only if this platform supports UTF-8.
			if(s_Dbc.is_utf8_platform){
				propsout.s_putBoolean(4017, true);
			}
		        if(tmpprops != null){
		            propsout.s_putProli(15002, tmpprops);
		        }
			if(dbc_sql_passthru_readmode != 103){
			 	propsout.s_putLong(1122, dbc_sql_passthru_readmode);
			}
			if(dbc_sql_passthru_writemode != 203){
			 	propsout.s_putLong(1121, dbc_sql_passthru_writemode);
			}
	   	    if(connectstrings != null) {
	   	        propsout.s_putStringArray(8002, connectstrings);
	   	    }
		    // The TF level is sent only when positive; the TC level is always sent.
		    if(min_tf_level > 0) {
		 	   propsout.s_putLong(7, min_tf_level);
		    }
		    propsout.s_putLong(10, tc_level);
		    if(dbc_appinfo != null){
		 	   propsout.s_putString(2005, dbc_appinfo);
		    }
		    if(dbc_clientversion != null){
		 	   propsout.s_putString(2016, dbc_clientversion);
		    }
		    if(dbc_idle_timeout != -1){
		 	   propsout.s_putLong(1111, dbc_idle_timeout);
		    }
		    if(dbc_cdc_connection){
		 	   propsout.s_putLong(1124, 1);
		    }
		    if(sql_mapping_enabled != -1){
			 	propsout.s_putLong(1125, sql_mapping_enabled);
			}
			try{
			    // The connect timeout also covers the handshake exchange.
			    rpc.setTimeoutInConnect(default_connecttimeoutms);
			    if(socket_linger != -1){
					rpc.setLinger((socket_linger==1), socket_lingertime);
			    }
			    byte[] session_id = null;
				// Request 24 returns a public key length (0 fails with 08001), the key bytes, and
				// a session id that must be 4 or 8 bytes long.
				if(useStrongEncryption) {
					rpc.s_write_begin(1, 24);

					rpc.s_write_long(0x01020304);

					rpc.s_write_end();

					rpc.s_read_begin();
					int p_key_len = rpc.s_read_int();


					if(p_key_len == 0) {
						s_AddAndThrowError("08001");
					} else {

						public_key = new byte[p_key_len];
						rpc.s_read_buf(public_key,0,p_key_len);
					}

					int session_idlen = rpc.s_read_int();

					if(!(session_idlen == 4 || session_idlen == 8))s_AddAndThrowError("08001");

					session_id = new byte[session_idlen];
					rpc.s_read_buf(session_id,0,session_idlen);
					rpc.s_read_end();

					// credentials: length-prefixed user and password, masked with the session id
					int offset = 0;
					// Layout: a 4-byte length, the user, a 4-byte length, the password; a 3-byte
					// user and a 5-byte password give 16 bytes.
					int msg_length = 4+eam_uid.length+4+eam_pwd.length;
					credentials = new byte[msg_length];
					byte[] msg_len = intToByteArray(eam_uid.length);
					for(int i2=0;i2<msg_len.length;i2++) {
						credentials[i2] = msg_len[i2];
					}
					offset+=msg_len.length;
					for(int i2=0;i2<eam_uid.length;i2++) {
						credentials[i2+offset] = eam_uid[i2];
					}
					offset+=eam_uid.length;

					msg_len = intToByteArray(eam_pwd.length);
					for(int i2=0;i2<msg_len.length;i2++) {
						credentials[i2+offset] = msg_len[i2];
					}
					offset+=msg_len.length;
					for(int i2=0;i2<eam_pwd.length;i2++) {
						credentials[i2+offset] = eam_pwd[i2];
					}
					offset+=eam_pwd.length;
					// Each byte is XORed with the session id used cyclically; with a 4-byte id,
					// byte 5 uses id byte 1.
					for(int i2=0;i2<credentials.length;i2++) {
						credentials[i2] = (byte)(credentials[i2] ^ session_id[i2 % session_id.length]);
					}

					eam_uid = null;
					eam_pwd = null;

					// Request 25 is opened here and left unfinished.
					rpc.s_write_begin(1, 25);

				} else {
					rpc.s_write_begin(1, 13);
				}
				// Both paths write the same header after the request code.
				rpc.s_write_long(0x01020304);
				rpc.s_write_int(6);
				rpc.s_write_int(1);
				// The return happens inside try, so no catch runs and rpc stays open. The caller
				// must read getCredentials and getPublicKey and then call ConnectWithCredentials,
				// which also applies the exec timeout.
				if(useStrongEncryption) {
					// the request is completed by ConnectWithCredentials
					return;
				}
				rpc.s_write_metastr(uid);
				rpc.s_write_int(encPwd.length);
				rpc.s_write_buf(encPwd, encPwd.length);
				// Clearing after the write means values queued before Connect, such as an xid, go
				// out exactly once.
				propsout.write(rpc);
				propsout.clear();
				rpc.s_write_end();
				rpc.s_read_begin();
				// The response order is user id, connect id, then return code.
				dbc_Uid = rpc.s_read_int();
				dbc_connectid = rpc.s_read_long();
				int rc = rpc.s_read_int();
				// Both 0 and 14004 count as success.
				switch(rc){
				 case 0:
				 case 14004:
				 			rpc.useUnicodeData(false);
				 			rpc.useUnicodeSql(false);
					 		doProps(rpc);
                 			rpc.s_read_end();
							// Even after a successful reply, a server that does not report relaxed
							// cursor sync is rejected.
							if(!dbc_relaxedcursorsync) {
							 s_AddAndThrowError(14509);
							}
							// The server's TF level comes from property 7 read in doProps just
							// above.
							if(dbc_srv_tf_level < min_tf_level){
								s_AddAndThrowError("08004", 14506, "TF level mismatch");
							}
				 			break;
				 case 14506:
				 			rpc.s_read_end();
							rpc.s_disconnect();
							s_AddAndThrowError("08004", 14506,"Server returned closed error");
				 			break;
				 default:
				 			rpc.s_read_end();
							rpc.s_disconnect();
							s_AddAndThrowError(rc);
				 			break;
				}
			}catch(SsaException e){
				try{
                 rpc.s_disconnect();
				}catch(IOException _e){}
				rpc = null;
                throw e;
			}catch(Exception e){
				try{
                 rpc.s_disconnect();
				}catch(InterruptedIOException _e){
				}catch(IOException _e){}
				rpc = null;
				s_AddAndThrowError("08004", 14506,"Connect failed '"+e+"'"+s_dumpstk(e));
			}
				// After a successful handshake the exec timeout replaces the connect timeout.
				rpc.setTimeout(default_exectimeoutms);
   		}

	/**
	 * Non-null only between a strong-encryption Connect and ConnectWithCredentials.
	 */
	public byte[]  getCredentials() { return credentials; }
	public byte[]  getPublicKey()   { return public_key; }

		/**
		 * Finishes request 25 opened by Connect by writing the credential length, the credentials
		 * and propsout, then reads the same response layout as the plain path. A null argument
		 * fails with code 11043.
		 */
		public void ConnectWithCredentials(byte[] credentials,int min_tf_level) throws SsaException {
  		 	try{
				if(credentials == null) {
				  throw new SsaException("",11043, "GSKit enabled, but failed to load the GSKit library. Check the library path.");
				}

				public_key = null;
				this.credentials = null;

				rpc.s_write_int(credentials.length);
				rpc.s_write_buf(credentials, credentials.length);
				// Only the local parameter is cleared here; the field was cleared above.
				credentials = null;
   				propsout.write(rpc);
   				propsout.clear();
   			    rpc.s_write_end();
                //Receive response
   				rpc.s_read_begin();
  				dbc_Uid = rpc.s_read_int();
   				dbc_connectid = rpc.s_read_long();
   				int rc = rpc.s_read_int();
  				switch(rc){
  				 case 0:
  				 case 14004:
		 			rpc.useUnicodeData(false);
		 			rpc.useUnicodeSql(false);
  			 		doProps(rpc);
                    rpc.s_read_end();
					if(!dbc_relaxedcursorsync) {
						s_AddAndThrowError(14509);
					}
					// Unlike Connect, a TF mismatch here raises 08004 with no code or text.
					if(dbc_srv_tf_level < min_tf_level)s_AddAndThrowError("08004");
  				 	break;
				 default:
                    rpc.s_read_end();
    				rpc.s_disconnect();
    				s_AddAndThrowError(rc);
 				 	break;
  				}
  			}catch(SsaException e){
   			 	try{
    				rpc.s_disconnect();
   			 	}catch(IOException _e){}
   			 	rpc = null;
                throw e;
  			}catch(Exception e){
   			 	try{
    				rpc.s_disconnect();
   			 	}catch(InterruptedIOException _e){
   			 	}catch(IOException _e){}
   			 	rpc = null;
   				// Every non-SsaException failure becomes a plain 08004.
   				s_AddAndThrowError("08004");
 			}
				rpc.setTimeout(default_exectimeoutms);
		}

   		/**
   		 * Disconnects
   		 */
  		public void Disconnect()throws SsaException{
  			// Request 1 writes the user id and connect id directly, so the sequence number is
  			// neither advanced nor checked.
  			s_Rpc rpc_c = rpc;
  			s_Chk();
  			synchronized(rpc_c){
  		 		try{
  					rpc_c.s_write_begin(1, 1);
  					rpc_c.s_write_int(dbc_Uid);
  					rpc_c.s_write_long(dbc_connectid);
  					rpc_c.s_write_end();

  					rpc_c.s_read_begin();
  					dbc_Uid = rpc_c.s_read_int();
  					int rc = rpc_c.s_read_int();
  					rpc_c.s_read_end();
  					// A nonzero code or any exception yields only a warning; rpc is cleared and
  					// the role callback is told in every case.
  					if(rc != 0){
                    	AddWarning("01002");
                    }
                    //Disconnect
					rpc_c.s_disconnect();
  				}catch(Exception e){
                 	//Disconnect anyway but pass an warning if the close response was lost or wrong
	  	    		AddWarning("01002");
 			   }
   		 	   rpc = null;
			   if(this.role_change_callback != null){
				   this.role_change_callback.set_disconnect();
			   }
  			}
 		}

		/**
		 * Any exception from s_break or from building the new buffer is swallowed.
		 */
		public void BreakConnect(){
			try{
				rpc.s_break();
				/*clear asynchronize stuff*/
				dbc_cursorsyncbuf = new s_CursorSyncBuf(this);
			}catch(Exception e2){};
		}
		/**
		 * Each of the four XA calls syncs the cursors, queues the xid as property 12003 and sends
		 * it with a transact op: 16 join, 18 suspend, 17 resume, 13 set.
		 */
		public void JoinXid(byte[] xid) throws SsaException{
			dbc_cursorsyncbuf.sync(true);
			setXid(xid);
			println(0, "JoinXid", null);
			SQLTransact(16);
			println(0, "JoinXid done", null);
		}
		public void SuspendXid(byte[] xid) throws SsaException{
			dbc_cursorsyncbuf.sync(true);
			setXid(xid);
			println(0, "SuspendXid", null);
			SQLTransact(18);
			println(0, "SuspendXid done", null);
		}

		public void ResumeXid(byte[] xid) throws SsaException{
			dbc_cursorsyncbuf.sync(true);
			setXid(xid);
			println(0, "ResumeXid", null);
			SQLTransact(17);
			println(0, "ResumeXid done", null);
		}

		public void SendXid(byte[] xid) throws SsaException{
			dbc_cursorsyncbuf.sync(true);
			setXid(xid);
			println(0, "SetXid", null);
			SQLTransact(13);
			println(0, "SetXid done", null);
		}

		/**
		 * Maps each completion type to a transact op. Only XA_RECOVER returns data, the xids from
		 * response property 12004; the other types return null and an unknown type throws HY012.
		 */
		public byte[] EndTran(int completiontype)throws SsaException{
			byte[] value = null;
			dbc_cursorsyncbuf.sync(true);
			switch(completiontype){
			 case SSA.SSA_ENDTRAN_COMMIT:
									 println(0, "Commit", null);
			 						 SQLTransact(6);
									 println(0, "Commit done", null);
			 						 break;
			 case SSA.SSA_ENDTRAN_ROLLBACK:
									 println(0, "Rollback", null);
			 						 SQLTransact(7);
									 println(0, "Rollback done", null);
			 						 break;
			 case SSA.SSA_ENDTRAN_XA_FORGET:
									 println(0, "Forget", null);
			 						 SQLTransact(12);
									 println(0, "Forget done", null);
			 						 break;
			 case SSA.SSA_ENDTRAN_XA_PREPARE:
			 						println(0, "Prepare", null);
			 						SQLTransact(10);
			 						println(0, "Prepare done", null);
			 						break;
			 case SSA.SSA_ENDTRAN_XA_RECOVER:
												 println(0, "Recover", null);
			 						value = SQLTransact(11);
												 println(0, "Recover done", null);
			 						break;
			 case SSA.SSA_ENDTRAN_XA_END:
											  println(0, "End", null);
			 					SQLTransact(14);
											  println(0, "End done", null);
			 					break;
			 case SSA.SSA_ENDTRAN_COMMITTWOPHASE:
													 println(0, "Commit 2PC", null);
			 					SQLTransact(15);
													 println(0, "Commit 2PC done", null);
			 					break;
			 case SSA.SSA_ENDTRAN_RESET:
													 println(0, "Reset", null);
			 					SQLTransact(19);
													 println(0, "Reset done", null);
			 					break;
			 default:throw new SsaException("HY012");
			}
			return value;
		}

		/**
		 * The xid travels with the next request that writes propsout.
		 */
		public void setXid(byte[] value) throws SsaException{
			dbc_xid = value;
			propsout.s_putByte(12003, dbc_xid);
		}

   		/**
   		 * This function allocates a statement
   		 */
   		public SSA_STMT AllocStmt()throws SsaException{
   			// Only an open session can allocate statements.
   			s_Chk();
   		 	return new s_Stmt(this);
  		}

   		/**
   		 * Gets a propertylist containing SSA_PROPs
   		 */
  		public SSA_PROP GetConnectPropertyList()throws SsaException{
	    	return new s_PropDbc(this);
   		}

    	final void s_InvArg()throws SsaException{
    		s_AddAndThrowError("S1009");
    	}
   		final void s_Chk()throws SsaException{
    		if(rpc == null){s_AddAndThrowError("08003");}
		}
   		final boolean s_isOpen(){
	   		if(rpc==null){return false;}
   			return true;
    	}

   		/**
   		 * The op travels with the cursor-sync buffer and propsout, and for commit or rollback also
   		 * the statement cache's pending data if the server asked for it. A nonzero rc is recorded
   		 * through s_read_error, but properties are still parsed so the response is fully consumed;
   		 * s_ChkErrors raises the error after the lock is released.
   		 */
   		private byte[] SQLTransact(int op)throws SsaException{
			s_Rpc rpc_c = rpc;
			byte[] result = null;
   			s_Chk();
   			synchronized(rpc_c){
   			 try{
   			   	rpc_c.s_write_begin(1, 22);
   			   	s_write_connectinfo(rpc_c);
	 				rpc_c.s_write_int(op);
	 				dbc_cursorsyncbuf.write(rpc_c);//CursorNames are transfered even for commit;rollback
	 				propsout.write(rpc_c);
	 				propsout.clear();
					if(dbc_cursor_resetattranend && (op== 6 || op== 7)){
						dbc_stmtcache.s_write_pending(rpc_c);
	      			}
   			   	rpc_c.s_write_end();
   			   	// Called once the request has been written, before the reply is read.
   			   	dbc_cursorsyncbuf.sync(false);

   			  	rpc_c.s_read_begin();
   			  	s_read_connectinfo();
   			  	dbc_cursorsyncbuf.read(rpc_c);
   				int rc = s_read_rc();
   				if(rc != 0){
					s_read_error(rpc_c);
				}
				doProps(rpc_c);
				result = dbc_recovered_xids;
				dbc_recovered_xids = null;
  				rpc_c.s_read_end();
  			 }catch(IOException _e){
				TraceOut("SQLTransact:IOException:"+_e);
  			   	s_Broken();
  			 }
  		}
		s_ChkErrors();
		return result;
   		}

   		/**
   		 * Gets the internal Rpc
   		 */
   		public s_Rpc getRpc(){
   			return rpc;
   		}

   		s_StmtCache getStmtCache(){
   			return dbc_stmtcache;
   		}

   		/**
   		 * Gets cursorsyncbuffer
   		 */
  		s_CursorSyncBuf getSyncCursors(){
  			return dbc_cursorsyncbuf;
  		}

   		/**
   		 * Gives SQL_CUR1, SQL_CUR2 and so on; after int overflow the counter restarts at 0, giving
   		 * SQL_CUR0.
   		 */
   		final String s_getNewCursorName(){
        	s_cursornum++;
         	if(s_cursornum<0) {
          	    s_cursornum = 0;
         	}
         	return "SQL_CUR" + s_cursornum;
   		}

   		/**
   		 * Reads code/value pairs until a code of 0. Known codes update fields or call the
   		 * callbacks, and unknown codes are skipped by their type. It returns true only if code 100
   		 * was present.
   		 */
   		final boolean doProps(s_Rpc rpc_c)throws SsaException,IOException{
   			int code;
   			boolean syncfound = false;
   			while((code = rpc_c.s_read_int())!=0){
   			 switch(code){
             case 2:		dbc_transactionisolation = dbc_trxiso_rpc2ssa(rpc_c.s_read_long());
   				 											if(!dbc_explicit_transactionisolation) {
                                                               dbc_default_transactionisolation = dbc_transactionisolation;
          				 										}
   															break;
   			 case 4:		int rpcmode = rpc_c.s_read_int();
                                                            // Every bit sent in dbc_rpcmode must appear in the
                                                            // server's mode, or the handshake fails.
                                                            if((dbc_rpcmode & rpcmode) !=dbc_rpcmode){
                                                                throw new SsaException("Received an illegal RPC-mode"+rpcmode+", expected "+dbc_rpcmode);
										  					}
															break;
			 case 100:
			 												stmtsynctype = rpc_c.s_read_long();
														syncfound = true;
			 												break;
			 case 4002:			dbc_isautocommit = rpc_c.s_read_bool();
                                                            break;
			 case 4003:			dbc_isreadonly = rpc_c.s_read_bool();
														break;
			 case 4004:			rpc_c.useUnicodeSql(rpc_c.s_read_bool());
														break;
			 case 4005:			rpc_c.useUnicodeData(rpc_c.s_read_bool());
														break;
			 case 4006:			if(rpc_c.s_read_bool()){
															mixedcasequoteid = SSA.SSA_IDCASE_MIXED;
														}else{
															mixedcasequoteid = SSA.SSA_IDCASE_UPPER;
														}
														break;
			 case 4011:	dbc_cursorcloseatendtran = rpc_c.s_read_bool();
															break;
             case 7:	        dbc_srv_tf_level=rpc_c.s_read_long();
                                                            break;
             case 10:	        dbc_srv_tc_level=rpc_c.s_read_long();
                                                            break;
             case 5:	        s_dbmscodebaseint=rpc_c.s_read_long();
                                                            break;
             case 2003:			dbc_productname = rpc_c.s_read_str();
			 												break;
             case 2004:		dbc_productversion = rpc_c.s_read_str();
			 												break;
             case 2015:			dbc_instanceid = rpc_c.s_read_str();
			 												break;
             case 2006:		s_current_catalog = rpc_c.s_read_str();
														s_supp_catalog = true;
														break;
	     case 4007:			s_supp_cancel = rpc_c.s_read_bool();
														break;
             case 4009:		s_supp_exec_batch = rpc_c.s_read_bool();
														break;
			 case 4010:		s_char_padding = rpc_c.s_read_bool();
														break;
			 case 6002:		{
			 											int elements = rpc_c.s_read_int();
			 											int[] converts = new int[elements];
			 											for(int i=0;i<elements;i++){
			 												converts[i] = rpc_c.s_read_long();
			 											}
			 											setConvertInfo(converts[0], converts);
														break;
													}
			 case 2007:	s_current_schema = rpc_c.s_read_str();
														break;
           	 case 4008:	s_admin_only = rpc_c.s_read_bool();
                                                        	break;
			 case 4013:			dbc_relaxedcursorsync = rpc_c.s_read_bool();
			 												break;
			 // The high word is shifted and the low word is taken as unsigned: high 1 and low -1
			 // give 8589934591.
			 case 14002:		dbc_srv_tc_readlevel = (((long)rpc_c.s_read_long()) << 32) | (rpc_c.s_read_long()&0xFFFFFFFFL);
			 									if(this.role_change_callback != null)
												this.role_change_callback.new_read_level(dbc_srv_tc_readlevel);
                                               break;
             case 11:	dbc_srv_tc_spokeid = rpc_c.s_read_long();
			 									if(this.role_change_callback != null)
		                                         this.role_change_callback.new_spoke_id(dbc_srv_tc_spokeid);
													  break;
             // The callback fires only when the role differs from the previous report.
             case 8:	server_role=rpc_c.s_read_long();
													if(server_role != prev_server_role && this.role_change_callback != null)
													this.role_change_callback.role_change(server_role);
													prev_server_role = server_role;
                                                   break;
  			 case 13:	if(rpc_c.s_read_long() == 1){
  													dbc_cursor_resetattranend = true;
  												}
													 break;
			// A stream id of 1 or less triggers rebalance(true); the connect-string list is then
			// read by the 8002 case below.
			case 1113:
												long stream_id = rpc_c.s_read_long();
												if(stream_id <= 1 && this.role_change_callback != null){
													 this.role_change_callback.rebalance(true);
												}
												// no break: continues with reading the connect strings
			case 8002:
												{
													int no_of_connect_string = rpc_c.s_read_int();
													serverstrings = new String[no_of_connect_string];
													for(int i=0; i< no_of_connect_string; i++){
													 serverstrings[i] = rpc_c.s_read_str();
													}
													if(this.role_change_callback != null){
			 											this.role_change_callback.new_connectstrings(serverstrings);
													}
													break;
												}
			case 4500:
                                			boolean rebalance = rpc_c.s_read_bool();
                                			if(this.role_change_callback != null){
			 										 this.role_change_callback.rebalance(rebalance);
                                			}
												break;
			case 1120:
												pagesize = rpc_c.s_read_long();
												break;
			case 4016:
												dbc_xa_serversupport = rpc_c.s_read_bool();
												break;
			case 4017:
												// The channel switches to UTF-8 only when both the
												// server and this platform support it.
												boolean server_is_utf8 = rpc_c.s_read_bool();
												if(server_is_utf8 && is_utf8_platform){
	    											this.rpc.setUTF8(server_is_utf8);
	        									}
												break;
			case 1125:
                                                    sql_mapping_enabled = rpc_c.s_read_long();
                                                    break;
			case 1126:
                                                    errmap_version = rpc_c.s_read_long();
                                                    break;
			// The nested list is read whole and passed as is to the property callback.
			case 15002:
												con_properties = s_PropContainer.read(rpc_c);
												if(this.prop_change_callback != null){
													this.prop_change_callback.new_connection_properties(con_properties, this);
												}
												break;		
			 default:
			 									// skip the value of an unhandled property
			 									switch(s_PropContainer.s_getType(code)){
                         					 				case 0:
																										rpc_c.s_read_long();
																										break;
                         					 				case 1:
																										rpc_c.s_read_str();
																										break;
                         					 				case 2:
																										rpc_c.s_read_bool();
																										break;
                         					 				case 3:  						{
																										int elements = rpc_c.s_read_int();
																										for(int i=0;i<elements; i++){
																												rpc_c.s_read_long();
																										}
																									}													 break;
                         					 				case 4: 						{
																										int elements = rpc_c.s_read_int();
																										for(int i=0;i<elements; i++){
																												rpc_c.s_read_str();
																										}
																									}																						 break;
                         					 				case 5:  						{
																										int elements = rpc_c.s_read_int();
																										for(int i=0;i<elements; i++){
																												rpc_c.s_read_bool();
																										}
																									}																						 break;
                         					 				case 6:   						{
																									if(code == 12004){
																										int xidlen = rpc_c.s_read_int();
																										dbc_recovered_xids = new byte[xidlen];
																										rpc_c.s_read_buf(dbc_recovered_xids, 0, xidlen);
																									}else{
																										int bytelen = rpc_c.s_read_int();
																										byte[] bb = new byte[bytelen];
																										rpc_c.s_read_buf(bb, 0, bytelen);
																									}
																								}																								 break;
                         					 				case 7:
																										rpc_c.s_read_long();
																										rpc_c.s_read_long();
																										break;
					                                                            default:                                throw new IOException("Unknown property type "+s_PropContainer.s_getType(code));
								}
  			 }
   			}
   			return syncfound;
  		}

  		/**
  		 * Sends the current sequence number and then increments it, so a request carrying 5
  		 * expects the response to carry 6.
  		 */
  		final int s_write_connectinfo(s_Rpc rpc_c)throws IOException,SsaException{
      		rpc_c.s_write_int(dbc_Uid);
   			rpc_c.s_write_long(dbc_connectid);
   		    rpc_c.s_write_long(dbc_rpcseqno);
   		    dbc_rpcseqno++;
   		    return dbc_rpcseqno;
   		}

   		/**
   		 * A user id mismatch throws a fatal error with code -1; a sequence mismatch means the
   		 * reply belongs to a different request.
   		 */
   		final void s_read_connectinfo()throws IOException,SsaException{
   			int uid  = rpc.s_read_int();
   			if(uid!=dbc_Uid){
   			 throw new SsaException(-1, "FATAL:read invalid uid:"+uid+" expected:"+dbc_Uid);
   			}
   			int seqno = rpc.s_read_long();
   			if(seqno!=dbc_rpcseqno){
   			 throw new SsaException("Received an illegal sequence number "+seqno+", expected "+dbc_rpcseqno);
			}
   		}

   		/**
   		 * Each 14005 notice is followed by one info int, and 14006 marks the statement cache for
   		 * flushing; for example, the stream 14005, 14006, 0 sets the flag and returns 0.
   		 */
   		int s_read_rc()throws IOException{
   			int rc = rpc.s_read_int();
   			while(rc == 14005){
   				int info = rpc.s_read_int();
   				if(info == 14006){
   					dbc_stmtcache.s_needflush();
   				}
   				rc = rpc.s_read_int();
   			}
   			return rc;
   		}

  		void s_read_error(s_Rpc rpc_c)throws SsaException,IOException{
			int errcode = rpc_c.s_read_int();
			String errmsg = rpc_c.s_read_metastr();
			AddError(errcode, errmsg);
		}
        void AddWarning(String state){

        }

        private SsaException firsterror = null;
        private SsaException lasterror = null;
        /**
         * Only the first error is raised later, and lasterror is overwritten each time. Codes
         * 14518 and 14519 also disconnect the channel, without throwing here.
         */
        void AddError(int errcode, String errmsg)throws SsaException{
			SsaException se = SsaException.s_Create(errcode, errmsg);
			if(firsterror == null){firsterror = se;}
			lasterror = se;
			switch(errcode){
                case 14518:
                case 14519:
					s_FatalError(0);break;
			}
		}

        /**
         * Clears the stored first error before throwing it, so each error is raised once.
         */
        final void s_ChkErrors()throws SsaException{
            if(firsterror != null){
            	SsaException se = firsterror;
                firsterror = null;
            	throw se;
            }
		}

        void s_Broken()throws SsaException{
            TraceOut("Connection is broken");
        	s_FatalError(0);
        	s_AddAndThrowError("08S01");
        }

        /**
         * With rc 0 the disconnect is silent; any other rc also traces and throws "Internal error
         * rc".
         */
        void s_FatalError(int rc)throws SsaException{
			try{
	 			if(rpc != null){
	 				rpc.s_disconnect();
	 				}
			}catch(Exception e){}
			if(rc != 0){
	    		String text = "Internal error "+rc;
	    		TraceOut(text);
	    		throw new SsaException(text);
			}
        }

        /**
         * Each message is flushed at once, and any writer failure is ignored.
         */
        void TraceOut(String msg){
          try{
            if(outwriter != null){
             outwriter.println("TraceOut:"+msg);
             outwriter.flush();
            }
          }catch(Exception e){}
        }

        /**
         * This always throws code -11; the read-only flag is set only by server property 4003.
         */
        public void setReadOnly(boolean flag)throws SsaException{
            throw new SsaException(-11);
        }
        
        boolean getReadOnly()throws SsaException{
            return dbc_isreadonly;
        }

  		/*
  		 * Sets autocommit state
  		 */
  		public void setAutoCommit(boolean flag)throws SsaException{
  		 // When connected, cursors are synced and op 2 (on) or op 3 (off) is sent; before Connect
  		 // only the flag is kept and goes out as 4002. The flag is assigned after SQLTransact, so
  		 // a failed request leaves it unchanged.
  		 if(rpc!=null){
    	  if(flag){
    	   println(0, "Autocommit ON", null);
    	   dbc_cursorsyncbuf.sync(true);
    		 SQLTransact(2);
  		  }else{
	  	   println(0, "Autocommit OFF", null);
	  	   dbc_cursorsyncbuf.sync(true);
    		 SQLTransact(3);
  		  }
  		 }
  		 dbc_isautocommit = flag;
  		}
  		boolean getAutoCommit()throws SsaException{
  		 return dbc_isautocommit;
  		}
  		/**
  		 * Does nothing if the level is unchanged. Read uncommitted and read committed both send op
  		 * 9, repeatable read sends op 1 and serializable sends op 0; before Connect only the value
  		 * is stored.
  		 */
  		void setTransactionIsolation(int trxiso)throws SsaException{
  		 if(trxiso!=dbc_transactionisolation){
 		  if(rpc!=null){
 		  	 switch(trxiso){
 		   	  case SSA.SSA_TRXISO_READ_UNCOMMITTED:
 		   	  case SSA.SSA_TRXISO_READ_COMMITTED:  						SQLTransact(9); break;
 		   	  case SSA.SSA_TRXISO_REPEATABLE_READ:    						SQLTransact(1); break;
 		   	  case SSA.SSA_TRXISO_SERIALIZABLE:    						SQLTransact(0); break;
 		   	  default: 									s_InvArg();
 		     }
         }
         s_ChkErrors();
         dbc_transactionisolation = trxiso;
         // From now on, server property 2 no longer changes the default level.
         dbc_explicit_transactionisolation = true;
  	    }
  	   }
  	   int getTransactionIsolation()throws SsaException{
  	    return dbc_transactionisolation;
  	   }
  	   int getDefaultTransactionIsolation()throws SsaException{
  	    return dbc_default_transactionisolation;
  	   }

  	   int getConnectTimeoutMs()throws SsaException{
  	    return default_connecttimeoutms;
  	   }
    	void setConnectTimeoutMs(int ms)throws SsaException{
    	 default_connecttimeoutms=ms;
  	   }
  	   /**
  	    * When connected, the value comes from the live socket.
  	    */
  	   int getConnectLinger()throws SsaException{
  	     if(rpc==null){
  	    	return socket_linger;
  	     }
  	    return rpc.getLinger();
  	   }
    	void setConnectLinger(int flag)throws SsaException{
    	 socket_linger=flag;
  	   }
  	   int getConnectLingerTime()throws SsaException{
  	    return socket_lingertime;
  	   }
    	void setConnectLingerTime(int sec)throws SsaException{
    	  socket_lingertime=sec;
  	   }
  	   int getExecTimeoutMs()throws SsaException{
  	    return default_exectimeoutms;
  	   }
    	void setExecTimeoutMs(int ms)throws SsaException{
    	 default_exectimeoutms=ms;
    	 // When connected, the new value applies to the channel at once.
    	 if(rpc!=null){
    	 	rpc.setTimeout(ms);
    	 }
  	   }
	   boolean getCharPadding(){
			return s_char_padding;
	   }
	   boolean getCursorCloseAtEndTran(){
			return dbc_cursorcloseatendtran;
	   }

		public boolean isRPCConnection(){ return true; }
	public void setAppInfoString(String appinfo){
			dbc_appinfo = appinfo;
	}
	public void setClientVersionString(String clientver){
			dbc_clientversion = clientver;
	}
	  private SSA_ROLECHANGE role_change_callback=null;
	  
	  /**
	   * The callback receives the current server strings at once, which are null if none have
	   * arrived yet.
	   */
	  public void set_role_change_callback(SSA_ROLECHANGE callback){
	  	role_change_callback = callback;
		if (role_change_callback != null) {
			role_change_callback.new_connectstrings(serverstrings);
		}
	  }
	  public void set_prop_change_callback(SSA_ROLECHANGE callback){
	  	prop_change_callback = callback;
	  }
	  public int getRole(){
		return server_role;
	  }
  	  public final s_PropContainer get_propsout(){
  	    return propsout;
	  }
  	  public long get_read_level(){
  	    return dbc_srv_tc_readlevel;
  	  }
  	  /**
  	   * Queued as 14002 for the next request that writes propsout.
  	   */
  	  public void set_read_level(long read_level){
  	   	propsout.s_putBigInteger(14002, read_level);
  	  }
	  public int get_spoke_id(){
	    return dbc_srv_tc_spokeid;
  	  }
  	  /**
  	   * Two passes drop null entries and keep the order: {"a", null, "b"} becomes {"a", "b"}. The
  	   * array itself must not be null.
  	   */
  	  public void set_connect_strings(String[] connect_strings){
		   int no_of_connect_string = 0;
		   for (int i = 0; i < connect_strings.length; i++) {
			   if (connect_strings[i] != null) {
				   no_of_connect_string++;
			   }
		   }
		   connectstrings = new String[no_of_connect_string];
		   int j = 0;
		   for (int i = 0; i < connect_strings.length; i++) {
			   if (connect_strings[i] != null) {
				   connectstrings[j] = connect_strings[i];
				   j++;
			   }
		   }
	   }

	/**
	 * Returns a copy, or null when nothing has been received or the copy fails.
	 */
	s_PropContainer get_con_properties(){
		if (con_properties == null) {
			return null;
		}
		s_PropContainer retval = null;
		if (con_properties != null) {
			try {
				retval = con_properties.make_copy();
			} catch (IOException e) {
			}
		}
		return retval;
	}
    private SSA_ROLECHANGE prop_change_callback=null;

     /**
      * Forwards to the property callback, if any.
      */
     void fall_to_primary() {
		if (prop_change_callback != null) {
			prop_change_callback.fall_to_primary();
		}
	 }
  
     int getPageSize(){
        return pagesize;
     }
	
	/**
	 * Values outside 100–103 and 200–203 are ignored; the mode only takes effect at the next
	 * Connect.
	 */
	void setSqlPassthruMode(int passthru_mode){
	    switch(passthru_mode){
		case 100:
		case 101:
		case 102:
		case 103:
			dbc_sql_passthru_readmode = passthru_mode;
			break;
		case 200:
		case 201:
		case 202:
		case 203:
			dbc_sql_passthru_writemode = passthru_mode;
			break;
		default:
			//Do nothing.
			break;
		}
	}
    	/**
    	 * Requires an open session, because it asks the live channel.
    	 */
    	public boolean isUTF8(){
    		return rpc.isUTF8();
    	}

	/**
	 * Sent at Connect as property 1124 when true, so it must be set first.
	 */
	void set_cdc_connection(boolean isCdcConnection){
		dbc_cdc_connection = isCdcConnection;
	}
	
	/**
	 * Sent at Connect as property 1125 unless -1.
	 */
	void set_sqlmapping(int onoff){
	    sql_mapping_enabled = onoff;
	}

	int get_sqlmapping(){
	    return sql_mapping_enabled;
	}

	int get_errmap_version(){
		return errmap_version;		
	}
}
