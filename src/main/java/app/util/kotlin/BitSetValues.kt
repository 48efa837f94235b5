package app.util.kotlin

import java.util.BitSet

/**
 * The low eight bits of the set as a byte; an empty set gives 0.
 */
fun toByteValue(bitSet: BitSet): Byte = bitSet.toByteArray().firstOrNull() ?: 0

/**
 * The low 32 bits of the set as an Int; an empty set gives 0.
 */
fun toIntValue(bitSet: BitSet): Int = bitSet.toLongArray().firstOrNull()?.toInt() ?: 0
