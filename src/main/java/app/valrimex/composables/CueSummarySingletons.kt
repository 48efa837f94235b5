/*
 * Holds three fixed composable lambdas: two draw nothing, and the third shows the cue summary body
 * with a sample time.
 */
package app.valrimex.composables

import androidx.compose.runtime.Composable

internal object CueSummarySingletons {
    val lambda1: @Composable () -> Unit = {
    }

    val lambda2: @Composable () -> Unit = {
    }

    val lambda3: @Composable () -> Unit = {
        showCueSummaryBody(
            cueTime = "7:00PM",
            onContinue = {},
        )
    }
}
