/*
 * Builds the driver's SQLException and SQLWarning objects from SQL state strings, using two static
 * lookup tables of state, native error code and message. These can be overridden by retcode
 * mappings read from the server. flush_errormappings fills the shared errmap from a system table
 * once per version number, and get_errormapping copies matching entries out of it;
 * create_exception consults errmap only when mapping is requested. Messages built from the tables
 * get the fixed msghdr prefix, while mapped and passthrough exceptions keep their own text. A
 * backend passthrough error (code 13456) is parsed from its message text instead of being looked
 * up.
 */
package solid.jdbc;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Hashtable;

import ssa.SSA;
import ssa.SSA_DBC;
import ssa.SSA_STMT;
import ssa.SsaException;

final public class SolidError {
    // Tables of SQL states with their native error code and message text:
    // State | Native error | MessageText
    private static final String msghdr = "[Solid JDBC 7.0.0.7 Build 2013-08-27] ";

    /**
     * Rows are {SQL state, native error as decimal text, message}. GetMsg always reads messages
     * here, and GetNativeError reads codes here when mapping is off. Lookups scan in order and
     * stop at the first state match, so for the repeated "HY000" rows only the first row's code
     * and text are ever returned.
     */
    private static final String[][] cli_err_table = {
    { "01002", "0", "Disconnect Error (warning)" }, { "07006", "0", "Restricted data type attribute violation" },
            { "07008", "0", "Wrong number of descriptors, i.e., bound columns or parameters" },
            { "08001", "21306", "Unable to connect to data source" },
            { "08003", "25214", "Connection not open" },
            { "D8002", "25213", "Statement not open" },
            { "08004", "14506", "Data source rejected establishment of connection" },
            { "08005", "14506", "Connection switch, some session context may be lost" },
            { "08S01", "14518", "Communication link failure" },
            { "22003", "13072", "Numeric value out of range" },
            { "22005", "13039", "Error in assignment" }, { "22008", "0", "Datetime field overflow" },
            { "22012", "13009", "Division by zero" }, { "23000", "13058", "Integrity Constraint Violation" },
            { "D24000", "0", "Invalid cursor state" },
            { "28000", "14505", "Invalid authorization specification" },
            { "IM001", "0", "Driver does not support this function" },
            { "S0001", "13013", "Base table or view already exists" },
            { "S0002", "13011", "Base table not found" }, { "S0011", "13057", "Index already exists" },
            { "S0012", "13014", "Index not found" }, { "S0021", "13078", "Column already exists" },
            { "D0022", "13015", "Column not found" }, { "S1000", "14501", "General error" },
            { "D1002", "23502", "Invalid column number" }, { "D1009", "14526", "Invalid argument value" },
            { "S1010", "0", "SQL CLI function sequence error" },
            { "S1093", "0", "Invalid parameter number" }, { "S1094", "0", "Invalid scale value" },
            { "D1095", "0", "Null value" }, { "D1096", "0", "Not on Insert Row" },
            { "D1097", "0", "Not Supported" }, { "D1098", "0", "No Update Values set" },
            { "D1099", "0", "ResultSet is ReadOnly" }, { "D1100", "0", "ResultSet type is TYPE_FORWARD_ONLY" },
            { "D1101", "0", "Statement is closed" }, { "D1102", "0", "Generated row count instead of ResultSet" },
            { "D1103", "0", "Generated ResultSet instead of row count" },
            { "D1104", "0", "Invalid FetchDirection value" }, { "D1105", "0", "Parameters are not set" },
            { "D1106", "0", "DBMS does not support this function" }, { "D1107", "0", "No insert values set" },
            { "HY000", "10110", "XA transaction has not yet ended" },
            { "HY000", "10111", "XA transaction has ended" }, };
    /**
     * Read only by GetNativeError when mapping is requested, to pick the native code that is then
     * looked up in errmap. Its message column is not read; the text still comes from
     * cli_err_table.
     */
    private static final String[][] cli_mapping_err_table = {
    { "07006", "25405", "Restricted data type attribute violation" },
            { "08001", "21306", "Unable to connect to data source" },
            { "08003", "25214", "Connection not open" },
            { "08004", "14506", "Data source rejected establishment of connection" },
            { "08S01", "14518", "Communication link failure" },
            { "22003", "13072", "Numeric value out of range" },
            { "22005", "13039", "Error in assignment" }, { "D24000", "25418", "Invalid cursor state" },
            { "IM001", "25449", "Driver does not support this function" },
            { "S0022", "13015", "Column not found" }, { "S1000", "14501", "General error" },
            { "S1002", "23502", "Invalid column number" }, { "S1009", "14526", "Invalid argument value" },
            { "S1010", "25428", "SQL CLI function sequence error" },
            { "S1093", "25406", "Invalid parameter number" }, { "S1094", "25451", "Invalid scale value" },
            { "D1095", "25427", "Null value" }, { "D1096", "25452", "Not on Insert Row" },
            { "D1098", "25453", "No Update Values set" }, { "D1099", "25454", "ResultSet is ReadOnly" },
            { "D1100", "25455", "ResultSet type is TYPE_FORWARD_ONLY" }, { "D1101", "25456", "Statement is closed" },
            { "D1102", "25457", "Generated row count instead of ResultSet" },
            { "D1103", "25458", "Generated ResultSet instead of row count" },
            { "D1104", "25459", "Invalid FetchDirection value" }, { "D1105", "25460", "Parameters are not set" },
            { "D1106", "25461", "DBMS does not support this function" }, { "D1107", "25462", "No insert values set" },
            { "HY000", "10110", "XA transaction has not yet ended" },
            { "HY000", "10111", "XA transaction has ended" }, { "HYT00", "14529", "Timeout expired" }, };

    /**
     * Shared by all connections. It is keyed by Integer FROM_RETCODE, and each value is a
     * prototype SQLException whose text, state and code get_errormapping copies out instead of
     * handing it out directly.
     */
    private static Hashtable errmap = new Hashtable();
    /**
     * Starting at -1 lets the first flush with any version of 0 or more load the table; the value
     * only moves forward after a load completes.
     */
    private static int errmap_version = -1;

    // Get message from state table based on state string.
    // Return message if state match found, otherwise default message.
    private static String GetMsg(String state) {
        // Find matching state from state table and return message.
        for (int i = 0; i < cli_err_table.length; i++) {
            // Matching ignores case. state must not be null, or equalsIgnoreCase throws
            // NullPointerException.
            if (state.equalsIgnoreCase(cli_err_table[i][0])) {
                return cli_err_table[i][2];
            }
        }

        // No matching state, return default reply.
        return "Sorry, cannot find explanation for this error";
    }

    private static int GetNativeError(String state, boolean mapping_state) {
        String tab[][] = null;

        // Get table (true - mapping table, false - default state table)
        if (mapping_state) {
            tab = cli_mapping_err_table;
        } else {
            tab = cli_err_table;
        }

        // Find matching state from table and return native error.
        for (int i = 0; i < tab.length; i++) {
            if (state.equalsIgnoreCase(tab[i][0])) {
                // The code column is parsed on each call; an unknown state yields 0.
                return Integer.parseInt(tab[i][1]);
            }
        }

        // No matching state, return 0.
        return 0;
    }

    // Create SQLException based on SQL state.
    private static SQLException create_exception(String state, boolean mapping_state) {

        // Get native error
        int native_error = GetNativeError(state, mapping_state);
        SQLException except = null;

        // If mapping is requested, look up the error mapping.
        if (mapping_state) {
            // Passing null text skips the passthrough parse, so only a loaded errmap entry for
            // this native code can replace the table-built exception. For example, "08003" with
            // mapping gives 25214; if errmap has no 25214 entry, the result is the prefixed
            // "Connection not open" with state "08003" and code 25214.
            except = get_errormapping(native_error, null); // mapping
        }

        // Otherwise build it from the state tables.
        if (except == null) {
            // Fetch message from state table.
            String msg = GetMsg(state);

            // Construct the final error message.
            msg = msghdr + msg;

            // Create SQLException.
            except = new SQLException(msg, state, native_error);
        }

        // Return it.
        return except;
    }

    // Static functions to return SQLExceptions,
    // given SQL state.

    // Create a SQLException corresponding to the given SQL state.
    static SQLException s_Create(String state) {
        // Non-mapping variant: the native code comes from cli_err_table and errmap is not
        // consulted.
        return create_exception(state, false);
    }

    // Create a SQLException corresponding to the given
    // SQL state and the possibility for error mapping.
    static SQLException s_Create(String state, boolean mapping_state) {
        return create_exception(state, mapping_state);
    }

    // Create a SQLWarning corresponding to the given SQL state.
    private static SQLWarning create_warning(String state, boolean mapping_state) {

        // Fetch message from state table.
        String msg = GetMsg(state);

        // Construct the final error message.
        msg = msghdr + msg;

        // Create SQLWarning.
        return new SQLWarning(msg, state, 0);
    }

    // Create a SQLWarning corresponding to the given SQL state.
    static SQLWarning s_CreateWarning(String state) {
        // Warnings always carry native code 0 and the prefixed state-table message.
        return create_warning(state, false);
    }

    // Create a SQLWarning corresponding to the given SQL state
    // and the possibility for error mapping.
    static SQLWarning s_CreateWarning(String state, boolean mapping_state) {
        return create_warning(state, mapping_state);
    }

    /**
     * Synchronized on the class so concurrent connections cannot load errmap at the same time. The
     * query runs only when the caller's version is newer than the last loaded one. Rows are added
     * or overwritten but never removed.
     */
    static synchronized void flush_errormappings(SSA_DBC dbc, int version) {
        if (version <= errmap_version)
            return;

        int ret_code;
        String msgtext;
        SSA_STMT stmt = null;
        // One 5-byte buffer is reused for every row's TO_SQLSTATE. It is turned into a new String
        // per row using the platform default charset.
        byte cstate[] = new byte[5];
        try {
            stmt = dbc.AllocStmt();
            stmt.ExecDirect("SELECT FROM_RETCODE, TO_RETCODE, TO_SQLSTATE, TO_ERRORTEXT " +
                            "FROM _SYSTEM.SYS_SQL_RETCODE_MAPPINGS",
                            0);
            while (stmt.FetchNext()) {
                ret_code = stmt.GetIntegerData(1);
                int toRetCode = stmt.GetIntegerData(2);
                stmt.Get8BitStringData(3, 0, cstate, 5);
                msgtext = stmt.GetUNICODEData(4, 0, 254);
                // Columns 1 to 4 follow the SELECT list: the source retcode becomes the key, and
                // the target code, state and text are stored in the prototype.
                errmap.put(new Integer(ret_code), new SQLException(msgtext, new String(cstate), toRetCode));
            }
            stmt.FreeStmt(SSA.SSA_FREESTMT_DROP);
            stmt = null;

            // Reached only when every row was fetched and the statement freed. After an
            // SsaException or IOException, errmap_version stays unchanged, so a later call with
            // the same version retries; rows put before the failure remain in errmap.
            errmap_version = version;
        } catch (SsaException e) {
        } catch (IOException e) {
        }

        // stmt is non-null here only when an exception skipped the normal free, so the statement
        // is dropped on the failure path too. Errors from that drop are ignored.
        if (stmt != null) {
            try {
                stmt.FreeStmt(SSA.SSA_FREESTMT_DROP);
            } catch (SsaException e) {
            }
            stmt = null;
        }
    }

    /**
     * Returns null unless msg starts with the exact passthrough prefix.
     */
    static SQLException parse_passthru_error(String msg) {
        SQLException except = null;
        String err_state, err_msgtext;
        int err_native, begin, end;

        final String err_prefix = "SOLID Table Error 13456: Passthrough backend error: ";
        if (msg != null && msg.startsWith(err_prefix)) {
            try {

                msg = msg.substring(err_prefix.length()); // Delete prefix
                begin = msg.indexOf("SQLState=");
                end = msg.indexOf(",", begin + 9); // 9 == SQLState= length
                // Worked example: after the prefix,
                // "SQLState=42S02,NativeError=208,MessageText='Bad name'." gives begin 0, end 14
                // and state "42S02". The rest then yields native 208 and, after the trailing quote
                // and period are dropped, the text "Bad name".
                err_state = msg.substring(begin + 9, end);
                msg = msg.substring(end + 1);
                begin = msg.indexOf("NativeError=");
                end = msg.indexOf(",", begin + 12); // 12 ==
                // NativeError= length
                err_native = Integer.parseInt(msg.substring(begin + 12, end));
                msg = msg.substring(end + 1);
                begin = msg.indexOf("MessageText='");
                // A trailing quote and period are cut off. Without them, the text runs to the end
                // of the message and keeps any other trailing characters.
                if (msg.endsWith("'.")) {
                    end = msg.length() - 2;
                } else {
                    end = msg.length();
                }
                err_msgtext = msg.substring(begin + 13, end); // 13 == MessageText=' length

                except = new SQLException(err_msgtext, err_state, err_native);

            } catch (IndexOutOfBoundsException e) {
            } catch (NumberFormatException e) {
            }
        }
        // Any index or number error from malformed text is caught above, which leaves the result
        // null.
        return except;
    }

    static SQLException get_errormapping(int ret, String msgtext) {
        SQLException except = null;
        SQLException sqle;
        if (errmap != null) {
            // Code 13456 with text is parsed from the message instead of being looked up, so
            // errmap is never consulted for it.
            if (ret == 13456 && msgtext != null) {
                except = parse_passthru_error(msgtext);
            } else {
                sqle = (SQLException) errmap.get(new Integer(ret));
                if (sqle != null) {
                    // A fresh SQLException is built from the stored one's message, state and code.
                    // Each caller therefore gets its own instance with its own stack trace, and
                    // the shared prototype is never thrown or chained.
                    except = new SQLException(sqle.getMessage(), sqle.getSQLState(), sqle.getErrorCode());
                }
            }
        }
        return except;
    }
}
