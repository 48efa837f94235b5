package com.lornerel.rest.sip.media;

/**
 * Implementations write into b from off onward. The caller must size b to hold off plus the
 * returned number of bytes.
 */
public interface Encoder
{
    /**
     * Encodes the short array s containing count number of respresnetations of an audio signal starting at index 0 to
     * byte to the byte array b starting at index off. The return value indicates the number of bytes encoded, which
     * should be the same as the input.
     * @param s the samples to encode
     * @param count the number of samples
     * @param b the encoded bytes
     * @param off the start index in b
     * @return the number of encoded bytes
     */
    int encode(short[] s, int count, byte[] b, final int off);

    /**
     * Returns the number of samples that correspond to the given frame size.
     * @param sample_count the frame size
     * @return the number of samples
     */
    int getSampleCount(int sample_count);
}
