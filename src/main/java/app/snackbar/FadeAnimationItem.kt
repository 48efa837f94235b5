/*
 * Pairs a key with a composable wrapper that renders the given children content.
 */
package app.snackbar

import androidx.compose.runtime.Composable

internal data class FadeInFadeOutAnimationItem<T>(
    val key: T,
    val transition: @Composable (children: @Composable () -> Unit) -> Unit,
)
