package solid.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HexFormat;

import ssa.SsaException;

/* BINARY, VARBINARY and LONG VARBINARY; as text the bytes are hex. */
class SolidTB extends SolidTA
{
	private int s_maxlen;

	SolidTB(SolidConnection con, int col, SolidStatement st, SolidColProp colprop)
	{
		super(con, st.s_stmtHandler, col);
		s_maxlen = st.s_maxfieldsize_;
	}

	int getInstanceType() { return TB; }

	void setMaxFieldSize(int max) { s_maxlen = max; }

	/**
	 * The value, cut to the maximum field size when that is set.
	 */
	byte[] getBytes(SolidResultSet oRS) throws SQLException
	{
		byte[] b = null;
		synchronized(s_connection.s_mutex)
		{
			try { b = stmtHandler_.GetBinaryData(s_columnnumber_); }
			catch (SsaException e) { s_connection.s_AddAndThrowError(e); }
		}
		return (s_maxlen > 0 && b.length > s_maxlen) ? Arrays.copyOf(b, s_maxlen) : b;
	}

	String getString(SolidResultSet oRS) throws SQLException { return HexFormat.of().withUpperCase().formatHex(getBytes(oRS)); }
	InputStream getBinaryStream(SolidResultSet oRS) throws SQLException { return new ByteArrayInputStream(getBytes(oRS)); }
	Blob getBlob(SolidResultSet oRS) throws SQLException { return new SerialBlob(getBytes(oRS)); }

	void setBytes(byte[] abBuf) throws SQLException
	{
		s_columndata_ = abBuf;
		s_isBlob_ = false;
	}
	void setString(String oStr) throws SQLException
	{
		try { setBytes(HexFormat.of().parseHex(oStr)); }
		catch (IllegalArgumentException e) { s_InvCnv(); }
	}

	/* The stream is sent at once by setData, so setParameterData has nothing left to send. */
	void setBinaryStream(InputStream value, int length) throws SQLException
	{
		setData(value, length);
		s_isBlob_ = true;
	}

	public void setParameterData() throws SQLException
	{
		if (s_isBlob_)
			return;
		synchronized(s_connection.s_mutex)
		{
			try { stmtHandler_.SetBinaryParam(s_columnnumber_, s_columndata_); }
			catch (SsaException e) { s_connection.s_AddAndThrowError(e); }
		}
	}
}
