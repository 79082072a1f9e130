package ssa;

import java.io.IOException;

/**
 * Waits on a connection for the server's next HotStandby role event (request 1/40: the connect
 * info and the event type; the reply carries the new role in property 8, which reaches the
 * connection's role callback). The connection is blocked meanwhile; breaking it ends the wait.
 */
public final class s_TfEv
{
	private final SSA_DBC dbc;
	private final int eventtype;

	public s_TfEv(SSA_DBC dbc, int eventtype)
	{
		this.dbc = dbc;
		this.eventtype = eventtype;
	}

	public void WaitForEvent() throws SsaException
	{
		if (!(dbc instanceof s_Dbc))
		{
			throw new SsaException("IM001");
		}
		s_Dbc sdbc = (s_Dbc)dbc;
		s_Rpc rpc = sdbc.getRpc();
		sdbc.s_Chk();
		synchronized (rpc)
		{
			try
			{
				rpc.s_write_begin(1, 40);
				sdbc.s_write_connectinfo(rpc);
				rpc.s_write_int(eventtype);
				rpc.s_write_end();
				rpc.s_read_begin();
				sdbc.s_read_connectinfo();
				if (sdbc.s_read_rc() != 0)
				{
					sdbc.s_read_error(rpc);
				}
				sdbc.doProps(rpc);
				rpc.s_read_end();
			}
			catch (IOException e)
			{
				sdbc.s_Broken();
			}
		}
		sdbc.s_ChkErrors();
	}

	public void done()
	{
	}
}
