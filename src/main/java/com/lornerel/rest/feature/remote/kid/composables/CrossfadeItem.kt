/*
 * Shows the success state's crossfade state in a lazy item. Crossfade animates between values as
 * they change, and CrossfadeStateContent draws each value.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import uistate.KidRemoteUiState

internal class CrossfadeItem(
    private val success: KidRemoteUiState.Success
) {
    @Composable
    fun LazyItemScope.Content() {
        Crossfade(
            targetState = success.crossfadeState(),
            content = { state -> CrossfadeStateContent(state) },
        )
    }
}
