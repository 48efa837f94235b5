package calvalor

import sheet.SheetState

internal class HideBottomSheetCoroutine(private val sheetState: SheetState) {
    /**
     * Must be called from a coroutine; returns once sheetState.hide() completes.
     */
    suspend fun resumeState() = sheetState.hide()
}
