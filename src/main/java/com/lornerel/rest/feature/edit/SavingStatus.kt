package com.lornerel.rest.feature.edit

import com.lornerel.rest.feature.edit.configs.EditableParams

/**
 * Where an edit form's save stands. Loading: idle, ready to save (also after a failed save).
 * Saving: a save is running. Error: the save is over and the form closes; for-result params get the
 * edited step back in stepState, every other form gets null.
 */
sealed interface SavingStatus {
    data object Loading : SavingStatus

    data object Saving : SavingStatus

    data class Error(val stepState: EditableParams.Step.StepState?) : SavingStatus
}
