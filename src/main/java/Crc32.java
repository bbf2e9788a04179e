/**
 * <tt>Crc32</tt> computes cyclic redundancy check values for given
 * data using the <b>CRC-32</b> algorithm.
 */
public final class Crc32
{
	/**
	 * A table of size 256 of remainders obtained using intermediate polynomial
	 * division result computations, as if the longword contents were a 32-bit
	 * octet number one octet at a time.
	 */
	private static int[] crcTable;

	/**
	 * Initializes the CRC table. Should be called before <code>crc32()</code> to avoid exceptions.
	 */
	public static final void initCrcTable()
	{
		crcTable = new int[256];
		buildCrcTable();
	}

	/**
	 * Returns the cyclic redundancy check value for the given data, using
	 * <b>CRC-32</b> algorithm.
	 * @param buf       buffer containing data
	 * @param startPntr position in <code>buf</code> from which calculations should begin
	 * @param length    number of bytes from <code>buf</code> to process
	 * @return CRC-32 value as int
	 */
	public static final int crc32(byte[] buf, int startPntr, int length)
	{
		// The register starts at all ones and is complemented at the end, so a zero length returns
		// 0. Bytes are read from startPntr through startPntr + length - 1.
		int crc32 = -1,
		    ptr = 0;

		while (ptr < length)
		{
			int rpoly;
            // This signed shift acts as an unsigned one. Clearing the sign bit before the shift
            // and setting bit 23 after it gives the same result as crc32 >>> 8.
            if (crc32 >= 0)
                rpoly = crc32 >> 8;
            else
                rpoly = ((crc32 ^ 0x80000000) >> 8) | 0x00800000;
            // The table index is the low byte of the register XOR the next input byte.
            crc32 = (crc32 ^ buf[startPntr + ptr++]) & 0xFF;
            crc32 = crcTable[crc32] ^ rpoly;
        }

		return ~crc32;
	}

	/**
	 * Heart of the cyclic redundancy check calculation. Here, a table is
	 * constructed so that we can perform the CRC calculation in one-byte-
	 * at-a-time chunks, rather than bit-by-bit.
	 */
	private static void buildCrcTable()
	{
		// crc 32
		final int poly = 0xEDB88320;

		int i = 0, crc;

		// Each entry is byte i after eight shift-and-XOR rounds with the reflected polynomial.
		while (i < 256)
		{
			crc = i;
			int j = 0;
			while (j < 8)
			{
				if ((crc & 0x00000001) != 0)
				{
					// Clearing bit 31 after the signed shift makes this a logical shift right by
					// one.
					int rc = crc >> 1;
					if (rc < 0)
						rc = rc ^ 0x80000000;
					crc = poly ^ rc;
				}
				else
				{
					int rc = crc >> 1;
					if (rc < 0)
						rc = rc ^ 0x80000000;
					crc = rc;
				}
				j++;
			}
			crcTable[i] = crc;
			i++;
		}
	}
}
