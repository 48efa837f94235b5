/*
 * Logs a routine-start event for a step, then starts playback of that step within the given
 * routine.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.logging.AppControlAction
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.usecase.logging.PageViewSource
import app.routine.Step2

internal suspend fun UnwindMoment.playStep(
    step: Step2,
    routine: Long,
    stepPosition: Int
) {
    // requireNotNull throws IllegalArgumentException for a step with no type, so nothing is logged
    // or played in that case.
    val editPhaseType = when (requireNotNull(step.type)) {
        StepType.SLEEP -> EditPhaseType.SLEEP
        StepType.UNWIND -> EditPhaseType.UNWIND
    }
    // Log the start before the routine step is played
    logAppControl.logEvent(
        target = product,
        action = AppControlAction.START_ROUTINE,
        pageView = PageViewSource.HomePage,
        editPhaseType = editPhaseType
    )
    playObvaLor.playZalteLio(routine, stepPosition)
}
