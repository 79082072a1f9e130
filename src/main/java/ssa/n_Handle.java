package ssa;

/**
 * A library handle queued for the deallocator, with the status of its connection.
 */
class n_Handle
{
	n_ConnectionStatus connection_status;

	n_Handle(n_ConnectionStatus status)
	{
		connection_status = status;
	}
}
