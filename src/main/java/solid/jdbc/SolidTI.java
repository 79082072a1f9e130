/*
 * Holds one integer column. Reads parse the column text as a long and narrow it with range checks.
 * Every setter reduces its value to a long, checks it against the width mask, and keeps its
 * decimal text until setParameterData sends it. Fractions from floats, doubles, BigDecimals and
 * text are cut toward zero before the check.
 */
package solid.jdbc;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.sql.Types;

import ssa.SSA_STMT;

/* BIT, TINYINT, SMALLINT and INTEGER; SolidTBigInt reuses it for BIGINT. */
class SolidTI extends SolidTA
{
	/**
	 * Width mask fixed at construction: 1 for BIT, 0xFF for TINYINT, 0xFFFF for SMALLINT,
	 * 0xFFFFFFFF otherwise, or -1 from SolidTBigInt.
	 */
	private long s_mask;
	private String s_val;

	SolidTI(SolidConnection con, int col, SSA_STMT stmt, SolidColProp colprop)
	{
		// The chained test compares s_ci_sqltype with java.sql.Types values; any type not matched,
		// INTEGER included, gets the 32-bit mask.
		this(con, col, stmt, colprop.s_ci_sqltype == Types.BIT ? 1L
				: colprop.s_ci_sqltype == Types.TINYINT ? 0xFFL
				: colprop.s_ci_sqltype == Types.SMALLINT ? 0xFFFFL : 0xFFFFFFFFL);
	}

	/**
	 * lMask bounds the magnitude of values set, as in s_ChkInt.
	 */
	SolidTI(SolidConnection con, int col, SSA_STMT stmt, long lMask)
	{
		super(con, stmt, col);
		s_mask = lMask;
	}

	String getString(SolidResultSet oRS) throws SQLException
	{
		return s_getText();
	}

	boolean getBoolean(SolidResultSet oRS) throws SQLException { return getLong(oRS) != 0; }
	byte getByte(SolidResultSet oRS) throws SQLException
	{
		long v = getLong(oRS);
		// getByte and getShort are checked against fixed byte and short masks, not against s_mask.
		s_ChkInt(oRS, v, 0xFF);
		return (byte) v;
	}
	short getShort(SolidResultSet oRS) throws SQLException
	{
		long v = getLong(oRS);
		s_ChkInt(oRS, v, 0xFFFF);
		return (short) v;
	}
	int getInt(SolidResultSet oRS) throws SQLException
	{
		long v = getLong(oRS);
		ChkDoubleToInt(oRS, v);
		return (int) v;
	}
	/**
	 * Every other getter goes through this parse, so the column text must be a plain integer with
	 * no spaces or fraction.
	 */
	long getLong(SolidResultSet oRS) throws SQLException { return Long.parseLong(getString(oRS)); }
	float getFloat(SolidResultSet oRS) throws SQLException { return getLong(oRS); }
	double getDouble(SolidResultSet oRS) throws SQLException { return getLong(oRS); }
	BigDecimal getBigDecimal(SolidResultSet oRS) throws SQLException { return BigDecimal.valueOf(getLong(oRS)); }
	BigDecimal getBigDecimal(SolidResultSet oRS, int iScale) throws SQLException
	{ return getBigDecimal(oRS).setScale(iScale, RoundingMode.HALF_UP); }

	void setBoolean(boolean bValue) throws SQLException { setLong(bValue ? 1 : 0); }
	void setByte(byte bptr) throws SQLException { setLong(bptr); }
	void setShort(short usValue) throws SQLException { setLong(usValue); }
	void setInt(int lValue) throws SQLException { setLong(lValue); }
	void setLong(long lValue) throws SQLException
	{
		s_ChkInt(null, lValue, s_mask);
		s_val = Long.toString(lValue);
	}
	void setFloat(float flValue) throws SQLException { setString(Float.toString(flValue)); }
	void setDouble(double dValue) throws SQLException { setString(Double.toString(dValue)); }

	/**
	 * The fraction is dropped: 3.7 is set as 3.
	 */
	void setBigDecimal(BigDecimal oNum) throws SQLException
	{
		// toBigInteger cuts toward zero, so -3.7 gives -3. A bitLength above 63 means the value
		// does not fit a long, and 22003 is raised before longValue could wrap.
		BigInteger i = oNum.toBigInteger();
		if (i.bitLength() > 63)
			s_connection.s_AddAndThrowError("22003");
		setLong(i.longValue());
	}
	void setString(String oStr) throws SQLException
	{
		// Text is trimmed and parsed as a decimal, so " 12.5 " sets 12; float text such as NaN
		// does not parse and raises through s_InvCnv.
		try { setBigDecimal(new BigDecimal(oStr.trim())); }
		catch (NumberFormatException e) { s_InvCnv(); }
	}

	public void setParameterData() throws SQLException
	{
		s_putText(s_val);
	}
}
