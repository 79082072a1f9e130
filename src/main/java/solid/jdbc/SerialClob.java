package solid.jdbc;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Serializable character large objects for solidDB.
 *
 */
public class SerialClob implements Clob, Serializable, Cloneable {
    /**
     * Holds a character large object.
     *
     */
    private char[] buf;

    /**
     * Holds the current clob object.
     *
     */
    private SerialClob clob;

    /**
     * Length of the clob object.
     *
     */
    private long len;

    /**
     * Length of the original object.
     *
     */
    private long origLen;

    /**
    * Creates a Clob holding a copy of the character values.
    * 
    * @param data - object that works as a character data's holder
    */
    public SerialClob(char[] data) throws SQLException {
        
        this.len = data.length;
        this.buf = new char[(int)len];
        
        for(int i = 0; i < len; i++) {
            buf[i] = data[i];
        }
        
        this.origLen = len;
    }
    
    /**
     * Contains a length of a clob object.
     *
     * @return length of a CLOB object
     * @throws SQLException if information is inaccessible
     *
     */
    public long length() throws SQLException {
        
        return len;
    }
    
    /**
     * Creates a Character stream use for character block. Creates 
     * a stream use for SQL LONG VARCHAR.
     *  @return a reader over the character data
     */
    public Reader getCharacterStream() throws SQLException {
        
        return new CharArrayReader(buf);
    }
    
    /**
     * Retrieves stream use for character block and stream use for SQL
     * LONG VARCHAR. 
     *
     * @throws SQLException if no stream is available. 
     *
     * @return specified array  
     */ 
    public InputStream getAsciiStream() throws SQLException {
        if(clob != null)
            return clob.getAsciiStream();
        else
            throw SolidError.s_Create("IM001");
    }
    
    /**
     * The substring of a clob.
     *
     * @param pos      position of the first character
     * @param len      length of the character to be extracted
     * @return the requested substring
     * @throws SQLException if the position or length is invalid
     *
     */
    public String getSubString(long pos, int len) throws SQLException {
        
        if(pos < 1 || pos > length())
            throw SolidError.s_Create("22005");
        
        if(pos - 1 + len > length())
            throw SolidError.s_Create("22005");
        
        try {
            return new String(buf, ((int)pos) - 1, len);
        }
        catch(StringIndexOutOfBoundsException e) {
            throw SolidError.s_Create("S1000");
        }
    }
    
    /**
     * Finds the position of a character pattern.
     *
     * @param str     The string to search for.
     * @param start   The position in the CLOB object at which to start the search.
     * @return the starting position of the pattern, or -1 if not found
     */
    public long position(String str, long start) throws SQLException {
        char[] pattern;
        if(start < 1 || start > len) return -1;
        pattern = str.toCharArray();
        if(pattern.length == 0) return start;
        int j = (int)start - 1;
        int i = 0;
        long limit = pattern.length;
        
        while(j < len) {
             if(pattern[i] == buf[j]) {
                 if(i + 1 != limit) {
                     i++;
                     j++;
                 }
                 else {
                     return j + 1 - (limit - 1);
                }
             }
             else if(pattern[i] != buf[j]) {
                 // restart one position after where the partial match began
                 j = j - i + 1;
                 i = 0;
             }
        }
        
        return -1;
    }
    
    /**
     * Finds the pattern within a Clob object.
     *
     * @param pattern        the character data to search for
     * @param start          the location in the CLOB object at which to begin the search
     * @return the starting position of the pattern
     * @throws SQLException if the pattern cannot be read
     */
    public long position(Clob pattern, long start) throws SQLException {
        char[] newPat;
        
        try (Reader r = pattern.getCharacterStream()) {
            
            // Make sure newPat is the right length                
            newPat = new char[(int)(pattern.length())];                
            // a reader may give fewer chars than asked in one read
            SolidTA.s_readFully(r, newPat, newPat.length);
        }
        catch (IOException e) {                
            throw SolidError.s_Create("S1000");            
        }                
        
        return position(new String(newPat), start);
    }
    
    /**
     * Writes the given string into this clob.
     *
     * @param pos   The position in the CLOB object at which to start writing
     * @param str   The string to be written to the CLOB object
     * @return the number of characters written
     */
    public int setString(long pos, String str) throws SQLException {
        
        return setString(pos, str, 0, str.length());
    }

    /**
     * Writes part of the given string into this clob.
     *
     * @param pos     the position in the CLOB object at which to start writing
     * @param str     the String to be written to the CLOB object
     * @param offset  the offset into the string at which to start reading 
     * the characters to be set
     * @param len     the number of characters to be written to the CLOB object 
     * from the string
     * @return        the number of characters written
     * @throws            SQLException if the first position is invalid, if 
     * the offset is invalid or if the length is invalid
     */
    public int setString(long pos, String str, int offset, int len)  throws SQLException {
        
        char[] result = str.substring(offset).toCharArray();
        
        if(offset < 0 || offset > str.length())
            throw SolidError.s_Create("22005");
        
        if(pos < 1 || pos > length())
            throw SolidError.s_Create("22005");
        
        if(pos - 1 + len > length())
            throw SolidError.s_Create("22005");
        
        if(len + offset > str.length())
            throw SolidError.s_Create("22005");
        
        int i;
        
        // result already starts at offset
        for(i = 0, pos--; i < len; i++) 
            buf[(int)pos + i] = result[i];
        
        return i;
    }
    
    /**
     * Gets a stream to be used to write to the array starting at 
     * the pos of the CLOB object designated by this Clob object.
     *
     * @param pos start position of a LOB object to be written
     * @return a stream writing into the clob
     * @throws SQLException if no stream is available.
     */
    public OutputStream setAsciiStream(long pos) throws SQLException {
        if(clob != null && clob.setAsciiStream(pos) != null)
            return clob.setAsciiStream(pos);
        else
            throw SolidError.s_Create("IM001");
    }
    
    /**
     * Gets a stream to be used to write to the array starting at 
     * the pos of the CLOB object designated by this Clob object.
     *
     * @param pos start position of a LOB object to be written
     * @return a writer writing into the clob
     * @throws SQLException if no stream is available.
     */
    public Writer setCharacterStream(long pos) throws SQLException {
        if(clob != null && clob.setCharacterStream(pos) != null)
            return clob.setCharacterStream(pos);
        else
            throw SolidError.s_Create("IM001");
    }

    /**
     * Truncates the clob to the given length.
     *
     * @param length the new length of the clob
     * @throws SQLException if the length exceeds the current length.
     */
    public void truncate(long length) throws SQLException {
        
        if(length > len)
            throw SolidError.s_Create("22005");
        
        len = length;
        if(len == 0) {
            buf = new char[0];
        } else {
            buf = getSubString(1, (int)len).toCharArray();
        }
    }

    /**
     * Releases the character data; the clob is then empty.
     */
    public void free() throws SQLException {
        buf = new char[0];
        len = 0;
    }

    /**
     * Returns a reader over part of the character data.
     *
     * @param pos position of the first character
     * @param length the number of characters to read
     * @return a reader over the requested characters
     */
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        if(pos < 1 || pos > len || length < 0 || pos - 1 + length > len)
            throw SolidError.s_Create("22005");
        
        return new CharArrayReader(buf, (int)pos - 1, (int)length);
    }
}
