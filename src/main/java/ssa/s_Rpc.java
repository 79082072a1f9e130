package ssa;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * One RPC channel over a socket. Each message is a frame: a 4-byte big-endian length, then the
 * class and request numbers as ints, then the request's own items. Replies carry the class and
 * request of the request they answer. Items:
 * int and long are 4-byte big-endian ints, bool is one byte, buf is raw bytes (its length is
 * written by the caller), str and metastr are an int byte count followed by the bytes, in UTF-8
 * when UTF-8 or unicode mode is on and in ISO-8859-1 otherwise (metastr follows the SQL mode,
 * str the data mode). A property list is {int code; value}* ended by int 0, value as
 * s_PropContainer.s_getType gives. The connect info is int uid, long connectid, long seqno;
 * a reply echoes uid and seqno+1. An rc is an int, 0 for success; 14005 is followed by an int
 * info and another rc; an error is int errcode and metastr text.
 * <pre>
 * request            written                                         reply
 * 1/13 connect       long 0x01020304, int 6, int 1, metastr user,    int uid, long connectid, int rc,
 *                    int len, buf scrambled password, props          [rc 0: props]
 * 1/24 public key    long 0x01020304                                 int len, buf key, int len, buf sid
 * 1/25 connect       long 0x01020304, int 6, int 1, int len,         as 1/13
 *                    buf encrypted credentials, props
 * 1/1  disconnect    int uid, long connectid                         int uid, int rc
 * 1/22 transact      connect info, int op, cursor sync, props,       connect info, cursor sync, rc,
 *                    [pending statement closes]                      [error], props
 * 1/14 convert info  connect info, props (6002)                      connect info, rc, [rc 0: props]
 * </pre>
 * The statement requests are listed in s_Stmt.
 */
public final class s_Rpc
{
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private final ByteArrayOutputStream wbuf = new ByteArrayOutputStream();
	private byte[] rbuf;
	private int rpos;
	private boolean unicodesql = false;
	private boolean unicodedata = false;
	private boolean utf8 = false;

	public s_Rpc()
	{
	}

	/**
	 * Wraps a socket that is already connected, as the server end of a channel.
	 */
	public s_Rpc(Socket s) throws IOException
	{
		open(s);
	}

	private void open(Socket s) throws IOException
	{
		socket = s;
		socket.setTcpNoDelay(true);
		in = socket.getInputStream();
		out = socket.getOutputStream();
	}

	void s_connect(String host, int port, int timeoutms) throws IOException
	{
		open(SsaTimedSocket.getSocket(host, port, timeoutms));
	}

	void s_disconnect() throws IOException
	{
		Socket s = socket;
		if (s != null)
		{
			s.close();
		}
	}

	/**
	 * Closes the socket at once, so that a thread blocked in a read fails.
	 */
	void s_break()
	{
		try
		{
			s_disconnect();
		}
		catch (IOException e)
		{
		}
	}

	void setTimeoutInConnect(int ms) throws IOException
	{
		socket.setSoTimeout(ms);
	}

	void setTimeout(int ms)
	{
		try
		{
			socket.setSoTimeout(ms);
		}
		catch (IOException e)
		{
		}
	}

	void setLinger(boolean on, int secs) throws IOException
	{
		socket.setSoLinger(on, secs);
	}

	int getLinger()
	{
		try
		{
			return socket.getSoLinger() >= 0 ? 1 : 0;
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	String getMachineName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (IOException e)
		{
			return "";
		}
	}

	public void useUnicodeSql(boolean flag)
	{
		unicodesql = flag;
	}

	public void useUnicodeData(boolean flag)
	{
		unicodedata = flag;
	}

	public void setUTF8(boolean flag)
	{
		utf8 = flag;
	}

	public boolean isUTF8()
	{
		return utf8;
	}

	private String charset(boolean unicode)
	{
		return (utf8 || unicode) ? "UTF-8" : "ISO-8859-1";
	}

	public void s_write_begin(int cls, int req)
	{
		wbuf.reset();
		s_write_int(cls);
		s_write_int(req);
	}

	public void s_write_end() throws IOException
	{
		byte[] len = new byte[4];
		int n = wbuf.size();
		len[0] = (byte)(n >> 24);
		len[1] = (byte)(n >> 16);
		len[2] = (byte)(n >> 8);
		len[3] = (byte)n;
		out.write(len);
		wbuf.writeTo(out);
		out.flush();
	}

	public void s_write_int(int v)
	{
		wbuf.write(v >> 24);
		wbuf.write(v >> 16);
		wbuf.write(v >> 8);
		wbuf.write(v);
	}

	public void s_write_long(int v)
	{
		s_write_int(v);
	}

	public void s_write_bool(boolean v)
	{
		wbuf.write(v ? 1 : 0);
	}

	public void s_write_buf(byte[] b, int len)
	{
		wbuf.write(b, 0, len);
	}

	private void s_write_chars(String s, boolean unicode) throws IOException
	{
		byte[] b = s.getBytes(charset(unicode));
		s_write_int(b.length);
		s_write_buf(b, b.length);
	}

	public void s_write_str(String s) throws IOException
	{
		s_write_chars(s, unicodedata);
	}

	public void s_write_metastr(String s) throws IOException
	{
		s_write_chars(s, unicodesql);
	}

	/**
	 * Reads the next frame whole and returns its request number.
	 */
	public int s_read_begin() throws IOException
	{
		DataInputStream din = new DataInputStream(in);
		int len = din.readInt();
		if (len < 8)
		{
			throw new IOException("Illegal RPC frame length " + len);
		}
		rbuf = new byte[len];
		din.readFully(rbuf);
		rpos = 0;
		s_read_int();
		return s_read_int();
	}

	/**
	 * Discards what is left of the frame unread.
	 */
	public void s_read_end()
	{
		rbuf = null;
	}

	private void need(int n) throws IOException
	{
		if (rbuf == null || rpos + n > rbuf.length)
		{
			throw new EOFException("RPC frame ended");
		}
	}

	public int s_read_int() throws IOException
	{
		need(4);
		int v = ((rbuf[rpos] & 0xFF) << 24) | ((rbuf[rpos+1] & 0xFF) << 16) | ((rbuf[rpos+2] & 0xFF) << 8) | (rbuf[rpos+3] & 0xFF);
		rpos += 4;
		return v;
	}

	public int s_read_long() throws IOException
	{
		return s_read_int();
	}

	public boolean s_read_bool() throws IOException
	{
		need(1);
		return rbuf[rpos++] != 0;
	}

	public void s_read_buf(byte[] b, int off, int len) throws IOException
	{
		need(len);
		System.arraycopy(rbuf, rpos, b, off, len);
		rpos += len;
	}

	private String s_read_chars(boolean unicode) throws IOException
	{
		int len = s_read_int();
		need(len);
		String s = new String(rbuf, rpos, len, charset(unicode));
		rpos += len;
		return s;
	}

	public String s_read_str() throws IOException
	{
		return s_read_chars(unicodedata);
	}

	public String s_read_metastr() throws IOException
	{
		return s_read_chars(unicodesql);
	}
}
