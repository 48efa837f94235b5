/*
 * A TooltipVisibilityController that never shows a tooltip: both flows hold false, and show and
 * dismiss do nothing. Each property read builds a new MutableStateFlow.
 */
package app.ui5

import app.preview.TooltipVisibilityController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class NoOpFlagProvider : TooltipVisibilityController {
    override val visible: StateFlow<Boolean> get() = MutableStateFlow(false)

    override val dismissed: StateFlow<Boolean> get() = MutableStateFlow(false)

    override suspend fun show() {
        // No-op
    }

    override suspend fun dismiss() {
        // No-op
    }
}
