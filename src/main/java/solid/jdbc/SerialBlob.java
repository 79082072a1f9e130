package solid.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Serializable binary large objects for solidDB.
 *
 */
public class SerialBlob implements Blob, Serializable, Cloneable {
    /**
     * Holds a binary large object.
     *
     */
    private byte[] buf;
    
    /**
     * Holds the current blob object.
     *
     */
    private SerialBlob blob;

    /**
     * Length of the blob object.
     *
     */
    private long len;

    /**
     * Length of the original object.
     *
     */
    private long origLen;

    /**
    * Creates a Blob holding a copy of the binary data.
    * 
    * @param data - object that works as a binary data's holder
    */
    public SerialBlob(byte[] data) throws SQLException {
        
        this.len = data.length;
        this.buf = new byte[(int)len];
        
        for(int i = 0; i < len; i++) {
            buf[i] = data[i];
        }
        
        this.origLen = len;
    }

    /**
     * Returns a copy of the bytes starting at the given position.
     *
     * @param pos ordinal position of the first byte
     * @param length the number of bytes to return
     * @return an array containing the requested binary data
     *
     */
    public byte[] getBytes(long pos, int length) throws SQLException {
        
        if(length > len - pos + 1)
            length = (int)(len - pos + 1);
        
        if(pos < 1 || len - pos < 0)
            throw SolidError.s_Create("22005"); //invalid input parameter
        
        long srcPos = pos - 1;
        byte[] newBuf = new byte[length];
        for(int i = 0; i < length; i++) {
            newBuf[i] = buf[(int)srcPos];
            srcPos++;
        }
        
        return newBuf;
    }
    
    /**
     * Length of a blob.
     *
     * @return length of a BLOB object
     * @throws SQLException if information is inaccessible 
     */
    public long length() throws SQLException {
        return len;
    }
    
    /**
     * Creates a Streams use for SQL LONG VARBINARY.
     *
     * @return a stream reading the binary data of this Blob
     */ 
    public InputStream getBinaryStream() throws SQLException {
        
        return new ByteArrayInputStream(buf);
    }
    
    /**
     * Finds the position of a byte pattern.
     *
     * @param pattern The byte array to search for.
     * @param start   The position in the BLOB object at which to start the search.
     * @return the starting position of the pattern, or -1 if not found
     */
    public long position(byte[] pattern, long start) throws SQLException {
        if(start < 1 || start > len) return -1;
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
     * Finds the pattern within a Blob object.
     *
     * @param pattern the binary data to search for
     * @param start the location in the BLOB object at which to begin the search
     * @return the starting position of the pattern
     */
    public long position(Blob pattern, long start) throws SQLException {
        
        return position(pattern.getBytes(1, (int)pattern.length()), start);
    }
    
    /**
     * Writes the given bytes into this blob.
     *
     * @param pos   The position in the BLOB object at which to start writing
     * @param bytes The array of bytes to be written to the BLOB object
     * @return the number of bytes written
     */
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        
        return setBytes(pos, bytes, 0, bytes.length);
    }
    
    /**
     * Writes part of the given bytes into this blob.
     *
     * @param pos     the position in the BLOB object at which to start writing
     * @param bytes   the array of bytes to be written to the BLOB object
     * @param offset  the offset into the array bytes at which to start reading 
     * the bytes to be set
     * @param len     the number of bytes to be written to the BLOB object 
     * from the array of bytes bytes
     * @return        the number of bytes written
     * @throws            SQLException if the first byte position is invalid, if 
     * the offset is invalid or if the length is invalid
     */
    public int setBytes(long pos, byte[] bytes, int offset, int len)  throws SQLException {
        
        if(offset < 0 || offset > bytes.length)
            throw SolidError.s_Create("22005");
        
        if(pos < 1 || pos > length())
            throw SolidError.s_Create("22005");
        
        if(pos - 1 + len > length())
            throw SolidError.s_Create("22005");
        
        if(len + offset > bytes.length)
            throw SolidError.s_Create("22005");
        
        int i;
        
        for(i = 0, pos--; i < len; i++)
            buf[(int)pos + i] = bytes[offset + i];
        
        return i;
    }
    
    /**
     * Gets a stream to be used to write to the array starting at 
     * the pos of the BLOB object designated by this Blob object.
     *
     * @param pos start position of a LOB object to be written
     * @return a stream writing into the blob
     * @throws SQLException if no stream is available.
     */
    public OutputStream setBinaryStream(long pos) throws SQLException {
        if(blob != null && blob.setBinaryStream(pos) != null)
            return blob.setBinaryStream(pos);
        else
            throw SolidError.s_Create("IM001");
    }
    
    /**
     * Truncates the blob to the given length.
     *
     * @param  length the new length of the blob
     * @throws SQLException if the length exceeds the current length.
     */
    public void truncate(long length) throws SQLException {
        
        if(length > len)
            throw SolidError.s_Create("22005");
        
        if((int)length == 0) {
            buf = new byte[0];
            len = length;
        } else {
            len = length;
            buf = getBytes(1, (int)len);
        }
    }

    /**
     * Releases the binary data; the blob is then empty.
     */
    public void free() throws SQLException {
        buf = new byte[0];
        len = 0;
    }

    /**
     * Returns a stream reading part of the binary data.
     *
     * @param pos ordinal position of the first byte
     * @param length the number of bytes to read
     * @return a stream reading the requested binary data
     */
    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        if(pos < 1 || pos > len || length < 0 || pos - 1 + length > len)
            throw SolidError.s_Create("22005");
        
        return new ByteArrayInputStream(buf, (int)pos - 1, (int)length);
    }
}
