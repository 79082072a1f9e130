/*
 * Holds a REAL, FLOAT or DOUBLE column or parameter as text. Getters parse the s_getText text with
 * Double.parseDouble and narrow or widen that double. Setters route every input through setDouble
 * or setFloat into s_val, which setParameterData passes to s_putText.
 */
package solid.jdbc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;

import ssa.SSA_STMT;

/* REAL, FLOAT and DOUBLE. */
class SolidTR extends SolidTA
{
	private String s_val;

	SolidTR(SolidConnection con, int col, SSA_STMT stmt)
	{
		super(con, stmt, col);
	}

	String getString(SolidResultSet oRS) throws SQLException
	{
		return s_getText();
	}

	boolean getBoolean(SolidResultSet oRS) throws SQLException { return getDouble(oRS) != 0; }
	byte getByte(SolidResultSet oRS) throws SQLException
	{
		double d = getDouble(oRS);
		ChkDoubleToByte(oRS, d);
		// After ChkDoubleToByte, the cast drops the fraction toward zero, so -7.8 gives -7.
		return (byte) d;
	}
	short getShort(SolidResultSet oRS) throws SQLException
	{
		double d = getDouble(oRS);
		ChkDoubleToShort(oRS, d);
		return (short) d;
	}
	int getInt(SolidResultSet oRS) throws SQLException
	{
		double d = getDouble(oRS);
		ChkDoubleToInt(oRS, d);
		return (int) d;
	}
	long getLong(SolidResultSet oRS) throws SQLException
	{
		double d = getDouble(oRS);
		ChkDoubleToLong(oRS, d);
		return (long) d;
	}
	float getFloat(SolidResultSet oRS) throws SQLException { return (float) getDouble(oRS); }
	double getDouble(SolidResultSet oRS) throws SQLException { return Double.parseDouble(getString(oRS)); }
	BigDecimal getBigDecimal(SolidResultSet oRS) throws SQLException
	{
		// Text that parseDouble accepts but BigDecimal rejects, such as NaN or Infinity, goes to
		// s_InvAss.
		try { return new BigDecimal(getString(oRS)); }
		catch (NumberFormatException e) { s_InvAss(); return null; }
	}
	BigDecimal getBigDecimal(SolidResultSet oRS, int iScale) throws SQLException
	{ return getBigDecimal(oRS).setScale(iScale, RoundingMode.HALF_UP); }

	void setBoolean(boolean bValue) throws SQLException { setDouble(bValue ? 1 : 0); }
	void setByte(byte bptr) throws SQLException { setDouble(bptr); }
	void setShort(short usValue) throws SQLException { setDouble(usValue); }
	void setInt(int lValue) throws SQLException { setDouble(lValue); }
	/**
	 * A long beyond 53 bits of magnitude loses precision here: 9007199254740993 is stored as
	 * 9.007199254740992E15.
	 */
	void setLong(long lValue) throws SQLException { setDouble(lValue); }
	/**
	 * Float.toString is used instead of widening to double, so 0.1f is stored as 0.1 and not as
	 * 0.10000000149011612.
	 */
	void setFloat(float flValue) throws SQLException { s_val = Float.toString(flValue); }
	void setDouble(double dValue) throws SQLException { s_val = Double.toString(dValue); }
	/**
	 * Going through doubleValue drops digits beyond double precision, and the stored text can take
	 * exponent form.
	 */
	void setBigDecimal(BigDecimal oNum) throws SQLException { setDouble(oNum.doubleValue()); }
	void setString(String oStr) throws SQLException
	{
		// The text is trimmed and rewritten in Double.toString form, so " 1e3 " is stored as
		// 1000.0.
		try { setDouble(Double.parseDouble(oStr.trim())); }
		catch (NumberFormatException e) { s_InvCnv(); }
	}

	public void setParameterData() throws SQLException
	{
		s_putText(s_val);
	}
}
