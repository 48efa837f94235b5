/*
 * Wraps a composable lambda so it renders as a lazy list item, and calls it unchanged on each
 * composition.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ContentSlotItem(
    private val content: @Composable () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        content.invoke()
    }
}
