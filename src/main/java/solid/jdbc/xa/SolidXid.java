package solid.jdbc.xa;

import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.transaction.xa.Xid;

/**
 * An Xid in the form sent to and received from the server: big-endian int format id, int gtrid
 * length, int bqual length, then the gtrid bytes and the bqual bytes.
 */
public class SolidXid implements Xid
{
	private final int formatId;
	private final byte[] gtrid;
	private final byte[] bqual;

	public SolidXid(int formatId, byte[] gtrid, byte[] bqual)
	{
		this.formatId = formatId;
		this.gtrid = gtrid;
		this.bqual = bqual;
	}

	/**
	 * Parses the layout written by getSolidFormat.
	 */
	public SolidXid(byte[] solidFormat)
	{
		ByteBuffer b = ByteBuffer.wrap(solidFormat);
		formatId = b.getInt();
		gtrid = new byte[b.getInt()];
		bqual = new byte[b.getInt()];
		b.get(gtrid);
		b.get(bqual);
	}

	public byte[] getSolidFormat()
	{
		return ByteBuffer.allocate(12 + gtrid.length + bqual.length)
			.putInt(formatId).putInt(gtrid.length).putInt(bqual.length)
			.put(gtrid).put(bqual).array();
	}

	public int getFormatId()
	{
		return formatId;
	}

	public byte[] getGlobalTransactionId()
	{
		return gtrid;
	}

	public byte[] getBranchQualifier()
	{
		return bqual;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof SolidXid)) return false;
		SolidXid x = (SolidXid) o;
		return formatId == x.formatId && Arrays.equals(gtrid, x.gtrid) && Arrays.equals(bqual, x.bqual);
	}

	public int hashCode()
	{
		return 31 * (31 * formatId + Arrays.hashCode(gtrid)) + Arrays.hashCode(bqual);
	}
}
