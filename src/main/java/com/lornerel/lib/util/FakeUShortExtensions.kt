package com.lornerel.lib.util

/**
 * Returns the 16 bit int value shifted to the right as a unsigned Byte value.
 */
val Int.fromFakeShort : Int
    get() = this shr 8

/**
 * Returns the 8 bit int value, representing an unsigned byte, shifted to the left as a fake unsigned Short value.
 */
val Int.toFakeShort : Int
    get() = this shl 8
