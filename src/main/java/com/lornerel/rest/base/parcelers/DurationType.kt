/*
 * Converts stored numeric codes into duration kinds and back.
 */
package com.lornerel.rest.base.parcelers

enum class DurationType(val numericFixedValue: Int) {
    Finite(0),
    TrackEnd(1),
    Indefinite(2);

    companion object {
        fun from(numericFixedValue: kotlin.Int): DurationType {
            // Unmatched codes, such as -1, yield Indefinite instead of failing.
            return entries.firstOrNull { it.numericFixedValue == numericFixedValue } ?: Indefinite
        }
    }
}
