/*
 * Adapts a collector of plain RoutineQuiz values so it can receive successful results, passing on
 * only each result's data.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.rest.util.OperationResult

import kotlinx.coroutines.flow.FlowCollector

internal class DataMappingCollector(
    private val collector: FlowCollector<RoutineQuiz>
) : FlowCollector<OperationResult.Success<RoutineQuiz>> {
    override suspend fun emit(value: OperationResult.Success<RoutineQuiz>) =
        collector.emit(value.data)
}
