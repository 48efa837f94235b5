package app.util.kotlin

import co.vallenor.util.kotlin.LittleEndian
import java.math.BigInteger
import java.util.BitSet

/**
 * Only the low byte survives toByte(). An empty BitSet is 0 because toByteArray() is then empty.
 */
internal fun BitSet.toByteValue() = when {
    isEmpty -> 0
    else -> LittleEndian.readUnsignedByte(toByteArray())
}.toByte()

internal fun BitSet.toIntValue() = when {
    // length() is the highest set bit plus one, so bits {0, 7} give length 8 and read as 0x81 =
    // 129.
    length() == Byte.SIZE_BITS -> LittleEndian.readUnsignedByte(toByteArray()).toInt()
    length() == Short.SIZE_BITS -> LittleEndian.readUnsignedShort(toByteArray())
    else -> when {
        // An empty BitSet gives a zero-length array, which BigInteger rejects, so it maps to 0
        // first. toByteArray() is little-endian, BigInteger reads big-endian.
        isEmpty -> 0
        else -> BigInteger(1, toByteArray().reversedArray()).toInt()
    }
}

/**
 * converts the BitSet to an Int
 * this is little endian
 */
internal fun BitSet.toLittleEndianInt() = when {
    // Empty maps to 0 because toByteArray() is then empty. A single byte is padded to the two
    // bytes read.
    isEmpty -> 0
    else -> LittleEndian.readUnsignedShort(toByteArray().copyOf(2))
}
