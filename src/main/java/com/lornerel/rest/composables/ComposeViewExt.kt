/*
 * Adds a ComposeView extension that disposes the composition when the given lifecycle owner is
 * destroyed, then sets the view's content.
 */
package com.lornerel.rest.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LifecycleOwner

fun ComposeView.setLifecycleAwareContent(
    lifecycleOwner: LifecycleOwner,
    content: @Composable () -> Unit
) {
    // The strategy is set before setContent so the first composition already follows it.
    setViewCompositionStrategy(
        ViewCompositionStrategy.DisposeOnLifecycleDestroyed(lifecycleOwner)
    )
    setContent { content() }
}
