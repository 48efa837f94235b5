/*
 * Reads unsigned little-endian values from byte arrays, masking each byte with 0xFF so that signed
 * Kotlin bytes become 0 to 255.
 */
package co.vallenor.util.kotlin

import java.io.IOException

object LittleEndian {

    fun readUnsignedByte(data: ByteArray): Short = (data[0].toInt() and 0xFF).toShort()

    fun readUnsignedShort(data: ByteArray): Int = readUnsignedShortAt(data, 0)

    /**
     * The low byte comes first: bytes 0x34, 0x12 give 0x1234, which is 4660. The data must have
     * index offset + 1, or the read throws ArrayIndexOutOfBoundsException.
     */
    fun readUnsignedShortAt(data: ByteArray, offset: Int): Int = (data[offset].toInt() and 0xFF) + ((data[offset + 1].toInt() and 0xFF) shl 8)

    class BufferUnderrunException : IOException()
}
