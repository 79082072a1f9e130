/*
 * Holds a TIME column or parameter as hh:mm:ss text. Parsing and formatting are delegated to the
 * SolidTTs helpers with kind 'T', and the outgoing text is kept in s_val for setParameterData.
 */
package solid.jdbc;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import ssa.SSA_STMT;

/* TIME; the text conversions are in SolidTTs. */
class SolidTT extends SolidTA
{
	private String s_val;

	SolidTT(SolidConnection con, int col, SSA_STMT stmt)
	{
		super(con, stmt, col);
	}

	String getString(SolidResultSet oRS) throws SQLException
	{
		return s_getText();
	}

	Time getTime(SolidResultSet oRS) throws SQLException { return getTime(oRS, null); }
	Time getTime(SolidResultSet oRS, Calendar oCal) throws SQLException
	{ return (Time) SolidTTs.s_value(this, getString(oRS), 'T', 'T', oCal); }
	Timestamp getTimestamp(SolidResultSet oRS) throws SQLException { return getTimestamp(oRS, null); }
	/**
	 * The column text has no date, so the Timestamp is built on 1970-01-01, with its fields taken
	 * in oCal's zone.
	 */
	Timestamp getTimestamp(SolidResultSet oRS, Calendar oCal) throws SQLException
	{ return (Timestamp) SolidTTs.s_value(this, getString(oRS), 'T', 'S', oCal); }

	void setTime(Time oDate) throws SQLException { setTime(oDate, null); }
	void setTime(Time oDate, Calendar oCal) throws SQLException { s_val = SolidTTs.s_text(oDate, oCal, 'T'); }
	void setTimestamp(Timestamp oDate) throws SQLException { setTimestamp(oDate, null); }
	/**
	 * Kind 'T' keeps only hours, minutes and seconds; the date and the nanoseconds of the
	 * Timestamp are dropped.
	 */
	void setTimestamp(Timestamp oDate, Calendar oCal) throws SQLException { s_val = SolidTTs.s_text(oDate, oCal, 'T'); }
	/**
	 * Parsing and reformatting normalize the text, so 09:05 is stored as 09:05:00; malformed text
	 * ends in s_InvDt.
	 */
	void setString(String oStr) throws SQLException { s_val = SolidTTs.s_text(SolidTTs.s_parse(this, oStr, 'T'), 'T'); }

	public void setParameterData() throws SQLException
	{
		s_putText(s_val);
	}
}
