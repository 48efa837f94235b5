@file:JvmName("IoTNightlightDeviceManagerKt")

package com.lornerel.rest.connectivity.iot

import kotlin.math.round

/**
 * Converts a value in the range 0-65535 to a percentage in the range 0-100
 */
fun Int.toPercentageUShort(): Int {
    // E.g. 32768 gives 50 and 65535 gives 100; out-of-range input isn't clamped.
    return round((this / 65535f) * 100).toInt()
}
