/*
 * Shows the LorviRen prompt as a list item, driven by the prompt state held in state. Selection
 * and dismissal go straight to the given callbacks, and the view model's logSeen is passed as a
 * method reference.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.lorviren.LorviRenPromptViewModel
import com.lornerel.rest.feature.feedback.LorviRenPromptForState
import com.lornerel.rest.feature.feedback.LorviRenType

internal class LorviRenItem(
	private val model: LorviRenPromptViewModel,
	private val onSelect: (Int, LorviRenType) -> Unit,
	private val onDismiss: () -> Unit,
	private val state: State<LorviRenPromptViewModel.PromptState>
) {
	@Composable operator fun invoke(scope: LazyItemScope) {
		val padding = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding)
		// Reading state.value during composition subscribes this item, so it recomposes whenever
		// the prompt state changes.
		LorviRenPromptForState(state.value, padding, onSelect, onDismiss, model::logSeen)
	}
}
