package app.util.text

/**
 * The number as text with leading zeros up to [length] digits; longer numbers are left whole.
 */
fun Int.zeroPadded(length: Int): String = toString().padStart(length, '0')
