/*
 * Answers DatabaseMetaData questions for one SolidConnection in three ways: fixed values, values
 * handed through from the connection, and result sets built by s_Query. s_Query prepares each SQL
 * text on the connection and binds its string arguments to the ? markers from left to right, so
 * every caller must pass them in the order the markers appear. The shared WHERE fragments hold
 * three markers each and use COALESCE, so a null argument either compares a column with itself or
 * becomes the pattern '%'. Kinds of object the server lacks are answered by a query with WHERE 1 =
 * 0, which returns no rows but keeps the result's column names and types. Interface constants such
 * as bestRowSession are joined into the SQL as literal numbers.
 */
package solid.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.Collections;

/**
 * The metadata of a connection. Fixed answers come from the driver's constants and the
 * connection; the catalog methods each run one query on the server's _SYSTEM views through a
 * PreparedStatement of the connection, with the names and patterns as parameters (null matches all).
 */
public class SolidDatabaseMetaData implements DatabaseMetaData
{
	/**
	 * Set once by the constructor; the URL, user, product, isolation and version answers all ask
	 * it, and getConnection returns it.
	 */
	SolidConnection s_connection;

	/** catalog, schema and table given as names */
	private static final String s_TAB = " WHERE TABLE_CAT = COALESCE(?, TABLE_CAT) AND TABLE_SCHEM = COALESCE(?, TABLE_SCHEM) AND TABLE_NAME = COALESCE(?, TABLE_NAME)";
	/** catalog given as a name, schema and table as patterns */
	private static final String s_PAT = " WHERE TABLE_CAT = COALESCE(?, TABLE_CAT) AND TABLE_SCHEM LIKE COALESCE(?, '%') AND TABLE_NAME LIKE COALESCE(?, '%')";
	/**
	 * Has the same shape as s_PAT, for procedures: the catalog is matched by name and the schema
	 * and procedure name as LIKE patterns, with three markers in that order.
	 */
	private static final String s_PROC = " WHERE PROCEDURE_CAT = COALESCE(?, PROCEDURE_CAT) AND PROCEDURE_SCHEM LIKE COALESCE(?, '%') AND PROCEDURE_NAME LIKE COALESCE(?, '%')";
	/**
	 * Ends with WHERE, so s_PK_IS, s_FK_IS or both joined by AND must follow; the three key
	 * methods differ only in which of them follow and in their ORDER BY.
	 */
	private static final String s_FK = "SELECT PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, PKCOLUMN_NAME, FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, FKCOLUMN_NAME,"
		+ " KEY_SEQ, UPDATE_RULE, DELETE_RULE, FK_NAME, PK_NAME, DEFERRABILITY FROM _SYSTEM.SYS_FORKEYS WHERE ";
	/**
	 * Matches the primary-key side by exact names, with three markers: catalog, schema, table.
	 */
	private static final String s_PK_IS = "PKTABLE_CAT = COALESCE(?, PKTABLE_CAT) AND PKTABLE_SCHEM = COALESCE(?, PKTABLE_SCHEM) AND PKTABLE_NAME = COALESCE(?, PKTABLE_NAME)";
	/**
	 * Holds the same three markers for the foreign-key side.
	 */
	private static final String s_FK_IS = "FKTABLE_CAT = COALESCE(?, FKTABLE_CAT) AND FKTABLE_SCHEM = COALESCE(?, FKTABLE_SCHEM) AND FKTABLE_NAME = COALESCE(?, FKTABLE_NAME)";

	/**
	 * Only keeps the connection; no query runs until a catalog method is called.
	 */
	SolidDatabaseMetaData(SolidConnection con)
	{
		s_connection = con;
	}

	/**
	 * Runs one catalog query with the strings as its parameters, in order.
	 */
	private ResultSet s_Query(String sql, String... par) throws SQLException
	{
		// Each call prepares a new statement and leaves it open, since in JDBC closing a statement
		// also closes the result set it produced, and that result set is what gets returned.
		PreparedStatement ps = s_connection.prepareStatement(sql);
		// Marker i + 1 takes par[i], so the count of strings must equal the count of markers:
		// getColumns, for example, passes four strings, three for s_PAT and one for the
		// COLUMN_NAME marker.
		for (int i = 0; i < par.length; i++) ps.setString(i + 1, par[i]);
		return ps.executeQuery();
	}

	/**
	 * Both are false, so the driver does not promise that every listed procedure or table is
	 * usable by the current user.
	 */
	public boolean allProceduresAreCallable() throws SQLException { return false; }
	public boolean allTablesAreSelectable() throws SQLException { return false; }
	/**
	 * These answers are asked of the connection on each call rather than kept here.
	 */
	public String getURL() throws SQLException { return s_connection.getSolidURL(); }
	public String getUserName() throws SQLException { return s_connection.getSolidUserName(); }
	public boolean isReadOnly() throws SQLException { return s_connection.isReadOnly(); }
	public boolean nullsAreSortedHigh() throws SQLException { return false; }
	/**
	 * Of the four null-ordering answers only this one is true: nulls count as lower than any
	 * value.
	 */
	public boolean nullsAreSortedLow() throws SQLException { return true; }
	public boolean nullsAreSortedAtStart() throws SQLException { return false; }
	public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
	public String getDatabaseProductName() throws SQLException { return s_connection.getSolidProductName(); }
	public String getDatabaseProductVersion() throws SQLException { return s_connection.getSolidProductVersion(); }
	public String getDriverName() throws SQLException { return SolidConst.DRIVER_NAME; }
	public String getDriverVersion() throws SQLException { return SolidConst.DRIVER_VERSION; }
	public int getDriverMajorVersion() { return SolidConst.DRIVER_MAJOR_VERSION; }
	public int getDriverMinorVersion() { return SolidConst.DRIVER_MINOR_VERSION; }
	public boolean usesLocalFiles() throws SQLException { return false; }
	public boolean usesLocalFilePerTable() throws SQLException { return false; }
	public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
	/**
	 * Unquoted identifiers are stored in upper case, while the quoted answers below keep mixed
	 * case as written.
	 */
	public boolean storesUpperCaseIdentifiers() throws SQLException { return true; }
	public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
	public boolean storesMixedCaseIdentifiers() throws SQLException { return false; }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return true; }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return true; }
	/**
	 * The double quote quotes identifiers, which fits the quoted-identifier answers above.
	 */
	public String getIdentifierQuoteString() throws SQLException { return "\""; }
	public String getSQLKeywords() throws SQLException { return ""; }
	/**
	 * The function lists are comma-separated names with no spaces.
	 */
	public String getNumericFunctions() throws SQLException { return "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,MOD,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN,TRUNCATE"; }
	public String getStringFunctions() throws SQLException { return "ASCII,CHAR,CONCAT,INSERT,LCASE,LEFT,LENGTH,LOCATE,LTRIM,REPEAT,REPLACE,RIGHT,RTRIM,SPACE,SUBSTRING,UCASE"; }
	public String getSystemFunctions() throws SQLException { return "DATABASE,IFNULL,USER"; }
	public String getTimeDateFunctions() throws SQLException { return "CURDATE,CURTIME,DAYNAME,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,HOUR,MINUTE,MONTH,MONTHNAME,NOW,QUARTER,SECOND,TIMESTAMPADD,TIMESTAMPDIFF,WEEK,YEAR"; }
	/**
	 * A backslash is reported as the escape character for _ and % in the pattern arguments of the
	 * catalog methods.
	 */
	public String getSearchStringEscape() throws SQLException { return "\\"; }
	public String getExtraNameCharacters() throws SQLException { return ""; }
	public boolean supportsAlterTableWithAddColumn() throws SQLException { return true; }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { return true; }
	public boolean supportsColumnAliasing() throws SQLException { return true; }
	public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
	public boolean supportsConvert() throws SQLException { return true; }
	/** The server's table of conversions is not reachable from here, so this is the general answer. */
	public boolean supportsConvert(int fromType, int toType) throws SQLException { return true; }
	public boolean supportsTableCorrelationNames() throws SQLException { return true; }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
	public boolean supportsExpressionsInOrderBy() throws SQLException { return true; }
	public boolean supportsOrderByUnrelated() throws SQLException { return true; }
	public boolean supportsGroupBy() throws SQLException { return true; }
	public boolean supportsGroupByUnrelated() throws SQLException { return true; }
	public boolean supportsGroupByBeyondSelect() throws SQLException { return true; }
	public boolean supportsLikeEscapeClause() throws SQLException { return true; }
	public boolean supportsMultipleResultSets() throws SQLException { return false; }
	public boolean supportsMultipleTransactions() throws SQLException { return true; }
	public boolean supportsNonNullableColumns() throws SQLException { return true; }
	public boolean supportsMinimumSQLGrammar() throws SQLException { return true; }
	public boolean supportsCoreSQLGrammar() throws SQLException { return true; }
	public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { return true; }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
	public boolean supportsANSI92FullSQL() throws SQLException { return false; }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { return true; }
	public boolean supportsOuterJoins() throws SQLException { return true; }
	public boolean supportsFullOuterJoins() throws SQLException { return false; }
	public boolean supportsLimitedOuterJoins() throws SQLException { return true; }
	public String getSchemaTerm() throws SQLException { return "schema"; }
	public String getProcedureTerm() throws SQLException { return "procedure"; }
	public String getCatalogTerm() throws SQLException { return "catalog"; }
	/**
	 * Catalog names come first and are followed by a dot, as in CAT.SCHEMA.TABLE.
	 */
	public boolean isCatalogAtStart() throws SQLException { return true; }
	public String getCatalogSeparator() throws SQLException { return "."; }
	public boolean supportsSchemasInDataManipulation() throws SQLException { return true; }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { return true; }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { return true; }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { return true; }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return true; }
	/**
	 * Catalog support is not fixed: all five of these answers follow the connection's
	 * isCatalogSupp_ flag.
	 */
	public boolean supportsCatalogsInDataManipulation() throws SQLException { return s_connection.isCatalogSupp_; }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { return s_connection.isCatalogSupp_; }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { return s_connection.isCatalogSupp_; }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return s_connection.isCatalogSupp_; }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return s_connection.isCatalogSupp_; }
	public boolean supportsPositionedDelete() throws SQLException { return true; }
	public boolean supportsPositionedUpdate() throws SQLException { return true; }
	public boolean supportsSelectForUpdate() throws SQLException { return true; }
	public boolean supportsStoredProcedures() throws SQLException { return true; }
	public boolean supportsSubqueriesInComparisons() throws SQLException { return true; }
	public boolean supportsSubqueriesInExists() throws SQLException { return true; }
	public boolean supportsSubqueriesInIns() throws SQLException { return true; }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { return true; }
	public boolean supportsCorrelatedSubqueries() throws SQLException { return true; }
	public boolean supportsUnion() throws SQLException { return true; }
	public boolean supportsUnionAll() throws SQLException { return true; }
	/**
	 * Cursors stay open across a commit but not across a rollback, while statements survive both.
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return true; }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return true; }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return true; }
	/* 0 is "no limit or not known"; names are at most SolidConst.CLI_ID_LENGTH long */
	public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
	public int getMaxCharLiteralLength() throws SQLException { return 0; }
	public int getMaxColumnNameLength() throws SQLException { return SolidConst.CLI_ID_LENGTH; }
	public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
	public int getMaxColumnsInIndex() throws SQLException { return 0; }
	public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
	public int getMaxColumnsInSelect() throws SQLException { return 0; }
	public int getMaxColumnsInTable() throws SQLException { return 0; }
	public int getMaxConnections() throws SQLException { return 0; }
	public int getMaxCursorNameLength() throws SQLException { return SolidConst.CLI_ID_LENGTH; }
	public int getMaxIndexLength() throws SQLException { return 0; }
	public int getMaxSchemaNameLength() throws SQLException { return SolidConst.CLI_ID_LENGTH; }
	public int getMaxProcedureNameLength() throws SQLException { return SolidConst.CLI_ID_LENGTH; }
	public int getMaxCatalogNameLength() throws SQLException { return SolidConst.CLI_ID_LENGTH; }
	public int getMaxRowSize() throws SQLException { return 0; }
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
	public int getMaxStatementLength() throws SQLException { return 0; }
	public int getMaxStatements() throws SQLException { return 0; }
	public int getMaxTableNameLength() throws SQLException { return SolidConst.CLI_ID_LENGTH; }
	public int getMaxTablesInSelect() throws SQLException { return 0; }
	public int getMaxUserNameLength() throws SQLException { return SolidConst.CLI_ID_LENGTH; }
	/**
	 * The connection gives the server's default level in the server's own coding, and
	 * dbIsoLevelToJava turns it into a Connection constant.
	 */
	public int getDefaultTransactionIsolation() throws SQLException { return s_connection.dbIsoLevelToJava(s_connection.getSolidDefaultTransactionIsolation()); }
	public boolean supportsTransactions() throws SQLException { return true; }
	/** Read uncommitted is run as read committed. */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		// TRANSACTION_NONE and TRANSACTION_READ_UNCOMMITTED both give false, as does any other
		// number.
		return level == Connection.TRANSACTION_READ_COMMITTED || level == Connection.TRANSACTION_REPEATABLE_READ || level == Connection.TRANSACTION_SERIALIZABLE;
	}
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return true; }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
	{
		// The three strings fill the markers of s_PROC in order.
		return s_Query("SELECT PROCEDURE_CAT, PROCEDURE_SCHEM, PROCEDURE_NAME, RESERVED1, RESERVED2, RESERVED3, REMARKS, PROCEDURE_TYPE, SPECIFIC_NAME"
			+ " FROM _SYSTEM.SYS_PROCEDURES" + s_PROC + " ORDER BY PROCEDURE_CAT, PROCEDURE_SCHEM, PROCEDURE_NAME, SPECIFIC_NAME", catalog, schemaPattern, procedureNamePattern);
	}
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
	{
		// A fourth marker after s_PROC takes the column pattern, so four strings are bound, and
		// each procedure's rows come in ORDINAL_POSITION order.
		return s_Query("SELECT PROCEDURE_CAT, PROCEDURE_SCHEM, PROCEDURE_NAME, COLUMN_NAME, COLUMN_TYPE, DATA_TYPE, TYPE_NAME, PRECISION, LENGTH, SCALE,"
			+ " RADIX, NULLABLE, REMARKS, COLUMN_DEF, SQL_DATA_TYPE, SQL_DATETIME_SUB, CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE, SPECIFIC_NAME"
			+ " FROM _SYSTEM.SYS_PROCEDURE_COLUMNS" + s_PROC + " AND COLUMN_NAME LIKE COALESCE(?, '%')"
			+ " ORDER BY PROCEDURE_CAT, PROCEDURE_SCHEM, PROCEDURE_NAME, SPECIFIC_NAME, ORDINAL_POSITION", catalog, schemaPattern, procedureNamePattern, columnNamePattern);
	}
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
	{
		// When types is null this array is used as it is, and the query has only the three markers
		// of s_PAT.
		String[] par = { catalog, schemaPattern, tableNamePattern };
		String in = "";
		// Each entry of types adds one marker to an IN list: with {"TABLE", "VIEW"} the text gains
		// " AND TABLE_TYPE IN (?, ?)" and par becomes {catalog, schemaPattern, tableNamePattern,
		// "TABLE", "VIEW"}, five strings for five markers.
		if (types != null)
		{
			in = " AND TABLE_TYPE IN (" + String.join(", ", Collections.nCopies(types.length, "?")) + ")";
			// A new array is needed because the three-element one cannot grow; the first three
			// slots are filled again and types is copied in from index 3.
			par = new String[3 + types.length];
			par[0] = catalog; par[1] = schemaPattern; par[2] = tableNamePattern;
			System.arraycopy(types, 0, par, 3, types.length);
		}
		// The ORDER BY puts TABLE_TYPE first, so all rows of one kind come together.
		return s_Query("SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE, REMARKS, TYPE_CAT, TYPE_SCHEM, TYPE_NAME, SELF_REFERENCING_COL_NAME,"
			+ " REF_GENERATION FROM _SYSTEM.SYS_TABLES" + s_PAT + in + " ORDER BY TABLE_TYPE, TABLE_CAT, TABLE_SCHEM, TABLE_NAME", par);
	}
	public ResultSet getSchemas() throws SQLException
	{
		// Two nulls give every schema of every catalog.
		return getSchemas(null, null);
	}
	public ResultSet getCatalogs() throws SQLException
	{
		// DISTINCT leaves one row per catalog name, and the alias renames TABLE_CATALOG to
		// TABLE_CAT; the query has no markers, so nothing is bound.
		return s_Query("SELECT DISTINCT TABLE_CATALOG TABLE_CAT FROM _SYSTEM.SYS_SCHEMAS ORDER BY TABLE_CAT");
	}
	/** The kinds of table the server has; a constant of the server, so one row each in the query. */
	public ResultSet getTableTypes() throws SQLException
	{
		// The VALUES list is named T with a single column, TABLE_TYPE, so it can be selected and
		// sorted like a table.
		return s_Query("SELECT TABLE_TYPE FROM (VALUES ('GLOBAL TEMPORARY'), ('LOCAL TEMPORARY'), ('SYSTEM TABLE'), ('TABLE'), ('VIEW')) T(TABLE_TYPE) ORDER BY TABLE_TYPE");
	}
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		// Binds four strings, the three of s_PAT and the column pattern, and each table's columns
		// come in ORDINAL_POSITION order.
		return s_Query("SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, DATA_TYPE, TYPE_NAME, COLUMN_SIZE, BUFFER_LENGTH, DECIMAL_DIGITS,"
			+ " NUM_PREC_RADIX, NULLABLE, REMARKS, COLUMN_DEF, SQL_DATA_TYPE, SQL_DATETIME_SUB, CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE,"
			+ " SCOPE_CATALOG, SCOPE_SCHEMA, SCOPE_TABLE, SOURCE_DATA_TYPE, IS_AUTOINCREMENT, IS_GENERATEDCOLUMN FROM _SYSTEM.SYS_COLUMNS"
			+ s_PAT + " AND COLUMN_NAME LIKE COALESCE(?, '%') ORDER BY TABLE_CAT, TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION", catalog, schemaPattern, tableNamePattern, columnNamePattern);
	}
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
	{
		// Uses s_TAB, so schema and table must match exactly and only the column name is a
		// pattern; rows sort by column, then by privilege.
		return s_Query("SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, GRANTOR, GRANTEE, PRIVILEGE, IS_GRANTABLE FROM _SYSTEM.SYS_COLUMN_PRIVILEGES"
			+ s_TAB + " AND COLUMN_NAME LIKE COALESCE(?, '%') ORDER BY COLUMN_NAME, PRIVILEGE", catalog, schema, table, columnNamePattern);
	}
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		// Uses s_PAT, so schema and table are patterns here, unlike in getColumnPrivileges.
		return s_Query("SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, GRANTOR, GRANTEE, PRIVILEGE, IS_GRANTABLE FROM _SYSTEM.SYS_TABLE_PRIVILEGES"
			+ s_PAT + " ORDER BY TABLE_CAT, TABLE_SCHEM, TABLE_NAME, PRIVILEGE", catalog, schemaPattern, tableNamePattern);
	}
	/** The primary key, which holds for the session whatever the scope and nullability asked. */
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
	{
		// The sub-select keeps only the columns listed in SYS_KEYS for the same table as the outer
		// row c. bestRowSession and bestRowNotPseudo are int constants of DatabaseMetaData joined
		// in as literals and cast to SMALLINT. Only the three s_TAB markers are bound.
		return s_Query("SELECT CAST(" + bestRowSession + " AS SMALLINT) SCOPE, COLUMN_NAME, DATA_TYPE, TYPE_NAME, COLUMN_SIZE, BUFFER_LENGTH,"
			+ " CAST(DECIMAL_DIGITS AS SMALLINT) DECIMAL_DIGITS, CAST(" + bestRowNotPseudo + " AS SMALLINT) PSEUDO_COLUMN FROM _SYSTEM.SYS_COLUMNS c"
			+ s_TAB + " AND COLUMN_NAME IN (SELECT k.COLUMN_NAME FROM _SYSTEM.SYS_KEYS k WHERE k.TABLE_CAT = c.TABLE_CAT"
			+ " AND k.TABLE_SCHEM = c.TABLE_SCHEM AND k.TABLE_NAME = c.TABLE_NAME) ORDER BY ORDINAL_POSITION", catalog, schema, table);
	}
	/** The server updates no column by itself, so the set is empty. */
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
	{
		// WHERE 1 = 0 matches no row, yet the eight columns keep their names and types; the
		// catalog, schema and table arguments are never bound.
		return s_Query("SELECT CAST(NULL AS SMALLINT) SCOPE, COLUMN_NAME, DATA_TYPE, TYPE_NAME, COLUMN_SIZE, BUFFER_LENGTH,"
			+ " CAST(DECIMAL_DIGITS AS SMALLINT) DECIMAL_DIGITS, CAST(NULL AS SMALLINT) PSEUDO_COLUMN FROM _SYSTEM.SYS_COLUMNS WHERE 1 = 0");
	}
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		// Rows sort by COLUMN_NAME, and the position of each column within the key is in KEY_SEQ.
		return s_Query("SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, KEY_SEQ, PK_NAME FROM _SYSTEM.SYS_KEYS" + s_TAB + " ORDER BY COLUMN_NAME", catalog, schema, table);
	}
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
	{
		// Matches the given table as the foreign-key side and lists the keys it refers to, sorted
		// by the referenced table and then KEY_SEQ.
		return s_Query(s_FK + s_FK_IS + " ORDER BY PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, KEY_SEQ", catalog, schema, table);
	}
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
	{
		// Matches the given table as the primary-key side and lists the tables whose keys refer to
		// it.
		return s_Query(s_FK + s_PK_IS + " ORDER BY FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ", catalog, schema, table);
	}
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
	{
		// Binds six strings: the three parent strings fill s_PK_IS, then the three foreign strings
		// fill s_FK_IS, in the order the fragments are joined.
		return s_Query(s_FK + s_PK_IS + " AND " + s_FK_IS + " ORDER BY FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ", parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable);
	}
	public ResultSet getTypeInfo() throws SQLException
	{
		// Has no markers; rows sort by DATA_TYPE and, for equal DATA_TYPE, by SQL_DATA_TYPE from
		// high to low.
		return s_Query("SELECT TYPE_NAME, DATA_TYPE, PRECISION, LITERAL_PREFIX, LITERAL_SUFFIX, CREATE_PARAMS, NULLABLE, CASE_SENSITIVE, SEARCHABLE,"
			+ " UNSIGNED_ATTRIBUTE, FIXED_PREC_SCALE, AUTO_INCREMENT, LOCAL_TYPE_NAME, MINIMUM_SCALE, MAXIMUM_SCALE, SQL_DATA_TYPE, SQL_DATETIME_SUB,"
			+ " NUM_PREC_RADIX FROM _SYSTEM.SYS_TYPES ORDER BY DATA_TYPE, SQL_DATA_TYPE DESC");
	}
	/** approximate is ignored: the statistics columns stay null. */
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
	{
		// With unique true, NON_UNIQUE = FALSE is added so only unique indexes remain; with false
		// nothing is added and all are listed. Only the three markers of s_TAB are bound.
		return s_Query("SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, NON_UNIQUE, INDEX_QUALIFIER, INDEX_NAME, TYPE, ORDINAL_POSITION, COLUMN_NAME,"
			+ " ASC_OR_DESC, CARDINALITY, PAGES, FILTER_CONDITION FROM _SYSTEM.SYS_INDEXES" + s_TAB + (unique ? " AND NON_UNIQUE = FALSE" : "")
			+ " ORDER BY NON_UNIQUE, TYPE, INDEX_NAME, ORDINAL_POSITION", catalog, schema, table);
	}
	/**
	 * TYPE_SCROLL_SENSITIVE and any unknown number give false.
	 */
	public boolean supportsResultSetType(int type) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE; }
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
	{
		// A concurrency counts only together with a supported type, so TYPE_SCROLL_SENSITIVE with
		// CONCUR_READ_ONLY still gives false.
		return supportsResultSetType(type) && (concurrency == ResultSet.CONCUR_READ_ONLY || concurrency == ResultSet.CONCUR_UPDATABLE);
	}
	/**
	 * For every type, neither the program's own changes nor those of others are visible or
	 * detected.
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean updatesAreDetected(int type) throws SQLException { return false; }
	public boolean deletesAreDetected(int type) throws SQLException { return false; }
	public boolean insertsAreDetected(int type) throws SQLException { return false; }
	public boolean supportsBatchUpdates() throws SQLException { return true; }
	/** The server has no user-defined types: an empty set. */
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
	{
		return s_Query("SELECT TABLE_CAT TYPE_CAT, TABLE_SCHEM TYPE_SCHEM, TABLE_NAME TYPE_NAME, TABLE_NAME CLASS_NAME, CAST(NULL AS INTEGER) DATA_TYPE,"
			+ " REMARKS, CAST(NULL AS SMALLINT) BASE_TYPE FROM _SYSTEM.SYS_TABLES WHERE 1 = 0");
	}
	/**
	 * Returns the very connection this object was made for.
	 */
	public Connection getConnection() throws SQLException { return s_connection; }
	public boolean supportsSavepoints() throws SQLException { return false; }
	public boolean supportsNamedParameters() throws SQLException { return false; }
	public boolean supportsMultipleOpenResults() throws SQLException { return false; }
	public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
	/** No type hierarchies: an empty set. */
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
	{
		return s_Query("SELECT TABLE_CAT TYPE_CAT, TABLE_SCHEM TYPE_SCHEM, TABLE_NAME TYPE_NAME, TABLE_CAT SUPERTYPE_CAT, TABLE_SCHEM SUPERTYPE_SCHEM,"
			+ " TABLE_NAME SUPERTYPE_NAME FROM _SYSTEM.SYS_TABLES WHERE 1 = 0");
	}
	/** No table hierarchies: an empty set. */
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		return s_Query("SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_NAME SUPERTABLE_NAME FROM _SYSTEM.SYS_TABLES WHERE 1 = 0");
	}
	/** No user-defined types, so no attributes: an empty set. */
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
	{
		return s_Query("SELECT TABLE_CAT TYPE_CAT, TABLE_SCHEM TYPE_SCHEM, TABLE_NAME TYPE_NAME, COLUMN_NAME ATTR_NAME, DATA_TYPE, TYPE_NAME ATTR_TYPE_NAME,"
			+ " COLUMN_SIZE ATTR_SIZE, DECIMAL_DIGITS, NUM_PREC_RADIX, NULLABLE, REMARKS, COLUMN_DEF ATTR_DEF, SQL_DATA_TYPE, SQL_DATETIME_SUB,"
			+ " CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE, SCOPE_CATALOG, SCOPE_SCHEMA, SCOPE_TABLE, SOURCE_DATA_TYPE FROM _SYSTEM.SYS_COLUMNS WHERE 1 = 0");
	}
	/**
	 * Only HOLD_CURSORS_OVER_COMMIT is accepted, which fits getResultSetHoldability below.
	 */
	public boolean supportsResultSetHoldability(int holdability) throws SQLException { return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT; }
	public int getResultSetHoldability() throws SQLException { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
	/** From the server's code base number, major * 1000000 + minor * 1000 + the rest. */
	public int getDatabaseMajorVersion() throws SQLException { return s_connection.getServerCodeBaseInt() / 1000000; }
	/**
	 * Worked example: a code base of 6005012 gives 6005012 / 1000 = 6005, and 6005 % 1000 = 5,
	 * while the major version is 6005012 / 1000000 = 6.
	 */
	public int getDatabaseMinorVersion() throws SQLException { return s_connection.getServerCodeBaseInt() / 1000 % 1000; }
	public int getJDBCMajorVersion() throws SQLException { return 4; }
	public int getJDBCMinorVersion() throws SQLException { return 0; }
	/**
	 * sqlStateXOpen is the interface constant, so SQL states are reported in the X/Open form.
	 */
	public int getSQLStateType() throws SQLException { return sqlStateXOpen; }
	public boolean locatorsUpdateCopy() throws SQLException { return true; }
	public boolean supportsStatementPooling() throws SQLException { return true; }
	public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
	{
		// Binds two markers, the catalog by exact name and the schema as a pattern; the result
		// lists TABLE_SCHEM before TABLE_CATALOG.
		return s_Query("SELECT TABLE_SCHEM, TABLE_CATALOG FROM _SYSTEM.SYS_SCHEMAS WHERE TABLE_CATALOG = COALESCE(?, TABLE_CATALOG)"
			+ " AND TABLE_SCHEM LIKE COALESCE(?, '%') ORDER BY TABLE_CATALOG, TABLE_SCHEM", catalog, schemaPattern);
	}
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
	/** setClientInfo takes no properties: an empty set. */
	public ResultSet getClientInfoProperties() throws SQLException
	{
		return s_Query("SELECT TYPE_NAME NAME, PRECISION MAX_LEN, LITERAL_PREFIX DEFAULT_VALUE, LOCAL_TYPE_NAME DESCRIPTION FROM _SYSTEM.SYS_TYPES WHERE 1 = 0");
	}
	/** The procedures that return a value. */
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
	{
		// FUNCTION_TYPE is always functionResultUnknown cast to SMALLINT. procedureReturnsResult
		// is joined in as a literal to choose the procedures, and the three markers are those of
		// s_PROC.
		return s_Query("SELECT PROCEDURE_CAT FUNCTION_CAT, PROCEDURE_SCHEM FUNCTION_SCHEM, PROCEDURE_NAME FUNCTION_NAME, REMARKS,"
			+ " CAST(" + functionResultUnknown + " AS SMALLINT) FUNCTION_TYPE, SPECIFIC_NAME FROM _SYSTEM.SYS_PROCEDURES" + s_PROC
			+ " AND PROCEDURE_TYPE = " + procedureReturnsResult + " ORDER BY FUNCTION_CAT, FUNCTION_SCHEM, FUNCTION_NAME, SPECIFIC_NAME", catalog, schemaPattern, functionNamePattern);
	}
	/** The parameters of the procedures that getFunctions lists; an OUT parameter is functionColumnOut. */
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
	{
		// The CASE turns procedureColumnOut into functionColumnOut and passes every other kind
		// unchanged. The IN sub-select keeps only procedures of type procedureReturnsResult, the
		// same set getFunctions lists. Four markers are bound: those of s_PROC and the column
		// pattern.
		return s_Query("SELECT PROCEDURE_CAT FUNCTION_CAT, PROCEDURE_SCHEM FUNCTION_SCHEM, PROCEDURE_NAME FUNCTION_NAME, COLUMN_NAME,"
			+ " CAST(CASE COLUMN_TYPE WHEN " + procedureColumnOut + " THEN " + functionColumnOut + " ELSE COLUMN_TYPE END AS SMALLINT) COLUMN_TYPE,"
			+ " DATA_TYPE, TYPE_NAME, PRECISION, LENGTH, SCALE, RADIX, NULLABLE, REMARKS, CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE, SPECIFIC_NAME"
			+ " FROM _SYSTEM.SYS_PROCEDURE_COLUMNS" + s_PROC + " AND COLUMN_NAME LIKE COALESCE(?, '%') AND SPECIFIC_NAME IN"
			+ " (SELECT SPECIFIC_NAME FROM _SYSTEM.SYS_PROCEDURES WHERE PROCEDURE_TYPE = " + procedureReturnsResult + ")"
			+ " ORDER BY FUNCTION_CAT, FUNCTION_SCHEM, FUNCTION_NAME, SPECIFIC_NAME, ORDINAL_POSITION", catalog, schemaPattern, functionNamePattern, columnNamePattern);
	}
	/** The server has no pseudo columns: an empty set. */
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		return s_Query("SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, DATA_TYPE, COLUMN_SIZE, DECIMAL_DIGITS, NUM_PREC_RADIX,"
			+ " TABLE_NAME COLUMN_USAGE, REMARKS, CHAR_OCTET_LENGTH, IS_NULLABLE FROM _SYSTEM.SYS_COLUMNS WHERE 1 = 0");
	}
	public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
	/** Unwraps only to an interface this object implements. */
	public <T> T unwrap(Class<T> type) throws SQLException
	{
		// isInstance is true for this class and for each interface it implements, so
		// unwrap(DatabaseMetaData.class) returns this; any other class gets IM001 from the
		// connection, and the return after it only satisfies the compiler.
		if (type.isInstance(this))
			return type.cast(this);
		s_connection.s_AddAndThrowError("IM001");
		return null;
	}
	/**
	 * Uses the same test as unwrap, so it is true exactly when unwrap would return this object.
	 */
	public boolean isWrapperFor(Class<?> type) throws SQLException { return type.isInstance(this); }
}
