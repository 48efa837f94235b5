/*
 * Holds one color selection result and emits it into the activity's colorSelectionFlow when
 * invoked from a coroutine.
 */
package com.lornerel.rest.feature.remote.superIot

import com.lornerel.rest.feature.superContentLibrary.library.SelectColorResult

private class ColorSelectionResultCollector(
    private val activity: AddOrEditActivity,
    private val result: SelectColorResult,
) {
    suspend operator fun invoke() {
        activity.colorSelectionFlow.emit(result)
    }
}
