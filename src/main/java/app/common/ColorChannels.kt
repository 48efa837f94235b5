package app.common

// A channel is stored as an unsigned 16-bit value, 0xFFFF being full intensity.
fun fractionToShort(component: Float): Short {
    return encodeChannel(component).toShort()
}

fun shortToFraction(component: Short): Float {
    return decodeChannel(component)
}

/**
 * This truncates rather than rounds. 0.5 encodes to 32767, while toRawValue gives 32768.
 */
private fun encodeChannel(component: Float) = (component * 0xFFFF).toInt().toShort()
private fun decodeChannel(component: Short): Float = (component.toInt() and 0xFFFF) / 65535f
