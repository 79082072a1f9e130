package ssa;

/**
 * Whether the linked-library connection is open. One object is shared by a connection, its
 * copies and all its n_Dbc, which also lock on it.
 */
public class n_ConnectionStatus
{
	private volatile boolean connected = false;

	public n_ConnectionStatus()
	{
	}

	public boolean isConnected()
	{
		return connected;
	}

	void setStatus(boolean flag)
	{
		connected = flag;
	}
}
