/*
 * Wraps the native server library: creating an instance loads the accelerator library, or the SMA
 * one when asked, after first loading the crypto library on Android runtimes. The methods forward
 * start, stop, thread registration and SMA start to native calls. Stop and the thread calls pass
 * the stored server handle, and registration returns SSC_INVALID_HANDLE while that handle is zero.
 */
package solid.ssc;

final class SolidServerControlDLLImpl {

  private final static boolean DEBUG = false;
  
  private long c_serverhandle_ptr = 0;
  
  private static void loadSolidLibrary(boolean SMA) {
    String acceleratorDllName = SolidServerControl.getAcceleratorDllName();
    String cryptoDllName = SolidServerControl.getCryptoDllName();
    if (SMA) acceleratorDllName = SolidServerControl.getSMADllName();

    // The crypto library is loaded before the accelerator only when the runtime name contains
    // "Android".
    if (System.getProperty("java.runtime.name").indexOf("Android") != -1) 
    {
      try {
        System.loadLibrary(cryptoDllName);
      } catch (UnsatisfiedLinkError e) {
        throw e;
      }
    }

    try {
      System.loadLibrary(acceleratorDllName);        
    } catch (UnsatisfiedLinkError e) {
      throw e;
    }    
  }
  
  protected SolidServerControlDLLImpl() {
    loadSolidLibrary(false);
  }
  
  protected SolidServerControlDLLImpl(boolean SMA) {
    loadSolidLibrary (SMA);
  }
  
  /**
   * SolidServerControl passes null for both strings on a normal start and the diskless values
   * otherwise.
   */
  protected long startServer(String[] args, long runFlags, String sdata_fnam, String sediskdd_data) {
    return nativeStartServer(args, runFlags, sdata_fnam, sediskdd_data);
  }
  
  protected long stopServer(int param) {
    return nativeStopServer(c_serverhandle_ptr, param);
  }

  
  /**
   * With a zero handle the native call is skipped.
   */
  protected long registerThread() {
    if (c_serverhandle_ptr != 0) {
      return nativeRegisterThread(c_serverhandle_ptr);
    }
    return SolidServerControl.SSC_INVALID_HANDLE;
  }
  
  
  protected long unregisterThread() {
    if (c_serverhandle_ptr != 0) {
      return nativeUnregisterThread(c_serverhandle_ptr);
    }
    return SolidServerControl.SSC_INVALID_HANDLE;
  }
  
  protected void startSMA() {
    nativeStartSMA();
  }
  
  protected native long nativeStartSMA();

  protected native long nativeStartServer(String[] args, long runFlags, String sdata_fnam, 
      String sediskdd_data);
  
  protected native long nativeStopServer(long c_serverhandle_ptr, int param);
  
  protected native long nativeRegisterThread(long c_serverhandle_ptr);
  
  protected native long nativeUnregisterThread(long c_serverhandle_ptr);
}
