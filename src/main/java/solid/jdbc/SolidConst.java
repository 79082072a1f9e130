package solid.jdbc;

import java.sql.SQLException;
import java.sql.Types;

import ssa.SSA;

/**
 * Defines the constants and types used in the solidDB JDBC Driver.
 */
public final class SolidConst
{

    /**
     *  Driver name
     */
    static final String DRIVER_NAME = "Solid JDBC 2.0 driver version " + SolidDv.DRIVER_VERSION + " ";
    /**
     *  Driver version
     */
    static final String DRIVER_VERSION = SolidDv.DRIVER_VERSION;
    /**
     *  Driver major version
     */
    static final int DRIVER_MAJOR_VERSION = SolidDv.DRIVER_MAJOR_VERSION;
    /**
     *  Driver minor version
     */
    static final int DRIVER_MINOR_VERSION = SolidDv.DRIVER_MINOR_VERSION;
    /**
     *  Product name
     */
    static final String PRODUCT_NAME = "Solid JDBC 2.0 driver";
    /**
     *  Product version
     */
    static final String PRODUCT_VERSION = " ";
    /**
     *  min. values for BYTE (SOLTP).
     */
    static final int MIN_BYTE = -127;
    /**
     *  max. value for BYTE (SOLTP)
     */
    static final int MAX_BYTE = 255;
    /**
     *  min. value for SHORT (SOLTP)
     */
    static final int MIN_SHORT = -32768;
    /**
     *  max. value for SHORT (SOLTP)
     */
    static final int MAX_SHORT = 32768;
    /**
     *  min. value for INT (long in java;SOLTP)
     */
    static final long MIN_INT = -2147483648;
    /**
     *  max. value for INT (long in java;SOLTP)
     */
    static final long MAX_INT = 2147483647;
    /**
     *  Default CLI id length.
     */
    static final int CLI_ID_LENGTH = 254;
    /**
     * The 'standard' separator.
     */
    static final String separator = new Character('/').toString();
    /**
     * The 'standard' colon.
     */
    static final String colon = new Character(':').toString();
    /**
     * Max. digits in real number representation.
     */
    static final int MAX_DOUBLEVALUE = 16;
    /**
     * Default buffer size for writing text/binary data.
     */
    static final int BLOBSIZE = 8192;
    /**
     * Message header.
     */
    static final String msghdr = "[Solid JDBC " + DRIVER_VERSION + "] ";

    /**
     *  Admin user property name passed in by user.
     */
    public static final String ADMIN_USER_PROP_STR = "ADMIN_USER";
    /**
     *  JDBC Statement cache property name.
     */
    public static final String STATEMENT_CACHE_PROP_STR = "StatementCache";
    /**
     *  Execution timeout property name.
     */
    public static final String EXEC_TIMEOUT_PROP_STR = "solid_connection_timeout_ms";
    /**
     *  Login timeout property name.
     */
    public static final String LOGIN_TIMEOUT_PROP_STR = "solid_login_timeout_ms";
    /**
     * Idle timeout property name
     */
    public static final String IDLE_TIMEOUT_MIN = "solid_idle_timeout_min";
    /**
     *  Application name property name.
     */
    public static final String SOLAPPINFO_PROP_STR = "solid_appinfo";
    /**
     * TF level property name.
     */
    public static final String TF_LEVEL = "solid_tf_level";
    /**
     * Preferred access property name.
     */
    public static final String TC_LEVEL = "solid_preferred_access";
    /**
     * TF reconnect timeout property name.
     */
    public static final String TF_RECONNECT_TIMEOUT = "solid_tf1_reconnect_timeout";
    /**
     * Unicode SQL property name.
     */
    public static final String DRIVER_UNICODE_SQL = "solid_unicode_sql";
    /**
     * Passthru read property name.
     */
    public static final String PASSTHRU_READ = "solid_passthrough_read";
    /**
     * Passthru write property name.
     */
    public static final String PASSTHRU_WRITE = "solid_passthrough_write";
    /**
     * Shared memory property name.
     */
    public static final String DRIVER_SMA = "solid_shared_memory";
    /**
     * Schema property name.
     */
    public static final String DRIVER_SCHEMA = "solid_schema";
    /**
     * Catalog property name.
     */
    public static final String DRIVER_CATALOG = "solid_catalog";
    /**
     * Encryption property name.
     */
    public static final String ENCRYPT = "solid_use_encryption";
    /**
     * CDC Connection property name.
     */
    public static final String CDC_CONNECTION = "solid_cdc_connection";
    /**
     * SQL Mapping enabled property name.
     */
    public static final String SQL_MAPPING_ENABLED = "solid_sql_mappingenabled";

    /**
     * Strong encryption enabled property name.
     */
    public static final String USE_STRONG_ENCRYPTION = "solid_use_strong_encryption";
    
    /**
     * GSKit path property name
     */
    public static final String GSKIT_PATH = "solid_gskit_path";

    /**
     * Socket linger enabled property name.
     */
    public static final String SOCKETLINGER = "solid_socket_linger";
    
    /**
     * Socket linger time property name.
     */
    public static final String SOCKETLINGERTIME = "solid_socket_linger_time";

    /**
     * Converts a JDBC datatype into SOLID_? datatype value.
     *
     * @param  jdbcType The JDBC datatype.
     * @return int value The SOLID_? datatype.
     * @throws SQLException
     */
    static int jdbcType2SolidType(int
            jdbcType) throws SQLException
    {
        int solidType = 0;

        switch (jdbcType) {
        case Types.BIT:
            solidType = SSA.RSSQLDT_BIT;
            break;
        case Types.TINYINT:
            solidType = SSA.RSSQLDT_TINYINT;
            break;
        case Types.SMALLINT:
            solidType = SSA.RSSQLDT_SMALLINT;
            break;
        case Types.INTEGER:
            solidType = SSA.RSSQLDT_INTEGER;
            break;
        // BIGINT is sent as the numeric type
        case Types.BIGINT:
            solidType = SSA.RSSQLDT_NUMERIC;
            break;
        case Types.REAL:
            solidType = SSA.RSSQLDT_REAL;
            break;
        case Types.DOUBLE:
            solidType = SSA.RSSQLDT_DOUBLE;
            break;
        case Types.FLOAT:
            solidType = SSA.RSSQLDT_FLOAT;
            break;
        case Types.DECIMAL:
            solidType = SSA.RSSQLDT_DECIMAL;
            break;
        case Types.NUMERIC:
            solidType = SSA.RSSQLDT_NUMERIC;
            break;
        case Types.CHAR:
            solidType = SSA.RSSQLDT_CHAR;
            break;
        case Types.VARCHAR:
            solidType = SSA.RSSQLDT_VARCHAR;
            break;
        case Types.LONGVARCHAR:
            solidType = SSA.RSSQLDT_LONGVARCHAR;
            break;
        case Types.DATE:
            solidType = SSA.RSSQLDT_DATE;
            break;
        case Types.TIME:
            solidType = SSA.RSSQLDT_TIME;
            break;
        case Types.TIMESTAMP:
            solidType = SSA.RSSQLDT_TIMESTAMP;
            break;
        case Types.BINARY:
            solidType = SSA.RSSQLDT_BINARY;
            break;
        case Types.VARBINARY:
            solidType = SSA.RSSQLDT_VARBINARY;
            break;
        case Types.LONGVARBINARY:
            solidType = SSA.RSSQLDT_LONGVARBINARY;
            break;
        default:
            throw SolidError.s_Create("IM001");
        } //switch

        return solidType;
    }//jdbcType2SolidType

    /**
     * Converts a SOLID_? datatype into JDBC datatype value.
     *
     * @param  solidType The SOLID_? datatype.
     * @return int value The JDBC datatype.
     * @throws SQLException
     */
    static int solidType2JdbcType(int
            solidType) throws SQLException
    {
        switch (solidType) {
        case SSA.RSSQLDT_BIT:
            return Types.BIT;
        case SSA.RSSQLDT_TINYINT:
            return Types.TINYINT;
        case SSA.RSSQLDT_SMALLINT:
            return Types.SMALLINT;
        case SSA.RSSQLDT_INTEGER:
            return Types.INTEGER;
        case SSA.RSSQLDT_BIGINT:
            return Types.BIGINT;
        case SSA.RSSQLDT_REAL:
            return Types.REAL;
        case SSA.RSSQLDT_DOUBLE:
            return Types.DOUBLE;
        case SSA.RSSQLDT_FLOAT:
            return Types.FLOAT;
        case SSA.RSSQLDT_DECIMAL:
            return Types.DECIMAL;
        case SSA.RSSQLDT_NUMERIC:
            return Types.NUMERIC;
        case SSA.RSSQLDT_CHAR:
        case SSA.RSSQLDT_WCHAR:
            return Types.CHAR;
        case SSA.RSSQLDT_VARCHAR:
        case SSA.RSSQLDT_WVARCHAR:
            return Types.VARCHAR;
        case SSA.RSSQLDT_LONGVARCHAR:
        case SSA.RSSQLDT_WLONGVARCHAR:
            return Types.LONGVARCHAR;
        case SSA.RSSQLDT_DATE:
            return Types.DATE;
        case SSA.RSSQLDT_TIME:
            return Types.TIME;
        case SSA.RSSQLDT_TIMESTAMP:
            return Types.TIMESTAMP;
        case SSA.RSSQLDT_BINARY:
            return Types.BINARY;
        case SSA.RSSQLDT_VARBINARY:
            return Types.VARBINARY;
        case SSA.RSSQLDT_LONGVARBINARY:
            return Types.LONGVARBINARY;
        default:
            return Types.OTHER;
        } //switch
    }//solidType2JdbcType
}//class
