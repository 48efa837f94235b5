/*
 * Toddler lock settings: a turn-on mode plus on and off times.
 */
package co.vallenor.rest.domain.device.state

import app.util.kotlin.TimeOfDay

data class ToddlerLockState(
    val turnOnMode: TurnOnMode,
    val onAt: TimeOfDay,
    val offAt: TimeOfDay
)
