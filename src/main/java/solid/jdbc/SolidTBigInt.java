package solid.jdbc;

import ssa.SSA_STMT;

/* BIGINT: SolidTI without a width limit on the values set. */
class SolidTBigInt extends SolidTI
{
	SolidTBigInt(SolidConnection con, int col, SSA_STMT stmt)
	{
		super(con, col, stmt, -1L);
	}
}
