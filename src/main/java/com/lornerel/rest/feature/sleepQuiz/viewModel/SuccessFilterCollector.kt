/*
 * Forwards only successful quiz results to the wrapped collector and drops every other
 * OperationResult, narrowing the element type to Success.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.rest.util.OperationResult

import kotlinx.coroutines.flow.FlowCollector

internal class SuccessFilterCollector(
    private val collector: FlowCollector<OperationResult.Success<RoutineQuiz>>
) : FlowCollector<OperationResult<RoutineQuiz>> {
    override suspend fun emit(value: OperationResult<RoutineQuiz>) {
        if (value is OperationResult.Success) {
            collector.emit(value)
        }
    }
}
