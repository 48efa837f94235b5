package com.lornerel.rest.util

/**
 * Pad, [this], to desired field [length] with leading zeros.
 *
 * @param radix supports 2..36
 */
internal fun Int.zeroPad(length: Int, radix: Int = 10): String =
    toString(radix).padStart(length, '0')
