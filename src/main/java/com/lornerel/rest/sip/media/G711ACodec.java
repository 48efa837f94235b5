/*
 * Implements the G.711 A-law codec with two lookup tables built once in a static initializer. One
 * maps the top 12 bits of a 16-bit sample to an 8-bit code; the other maps each of the 256 codes
 * back to a 16-bit sample. encode and decode each do one table lookup per sample, so
 * getSampleCount returns its argument unchanged. Instances hold no state of their own.
 */
package com.lornerel.rest.sip.media;

/**
 * Implement the G711a CODEC. This encapsulates the very short values tables used to implement a-law.
 */
public class G711ACodec implements Encoder, Decoder
{
	private static byte[] table12to8 = new byte[4096];
	private static short[] table8to16 = new short[256];

	static
	{
		int sign, order, part;
		int init = 0x00; /* 0x55 for G.711 */

		sign = 0;
		// After this XOR, init is 0x55, and every code written into both tables is XORed with it.
		init ^= 0x55;
		// Segment 0: the 16 smallest magnitudes map one to one, to codes 0..15 for the low indices
		// and 128..143 for the mirrored high indices near 4095.
		for (order = 0; order < 16; order++)
		{
			table12to8[order + sign] = (byte) (init ^ order);
			table12to8[4095 - order - sign] = (byte) (init ^ (order + 128));

		}
		// Each segment doubles the number of 12-bit inputs mapped to one code
		for (part = 1, order = 16; part <= 64; part <<= 1, order += 16)
		{
			// sign works as the running table index here. For part = 1 it starts at 16 and fills
			// 16 codes, one input each; for part = 2 it starts at 32, with two inputs per code.
			sign = part << 4;
			for (int i = 0; i < 16; i++)
			{
				byte value = (byte) (init ^ (order + i));
				for (int j = 0; j < part; j++, sign++)
				{
					table12to8[sign] = value;
					table12to8[4095 - sign] = (byte) (value + 128);
				}
			}

		}
		// Decoded segment 0 values are i << 4, and the negative half is stored as 65536 - part,
		// which wraps to a negative short.
		for (int i = 0; i < 16; i++)
		{
			part = (i << 4);
			table8to16[i ^ init] = (short) (part);
			table8to16[(i + 128) ^ init] = (short) (65536 - part);
		}
		for (order = 1; order <= 7; order++)
		{
			sign = order << 4;
			for (int i = 0; i < 16; i++)
			{
				// Example: for order 1 and i = 0, part = 16 << 4 = 256, so that code decodes to
				// 256 or -256.
				part = (16 + i) << (order + 3);
				table8to16[(i + sign) ^ init] = (short) (part);
				table8to16[(i + sign + 128) ^ init] = (short) (65536 - part);
			}
		}
	}

	public G711ACodec()
	{
	}

	@Override
	public int encode(short[] b16, int count, byte[] b8, int off)
	{

		for (int i = 0; i < count; i++, off++)
		{
			// The 0xffff mask makes the shift unsigned, so the index stays in 0..4095; for
			// example, -1 gives 4095 and 16 gives 1.
			b8[off] = table12to8[(b16[i] & 0xffff) >> 4]; 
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
