/*
 * Renders the prompt for the current prompt state in a lazy item. Type selection and dismissal go
 * to the callbacks given at construction. A seen-logging action built from the prompt view model
 * is passed along as logSeen.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.layout.h
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.lorviren.LorviRenPromptViewModel
import com.lornerel.rest.feature.feedback.LorviRenPromptForState
import com.lornerel.rest.feature.feedback.LorviRenType

internal class LorviRenItem(
    private val model: LorviRenPromptViewModel,
    private val onTypeSelected: (Int, LorviRenType) -> Unit,
    private val onDismiss: () -> Unit,
    private val promptState: State<LorviRenPromptViewModel.State>
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading value during composition subscribes this item to the state, so it recomposes
        // when the prompt state changes.
        val prompt = promptState.value
        // Keyed on model, so the same action instance is reused across recompositions until the
        // view model changes.
        val logSeenAction = remember (model) { LorviRenLogSeenAction(model) }
        LorviRenPromptForState(
            state = prompt,
            modifier = Modifier.h(),
            onSelected = onTypeSelected,
            onDismiss = onDismiss,
            logSeen = logSeenAction,
        )
    }
}
