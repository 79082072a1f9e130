package ssa;

/**
 * Base of the linked-library classes.
 */
public abstract class n_Base
{
	/**
	 * A null argument cannot be handed to the library.
	 */
	void chkNull(String s) throws SsaException
	{
		if (s == null)
		{
			throw new SsaException("S1009");
		}
	}
}
