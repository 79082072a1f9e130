/*
 * Moves one column's or parameter's value between JDBC-style calls and an SSA_STMT handle,
 * addressed by the column number given at construction. The two setData methods stream a long
 * parameter in chunks of the connection's blobsize. They pick the send call from getInstanceType
 * (TC, TB or TW), check that wide-char chunks keep UTF-16 surrogate pairs intact across chunk
 * boundaries, and finish with EndPutLongParamData. Every statement-handle call here runs while
 * holding the connection's s_mutex, and errors go through the connection's s_AddAndThrowError. The
 * default typed getters and setters end in error 22005, so only overridden conversions succeed;
 * helpers check numeric range and truncation and build Date, Time and Timestamp values from
 * fields.
 */
package solid.jdbc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import ssa.SSA_STMT;
import ssa.SsaException;

/* SolidTA is a parent class for other SolidTA classes. The default functions are placed here to avoid repetitive code. */


abstract class SolidTA
{
	/**
	 * Type codes compared with getInstanceType() in both setData methods: TC sends chunks with
	 * PutLong8BitStringParam, TB with PutLongBinaryParam and TW with PutLongUNICODEParam after a
	 * surrogate check; UTF-8 handling of input applies only to TC.
	 */
	static final int TC = 1;
	static final int TB = 2;
	static final int TW = 3;
	/**
	 * Supplies s_mutex, which guards every stmtHandler_ call here, the chunk size blobsize, the
	 * isUTF8 flag and s_AddAndThrowError for reporting.
	 */
	SolidConnection s_connection;
	protected SSA_STMT stmtHandler_;

	/**
	 * The index passed to every statement-handle call made here.
	 */
	protected int s_columnnumber_;
	protected int s_columnlen_;
	protected byte[] s_columndata_;
	protected boolean s_isBlob_;
	/**
	 * Starts false; when true, TW streams are read as big-endian byte pairs and getRawBytes emits
	 * two bytes per char instead of one.
	 */
	protected boolean isunicode;

	SolidTA( SolidConnection connection, SSA_STMT stmt, int columnNumber )
	{
		s_connection = connection;
		s_columnnumber_ = columnNumber;
		stmtHandler_ = stmt;
		isunicode = false;
	}

	/**
	 * This default -1 matches none of TC, TB or TW, so setData makes no Put call for such an
	 * instance and only ends the parameter with EndPutLongParamData.
	 */
	int getInstanceType( )
	{
		return -1;
	}


	/**
	 * Both setData methods call this first, delegating to the connection's own s_Chk before any
	 * input is read.
	 */
	protected void s_Chk( ) throws SQLException
	{
		s_connection.s_Chk();
	}

	/**
	 * length is the number of bytes to take from x; reading stops early when x ends, and the
	 * parameter is still ended with whatever was sent.
	 */
	protected void setData( InputStream x, int length ) throws SQLException
	{

		s_Chk( );
		SolidDriver.println("SolidTA.setData(InputSteam, int) begin ... " ,3);
		try
		{
            	// The caller's length is the byte count to send; available() is only an estimate.
            	int remainLen = length;

            	boolean moreBlocks = true;

            //read the stream
            	int blockLen = s_connection.blobsize;

            	int  readLen = 0;
            	byte[] blobbyte = null;
            	char[] chars = null;
            	// Carries an unpaired high surrogate at the end of one TW chunk into the check of
            	// the next, so a pair split between chunks still passes.
            	boolean leftoverPresentLastTime = false;

            	Reader utf8Reader = null;
            	boolean isUTF8 = false;

            	// UTF-8 decoding applies only to TC. The reader yields chars that are re-encoded
            	// to UTF-8 below, so the bytes sent can outnumber the chars read. It reads the
            	// length bytes only, and a block it cannot fill is the last.
            	if ( s_connection.isUTF8 && this.getInstanceType( ) == TC ) //utf8 is only for char types
    		    {
                	utf8Reader  = new InputStreamReader( new ByteArrayInputStream( x.readNBytes( remainLen ) ) , "UTF-8" );
                	isUTF8 = true;
            	}

            	while (moreBlocks)
              {
                  SolidDriver.println("SolidTA.setData(InputSteam, int) inside while" ,4);
        		  // The last pass sizes blobbyte to exactly what remains. Example with blobsize
        		  // 4096 and length 10000: passes of 4096, 4096, then 1808, since 1808 <= 4096; a
        		  // length equal to blobsize is sent as one final block.
        		  if ( remainLen <= blockLen )
            	  {
                	  moreBlocks = false;
                   	  blockLen = remainLen;
                      blobbyte = new  byte[blockLen];
                      chars  = new char[s_connection.blobsize];

                  }
                  else
                  {
                      if( blobbyte == null )
                      {
                          blobbyte = new byte[blockLen];
                      }
                      if( chars == null )
                        chars = new char[s_connection.blobsize];
                  }

                  // TW without isunicode widens each byte to a char from 0 to 255; at end of
                  // stream blockLen is cut to the bytes already read, which ends both the for loop
                  // and the while loop.
                  if ( this.getInstanceType( ) == TW && !isunicode )
                  {
        		  		for(int cou=0;cou< blockLen;cou++)
                  		if ( ( readLen = x.read( ) ) >= 0 ) chars[cou] = (char)readLen; else { blockLen = cou; moreBlocks = false; }
                  }
                  else
                  {

            		  if ( isUTF8 )
                	  {
                  		  // charsRead falls below blockLen only when the decoded input runs out;
                  		  // the chars are re-encoded, so blobbyte holds UTF-8 bytes and 4096
                  		  // accented chars can become more than 4096 bytes.
                  		  int charsRead = s_readFully( utf8Reader, chars, blockLen );
						  blobbyte = (new String( chars,0,charsRead ) ).getBytes( "UTF-8" );
						  if ( charsRead < blockLen ) moreBlocks = false;
                	  }
                	  else if ( ( readLen = x.readNBytes( blobbyte, 0 , blockLen ) ) < blockLen )
                	  {
                  		  blobbyte = java.util.Arrays.copyOf( blobbyte, readLen );
                  		  moreBlocks = false;
                	  }
                  }


            	// Decrements by blockLen, the requested size, not by what the read returned; a
            	// short read has already cleared moreBlocks.
            	remainLen = remainLen - blockLen;

           	 switch ( this.getInstanceType( ) )
            	{
                case TC :
                	synchronized(s_connection.s_mutex)
                  	{
                   		 stmtHandler_.PutLong8BitStringParam(s_columnnumber_, blobbyte, blobbyte.length );
                   	}
                	break;

	                case TB :
                	synchronized(s_connection.s_mutex)
                	{
                        stmtHandler_.PutLongBinaryParam(s_columnnumber_, blobbyte );
                    }
                	break;
        	        case TW:

    	          		// isunicode TW input is decoded as big-endian byte pairs, so a 4096-byte
    	          		// block yields 2048 chars.
    	          		if ( isunicode )
        	          	{
            	      	    synchronized(s_connection.s_mutex)
                	      	{
                        		String strArg = unicodebytesToString( blobbyte );
                				// A stray low surrogate, or a high one not followed by a low one,
                				// raises D1009; an unpaired high surrogate at the chunk end is
                				// accepted for now and recorded for the next chunk.
                				int error = isUTF16( strArg, leftoverPresentLastTime );
                				if ( error == UTF16_FALSE )
                				{
                                                                     s_connection.s_AddAndThrowError("D1009");
                				}
                				else if ( error == UTF16_INCOMPLETE )
                                {
                    				leftoverPresentLastTime = true;
                                }
                				else
                                {
                                    leftoverPresentLastTime = false;
                                }
                    			stmtHandler_.PutLongUNICODEParam( s_columnnumber_, strArg );
                            }
                        }
                        else
                        {
                            synchronized( s_connection.s_mutex )
	                        {
          	             		// Only the first blockLen chars are valid, because chars is always
          	             		// blobsize long.
          	             		String strArg = new String( chars, 0, blockLen )  ;
          	             		int error = isUTF16( strArg, leftoverPresentLastTime );
          	             		if ( error == UTF16_FALSE )
        	             		{
                                                                     s_connection.s_AddAndThrowError("D1009");
        	     				}
        	     				else if ( error == UTF16_INCOMPLETE )
        	     				{
        	         				leftoverPresentLastTime = true;
        	     				}
        	     				else
           						{
           						    leftoverPresentLastTime = false;
           						}
          	          			stmtHandler_.PutLongUNICODEParam( s_columnnumber_, strArg );
          	      			}
                  		}
                    	break;
                }  //switch
             }
              //end of while loop

             synchronized( s_connection.s_mutex )
             {
        	    // Closes the long parameter once all chunks are sent; a high surrogate still
        	    // pending after the final chunk is then reported as D1009.
        	    stmtHandler_.EndPutLongParamData( s_columnnumber_ );

             }


    		 if ( leftoverPresentLastTime )
    		 	s_connection.s_AddAndThrowError("D1009");
        }
        catch ( SsaException ss )
        {
            // Handle errors go to the connection unchanged; I/O failures are logged at level 2 and
            // then reported as D1009.
            s_connection.s_AddAndThrowError( ss );
        }
        catch( IOException e )
        {
            SolidDriver.println( e , "IOException" ,2);

            s_connection.s_AddAndThrowError("D1009");
        }
	}


	    /**
	     * Reads from x until len chars are in buf or x ends; returns the count read.
	     */
	    static int s_readFully( Reader x, char[] buf, int len ) throws IOException
	    {
	    	int n = 0;
	    	// A len of 0 returns 0 without calling read; otherwise the loop also stops if read
	    	// returns 0.
	    	for ( int r; n < len && ( r = x.read( buf, n, len - n ) ) > 0; ) n += r;
	    	return n;
	    }

	    /**
	     * Joins each byte pair big-endian into one char, masking the low byte so a negative byte
	     * does not sign-extend: {0x00, 0x41} gives "A" and {0x20, 0xAC} gives U+20AC. An odd
	     * trailing byte is ignored, and an empty array gives an empty string.
	     */
	    String unicodebytesToString( byte[] b )
	    {
    		StringBuffer st1 = new StringBuffer( "" );
    		int len = b.length;
    		for ( int i = 0; i < len - 1; )
    		{
        		byte b0 = b[ i++ ];
        		byte b1 = b[ i++ ] ;
				st1.append( ( char ) ( b0 << 8 | b1 & 0xFF ) );
    		}
   			 return st1.toString() ;
	    }

	// 0 = not valid utf16
	// 1 = proper utf16, surrogates correctly paired
	// 2 = incomplete, ends with an unpaired high surrogate
	static final protected int UTF16_FALSE = 0;
	static final protected int UTF16_TRUE = 1;
	static final protected int UTF16_INCOMPLETE = 2;

	/**
	 * Scans in order: a high surrogate (U+D800 to U+DBFF) must be followed by a low one (U+DC00 to
	 * U+DFFF), and a low one with no pending high is invalid. leftoverPresent says the previous
	 * chunk ended with a pending high. Example: a chunk ending in U+D83D returns UTF16_INCOMPLETE;
	 * a following chunk starting with U+DE00, checked with leftoverPresent true, returns
	 * UTF16_TRUE.
	 */
	protected int isUTF16( char[] s , boolean leftoverPresent )
	{
		boolean leftover = leftoverPresent;
		int errorCode = UTF16_TRUE;

		for ( int i = 0; i < s.length ; i++ )
		{
			if ( ! leftover )
			{
				if (   s[ i ] >= 0xd800 &&  s[ i ] <= 0xdbff )
				{
					leftover = true;
				}
				else
					if (  s[ i ] >= 0xdc00  && s[ i ] <= 0xdfff  )
					{
						errorCode = UTF16_FALSE;
						break;
					}
			}
			else
				if ( s[ i ] < 0xdc00 || s[ i ] > 0xdfff )
				{
					errorCode = UTF16_FALSE;
					break;
				}
				else
					leftover = false;
		}

		if ( errorCode == UTF16_FALSE )
			return UTF16_FALSE;

		if( leftover )
			return UTF16_INCOMPLETE;

		return UTF16_TRUE; //proper surrogates used
	}

	protected int isUTF16( String s, boolean leftoverPresent  )
	{
		return isUTF16( s.toCharArray(), leftoverPresent );
	}

	/**
	 * True only for complete, correctly paired text checked from a fresh start; text ending in an
	 * unpaired high surrogate gives false.
	 */
	protected boolean isUTF16( String s )
	{
		int error = isUTF16( s.toCharArray(), false );
		if ( error == UTF16_TRUE ) //proper surrogates used
			return true;
		return false;
	}


	/**
	 * The Reader variant counts length in chars; for TC and TB the chars are converted to bytes
	 * before sending.
	 */
	protected void setData( Reader x, int length ) throws SQLException
	{
		s_Chk();
		try {
				// Chunks of at most blobsize chars are sent until length chars are consumed or the
				// reader ends before a block is full.
				int remainLen = length;
				int blockLen = s_connection.blobsize;
				int  readLen = 0;
				char[] blobchar = new char[blockLen];
				boolean moreBlocks = true;
				boolean leftoverPresentLastTime = false;

				while( moreBlocks )
				{
					// The final partial block is copied into an array of exactly readLen chars, so
					// no unread slots are sent. A reader already at its end sends an empty block. A
					// length of 0 takes this path on the first pass.
					if(remainLen < blockLen )
					{
						char[] blobcharTemp = new char[remainLen];
						readLen = s_readFully( x, blobcharTemp, remainLen );

	 					if( readLen > 0 )
       					{
            					blobchar = new char[readLen];
           				 		System.arraycopy( blobcharTemp,0,blobchar,0,readLen );
           		 		}
           		 		else
           		 			blobchar = new char[0];
           		 		moreBlocks = false;
       				}
       				else
       				{
            		    // A full-size pass; a short read trims blobchar and stops. Example: length
            		    // 5000 with blobsize 4096 sends 4096 chars here, then 904 through the
            		    // branch above.
            		    readLen = s_readFully( x, blobchar, blockLen );
        		        if( readLen < blockLen ){
                			blobchar = java.util.Arrays.copyOf( blobchar, readLen );
                			moreBlocks = false;
                		}
       					// Reaching exactly 0 ends the loop, so length 8192 sends two full blocks
       					// and no empty third one.
       					remainLen = remainLen - blockLen;
                    	if( remainLen ==0)
                        	moreBlocks = false;
       				 }

					switch ( this.getInstanceType( ) )
        			{
        					case TC :
	              				synchronized(s_connection.s_mutex)
    	                  		{
        	                    	// With a UTF-8 connection the chars are encoded as UTF-8;
        	                    	// otherwise getRawBytes gives one byte per char, or two when
        	                    	// isunicode, and without isunicode a char above 0xFF raises
        	                    	// 22005.
        	                    	byte[] tempbyte = s_connection.isUTF8 ? new String( blobchar ).getBytes( "UTF-8" ) : getRawBytes( blobchar );
            	        	        stmtHandler_.PutLong8BitStringParam( s_columnnumber_, tempbyte, tempbyte.length ); //stmtHandler_.PutLong8BitStringParam is 8 bit
                	        	}
                	        	break;
      		          	case TB :
              	      			synchronized(s_connection.s_mutex)
                  	    		{
                            		// Binary parameters get the char bytes from getRawBytes, with
                            		// the same width rule as TC.
                            		stmtHandler_.PutLongBinaryParam(  s_columnnumber_, getRawBytes( blobchar ) );
                    			}
             	        	  	break;
        		 			case TW:
              	      			synchronized(s_connection.s_mutex)
                  	    		{
                            		// Same surrogate check and carry-over as the stream version,
                            		// with chunks taken from the Reader as they are.
                            		String strtemp = new String( blobchar );
									int error = isUTF16( strtemp,leftoverPresentLastTime );
                    	  			if ( error == UTF16_FALSE )
                    	  			{
                                        s_connection.s_AddAndThrowError("D1009");
            	         	 		}
            	         	 		else
            	         	 			if ( error == UTF16_INCOMPLETE )
            	         	 			{
            	             				leftoverPresentLastTime = true;
            	         	 			}
            	         	 			else
            	         	 				leftoverPresentLastTime = false;
                                    stmtHandler_.PutLongUNICODEParam(  s_columnnumber_, strtemp  );
                    			}
                    			break;
        				}//switch

        			}
					//end of while loop

        			synchronized( s_connection.s_mutex )
        			{
        				stmtHandler_.EndPutLongParamData( s_columnnumber_ );
        			}
    				if ( leftoverPresentLastTime )
    					s_connection.s_AddAndThrowError("D1009");

       	}
        catch ( SsaException ss )
        {
            s_connection.s_AddAndThrowError( ss );

        }
        catch( IOException e )
        {
            SolidDriver.println(e, "IOException",2);
   			s_connection.s_AddAndThrowError("D1009");
		}
	}


    /**
     * Converts chars to bytes. With isunicode each char becomes its high byte and then its low
     * byte, so U+20AC gives {0x20, 0xAC}. Otherwise each char must fit in one byte: "A" gives
     * {0x41}, while U+20AC raises 22005. The array is sized up front at one or two bytes per char.
     */
    private byte[] getRawBytes( char[] blobchar )  throws SQLException
    {
       StringBuffer sb =  new StringBuffer( String.valueOf( blobchar ) );

       byte [] bytes =  null;

       if ( isunicode )
       		bytes =  new byte[ 2 * ( sb.length( ) ) ] ;
       else
       		bytes =  new byte[ ( sb.length( ) )  ];

	    int bytesLength = 0;

		char strChar ;
		for ( int i = 0; i < sb.length( ); i++ )
		{
			strChar = sb.charAt( i );
			if ( isunicode )
			{
			  bytes[ bytesLength ] = ( byte ) ( strChar >> 8 );
			  bytesLength++;
			}
			else
			{
				int upperBytes = ( strChar >> 8 );
				if ( upperBytes != 0 )
					s_connection.s_AddAndThrowError("22005");
			}
			// The low byte is written in both modes, after the high byte when isunicode.
			bytes[ bytesLength ] = ( byte ) ( strChar & 0xff );
			bytesLength++;
		}
		return bytes;
    }

	void setMaxFieldSize(int max)
	{
	}

	/**
	 * s_InvAss, s_InvCnv and s_InvDt all report 22005; the default getters below route through
	 * s_InvAss and the default setters through s_InvCnv.
	 */
	void s_InvAss( ) throws SQLException
	{
		s_connection.s_AddAndThrowError("22005");
	}

	void s_InvCnv( ) throws SQLException
	{
		s_connection.s_AddAndThrowError("22005");
	}

	void s_InvDt( ) throws SQLException
	{
		s_connection.s_AddAndThrowError("22005");
	}

	/**
	 * Checks magnitude against a bit mask: the absolute value passes only if it has no bits
	 * outside lMask. Example with lMask 0xFF: -200 becomes 200 (0xC8) and passes, while 300
	 * (0x12C) has bit 0x100 set and raises 22005.
	 */
	void s_ChkInt( SolidResultSet oRS, long lVal,long lMask ) throws SQLException
	{
		if (lVal<0)
			lVal=-lVal;
		if (lVal == (lVal & lMask)) return;

		s_connection.s_AddAndThrowError("22005");
	}

	/**
	 * The cast truncates toward zero, and an integer part from -127 to 255 passes the range test,
	 * else 22003 is raised. A fractional value such as 3.7 passes as 3 but records a truncation
	 * warning for this column through DataTruncWrn.
	 */
	void ChkDoubleToByte(SolidResultSet oRS, double dVal) throws SQLException
	{
	    int iVal=(int)dVal;
        if( iVal > (0x0FF) || iVal < (-0x07FL) ){
		    s_connection.s_AddAndThrowError("22003");
        }
        if(dVal != iVal)
        {
				oRS.DataTruncWrn(s_columnnumber_,
            16,3);
        }
	}

	/**
	 * Same pattern with the short range, reporting 07006 when the value is out of range.
	 */
	void ChkDoubleToShort(SolidResultSet oRS, double dVal) throws SQLException
	{
	    int iVal=(int)dVal;
        if( iVal > Short.MAX_VALUE || iVal < Short.MIN_VALUE ){
		    s_connection.s_AddAndThrowError("07006");
        }
        if(dVal != iVal)
        {
				oRS.DataTruncWrn(s_columnnumber_,
            16,5);
        }
	}

	/**
	 * Casting to long before comparing lets values past the int range be seen: 3.0e9 becomes
	 * 3000000000, above Integer.MAX_VALUE, and raises 07006, whereas a cast to int would stop at
	 * the limit.
	 */
	void ChkDoubleToInt(SolidResultSet oRS, double dVal) throws SQLException
	{
	    long iVal=(long)dVal;
        if( iVal > Integer.MAX_VALUE || iVal < Integer.MIN_VALUE ){
		    s_connection.s_AddAndThrowError("07006");
        }
        if(dVal != iVal)
        {
				oRS.DataTruncWrn(s_columnnumber_,
            16,10);
        }
	}

	/**
	 * No range test; the only check is whether casting back changes the value, which catches
	 * fractions, while out-of-range values saturate in the cast.
	 */
	void ChkDoubleToLong(SolidResultSet oRS, double dVal) throws SQLException
	{
	    long iVal=(long)dVal;
        if(dVal != iVal)
        {
				oRS.DataTruncWrn(s_columnnumber_,
            16,10);
        }
	}


	/**
	 * Drops the connection, column data and statement handle; afterwards any method here that uses
	 * s_connection or stmtHandler_ throws NullPointerException.
	 */
	void s_clear()
	{
		s_connection = null;
		s_columndata_ = null;
		stmtHandler_ = null;
	}

    abstract  String getString( SolidResultSet oRS )
		   throws SQLException;
    abstract  void setString( String oStr )
		   throws SQLException;

	boolean getBoolean(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return false; }
	void setBoolean(boolean bValue)
			throws SQLException
	{ s_InvCnv(); }
	byte getByte(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return 0; }
	void setByte(byte bptr)
			throws SQLException
	{ s_InvCnv(); }
	short getShort(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return 0; }
	void setShort(short usValue)
			throws SQLException
	{ s_InvCnv(); }
	int getInt(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return 0; }
	void setInt(int lValue)
			throws SQLException
	{ s_InvCnv(); }
	long getLong(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return 0L; }
	void setLong(long lValue)
			throws SQLException
	{ s_InvCnv(); }
	float getFloat(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return 0.0f; }
	void setFloat(float flValue)
			throws SQLException
	{ s_InvCnv(); }
	double getDouble(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return 0.0; }
	void setDouble(double dValue)
			throws SQLException
	{ s_InvCnv(); }
	BigDecimal getBigDecimal(SolidResultSet oRS, int iScale)
			throws SQLException
	{ s_InvAss(); return null; }
	BigDecimal getBigDecimal(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return null; }
	void setBigDecimal(BigDecimal oNum)
			throws SQLException
	{ s_InvCnv(); }
	byte[] getBytes(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return null; }
	void setBytes(byte[] abBuf)
			throws SQLException
	{ s_InvCnv(); }
	Date getDate(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return null; }
	Date getDate( SolidResultSet oRS, Calendar oCal )
			throws SQLException
	{ s_InvAss(); return null; }
	void setDate(Date oDate)
			throws SQLException
	{ s_InvCnv(); }
	void setDate(Date oDate, Calendar oCal)
			throws SQLException
	{ s_InvCnv(); }
	void setTime(Time oDate, Calendar oCal)
			throws SQLException
	{ s_InvCnv(); }
	void setTimestamp(java.sql.Timestamp oDate, Calendar oCal)
			throws SQLException
	{ s_InvCnv(); }

	Time getTime(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return null; }
	Time getTime( SolidResultSet oRS, Calendar oCal  )
			throws SQLException
	{ s_InvAss(); return null; }
	java.sql.Timestamp getTimestamp( SolidResultSet oRS, Calendar oCal )
			throws SQLException
	{ s_InvAss(); return null; }
	void setTime(Time oDate)
			throws SQLException
	{ s_InvCnv(); }
	java.sql.Timestamp getTimestamp(SolidResultSet oRS)
			throws SQLException
	{ s_InvAss(); return null; }
	void setTimestamp(java.sql.Timestamp oDate)
			throws SQLException
	{ s_InvCnv(); }
	InputStream getAsciiStream(SolidResultSet oRS) throws SQLException
	{ s_InvAss(); return null; }
	void setAsciiStream(InputStream value, int length)
					throws SQLException
	{ s_InvCnv(); }

	InputStream getUnicodeStream(SolidResultSet oRS) throws SQLException
	{ s_InvAss(); return null; }
	void setUnicodeStream(InputStream value, int length)
					throws SQLException
	{ s_InvCnv(); }
	InputStream getBinaryStream(SolidResultSet oRS) throws SQLException
	{ s_InvAss(); return null; }
	void setBinaryStream(InputStream value, int length)
					throws SQLException
	{ s_InvCnv(); }

	public Reader getCharacterStream(SolidResultSet oRS) throws SQLException
	{ s_InvAss(); return null; }

	void setCharacterStream(Reader value, int length)
					throws SQLException
	{ s_InvCnv(); }


	/**
	 * Calendar months start at 0, so mo 3 sets March. The time is midnight with milliseconds
	 * cleared, in the calendar's zone or the default zone when oCal is null. A caller's calendar
	 * is left holding these fields.
	 */
	protected Date createDate( int yr, int mo, int dy, Calendar oCal )
							throws Exception
	{ 
		oCal = ( oCal == null ) ? Calendar.getInstance() : oCal;
		oCal.set( yr, mo - 1, dy, 0, 0, 0 );
		oCal.set( Calendar.MILLISECOND, 0 );
		return new Date( oCal.getTime().getTime() );
	}
	/**
	 * Fixes the date at January 1, 1970, so only the time of day in the calendar's zone carries
	 * through.
	 */
	protected Time createTime( int hh, int mm, int ss, Calendar oCal )
							throws Exception
	{
		oCal = ( oCal == null ) ? Calendar.getInstance() : oCal;
		oCal.set( 1970, Calendar.JANUARY, 1, hh, mm, ss );
		oCal.set( Calendar.MILLISECOND, 0 );
		return new Time( oCal.getTime().getTime() );

	}
	/**
	 * Milliseconds are not cleared here because setNanos replaces the whole fractional second with
	 * ff nanoseconds; for example, ff 500000000 gives .5 seconds.
	 */
	protected java.sql.Timestamp createTimestamp( int yr, int mo, int dy, int hh, int mm, int ss, int ff, Calendar oCal )
							throws Exception
	{
		oCal = ( oCal == null ) ? Calendar.getInstance() : oCal;
		oCal.set( yr, mo - 1, dy, hh, mm, ss );
		Timestamp tstamp = new Timestamp( oCal.getTime().getTime() );
		tstamp.setNanos( ff );
		return tstamp;

	}


        abstract public void setParameterData() throws java.sql.SQLException;

	/**
	 * The column's value of the current row, in the text form the statement handle gives.
	 */
	String s_getText() throws SQLException
	{
		synchronized(s_connection.s_mutex)
		{
			// Runs under s_mutex; handle errors are passed to s_AddAndThrowError, and null is
			// returned only if that call returns.
			try { return stmtHandler_.GetStringData(s_columnnumber_); }
			catch (SsaException e) { s_connection.s_AddAndThrowError(e); return null; }
		}
	}

	/**
	 * Hands the parameter's value to the statement handle in text.
	 */
	void s_putText(String s) throws SQLException
	{
		synchronized(s_connection.s_mutex)
		{
			try { stmtHandler_.SetStringParam(s_columnnumber_, s); }
			catch (SsaException e) { s_connection.s_AddAndThrowError(e); }
		}
	}


	Blob getBlob(SolidResultSet resultSet)
			throws SQLException
	{ s_InvAss(); return null; }

	Clob getClob(SolidResultSet resultSet)
			throws SQLException
	{ s_InvAss(); return null; }

}
