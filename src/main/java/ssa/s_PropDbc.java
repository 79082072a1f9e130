/*
 * Maps numeric property ids onto the getters and setters of one s_Dbc. Each accessor switches on
 * propid, and any id not listed for that value type and direction throws SsaException "S1009"; idx
 * is never used. Some ids can only be read, such as 351 and 154, and some can only be written,
 * such as 354, 406 and 418.
 */
package ssa;

/**
 * The connection properties of an RPC connection, read from and written to its s_Dbc.
 */
final class s_PropDbc implements SSA_PROP
{
	private final s_Dbc dbc;

	s_PropDbc(s_Dbc dbc)
	{
		this.dbc = dbc;
	}

	public boolean GetBooleanProperty(int propid, int idx) throws SsaException
	{
		switch (propid)
		{
			case 9:   return dbc.getAutoCommit();
			case 10:  return dbc.getReadOnly();
			case 351: return dbc.supp_catalog();
			case 393: return dbc.getCharPadding();
		}
		throw new SsaException("S1009");
	}

	public int GetIntegerProperty(int propid, int idx) throws SsaException
	{
		switch (propid)
		{
			case 5:   return dbc.getTransactionIsolation();
			case 6:   return dbc.getConnectTimeoutMs();
			case 7:   return dbc.getExecTimeoutMs();
			case 154: return dbc.getDBMSCodeBaseInt();
			case 157: return dbc.getDefaultTransactionIsolation();
			case 405: return dbc.getPageSize();
			case 419: return dbc.get_sqlmapping();
			case 420: return dbc.get_errmap_version();
			case 424: return dbc.getConnectLinger();
			case 425: return dbc.getConnectLingerTime();
		}
		throw new SsaException("S1009");
	}

	public String GetStringProperty(int propid, int idx) throws SsaException
	{
		switch (propid)
		{
			case 134: return dbc.get_current_catalog();
			case 411: return dbc.getInstanceId();
		}
		throw new SsaException("S1009");
	}

	public void SetBooleanProperty(int propid, int idx, boolean value) throws SsaException
	{
		switch (propid)
		{
			case 9:   dbc.setAutoCommit(value); return;
			case 10:  dbc.setReadOnly(value); return;
			case 354: dbc.set_admin_only(value); return;
		}
		throw new SsaException("S1009");
	}

	public void SetIntegerProperty(int propid, int idx, int value) throws SsaException
	{
		switch (propid)
		{
			case 5:   dbc.setTransactionIsolation(value); return;
			case 6:   dbc.setConnectTimeoutMs(value); return;
			case 7:   dbc.setExecTimeoutMs(value); return;
			case 406: dbc.set_idle_timeout(value); return;
			// Only a value of exactly 1 turns this on; 0, 2 and every other value turn it off.
			case 418: dbc.set_cdc_connection(value == 1); return;
			case 419: dbc.set_sqlmapping(value); return;
			case 424: dbc.setConnectLinger(value); return;
			case 425: dbc.setConnectLingerTime(value); return;
		}
		throw new SsaException("S1009");
	}

	/**
	 * 408 and 409 take the passthrough read (100-103) and write (200-203) modes as numbers.
	 */
	public void SetStringProperty(int propid, int idx, String value) throws SsaException
	{
		switch (propid)
		{
			// Both ids go to the same setter, so the read and write modes share one mode value.
			case 408:
			case 409:
				try
				{
					// Surrounding spaces are trimmed first, so " 101 " gives 101; text that is not
					// an integer becomes "S1009".
					dbc.setSqlPassthruMode(Integer.parseInt(value.trim()));
				}
				catch (NumberFormatException e)
				{
					throw new SsaException("S1009");
				}
				// Returning here keeps the handled ids from reaching the "S1009" throw below.
				return;
		}
		throw new SsaException("S1009");
	}
}
