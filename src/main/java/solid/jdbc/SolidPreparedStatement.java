package solid.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

import ssa.SSA;
import ssa.SsaException;

/**
 * <div class=eng>
 *
 * This class represents a pre-compiled SQL statement. Therefore a
 * PreparedStatement is more effective when the SQL statement needs
 * to be executed several times.
 * <p>
 * This class implements a standard Java (JDBC) interface.<p>
 *
 * </div>
 *
 * <div class=jpn>
 * プリペアードステートメントを表すクラスです。
 * </div>
 */

public class SolidPreparedStatement
  extends SolidStatement
  implements PreparedStatement
{
  /**
   * This flag is reset to false in the constructor. While it is true, addBatch and executeBatch
   * refuse to run.
   */
  protected boolean hasoutparams = false;
  /**
   * These arrays are indexed by the 1-based JDBC parameter number, and slot 0 is unused. is_set
   * tells whether a value was given since creation or the last clearParameters.
   */
  boolean [] is_set;
  /**
   * This marks parameters whose current value is SQL NULL. s_exec and addBatch resend NULL for
   * these instead of the holder's data.
   */
  boolean [] is_set_null;
  boolean [] is_outpar;
  /**
   * Each entry holds one parameter's value until execution, indexed 1..param_count_. In the
   * fallback batch path, addBatch replaces the whole array.
   */
  protected SolidTA [] param_tas;
  private SolidTA [] col_tas;
  private SolidTA [] s_parameter_objects;
  protected int param_count_ = 0;
  protected SolidColProp[] param_props;

  public
    SolidPreparedStatement(SolidConnection con, String sql,
			   int type, int concurrency) throws SQLException
    {
      super(con, type, concurrency);
      int i;

      if (sql == null) s_connection.s_AddAndThrowError("D1095");
      String tmp_sql = translate_query(sql);

      try {
	synchronized (s_connection.s_mutex) {
	  if (s_stmtHandler == null) {
	    try {
	      s_getStmtHandler();
	    } catch(SsaException sqle) {
	      s_connection.s_AddAndThrowError(sqle);
	    }
	  }

	  // The statement is prepared under the connection mutex. The parameter count read next comes
	  // from this preparation.
	  s_stmtHandler.Prepare(tmp_sql, s_maxfieldsize_);

	  param_count_ = s_stmtHandler.getParameterCount();
	  // The array is sized count + 1 so that parameter i lives at index i, matching JDBC
	  // numbering.
	  param_props = new SolidColProp[param_count_ + 1];

	  for(i=1; i <= param_count_; i++) {
	    param_props[i] = s_createParamProp(i);
	  }
	}
      } catch (SsaException sqle) {
	// If preparation fails, this statement is removed from the connection's list of allocated
	// statements before the error is thrown.
	s_connection.del_allocated_statement(this);
	s_connection.s_AddAndThrowError(sqle);
      }

      // Column properties are built after preparation, before the column holders below use
      // col_props and col_count_.
      s_make_props(false);

      col_tas = new SolidTA[col_count_ + 1];

      for(i=1; i <= col_count_; i++) {
	col_tas[i] = dTypeMap(i, col_props[i]);
      }


      is_outpar = null;
      hasoutparams = false;

      // Every parameter starts unset and not an output parameter. An execute before any setter
      // therefore fails with D1105.
      is_set = new boolean[param_count_ + 1];
      is_set_null = new boolean[param_count_ + 1];
      is_outpar   = new boolean[param_count_ + 1];

      param_tas = new SolidTA[param_count_+1];
      for(i=1; i <= param_count_; i++) {
	is_set[i] = false;
	param_tas[i] = dTypeMap(i, param_props[i]);
	is_outpar[i] = false;
      }

      // s_parameter_objects starts as the same array as param_tas, not a copy. The fallback path
      // of addBatch relies on this: it queues this array and then gives param_tas new holders, so
      // the queued values stay frozen.
      s_parameter_objects = param_tas;
    }

  /**
   * The new limit is also passed to each column holder, so values read back later respect the same
   * maximum field size.
   */
  public void setMaxFieldSize(int max) throws SQLException
    {
      super.setMaxFieldSize(max);

      for(int i=1; i<=col_count_; i++) {
	col_tas[i].setMaxFieldSize(max);
      }
    }

  protected void
    registerOutPar(int idx)
    {
      // This marks a parameter that s_exec may bind to NULL when the caller leaves it unset.
      is_outpar[idx] = true;
    }

  private boolean
    isOutPar(int idx)
    {
      return(is_outpar[idx]);
    }

  final void
    s_exec()
    throws SQLException
    {
      // This first pass runs before anything is sent. An output parameter that was never set is
      // bound to NULL, while any input parameter left unset fails with D1105 and nothing reaches
      // the server.
      for(int i=1; i<= param_count_; i++) {
	if (!is_set[i])
	  if (isOutPar(i))
	    setNull(i, Types.NULL);
	  else
	    s_connection.s_AddAndThrowError("D1105");
      }

      try {
	synchronized(s_connection.s_mutex) {
	  // Values are pushed into the handler only now, at execution, and while s_mutex is held.
	  // Parameters flagged as null are resent as NULL, because setNull writes straight to the
	  // handler instead of into a holder.
	  for(int i=1; i<= param_count_; i++) {
	    if (!is_set_null[i]) {
	      param_tas[i].setParameterData();
	    } else
	      setNull(i, Types.NULL);
	  }

	  stmt_rowcount = s_stmtHandler.Execute();
	}

	// A row count of -1 means the statement produced a result set. An existing result set object
	// is reset and reused rather than rebuilt, and any other count drops it so execute() reports
	// false.
	if (stmt_rowcount == -1) {
	  if (s_resultset == null)
	    s_resultset = new SolidResultSet(this, col_count_, col_tas);
	  else
	    s_resultset.reset();
	} else
	  s_resultset = null;
      } catch (SsaException sqle) {
	s_connection.s_AddAndThrowError(sqle);
      }
    }


  /**
   * <div class=eng>
   * Executes the SQL query in this <code>PreparedStatement</code>
   * object and returns the result set generated by the query.
   * @return <code>ResultSet</code> a ResultSet that contains the
   *         data produced by the query; never null
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * この <code>PreparedStatement</code> の SQL クエリーを実行し、
   * 生成された ResultSet を返します。
   *
   * @return <code>ResultSet</code> クエリーが生成したデータを含む ResultSet (null にはなりません)
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public ResultSet
    executeQuery()
    throws SQLException
    {
      // The connection is checked before execution, and a statement that yields only a row count
      // fails with D1102.
      s_connection.s_Chk();

      s_exec();

      if (stmt_rowcount != -1) {
	s_connection.s_AddAndThrowError("D1102");
      }

      // The JDBC contract requires executeQuery never to return null, so a result set with no
      // columns is the fallback.
      if (s_resultset != null)
	return(s_resultset);
      else
	return(new SolidResultSet(this, 0, col_tas));
    }

  /**
   * <div class=eng>
   * Executes the SQL INSERT, UPDATE or DELETE statement in this
   * <code>PreparedStatement</code> object.
   * Together with simple INSERT, UPDATE or DELETE statements, this
   * method can also be used to execute DDL commands that return no
   * result set.<p>
   *
   * @return either a row count (which is an integer greater than
   *         or equal to zero), or 0 if the statement returned no
   *         row count
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * この <code>PreparedStatement</code> の INSERT, UPDATE, DELETE 文を実行し、
   * 更新件数を返します。<p>
   *
   * @return <code>int</code>更新件数 (0<=count)
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public int
    executeUpdate()
    throws SQLException
    {
      s_exec();

      // A statement that produced a result set is rejected with D1103 after it has run.
      if (s_stmtHandler.getRsetType() == 1)
	s_connection.s_AddAndThrowError("D1103");

      // Zero is reported when a result set exists, since the row count then reads -1.
      if (s_resultset != null)
	return 0;
      else
	return stmt_rowcount;
    }

  /**
   * <div class=eng>
   *
   * Sets the designated parameter to SQL NULL.<p>
   *
   * <b>Note:</b> To be portable, apps should use the setNull(int,
   * int, String) method instead.  The driver totally ignores the
   * sqlType argument at all time.
   *
   * @param paramIndex parameter index, first parameter is 1,
   *                   second is 2, ...
   * @param sqlType    SQL type code defined by java.sql.Types. The
   *                   sqlType does not need to be specified.
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * パラメータに SQL NULL をセットします。 <p>
   * <b>注:</b> ポータビリティーの為アプリケーションはこのメソッドの代わりに 
   * setNull(int, int, String) メソッドを使う必要があります 
   * (The driver totally ignores the sqlType argument at all time.)
   *
   * @param paramIndex パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   java.sql.Types は使用されません
   * @param sqlType    無視されます
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setNull(int paramIndex, int sqlType)
    throws SQLException
    {
      try {
	// NULL goes straight to the statement handler, unlike the other setters, which only fill a
	// holder. This is why s_exec and addBatch call setNull again for null-flagged parameters. The
	// sqlType argument is never used.
	s_stmtHandler.SetNullParam(paramIndex);
      } catch (IOException ex) {
	// An IOException from the handler is reported under SQLSTATE HYT00.
	s_connection.s_AddAndThrowError("HYT00");
      } catch (SsaException sqle) {
	s_connection.s_AddAndThrowError(sqle);
      }
      is_set[paramIndex] = true;
      is_set_null[paramIndex] = true;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a Java boolean value.  The
   * driver converts this to an SQL BIT or BOOLEAN value when it
   * sends it to the database.
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の boolean 値をセットします。
   * ドライバは Java の boolean 値を、 SQL の BIT または BOOLEAN に
   * 変換してデータベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setBoolean(int paramIndex, boolean x)
    throws SQLException
    {
      // Only the holder is filled here, and the handler receives the value in s_exec or addBatch.
      // The flags are updated after the holder call, so a setter that throws leaves the previous
      // flags in place. The other typed setters follow the same pattern.
      param_tas[paramIndex].setBoolean(x);
      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a Java byte value.  The driver
   * converts this to an SQL TINYINT value when it sends it to the
   * database.
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の byte 値をセットします。
   * ドライバは Java の byte 値を、 SQL の TINYINT に
   * 変換してデータベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setByte(int paramIndex, byte x)
    throws SQLException
    {
      param_tas[paramIndex].setByte(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a Java short value.  The driver
   * converts this to an SQL SMALLINT value when it sends it to the
   * database.
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の short 値をセットします。
   * ドライバは Java の short 値を、 SQL の SMALLINT に
   * 変換してデータベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setShort(int paramIndex, short x)
    throws SQLException
    {
      param_tas[paramIndex].setShort(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a Java int value.  The driver
   * converts this to an SQL INTEGER value when it sends it to the
   * database.
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の int 値をセットします。
   * ドライバは Java の int 値を、 SQL の INTEGER に
   * 変換してデータベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setInt(int paramIndex, int x)
    throws SQLException
    {
      param_tas[paramIndex].setInt(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a Java long value.  The driver
   * converts this to an SQL BIGINT value when it sends it to the
   * database.
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の long 値をセットします。
   * ドライバは Java の long 値を、 SQL の BIGINT に
   * 変換してデータベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setLong(int paramIndex, long x)
    throws SQLException
    {
      param_tas[paramIndex].setLong(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a Java float value.  The driver
   * converts this to an SQL FLOAT value when it sends it to the
   * database.
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の float 値をセットします。
   * ドライバは Java の float 値を、 SQL の FLOAT に
   * 変換してデータベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setFloat(int paramIndex, float x)
    throws SQLException
    {
      param_tas[paramIndex].setFloat(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a Java double value.  The
   * driver converts this to an SQL DOUBLE value when it sends it to
   * the database.
   *
   * @param paramIndex   the first parameter is 1, the second is 2, ...
   * @param x            the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の double 値をセットします。
   * ドライバは Java の double 値を、 SQL の DOUBLE に
   * 変換してデータベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setDouble(int paramIndex, double x)
    throws SQLException
    {
      param_tas[paramIndex].setDouble(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a java.math.BigDecimal value.
   * The driver converts this to an SQL DECIMAL or NUMERIC value
   * when it sends it to the database.
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の java.math.BigDecimal 値をセットします。
   * ドライバは java.math.BigDecimal を、 SQL の DECIMAL または
   * NUMERIC に変換してデータベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setBigDecimal(int paramIndex, BigDecimal x)
    throws SQLException
    {
      // A null value is stored as SQL NULL rather than passed to the holder. Every object-typed
      // setter in this class does the same.
      if(x==null) {
	setNull(paramIndex, Types.NULL);
	return ;
      }
      param_tas[paramIndex].setBigDecimal(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a Java String value.  The
   * driver converts this to an SQL VARCHAR or LONGVARCHAR value
   * (depending on the argument's size relative to the driver's
   * limits on VARCHARs) when it sends it to the database.
   *
   * @param paramIndex   the first parameter is 1, the second is 2, ...
   * @param x            the parameter value
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の String 値をセットします。
   * ドライバは String を、 SQL の VARCHAR または LONGVARCHAR に
   * 変換してデータベースに送ります<p>
   *
   * サイズが VARCHAR のリミットを超えた場合 LONGVARCHAR が使用されます
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setString(int paramIndex, String x)
    throws SQLException
    {
      if (x==null) {
	setNull(paramIndex, Types.NULL);
	return;
      }
      param_tas[paramIndex].setString(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a Java array of bytes.  The driver converts
   * this to an SQL VARBINARY or LONGVARBINARY (depending on the
   * argument's size relative to the driver's limits on
   * VARBINARYs) when it sends it to the database.
   *
   * @param paramIndex   the first parameter is 1, the second is 2, ...
   * @param x            the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * バイト列をセットします。<p>
   *
   * サイズが VARBINARY のリミットを超えた場合 LONGVARBINARY が使用されます
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setBytes(int paramIndex, byte x[])
    throws SQLException
    {
      if (x == null) {
	setNull(paramIndex, Types.NULL);
	return;
      }

      param_tas[paramIndex].setBytes(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a java.sql.Date value.  The
   * driver converts this to an SQL DATE value when it sends it to the
   * database.
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の DATE 値をセットします。 ドライバは java.sql.Date 値を
   * SQL の DATE 値に変換して、 データベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setDate(int paramIndex, java.sql.Date x)
    throws SQLException
    {
      if (x==null) {
	setNull(paramIndex, Types.NULL);
	return;
      }
      param_tas[paramIndex].setDate(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a java.sql.Time value.  The
   * driver converts this to an SQL TIME value when it sends it to
   * the database.
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の TIME 値をセットします。 ドライバは java.sql.Time 値を
   * SQL の TIME 値に変換して、 データベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setTime(int paramIndex, java.sql.Time x)
    throws SQLException
    {
      if (x==null) {
	setNull(paramIndex, Types.NULL);
	return;
      }
      param_tas[paramIndex].setTime(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a java.sql.Timestamp value.
   * The driver converts this to an SQL TIMESTAMP value when it
   * sends it to the database.
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の TIMESTAMP 値をセットします。 ドライバは java.sql.Timestamp 
   * 値を SQL の TIMESTAMP 値に変換して、 データベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   *                   
   * @param x          パラメータの値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * 
   * </div>
   */
  public void
    setTimestamp(int paramIndex, java.sql.Timestamp x)
    throws SQLException
    {
      if (x==null) {
	setNull(paramIndex, Types.NULL);
	return;
      }
      param_tas[paramIndex].setTimestamp(x);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * When a very large ASCII value is input to a LONGVARCHAR
   * parameter, it may be more practical to send it via a
   * java.io.InputStream.
   * The data will be read from the stream as it is needed to be
   * sent to the database.<p>
   *
   * This stream object can either be a standard Java stream object
   * or your own subclass that implements the standard
   * interface.<p>
   *
   * <b>Note:</b> this stream must contain ASCII data.<p>
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the java input stream which contains the
   *                      ASCII parameter value
   * @param length        the number of bytes in the stream
   *
   * @exception SQLException if a database-access error occurs
   *
   *
   * </div>
   * <div class=jpn>
   * ASCII 値ストリームをパラメータにセットします<p>
   *
   * 長さが最大フィールドサイズを超える場合は最大フィールドサイズに制限されます<br>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   * @param x          読み込み元のストリーム 
   * @param length     ストリームの バイト長
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   *
   * </div>
   */
  public void
    setAsciiStream(int paramIndex, InputStream x, int length)
    throws SQLException
    {
      if (x==null) {
	setNull(paramIndex, Types.NULL);
	return;
      }
      // A negative length is rejected. A positive s_maxfieldsize_ smaller than length clamps it;
      // for example, with a limit of 1000 and a length of 5000, only 1000 bytes are taken. A limit
      // of 0 means no clamping.
      if (length < 0)
	s_connection.s_InvArg();

      // length limited by maxfieldsize
      if (s_maxfieldsize_ > 0 && s_maxfieldsize_ < length)
	length = s_maxfieldsize_;

      param_tas[paramIndex].setAsciiStream(x, length);
      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * When a very large UNICODE value is input to a LONGVARCHAR
   * parameter, it may be more practical to send it via a
   * java.io.InputStream. JDBC will read the data from the stream
   * as it needs it.<p>
   *
   * <b>Note:</b> this stream must contain UNICODE data.<p>
   *
   * @param paramIndex   the first parameter is 1, the second is 2, ...
   * @param x            the java input stream which contains the
   *                     UNICODE parameter value
   * @param length       the number of bytes in the stream
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * UNICODE 値ストリームをパラメータにセットします<p>
   *
   * 長さが最大フィールドサイズを超える場合は最大フィールドサイズに制限されます<br>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   * @param x          読み込み元のストリーム 
   * @param length     ストリームの バイト長
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   *
   * @deprecated Use setCharacterStream(int,Reader,int) instead
   */
  public void
    setUnicodeStream(int paramIndex, InputStream x, int length)
    throws SQLException
    {
      if (x==null) {
	setNull(paramIndex, Types.NULL);
	return;
      }
      // The same length rules as setAsciiStream apply: negative lengths are rejected and positive
      // field-size limits clamp.
      if (length < 0)
	s_connection.s_InvArg();

      // length limited by maxfieldsize
      if (s_maxfieldsize_ > 0 && s_maxfieldsize_ < length)
	length = s_maxfieldsize_;

      param_tas[paramIndex].setUnicodeStream(x, length);
      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * When a very large binary value is input to a LONGVARBINARY
   * parameter, it may be more practical to send it via a
   * java.io.InputStream. JDBC will read the data from the stream
   * as it needs it.<p>
   *
   * @param paramIndex   the first parameter is 1, the second is 2, ...
   * @param x            the java input stream which contains the
   *                     binary parameter value
   * @param length       the number of bytes in the stream
   *
   * @exception SQLException if a database-access error occurs
   *
   *
   * </div>
   * <div class=jpn>
   * バイナリーストリームをパラメータにセットします<p>
   *
   * 長さが最大フィールドサイズを超える場合は最大フィールドサイズに制限されます<br>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   * @param x          読み込み元のストリーム 
   * @param length     ストリームの バイト長
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    setBinaryStream(int paramIndex, InputStream x, int length)
    throws SQLException
    {
      if (x==null) {
	setNull(paramIndex, Types.NULL);
	return;
      }
      // The same length rules as setAsciiStream apply: negative lengths are rejected and positive
      // field-size limits clamp.
      if (length < 0)
	s_connection.s_InvArg();

      // length limited by maxfieldsize
      if (s_maxfieldsize_ > 0 && s_maxfieldsize_ < length)
	length = s_maxfieldsize_;

      param_tas[paramIndex].setBinaryStream(x, length);
      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * In general, parameter values remain in force for repeated use
   * of a Statement. Setting a parameter value automatically clears
   * its previous value.  However, in some cases it is useful to
   * immediately release the resources used by the current parameter
   * values; this can be done by calling clearParameters.
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * 現在のパラメータ値をクリアします。
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    clearParameters()
    throws SQLException
    {
      try {
	// Values already sent to the handler are released, and every parameter then counts as unset.
	// The next execute fails with D1105 until each one is set again.
	s_stmtHandler.FreeStmt(SSA.SSA_FREESTMT_RESET_PARAMS);
	for(int idx=1; idx <= s_stmtHandler.getParameterCount(); idx++) {
	  is_set[idx] = false;
	}
      } catch (SsaException sqle) {
	s_connection.s_AddAndThrowError(sqle);
      }
    }

  protected boolean isParamSet(int idx)
    {
      return(is_set[idx]);
    }

  /**
   * <div class=eng>
   *
   * Set the value of a parameter using an object. The second
   * parameter must be of type Object, therefore the Java object type must be used.
   * java.lang.String JDBCType null (if value==null) or {@link java.sql.Types#OTHER OTHER}.<br>
   * java.lang.Boolean BIT<br>
   * java.lang.Byte TINYINT<br>
   * java.lang.Short SMALLINT<br>
   * java.lang.Integer INTEGER<br>
   * java.lang.Long BIGINT<br>
   * java.lang.Float FLOAT<br>
   * java.lang.Double DOUBLE<br>
   * java.math.BigDecimal NUMERIC<br>
   * java.sql.Date DATE<br>
   * java.sql.Time TIME<br>
   * java.sql.Timestamp TIMESTAMP<br>
   *
   * <b>Note:</b> Method of conversion is implementation specific in this method.
   * Therefore it is better to use one of the setDatatype() methods in order to
   * explicitely state the Java type.
   *
   * @param i            the first parameter is 1...
   * @param val          the object containing the input parameter value
   * @param sqltype      The SQL type (as defined in java.sql.Types) to be
   *                      sent to the database. The scale argument may further
   *                      qualify this type.
   * @param scale         for java.sql.Types.DECIMAL or java.sql.Types.NUMERIC
   *                      types, this is the number of digits after the decimal
   *                      point.  For all other types, this value will be ignored.
   *
   * @exception SQLException if a database-access error occurs
   *
   * @see     Types
   * </div>
   * <div class=jpn>
   * オブジェクトによるパラメータの設定をします。
   * 2つめのパラメータは Object 型でなければなりません
   * java.lang.String JDBCType null (if value==null) または {@link java.sql.Types#OTHER OTHER}<br>
   * java.lang.Boolean BIT<br>
   * java.lang.Byte TINYINT<br>
   * java.lang.Short SMALLINT<br>
   * java.lang.Integer INTEGER<br>
   * java.lang.Long BIGINT<br>
   * java.lang.Float FLOAT<br>
   * java.lang.Double DOUBLE<br>
   * java.math.BigDecimal NUMERIC<br>
   * java.sql.Date DATE<br>
   * java.sql.Time TIME<br>
   * java.sql.Timestamp TIMESTAMP<br>
   *
   * @param i            最初のパラメータは 1 です<br>
   * @param val          パラメータ値のオブジェクト<br>
   * @param sqltype      java.sql.Types のデータ型 ドライバが正当な変換を
   * 行います<p>
   * @param scale        java.sql.Types.DECIMAL 又は java.sql.Types.NUMERIC が
   *                     設定された場合に期待されるスケールの値が入ります
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   *
   * @see     Types
   * </div>
   */
  public void
    setObject(int i, Object val, int sqltype, int scale)
    throws SQLException
    {
      if (val == null) {
	setNull(i, sqltype);
	return;
      }
      // Convert booleans to "1" / "0" strings
      if (val instanceof Boolean)
	val = ((Boolean)val).booleanValue() ? "1" : "0";

      // Convert adjust numbers for any target type
      switch (sqltype) {
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
	// Narrowing keeps only the integer part and may wrap. For example, 3.7 becomes 3, and Long
	// 4294967297 becomes 1. Values that are not numbers, including the "1"/"0" from a Boolean,
	// pass through unchanged and are later set as strings.
	if (!(val instanceof java.lang.Integer) && (val instanceof java.lang.Number))
	  val = Integer.valueOf(((java.lang.Number)val).intValue());
	break;
      case Types.BIGINT:
	if (!(val instanceof java.lang.Long) && (val instanceof java.lang.Number))
	  val = Long.valueOf(((java.lang.Number)val).longValue());
	break;
      case Types.REAL:
        if (!(val instanceof Float)) {
          // A Boolean has already become the string "1" or "0" at this point, and here the value
          // is rebuilt from its string form. For example, true gives Float 1.0, and "2.5" gives
          // 2.5f.
          val = Float.valueOf(val.toString());
        }
	break;
      case Types.DOUBLE:
      case Types.FLOAT:
	// Do we need to "widen" the value ?
        if (!(val instanceof Double)) {
          val = Double.valueOf(val.toString());
        }
        break;
      case Types.DECIMAL:
      case Types.NUMERIC:
        // The value is parsed from its string form and rounded half up to the requested scale. For
        // example, "2.345" with scale 2 gives 2.35. The three-argument overload passes scale 0, so
        // "2.5" becomes 3.
        val = new java.math.BigDecimal(val.toString()).setScale(scale, java.math.BigDecimal.ROUND_HALF_UP);
        break;

      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
	// Not sure what the original type is but convert it to a String.
	val = val.toString();
	break;

      case Types.DATE:
	// Normalize the incoming value to a java.sql.Date
	if(val instanceof Date) {
	} else if(val instanceof java.util.Date) {
	  val = new Date(((java.util.Date) val).getTime());
	} else {
	  // A string must be in the form java.sql.Date.valueOf accepts, yyyy-[m]m-[d]d. Anything else
	  // makes valueOf throw IllegalArgumentException instead of SQLException.
	  val = Date.valueOf(val.toString());
	}
	break;

      case Types.TIME:
	// Normalize the incoming value to a java.sql.Time
	if(val instanceof Time) {
	} else if(val instanceof java.util.Date) {
	  val = new Time(((java.util.Date) val).getTime());
	} else {
	  // A string must be in the form hh:mm:ss, or Time.valueOf throws IllegalArgumentException.
	  val = Time.valueOf(val.toString());
	}
	break;

      case Types.TIMESTAMP:
	// Normalize the incoming value to a java.sql.Timestamp
	if(val instanceof Timestamp) {
	} else if (val instanceof java.util.Date) {
	  val = new Timestamp(((java.util.Date) val).getTime());
	} else {
	  // A string must be in the form yyyy-mm-dd hh:mm:ss[.f...], or Timestamp.valueOf throws
	  // IllegalArgumentException.
	  val = Timestamp.valueOf(val.toString());
	}
	break;
      // Other target types receive the value as given, after the Boolean-to-"1"/"0" step above. So
      // a Boolean sent with BIT is set as a string, not through setBoolean.
      default:
	// No processing needs to be done
	break;
      }
      // The converted value is then dispatched by its Java class, so the sqltype affects only the
      // conversion above.
      setObject(i, val);
    }

  /**
   * <div class=eng>
   * Set the value of a parameter using an object and a target SQL
   * type; same as setObject(int, Object, int, int) with a scale of 0.
   * </div>
   * <div class=jpn>
   * オブジェクトと SQL 型によるパラメータの設定をします。
   * スケール 0 で setObject(int, Object, int, int) を呼び出します。
   * </div>
   */
  public void
    setObject(int paramIndex, Object x, int targetSqlType)
    throws SQLException
    {
      setObject(paramIndex, x, targetSqlType, 0);
    }

  /**
   * <div class=eng>
   * Set the value of a parameter using an object; use the java
   * class to determine the sqltype. A conversion to one of a
   * standard set of SQL Types takes place, and then the
   * setByte(),setShort(), etc methods are used. Objects of other
   * classes are set as their string form.
   *
   * <b>Note:</b> Method of conversion is implementation specific in
   * this method. Therefore it is better to use one of the
   * setDatatype() methods in order to explicitely state the Java type.
   *
   * @param paramIndex   the first parameter is 1, the second is 2, ...
   * @param x            the object containing the input parameter value
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * オブジェクトによるパラメータの設定をします。<br>
   * オブジェクトのクラスにより標準となる SQL の型変換が実行され、
   * 続いて setByte(), setShort() や他のメソッドが使用されます。
   * その他のクラスは文字列としてセットされます。
   *
   * <b>注: </b> 本メソッドでは暗黙的な変換が行われます
   * 詳しくは setDatatype メソッド または setObject(Object, int, int)
   * オブジェクトを使用してください
   *
   * @param paramIndex   最初のパラメータは 1 です<br>
   * @param x          パラメータ値のオブジェクト<br>
   * @exception SQLException データベースアクセスエラーが発生した場合<br>
   *
   * </div>
   */
  public void
    setObject(int paramIndex, Object x)
    throws SQLException
    {
      // Dispatch goes by the runtime class. Unlike the four-argument overload, a Boolean here goes
      // through setBoolean, and any class not listed is sent as its toString() text.
      if (x == null)
	setNull(paramIndex, Types.NULL);
      else if (x instanceof String)
	setString(paramIndex, (String)x);
      else if (x instanceof BigDecimal)
	setBigDecimal(paramIndex, (BigDecimal)x);
      else if (x instanceof Boolean)
	setBoolean(paramIndex, ((Boolean)x).booleanValue());
      else if (x instanceof Byte)
	setByte(paramIndex, ((Byte)x).byteValue());
      else if (x instanceof Short)
	setShort(paramIndex, ((Short)x).shortValue());
      else if (x instanceof Integer)
	setInt(paramIndex, ((Integer)x).intValue());
      else if (x instanceof Long)
	setLong(paramIndex, ((Long)x).longValue());
      else if (x instanceof Float)
	setFloat(paramIndex, ((Float)x).floatValue());
      else if (x instanceof Double)
	setDouble(paramIndex, ((Double)x).doubleValue());
      else if (x instanceof byte[])
	setBytes(paramIndex, (byte[])x);
      else if (x instanceof Date)
	setDate(paramIndex, (Date)x);
      else if (x instanceof Time)
	setTime(paramIndex, (Time)x);
      else if (x instanceof Timestamp)
	setTimestamp(paramIndex, (Timestamp)x);
      else // Can't infer a type.
	{
	  setString(paramIndex, x.toString());
	}
    }

  /**
   * <div class=eng>
   * Executes the statement in this <code>PreparedStatement</code>.
   *
   * @return true if the statement produced a result set
   * @exception SQLException if a database-access error occurs
   * </div>
   * <div class=jpn>
   * この <code>PreparedStatement</code> の SQL 文を実行します。
   *
   * @return ResultSet が生成された場合 true
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public boolean
    execute()
    throws SQLException
    {
      s_exec();
      // This returns true only when s_exec kept a result set, which happens only for a row count
      // of -1.
      if (s_resultset == null)
	return(false);
      return(true);
    }

  /**
   * <div class=eng>
   * Clears the batch and drops all parameter sets added with
   * addBatch().
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * バッチをクリアし、 addBatch() で追加されたパラメータセットをすべて破棄します。
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    clearBatch()
    throws SQLException
    {
      // The inherited batch state is cleared first, then the parameter sets stored in the handler
      // are dropped.
      super.clearBatch();
      try {
	s_stmtHandler.dropAllParameterSets();
      } catch (SsaException sqle) {
	s_connection.s_AddAndThrowError(sqle);
      }
    }

  /**
   * <div class=eng>
   * Adds the current set of parameters to the batch of this
   * PreparedStatement. All parameters must be set.
   *
   * @exception SQLException if a database-access error occurs
   * </div>
   * <div class=jpn>
   * 現在のパラメータセットをバッチに追加します。
   * すべてのパラメータが設定されている必要があります。
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    addBatch()
    throws SQLException
    {
      // Batches cannot carry output parameters. The S1010 error is rethrown as a
      // BatchUpdateException with no update counts.
      if (hasoutparams) {
	try { s_connection.s_AddAndThrowError("S1010"); }
	catch (SQLException ex) {
	  throw(new BatchUpdateException(ex.getMessage(), ex.getSQLState(),
					 ex.getErrorCode(), null));
	}
      }

      // Every parameter must be set before a set can join the batch. Output parameters get no NULL
      // default here, unlike in s_exec.
      for(int i=1; i<=param_count_; i++) {
	if (!is_set[i])
	  s_connection.s_AddAndThrowError("D1105");
      }

      // With handler batch support, values are pushed into the handler and stored as one parameter
      // set on the server side. This mirrors the binding loop in s_exec.
      if (s_stmtHandler.supp_exec_batch()) {
	for(int i=1; i<= param_count_; i++) {
	  if (is_set_null[i])
	    setNull(i, Types.NULL);
	  else
	    param_tas[i].setParameterData();
	}

	try {
	  s_stmtHandler.addParameterSet();
	  is_batch_update = true;
	} catch (SsaException sqle) {
	  s_connection.s_AddAndThrowError(sqle);
	}
      } else {
	// The fallback path queues the current parameter holder array itself rather than a copy, so a
	// fresh set of holders must replace param_tas before any further setter runs. Otherwise the
	// next setXxx call would overwrite values already waiting in the batch.
	for(int i=1; i<=param_count_; i++) {
	  if (is_set_null[i]) s_parameter_objects[i] = null;
	}
	sql_array.add(s_parameter_objects);

	param_tas = new SolidTA[s_parameter_objects.length];
	s_parameter_objects = param_tas;

	for(int i=1; i<param_tas.length; i++) {
	  param_tas[i] = dTypeMap(i, param_props[i]);
	}
	is_batch_update = true;
      }
    }

  /**
   * <div class=eng>
   *
   * Executes the batch through the statement handler's batch
   * execution support.
   *
   * @return update counts
   *
   * </div>
   * <div class=jpn>
   *
   * ステートメントハンドラのバッチ実行機能を使ってバッチを実行します。
   * <br>
   *
   * @return 更新件数
   *
   * </div>
   */
  private int[]
    executeBatch_newRPC()
    throws SQLException
    {
      int[] retval = null;

      try {
	synchronized(s_connection.s_mutex) {
	  // The batch runs under s_mutex, like single executions.
	  retval = s_stmtHandler.Execute_batch();

	  // a batch must not produce a result set
	  if (s_stmtHandler.getRsetType() == 1) {
	    try { s_connection.s_AddAndThrowError("D1103"); }
	    catch (SQLException ex) {
	      retval = new int[1];
	      retval[0] = Statement.EXECUTE_FAILED;
	      throw(new BatchUpdateException(ex.getMessage(), ex.getSQLState(),
			ex.getErrorCode(), retval));
	    }
	  }
	}

      } catch (SsaException sqle) {
	s_connection.s_AddAndThrowError(sqle);
      } catch (BatchUpdateException bue) {
	// s_Chk runs on the connection before the batch exception is passed to the caller.
	s_connection.s_Chk();
	throw(bue);
      }

      // If the handler returns no counts, the caller gets one EXECUTE_FAILED entry instead of
      // null.
      if (retval == null) {
	retval = new int[1];
	retval[0] = Statement.EXECUTE_FAILED;
      }
      return retval;
    }

  /**
   * <div class=eng>
   *
   * Submit a batch of commands to the database for execution.<p>
   *
   * @return An array of update counts containing one element for
   *         each command in the batch.
   *
   * @exception BatchUpdateException if a database-access error
   *            occurs while this Statement object is executing a
   *            batch statement. Thrown by a JDBC Driver that
   *            supports batch updates.
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * データベースに実行コマンドをバッチ(連続された)パッケージとして送ります。<p>
   *
   * @return コマンド毎に更新された数が配列で返されます。
   *
   * @exception BatchUpdateException データベースアクセスエラーが発生した場合<br>
   *            バッチステートメントの実行中に発生します<br>
   *            本例外はドライバがバッチ更新機能をサポートする場合のみ投げられます
   * @exception SQLException 一般的データベースアクセスエラーが発生した場合
   * </div>
   */

  public int[]
    executeBatch()
    throws SQLException
    {
      int [] uc=null;
      int i=0, j;

      s_connection.s_Chk();

      // Batches are refused when output parameters are present, with the same BatchUpdateException
      // as addBatch.
      if (hasoutparams) {
	try { s_connection.s_AddAndThrowError("S1010"); }
	catch (SQLException ex) {
	  throw(new BatchUpdateException(ex.getMessage(), ex.getSQLState(),
					 ex.getErrorCode(), null));
	}
      }

      // If addBatch was never called since the last run, the result is an empty count array and
      // nothing is sent.
      if (!is_batch_update)
	return(new int[0]);
      // The flag is cleared before anything runs, so a batch that fails part way is not replayed
      // by the next executeBatch call.
      is_batch_update = false;

      // When the handler executes batches itself, the sets were already handed over in addBatch,
      // and sql_array plays no part.
      if (s_stmtHandler.supp_exec_batch())
	return executeBatch_newRPC();

      // Execute each queued parameter set
      i = sql_array.size();
      uc = new int[i];

      for(j = 0; j < i ; j++) {
	// Queued sets are replayed in the order addBatch added them, taking each from the front of the
	// list. Each set becomes the active parameter holders for one executeUpdate call.
	s_parameter_objects = param_tas = ((SolidTA [])sql_array.remove(0));

	// Every replayed parameter counts as set, and a null slot in the queued array marks it as SQL
	// NULL. This lets s_exec pass its unset check and resend the NULLs.
	for (int k=0; k<param_count_; k++) {
	  is_set[k+1] = true;
	  is_set_null[k+1] = s_parameter_objects[k+1] == null;
	}

	try {
	  uc[j] = executeUpdate();
	} catch (SQLException sqe) {
	  // The partial count array has one entry per command that finished before the failure. For
	  // example, if the third command (j = 2) fails, the exception carries the two earlier counts.
	  int[] uc2 = new int[j];
	  for(j--; j >= 0; j--) {
	    uc2[j] = uc[j];
	  }
	  // The sets after the failing one are dropped, and the setters get fresh holders as below.
	  sql_array.clear();
	  for(j=1; j < param_tas.length; j++) param_tas[j] = dTypeMap(j, param_props[j]);
	  throw(new BatchUpdateException(sqe.getMessage(), sqe.getSQLState(), sqe.getErrorCode(), uc2));
	}
      }

      // After replay, fresh holders are built for every parameter. Later setters then start from
      // new objects instead of the last replayed set.
      s_parameter_objects = param_tas;

      for(j=1; j < param_tas.length; j++) {
	param_tas[j] = dTypeMap(j, param_props[j]);
      }
      return uc;
    }

  /**
   * <div class=eng>
   * When a very large UNICODE value is input to a LONGVARCHAR parameter, it may be more practical to send
   * it via a java.io.Reader. JDBC will read the data from the reader as it
   * needs it.
   *
   * @param paramIndex the first parameter is 1, the second is 2, ...
   * @param x the java reader which contains the UNICODE data
   * @param length the number of characters in the stream
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   * 文字ストリームをパラメータにセットします。
   *
   * @param paramIndex 最初のパラメータは 1 ....
   * @param x 文字ストリームを読む Reader
   * @param length 文字数
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    setCharacterStream(int paramIndex, Reader x, int length) throws SQLException
    {
      if (x==null) {
	setNull(paramIndex, Types.NULL);
	return;
      }
      // The same length rules as setAsciiStream apply here, with length counted in characters.
      if (length < 0)
	s_connection.s_InvArg();

      // length limited by maxfieldsize
      if (s_maxfieldsize_ > 0 && s_maxfieldsize_ < length)
	length = s_maxfieldsize_;

      param_tas[paramIndex].setCharacterStream(x, length);
      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }


  /**
   * <div class=eng>
   *
   * Set a REF(&lt;structured-type&gt;) parameter. Not supported; the
   * value is ignored.
   *
   * @param i the first parameter is 1, the second is 2.
   * @param x an object representing data of an SQL REF Type
   *
   * @exception SQLException if a database access error occurs
   *
   * </div>
   * <div class=jpn>
   * 本機能はサポートされません (値は無視されます)
   *
   * @param i 最初のパラメータは 1 です<br>
   * @param x 型 SQL REF のデータに対応するオブジェクト
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    setRef (int i, Ref x) throws SQLException
    {
    }

  /**
   * <div class=eng>
   *
   * Set a BLOB parameter. Not supported; the value is ignored.
   *
   * @param i the first parameter is 1, the second is 2, ...
   * @param x an object representing a BLOB
   *
   * @exception SQLException if a database access error occurs
   *
   * </div>
   * <div class=jpn>
   * Blob パラメータの設定です。本機能はサポートされません (値は無視されます)
   *
   * @param i 最初のパラメータは 1 です<br>
   * @param x オブジェクトが保持する Blob のパラメータ値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    setBlob (int i, Blob x) throws SQLException
    {
    }


  /**
   *<div class=eng>
   * Set a CLOB parameter. Not supported; the value is ignored.
   *
   * @param i the first parameter is 1, the second is 2, ...
   * @param x an object representing a CLOB
   *
   * @exception SQLException if a database access error occurs
   *
   * </div>
   * <div class=jpn>
   * CLOB パラメータの設定です。本機能はサポートされません (値は無視されます)
   *
   * @param i 最初のパラメータは 1 です<br>
   * @param x オブジェクトが保持する Clob のパラメータ値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    setClob (int i, Clob x) throws SQLException
    {
    }

  /**
   * <div class=eng>
   * Set an Array parameter. Not supported; the value is ignored.
   *
   * @param i the first parameter is 1, the second is 2, ...
   * @param x an object representing an SQL array
   *
   * @exception SQLException if a database access error occurs
   *
   * </div>
   * <div class=jpn>
   * Array パラメータの設定です。本機能はサポートされません (値は無視されます)
   *
   * @param i 最初のパラメータは 1 です<br>
   * @param x オブジェクトが保持する Array パラメータ値
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    setArray (int i, Array x) throws SQLException
    {
    }


  /**
   * <div class=eng>
   * The number, types and properties of a ResultSet's columns
   * are provided by the getMetaData method.
   *
   * @return the description of a ResultSet's columns
   *
   * @exception SQLException if a database access error occurs
   *
   * </div>
   * <div class=jpn>
   * ResultSet の列の数、型、プロパティを表すメタ情報を取得します。<p>
   *
   * @return ResultSet の列のメタ情報
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public ResultSetMetaData
    getMetaData()
    throws SQLException
    {
      // Before any execution, metadata is built without a result set.
      if (s_resultset != null)
	return s_resultset.getMetaData();
      else
	return(new SolidResultSetMetaData(null, this));
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a java.sql.Date value.  The
   * driver converts this to an SQL DATE value when it sends it to the
   * database, using the given Calendar object.<p>
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   * @param cal           the Calendar, to be used by the driver
   *
   * @exception SQLException if a database access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の DATE 値をセットします。 ドライバは java.sql.Date 値を
   * 指定された Calendar を使って SQL の DATE 値に変換して、 データベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   * @param x            パラメータの値
   * @param cal          日付時刻設定用の Calendar インスタンス
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    setDate(int paramIndex, Date x, Calendar cal)
    throws SQLException
    {
      if (x==null) {
	setNull(paramIndex, Types.NULL);
	return;
      }
      param_tas[paramIndex].setDate(x,cal);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }


  /**
   * <div class=eng>
   * Sets the designated parameter to a java.sql.Time value.  The
   * driver converts this to an SQL TIME value when it sends it to
   * the database, using the given Calendar object.<p>
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   * @param cal           the Calendar, to be used by the driver
   *
   * @exception SQLException if a database access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の TIME 値をセットします。 ドライバは java.sql.Time 値を
   * 指定された Calendar を使って SQL の TIME 値に変換して、 データベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   * @param x            パラメータの値
   * @param cal          日付時刻設定用の Calendar インスタンス
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    setTime(int paramIndex, Time x, Calendar cal)
    throws SQLException
    {
      if (x==null) {
	setNull(paramIndex, Types.NULL);
	return;
      }
      param_tas[paramIndex].setTime(x, cal);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   * Sets the designated parameter to a java.sql.Timestamp value.
   * The driver converts this to an SQL TIMESTAMP value when it
   * sends it to the database, using the given Calendar object.<p>
   *
   * @param paramIndex    the first parameter is 1, the second is 2, ...
   * @param x             the parameter value
   * @param cal           the Calendar, to be used by the driver
   *
   * @exception SQLException if a database access error occurs
   *
   * </div>
   * <div class=jpn>
   * Java の TIMESTAMP 値をセットします。 ドライバは java.sql.Timestamp 値を
   * 指定された Calendar を使って SQL の TIMESTAMP 値に変換して、 データベースに送ります<p>
   *
   * @param paramIndex   パラメータのインデックス 最初のパラメータは 1 です<br>
   * @param x            パラメータの値
   * @param cal          日付時刻設定用の Calendar インスタンス
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   * </div>
   */
  public void
    setTimestamp(int paramIndex, Timestamp x, Calendar cal)
    throws SQLException
    {
      if (x==null) {
	setNull(paramIndex, Types.NULL);
	return;
      }
      param_tas[paramIndex].setTimestamp(x,cal);

      is_set[paramIndex] = true;
      is_set_null[paramIndex] = false;
    }

  /**
   * <div class=eng>
   *
   * Sets the designated parameter to SQL NULL. The SQL type and type
   * name are ignored.
   *
   * @param paramIndex the parameter number to set
   * @param sqlType the SQL type (as defined in java.sql.Types); ignored
   * @param typeName the name of the SQL type; ignored
   *
   * @exception SQLException if a database-access error occurs
   *
   * </div>
   * <div class=jpn>
   *
   * パラメータに SQL NULL を設定します。JDBCの仕様ではセットされるデータ型を
   * 渡しますが、本実装においては渡されたデータ型は無視されます。
   *
   * @param paramIndex セットする変数のインデックス
   * @param sqlType ＳＱＬデータ型 本ドライバでは無視されます<br>
   * @param typeName ＳＱＬ型名
   *
   * @exception SQLException データベースアクセスエラーが発生した場合<br>
   *
   * </div>
   */
  public void
    setNull(int paramIndex, int sqlType, java.lang.String typeName)
    throws SQLException
    {
      // Both the type code and the type name are ignored; this delegates to the two-argument form.
      setNull(paramIndex, Types.NULL);
    }


  /**
   * <div class=eng>
   * Set a java.net.URL parameter. Not supported; the value is ignored.
   *
   * @param parameterIndex the first parameter is 1, the second is 2, ...
   * @param x url to set
   *
   * @exception SQLException if a database access error occurs
   *
   * </div>
   * <div class=jpn>
   * java.net.URL パラメータの設定です (実装されていません。値は無視されます)
   *
   * @param parameterIndex 1番目のパラメータは 1 ...
   * @param x 設定する URL
   *
   * @exception SQLException データベースアクセスエラーが発生した場合
   *
   * </div>
   */
  public void
    setURL(int parameterIndex, URL x) throws SQLException
    {
    }

  /**
   * <div class=eng>
   * Retrieves the number, types and properties of this
   * PreparedStatement object's parameters. Not supported by this
   * driver; always returns null.
   *
   * @return always null
   * @exception SQLException if a database access error occurs
   *
   * </div>
   * <div class=jpn>
   * (未サポートです)<br>
   * PreparedStatement のパラメータ情報を返すメソッドですが、
   * 本ドライバでは常に null を返します。
   *
   * @return 常に null
   * @exception SQLException エラーが発生した場合<br>
   *
   * </div>
   */
  public ParameterMetaData
    getParameterMetaData()
    throws SQLException
    {
      // Parameter metadata is not provided, so callers must handle null.
      return null;
    }

  /** Returns length as an int; a length outside the int range is an invalid argument. */
  private int
    s_IntLength(long length) throws SQLException
    {
      if (length != (int) length)
	s_connection.s_InvArg();
      return (int) length;
    }

  /** JDBC 4.0 method. */
  public void
    setNString(int paramIndex, String x) throws SQLException
    {
      setString(paramIndex, x);
    }

  /** JDBC 4.0 method. */
  public void
    setNCharacterStream(int paramIndex, Reader x, long length) throws SQLException
    {
      setCharacterStream(paramIndex, x, s_IntLength(length));
    }

  /** JDBC 4.0 method. */
  public void
    setAsciiStream(int paramIndex, InputStream x, long length) throws SQLException
    {
      setAsciiStream(paramIndex, x, s_IntLength(length));
    }

  /** JDBC 4.0 method. */
  public void
    setBinaryStream(int paramIndex, InputStream x, long length) throws SQLException
    {
      setBinaryStream(paramIndex, x, s_IntLength(length));
    }

  /** JDBC 4.0 method. */
  public void
    setCharacterStream(int paramIndex, Reader x, long length) throws SQLException
    {
      setCharacterStream(paramIndex, x, s_IntLength(length));
    }

  /** JDBC 4.0 method. The reader is sent as a character stream. */
  public void
    setClob(int paramIndex, Reader x, long length) throws SQLException
    {
      setCharacterStream(paramIndex, x, length);
    }

  /** JDBC 4.0 method. The stream is sent as a binary stream. */
  public void
    setBlob(int paramIndex, InputStream x, long length) throws SQLException
    {
      setBinaryStream(paramIndex, x, length);
    }

  /** JDBC 4.0 method, not supported. */
  public void
    setAsciiStream(int paramIndex, InputStream x) throws SQLException
    {
      s_connection.s_AddAndThrowError("IM001");
    }

  /** JDBC 4.0 method, not supported. */
  public void
    setBinaryStream(int paramIndex, InputStream x) throws SQLException
    {
      s_connection.s_AddAndThrowError("IM001");
    }

  /** JDBC 4.0 method, not supported. */
  public void
    setCharacterStream(int paramIndex, Reader x) throws SQLException
    {
      s_connection.s_AddAndThrowError("IM001");
    }

  /** JDBC 4.0 method, not supported. */
  public void
    setNCharacterStream(int paramIndex, Reader x) throws SQLException
    {
      s_connection.s_AddAndThrowError("IM001");
    }

  /** JDBC 4.0 method, not supported. */
  public void
    setClob(int paramIndex, Reader x) throws SQLException
    {
      s_connection.s_AddAndThrowError("IM001");
    }

  /** JDBC 4.0 method, not supported. */
  public void
    setBlob(int paramIndex, InputStream x) throws SQLException
    {
      s_connection.s_AddAndThrowError("IM001");
    }

  /** JDBC 4.0 method, not supported. */
  public void
    setRowId(int paramIndex, java.sql.RowId x) throws SQLException
    {
      s_connection.s_AddAndThrowError("IM001");
    }

  /** JDBC 4.0 method, not supported. */
  public void
    setNClob(int paramIndex, java.sql.NClob x) throws SQLException
    {
      s_connection.s_AddAndThrowError("IM001");
    }

  /** JDBC 4.0 method, not supported. */
  public void
    setNClob(int paramIndex, Reader x) throws SQLException
    {
      s_connection.s_AddAndThrowError("IM001");
    }

  /** JDBC 4.0 method, not supported. */
  public void
    setNClob(int paramIndex, Reader x, long length) throws SQLException
    {
      s_connection.s_AddAndThrowError("IM001");
    }

  /** JDBC 4.0 method, not supported. */
  public void
    setSQLXML(int paramIndex, java.sql.SQLXML x) throws SQLException
    {
      s_connection.s_AddAndThrowError("IM001");
    }

}
