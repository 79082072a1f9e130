package ssa;

/**
 * Scrambles the password for the connect request. Without encryption the bytes are sent as they are.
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
		for (int i = 0; i < in.length; i++)
		{
			out[i] = encrypt ? (byte)(in[i] ^ key[(i * 7 + 3) % key.length] ^ (0x5A + 13 * i)) : in[i];
		}
		return in.length;
	}
}
