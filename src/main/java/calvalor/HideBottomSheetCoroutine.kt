/*
 * Hides a modal bottom sheet through a suspending call, so callers need a coroutine.
 */
package calvalor

import androidx.compose.material.ModalBottomSheetState

internal class HideBottomSheetCoroutine(private val sheetState: ModalBottomSheetState) {
    suspend fun hide() = sheetState.hide()
}
