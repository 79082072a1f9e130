/* Shell: compiles only; filled by issue 6 (HotStandby failover and load balancing). */
package ssa;

public final class s_TfEv
{
	public s_TfEv(SSA_DBC dbc, int eventtype) { }

	public void WaitForEvent() throws SsaException { throw new SsaException("IM001"); }

	public void done() { }
}
