/* Shell: compiles only; filled by issue 6 (HotStandby failover and load balancing). */
package solid.jdbc;

import ssa.SSA_DBC;

class WaitingThread extends Thread
{
	WaitingThread(SSA_DBC standby, SSA_DBC primary, SolidConnection conn)
	{
	}

	public void run() { }
}
