/* Shell: compiles only; filled by issue 7 (Linked-library and shared-memory access). */
package ssa;

final class n_Prop extends n_Base implements SSA_PROP
{
	n_Prop(n_Dbc dbc, long proliptr) { }

	public boolean GetBooleanProperty(int propid, int idx) throws SsaException { throw new SsaException("IM001"); }
	public int GetIntegerProperty(int propid, int idx) throws SsaException { throw new SsaException("IM001"); }
	public String GetStringProperty(int propid, int idx) throws SsaException { throw new SsaException("IM001"); }
	public void SetBooleanProperty(int propid, int idx, boolean value) throws SsaException { throw new SsaException("IM001"); }
	public void SetIntegerProperty(int propid, int idx, int value) throws SsaException { throw new SsaException("IM001"); }
	public void SetStringProperty(int propid, int idx, String value) throws SsaException { throw new SsaException("IM001"); }
}
