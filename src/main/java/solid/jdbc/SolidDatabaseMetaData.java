/* Shell: compiles only; filled by issue 4 (Stored procedures and database metadata). */
package solid.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

public class SolidDatabaseMetaData implements DatabaseMetaData
{
	SolidConnection s_connection;

	SolidDatabaseMetaData(SolidConnection con)
	{
		s_connection = con;
	}

	public boolean allProceduresAreCallable() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean allTablesAreSelectable() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public String getURL() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getUserName() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean isReadOnly() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean nullsAreSortedHigh() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean nullsAreSortedLow() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean nullsAreSortedAtStart() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean nullsAreSortedAtEnd() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public String getDatabaseProductName() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getDatabaseProductVersion() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getDriverName() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getDriverVersion() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public int getDriverMajorVersion() { return 0; }
	public int getDriverMinorVersion() { return 0; }
	public boolean usesLocalFiles() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean usesLocalFilePerTable() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsMixedCaseIdentifiers() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean storesUpperCaseIdentifiers() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean storesLowerCaseIdentifiers() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean storesMixedCaseIdentifiers() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public String getIdentifierQuoteString() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getSQLKeywords() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getNumericFunctions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getStringFunctions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getSystemFunctions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getTimeDateFunctions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getSearchStringEscape() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getExtraNameCharacters() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean supportsAlterTableWithAddColumn() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsColumnAliasing() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean nullPlusNonNullIsNull() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsConvert() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsConvert(int i, int n) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsTableCorrelationNames() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsExpressionsInOrderBy() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsOrderByUnrelated() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsGroupBy() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsGroupByUnrelated() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsGroupByBeyondSelect() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsLikeEscapeClause() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsMultipleResultSets() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsMultipleTransactions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsNonNullableColumns() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsMinimumSQLGrammar() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsCoreSQLGrammar() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsExtendedSQLGrammar() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsANSI92FullSQL() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsOuterJoins() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsFullOuterJoins() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsLimitedOuterJoins() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public String getSchemaTerm() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getProcedureTerm() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public String getCatalogTerm() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean isCatalogAtStart() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public String getCatalogSeparator() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean supportsSchemasInDataManipulation() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsCatalogsInDataManipulation() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsPositionedDelete() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsPositionedUpdate() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsSelectForUpdate() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsStoredProcedures() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsSubqueriesInComparisons() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsSubqueriesInExists() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsSubqueriesInIns() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsCorrelatedSubqueries() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsUnion() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsUnionAll() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public int getMaxBinaryLiteralLength() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxCharLiteralLength() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxColumnNameLength() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxColumnsInGroupBy() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxColumnsInIndex() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxColumnsInOrderBy() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxColumnsInSelect() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxColumnsInTable() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxConnections() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxCursorNameLength() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxIndexLength() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxSchemaNameLength() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxProcedureNameLength() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxCatalogNameLength() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxRowSize() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public int getMaxStatementLength() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxStatements() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxTableNameLength() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxTablesInSelect() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getMaxUserNameLength() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getDefaultTransactionIsolation() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public boolean supportsTransactions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsTransactionIsolationLevel(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public ResultSet getProcedures(String s, String s2, String s3) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getProcedureColumns(String s, String s2, String s3, String s4) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getTables(String s, String s2, String s3, String[] sa) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getSchemas() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getCatalogs() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getTableTypes() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getColumns(String s, String s2, String s3, String s4) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getColumnPrivileges(String s, String s2, String s3, String s4) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getTablePrivileges(String s, String s2, String s3) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getBestRowIdentifier(String s, String s2, String s3, int n, boolean b) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getVersionColumns(String s, String s2, String s3) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getPrimaryKeys(String s, String s2, String s3) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getImportedKeys(String s, String s2, String s3) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getExportedKeys(String s, String s2, String s3) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getCrossReference(String s, String s2, String s3, String s4, String s5, String s6) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getTypeInfo() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getIndexInfo(String s, String s2, String s3, boolean b, boolean b2) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean supportsResultSetType(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsResultSetConcurrency(int i, int n) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean ownUpdatesAreVisible(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean ownDeletesAreVisible(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean ownInsertsAreVisible(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean othersUpdatesAreVisible(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean othersDeletesAreVisible(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean othersInsertsAreVisible(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean updatesAreDetected(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean deletesAreDetected(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean insertsAreDetected(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsBatchUpdates() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public ResultSet getUDTs(String s, String s2, String s3, int[] ia) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public Connection getConnection() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean supportsSavepoints() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsNamedParameters() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsMultipleOpenResults() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsGetGeneratedKeys() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public ResultSet getSuperTypes(String s, String s2, String s3) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getSuperTables(String s, String s2, String s3) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getAttributes(String s, String s2, String s3, String s4) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean supportsResultSetHoldability(int i) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public int getResultSetHoldability() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getDatabaseMajorVersion() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getDatabaseMinorVersion() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getJDBCMajorVersion() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getJDBCMinorVersion() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public int getSQLStateType() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return 0; }
	public boolean locatorsUpdateCopy() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean supportsStatementPooling() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public RowIdLifetime getRowIdLifetime() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getSchemas(String s, String s2) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public ResultSet getClientInfoProperties() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getFunctions(String s, String s2, String s3) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getFunctionColumns(String s, String s2, String s3, String s4) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public ResultSet getPseudoColumns(String s, String s2, String s3, String s4) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean generatedKeyAlwaysReturned() throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
	public <T> T unwrap(Class<T> type) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return null; }
	public boolean isWrapperFor(Class<?> type) throws SQLException { s_connection.s_AddAndThrowError("IM001"); return false; }
}
