package ssa;

/**
 * Tracing of the ssa layer: on when the system property ssa.trace names a level of 0 or more,
 * printing the messages of that level and below to System.err.
 */
public final class SSA_ENV
{
	private static final int level = Integer.getInteger("ssa.trace", -1).intValue();

	static boolean traceif()
	{
		return level >= 0;
	}

	static void println(int msglevel, int uid, int stmtid, String msg1, String msg2)
	{
		if (msglevel <= level)
		{
			System.err.println("SSA " + uid + (stmtid == -1 ? "" : ":" + stmtid) + " " + msg1 + (msg2 == null ? "" : " " + msg2));
		}
	}
}
