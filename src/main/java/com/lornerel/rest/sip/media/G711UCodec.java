package com.lornerel.rest.sip.media;

public class G711UCodec implements Encoder, Decoder
{
	/**
	 * Indexed by 13 bits of the sample (0..8191). Both tables are filled once in the static block
	 * and only read afterwards.
	 */
	private static byte[] table13to8 = new byte[8192];
	private static short[] table8to16 = new short[256];

	
	static
	{
		int sign, order, part;
		int init = 0x7f;

		// Each segment doubles the number of 13-bit inputs mapped to one code
		for (part = 0, order = 1; order <= 128; part += 16, order <<= 1)
		{
			sign = (order << 4)-16;
			for (int i = 0; i < 16; i++)
			{
				byte value = (byte) (init ^ (part + i));
				for (int j = 0; j < order; j++, sign++)
				{
					table13to8[sign] = value;
					table13to8[8191 - sign] = (byte) (value + 128);
				}
			}
		}
		
		for (part = 0, order = 0; order <= 7; part++, order += 1)
		{
			sign = order << 4;
			for (int i = 0; i < 16; i++)
			{
				part = ((16 + i) << order) - 16;
				table8to16[(i + sign) ^ init] = (short) (part << 3);
				// 65536 minus a non-negative value, cast to short, gives that value's negative.
				table8to16[(i + sign + 128) ^ init] = (short) (65536 - (part << 3));
				
			}
		}

	}

	@Override
	public int encode(short[] b16, int count, byte[] b8, int off)
	{

		for (int i = 0; i < count; i++, off++)
		{
			// The shift keeps the sign and the mask limits the index to 0..8191; for example, -1
			// gives 8191 and 8 gives 1.
			b8[off] = table13to8[(b16[i] >> 3) & 0x1fff]; 

		}

		return (count);
	}

	@Override
	public int decode(short[] b16, byte[] b8, int count, int off)
	{
		for (int i = 0; i < count; i++, off++)
		{
			b16[i] = table8to16[0xff & b8[off]];
		}
		return (count);
	}

	@Override
    public int getSampleCount(int codedSamples)
	{
		return (codedSamples);
	}
}
