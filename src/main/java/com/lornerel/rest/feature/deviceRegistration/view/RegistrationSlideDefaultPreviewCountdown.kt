/*
 * Counts a state down from the given length to 1 every ten seconds, then repeats without end.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun runCountdown(
    timerLengthMinutes: Int,
    remainingTime: MutableState<Int>
) {
    var i = 0
    while (true) {
        // With 10, i=0 gives 10, i=9 gives 1, and i=10 wraps back to 10.
        remainingTime.value =
            timerLengthMinutes - i % timerLengthMinutes
        delay(10000)
        i++
    }
}
