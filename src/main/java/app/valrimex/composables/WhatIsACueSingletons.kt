/*
 * Holds five fixed composable lambdas: three draw nothing, one draws a close icon, and one shows
 * the what-is-a-cue screen with an add action that does nothing.
 */
package app.valrimex.composables

import androidx.compose.runtime.Composable
import appbar.CloseNavigationIcon

internal object WhatIsACueSingletons {
    val lambda1: @Composable () -> Unit = {
    }

    val lambda2: @Composable () -> Unit = {
        CloseNavigationIcon()
    }

    val lambda3: @Composable () -> Unit = {
    }

    val lambda4: @Composable () -> Unit = {
    }

    val lambda5: @Composable () -> Unit = {
        WhatIsACueScreen(
            onAddACueClicked = {},
        )
    }
}
