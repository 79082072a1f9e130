package ssa;

/**
 * A statement handle, queued for the deallocator.
 */
final class n_StmtHandle extends n_Handle
{
	long stmthandle;

	n_StmtHandle(n_ConnectionStatus status, long stmthandle)
	{
		super(status);
		this.stmthandle = stmthandle;
	}
}
