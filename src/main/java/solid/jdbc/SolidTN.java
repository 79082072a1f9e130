/*
 * Holds a DECIMAL or NUMERIC column or parameter as decimal text. Getters read the text with
 * s_getText and parse it into a BigDecimal, and every other numeric type is derived from that
 * value. Setters normalize their input into s_val, which setParameterData hands to s_putText. A
 * setter has to run before setParameterData, because nothing else fills s_val.
 */
package solid.jdbc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;

import ssa.SSA_STMT;

/* DECIMAL and NUMERIC. */
class SolidTN extends SolidTA
{
	private String s_val;

	SolidTN(SolidConnection con, int col, SSA_STMT stmt)
	{
		super(con, stmt, col);
	}

	String getString(SolidResultSet oRS) throws SQLException
	{
		return s_getText();
	}

	/**
	 * The test uses signum rather than comparing with zero, so 0.00 gives false and -0.5 gives
	 * true.
	 */
	boolean getBoolean(SolidResultSet oRS) throws SQLException { return getBigDecimal(oRS).signum() != 0; }
	byte getByte(SolidResultSet oRS) throws SQLException
	{
		BigDecimal n = getBigDecimal(oRS);
		// The value goes to ChkDoubleToByte as a double; byteValue then drops the fraction and
		// keeps only the low 8 bits, so 3.9 gives 3.
		ChkDoubleToByte(oRS, n.doubleValue());
		return n.byteValue();
	}
	short getShort(SolidResultSet oRS) throws SQLException
	{
		BigDecimal n = getBigDecimal(oRS);
		ChkDoubleToShort(oRS, n.doubleValue());
		return n.shortValue();
	}
	int getInt(SolidResultSet oRS) throws SQLException
	{
		BigDecimal n = getBigDecimal(oRS);
		ChkDoubleToInt(oRS, n.doubleValue());
		return n.intValue();
	}
	long getLong(SolidResultSet oRS) throws SQLException
	{
		BigDecimal n = getBigDecimal(oRS);
		ChkDoubleToLong(oRS, n.doubleValue());
		return n.longValue();
	}
	float getFloat(SolidResultSet oRS) throws SQLException { return getBigDecimal(oRS).floatValue(); }
	double getDouble(SolidResultSet oRS) throws SQLException { return getBigDecimal(oRS).doubleValue(); }
	BigDecimal getBigDecimal(SolidResultSet oRS) throws SQLException { return new BigDecimal(getString(oRS)); }
	/**
	 * HALF_UP rounds ties away from zero: 2.345 at scale 2 gives 2.35 and -2.345 gives -2.35.
	 */
	BigDecimal getBigDecimal(SolidResultSet oRS, int iScale) throws SQLException
	{ return getBigDecimal(oRS).setScale(iScale, RoundingMode.HALF_UP); }

	void setBoolean(boolean bValue) throws SQLException { s_val = bValue ? "1" : "0"; }
	void setByte(byte bptr) throws SQLException { setLong(bptr); }
	void setShort(short usValue) throws SQLException { setLong(usValue); }
	void setInt(int lValue) throws SQLException { setLong(lValue); }
	void setLong(long lValue) throws SQLException { s_val = Long.toString(lValue); }
	/**
	 * Float text goes through setString so that an exponent is spelled out: 1.0E10 becomes
	 * 10000000000. NaN and the infinities have no BigDecimal form and end in s_InvCnv.
	 */
	void setFloat(float flValue) throws SQLException { setString(Float.toString(flValue)); }
	void setDouble(double dValue) throws SQLException { setString(Double.toString(dValue)); }
	void setBigDecimal(BigDecimal oNum) throws SQLException { s_val = oNum.toPlainString(); }
	void setString(String oStr) throws SQLException
	{
		// Surrounding spaces are trimmed and the scale is kept, so " 12.50 " is stored as 12.50.
		try { setBigDecimal(new BigDecimal(oStr.trim())); }
		catch (NumberFormatException e) { s_InvCnv(); }
	}

	public void setParameterData() throws SQLException
	{
		s_putText(s_val);
	}
}
