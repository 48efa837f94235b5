package calvalor

import sheet.SheetState

internal class ShowBottomSheetCoroutine(private val sheetState: SheetState) {
    /**
     * Counterpart to HideBottomSheetCoroutine; suspends until sheetState.show() returns, so call
     * it within a coroutine.
     */
    suspend fun resumeState() = sheetState.show()
}
