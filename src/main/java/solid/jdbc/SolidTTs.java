package solid.jdbc;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Calendar;

import ssa.SSA_STMT;

/* TIMESTAMP. The static helpers convert date and time text for SolidTDt, SolidTT and SolidTC. */
class SolidTTs extends SolidTA
{
	private static final LocalDate EPOCH = LocalDate.of(1970, 1, 1);
	private String s_val;

	SolidTTs(SolidConnection con, int col, SSA_STMT stmt)
	{
		super(con, stmt, col);
	}

	/**
	 * Reads s in the form of kind: 'D' yyyy-mm-dd, 'T' hh:mm:ss, 'S' yyyy-mm-dd hh:mm:ss[.fffffffff].
	 * A date alone gives midnight, a time alone 1970-01-01. Malformed text raises 22005.
	 */
	static LocalDateTime s_parse(SolidTA ta, String s, char kind) throws SQLException
	{
		try
		{
			s = s.trim();
			if (kind == 'D') return LocalDate.parse(s).atStartOfDay();
			if (kind == 'T') return LocalTime.parse(s).atDate(EPOCH);
			return LocalDateTime.parse(s.replace(' ', 'T'));
		}
		catch (DateTimeException e) { ta.s_InvDt(); return null; }
	}

	/** The text of t in the form of kind; a timestamp as Timestamp.toString writes it. */
	static String s_text(LocalDateTime t, char kind)
	{
		String d = t.toLocalDate().toString();
		String h = String.format("%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond());
		if (kind == 'D') return d;
		if (kind == 'T') return h;
		return (d + " " + h + String.format(".%09d", t.getNano())).replaceFirst("(\\.\\d+?)0+$", "$1");
	}

	/**
	 * The text of v with its fields as seen in oCal (the default zone when null). A Date counts
	 * from midnight and a Time on 1970-01-01.
	 */
	static String s_text(java.util.Date v, Calendar oCal, char kind)
	{
		Calendar c = (oCal == null) ? Calendar.getInstance() : (Calendar) oCal.clone();
		c.setTime(v);
		int ns = (v instanceof Timestamp) ? ((Timestamp) v).getNanos() : c.get(Calendar.MILLISECOND) * 1000000;
		LocalDateTime t = LocalDateTime.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
			c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), ns);
		if (v instanceof Date) t = t.toLocalDate().atStartOfDay();
		else if (v instanceof Time) t = t.toLocalTime().atDate(EPOCH);
		return s_text(t, kind);
	}

	/**
	 * Text s in the form of kind as a value of class to ('D' Date, 'T' Time, 'S' Timestamp), its
	 * fields taken in oCal's zone (the default when null).
	 */
	static java.util.Date s_value(SolidTA ta, String s, char kind, char to, Calendar oCal) throws SQLException
	{
		LocalDateTime t = s_parse(ta, s, kind);
		try
		{
			if (to == 'D') return ta.createDate(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), oCal);
			if (to == 'T') return ta.createTime(t.getHour(), t.getMinute(), t.getSecond(), oCal);
			return ta.createTimestamp(t.getYear(), t.getMonthValue(), t.getDayOfMonth(),
				t.getHour(), t.getMinute(), t.getSecond(), t.getNano(), oCal);
		}
		catch (Exception e) { ta.s_InvDt(); return null; }
	}

	String getString(SolidResultSet oRS) throws SQLException
	{
		return s_getText();
	}

	Date getDate(SolidResultSet oRS) throws SQLException { return getDate(oRS, null); }
	Date getDate(SolidResultSet oRS, Calendar oCal) throws SQLException
	{ return (Date) s_value(this, getString(oRS), 'S', 'D', oCal); }
	Time getTime(SolidResultSet oRS) throws SQLException { return getTime(oRS, null); }
	Time getTime(SolidResultSet oRS, Calendar oCal) throws SQLException
	{ return (Time) s_value(this, getString(oRS), 'S', 'T', oCal); }
	Timestamp getTimestamp(SolidResultSet oRS) throws SQLException { return getTimestamp(oRS, null); }
	Timestamp getTimestamp(SolidResultSet oRS, Calendar oCal) throws SQLException
	{ return (Timestamp) s_value(this, getString(oRS), 'S', 'S', oCal); }

	void setDate(Date oDate) throws SQLException { setDate(oDate, null); }
	void setDate(Date oDate, Calendar oCal) throws SQLException { s_val = s_text(oDate, oCal, 'S'); }
	void setTime(Time oDate) throws SQLException { setTime(oDate, null); }
	void setTime(Time oDate, Calendar oCal) throws SQLException { s_val = s_text(oDate, oCal, 'S'); }
	void setTimestamp(Timestamp oDate) throws SQLException { setTimestamp(oDate, null); }
	void setTimestamp(Timestamp oDate, Calendar oCal) throws SQLException { s_val = s_text(oDate, oCal, 'S'); }
	void setString(String oStr) throws SQLException { s_val = s_text(s_parse(this, oStr, 'S'), 'S'); }

	public void setParameterData() throws SQLException
	{
		s_putText(s_val);
	}
}
