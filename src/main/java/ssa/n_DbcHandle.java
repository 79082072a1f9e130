package ssa;

/**
 * A connection handle and its environment handle, queued for the deallocator.
 */
final class n_DbcHandle extends n_Handle
{
	long dbchandle;
	long envhandle;

	n_DbcHandle(n_ConnectionStatus status, long dbchandle, long envhandle)
	{
		super(status);
		this.dbchandle = dbchandle;
		this.envhandle = envhandle;
	}
}
