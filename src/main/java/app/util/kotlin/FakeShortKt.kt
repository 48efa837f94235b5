package app.util.kotlin

/**
 * shr is arithmetic, so a negative value stays negative.
 */
internal fun Int.fromFakeShort() = this.shr(8)

internal fun Int.toFakeShort() = this.shl(8)
/**
 * Masking with 0xFFFF keeps the short unsigned, so -1 becomes 0xFFFF and then 0xFFFF00.
 */
internal fun Short.toFakeShort() = (toInt() and 0xFFFF).toFakeShort()

/**
 * The short read unsigned, so -1 becomes 0xFFFF.
 */
internal fun Short.toFakeShortUnsigned() = toInt() and 0xFFFF

internal fun UShort.toFakeShortUnsigned() = toInt()
