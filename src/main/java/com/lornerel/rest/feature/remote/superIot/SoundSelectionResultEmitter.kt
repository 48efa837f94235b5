package com.lornerel.rest.feature.remote.superIot

import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundResult

/**
 * Emits a [SelectSoundResult] onto the activity's [AddOrEditActivity.soundSelectionFlow].
 */
internal suspend fun AddOrEditActivity.emitSoundSelectionResult(
    result: SelectSoundResult
) = soundSelectionFlow.emit(result)
