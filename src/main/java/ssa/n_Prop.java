package ssa;

/**
 * A property list of the linked library: of a connection, a statement, a column or a parameter,
 * or with handle 0 the library's global list. No connection check is made, so it works before
 * Connect and without a connection.
 */
final class n_Prop extends n_Base implements SSA_PROP
{
	private final long c_SSAPROLI_pointer;

	n_Prop(n_Dbc dbc, long proliptr)
	{
		this.c_SSAPROLI_pointer = proliptr;
	}

	private native boolean nativecall_SSAGetBooleanProperty(long proli, int propid, int idx) throws SsaException;
	private native int nativecall_SSAGetIntegerProperty(long proli, int propid, int idx) throws SsaException;
	private native String nativecall_SSAGetStringProperty(long proli, int propid, int idx) throws SsaException;
	private native void nativecall_SSASetBooleanProperty(long proli, int propid, int idx, boolean value) throws SsaException;
	private native void nativecall_SSASetIntegerProperty(long proli, int propid, int idx, int value) throws SsaException;
	private native void nativecall_SSASetStringProperty(long proli, int propid, int idx, String value) throws SsaException;

	public boolean GetBooleanProperty(int propid, int idx) throws SsaException { return nativecall_SSAGetBooleanProperty(c_SSAPROLI_pointer, propid, idx); }
	public int GetIntegerProperty(int propid, int idx) throws SsaException { return nativecall_SSAGetIntegerProperty(c_SSAPROLI_pointer, propid, idx); }
	public String GetStringProperty(int propid, int idx) throws SsaException { return nativecall_SSAGetStringProperty(c_SSAPROLI_pointer, propid, idx); }
	public void SetBooleanProperty(int propid, int idx, boolean value) throws SsaException { nativecall_SSASetBooleanProperty(c_SSAPROLI_pointer, propid, idx, value); }
	public void SetIntegerProperty(int propid, int idx, int value) throws SsaException { nativecall_SSASetIntegerProperty(c_SSAPROLI_pointer, propid, idx, value); }
	public void SetStringProperty(int propid, int idx, String value) throws SsaException { nativecall_SSASetStringProperty(c_SSAPROLI_pointer, propid, idx, value); }
}
