/*
 * Returns a counter that restarts at 0 whenever enabled changes and, while enabled, rises by one
 * after each delay in turn.
 */
package slideshow

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun launchDelayedCounts(
    enabled: Boolean,
    vararg delayMs: Long,
): Int {
    val value = remember(enabled) { mutableStateOf(0) }

    androidx.compose.runtime.LaunchedEffect(enabled) {
        if (!enabled) return@LaunchedEffect
        for (delay in delayMs) {
            // Delays run one after another, so 100 and 200 give 1 at 100 ms and 2 at 300 ms.
            kotlinx.coroutines.delay(delay)
            value.value++
        }
    }

    return value.value
}
