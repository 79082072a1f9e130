package ssa;

/**
 * Scrambles the password for the connect request, each byte chained to the one before it. Without
 * encryption the bytes are sent as they are.
 */
final class s_Crypt
{
	private final byte[] key;
	private final boolean encrypt;

	s_Crypt(byte[] key, boolean useEncryption)
	{
		this.key = key;
		encrypt = useEncryption;
	}

	int outLength(int inlen)
	{
		return inlen;
	}

	int s_encrypt(byte[] in, byte[] out)
	{
		int c = key.length;
		for (int i = 0; i < in.length; i++)
		{
			c = encrypt ? (in[i] ^ (c * 31 + 0x5A + i)) & 0xFF : in[i];
			out[i] = (byte)c;
		}
		return in.length;
	}
}
