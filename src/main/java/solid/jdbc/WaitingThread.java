package solid.jdbc;

import ssa.SSA_DBC;
import ssa.SsaException;
import ssa.s_TfEv;

/**
 * The HotStandby standby watcher: waits on the standby connection for role events, and when the
 * standby has become the primary, breaks the old primary connection so that its next call fails
 * and the rollback that follows reconnects. Breaking the standby connection ends it.
 */
final class WaitingThread extends Thread
{
	private final SSA_DBC standby;
	private final SSA_DBC primary;

	WaitingThread(SSA_DBC standby, SSA_DBC primary, SolidConnection conn)
	{
		this.standby = standby;
		this.primary = primary;
	}

	public void run()
	{
		try
		{
			for (;;)
			{
				s_TfEv ev = new s_TfEv(standby, 1);
				try
				{
					ev.WaitForEvent();
				}
				finally
				{
					ev.done();
				}
				int role = standby.getRole();
				if (role == SolidConnection.TF_HSB_STATE_PRIMARY_ACTIVE || role == SolidConnection.TF_HSB_STATE_PRIMARY_ALONE
					|| role == SolidConnection.TF_HSB_STATE_STANDALONE)
				{
					synchronized (this)
					{
						primary.BreakConnect();
					}
					return;
				}
			}
		}
		catch (SsaException e)
		{
		}
	}
}
