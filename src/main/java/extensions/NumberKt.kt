package extensions

/**
 * A missing number counts as zero.
 */
fun Int?.orZero(): Int = this ?: 0

fun Long?.orZero(): Long = this ?: 0L

fun Float?.orZero(): Float = this ?: 0f

fun Double?.orZero(): Double = this ?: 0.0

fun UShort?.orZero(): UShort = this ?: 0u
