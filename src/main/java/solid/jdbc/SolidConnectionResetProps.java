package solid.jdbc;

/**
 * Session settings taken when a pooled connection is first opened; SolidConnection.resetConnection
 * restores them. isolation is a JDBC isolation level.
 */
final class SolidConnectionResetProps
{
	String catalog;
	int isolation;
	boolean isReadOnly;
	boolean autoCommit;
	String schema;
}
