/*
 * Holds one character column of a statement. Reads turn the column's text into the requested Java
 * type, and writes turn any Java value into text that is kept until setParameterData sends it.
 * Numeric reads parse the trimmed text as a BigDecimal and range-check it before narrowing; date
 * and time reads and writes go through SolidTTs. Byte conversions use UTF-8 on a UTF-8 connection
 * and ISO-8859-1 otherwise. Stream setters send their data at once and set s_isBlob_, while
 * setString clears it, so the last setter called decides whether setParameterData sends anything.
 */
package solid.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;


/* CHAR, VARCHAR and LONG VARCHAR; SolidTW reuses it for the wide types. */
class SolidTC extends SolidTA
{
	/**
	 * Text kept by setString and every setter that delegates to it; setParameterData sends it.
	 */
	private String s_val;
	/**
	 * Maximum field size in chars, starting from the statement's setting; zero or less means no
	 * cut.
	 */
	private int s_maxlen;

	SolidTC(SolidConnection con, int col, SolidStatement st, SolidColProp colprop)
	{
		super(con, st.s_stmtHandler, col);
		s_maxlen = st.s_maxfieldsize_;
	}

	int getInstanceType() { return TC; }

	void setMaxFieldSize(int max) { s_maxlen = max; }

	/**
	 * The bytes of the text: UTF-8 on a UTF-8 connection, otherwise one byte a char, and a char
	 * above 0xFF raises 22005.
	 */
	private byte[] s_bytes(String s) throws SQLException
	{
		// UTF-8 can encode any char, so this path needs no range check.
		if (s_connection.isUTF8)
			return s.getBytes(StandardCharsets.UTF_8);
		// The check runs first because ISO_8859_1 getBytes replaces an unmappable char instead of
		// failing. For example, 0xE9 passes and 0x20AC raises.
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) > 0xFF)
				s_InvAss();
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private BigDecimal s_num(SolidResultSet oRS) throws SQLException
	{
		// Reads through getString, so the field-size cut applies before parsing: with a maximum of
		// 2, the text 123 parses as 12. Surrounding spaces are trimmed, so " 42 " gives 42.
		// Non-numeric text raises through s_InvAss.
		try { return new BigDecimal(getString(oRS).trim()); }
		catch (NumberFormatException e) { s_InvAss(); return null; }
	}

	/**
	 * The value, cut to the maximum field size when that is set.
	 */
	String getString(SolidResultSet oRS) throws SQLException
	{
		// The cut counts chars, not bytes: with a maximum of 3, "abcdef" becomes "abc".
		String s = s_getText();
		return (s_maxlen > 0 && s.length() > s_maxlen) ? s.substring(0, s_maxlen) : s;
	}

	/**
	 * Any nonzero number is true: "0.0" is false, while "2" and "-1" are true. Text such as "true"
	 * is not a number and raises.
	 */
	boolean getBoolean(SolidResultSet oRS) throws SQLException { return s_num(oRS).signum() != 0; }
	byte getByte(SolidResultSet oRS) throws SQLException
	{
		BigDecimal n = s_num(oRS);
		// The range check runs on the double before narrowing, because byteValue alone would wrap
		// silently; for example, 300 would become 44. The fraction is dropped, so "12.9" gives 12.
		ChkDoubleToByte(oRS, n.doubleValue());
		return n.byteValue();
	}
	short getShort(SolidResultSet oRS) throws SQLException
	{
		BigDecimal n = s_num(oRS);
		ChkDoubleToShort(oRS, n.doubleValue());
		return n.shortValue();
	}
	int getInt(SolidResultSet oRS) throws SQLException
	{
		BigDecimal n = s_num(oRS);
		ChkDoubleToInt(oRS, n.doubleValue());
		return n.intValue();
	}
	long getLong(SolidResultSet oRS) throws SQLException
	{
		BigDecimal n = s_num(oRS);
		ChkDoubleToLong(oRS, n.doubleValue());
		return n.longValue();
	}
	float getFloat(SolidResultSet oRS) throws SQLException { return s_num(oRS).floatValue(); }
	double getDouble(SolidResultSet oRS) throws SQLException { return s_num(oRS).doubleValue(); }
	BigDecimal getBigDecimal(SolidResultSet oRS) throws SQLException { return s_num(oRS); }
	/**
	 * Rounds HALF_UP: "2.345" with scale 2 gives 2.35.
	 */
	BigDecimal getBigDecimal(SolidResultSet oRS, int iScale) throws SQLException
	{ return s_num(oRS).setScale(iScale, RoundingMode.HALF_UP); }

	Date getDate(SolidResultSet oRS) throws SQLException { return getDate(oRS, null); }
	/**
	 * Both kind letters passed to SolidTTs are the same, so the text is read in the form of the
	 * type it is cast to. The field-size cut applies first.
	 */
	Date getDate(SolidResultSet oRS, Calendar oCal) throws SQLException
	{ return (Date) SolidTTs.s_value(this, getString(oRS), 'D', 'D', oCal); }
	Time getTime(SolidResultSet oRS) throws SQLException { return getTime(oRS, null); }
	Time getTime(SolidResultSet oRS, Calendar oCal) throws SQLException
	{ return (Time) SolidTTs.s_value(this, getString(oRS), 'T', 'T', oCal); }
	Timestamp getTimestamp(SolidResultSet oRS) throws SQLException { return getTimestamp(oRS, null); }
	Timestamp getTimestamp(SolidResultSet oRS, Calendar oCal) throws SQLException
	{ return (Timestamp) SolidTTs.s_value(this, getString(oRS), 'S', 'S', oCal); }

	/**
	 * Encoded with s_bytes, so on a non-UTF-8 connection a char above 0xFF raises instead of being
	 * lost.
	 */
	byte[] getBytes(SolidResultSet oRS) throws SQLException { return s_bytes(getString(oRS)); }
	InputStream getAsciiStream(SolidResultSet oRS) throws SQLException
	{ return new ByteArrayInputStream(s_bytes(getString(oRS))); }
	/**
	 * Always UTF-16 big-endian, two bytes per char, whatever the connection's encoding.
	 */
	InputStream getUnicodeStream(SolidResultSet oRS) throws SQLException
	{ return new ByteArrayInputStream(getString(oRS).getBytes(StandardCharsets.UTF_16BE)); }
	public Reader getCharacterStream(SolidResultSet oRS) throws SQLException { return new StringReader(getString(oRS)); }
	Clob getClob(SolidResultSet oRS) throws SQLException { return new SerialClob(getString(oRS).toCharArray()); }

	/**
	 * Booleans are stored as the text "1" or "0".
	 */
	void setBoolean(boolean bValue) throws SQLException { setString(bValue ? "1" : "0"); }
	void setByte(byte bptr) throws SQLException { setString(Byte.toString(bptr)); }
	void setShort(short usValue) throws SQLException { setString(Short.toString(usValue)); }
	void setInt(int lValue) throws SQLException { setString(Integer.toString(lValue)); }
	void setLong(long lValue) throws SQLException { setString(Long.toString(lValue)); }
	/**
	 * Float.toString can give exponent form: 1e10f is stored as "1.0E10".
	 */
	void setFloat(float flValue) throws SQLException { setString(Float.toString(flValue)); }
	void setDouble(double dValue) throws SQLException { setString(Double.toString(dValue)); }
	/**
	 * toPlainString avoids exponent form, so 1E+3 is stored as "1000".
	 */
	void setBigDecimal(BigDecimal oNum) throws SQLException { setString(oNum.toPlainString()); }
	/**
	 * Decodes with the same charset choice as s_bytes, so bytes read by getBytes round-trip
	 * through here.
	 */
	void setBytes(byte[] abBuf) throws SQLException
	{ setString(new String(abBuf, s_connection.isUTF8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1)); }
	void setDate(Date oDate) throws SQLException { setDate(oDate, null); }
	void setDate(Date oDate, Calendar oCal) throws SQLException { setString(SolidTTs.s_text(oDate, oCal, 'D')); }
	void setTime(Time oDate) throws SQLException { setTime(oDate, null); }
	void setTime(Time oDate, Calendar oCal) throws SQLException { setString(SolidTTs.s_text(oDate, oCal, 'T')); }
	void setTimestamp(Timestamp oDate) throws SQLException { setTimestamp(oDate, null); }
	void setTimestamp(Timestamp oDate, Calendar oCal) throws SQLException { setString(SolidTTs.s_text(oDate, oCal, 'S')); }
	/**
	 * Clears the stream mark, so a later setParameterData sends this text even after a stream
	 * setter.
	 */
	void setString(String oStr) throws SQLException
	{
		s_val = oStr;
		s_isBlob_ = false;
	}

	/* The streams are sent at once by setData, so setParameterData has nothing left to send. */
	void setAsciiStream(InputStream value, int length) throws SQLException
	{
		// isunicode is set before setData reads the stream; only setUnicodeStream sets it true,
		// and the character stream leaves it false.
		isunicode = false;
		setData(value, length);
		s_isBlob_ = true;
	}
	void setUnicodeStream(InputStream value, int length) throws SQLException
	{
		isunicode = true;
		setData(value, length);
		s_isBlob_ = true;
	}
	void setCharacterStream(Reader value, int length) throws SQLException
	{
		isunicode = false;
		setData(value, length);
		s_isBlob_ = true;
	}

	public void setParameterData() throws SQLException
	{
		if (s_isBlob_)
			return;
		s_putText(s_val);
	}
}
