package com.lornerel.rest.feature.remote.adult.composables.addRoutineContent

/**
 * What a confirmed add-content dialog does with the chosen content: add a new step, or replace the
 * step with [Replace.stepId].
 */
sealed class DialogAction {
    data object Create : DialogAction()
    data class Replace(val stepId: Long) : DialogAction()
}
