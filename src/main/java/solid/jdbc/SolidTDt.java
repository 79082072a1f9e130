/*
 * Holds one DATE column. Reads return the column's text or convert it through SolidTTs. Every
 * setter stores text formatted with kind 'D', and setParameterData sends it. setString parses the
 * input as a date and formats it again.
 */
package solid.jdbc;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

import ssa.SSA_STMT;

/* DATE; the text conversions are in SolidTTs. */
class SolidTDt extends SolidTA
{
	private String s_val;

	SolidTDt(SolidConnection con, int col, SSA_STMT stmt)
	{
		super(con, stmt, col);
	}

	String getString(SolidResultSet oRS) throws SQLException
	{
		return s_getText();
	}

	Date getDate(SolidResultSet oRS) throws SQLException { return getDate(oRS, null); }
	Date getDate(SolidResultSet oRS, Calendar oCal) throws SQLException
	{ return (Date) SolidTTs.s_value(this, getString(oRS), 'D', 'D', oCal); }
	Timestamp getTimestamp(SolidResultSet oRS) throws SQLException { return getTimestamp(oRS, null); }
	/**
	 * Date text is read into a Timestamp by passing 'D' as the text form and 'S' as the result.
	 */
	Timestamp getTimestamp(SolidResultSet oRS, Calendar oCal) throws SQLException
	{ return (Timestamp) SolidTTs.s_value(this, getString(oRS), 'D', 'S', oCal); }

	void setDate(Date oDate) throws SQLException { setDate(oDate, null); }
	void setDate(Date oDate, Calendar oCal) throws SQLException { s_val = SolidTTs.s_text(oDate, oCal, 'D'); }
	void setTimestamp(Timestamp oDate) throws SQLException { setTimestamp(oDate, null); }
	/**
	 * Formatted with 'D' like setDate, so only the date part of oDate is kept.
	 */
	void setTimestamp(Timestamp oDate, Calendar oCal) throws SQLException { s_val = SolidTTs.s_text(oDate, oCal, 'D'); }
	void setString(String oStr) throws SQLException { s_val = SolidTTs.s_text(SolidTTs.s_parse(this, oStr, 'D'), 'D'); }

	public void setParameterData() throws SQLException
	{
		s_putText(s_val);
	}
}
