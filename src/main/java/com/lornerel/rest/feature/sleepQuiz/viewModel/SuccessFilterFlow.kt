/*
 * Narrows a flow of quiz fetch results to the successful ones by routing collection through
 * SuccessFilterCollector, so other results never reach the downstream collector.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.rest.util.OperationResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SuccessFilterFlow(
    private val upstream: Flow<OperationResult<RoutineQuiz>>
) : Flow<OperationResult.Success<RoutineQuiz>> {
    override suspend fun collect(collector: FlowCollector<OperationResult.Success<RoutineQuiz>>) =
        upstream.collect(SuccessFilterCollector(collector))
}
