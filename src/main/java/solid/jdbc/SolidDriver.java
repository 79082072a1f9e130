package solid.jdbc;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * A <code>SolidDriver</code> makes JDBC connections to solidDB.
 */
public class SolidDriver
  implements Driver
{

/** URL portion for <i>user name</i> property. */
  public final String USER_NAME = "user";

/** URL portion for <code>password</code> property. */
  public final String PASSWORD = "password";

/** URL portion for <code>trace level</code> property. */
  public final String TRACE_LEVEL = "tracelevel";

/** URL portion for <code>trace file</code> property. */
  public final String TRACE_FILE = "tracefile";

/**
 * Default trace file name.
 */
  public final String TRACE_FILE_DEFAULT = "solid_jdbctrace.txt";

/**
 * URL portion for soliddir property. Additional information to simplify
 * searching solid.ini file in standalone database cases.
 */
  public final String SOLID_DIRECTORY = "soliddir";

/**
 * URL portion setting admin_user property may be True or False.
 */
  public final String ADMIN_ONLY = "admin_user";

/**
 * URL portion for SOLID_ JDBC.
 */
  public final String PACKAGE = "jdbc:solid";

/**
 * Command line usage text.
 */
  static final String USAGE =
  SolidDv.DRIVER_NAME + "\n" +
  SolidDv.COPYRIGHT + "\n" +
  "Usage: java solid.jdbc.SolidDriver [-version] [-help]\n\n" +
  "-version\tPrints driver name and version\n" +
  "-help\t\tPrints this usage information\n";

/**
 * Trace verbosity level.
 */
  static int tracelevel = 0;

/**
 * Name for the trace message file.
 */
  static String tracefilename = null;

/**
 * Trace message file.
 */
  static PrintWriter tracefile = null;

/**
 *  Registers this class in the JDBC driver manager.
 *  Instantiates SolidDriver class.
 */
  static
  {
	SolidDriver driver;
	driver = new SolidDriver();
	try
	{
   	  DriverManager.registerDriver(driver);
	}
	catch (Exception e)
	{
	}
	DriverManager.println("'" + SolidDv.DRIVER_NAME +
		"' loaded.");
  } //static

 /**
  * Creates a connection to the solidDB by using the string "url".
  *
  * @param  url the url for solidDB database
  * @param  prop properties contains the valid user, pwd info's from the HashTable
  * @return Connection, or null if the url is not accepted
  * @exception SQLException if any error occurs.
 */
  public Connection connect(String url,Properties prop) throws SQLException
  {

  	String user = null;
  	String pwd = null;
  	SolidConnection conn = null;
  	int timeout = 0;


	if (acceptsURL(url) == false)
	{
		return conn; //null
	}

	if (prop != null)
	{
		user = prop.getProperty(USER_NAME);
		pwd = prop.getProperty(PASSWORD);
		tracefilename = prop.getProperty(TRACE_FILE);
		String s = prop.getProperty(TRACE_LEVEL);
		if (s != null)
		{
			int i;
		try
		{
	i = Integer.parseInt(s);
		}
	catch (NumberFormatException ex)
		{
	i = 0;
		}
			if (i != tracelevel)
			{
				println ("Tracelevel changed from " + tracelevel + " to " + i + ".",1) ;
			}
			tracelevel = i;
		}
	}//if

	timeout = DriverManager.getLoginTimeout ();
	//Usage> getLoginTimeout() seconds or 0 means system default
	if (timeout < 0) {
	    timeout = 0;
	}

	// open the trace file only if not already open
	if (tracefilename != null && tracefile == null) {
		openTraceFile (tracefilename) ;
	}
	conn = new SolidConnection(user,pwd,url,prop,timeout);

	 return conn;
  }	//connect

 /**
  * Determines whether this driver understands the subprotocol specified
  * in the URL
  *
  * @param  url The URL of the database
  * @return  true, if this driver understands the subprotocol,
  * otherwise, false
  * @exception SQLException if any error occurs
 */
  public boolean acceptsURL(String url) throws SQLException
  {
    if(url.length() < (PACKAGE.length() +1))
		return false;
    // the subprotocol ends at the first colon from index 8 on
    int i = url.indexOf(SolidConst.colon,8);
    if (i == -1)
	 return false;
    return url.substring(0,i).equalsIgnoreCase(PACKAGE);
  }

 /**
  * Gets the driver's major version.
  *
  * @return the driver's major version
 */
  public int getMajorVersion()
  {
    return SolidDv.DRIVER_MAJOR_VERSION; //7
  }

 /**
  * Gets the driver's minor version.
  *
  * @return solid's minor version
 */
  public int getMinorVersion()
  {
    return SolidDv.DRIVER_MINOR_VERSION; //0
  }

 /**
  * Gets information about the possible properties for this driver.
  *
  * @param  url The URL of the database
  * 		prop A proposed list of tag/value pairs that will be sent on
  * 			 connect open
  * @return An array of >DriverPropertyInfo< objects describing possible
  * 			>Properties<
  * @exception SQLException if the URL is not accepted
 */
  public  DriverPropertyInfo[] getPropertyInfo(String url, Properties props) throws SQLException
  {
  	SolidUrl urlinfo = null;
    DriverPropertyInfo dpi[] = new DriverPropertyInfo[6];

 	String uid = null;
    String pwd = null;
	String adminPermission = null;
    try
    {
       uid = props.getProperty(USER_NAME);
       pwd = props.getProperty(PASSWORD);
       adminPermission = props.getProperty(ADMIN_ONLY);
    }
    catch (Exception e)
    {
       // May happen when called without properties. Ignore.
    }

    if (!acceptsURL(url))
    {
    	throw new SQLException("Exception :Invalid URL");
    }
	// Include attribute names, which may be known from the URL alone.

try{
    	urlinfo = new SolidUrl(url, uid, pwd, props);
	if ( urlinfo.uid != null)
	  uid = urlinfo.uid;
	if ( urlinfo.pwd != null)
	  pwd = urlinfo.pwd;

   }
	catch (Exception e)
	{
	}

	//user
    dpi[0] = new DriverPropertyInfo(USER_NAME, uid);
    dpi[0].required = uid == null ? true : false;
    dpi[0].description = "user name";


	//password
    dpi[1] = new DriverPropertyInfo(PASSWORD, pwd);
    dpi[1].required = pwd == null ? true : false;
    dpi[1].description = "password";

	//tracelevel
    dpi[2] = new DriverPropertyInfo(TRACE_LEVEL, "" + tracelevel);
    dpi[2].required = false;
    dpi[2].description = "trace level";

	//tracefile
    dpi[3] = new DriverPropertyInfo(TRACE_FILE, null);
    dpi[3].required = false;
    dpi[3].description = "file for trace output"; //driver

	//soliddir
    dpi[4] = new DriverPropertyInfo(SOLID_DIRECTORY, null);
    dpi[4].required = false;
    dpi[4].description = "solid.ini path"; //driver

	//admin_user
    dpi[5] = new DriverPropertyInfo(ADMIN_ONLY, adminPermission);
    dpi[5].required = false;
    dpi[5].description = "Admin Connection"; //driver


 	return dpi;
  }

 /**
  * Gets whether this driver is a JDBC compliant driver.
  *
  * @return	true if this driver is compliant; otherwise, false
 */
  public boolean jdbcCompliant()
  {
    return true;
  }

 /**
  * Returns driver name & version (see DRIVER_NAME).
  *
  * @return string containing driver name & version
  */
  public String toString()
  {
    return SolidDv.DRIVER_NAME;
  }

 /**
  * Trace output; currently discarded.
  */
  static void println(String s, int flag)
  {
  }

 /**
  * Exception trace output; currently discarded.
  */
  static void println(Exception e, String s,int i)
  {
  }

 /**
  * Opens the trace file.
  * Closes the existing one and opens new.
  * @param filename the filename for trace file
  */
  void openTraceFile(String filename)
  {
     /* close old trace file first */
  	if (tracefile != null) {
		  tracefile.println("Tracefile closed by call to openTraceFile.");
	      tracefile.close();
		  tracefile = null;
	}
	if (filename != null) {
		    /* open new trace file */
		    try {
			   tracefile = new PrintWriter(new BufferedWriter (new FileWriter (tracefilename,true)), true);
 		  	   DriverManager.setLogWriter(tracefile);
			println("***************************************************", 1);
		    println("Tracefile opened at " + new Date(), 1);
			println("DriverManager's LogWriter directed to this.", 1);
			println("***************************************************", 1);
		    }
		    catch (IOException e) {
		  		tracefile = null;
		    	println("Cannot open tracefile: " + tracefilename, 1);
		  		System.err.println("SolidDriver: Cannot open tracefile: " + tracefilename);
		    }
       }
  } //openTraceFile

/**
 * Prints driver version information or usage from command line.
 */
  public static void main(String[] args)
  {
    if (args.length <= 0)
    {
      System.out.println(USAGE);
      return;
    }
    if (args[0].compareToIgnoreCase("-version") == 0)
    {
      System.out.println(SolidDv.DRIVER_NAME);
      return;
    }
    System.out.println(USAGE);
    return;
  }

/** JDBC 4.1 method, not supported. */
  public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
  {
    throw new java.sql.SQLFeatureNotSupportedException(SolidError.s_Create("IM001").getMessage(), "IM001");
  }

}//class
