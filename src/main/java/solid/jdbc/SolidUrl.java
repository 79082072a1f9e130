package solid.jdbc;

import java.io.File;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Parses a connection URL into host, port, user and password. The raw url text is kept as given
 * and is the only thing equals compares.
 */
final class SolidUrl
{
    String url;
	int port;
	String host;
	String uid;
	String pwd;
	Properties info;

    final static String SEPARATOR = new Character ('/').toString();
    
    SolidUrl (
        String url, 
        String uid, 
        String pwd, 
        Properties info
    ) throws Exception
    {
        this.url		= url;
        this.port		= 0;
        this.host		= null;
        this.uid		= uid;
        this.pwd		= pwd;
        this.info		= info;

        // A failure anywhere in parsing resets host to null and is thrown on to the caller.
        try
        {
            parse();
        }
        catch (Exception e)
        {
            this.host = null;
            throw e;
        }

        String use_strong_enc = this.info.getProperty ("solid_use_strong_encryption");

        // Unless solid_use_strong_encryption is YES in any case, uid and pwd are upper-cased.
        // Locale.ENGLISH keeps the result independent of the default locale.
        if (!(use_strong_enc != null && use_strong_enc.equalsIgnoreCase("YES")))
        {
            if (this.uid != null)
            	this.uid = this.uid.toUpperCase(Locale.ENGLISH);
            if (this.pwd != null)
            	this.pwd = this.pwd.toUpperCase(Locale.ENGLISH);                
        }
    }

    /**
     * Only the url text is compared, so credentials passed separately do not affect equality.
     */
    boolean equals (SolidUrl url)
    {
        return (this.url.equals(url.url));
    }

    // Database url format:
    // jdbc:solid://host:port/user/password
    private void parse() throws Exception
    {           
        String url = this.url;
        int sep, protsep;
        String servname;        

        // Read the host name from the url
        if ((protsep = url.indexOf(":" + SEPARATOR + SEPARATOR, 10)) >= 0) 
        {
        	servname = url.substring(protsep+3);
            if ((sep = servname.indexOf(SEPARATOR, 1)) > 0)
                protsep = servname.lastIndexOf(":", sep);
            else
                protsep = servname.lastIndexOf(":");
            
            if (protsep >= 0)
            	host = servname.substring(0, protsep);
            
            // With no colon, protsep is -1 and substring throws, which the constructor passes on.
            url = servname.substring(protsep);
        }
        // Read username, password and port number from the url
        if ((sep = url.indexOf(SEPARATOR, 1)) >= 0)
        {
        	// A non-numeric port becomes 0. If host is also null, that sends the lookup to
        	// solid.ini.
        	try {port = Integer.valueOf(url.substring(1, sep)).intValue();}
            catch (Exception e) {port = 0;} // use default
            
        	servname = url.substring(sep + 1);
            
            if ((sep = servname.indexOf(SEPARATOR, 1)) >= 0)
            {
                uid = servname.substring(0, sep);
                pwd = servname.substring(sep + 1);
            }
            else
                uid = servname.substring(0);
        }
        else
        {
        	// With no '/', the remainder is the port alone, and a non-numeric value throws here.
        	port = Integer.valueOf(url.substring(1)).intValue();
        }
        
        // set host and port from .ini file 
        if (host == null && port == 0)
        {
            String soliddir = info.getProperty ("soliddir");
            if (soliddir != null)
            {
                SolidIni profile =
                    new SolidIni (soliddir + File.separator + "solid.ini");
                StringTokenizer tc = new StringTokenizer (
                    profile.getString ("com", "connect"));
                
                // The com/connect entry is read as "tcp host port" or "tcp port". In the short
                // form the host is localhost; a missing token throws, which the constructor
                // passes on.
                if (tc.nextToken ().equalsIgnoreCase ("tcp"))
                {
                    String name = tc.nextToken ();
                    if (tc.hasMoreTokens ())
                    {
                        host = name;
                        port = Integer.valueOf(tc.nextToken()).intValue();                            
                    }
                    else
                    {
                        host = "localhost";
                        port = Integer.valueOf(name).intValue();
                    }
                }
            }
        }
    }
}
