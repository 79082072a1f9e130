package ssa;

/**
 * A property list of a connection, a statement, a column or a parameter. The second argument
 * is an index within the property and is 0 for every property used so far.
 */
public interface SSA_PROP
{
	boolean GetBooleanProperty(int propid, int idx) throws SsaException;
	int GetIntegerProperty(int propid, int idx) throws SsaException;
	String GetStringProperty(int propid, int idx) throws SsaException;
	void SetBooleanProperty(int propid, int idx, boolean value) throws SsaException;
	void SetIntegerProperty(int propid, int idx, int value) throws SsaException;
	void SetStringProperty(int propid, int idx, String value) throws SsaException;
}
