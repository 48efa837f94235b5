package com.lornerel.rest.sip.media;

import java.io.IOException;

/**
 * Simple interface to allow any object of a matching implementation to decode a byte to a short array
 */

public interface Decoder
{
    /**
     * Decodes the array b containing count number of bytes starting at index off to a short array starting
     * at 0. The return value indicates the number of short values decoded, which should be the same as the input
     * @param s the decoded samples
     * @param b the encoded bytes
     * @param count the number of bytes to decode
     * @param off the start index in b
     * @return the number of decoded samples
     * @throws IOException
     */

    int decode(short[] s, byte[] b, int count, int off) throws IOException;

    /**
     * Returns the number of decoded samples produced for the given number of encoded samples.
     *
     * @param codedSamples The number of encoded samples.
     * @return The number of decoded samples.
     */
    int getSampleCount(int codedSamples);
}
