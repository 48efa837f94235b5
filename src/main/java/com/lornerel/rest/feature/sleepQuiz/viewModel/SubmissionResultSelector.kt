/*
 * Reads the submission result straight out of a SleepQuizViewModel.ViewState through a callable
 * object, without any mapping.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.sleepQuiz.ReprovisionData
import com.lornerel.rest.util.OperationResult

/**
 * Selects the submission result from a [SleepQuizViewModel.ViewState].
 */
private class SubmissionResultSelector {
    suspend operator fun invoke(
        state: SleepQuizViewModel.ViewState
    ): OperationResult<ReprovisionData?> = state.submitResult
}
