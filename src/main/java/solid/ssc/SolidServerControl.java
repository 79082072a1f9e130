package solid.ssc;

import java.io.PrintStream;

import ssa.n_ServerHandleDeallocator;

/**
 * Singleton control over the native server library. Almost all state is static; creating the
 * instance serves mainly to load the library.
 */
public final class SolidServerControl {
  // return codes
  public static final int SSC_SUCCESS = 0;
  public static final int SSC_ERROR = 1;
  public static final int SSC_ABORT = 2;
  public static final int SSC_FINISHED = 3;
  public static final int SSC_CONT = 4;
  public static final int SSC_CONNECTIONS_EXIST = 5;
  public static final int SSC_UNFINISHED_TASKS = 6;
  public static final int SSC_INVALID_HANDLE = 7;
  public static final int SSC_INVALID_LICENSE = 8;
  public static final int SSC_NODATABASEFILE = 9;
  public static final int SSC_SERVER_NOTRUNNING = 10;
  public static final int SSC_INFO_SERVER_RUNNING = 11;
  public static final int SSC_SERVER_INNETCOPYMODE = 12;
  public static final int SSC_DBOPENFAIL = 13;
  public static final int SSC_DBCONNFAIL = 14;
  public static final int SSC_DBTESTFAIL = 15;
  public static final int SSC_DBFIXFAIL = 16;
  public static final int SSC_MUSTCONVERT = 17;
  public static final int SSC_DBEXIST = 18;
  public static final int SSC_DBNOTCREATED = 19;
  public static final int SSC_DBCREATEFAIL = 20;
  public static final int SSC_COMINITFAIL = 21;
  public static final int SSC_COMLISTENFAIL = 22;
  public static final int SSC_SERVICEFAIL = 23;
  public static final int SSC_ILLARGUMENT = 24;
  public static final int SSC_CHDIRFAIL = 25;
  public static final int SSC_INFILEOPENFAIL = 26;
  public static final int SSC_OUTFILEOPENFAIL = 27;
  public static final int SSC_SRVCONNFAIL = 28;
  public static final int SSC_INITERROR = 29;

  // server state
  public final static int SSC_STATE_OPEN = 1;
  public final static int SSC_STATE_PREFETCH = 2;
  
  // are we using SMA
  private static boolean sma = false;
  // loaded server library wrapper, created in constructor
  private static SolidServerControlDLLImpl serverDLL = null;
  // dynamic library file names
  private final static String dllName = "ssolidac70";
  private final static String smaDllName = "ssolidsma70";
  private final static String cryptoDllName = "solcrypto";
  
  // the single instance of this class
  private static SolidServerControl _instance = null;
  // debug output destination
  private static PrintStream out = null;
  // shut down hook, stops server when JVM quits
  private static Thread sdHook = null;
  // server state
  private static int state = -1;


  /**
   * Debug flag
   */
  public static final boolean DEBUG = false;
  
  /**
   * Factory-method for getting instance for JDBC/SSC usage.
   * <p>
   * Does not enable debug output, use this instance to get class methods.
   * @return  newly created/existing instance object.
   * @exception SolidServerInitializationError if dynamic library by name dllName
   *            or smaDllName was not accessible.
   */
  static public SolidServerControl instance() 
    throws SolidServerInitializationError
  {
    // The sma flag is read only by the constructor. It therefore picks the library only on the
    // first call, and later calls change the flag without reloading.
    sma = false;
    return instance(null);
  }
  /**
   * Factory-method for getting instance for JDBC/SSC usage with SMA enabled. 
   * <p>
   * Does not enable debug output, use this instance to get class methods.
   * @return  newly created/existing instance object.
   * @exception SolidServerInitializationError if dynamic library by name dllName
   *            or smaDllName was not accessible.
   */
  static public SolidServerControl smainstance() 
    throws SolidServerInitializationError
  {
    sma = true;
    return instance(null);
  }
  
  /**
   * Factory-method for getting instance for JDBC/SSC usage. 
   * <p>
   * startServer() call will start a Solid server instance. 
   * <p>
   * stopServer() call will stop a Solid server instance. 
   * <p>
   * registerThread() call must be called everytime a non-java thread
   * calls methods of this class (such as in native code).
   * <p>
   * unregisterThread() call must be called from any non-java thread using
   * this class before terminating.
   * <p>
   * Enables debug output to print stream out.
   * @param out     where the debug output is directed to
   * @return  newly created/existing instance object
   * @exception SolidServerInitializationError if dynamic library by name dllName
   *            or smaDllName was not accessible.
   */
  static public SolidServerControl instance (PrintStream out)
    throws SolidServerInitializationError
  {
    // Only the first call creates the instance and records out. Later calls ignore their argument.
    if (_instance == null) {
      SolidServerControl.out = out;
      _instance = new SolidServerControl(out);
    }
    return _instance;  
  }
  
  /**
   * Sets the print stream debug output lines are sent to.
   <p>
   * @param out     where the debug output is directed to
   */
  public static void setOutStream (PrintStream out) 
  {
    SolidServerControl.out = out;
  }
  
  /**
   * @return where the debug output is directed to
   */
  public static PrintStream getOutStream () 
  {
    return SolidServerControl.out;
  }
  
  
  /**
   * Start Solid server, must be synchronized by user.
   * <p>
   * @param argv basically same parameters as to a
   *        Solid Server process when starting from command line
   * @param runFlags server run flags
   */
  public static long startServer(String argv[], long runFlags) {
    // serverDLL is null when the library was already linked before construction. In that case no
    // server is started, state stays -1, the deallocator still starts, and SSC_SUCCESS is
    // returned.
    if (serverDLL != null) {
      if (argv != null) {
        for (int i=0; i<argv.length; i++) {
          // A null element in argv throws here.
          println("SolidServerControl: startServer: argv[" + i + "]='" + argv[i].toString() + "'");
        }
      }
      else {
        println("SolidServerControl: startServer: argv = [null]");
      }
      println("SolidServerControl: startServer: runflags = 0x" + Long.toHexString(runFlags));
      long rv = serverDLL.startServer(argv, runFlags, null, null);
      println("SolidServerControl: startServer retval = '" + mapSSCRetValToString(rv) + "'");
      // Only a successful start opens the state, starts the deallocator, and registers a hook that
      // calls stopServer(-1) at JVM exit.
      if (rv == SSC_SUCCESS)  {
        state = SSC_STATE_OPEN;
        n_ServerHandleDeallocator.start_deallocator();
        sdHook = new Thread("Solid Shutdown Hook") {
          public void run() {
            stopServer(-1);
          }
        };
        try {
          Runtime.getRuntime().addShutdownHook(sdHook);
        }
        catch (IllegalArgumentException e) {
          // hook already registered
        }
        catch (IllegalStateException e) {
          /* VM is shutting down, no point - continue */
        }
        catch (SecurityException e) {
          /* Not permitted. Continue. */
        }
      }
      return rv;
    }
    n_ServerHandleDeallocator.start_deallocator();
    return SSC_SUCCESS;
  }

  /**
   * Start diskless Solid server, must be synchronized by user.
   * <p>
   * @param argv basically same parameters as to a
   *        Solid Server process when starting from command line
   * @param runFlags server run flags
   */
  public static long startDisklessServer(String argv[], long runFlags, String s, String m) {
    // Same as startServer, except s and m are passed through to the native start where startServer
    // passes nulls.
    if (serverDLL != null) {
      if (argv != null) {
        for (int i=0; i<argv.length; i++) {
          println("SolidServerControl: startServer: argv[" + i + "]='" + argv[i].toString() + "'");
        }
      }
      else {
        println("SolidServerControl: startServer: argv = [null]");
      }
      println("SolidServerControl: startServer: runflags = 0x" + Long.toHexString(runFlags));
      long rv = serverDLL.startServer(argv, runFlags, s, m);
      println("SolidServerControl: startServer retval = '" + mapSSCRetValToString(rv) + "'");
      if (rv == SSC_SUCCESS)  {
        state = SSC_STATE_OPEN;
        n_ServerHandleDeallocator.start_deallocator();
        sdHook = new Thread("Solid Shutdown Hook") {
          public void run() {
            stopServer(-1);
          }
        };
        try {
          Runtime.getRuntime().addShutdownHook(sdHook);
        }
        catch (IllegalArgumentException e) {
          // hook already registered
        }
        catch (IllegalStateException e) {
          /* VM is shutting down, no point - continue */
        }
        catch (SecurityException e) {
          /* Not permitted. Continue. */
        }
      }
      return rv;
    }
    n_ServerHandleDeallocator.start_deallocator();
    return SSC_SUCCESS;
  }

  /**
   * Stop Solid server, must be synchronized by user.
   * <p>
   * @param param parameters for stopping Solid server
   */
  public static long stopServer(int param) {
    // When not open this returns SSC_SUCCESS. Repeated calls, and the hook running after an
    // explicit stop, therefore do nothing.
    if (state != SSC_STATE_OPEN)
      return SSC_SUCCESS;
    // The deallocator is stopped before the native stop, and started again if the native call
    // fails and the state remains open.
    n_ServerHandleDeallocator.stop_deallocator();
    if (serverDLL != null) {
      println("SolidServerControl: stopServer: runflags = 0x" + Long.toHexString(param));
      long rv = serverDLL.stopServer(param);
      println("SolidServerControl: stopServer: retval = '" + mapSSCRetValToString(rv) + "'");
      // Only a successful stop resets the state and removes the hook. When run from the hook
      // itself during shutdown, removal throws IllegalStateException, which is caught.
      if (rv == SSC_SUCCESS) {
        state = -1;
        if (sdHook != null) {
          try {
            Runtime.getRuntime().removeShutdownHook(sdHook);
            sdHook = null;
          }
          catch (IllegalStateException e) {
            /* VM is shutting down, no point - continue */
          }
          catch (SecurityException e) {
            /* Not permitted. Continue. */
          }
        }
      }
      else {
        n_ServerHandleDeallocator.start_deallocator();
      }
      return rv;
    }
    return SSC_SUCCESS;
  }
  
  public static void startSMA() {
       // Needs serverDLL, which is set only when the constructor loaded the library itself. With
       // the library already linked, nothing is started, as in startServer.
       if (serverDLL != null)
         serverDLL.startSMA();
  }
  
  
  /**
   * Register as Solid thread, must be synchronized by user.
   * <p>
   * Must be called always once from every thread that calls
   * the SolidServerControl local shared library. 
   * This includes any JDBC/JNI calls as well.
   * For java threads, the call is made inside JVM,
   * for others - they must call this SSC method.
   */
  public static long registerThread() {
    // The native call is skipped, with SSC_SUCCESS returned, unless the server was started through
    // this class.
    if (state != SSC_STATE_OPEN)
      return SSC_SUCCESS;
    if (serverDLL != null) {
      long rv = serverDLL.registerThread();
      println("SolidServerControl: registerThread retval = '" + mapSSCRetValToString(rv) + "'");
      return rv;
    }
    return SSC_SUCCESS;
  }  

  /**
   * Unregister as Solid thread, must be synchronized by user.
   * <p>
   * If a thread registers itself to the Solid Server with 
   * registerThread, it must also unregister itself when
   * it is about to terminate as a thread.
   * For java threads, the call is not necessary,
   * for others - they must call this SSC method.
   */
  public static long unregisterThread() {
    if (state != SSC_STATE_OPEN)
      return SSC_SUCCESS;
    if (serverDLL != null) {
      long rv = serverDLL.unregisterThread();
      println("SolidServerControl: unregisterThread retval = '" + mapSSCRetValToString(rv) + "'");
      return rv;
    }
    return SSC_SUCCESS;
  }

  /**
   * SSC_STATE_OPEN after a successful start, -1 otherwise. SSC_STATE_PREFETCH is never assigned
   * here.
   */
  public static int getState() {
    return state;
  }
  
  /**
   * SolidServerControlDLLImpl calls these getters to choose which libraries to load.
   */
  public static String getAcceleratorDllName() {
      return dllName;
  }

  public static String getSMADllName() {
      return smaDllName;
  }

  public static String getCryptoDllName() {
      return cryptoDllName;
  }
  
  /**
   * Calls the native stop directly, so the deallocator, the hook and state are left as they are.
   */
  protected void finalize() {
    if (state == SSC_STATE_OPEN)
      serverDLL.stopServer(-1);
  }
  
  /**
   * Output is written only when a stream is set. DEBUG is not consulted.
   */
  protected static void println(String s) {
    if (out != null) {
      out.println(s);
    }
  }

  //----------------------------------------------------------------------------
  //-----------------------------private----------------------------------------
  //----------------------------------------------------------------------------
  
  // native method for checking is dynamic library loaded
  // if not, called from constructor, an exception is thrown
  private native void nativecall_checkServer();
  
  // map SSC return values to String representations 
  private static String mapSSCRetValToString(long rv) {
    String s = null;
    // The long is narrowed to int before matching. Any unlisted value maps to "UNKNOWN RETURN
    // CODE".
    switch ((int)rv) {
      case SSC_SUCCESS:
        s = "SSC_SUCCESS";
        break;
      case SSC_ERROR:
        s = "SSC_ERROR";
        break;
      case SSC_ABORT:
        s = "SSC_ABORT";
        break;
      case SSC_FINISHED:
        s = "SSC_FINISHED";
        break;
      case SSC_CONT:
        s = "SSC_CONT";
       break;
      case SSC_CONNECTIONS_EXIST:
        s = "SSC_CONNECTIONS_EXIST";
        break;
      case SSC_UNFINISHED_TASKS:
        s = "SSC_UNFINISHED_TASKS";
        break;
      case SSC_INVALID_HANDLE:
        s = "SSC_INVALID_HANDLE";
        break;
      case SSC_INVALID_LICENSE:
        s = "SSC_INVALID_LICENSE";
        break;
      case SSC_NODATABASEFILE:
        s = "SSC_NODATABASEFILE";
        break;
      case SSC_SERVER_NOTRUNNING:
        s = "SSC_SERVER_NOTRUNNING";
        break;
      case SSC_INFO_SERVER_RUNNING:
        s = "SSC_INFO_SERVER_RUNNING";
        break;
      case SSC_SERVER_INNETCOPYMODE:
        s = "SSC_SERVER_INNETCOPYMODE";
        break;
      case SSC_DBOPENFAIL:
        s = "SSC_DBOPENFAIL";
        break;
      case SSC_DBCONNFAIL:
        s = "SSC_DBCONNFAIL";
        break;
      case SSC_DBTESTFAIL:
        s = "SSC_DBTESTFAIL";
        break;
      case SSC_DBFIXFAIL:
        s = "SSC_DBFIXFAIL";
        break;
      case SSC_MUSTCONVERT:
        s = "SSC_MUSTCONVERT";
        break;
      case SSC_DBEXIST:
        s = "SSC_DBEXIST";
        break;
      case SSC_DBNOTCREATED:
        s = "SSC_DBNOTCREATED";
        break;
      case SSC_DBCREATEFAIL:
        s = "SSC_DBCREATEFAIL";
        break;
      case SSC_COMINITFAIL:
        s = "SSC_COMINITFAIL";
        break;
      case SSC_COMLISTENFAIL:
        s = "SSC_COMLISTENFAIL";
        break;
      case SSC_SERVICEFAIL:
        s = "SSC_SERVICEFAIL";
        break;
      case SSC_ILLARGUMENT:
        s = "SSC_ILLARGUMENT";
        break;
      case SSC_CHDIRFAIL:
        s = "SSC_CHDIRFAIL";
        break;
      case SSC_INFILEOPENFAIL:
        s = "SSC_INFILEOPENFAIL";
        break;
      case SSC_OUTFILEOPENFAIL:
        s = "SSC_OUTFILEOPENFAIL";
        break;
      case SSC_SRVCONNFAIL:
        s = "SSC_SRVCONNFAIL";
        break;
      case SSC_INITERROR:
        s = "SSC_INITERROR";
        break;
      default:
        s = "UNKNOWN RETURN CODE";
    }
    return s;
  }
  
  
  /**
   * Loads the server library unless it is already linked.
   */
  private SolidServerControl(PrintStream out)
    throws SolidServerInitializationError 
  {

    // This name is used only for messages. SolidServerControlDLLImpl picks the same name from sma
    // on its own.
    String allmostdllname = dllName;
    if (sma) allmostdllname=smaDllName;
    // Succeeds only if a library providing this native method is already linked. serverDLL then
    // stays null, and the server calls return SSC_SUCCESS without doing anything.
    try {
      // if we have a DLL loaded, we should get here
      nativecall_checkServer();
    }
    catch (UnsatisfiedLinkError e) {
      // not linked yet, load the library from the library path
      try {
        println ("SolidServerControl: Loading dynamic library '" + allmostdllname + "'");
        // Loading happens inside this constructor. An UnsatisfiedLinkError from it becomes
        // SolidServerInitializationError.
        serverDLL = new SolidServerControlDLLImpl(sma);
      }
      catch (UnsatisfiedLinkError e1) {
        println ("SolidServerControl: JVM could not load Solid server library '" + allmostdllname + "'.");
        println ("SolidServerControl: Make sure you have -Djava.library.path set the directory " +
                 "containing dynamically loadable '" + allmostdllname + "' library.");
        throw new SolidServerInitializationError(
          "SolidServerControl initialization failed - dynamic library '" + allmostdllname + "' not found!");
      }
    }
  }
  
  
  public static void main(String argv[]) {
  }

}
