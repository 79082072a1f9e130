package solid.jdbc;

/* WCHAR, WVARCHAR and LONG WVARCHAR: SolidTC, with the long data put as UNICODE. */
class SolidTW extends SolidTC
{
	SolidTW(SolidConnection con, int col, SolidStatement st, SolidColProp colprop)
	{
		super(con, col, st, colprop);
	}

	int getInstanceType() { return TW; }
}
