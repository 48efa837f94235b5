package com.lornerel.rest.feature.remote.superIot

import com.lornerel.rest.feature.edit.configs.EditableParams

/**
 * Emits a playlist item edit result onto the activity's [AddOrEditActivity.editStepFlow].
 */
internal suspend fun AddOrEditActivity.emitPlaylistItemEditResult(
    result: EditableParams.Step.StepState
) = editStepFlow.emit(result)
