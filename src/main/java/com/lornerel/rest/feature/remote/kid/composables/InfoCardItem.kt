/*
 * Shows the success state's info card as an InfoCard, with the card's title as the main text and
 * its message as the subtitle.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lornerel.rest.composables.InfoCard
import uistate.KidRemoteUiState

internal class InfoCardItem(
    private val success: KidRemoteUiState.Success
) {
    @Composable
    fun LazyItemScope.Content() {
        InfoCard(
            text = success.infoCard().title(),
            subtitle = success.infoCard().message(),
        )
    }
}
