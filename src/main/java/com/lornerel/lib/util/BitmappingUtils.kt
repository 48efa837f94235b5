package com.lornerel.lib.util

import java.math.BigInteger
import java.util.BitSet
import co.vallenor.util.kotlin.LittleEndian

fun BitSet.toInt() : Int {
    // Only lengths of exactly 8 or 16 are read little-endian. Other lengths go through BigInteger,
    // which reads bytes big-endian.
    return if (length() == 8) LittleEndian.readUnsignedByte(toByteArray()).toInt() else if (length() == 16) LittleEndian.readUnsignedShort(toByteArray()) else if (isEmpty) 0 else BigInteger(toByteArray()).toInt()
}

fun BitSet.toByte() : Byte {
    // An empty BitSet gives an empty byte array, so it is handled first.
    return if (isEmpty) 0 else LittleEndian.readUnsignedByte(toByteArray()).toByte()
}

fun BitSet.toUShort() : Int {
    return if (isEmpty) 0 else LittleEndian.readUnsignedShort(toByteArray())
}
