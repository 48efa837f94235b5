/*
 * Returns a count that rises by one after each delayMs entry elapses in turn, while launchKey is
 * true.
 */
package com.lornerel.rest.feature.deviceRegistration.composables.slideshow

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.delay

@Composable
fun launchDelayedCounts(launchKey: Boolean, delayMs: LongArray): Int {
    // Keyed on launchKey, so flipping it resets the count to 0.
    var count = remember(launchKey) { mutableStateOf(0) }

    LaunchedEffect(launchKey) {
        if (!launchKey) return@LaunchedEffect

        // Delays run back to back: [100, 200] gives 1 at 100 ms and 2 at 300 ms.
        delayMs.forEach { delayTime ->
            delay(delayTime)
            count.setCount(count.getCount() + 1)
        }
    }
    return count.getCount()
}

// region data helper funcs
private fun MutableState<Int>.getCount() = value

private fun MutableState<Int>.setCount(value: Int) {
    this.value = value
}
// endregion
