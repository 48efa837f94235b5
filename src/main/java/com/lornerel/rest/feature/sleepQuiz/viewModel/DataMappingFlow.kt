/*
 * Exposes a flow of successful quiz results as a flow of RoutineQuiz, unwrapping each result
 * through DataMappingCollector every time the flow is collected.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.rest.util.OperationResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DataMappingFlow(
    private val upstream: Flow<OperationResult.Success<RoutineQuiz>>
) : Flow<RoutineQuiz> {
    override suspend fun collect(collector: FlowCollector<RoutineQuiz>) =
        upstream.collect(DataMappingCollector(collector))
}
