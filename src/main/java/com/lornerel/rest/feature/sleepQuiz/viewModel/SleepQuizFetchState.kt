/*
 * Records a quiz fetch result in ViewState and resets the answers to match it.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers
import com.lornerel.rest.util.OperationResult

private fun SleepQuizViewModel.ViewState.updateWithSleepQuizFetch(
    model: SleepQuizViewModel,
    result: OperationResult<RoutineQuiz>
) =
    copy(
        quizAnswers = if (result is OperationResult.Success) {
            // On success, starts fresh answers keyed by the quiz id and the device's MAC address.
            RoutineQuizAnswers(result.data.id, model.iotDeviceInfo.macAddress)
        } else {
            null
        },
        sleepQuizFetchResult = result
    )
