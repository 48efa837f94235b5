package com.lornerel.rest.feature.remote.superIot.view.momentscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Renders a captured composable as a list item.
 */
internal class ContentItemWrapper(
    private val content: @Composable () -> Unit
) {
    @Composable
    fun render(item: LazyItemScope) {
        // The item scope is not passed on; content runs without it.
        content.invoke()
    }
}
