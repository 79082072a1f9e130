/*
 * Opens a client TCP socket with an optional connect timeout in milliseconds; the host-name
 * overload resolves the name, then delegates.
 */
package ssa;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class SsaTimedSocket
{
	public static Socket getSocket(InetAddress addr, int port, int timeout) throws InterruptedIOException, IOException
	{
		// Zero means no time limit; a positive value makes connect throw SocketTimeoutException
		// when it expires.
		if (timeout == 0)
		{
			return new Socket(addr, port);
		}
		else
		{
			Socket s = new Socket();
			s.connect(new InetSocketAddress(addr, port), timeout);
			return s;
		}
	}


	public static Socket getSocket(String host, int port, int timeout) throws InterruptedIOException, IOException
	{
		InetAddress addr = InetAddress.getByName(host);
		return getSocket(addr, port, timeout);
	}
}
