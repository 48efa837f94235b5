/*
 * Exposes a tooltip's visible and dismissed states as StateFlows, changed by suspending show and
 * dismiss.
 */
package app.preview

import kotlinx.coroutines.flow.StateFlow

interface TooltipVisibilityController {
    val visible: StateFlow<Boolean>
    val dismissed: StateFlow<Boolean>

    suspend fun show()
    suspend fun dismiss()
}
