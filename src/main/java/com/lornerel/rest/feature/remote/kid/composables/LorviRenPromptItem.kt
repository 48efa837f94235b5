/*
 * Puts the prompt as one full-width item in a lazy list, padded horizontally. It reads the prompt
 * state, hands submit and dismiss straight through, and builds the callback that logs the prompt
 * as seen.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.lorviren.LorviRenPromptViewModel
import com.lornerel.rest.feature.feedback.LorviRenPromptForState
import com.lornerel.rest.feature.feedback.LorviRenType

private class LorviRenPromptItem(
    val model: LorviRenPromptViewModel,
    val onSubmit: (rating: Int, type: LorviRenType) -> Unit,
    val onDismiss: () -> Unit,
    val state: State<LorviRenPromptViewModel.UiState>,
) {
    @Composable
    fun LazyItemScope.Item() {
        LorviRenPromptForState(
            state = state.readLorviRenState(),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = DefaultPadding),
            onSubmit = onSubmit,
            onDismiss = onDismiss,
            onSeen = remember(model) { LogSeenAction(model) },
        )
    }
}
