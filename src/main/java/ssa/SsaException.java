package ssa;

/**
 * An error of the ssa layer: a SQLSTATE, a native error code and the message text.
 */
public class SsaException extends Exception
{
	public int errcode;
	public String sqlstate;
	public String errstr;

	/**
	 * State, native code and text of the states the ssa layer raises itself.
	 */
	private static final String[][] states = {
		{ "08001", "21306", "Unable to connect to data source" },
		{ "08002", "0", "Connection in use" },
		{ "08003", "25214", "Connection not open" },
		{ "08004", "14506", "Data source rejected establishment of connection" },
		{ "08S01", "14518", "Communication link failure" },
		{ "HY010", "0", "Function sequence error" },
		{ "HY012", "0", "Invalid transaction operation code" },
		{ "HYT00", "14529", "Timeout expired" },
		{ "S1009", "14526", "Invalid argument value" },
		{ "HY000", "14501", "General error" } };

	/**
	 * Takes a SQLSTATE of five characters, or else a message text that gets HY000.
	 */
	public SsaException(String state)
	{
		this(state.length() == 5 ? state : "HY000", 0, state.length() == 5 ? null : state);
	}

	public SsaException(int code)
	{
		this(code, null);
	}

	/**
	 * The state is the one that the code stands for above, else HY000.
	 */
	public SsaException(int code, String text)
	{
		this(s_state(code), code, text);
	}

	private static String s_state(int code)
	{
		for (int i = 0; i < states.length; i++)
		{
			if (states[i][1].equals(String.valueOf(code))) return states[i][0];
		}
		return "HY000";
	}

	public SsaException(String state, int code, String text)
	{
		super(text);
		sqlstate = state;
		errcode = code;
		errstr = text;
		for (int i = 0; i < states.length; i++)
		{
			if (states[i][0].equals(state))
			{
				if (code == 0) errcode = Integer.parseInt(states[i][1]);
				if (text == null) errstr = states[i][2];
				break;
			}
		}
		if (errstr == null) errstr = "Error " + code;
	}

	/**
	 * Makes the exception for an error that the server reported.
	 */
	public static SsaException s_Create(int code, String text)
	{
		return new SsaException(code, text);
	}

	public String getMessage()
	{
		return sqlstate + " " + errcode + " " + errstr;
	}
}
