package solid.jdbc;

/**
 * Properties of one result column or parameter, as read by SolidStatement.s_createColProp and
 * s_createParamProp. s_ci_sqltype is the server type code, which SolidConst.solidType2JdbcType
 * maps to java.sql.Types. s_ci_name is null for parameters.
 */
final class SolidColProp
{
	int s_ci_type;
	int s_ci_sqltype;
	int s_ci_len;
	int s_ci_scale;
	boolean s_ci_nullable;
	int s_ci_precision;
	String s_ci_name;
}
