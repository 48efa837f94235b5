/*
 * Reads ViewState's sleepQuizFetchResult, the nullable OperationResult of loading a RoutineQuiz.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.rest.util.OperationResult

private val SleepQuizViewModel.ViewState.sleepQuizFetchResultOf: OperationResult<RoutineQuiz>?
    get() = sleepQuizFetchResult
