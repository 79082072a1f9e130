/*
 * An insertion-ordered map from integer codes to values that writes itself to an s_Rpc frame and
 * reads itself back. write sends each entry as its code followed by a value encoded according to
 * the wire type that s_getType derives from the code, then a 0 code; read loops until that 0 and
 * recurses for nested lists. Because entries are kept in insertion order, the order of the puts
 * fixes the order on the wire.
 */
package ssa;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A property list as the RPC carries it: codes with values whose wire type follows from the code
 * (see s_getType). Values are kept as Integer, String, Boolean, int[], String[], byte[], Long and
 * s_PropContainer.
 */
public class s_PropContainer extends LinkedHashMap<Integer, Object>
{
	public s_PropContainer()
	{
	}

	/**
	 * The wire type of a code: 0 long, 1 str, 2 bool, 3 long array, 4 str array, 5 bool array,
	 * 6 bytes, 7 64-bit as two longs, high first, 8 a nested property list.
	 */
	static int s_getType(int code)
	{
		// The type is the code divided by 2000 below 14000. For example, 6002 gives 3 (long
		// array), 14500 gives 7, and 15000 or more gives 8.
		return code < 14000 ? code / 2000 : (code < 15000 ? 7 : 8);
	}

	void s_putLong(int code, int v) { put(code, v); }
	void s_putBoolean(int code, boolean v) { put(code, v); }
	void s_putString(int code, String v) { put(code, v); }
	void s_putStringArray(int code, String[] v) { put(code, v); }
	void s_putLongArray(int code, int[] v) { put(code, v); }
	void s_putByte(int code, byte[] v) { put(code, v); }
	public void s_putBigInteger(int code, long v) { put(code, v); }
	public void s_putProli(int code, s_PropContainer v) { put(code, v); }

	s_PropContainer s_getProli(int code)
	{
		return (s_PropContainer)get(code);
	}

	public Integer s_getLong_as_Integer(int code)
	{
		return (Integer)get(code);
	}

	public void putAll(s_PropContainer other)
	{
		super.putAll(other);
	}

	/**
	 * Only nested containers are copied, recursively; arrays and other values are shared by
	 * reference with the original.
	 */
	s_PropContainer make_copy() throws IOException
	{
		s_PropContainer copy = new s_PropContainer();
		for (Map.Entry<Integer, Object> e : entrySet())
		{
			Object v = e.getValue();
			copy.put(e.getKey(), v instanceof s_PropContainer ? ((s_PropContainer)v).make_copy() : v);
		}
		return copy;
	}

	public void write(s_Rpc rpc) throws IOException
	{
		for (Map.Entry<Integer, Object> e : entrySet())
		{
			int code = e.getKey().intValue();
			Object v = e.getValue();
			rpc.s_write_int(code);
			// The cast in each case must match the stored value, so a value put under a code of
			// the wrong type fails here with a ClassCastException.
			switch (s_getType(code))
			{
				case 0: rpc.s_write_long(((Integer)v).intValue()); break;
				case 1: rpc.s_write_str((String)v); break;
				case 2: rpc.s_write_bool(((Boolean)v).booleanValue()); break;
				case 3: {
					int[] a = (int[])v;
					rpc.s_write_int(a.length);
					for (int i = 0; i < a.length; i++) rpc.s_write_long(a[i]);
					break;
				}
				case 4: {
					String[] a = (String[])v;
					rpc.s_write_int(a.length);
					for (int i = 0; i < a.length; i++) rpc.s_write_str(a[i]);
					break;
				}
				case 6: {
					byte[] a = (byte[])v;
					rpc.s_write_int(a.length);
					rpc.s_write_buf(a, a.length);
					break;
				}
				case 7: {
					// The 64-bit value is split into its high 32 bits followed by its low 32 bits;
					// for example, -1L goes out as -1 and then -1.
					long l = ((Long)v).longValue();
					rpc.s_write_long((int)(l >> 32));
					rpc.s_write_long((int)l);
					break;
				}
				// The nested list writes its own entries and its own 0 terminator, which the
				// recursive read consumes.
				case 8: ((s_PropContainer)v).write(rpc); break;
				default: throw new IOException("Unknown property type " + s_getType(code));
			}
		}
		// read stops at a 0 code, so code 0 cannot be used for an entry.
		rpc.s_write_int(0);
	}

	public static s_PropContainer read(s_Rpc rpc) throws IOException
	{
		s_PropContainer p = new s_PropContainer();
		int code;
		while ((code = rpc.s_read_int()) != 0)
		{
			switch (s_getType(code))
			{
				case 0: p.s_putLong(code, rpc.s_read_long()); break;
				case 1: p.s_putString(code, rpc.s_read_str()); break;
				case 2: p.s_putBoolean(code, rpc.s_read_bool()); break;
				case 3: {
					int[] a = new int[rpc.s_read_int()];
					for (int i = 0; i < a.length; i++) a[i] = rpc.s_read_long();
					p.s_putLongArray(code, a);
					break;
				}
				case 4: {
					String[] a = new String[rpc.s_read_int()];
					for (int i = 0; i < a.length; i++) a[i] = rpc.s_read_str();
					p.s_putStringArray(code, a);
					break;
				}
				case 6: {
					byte[] a = new byte[rpc.s_read_int()];
					rpc.s_read_buf(a, 0, a.length);
					p.s_putByte(code, a);
					break;
				}
				// Java evaluates the left operand first, so the high half is read before the low
				// half. Masking the low half keeps its sign from spreading into the high bits: -1
				// and -1 give (-1L << 32) | 0xFFFFFFFF = -1L.
				case 7: p.s_putBigInteger(code, (((long)rpc.s_read_long()) << 32) | (rpc.s_read_long() & 0xFFFFFFFFL)); break;
				case 8: p.s_putProli(code, read(rpc)); break;
				default: throw new IOException("Unknown property type " + s_getType(code));
			}
		}
		return p;
	}
}
