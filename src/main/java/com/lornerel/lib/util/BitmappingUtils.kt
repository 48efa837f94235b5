package com.lornerel.lib.util

import java.math.BigInteger
import java.util.BitSet
import co.vallenor.util.kotlin.LittleEndian

fun BitSet.toInt() : Int {
    // Lengths of exactly 8 or 16 are read with LittleEndian. Other lengths go through BigInteger,
    // with the bytes reversed so they are read little-endian and unsigned.
    return if (length() == 8) LittleEndian.readUnsignedByte(toByteArray()).toInt() else if (length() == 16) LittleEndian.readUnsignedShort(toByteArray()) else if (isEmpty) 0 else BigInteger(1, toByteArray().reversedArray()).toInt()
}

fun BitSet.toByte() : Byte {
    // An empty BitSet gives an empty byte array, so it is handled first.
    return if (isEmpty) 0 else LittleEndian.readUnsignedByte(toByteArray()).toByte()
}

fun BitSet.toUShort() : Int {
    return if (isEmpty) 0 else LittleEndian.readUnsignedShort(toByteArray())
}
